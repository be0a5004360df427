package com.cysavik.rpg.kr.mobile.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixbevia.tools.log.BlackLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tj.sdk.tjgame.TjGame;

/**
 * WeChat's entry into the app (package + ".wxapi.WXEntryActivity"): the WeChat app delivers its answers to a login
 * or a share here, and the activity hands them to the SDK, which answers the job's callback and closes it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BlackLog.showLogD(TAG, "onCreate()");
        TjGame.getInstance().WXAPIEventOnCreate(this, savedInstanceState, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BlackLog.showLogD(TAG, "onNewIntent()");
        TjGame.getInstance().WXAPIEventOnNewIntent(this, intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        BlackLog.showLogD(TAG, "onReq() -> type = " + req.getType());
        TjGame.getInstance().WXAPIEventOnReq(this, req);
    }

    @Override
    public void onResp(BaseResp resp) {
        BlackLog.showLogD(TAG, "onResp() -> type = " + resp.getType() + " errCode = " + resp.errCode);
        TjGame.getInstance().WXAPIEventOnResp(this, resp);
    }
}
