/*
 * A full-screen web page titled with the in-app order string, which neither the back key nor
 * outside taps can cancel.
 */
package layouts;

import android.app.Activity;

import app.dialog2.WebDialog;

import com.welnemex.sdk.R;

/**
 * 网页支付页面：全屏网页，不可点击外部关闭
 */
public class GiftWebLayout extends WebLayout {

    public GiftWebLayout(WebDialog dialog, Activity act, String url) {
        super(dialog, act, url);
    }

    @Override
    protected String getTitle() {
        return mGameAct.getString(R.string.vsdk_iab_order);
    }

    @Override
    protected void initView() {
        // Must come after super.initView, which sets the dialog cancelable.
        super.initView();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }
}
