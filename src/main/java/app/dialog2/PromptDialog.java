/*
 * Prompt dialog whose page initLayout chooses from state that the show methods set: the feedback
 * action, an area-code target, the exchangePromo flag, or otherwise a tips page keyed by action.
 * Each show method stores its inputs and then calls showAction, which sets action and builds the
 * layout. Public handlers such as requestPermissions, clearGuestInfo and applyCountryCode act on
 * the user's choice. answered guards the callback: notifySuccess and notifyCancel report only the
 * first result. Handlers that pass the callback on elsewhere set answered, so the dismiss that
 * follows does not also send a cancel. dismissSafely lets any thread close the dialog.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;

import app.account.ui.ExchangeTipsLayout;
import app.account.ui.FeedbackLayout;
import app.account.ui.PhoneCodeLayout;
import app.account.ui.TipsLayout;
import app.floatball.EditInputView;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.base.BaseDialog;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.component.client.TakeOverClient;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.control.FloatBallControl;
import com.tj.sdk.core.control.ForceUpdateControl;
import com.tj.sdk.core.control.GuestUidControl;
import com.tj.sdk.core.control.OpenUrlControl;
import com.tj.sdk.core.control.PermissionControl;
import com.tj.sdk.core.control.TakeOverControl;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;

import java.util.Locale;

/**
 * 提示弹窗：各类询问/提示（TipsLayout）、兑换询问（ExchangeTipsLayout）、区号选择（PhoneCodeLayout）、问题反馈（FeedbackLayout）
 */
public class PromptDialog extends BaseDialog {
    private static final String TAG = "PromptDialog";

    /**
     * 打开应用设置页面的请求码
     */
    private static final int RC_APP_SETTINGS = 7534;

    /**
     * 必要权限：拒绝时只能退出游戏
     */
    public boolean showRationale;
    /**
     * 再次申请权限时不提供取消按钮
     */
    public boolean needsRestart;
    /**
     * 权限申请说明文字
     */
    public String permissionTip = "";

    /**
     * Selects the tips content, except when the area-code target or the exchangePromo flag takes
     * over in initLayout.
     */
    private String action;
    private ISDK.Callback<String> callback;
    private PromptListener listener;
    private String productId = "";
    private String productTitle = "";
    private String source;
    private String url;
    /**
     * When this is non-null, initLayout shows the area-code page; the chosen code is written back
     * into this target.
     */
    private EditInputView areaCodeTarget;
    /**
     * A value of 0 means there is no permission request, so notifyCancel falls back to
     * callback.onCancel.
     */
    private int requestCode;
    private String[] permissions;
    /**
     * When true, a cancel goes to PermissionControl by requestCode instead of to the callback.
     */
    private boolean permissionRequest;
    /**
     * 未完成订单的补发询问
     */
    private boolean exchangePromo;
    /**
     * 回调已经给出结果
     */
    private boolean answered;

    private PromptDialog(Activity activity) {
        super(activity);
        that = this;
        setCanceledOnTouchOutside(false);
    }

    public static PromptDialog create(Activity activity) {
        return new PromptDialog(activity);
    }

    /**
     * 兑换询问的监听
     */
    public abstract static class PromptListener {
        /**
         * 用户确认
         *
         * @param productId 商品ID
         */
        public abstract void onPositive(String productId);
    }

    @Override
    protected void initLayout() {
        BaseLayout layout;
        // The order of the checks matters: the feedback action wins over the area-code target,
        // which wins over exchangePromo. For example, showFeedback after showCountryCodeSelect
        // shows the feedback page.
        if ("game_feedback".equals(action)) {
            layout = new FeedbackLayout(this, superActivity);
        } else if (areaCodeTarget != null) {
            layout = new PhoneCodeLayout(this, superActivity, initialAreaCode());
        } else if (exchangePromo) {
            layout = new ExchangeTipsLayout(this, superActivity, action);
        } else {
            layout = new TipsLayout(this, superActivity, action);
        }
        BlackLog.showLogD(TAG, "initLayout -> action = " + action + " layout = " + layout.getClass().getSimpleName());
        layout.init(this);
        mLayout = layout;
    }

