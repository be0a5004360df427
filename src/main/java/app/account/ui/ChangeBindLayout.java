/*
 * Runs a two-step flow to change the phone number or mail address bound to the current account,
 * with the mode fixed by the constructor. In the first step the user requests a code for the
 * currently bound account and submits it through checkOldAccount. Once that check succeeds,
 * verified becomes true and restoreState switches the form to new-account entry. In the second
 * step sendVerCode targets the new phone or mail and submitBind posts the change. Button clicks
 * drive all requests through RequestControl, and the send-code button is locked by a per-second
 * Handler countdown held in static counters shared by every instance.
 */
package app.account.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.config.CountryCodeUtil;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.component.present.LoginPresent;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.data.entity.AuthAccountEntity;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import app.dialog2.AccountDialog;
import app.dialog2.PromptDialog;
import app.floatball.EditInputView;

/**
 * 修改绑定
 */
public class ChangeBindLayout extends BaseLayout implements EditInputView.DropStateListener{

    /**
     * Dialog that owns the inflated layout: every view is looked up through it, and closing it
     * ends the flow.
     */
    private final AccountDialog host;

    /**
     * Public constants that nothing in this class reads.
     */
    public static final int TAB_SHARE_PLACEHOLDER_0 = 0;
    public static final int TAB_SHARE_PLACEHOLDER_1 = 1;


    private LinearLayout accountLayout;
    private TextView accountTypeText;
    private TextView accountValueText;
    private ImageView backImage;
    private TextView tipText;
    private EditInputView phoneInput;
    private EditInputView emailInput;
    private EditInputView codeInput;
    private Button nextButton;
    private Button sendCodeButton;
    private TextView titleText;
    /**
     * Stored by setState and never read inside this class.
     */
    private int state;
    private LoginPresent presenter;
    /**
     * Resting countdown value: when a counter is reset to it, refreshCountdown treats the button
     * as idle and re-enables sending.
     */
    private static int defaultCountdown = 60;

    /**
     * Filled from SdkUserInfo in restoreState, and used as the target of the old-account code
     * request and check.
     */
    private String boundPhone = "";
    private String boundMail = "";
    /**
     * True only when customMode equals "change_bind_mail"; any other value, null included, selects
     * phone mode.
     */
    private final boolean mailMode;
    /**
     * Marks that the old account's code passed checkOldAccount; it selects which request
     * sendVerCode builds and whether the next button runs the check or submitBind.
     */
    private boolean verified = false;

    public ChangeBindLayout(AccountDialog hostDialog, Activity act, String customMode) {
        super(act);
        this.host = hostDialog;
        this.mailMode = "change_bind_mail".equals(customMode);
    }

    /**
     * Reuses an existing presenter so it is created at most once, and reattaches this layout to it
     * on every call.
     */
    @Override
    protected void initPresenter() {
        if (presenter == null) {
            presenter = new LoginPresent(mCtx);
        }
        presenter.attachView(this);
    }

