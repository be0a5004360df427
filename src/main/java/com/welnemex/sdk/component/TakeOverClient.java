package com.welnemex.sdk.component;

import com.welnemex.sdk.frame.ISDK;

/**
 * Take-over of an account between devices, as the game sees it (ISDK.getTakeOverClient). The core's
 * com.tj.sdk.core.component.client.TakeOverClient does the work.
 */
public abstract class TakeOverClient {

    /**
     * Links a third-party account (loginType "facebook", "google", "twitter", "wechat", "amazon", "naver") to the
     * current account; onSuccess(loginType).
     */
    public abstract void connectOuter(String loginType, ISDK.Callback<String> callback);

    /**
     * Removes the link to a third-party account; onSuccess(loginType).
     */
    public abstract void disConnectOuter(String loginType, ISDK.Callback<String> callback);

    /**
     * The take-over account name and the linked accounts of the current account.
     */
    public abstract void getConnectionState(ISDK.Callback<TakeOverConnectionState> callback);

    /**
     * Makes a take-over account with that password; onSuccess(account name).
     */
    public abstract void getTakeOverAccount(String password, ISDK.Callback<String> callback);

    /**
     * Logs in with a take-over account; onSuccess(login token).
     */
    public abstract void useAccountImport(String accountName, String password, ISDK.Callback<String> callback);

    /**
     * Logs in with the account linked to a third-party account; onSuccess(login token).
     */
    public abstract void useOuterImport(String loginType, ISDK.Callback<String> callback);

    /**
     * Take-over state of the current account.
     */
    public static class TakeOverConnectionState {
        private String takeOverUserName;
        private boolean connectFacebook;
        private boolean connectGoogle;
        private boolean connectTwitter;
        private boolean connectNaver;

        public String getTakeOverUserName() {
            return takeOverUserName;
        }

        public void setTakeOverUserName(String takeOverUserName) {
            this.takeOverUserName = takeOverUserName;
        }

        public boolean isConnectFacebook() {
            return connectFacebook;
        }

        public void setConnectFacebook(boolean connectFacebook) {
            this.connectFacebook = connectFacebook;
        }

        public boolean isConnectGoogle() {
            return connectGoogle;
        }

        public void setConnectGoogle(boolean connectGoogle) {
            this.connectGoogle = connectGoogle;
        }

        public boolean isConnectNaver() {
            return connectNaver;
        }

        public void setConnectNaver(boolean connectNaver) {
            this.connectNaver = connectNaver;
        }

        public boolean isConnectTwitter() {
            return connectTwitter;
        }

        public void setConnectTwitter(boolean connectTwitter) {
            this.connectTwitter = connectTwitter;
        }

        @Override
        public String toString() {
            return "TakeOverConnectionState{takeOverUserName='" + takeOverUserName + "', connectFacebook="
                    + connectFacebook + ", connectGoogle=" + connectGoogle + ", connectTwitter=" + connectTwitter
                    + ", connectNaver=" + connectNaver + "}";
        }
    }
}
