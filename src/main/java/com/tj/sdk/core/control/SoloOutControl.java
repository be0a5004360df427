/*
 * Fetches the server's login and payment stop states and keeps them in the SoloOutInfo singleton
 * for other code to read; showSoloOutDialogPopUp shows the RetryDialog for a login or pay stop.
 * The fetch is asynchronous, so until its success callback runs, SoloOutInfo holds whatever it
 * held before.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.content.Context;

import app.dialog2.RetryDialog;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.entity.ConfigInfoEntity;
import com.tj.sdk.core.data.info.SoloOutInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Login and pay stops the server may set (maintenance, end of service): fetched at start, shown instead of the
 * login or the payment while set
 */
public class SoloOutControl {

    private static final String TAG = "SoloOutControl";

    private SoloOutControl() {
    }

    /**
     * Fetches the login and pay states into {@link SoloOutInfo}
     */
    public static void init(Context context) {
        ConfigInfoEntity.SoloOutRequest request = new ConfigInfoEntity.SoloOutRequest(context);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                ConfigInfoEntity.SoloOutResponse response = new ConfigInfoEntity.SoloOutResponse(data);
                // An answer that does not report success leaves SoloOutInfo unchanged, as do
                // errors and cancels.
                if (!response.isSuccess()) {
                    return;
                }
                // Every field is overwritten from this one response, so a second init replaces all
                // values of the first.
                SoloOutInfo info = SoloOutInfo.getInstance();
                info.setLoginStatus(response.getLoginStatus());
                info.setLoginTitle(response.getLoginTitle());
                info.setLoginTip(response.getLoginTip());
                info.setPayStatus(response.getPayStatus());
                info.setPayTitle(response.getPayTitle());
                info.setPayTip(response.getPayTip());
                info.setJumpUrl(response.getJumpUrl());
                BlackLog.showLogD(TAG, "init -> loginStatus:" + info.getLoginStatus() + " payStatus:" + info.getPayStatus());
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                BlackLog.showLogE(TAG, "init onError -> " + errorInfo);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * @param mode {@link RetryDialog#MODE_LOGIN} (0) or {@link RetryDialog#MODE_PAY} (1)
     */
    public static void showSoloOutDialogPopUp(final Activity act, final int mode) {
        // No dialog is attached to a missing activity or to one that is already closing.
        if (act == null || act.isFinishing()) {
            return;
        }
        // runOnUiThread lets callers on any thread ask for the dialog; it runs at once when
        // already on the UI thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RetryDialog.create(act).withMode(mode).show();
            }
        });
    }
}
