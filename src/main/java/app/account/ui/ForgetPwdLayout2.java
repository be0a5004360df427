/*
 * Runs the forgotten-password verification screen, in phone mode by default or email mode after a
 * toggle. sendCode posts a code request and starts a 60-second countdown, driven by a Handler and
 * recorded in seconds in shared preferences so a reopened screen can resume it. sendCodeCallback
 * keeps the returned token in SdkUserInfo, as the verification-code token in phone mode and the
 * change-password token in email mode. submit requires that token and a typed code, posts a check
 * request, and on success asks the dialog to show its change-bind phone or mail layout, passing
 * the bindType given at construction. The countdown value is static and shared by every instance.
 */
package app.account.ui;

import android.app.Activity;
import android.content.res.Resources;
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
import com.tj.sdk.core.component.present.LoginPresent;
import com.tj.sdk.core.config.AreaConfig;
import com.tj.sdk.core.config.CountryCodeUtil;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.control.SharedPreferencesControl;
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
 * <p>Title: ForgetPwdLayout2</p>
 * <p>Description: 忘记密码UI</p>
 */
public class ForgetPwdLayout2 extends BaseLayout {

    /**
     * 刷新倒计时
     */
    public static final int MSG_COUNTDOWN = 1;

    /**
     * Made visible in both modes by restoreState and toggleWay.
     */
    private TextView tipTv;

    /**
     * 右上角切换发送方式
     */
    private TextView wayTv;

    /**
     * 账号绑定方式类型
     */
    private TextView accountTypeTv;

    /**
     * 绑定的账号
     */
    private TextView accountTv;

    /**
     * 用户名找回布局
     */
    private LinearLayout accountLayout;

    /**
     * 手机找回布局
     */
    private LinearLayout phoneLayout;

    /**
     * 邮箱找回布局
     */
    private LinearLayout emailLayout;

    /**
     * 输入手机号
     */
    private EditInputView phoneEt;

    /**
     * 填邮箱
     */
    private EditInputView emailEt;

    /**
     * 输入短信验证码
     */
    private EditInputView msgEt;

    /**
     * 发送验证码
     */
    private Button sendCodeBtn;

    /**
     * 进行下一步
     */
    private Button nextBtn;

    /**
     * Stops the countdown ticks, detaches the presenter and dismisses the dialog when clicked.
     */
    private ImageView backIv;

    /**
     * 将要发送到的目标
     */
    private String sentTarget = "";
    /**
     * 上次输入的账号
     */
    private String lastAccount = "";

    /**
     * 当前弹框
     */
    private final AccountDialog dialog;

    /**
     * 倒计时用于重复获取验证码
     */
    private static int countdown = 60;

    /**
     * Chooses the visible input layout, the request sent, and which SdkUserInfo token is written
     * and read; restoreState resets it to true and toggleWay flips it.
     */
    private boolean isPhoneMode = true;

    /**
     * 绑定类型
     */
    private int bindType;

    /**
     * bindType is only passed on to the dialog's change-bind layouts after a successful check;
     * setBindType can replace it.
     */
    public ForgetPwdLayout2(AccountDialog dialog, Activity activity, int bindType) {
        super(activity);
        this.dialog = dialog;
        this.bindType = bindType;
    }

