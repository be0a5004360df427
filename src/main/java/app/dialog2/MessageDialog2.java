/*
 * Shows a dialog that cannot be closed by tapping outside it, with its content taken from one of
 * several account layouts chosen by a with* builder call after create(). The builders return the
 * same instance so they can be chained before show(). onHide and onReShow share the restoreOnShow
 * flag so that a reshow only reopens the dialog if it was visible when it was hidden.
 */
package app.dialog2;

import android.app.Activity;
import android.os.Looper;

import app.account.ui.FiveStarReviewLayout;
import app.account.ui.GiftCodeLayout;
import app.account.ui.InfoKnowLayout;
import app.account.ui.UgcoinStateLayout;

import com.tj.sdk.core.base.BaseDialog;
import com.welnemex.sdk.frame.ISDK;

public class MessageDialog2 extends BaseDialog {
    /**
     * False only between an onHide that actually hid a visible dialog and the next onReShow; true
     * means there is nothing to restore.
     */
    private boolean restoreOnShow = true;

    private MessageDialog2(Activity context) {
        super(context);
        that = this;
        setCanceledOnTouchOutside(false);
    }

    private void createFiveStarReviewLayout(){
        FiveStarReviewLayout fiveStarReviewLayout = new FiveStarReviewLayout(this, superActivity);
        fiveStarReviewLayout.init(this);
        mLayout = fiveStarReviewLayout;
    }

    public MessageDialog2 withFiveStarReview() {
        createFiveStarReviewLayout();
        return this;
    }

    @Override
    public void onHide() {
        super.onHide();
        // When visible, the flag is cleared before hiding. Off the main thread the hide is posted
        // through runOnUiThread, and if superActivity is null no hide happens at all.
        if (isShowing()) {
            restoreOnShow = false;
            if(Looper.myLooper() == Looper.getMainLooper()){
                hide();
            } else {
                if (superActivity != null) {
                    superActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            that.hide();
                        }
                    });
                }
            }
        } else {
            // Resetting to true here keeps a later onReShow from reopening a dialog that was
            // already closed when the host hid.
            restoreOnShow = true;
        }
    }

    @Override
    public void onReShow() {
        super.onReShow();
        // Example: shown, then onHide sets the flag false and hides; onReShow shows it and sets
        // true; a second onReShow does nothing.
        if (!restoreOnShow) {
            show();
            restoreOnShow = true;
        }
    }

    public static MessageDialog2 create(Activity activity) {
        return new MessageDialog2(activity);
    }

    private void createMessageLayout(String giftCode) {
        GiftCodeLayout giftCodeLayout = new GiftCodeLayout(this, superActivity, giftCode);
        giftCodeLayout.init(this);
        mLayout = giftCodeLayout;
    }

    public MessageDialog2 withMessage(String giftCode) {
        createMessageLayout(giftCode);
        return this;
    }

    /**
     * 使用默认的字号、对齐方式和颜色
     *
     * @param title 标题内容
     * @param content 正文内容
     * @param callback 回调
     *
     * @return MessageDialog2
     */
    public MessageDialog2 withMessageCallback(String title, String content, ISDK.Callback<Void> callback){

        // The -1 and -1.0F values are handed unchanged to InfoKnowLayout, which decides how to
        // treat them.
        int gravity = -1;
        int contentTextColor = -1;

        float contentTextSizeDip = -1.0F;

        return withLayoutParams(title, content, contentTextSizeDip, gravity, contentTextColor, callback);
    }

    private void createFlaggedLayout(boolean exchangeSuccess, String message) {
        new UgcoinStateLayout(this, superActivity, exchangeSuccess, message).init(this);
    }

    public MessageDialog2 withLayoutParams(
            String title,
            String content,
            float contentTextSize,
            int contentTextGravity,
            int contentTextColor,
            ISDK.Callback<Void> callback
    ){
        new InfoKnowLayout(
                        this,
                        superActivity,
                        title,
                        content,
                        contentTextSize,
                        contentTextGravity,
                        contentTextColor,
                        callback
                )
                .init(this);

        return this;
    }

    public MessageDialog2 withFlag(boolean success, String message) {
        createFlaggedLayout(success, message);
        return this;
    }

    /**
     * Guarding on isShowing makes this a no-op on a dialog that is already closed.
     */
    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    protected void initLayout() {
        
    }
}
