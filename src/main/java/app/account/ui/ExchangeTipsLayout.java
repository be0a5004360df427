/*
 * Shows a two-button prompt inside a PromptDialog that asks the user to redeem a promo or spend
 * play points on it, and reports the choice back through that dialog. initView inflates the
 * dialog's layout, picks the message from the product ID and wires both buttons to this layout.
 * onClick sends the positive button to confirmPromo, which calls notifyPositive for the two known
 * promo types before dismissing, and the negative button to cancelPromo, which only dismisses. The
 * state, presenter and network callbacks are empty because the prompt makes no requests.
 */
package app.account.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialog2.PromptDialog;

import com.tj.sdk.core.base.BaseLayout;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * 兑换相关提示
 */
public class ExchangeTipsLayout extends BaseLayout {
    private PromptDialog dialog;
    /**
     * Decides the confirm outcome; switching on it needs a non-null value, since a null String in
     * a switch throws NullPointerException.
     */
    private String promoType;
    private TextView titleText;
    private TextView contentText;
    private Button positiveButton;
    private Button negativeButton;

    public ExchangeTipsLayout(PromptDialog dialog, Activity context, String promoType) {
        super(context);
        this.dialog = dialog;
        this.promoType = promoType;
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void restoreState() {
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.tjsdk_layout_exchange_tips);
        positiveButton = dialog.findViewById(R.id.layout_tips_positive_btn);
        negativeButton = dialog.findViewById(R.id.layout_tips_negative_btn);
        contentText = dialog.findViewById(R.id.layout_tips_content_tv);
        String couponTitle = dialog.getProductTitle();
        String productId = dialog.getProductId();
        int contentFormatResId;
        String productTitle = "";
        // A product ID such as "gems.rew" selects the play-points message, and any other ID
        // selects the redeem message; the ID must be non-null for endsWith.
        if (productId.endsWith(".rew")) {
            contentFormatResId = R.string.vsdk_tips_content_ask_play_points_promo;
        } else {
            contentFormatResId = R.string.vsdk_tips_content_ask_redeem_promo;
        }
        String formatString = mCtx.getString(contentFormatResId);
        // A null or empty title leaves the placeholder argument as "", and a title of "Gold"
        // becomes "[Gold]".
        if (!TextUtils.isEmpty(couponTitle)) {
            productTitle = '[' + couponTitle + ']';
        }
        contentText.setText(String.format(formatString, productTitle));
        positiveButton.setText(R.string.vsdk_tips_btn_redeem_now);
        positiveButton.setOnClickListener(this);
        positiveButton.setOnTouchListener(this);
        negativeButton.setText(R.string.vsdk_tips_btn_redeem_cancel);
        negativeButton.setOnClickListener(this);
        negativeButton.setOnTouchListener(this);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    @Override
    public void onPresentSuccess(int sessionId, BaseEntity.Response response) {
    }

    @Override
    public void onPresentError(int sessionId, ErrorInfo errorInfo) {
    }

    @Override
    public void onClick(View v) {
        if (v == positiveButton) {
            confirmPromo();
        } else if (v == negativeButton) {
            cancelPromo();
        }
    }

    /**
     * Closes the prompt without calling notifyPositive, whatever the promo type.
     */
    private void cancelPromo() {
        switch (promoType) {
            case "ask_redeem_promo":
                break;
            case "ask_play_points_promo":
                break;
            default:
                break;
        }
        dialog.dismissSafely();
    }

    private void confirmPromo() {
        int callbackEvent;
        switch (promoType) {
            case "ask_redeem_promo":
                callbackEvent = 1;
                break;
            case "ask_play_points_promo":
                callbackEvent = 0;
                break;
            default:
                callbackEvent = -1;
                break;
        }
        // Both known types confirm the same way, so callbackEvent here only separates known types
        // from unknown ones, which are dismissed silently.
        if ((callbackEvent == 1) || (callbackEvent == 0)) { // 用户确认优惠兑换
            dialog.notifyPositive();
            dialog.dismissSafely();
        } else {
            dialog.dismissSafely();
        }
    }
}
