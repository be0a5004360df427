/*
 * Browser popup for the red packet page that can only be closed: the left control is hidden, and a
 * left click acts as the right one. onDestroy calls FloatBallControl.showReaPacketRedDot after the
 * base teardown.
 */
package app.account.ui;

import android.app.Activity;
import android.view.View;

import app.dialog2.WebDialog;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.control.FloatBallControl;

/**
 * 红包活动页面弹窗：关闭后重新查询红包状态以刷新浮标红点
 */
public class RedPacketPopup extends PopupBrowser {

    public RedPacketPopup(WebDialog dialog, Activity act, String url) {
        super(dialog, act, url);
    }

    @Override
    protected void initView() {
        super.initView();
        // 红包页面只能关闭，不提供返回
        titleBar.setLeftLlVisibility(View.INVISIBLE);
    }

    @Override
    public void onLeftClick(View v) {
        onRightClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BlackLog.showLogD(tag, "red packet page closed, refresh red packet state");
        FloatBallControl.showReaPacketRedDot();
    }
}