    public PromptDialog showAction(String action) {
        // Only action is set here. Fields set by earlier calls, such as exchangePromo or
        // areaCodeTarget, still steer initLayout.
        this.action = action;
        initLayout();
        return this;
    }

    public PromptDialog showWithCallback(String action, ISDK.Callback<String> callback) {
        this.callback = callback;
        return showAction(action);
    }

    /**
     * @param source 第三方类型（facebook、google、twitter、naver、account）
     */
    public PromptDialog showWithSource(String action, String source, ISDK.Callback<String> callback) {
        this.source = source;
        return showWithCallback(action, callback);
    }

    /**
     * 询问是否兑换在商店中兑换的优惠码商品
     */
    public PromptDialog showWithListener(String productId, PromptListener listener) {
        // A null product id is stored as an empty string, so neither getProductId nor the suffix
        // check ever sees null.
        this.productId = productId == null ? "" : productId;
        this.listener = listener;
        return showAction("ask_redeem_promo");
    }

    /**
     * 询问是否补发未完成订单的商品（Play Points 商品以 .rew 结尾）
     */
    public PromptDialog showPromo(String productId, PromptListener listener) {
        this.productId = productId == null ? "" : productId;
        this.listener = listener;
        this.exchangePromo = true;
        // For example, "coin.rew" asks with ask_play_points_promo and "coin" asks with
        // ask_redeem_promo; exchangePromo makes either one use ExchangeTipsLayout.
        return showAction(this.productId.endsWith(".rew") ? "ask_play_points_promo" : "ask_redeem_promo");
    }

    /**
     * 询问是否使用外部浏览器打开链接
     */
    public PromptDialog showExternalLink(String url) {
        this.url = url;
        return showAction("ask_external_link_jump");
    }

    /**
     * 区号选择，选择结果写入输入框的区号
     */
    public PromptDialog showCountryCodeSelect(EditInputView target) {
        this.areaCodeTarget = target;
        // The action is set directly, and initLayout chooses PhoneCodeLayout because
        // areaCodeTarget is now set.
        this.action = "select_phone_code";
        initLayout();
        return this;
    }

    /**
     * 服务器维护提示
     */
    public PromptDialog maintenancePrompt() {
        showAction("server_maintenance");
        // The content text is replaced after showAction has built the tips layout.
        initTextViewText(R.id.layout_tips_content_tv, R.string.vsdk_game_crash_bulletin_tip);
        return this;
    }

