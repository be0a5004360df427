package com.tj.sdk.tjgame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.welnemex.sdk.frame.ISDK;

/**
 * The SDK as the game and its channel call it: the one ISDK of the app. Its nested callback types are ISDK's
 * (TjGame.Callback, TjGame.ExitGameCallback, ...).
 */
public class TjGame extends ISDK {
    private static volatile TjGame instance;

    private TjGame() {
        super();
    }

    public static TjGame getInstance() {
        if (instance == null) {
            synchronized (TjGame.class) {
                if (instance == null) {
                    instance = new TjGame();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the SDK for the process; to be called from Application.onCreate before any other call.
     */
    @Override
    public void applicationOnCreate(Application application) {
        super.applicationOnCreate(application);
    }

    /**
     * WeChat's entry activity (package + ".wxapi.WXEntryActivity") hands its onCreate, onNewIntent, onReq and onResp
     * to these four.
     */
    @Override
    public void WXAPIEventOnCreate(Activity activity, Bundle savedInstanceState, IWXAPIEventHandler handler) {
        super.WXAPIEventOnCreate(activity, savedInstanceState, handler);
    }

    @Override
    public void WXAPIEventOnNewIntent(Activity activity, Intent intent, IWXAPIEventHandler handler) {
        super.WXAPIEventOnNewIntent(activity, intent, handler);
    }

    @Override
    public void WXAPIEventOnReq(Activity activity, BaseReq req) {
        super.WXAPIEventOnReq(activity, req);
    }

    @Override
    public void WXAPIEventOnResp(Activity activity, BaseResp resp) {
        super.WXAPIEventOnResp(activity, resp);
    }
}
