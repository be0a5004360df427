/*
 * Implements account take-over on top of the base com.welnemex.sdk.component.TakeOverClient:
 * linking and unlinking a third-party login, reading the link state, issuing a take-over account
 * for a password, and importing an account either by name and password or through a third-party
 * login. Flows that involve a provider first run that provider's login through OuterLoginClient.
 * They then send the returned data to the server through executeRequest, which wraps
 * RequestControl.doPost. One shared instance holds the current Activity used for every request,
 * plus the URLs still awaiting a response, which blocks a second call to the same endpoint until
 * the first one finishes. The import flows clear game and role data before their request and, on
 * success, hand the parsed user to LoginControl before returning the token.
 */
package com.tj.sdk.core.component.client;

import android.app.Activity;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.control.BulletinControl;
import com.tj.sdk.core.control.FloatBallControl;
import com.tj.sdk.core.control.GuestUidControl;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.control.LoginControl;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.data.entity.LoginUserEntity;
import com.tj.sdk.core.data.entity.TakeOverEntity;
import com.tj.sdk.core.data.info.GamInfo;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.thirdparty.amazon.AmazonApi;
import com.tj.sdk.core.thirdparty.facebook.FacebookApi;
import com.tj.sdk.core.thirdparty.google.GoogleApi;
import com.tj.sdk.core.thirdparty.naver.NaverApi;
import com.tj.sdk.core.thirdparty.twitter.TwitterApi;
import com.tj.sdk.core.thirdparty.wechat.WechatApi;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class TakeOverClient extends com.welnemex.sdk.component.TakeOverClient {

    private final static String TAG = "TakeOverClient";

    /**
     * Shared instance created lazily by getInstance, so its activity and its list of pending URLs
     * are shared by all callers.
     */
    private static TakeOverClient SINGLETON = null;

    /**
     * The first call builds the instance with the given activity. Every later call keeps that
     * instance and only swaps in the new activity, so requests and provider logins started
     * afterwards use the most recently passed Activity.
     */
    public static TakeOverClient getInstance(Activity activity) {
        if (SINGLETON == null) {
            synchronized (TakeOverClient.class) {
                if (SINGLETON == null) {
                    SINGLETON = new TakeOverClient(activity);
                }
            }
        } else {
            SINGLETON.activity = activity;
        }
        return SINGLETON;
    }

    /**
     * Stateless helper that starts one provider's login and reports the provider's result string
     * to the given callback. connectOuter and useOuterImport create a fresh instance per call
     * through the private constructor.
     */
    static class OuterLoginClient {

        private final String TAG = "OuterLoginClient";

        private OuterLoginClient() {
        }

        /**
         * Uses the provider's quickLogin when LoginControl.isAutoLogin returns true for this
         * provider's numeric code, and the interactive startLogin otherwise. The Facebook, Google,
         * Naver and Twitter methods follow the same pattern, each with its own code.
         */
        public void doAmazonLogin(final Activity activity, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(TAG, "doAmazonLogin() is called");
            if (LoginControl.isAutoLogin(activity, 7)) {
                AmazonApi.getInstance().quickLogin(activity, callback);
            } else {
                AmazonApi.getInstance().startLogin(activity, callback);
            }
        }

        /**
         * Unlike the others, the interactive path wraps the caller's callback so that a cancel can
         * become a logout and retry instead of passing straight through. Errors and successes are
         * forwarded unchanged.
         */
        public void doFacebookLogin(final Activity activity, final ISDK.Callback<String> callback) {
            BlackLog.showLogD(TAG, "doFacebookLogin() is called");
            if (LoginControl.isAutoLogin(activity, 2)) {
                FacebookApi.getInstance().quickLogin(activity, callback);
            } else {
                FacebookApi.getInstance().startLogin(activity, new ISDK.Callback<String>() {
                    @Override
                    public void onCancel() {
                        // A cancel while a provider session is still open does not reach the
                        // caller. Instead the session is dropped and the login restarted, so the
                        // caller sees onCancel only when no session was open at the moment of
                        // cancelling.
                        if (FacebookApi.getInstance().isLogin(activity)) {
                            FacebookApi.getInstance().logOut(activity);
                            // Log out the existing Facebook session, then retry the login after a short delay
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The one-second wait runs on a new background thread so
                                        // the UI thread is not blocked, and the retry is posted
                                        // back with runOnUiThread. The retry re-enters
                                        // doFacebookLogin, so it again chooses between quick and
                                        // interactive login.
                                        Thread.sleep(1000);
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                doFacebookLogin(activity, callback);
                                            }
                                        });
                                    } catch (InterruptedException e) {
                                        // If the wait is interrupted, the retry is skipped and the
                                        // caller's callback receives nothing for this attempt.
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError(com.welnemex.sdk.frame.info.ErrorInfo errorInfo) {
                        callback.onError(errorInfo);
                    }

                    @Override
                    public void onSuccess(String s) {
                        callback.onSuccess(s);
                    }
                });
            }
        }

        public void doGoogleLogin(Activity activity, ISDK.Callback<String> callback) {
            BlackLog.showLogD(TAG, "doGoogleLogin() is called");
            if (LoginControl.isAutoLogin(activity, 3)) {
                GoogleApi.getInstance().quickLogin(activity, callback);
            } else {
                GoogleApi.getInstance().startLogin(activity, callback);
            }
        }

        public void doNaverLogin(Activity activity, ISDK.Callback<String> callback) {
            BlackLog.showLogD(TAG, "doNaverLogin() is called");
            if (LoginControl.isAutoLogin(activity, 9)) {
                NaverApi.getInstance().quickLogin(activity, callback);
            } else {
                NaverApi.getInstance().startLogin(activity, callback);
            }
        }

        public void doTwitterLogin(Activity activity, ISDK.Callback<String> callback) {
            BlackLog.showLogD(TAG, "doTwitterLogin() is called");
            if (LoginControl.isAutoLogin(activity, 5)) {
                TwitterApi.getInstance().quickLogin(activity, callback);
            } else {
                TwitterApi.getInstance().startLogin(activity, callback);
            }
        }

        /**
         * Always uses the interactive startLogin with no auto-login check. The wrapper only
         * forwards each outcome to the caller.
         */
        public void doWechatLogin(Activity activity, ISDK.Callback<String> callback) {
            BlackLog.showLogD(TAG, "doWechatLogin() is called");
            WechatApi.getInstance().startLogin(activity, new ISDK.Callback<String>() {
                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onError(com.welnemex.sdk.frame.info.ErrorInfo errorInfo) {
                    callback.onError(errorInfo);
                }

                @Override
                public void onSuccess(String s) {
                    callback.onSuccess(s);
                }
            });
        }

    }

    /**
     * Activity used for every request and provider login; getInstance replaces it on each call
     * after the first.
     */
    private Activity activity;

    /**
     * URLs of requests sent through executeRequest that have not yet been answered; created on
     * first use.
     */
    private List<String> requestUrlList;

    private TakeOverClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends one request through RequestControl.doPost and turns the outcome into a single
     * callback. A request whose URL is already pending is refused at once with error -1 and never
     * sent, so two different operations that share a URL also block each other. The callback may
     * be null, in which case the outcomes are dropped.
     */
    private void executeRequest(final BaseEntity.Request request, final ISDK.Callback<String> callback) {
        BlackLog.showLogD(TAG, "executeRequest() is called");
        if (null == requestUrlList) {
            requestUrlList = new ArrayList<String>();
        }
        final String requestUrl = request.getRequestUrl();
        // Matching is by URL string only, and the request already pending is unaffected by the
        // refused one.
        if (requestUrlList.contains(requestUrl)) {
            callback.onError(new ErrorInfo(-1, "Interface cannot be called repeatedly, Please call the new request after the previous interface responds."));
            return;
        }
        requestUrlList.add(requestUrl);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                // Each outcome removes the URL before notifying the caller, so a callback that
                // immediately repeats the same request is not refused.
                requestUrlList.remove(requestUrl);
                if (null != callback) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                requestUrlList.remove(requestUrl);
                if (null != callback) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onSuccess(String responseString) {
                requestUrlList.remove(requestUrl);
                // A transport success can still carry a server-side failure. When
                // BaseEntity.Response reports it as unsuccessful, the caller gets onError with
                // that response's error instead of onSuccess, so callers' onSuccess handlers only
                // ever see successful responses.
                BaseEntity.Response response = new BaseEntity.Response(responseString);
                if (response.isSuccess()) {
                    if (null != callback) {
                        callback.onSuccess(responseString);
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.getError());
                    }
                }
            }
        });
    }

    // ***********************
    // ****** API Start
    // ****** 接口
    // ***********************
    @Override
    public void connectOuter(final String loginType, final ISDK.Callback<String> callback) {
        // Links a provider account to the current user in two stages: the provider login yields a
        // data string, which is then sent in a TakeOverOuterConnectRequest. On success the caller
        // receives loginType, not the server response.
        BlackLog.showLogI(TAG, "CoreInterface TakeOverClient.connectOuter -> loginType:" + loginType);
        // Handles the provider stage; only its onSuccess starts the server request.
        ISDK.Callback<String> outerCallback = new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                TakeOverEntity.TakeOverOuterConnectRequest request = new TakeOverEntity.TakeOverOuterConnectRequest(activity, loginType, data);
                executeRequest(request, new ISDK.Callback<String>() {
                    @Override
                    public void onCancel() {
                        BlackLog.showLogW(TAG, "connectOuter onCancel");
                        if (null != callback) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        BlackLog.showLogE(TAG, "connectOuter onError -> ErrorInfo:" + (null != errorInfo ? errorInfo.toString() : "Null"));
                        if (null != callback) {
                            callback.onError(errorInfo);
                        }
                        // After a server-side failure the provider session for loginType is logged
                        // out, and this happens after the caller has been notified. Failures in
                        // the provider login itself do not trigger this logout.
                        LoginControl.logout(activity, loginType);
                    }

                    @Override
                    public void onSuccess(String data) {
                        BlackLog.showLogI(TAG, "connectOuter onSuccess -> " + data);
                        if (null != callback) {
                            callback.onSuccess(loginType);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                BlackLog.showLogW(TAG, "connectOuter onCancel");
                if (null != callback) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                BlackLog.showLogE(TAG, "connectOuter onError -> ErrorInfo:" + (null != errorInfo ? errorInfo.toString() : "Null"));
                if (null != callback) {
                    callback.onError(errorInfo);
                }
            }
        };
        // Selects the provider by exact, case-sensitive name. A loginType that matches none of the
        // six cases starts nothing, so no callback is ever invoked, and a null loginType throws
        // NullPointerException from the switch.
        switch (loginType) {
            case "facebook":
                new OuterLoginClient().doFacebookLogin(activity, outerCallback);
                break;
            case "google":
                new OuterLoginClient().doGoogleLogin(activity, outerCallback);
                break;
            case "twitter":
                new OuterLoginClient().doTwitterLogin(activity, outerCallback);
                break;
            case "wechat":
                new OuterLoginClient().doWechatLogin(activity, outerCallback);
                break;
            case "amazon":
                new OuterLoginClient().doAmazonLogin(activity, outerCallback);
                break;
            case "naver":
                new OuterLoginClient().doNaverLogin(activity, outerCallback);
                break;
        }
    }

    /**
     * Unlinks a provider on the server without any provider login. The local provider session is
     * logged out only after the server confirms, following the caller's onSuccess, which receives
     * loginType. On error or cancel the local session is kept.
     */
    @Override
    public void disConnectOuter(final String loginType, final ISDK.Callback<String> callback) {
        BlackLog.showLogI(TAG, "CoreInterface TakeOverClient.disConnectOuter -> loginType:" + loginType);
        TakeOverEntity.TakeOverOuterDisConnectRequest request = new TakeOverEntity.TakeOverOuterDisConnectRequest(activity, loginType);
        executeRequest(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                BlackLog.showLogW(TAG, "disConnectOuter onCancel");
                if (null != callback) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                BlackLog.showLogE(TAG, "disConnectOuter onError -> ErrorInfo:" + (null != errorInfo ? errorInfo.toString() : "Null"));
                if (null != callback) {
                    callback.onError(errorInfo);
                }
            }

            @Override
            public void onSuccess(String data) {
                BlackLog.showLogI(TAG, "disConnectOuter onSuccess -> " + data);
                if (null != callback) {
                    callback.onSuccess(loginType);
                }
                LoginControl.logout(activity, loginType);
            }
        });
    }

    /**
     * Reads the take-over user name and whether a Twitter link exists, and packs them into a
     * TakeOverConnectionState. Unlike most methods here, callback is used without a null check, so
     * it must not be null.
     */
    @Override
    public void getConnectionState(final ISDK.Callback<TakeOverConnectionState> callback) {
        BlackLog.showLogI(TAG, "CoreInterface TakeOverClient.getConnectionState ");
        TakeOverEntity.TakeOverConnectionStateRequest request = new TakeOverEntity.TakeOverConnectionStateRequest(activity);
        executeRequest(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }

            @Override
            public void onSuccess(String s) {
                TakeOverEntity.TakeOverConnectionStateResponse response = new TakeOverEntity.TakeOverConnectionStateResponse(s);
                String takeOverUserName = response.getTakeOverUserName();
                boolean isConnectTwitter = response.isConnectTwitter();
                TakeOverConnectionState state = new TakeOverConnectionState();
                state.setTakeOverUserName(takeOverUserName);
                state.setConnectTwitter(isConnectTwitter);
                BlackLog.showLogI(TAG, "getConnectionState -> takeOverUserName:" + takeOverUserName + " isConnectTwitter:" + isConnectTwitter);
                callback.onSuccess(state);
            }
        });
    }

    /**
     * Requests a take-over account for the given password and returns its user name. The password
     * is checked locally first: when StringUtil.isLengthBetweenSixAndSixteen rejects it, the
     * localized format message is reported as error -1 and no request is sent.
     */
    @Override
    public void getTakeOverAccount(final String password, final ISDK.Callback<String> callback) {
        BlackLog.showLogI(TAG, "CoreInterface TakeOverClient.getTakeOverAccount");
        if (!StringUtil.isLengthBetweenSixAndSixteen(password)) {
            String errorMessage = activity.getString(R.string.vsdk_login_password_format_error);
            CustomLog.showLogW(TAG, errorMessage);
            callback.onError(new ErrorInfo(-1, errorMessage));
            return;
        }
        TakeOverEntity.TakeOverAccountRegisterRequest request = new TakeOverEntity.TakeOverAccountRegisterRequest(activity, password);
        executeRequest(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                TakeOverEntity.TakeOverAccountRegisterResponse response = new TakeOverEntity.TakeOverAccountRegisterResponse(data);
                // The response is accepted only if isEqualsOfPassword matches it against the
                // password that was sent. Otherwise the caller gets error -2, even though the
                // server reported success.
                if (response.isEqualsOfPassword(password)) {
                    callback.onSuccess(response.getUserName());
                } else {
                    BlackLog.showLogE(TAG, "getTakeOverAccount -> " + "Password checksum does not pass");
                    callback.onError(new ErrorInfo(-2, "Password checksum does not pass"));
                }
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }
        });
    }

    /**
     * Logs in by importing an existing account by name and password. Reporting activity, clearing
     * game and role data, and stopping the role online helper all happen before the request, so
     * they take effect even when the import then fails or is cancelled.
     */
    @Override
    public void useAccountImport(final String accountName, final String password, final ISDK.Callback<String> callback) {
        BlackLog.showLogI(TAG, "CoreInterface TakeOverClient.useAccountImport -> username:" + accountName);
        LogReportControl.reportActive(activity);
        GamInfo.getInstance().clearGamInfo();
        GameRoleInfo.getInstance().clearRoleData();
        LogReportControl.stopRoleOnlineHelper(activity);
        TakeOverEntity.TakeOverAccountImportRequest request = new TakeOverEntity.TakeOverAccountImportRequest(activity, accountName, password);
        executeRequest(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                // Cancel and error are also reported to LoginControl, so the import counts as a
                // login attempt there.
                LoginControl.onLoginCancel();
                callback.onCancel();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                LoginControl.onLoginFail(false);
                callback.onError(errorInfo);
            }

            @Override
            public void onSuccess(String data) {
                // The same response string is parsed twice: once as a login user for LoginControl,
                // and once to read the app open id and the token.
                LoginControl.onLoginSuccess(activity, new LoginUserEntity.LoginUserResponse(data), null, null);
                TakeOverEntity.TakeOverAccountImportUserResponse response = new TakeOverEntity.TakeOverAccountImportUserResponse(data);
                String appOpenId = response.getAppOpenId();
                String token = response.getToken();
                // The result of updateAppOpenId is only logged; a false result does not stop the
                // caller from receiving the token.
                boolean result = GuestUidControl.updateAppOpenId(activity, appOpenId);
                BlackLog.showLogI(TAG, "appOpenId:" + appOpenId + " updateAppOpenId:" + result);
                callback.onSuccess(token);
                // The floating ball and the bulletin fetch run only after the caller's onSuccess
                // returns.
                FloatBallControl.afterLogin();
                BulletinControl.getBulletinConfigInfo(activity);
            }
        });
    }

    /**
     * Works like useAccountImport, except that the account is proven through a provider login. The
     * provider session for loginType is logged out and local game and role data cleared before
     * that login starts. Cancels and errors from the provider login are forwarded without
     * informing LoginControl; only outcomes of the server stage call onLoginCancel or onLoginFail.
     */
    @Override
    public void useOuterImport(final String loginType, final ISDK.Callback<String> callback) {
        BlackLog.showLogI(TAG, "CoreInterface TakeOverClient.useOuterImport -> loginType:" + loginType);
        LogReportControl.reportActive(activity);
        LoginControl.logout(activity, loginType);
        GamInfo.getInstance().clearGamInfo();
        GameRoleInfo.getInstance().clearRoleData();
        LogReportControl.stopRoleOnlineHelper(activity);
        ISDK.Callback<String> outerCallback = new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String oldData) {
                // The provider's result string is sent to the server as the proof for the import.
                TakeOverEntity.TakeOverOuterImportRequest request = new TakeOverEntity.TakeOverOuterImportRequest(activity, loginType, oldData);
                executeRequest(request, new ISDK.Callback<String>() {
                    @Override
                    public void onCancel() {
                        BlackLog.showLogI(TAG, "TakeOverOuterImportRequest -> onCancel");
                        LoginControl.onLoginCancel();
                        callback.onCancel();
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        BlackLog.showLogI(TAG, "TakeOverOuterImportRequest -> onError error:" + errorInfo.toString());
                        LoginControl.onLoginFail(false);
                        callback.onError(errorInfo);
                        // On a server failure the provider session is logged out again, after the
                        // caller is notified.
                        LoginControl.logout(activity, loginType);
                    }

                    @Override
                    public void onSuccess(String data) {
                        BlackLog.showLogI(TAG, "TakeOverOuterImportRequest -> onSuccess data:" + data);
                        // Success handling mirrors useAccountImport: LoginControl receives the
                        // user first, the token goes to the caller, and then the floating ball and
                        // bulletin steps follow.
                        LoginControl.onLoginSuccess(activity, new LoginUserEntity.LoginUserResponse(data), null, null);
                        TakeOverEntity.TakeOverAccountImportUserResponse response = new TakeOverEntity.TakeOverAccountImportUserResponse(data);
                        String appOpenId = response.getAppOpenId();
                        String token = response.getToken();
                        boolean result = GuestUidControl.updateAppOpenId(activity, appOpenId);
                        BlackLog.showLogI(TAG, "useOuterImport -> appOpenId:" + appOpenId + " updateAppOpenId:" + result);
                        callback.onSuccess(token);
                        FloatBallControl.afterLogin();
                        BulletinControl.getBulletinConfigInfo(activity);
                    }
                });
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }
        };
        // Uses the same provider dispatch as connectOuter. An unknown loginType still leaves the
        // earlier logout and data clearing in effect, but no callback is invoked.
        switch (loginType) {
            case "facebook":
                new OuterLoginClient().doFacebookLogin(activity, outerCallback);
                break;
            case "google":
                new OuterLoginClient().doGoogleLogin(activity, outerCallback);
                break;
            case "twitter":
                new OuterLoginClient().doTwitterLogin(activity, outerCallback);
                break;
            case "wechat":
                new OuterLoginClient().doWechatLogin(activity, outerCallback);
                break;
            case "amazon":
                new OuterLoginClient().doAmazonLogin(activity, outerCallback);
                break;
            case "naver":
                new OuterLoginClient().doNaverLogin(activity, outerCallback);
                break;
        }
    }
    // ***********************
    // ****** API End
    // ***********************
}