    /**
     * 权限申请说明
     *
     * @param firstAsk 首次申请（false 为拒绝后再次申请）
     */
    public PromptDialog showPermissionRequest(int requestCode, String[] permissions, String rationale, boolean necessary,
                                              ISDK.Callback<String> callback, boolean firstAsk) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.permissionTip = rationale == null ? "" : rationale;
        this.showRationale = necessary;
        // A repeated request (firstAsk false) sets needsRestart, and the later request offers no
        // cancel button.
        this.needsRestart = !firstAsk;
        // A cancel then goes to PermissionControl with the request code (when that code is not 0)
        // instead of to the callback.
        this.permissionRequest = true;
        return showWithCallback("request_permissions", callback);
    }

    /**
     * 权限被拒绝后引导到应用设置页面
     */
    public PromptDialog showAppSettings(int requestCode, String rationale, boolean necessary) {
        return showAppSettingsWithCallback(requestCode, rationale, necessary, null);
    }

    public PromptDialog showAppSettingsWithCallback(int requestCode, String rationale, boolean necessary, ISDK.Callback<String> callback) {
        this.requestCode = requestCode;
        this.permissionTip = rationale == null ? "" : rationale;
        this.showRationale = necessary;
        // The permission route applies only when no callback is given. For example,
        // showAppSettings(5, ...) reports a cancel through PermissionControl.onCallbackCancel(5),
        // while a call with a callback reports it through callback.onCancel.
        this.permissionRequest = callback == null;
        return showWithCallback("jump_app_settings_page", callback);
    }

    /**
     * Tries the tag that applyCountryCode left on the area-code text, then the first launch
     * country code, then the device locale's country, and finally "US". The locale and "US" steps
     * also replace any code shorter than 2 characters. For example, an empty tag, an empty array
     * and a blank locale country give "US".
     */
    private String initialAreaCode() {
        TextView areaCodeTv = areaCodeTarget.getEtAreaCodeTv();
        Object tag = areaCodeTv == null ? null : areaCodeTv.getTag();
        String code = tag instanceof String ? (String) tag : null;
        if (TextUtils.isEmpty(code) && LaunchState.countryCodeArray != null && LaunchState.countryCodeArray.length > 0) {
            code = LaunchState.countryCodeArray[0];
        }
        if (TextUtils.isEmpty(code) || code.length() < 2) {
            code = Locale.getDefault().getCountry();
        }
        if (TextUtils.isEmpty(code) || code.length() < 2) {
            code = "US";
        }
        return code;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductTitle() {
        return productTitle;
    }

    private String sourceName() {
        // A null source gives an empty name. Known keys map to fixed display names, and any other
        // source is shown as it is.
        if (source == null) {
            return "";
        }
        switch (source) {
            case "facebook":
                return "Facebook";
            case "google":
                return "Google";
            case "twitter":
                return "Twitter";
            case "naver":
                return "NAVER";
            case "account":
                return "引き継ぎアカウント";
            default:
                return source;
        }
    }

    /**
     * 解除第三方连携的确认文字
     */
    public String buildUnlinkMessage() {
        // HTML text with the source name in bold, asking to confirm the unlink and stating its
        // effect.
        return "<b>" + sourceName() + "</b>との連携を解除しますか？<br><br>"
                + "解除すると、" + sourceName() + "でユーザーデータを引き継ぐことができなくなります。";
    }

    /**
     * 使用第三方连携引继数据的确认文字
     */
    public String buildConnectMessage() {
        // HTML text with the source name in bold, asking to load the linked data, with its warning
        // inside a red font tag.
        return "<b>" + sourceName() + "</b>に連携されたユーザーデータを読み込みますか？<br><br>"
                + "<font color='#FF0000'>※現在のユーザーデータは読み込んだデータに置き換わります。</font>";
    }

    private void notifySuccess(String result) {
        if (answered) {
            return;
        }
        // answered is set even without a callback, so a later dismiss sends no cancel.
        answered = true;
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    private void notifyCancel() {
        if (answered) {
            return;
        }
        answered = true;
        // A permission flow with a request code of 0 falls through to the callback's onCancel.
        if (permissionRequest && requestCode != 0) {
            PermissionControl.onCallbackCancel(requestCode);
        } else if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss tries to send a cancel; after any earlier result, answered turns this into
        // a no-op.
        notifyCancel();
        super.dismiss();
    }

    /**
     * 可在任意线程调用的关闭
     */
    public void dismissSafely() {
        // On the main thread the dialog is dismissed directly. Otherwise the dismiss is posted to
        // the activity, and isShowing is checked again when it runs. Off the main thread with no
        // activity, nothing happens.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (isShowing()) {
                dismiss();
            }
        } else if (superActivity != null) {
            superActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onFeedbackBack(boolean isConfirm) {
        super.onFeedbackBack(isConfirm);
        // A confirm reports success with an empty result. Otherwise the dismiss inside
        // dismissSafely reports a cancel.
        if (isConfirm) {
            notifySuccess("");
        }
        dismissSafely();
    }

    // ---------------- 权限 ----------------

    public void requestPermissions() {
        BlackLog.showLogD(TAG, "requestPermissions -> requestCode = " + requestCode);
        // answered is set before the callback goes to PermissionControl, so the dismiss below
        // sends no cancel. With null permissions, no request is made and the dialog just closes.
        answered = true;
        if (permissions != null) {
            PermissionControl.requestPermissions(superActivity, requestCode, permissions, permissionTip, showRationale, callback, false);
        }
        dismissSafely();
    }

    public void onPermissionCancel() {
        notifyCancel();
        dismissSafely();
    }

    public void openAppSettings() {
        BlackLog.showLogD(TAG, "openAppSettings -> requestCode = " + requestCode);
        // answered is set before the try, so a failure to open the settings screen is only logged,
        // and the dialog still closes.
        answered = true;
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI points to this app's own details page.
            intent.setData(Uri.fromParts("package", superActivity.getPackageName(), null));
            superActivity.startActivityForResult(intent, RC_APP_SETTINGS);
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "openAppSettings -> " + e);
        }
        dismissSafely();
    }

    // ---------------- 版本更新 ----------------

    public void forceUpdate() {
        BlackLog.showLogD(TAG, "forceUpdate -> action = " + action);
        // The dialog is neither answered nor closed here.
        ForceUpdateControl.updateNow(superActivity);
    }

    /**
     * 非强制更新：暂不更新，继续原来的流程
     */
    public void continueWithoutUpdate() {
        // Reports a cancel (to the callback or PermissionControl) but leaves the dialog open; a
        // later dismiss will not repeat the cancel.
        notifyCancel();
    }

    // ---------------- 评价/反馈/找回密码 ----------------

    public void openGoogleReviews() {
        answered = true;
        OpenUrlControl.openInAppGooglePlayReviews(superActivity);
        dismissSafely();
    }

    public void showFeedback() {
        // Switches this same dialog to the feedback page.
        action = "game_feedback";
        initLayout();
    }

    public void showRetrievePassword() {
        // Opens the password recovery in a separate AccountDialog; this dialog stays as it is.
        AccountDialog.create(superActivity).showForgetPassword().show();
    }

    // ---------------- 其他确认 ----------------

    public void clearGuestInfo(boolean cancel) {
        if (cancel) {
            notifyCancel();
        } else {
            // Cleared reports success. Not cleared reports ERR_TASK_CANCEL as an error. A cancel
            // choice reports a cancel. Each of these paths then closes the dialog.
            boolean cleared = GuestUidControl.clearAppOpenId(superActivity, true);
            BlackLog.showLogD(TAG, "clearGuestInfo -> cleared = " + cleared);
            if (cleared) {
                notifySuccess("");
            } else {
                answered = true;
                if (callback != null) {
                    callback.onError(SdkError.ERR_TASK_CANCEL);
                }
            }
        }
        dismissSafely();
    }

    public void removeUserInfo() {
        // Reports success with an empty result without closing the dialog.
        notifySuccess("");
    }

    public void notifyPositive() {
        // The listener gets the stored product id; answered is set even when there is no listener,
        // and the dialog stays open.
        answered = true;
        if (listener != null) {
            listener.onPositive(productId);
        }
    }

    public void openLinks() {
        answered = true;
        OpenUrlControl.openLinks(superActivity, url);
    }

    public void hideFloatBall() {
        answered = true;
        FloatBallControl.hideFloatBall();
    }

    public void disconnectOuter() {
        answered = true;
        // The callback is passed on, and the disconnect reports its outcome instead of this
        // dialog.
        TakeOverClient.getInstance(superActivity).disConnectOuter(source, callback);
    }

    public void importTakeOver() {
        answered = true;
        // The callback is passed on to the import, which reports the result.
        TakeOverControl.importTakeOver(superActivity, source, callback);
    }

    public void notifyAgreeTerms() {
        notifySuccess("");
    }

    public void reportRefused() {
        // The refusal is reported as an error at most once and is ignored after any earlier
        // result.
        if (answered) {
            return;
        }
        answered = true;
        if (callback != null) {
            callback.onError(SdkError.ERR_REFUSE_APP_USER_TERMS);
        }
    }

    public void confirmSuccess() {
        notifySuccess("");
        dismissSafely();
    }

    /**
     * 区号选择结果写入输入框
     */
    public void applyCountryCode(PhoneCodeLayout.CountryCode code) {
        // answered is set first, even when the code or target is missing. The text gets "+" and
        // the phone code, and the tag gets the country code, which initialAreaCode reads next
        // time; for example, code JP with phone code 81 shows "+81" and is tagged "JP".
        answered = true;
        if (code == null || areaCodeTarget == null) {
            return;
        }
        BlackLog.showLogD(TAG, "applyCountryCode -> " + code.code + " +" + code.phoneCode);
        TextView areaCodeTv = areaCodeTarget.getEtAreaCodeTv();
        if (areaCodeTv != null) {
            areaCodeTv.setText("+" + code.phoneCode);
            areaCodeTv.setTag(code.code);
        }
    }
}