    /**
     * Wires views, listeners and the default area code, then calls restoreState, so restoreState
     * must not run before this method has assigned the views.
     */
    @Override
    protected void initView() {
        host.setContentView(R.layout.tjsdk_layout_change_bind);
        titleText = (TextView) host.findViewById(R.id.layout_user_change_bind_title_tv);
        tipText = (TextView) host.findViewById(R.id.layout_user_change_bind_tip_iv);
        backImage = (ImageView) host.findViewById(R.id.layout_user_change_bind_back_iv);
        accountLayout = (LinearLayout) host.findViewById(R.id.layout_user_change_bind_account_ll);
        accountTypeText = (TextView) host.findViewById(R.id.layout_user_change_bind_account_type_tv);
        accountValueText = (TextView) host.findViewById(R.id.layout_user_change_bind_account_tv);
        sendCodeButton = (Button) host.findViewById(R.id.layout_user_change_bind_send_code_btn);
        nextButton = (Button) host.findViewById(R.id.bt_next);
        phoneInput = (EditInputView) host.findViewById(R.id.layout_user_change_bind_phone_eiv);
        phoneInput.setOnEtDropListener(this);
        phoneInput.setBaseDialog(host);
        phoneInput.setInputHint(mGameAct.getString(R.string.vsdk_phone_et_hint));
        phoneInput.setEtAreaCodeVisibility(View.VISIBLE);
        phoneInput.setEtAreaCodeDropIvVisibility(View.VISIBLE);
        phoneInput.setEtAreaCodeOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.create(mGameAct).showCountryCodeSelect(phoneInput).show();
            }
        });
        emailInput = (EditInputView) host.findViewById(R.id.layout_user_change_bind_email_eiv);
        emailInput.setBaseDialog(host);
        emailInput.setOnEtDropListener(this);
        emailInput.setInputHint(mGameAct.getString(R.string.vsdk_security_email_et_hint));
        codeInput = (EditInputView) host.findViewById(R.id.layout_user_change_bind_vercode_eiv);
        codeInput.setInputHint(mGameAct.getString(R.string.vsdk_vercode_et_hint));

        backImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // Preselects the first entry of the country code array, storing the display text "+code"
        // and the country as the view tag. When the configured phone-area control matches the
        // Korea string, the picker is hidden and KR is forced, with "010" shown as a fixed prefix
        // that later joins the phone string.
        if (LaunchState.countryCodeArray != null) {
            TextView etAreaCodeTv = phoneInput.getEtAreaCodeTv();
            etAreaCodeTv.setText("+" + CountryCodeUtil.toAreaCode(LaunchState.countryCodeArray[0]));
            etAreaCodeTv.setTag(LaunchState.countryCodeArray[0]);
            if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())) {
                phoneInput.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                phoneInput.setEtAreaCodePrefixValue("010");
                phoneInput.setEtAreaCodeVisibility(View.GONE);

                etAreaCodeTv.setText("+" + CountryCodeUtil.toAreaCode("KR"));
                etAreaCodeTv.setTag("KR");
            }
        }

        // Both tokens start empty, so stale values from an earlier session cannot pass the token
        // checks in checkOldAccount, submitBind or sendVerCode.
        SdkUserInfo.getInstance().setChangeBindCodeToken("");
        SdkUserInfo.getInstance().setChangeBindAccountCheckToken("");
        restoreState();
    }

    /**
     * Message codes that tell the two countdown timers apart in countdownHandler.
     */
    private static final int MSG_PHONE_COUNTDOWN = 111;
    private static final int MSG_MAIL_COUNTDOWN = 222;
    /**
     * These counters are static, so every instance of this layout shares them; restoreState resets
     * both to the resting value.
     */
    private static int phoneCountdown = 60;
    private static int mailCountdown = 60;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates this layout. Each message lowers its counter by one and reposts itself after
     * 1000 ms until zero. For example, a send at 60 shows 59S at once, reaches 0 after about 59
     * further seconds, then resets to 60 and re-enables the button.
     */
    private final Handler countdownHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PHONE_COUNTDOWN) {
                if (phoneCountdown > 0) {
                    phoneCountdown--;
                    countdownHandler.sendEmptyMessageDelayed(MSG_PHONE_COUNTDOWN, 1000);
                }  else {
                    phoneCountdown = defaultCountdown;
                }
            } else if (msg.what == MSG_MAIL_COUNTDOWN) {
                if (mailCountdown > 0) {
                    mailCountdown--;
                    countdownHandler.sendEmptyMessageDelayed(MSG_MAIL_COUNTDOWN, 1000);
                }  else {
                    mailCountdown = defaultCountdown;
                }
            }
            // Runs after both branches, so the button label also updates on the tick that resets
            // the counter.
            refreshCountdown();
        }
    };

    /**
     * Reads only the counter that matches the current mode, so a running timer for the other mode
     * never changes this button.
     */
    private void refreshCountdown() {
        int countdown = mailMode ? mailCountdown : phoneCountdown;
        if (sendCodeButton == null) {
            return;
        }
        // Any value of 60 or above counts as idle. Lower values show the remaining seconds, for
        // example "42S", and disable the button so a new code cannot be requested.
        if (countdown >= 60) {
            sendCodeButton.setText(R.string.vsdk_btn_sendcode);
            sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
            sendCodeButton.setEnabled(true);
        } else {
            sendCodeButton.setText(countdown+"S");
            sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
            sendCodeButton.setEnabled(false);
        }
    }


    /**
     * Drops queued ticks so the handler stops posting to a destroyed layout, then clears both
     * tokens as initView does.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownHandler != null){
            countdownHandler.removeCallbacksAndMessages(null);
        }

        SdkUserInfo.getInstance().setChangeBindCodeToken("");
        SdkUserInfo.getInstance().setChangeBindAccountCheckToken("");
    }

    /**
     * Task id 1 is the only presenter task cancelled when the loading dialog is dismissed.
     */
    @Override
    protected void onLoadingDialogCancel() {
        presenter.cancelTask(1);
    }

    /**
     * The next button does different work in each step: before the check passes it verifies the
     * old account, and afterwards it submits the new binding.
     */
    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            if (verified) {
                submitBind();
            } else {
                checkOldAccount();
            }
        } else if (v == sendCodeButton) {
            sendVerCode();
        } else if (v == backImage) {
            host.close();
        }
    }

    @Override
    public void onDropStateChanged(View v, boolean hasFocus) {

    }


    /**
     * 发送验证码
     */
    private final ISDK.Callback<String> sendCodeCallback = new ISDK.Callback<String>() {
        // Parses the response and stores its token in the verification-code slot in mail mode or
        // the change-password slot in phone mode, toasting the result either way.
        @Override
        public void onSuccess(final String data) {
            BlackLog.showLogD("sendVerCodeCallback -> data:" + data);
            AuthAccountEntity.PhoneRegisterVerCodeResponse response = new AuthAccountEntity.PhoneRegisterVerCodeResponse(data);
            if (response.isSuccess()) {
                if (mailMode) {
                    SdkUserInfo.getInstance().setVerificationCodeToken(response.getToken());
                } else {
                    SdkUserInfo.getInstance().setChangePwdToken(response.getToken());
                }
                CustomLog.Toast(mGameAct, R.string.vsdk_vercode_send_success);
            } else {
                CustomLog.Toast(mCtx, response.getErrorMsg());
            }
        }

        @Override
        public void onError(ErrorInfo error) {
            if (error != null) {
                //打印对应的错误代码
                CustomLog.Toast(mGameAct, error.toString());
            }
        }

        @Override
        public void onCancel() {

        }
    };

    public void setState(int state) {
        this.state = state;
    }

    @Override
    protected void saveState() {

    }

    /**
     * Rebuilds the title, tip and account row from the mode and verified. Once verified, it hides
     * the old-account row, shows only the input for the new value, clears the code field and
     * relabels the next button as bind. It also resets both timers and drops queued ticks, so a
     * countdown from the old step does not lock sending in the new step.
     */
    @Override
    protected void restoreState() {
        titleText.setText(mailMode ? R.string.vsdk_change_mail_title : R.string.vsdk_change_phone_title);
        tipText.setText(mailMode ? R.string.vsdk_change_mail_label_tips : R.string.vsdk_change_phone_label_tips);
        if (!mailMode) {
            accountLayout.setVisibility(View.VISIBLE);
            boundPhone = SdkUserInfo.getInstance().getBindPhone();
            accountValueText.setText(boundPhone);
            accountTypeText.setText(R.string.vsdk_user_change_phone_head);
            if (verified) {
                nextButton.setText(R.string.vsdk_ac_safe_btn_bind);
                phoneInput.setVisibility(View.VISIBLE);
                emailInput.setVisibility(View.GONE);
                accountLayout.setVisibility(View.GONE);
                codeInput.setInputText("");
            }
        } else {
            accountLayout.setVisibility(View.VISIBLE);
            boundMail = SdkUserInfo.getInstance().getBindMail();
            accountValueText.setText(boundMail);
            accountTypeText.setText(R.string.vsdk_user_change_mail_head);
            if (verified) {
                nextButton.setText(R.string.vsdk_ac_safe_btn_bind);
                phoneInput.setVisibility(View.GONE);
                emailInput.setVisibility(View.VISIBLE);
                codeInput.setInputText("");
                accountLayout.setVisibility(View.GONE);
            }
        }

        phoneCountdown = defaultCountdown;
        mailCountdown = defaultCountdown;
        refreshCountdown();
        if (countdownHandler != null){
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Requires a non-empty change-bind code token and a typed code. It then validates the new mail
     * with trimmed format checking, or the phone as non-empty digits only, and posts the change
     * request. On success the new value is stored locally and the dialog closes.
     */
    private void submitBind() {
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getChangeBindCodeToken())) {
            CustomLog.Toast(mCtx, R.string.vsdk_verify_code_error);
            return;
        }
        String verCodeString = codeInput.getInputText();
        if (TextUtils.isEmpty(verCodeString)) {
            CustomLog.Toast(mCtx, R.string.vsdk_first_get_vercode);
            return;
        }
        BaseEntity.Request request;

        if (mailMode) {
            if (!StringUtil.isEmail(emailInput.getInputText().trim())){
                CustomLog.Toast(mCtx, R.string.vsdk_login_email_format_error);
                return;
            }
            request = new AuthAccountEntity.ChangeBindMailRequest(mCtx, emailInput.getInputText(), verCodeString);
        } else {
            String phone = phoneInput.getInputText();
            if (TextUtils.isEmpty(phone) || !StringUtil.isDigitsOnly(phone)){
                CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
                return;
            }
            // Phone values are sent as areaCode#prefix+number. For example, area 82, prefix "010"
            // and input "12345678" give "82#01012345678".
            phone = getAreaCode() + "#" + phoneInput.getEtAreaCodePrefixValue() + phoneInput.getInputText();
            request = new AuthAccountEntity.ChangeBindPhoneRequest(mCtx, phone, verCodeString);
        }

        RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                AuthAccountEntity.ChangeBindCodeResponse response = new AuthAccountEntity.ChangeBindCodeResponse(data);
                if (response.isSuccess()) {
                    //手机用户bind成功后重登下
                    if (SdkUserInfo.getInstance().getUserType() == 12) {
                        // The re-login for user type 12 is started before the new binding is saved
                        // to SdkUserInfo.
                        ChangeBindLayout.this.presenter.doAutoPhoneLogin();
                    }

                    //修改成功后保存信息
                    if (mailMode) {
                        // The stored phone string is rebuilt in the same areaCode#prefix+number
                        // form as the request.
                        SdkUserInfo.getInstance().setBindMail(emailInput.getInputText());
                    } else {
                        String phone = getAreaCode() + "#" + phoneInput.getEtAreaCodePrefixValue() + phoneInput.getInputText();
                        SdkUserInfo.getInstance().setBindPhone(phone);
                    }
                    CustomLog.Toast(mCtx, R.string.vsdk_user_change_bind_success, true);
                    host.close();
                } else {
                    CustomLog.Toast(mCtx, response.getErrorMsg(), true);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (error != null) {
                    //打印对应的错误代码
                    CustomLog.Toast(mGameAct, error.toString());
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Posts the typed code together with the bound phone or mail so the old account can be
     * checked. It needs a non-empty change-bind code token first and toasts a get-code prompt when
     * that token is empty.
     */
    private void checkOldAccount() {
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getChangeBindCodeToken())) {
            CustomLog.Toast(mCtx, R.string.vsdk_change_first_get_vercode);
            return;
        }
        String verCodeString = codeInput.getInputText();
        if (TextUtils.isEmpty(verCodeString)) {
            CustomLog.Toast(mCtx, R.string.vsdk_first_get_vercode);
            return;
        }
        AuthAccountEntity.SendPhoneCodeRequest request = mailMode ?
                new AuthAccountEntity.CheckOldMailCodeRequest(mCtx, boundMail, verCodeString)
                : new AuthAccountEntity.CheckOldPhoneCodeRequest(mCtx, boundPhone, verCodeString);

        RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                AuthAccountEntity.ChangeBindAccountResponse response = new AuthAccountEntity.ChangeBindAccountResponse(data);
                if (response.isSuccess()) {
                    verified = true;
                    // Clearing the token here means the token from this step cannot satisfy the
                    // same check in submitBind for the new account.
                    SdkUserInfo.getInstance().setChangeBindCodeToken("");
                    restoreState();
                    codeInput.setEnabled(true);
                } else {
                    verified = false;
                    CustomLog.Toast(mCtx, response.getErrorMsg(), true);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (error != null) {
                    //打印对应的错误代码
                    CustomLog.Toast(mGameAct, error.toString());
                }

                //即使验证码验证失败,也要倒计时
                if (mailMode) {
                    // A failed request still locks the button, but only for 10 seconds instead of
                    // the full countdown.
                    mailCountdown = 10;
                    countdownHandler.sendEmptyMessage(MSG_MAIL_COUNTDOWN);
                } else {
                    phoneCountdown = 10;
                    countdownHandler.sendEmptyMessage(MSG_PHONE_COUNTDOWN);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Once verified, a code can be sent only if an account-check token is present. The request
     * goes to the old bound account before verification and to the newly typed phone or mail after
     * it, using the same format checks as submitBind.
     */
    private void sendVerCode() {
        if (verified && TextUtils.isEmpty(SdkUserInfo.getInstance().getChangeBindAccountCheckToken())) {
            CustomLog.Toast(mCtx, R.string.vsdk_vercode_email_not_obtain);
            return;
        }
        BaseEntity.Request request;
        if (mailMode) {
            if (verified) {
                if (!StringUtil.isEmail(emailInput.getInputText().trim())){
                    CustomLog.Toast(mCtx, R.string.vsdk_login_email_format_error);
                    return;
                }
                request = new AuthAccountEntity.SendChangeMailVerCodeRequest(mCtx, emailInput.getInputText());
            } else {
                request = new AuthAccountEntity.SendOldSafeMailCodeRequest(mCtx, boundMail);
            }
        } else {
            if (verified) {
                String phone = phoneInput.getInputText();
                if (TextUtils.isEmpty(phone) || !StringUtil.isDigitsOnly(phone)) {
                    CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
                    return;
                }
                phone = getAreaCode() + "#" + phoneInput.getEtAreaCodePrefixValue() + phoneInput.getInputText();
                request = new AuthAccountEntity.SendChangePhoneVerCodeRequest(mCtx, phone);
            } else {
                request = new AuthAccountEntity.SendOldPhoneVerCodeRequest(mCtx, boundPhone);
            }
        }
        RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                AuthAccountEntity.ChangeBindCodeResponse response = new AuthAccountEntity.ChangeBindCodeResponse(data);
                if (response.isSuccess()) {
                    // The countdown starts only after a successful response, counting down from
                    // whatever value the shared counter holds.
                    if (mailMode) {
                        countdownHandler.sendEmptyMessage(MSG_MAIL_COUNTDOWN);
                    } else {
                        countdownHandler.sendEmptyMessage(MSG_PHONE_COUNTDOWN);
                    }
                    codeInput.setEnabled(true);
                    CustomLog.Toast(mCtx, R.string.vsdk_vercode_send_success);
                } else {
                    CustomLog.Toast(mCtx, response.getErrorMsg(), true);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // Unlike checkOldAccount, this error path starts the 10-second lock without
                // showing a toast.
                if (mailMode) {
                    mailCountdown = 10;
                    countdownHandler.sendEmptyMessage(MSG_MAIL_COUNTDOWN);
                } else {
                    phoneCountdown = 10;
                    countdownHandler.sendEmptyMessage(MSG_PHONE_COUNTDOWN);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Trims the area code text and strips it with the regex before parsing. Any exception, such as
     * empty or non-numeric text, yields 0, which then leads the phone string, as in "0#...".
     */
    private int getAreaCode() {
        try {
            String areaCode = phoneInput.getEtAreaCodeValue().trim();
            areaCode = areaCode.replaceAll("/+", "");
            return Integer.parseInt(areaCode);
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Checks the format and toasts the format error when the value is invalid.
     */
    private boolean isValidEmail(String email){
        boolean isValid = StringUtil.isEmail(email);
        if (!isValid){
            CustomLog.Toast(mGameAct, R.string.vsdk_login_email_format_error);
        }
        return isValid;
    }


    /**
     * 手机号验证
     */
    private String validatePhone(String number){
        // Returns the marker "phone" for trimmed digit-only input. Otherwise it toasts the format
        // error and returns null.
        if (StringUtil.isDigitsOnly(number.trim())){
            return "phone";
        }
        CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
        return null;
    }

    /**
     * Presenter result callbacks are left empty, because every request in this class uses its own
     * inline callback.
     */
    @Override
    public void onPresentSuccess(int taskId, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int taskId, ErrorInfo error) {

    }
}