    /**
     * Each MSG_COUNTDOWN tick, while countdown is above zero, shows the value with an S suffix,
     * keeps the button disabled, decrements and posts the next tick after 1000 ms. Starting from
     * 3, it shows 3S, 2S and 1S, then the tick at 0 restores the button and resets countdown to
     * 60.
     */
    private final Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_COUNTDOWN) {
                if (countdown > 0) {
                    sendCodeBtn.setText(countdown + "S");
                    sendCodeBtn.setEnabled(false);
                    sendCodeBtn.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
                    countdown--;
                    countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                } else {
                    try {
                        if (null != countdownHandler) {
                            // Drops any queued ticks before restoring the button, so no later tick
                            // disables it again.
                            countdownHandler.removeCallbacksAndMessages(null);
                        }
                        sendCodeBtn.setText(R.string.vsdk_btn_sendcode);
                        sendCodeBtn.setBackgroundResource(R.drawable.vsdk_bg_login_btn);
                        sendCodeBtn.setEnabled(true);
                        // Resetting to 60 is what lets sendCode start a new countdown, because it
                        // only starts one when the value is exactly 60.
                        countdown = 60;
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    };
    /**
     * 检验邮箱响应模型
     */
    private LoginPresent loginPresent;

    @Override
    protected void onLoadingDialogCancel() {
        // loginPresent must already exist, which initPresenter ensures; cancels its task with code
        // 1.
        loginPresent.cancelTask(1);
    }

    @Override
    protected void initPresenter() {
        // The presenter is created only once and attached again on every call.
        if (loginPresent == null) {
            loginPresent = new LoginPresent(mCtx);
        }
        loginPresent.attachView(this);
    }

    @Override
    protected void initView() {
        // Must come before the lookups, which search the dialog's current content.
        dialog.setContentView(R.layout.tjsdk_layout_forget_pwd_new);

        accountLayout = (LinearLayout) dialog.findViewById(R.id.layout_user_forget_pwd_account_ll);
        accountTv = (TextView) dialog.findViewById(R.id.layout_user_forget_pwd_account_tv);
        accountTypeTv = (TextView) dialog.findViewById(R.id.layout_user_forget_pwd_account_type_tv);

        nextBtn = (Button) dialog.findViewById(R.id.bt_next);
        backIv = (ImageView) dialog.findViewById(R.id.layout_user_mailverify_back_iv);
        phoneLayout = (LinearLayout) dialog.findViewById(R.id.find_pwd_ll_phone);
        sendCodeBtn = (Button) dialog.findViewById(R.id.bt_get_msg);
        emailLayout = (LinearLayout) dialog.findViewById(R.id.find_pwd_ll_email);
        phoneEt = (EditInputView) dialog.findViewById(R.id.et_phone);
        emailEt = (EditInputView) dialog.findViewById(R.id.et_email);
        wayTv = (TextView) dialog.findViewById(R.id.find_pwd_tv_way);
        tipTv = (TextView) dialog.findViewById(R.id.find_pwd_tv_tip);

        // Gives the phone input its host dialog.
        phoneEt.setBaseDialog(dialog);
        phoneEt.setInputHint(mGameAct.getString(R.string.vsdk_phone_et_hint));
        phoneEt.setEtAreaCodeVisibility(View.VISIBLE);
        phoneEt.setEtAreaCodeDropIvVisibility(View.VISIBLE);
        // Tapping the area code opens a country selector bound to phoneEt.
        phoneEt.setEtAreaCodeOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开区号选择对话框
                PromptDialog.create(mGameAct).showCountryCodeSelect(phoneEt).show();
            }
        });
        msgEt = (EditInputView) dialog.findViewById(R.id.et_msg);

        nextBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
        wayTv.setOnClickListener(this);
        sendCodeBtn.setOnClickListener(this);

        // 区号默认选中第一个
        if (AreaConfig.countryCodeArray != null) {
            // Defaults to the first configured country: the text shows "+" plus its phone code,
            // and the tag keeps the country code itself.
            TextView etAreaCodeTv = phoneEt.getEtAreaCodeTv();
            etAreaCodeTv.setText("+" + CountryCodeUtil.getPhoneCode(AreaConfig.countryCodeArray[0]));
            etAreaCodeTv.setTag(AreaConfig.countryCodeArray[0]);

            // 针对韩国区号作特殊处理
            if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())) {
                // In the Korea phone-code setting, a fixed "010" prefix is shown, the area code
                // selector is hidden, and the area is pinned to KR; sendCode places this prefix
                // before the typed number.
                phoneEt.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                phoneEt.setEtAreaCodePrefixValue("010");

                phoneEt.setEtAreaCodeVisibility(View.GONE);
                etAreaCodeTv.setText("+" + CountryCodeUtil.getPhoneCode("KR"));
                etAreaCodeTv.setTag("KR");
            }
        }

        // Sets the initial mode and resumes any countdown still running.
        restoreState();
    }

    @Override
    public void onClick(View view) {
        if (view == nextBtn) { // 进行下一步
            submit();
        } else if (view == backIv) {
            // Stops queued ticks so nothing updates the button after dismissal; the static
            // countdown keeps whatever value it had reached.
            if (null != countdownHandler) {
                countdownHandler.removeCallbacksAndMessages(null);
            }
            loginPresent.detachView(ForgetPwdLayout2.this);
            dialog.dismiss();
        } else if (view == sendCodeBtn) { // 获取短信验证码
            sendCode();
        } else if (view == wayTv) { // 切换发送方式
            toggleWay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != countdownHandler) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {
        // Always reopens in phone mode, whatever mode was shown before.
        isPhoneMode = true;
        dialog.initTextViewText(R.id.layout_user_mailverify_title_tv, R.string.vsdk_forget_pass_title);
        tipTv.setVisibility(View.VISIBLE);

        if (isPhoneMode) {
            phoneLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            accountLayout.setVisibility(View.GONE);
        }
        // 根据上次发送短信的时间恢复倒计时
        long lastSendSmsTime = SharedPreferencesControl.getLong(mGameAct, "LastPhoneSendSmsTime", 0L);
        // Seconds, the same unit sendCode stores.
        Long now = (Long) (System.currentTimeMillis() / 1000);
        // The countdown is recomputed only when 1 to 59 seconds have passed; stored 1000 and now
        // 1015 give 45. A zero elapsed time or 60 and more leaves the value unchanged.
        if (0 < now - lastSendSmsTime && now - lastSendSmsTime < 60) {
            countdown = (int) (60 - (now - lastSendSmsTime));
        }

        // Cleared before restarting so only one chain of ticks runs.
        if (null != countdownHandler) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        BlackLog.showLogI("BT =  mTime = " + countdown);
        // Any value below 60 means a countdown is in progress: the button is disabled and ticking
        // resumes at once.
        if (countdown < 60) {
            sendCodeBtn.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
            sendCodeBtn.setText(countdown + "S");
            sendCodeBtn.setEnabled(false);
            countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
        } else {
            sendCodeBtn.setBackgroundResource(R.drawable.vsdk_bg_login_btn);
            sendCodeBtn.setText(R.string.vsdk_btn_sendcode);
            sendCodeBtn.setEnabled(true);
        }
    }

    private void submit() {
        // The token must come from a code sent in the current mode: the phone token in phone mode,
        // the change-password token in email mode.
        String verifyCodeToken = isPhoneMode ? SdkUserInfo.getInstance().getVerificationCodeToken()
                : SdkUserInfo.getInstance().getChangePwdToken();
        if (TextUtils.isEmpty(verifyCodeToken)) {
            CustomLog.Toast(mCtx, R.string.vsdk_verify_code_error);
            return;
        }

        // The code is trimmed before the emptiness check and before it is sent.
        final String code = msgEt.getInputText().trim();
        if (TextUtils.isEmpty(code)) {
            CustomLog.Toast(mCtx, R.string.vsdk_first_get_vercode);
            return;
        }
        if (isPhoneMode) { // 手机模式
            final String phone = phoneEt.getInputText().trim();
            // The number is only validated; the check request is built from the code alone.
            if (TextUtils.isEmpty(phone) || !StringUtil.isDigitsOnly(phone)) {
                CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
                return;
            }
            AuthAccountEntity.CheckForgetPhoneCodeRequest request = new AuthAccountEntity.CheckForgetPhoneCodeRequest(mCtx, code);
            // Success or failure is handled on the UI thread; a passed check opens the change-bind
            // phone layout.
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String response) {
                    BlackLog.showLogD("checkPhoneCallback -> data:" + response);
                    final AuthAccountEntity.CheckPhoneResponse res = new AuthAccountEntity.CheckPhoneResponse(response);
                    if (res.isSuccess()) {
                        mGameAct.runOnUiThread(() -> onPhoneChecked());
                    } else {
                        mGameAct.runOnUiThread(() -> showCheckPhoneError(res));
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    if (null != errorInfo) {
                        CustomLog.Toast(mGameAct, errorInfo.toString()); // 弹出异常日志
                    }
                }

                private void onPhoneChecked() {
                    dialog.showChangeBindPhone("change_bind_phone", bindType);
                }

                private void showCheckPhoneError(AuthAccountEntity.CheckPhoneResponse response) {
                    CustomLog.Toast(mGameAct, response.getErrorMsg());
                }

                @Override
                public void onCancel() {
                }
            });
        } else { // 邮箱模式
            // The address is validated but, as in phone mode, only the code goes into the request;
            // checkEmail shows its own toast as well.
            String mail = emailEt.getInputText().trim();
            if (!checkEmail(mail)) {
                CustomLog.Toast(mGameAct, R.string.vsdk_login_email_format_error);
                return;
            }
            AuthAccountEntity.CheckPwdCodeRequest request = new AuthAccountEntity.CheckPwdCodeRequest(mCtx, code);
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String response) {
                    BlackLog.showLogD("changePwdCallback -> data:" + response);
                    // A send-code type shows a toast, a check-code type detaches the presenter and
                    // opens the change-bind mail layout, a change type clears the token and closes
                    // the dialog, and any other type shows the server message.
                    final AuthAccountEntity.ChangePwdResponse res = new AuthAccountEntity.ChangePwdResponse(response);
                    switch (res.getType()) {
                        case AuthAccountEntity.ChangePwdResponse.TYPE_SEND_PWD_CODE:
                            CustomLog.Toast(mGameAct, R.string.vsdk_vercode_send_success, true);
                            break;

                        case AuthAccountEntity.ChangePwdResponse.TYPE_CHECK_PWD_CODE:
                            // Both the outer and inner steps run on the UI thread, and the
                            // presenter is detached before the layout changes.
                            mGameAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loginPresent.detachView(ForgetPwdLayout2.this);
                                    mGameAct.runOnUiThread(() -> bindEmail());
                                }

                                private void bindEmail() {
                                    dialog.showChangeBindMail("change_bind_mail", bindType);
                                }
                            });
                            break;

                        case AuthAccountEntity.ChangePwdResponse.TYPE_CHANGE_PWD:
                            // The change-password token is cleared once used.
                            SdkUserInfo.getInstance().setChangePwdToken(null);
                            dialog.dismiss();
                            CustomLog.Toast(mGameAct, R.string.vsdk_account_change_pwd_success);
                            break;

                        default:
                            CustomLog.Toast(mGameAct, res.getErrorMsg());
                            break;
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    if (null != errorInfo) {
                        CustomLog.Toast(mGameAct, errorInfo.toString()); // 弹出异常日志
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }

    }

    /**
     * 获取验证码
     */
    private void sendCode() {
        // Phone mode validates the trimmed number, then builds the target as area code, "#",
        // prefix and the input as typed. Area code 82, prefix 010 and input 12345678 give
        // 82#01012345678.
        if (isPhoneMode) {
            String phone = phoneEt.getInputText().trim();
            if (TextUtils.isEmpty(phone) || !StringUtil.isDigitsOnly(phone)) {
                CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
                return;
            }
            sentTarget = getAreaCode() + "#" + phoneEt.getEtAreaCodePrefixValue() + phoneEt.getInputText(); // 国家区号+手机号
            AuthAccountEntity.SendForgetPhoneVerCodeRequest request = new AuthAccountEntity.SendForgetPhoneVerCodeRequest(mCtx, sentTarget);
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, sendCodeCallback);
            // A value of 60 means no countdown is running, so one starts and the send time is
            // saved in seconds. This happens right after posting, before the server answers.
            if (countdown == 60) {
                countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
                SharedPreferencesControl.putLong(mGameAct, "LastPhoneSendSmsTime", System.currentTimeMillis() / 1000);
            }
        } else {
            // In email mode no format check runs before the request.
            final String email = emailEt.getInputText().trim();
            AuthAccountEntity.SendPwdCodeRequest request = new AuthAccountEntity.SendPwdCodeRequest(mGameAct, email);
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, sendCodeCallback);

            if (countdown == 60) {
                countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
                // Both modes save under the same key, so restoreState resumes either one.
                SharedPreferencesControl.putLong(mGameAct, "LastPhoneSendSmsTime", System.currentTimeMillis() / 1000);
            }
        }
    }

    /**
     * 发送验证码回调
     */
    private final ISDK.Callback<String> sendCodeCallback = new ISDK.Callback<String>() {
        // isPhoneMode is read when the reply arrives, so the token goes to whichever mode is shown
        // at that moment.
        @Override
        public void onSuccess(String response) {
            BlackLog.showLogD("sendVerCodeCallback -> data:" + response);
            AuthAccountEntity.PhoneRegisterVerCodeResponse res = new AuthAccountEntity.PhoneRegisterVerCodeResponse(response);
            if (res.isSuccess()) {
                if (isPhoneMode) { // 如果是手机发送
                    SdkUserInfo.getInstance().setVerificationCodeToken(res.getToken());
                } else {
                    SdkUserInfo.getInstance().setChangePwdToken(res.getToken());
                }
                CustomLog.Toast(mGameAct, R.string.vsdk_vercode_send_success);
            } else {
                CustomLog.Toast(mCtx, res.getErrorMsg());
            }
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            if (null != errorInfo) {
                CustomLog.Toast(mGameAct, errorInfo.toString()); // 弹出异常日志
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * 获取所选国家区号，解析失败返回0
     */
    private int getAreaCode() {
        // The regex removes runs of '/' characters; Integer.parseInt accepts a leading '+', so
        // "+82" yields 82. Any parse failure leaves 0.
        int areaCode = 0;
        try {
            areaCode = Integer.parseInt(phoneEt.getEtAreaCodeValue().trim().replaceAll("/+", ""));
        } catch (Exception ignored) {
        }

        return areaCode;
    }

    /**
     * 切换发送方式
     */
    private void toggleWay() {
        // Flips the mode and shows the matching input; wayTv is relabelled to offer the other way,
        // and the account layout is left alone.
        isPhoneMode = !isPhoneMode;
        if (isPhoneMode) {
            tipTv.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
            wayTv.setText(mGameAct.getResources().getText(R.string.vsdk_label_email_find_pwd));
        } else {
            tipTv.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            wayTv.setText(mGameAct.getResources().getText(R.string.vsdk_label_phone_find_pwd));
        }
    }

    /**
     * Presenter results are ignored; every request in this screen reports through its own
     * callback.
     */
    @Override
    public void onPresentError(int requestCode, ErrorInfo error) {
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
    }

    /**
     * Takes effect on the next successful check, which passes bindType to the dialog.
     */
    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    private boolean checkEmail(String email) {
        // Shows the format toast itself before returning false.
        if (!StringUtil.isEmail(email)) {
            CustomLog.Toast(mGameAct, R.string.vsdk_login_email_format_error);
            return false;
        }
        return true;
    }

    private String getAccountType(String account) {
        // Digits-only input, after trimming, yields "phone"; anything else shows a phone-format
        // toast and yields null.
        if (StringUtil.isDigitsOnly(account.trim())) {
            return "phone";
        } else {
            CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
            return null;
        }
    }
}
