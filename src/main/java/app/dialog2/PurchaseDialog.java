/*
 * Shows a payment-method choice for one order and reports the pick once. The channel button yields
 * "channel" and the web button yields "web"; any other way of closing, such as the close icon or
 * the back key, ends in onCancel. startPurchase stores the order and callback and builds the
 * views, so it must run before the dialog is shown. Every exit goes through dismiss, which hands
 * the stored result to the callback and then drops the callback.
 */
package app.dialog2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseDialog;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;

/**
 * 支付方式选择：商店支付或网页支付
 * <p>
 * 回调 onSuccess("web") 为网页支付，onSuccess("channel") 为商店支付，关闭为 onCancel
 */
public class PurchaseDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = "PurchaseDialog";

    private IabOrderInfo orderInfo;
    private ISDK.Callback<String> callback;
    /**
     * Stays null until one of the two buttons is clicked; dismiss reads null as a cancel.
     */
    private String result;

    private ImageView closeIv;
    private Button channelBtn;
    private Button webBtn;

    private PurchaseDialog(Activity activity) {
        super(activity);
        that = this;
        // Outside touches are ignored, so the only exits are the two buttons, the close icon and
        // the back key.
        setCanceledOnTouchOutside(false);
    }

    public static PurchaseDialog create(Activity activity) {
        return new PurchaseDialog(activity);
    }

    /**
     * @param orderInfo 订单信息
     * @param callback  选择结果
     */
    public PurchaseDialog startPurchase(IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        this.orderInfo = orderInfo;
        this.callback = callback;
        initLayout();
        return this;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.tjsdk_layout_purchase);
        closeIv = (ImageView) findViewById(R.id.layout_purchase_close_iv);
        closeIv.setOnClickListener(this);
        initTextViewText(R.id.layout_purchase_title_tv, R.string.vsdk_purchase_title);
        TextView productTv = (TextView) findViewById(R.id.layout_purchase_product_tv);
        if (orderInfo != null) {
            // The product name wins over the goods name when both are set; the money part is the
            // amount, a space and the currency, or empty when there is no amount.
            String name = TextUtils.isEmpty(orderInfo.getProductName()) ? orderInfo.getGoodsName() : orderInfo.getProductName();
            String money = TextUtils.isEmpty(orderInfo.getMoney()) ? "" : orderInfo.getMoney() + " "
                    + (TextUtils.isEmpty(orderInfo.getMoneyType()) ? "" : orderInfo.getMoneyType());
            // E.g. name "Gems", money "0.99" and type "USD" give "Gems  0.99 USD"; with no
            // currency the trailing space of "0.99 " is trimmed, and with no name only the money
            // shows.
            productTv.setText(TextUtils.isEmpty(name) ? money.trim() : (name + "  " + money).trim());
        }
        channelBtn = (Button) findViewById(R.id.layout_purchase_channel_btn);
        channelBtn.setText(R.string.vsdk_purchase_channel);
        channelBtn.setTextColor(SelectorUtils.getColorSelector(superActivity, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        channelBtn.setOnClickListener(this);
        webBtn = (Button) findViewById(R.id.layout_purchase_web_btn);
        webBtn.setText(R.string.vsdk_purchase_web);
        webBtn.setTextColor(SelectorUtils.getColorSelector(superActivity, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        webBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close icon matches neither button, so result stays null and the dismiss below
        // becomes a cancel.
        if (v == channelBtn) {
            result = "channel";
        } else if (v == webBtn) {
            result = "web";
        }
        BlackLog.showLogD(TAG, "onClick -> result = " + result);
        dismiss();
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The callback is cleared before it is called, so a second dismiss, including one made
        // from inside the callback, cannot report twice.
        ISDK.Callback<String> cb = callback;
        callback = null;
        if (cb != null) {
            if (result != null) {
                cb.onSuccess(result);
            } else {
                cb.onCancel();
            }
        }
    }
}
