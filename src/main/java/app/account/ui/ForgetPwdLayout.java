/*
 * Drives a two-step password recovery and reset page inside an account dialog: request a
 * verification code by phone or email, then submit that code to open the next change page.
 * sendCode posts the send request, and sendCodeCallback stores the returned token in SdkUserInfo;
 * submitCode refuses to run until that token exists. A static 60-second countdown, driven by
 * timerHandler and persisted as a send timestamp in shared preferences, locks the send button
 * across page rebuilds. The mode field (forget or reset) and the phoneMode flag together pick the
 * visible layout, the request types and the validation.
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
import com.tj.sdk.core.config.AreaCodeUtil;
import com.tj.sdk.core.config.LaunchState;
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

import app.floatball.EditInputView;
import app.dialog2.AccountDialog;
import app.dialog2.PromptDialog;

/**
 * 忘记密码页面
 *
 */
public class ForgetPwdLayout extends BaseLayout {

    /**
     * Dialog that owns this page: it supplies the content view and view lookups, and handles
     * navigation through dismiss, returnToPrevious and openChangePage.
     */
    private final AccountDialog host;
    /**
     * Created lazily in initPresenter and detached on back or after a successful email code check.
     */
    private LoginPresent presenter;

    private LinearLayout phoneLayout; //手机号布局层
    private LinearLayout emailLayout; //邮箱布局层
    private LinearLayout accountLayout; //绑定账户布局层
    private TextView tvTip; //特殊提示内容布局层
    private TextView tvAccountType;  //绑定账户种类  ：手机号、邮箱
    private TextView tvAccount;  //绑定账户
    private TextView tvWay; //切换找回方式 ：邮箱找回、手机号找回
    private ImageView ivBack;
    private EditInputView phoneInput;
    private EditInputView emailInput;
    private EditInputView codeInput;
    private Button btnGetMsg;
    private Button btnNext;
    /**
     * Forget mode holds the composed "areaCode#prefix+number" string built in sendCode; reset mode
     * holds the bound phone read from SdkUserInfo.
     */
    private String phoneValue = ""; //手机号值
    private String emailValue = ""; //邮箱值
    /**
     * Static, so every instance shares one countdown. 60 means idle; any lower value means a
     * countdown is running or about to resume.
     */
    private static int secondsLeft = 60;
    //切换的找回密码方式：是否为手机号找回密码方式，是：手机号找回；否：邮箱找回
    private boolean phoneMode = true;
    //页面模式，默认找回密码
    private int mode;
    /**
     * Stored in mode and compared in restoreState, onClick, submitCode, sendCode and toggleMode to
     * choose layouts and request types.
     */
    public static final int MODE_FORGET = 0; // 找回密码
    public static final int MODE_RESET = 1; // 重置密码

    /**
     * mode should be MODE_FORGET or MODE_RESET; any other value falls into the reset branches,
     * because every check only tests for MODE_FORGET.
     */
    public ForgetPwdLayout(AccountDialog host, Activity gameAct, int mode) {
        super(gameAct);
        this.host = host;
        this.mode = mode;
    }


    /**
     * Reuses an existing presenter if there is one, and attaches this view on each call.
     */
    @Override
    protected void initPresenter() {
        if (presenter == null) {
            presenter = new LoginPresent(mCtx);
        }
        presenter.attachView(this);
    }


    /**
     * setContentView must run first, because every findViewById below searches the layout it
     * inflates.
     */
    @Override
    protected void initView() {
        // 加载找回密码界面布局文件
        host.setContentView(R.layout.tjsdk_layout_forget_pwd);
        // 找回默认信息布局
        accountLayout = host.findViewById(R.id.layout_user_forget_pwd_account_ll);
        // 绑定的手机或邮箱
        tvAccount = host.findViewById(R.id.layout_user_forget_pwd_account_tv);
        // 详细信息类型
        tvAccountType = host.findViewById(R.id.layout_user_forget_pwd_account_type_tv);
        // 下一步
        btnNext = host.findViewById(R.id.bt_next);
        // 返回
        ivBack = host.findViewById(R.id.layout_user_mailverify_back_iv);
        // 手机号找回布局
        phoneLayout = host.findViewById(R.id.find_pwd_ll_phone);
        // 获取验证码
        btnGetMsg = host.findViewById(R.id.bt_get_msg);
        // 邮箱找回布局
        emailLayout = host.findViewById(R.id.find_pwd_ll_email);
        // 手机号码
        phoneInput = host.findViewById(R.id.et_phone);
        // 邮箱
        emailInput = host.findViewById(R.id.et_email);
        // 切换找回方式
        tvWay = host.findViewById(R.id.find_pwd_tv_way);
        // 邮箱下特殊提示内容
        tvTip = host.findViewById(R.id.find_pwd_tv_tip);

        //手机号码输入框-设置挂载dialog以及hint信息
        phoneInput.setBaseDialog(host);
        // The phone field is attached to the host dialog and given its own hint before the
        // area-code controls are set up.
        phoneInput.setInputHint(mGameAct.getString(R.string.vsdk_phone_et_hint));
        //手机号码输入框-区号下拉按钮初始化
        phoneInput.setEtAreaCodeVisibility(View.VISIBLE);
        phoneInput.setEtAreaCodeDropIvVisibility(View.VISIBLE);
        // Tapping the area code opens a country-code picker bound to phoneInput, so the user's
        // choice is written back into the same field.
        phoneInput.setEtAreaCodeOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.create(mGameAct).showCountryCodeSelect(phoneInput).show();
            }
        });
        // 验证码输入框
        codeInput = host.findViewById(R.id.et_msg);

        // 事件监听
        btnNext.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvWay.setOnClickListener(this);
        btnGetMsg.setOnClickListener(this);

        //手机号码输入框，默认区域码初始化
        if (LaunchState.countryCodeArray != null) {
            // The text view shows "+" plus the formatted code, and its tag keeps the raw country
            // entry. Defaults to the first entry of countryCodeArray.
            TextView etAreaCodeTv = phoneInput.getEtAreaCodeTv();
            etAreaCodeTv.setText("+" + AreaCodeUtil.formatAreaCode(LaunchState.countryCodeArray[0]));
            etAreaCodeTv.setTag(LaunchState.countryCodeArray[0]);

            //涉及国家，地区策略时才会更改为韩国样式
            if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())) {
                //韩国国家地区默认切换韩国导入进来的样式
                phoneInput.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                //设置默认值为010
                phoneInput.setEtAreaCodePrefixValue("010");
                //韩国地区不可选择区域码
                phoneInput.setEtAreaCodeVisibility(View.GONE);
                // Under the matching area control, the default is overridden with KR and a fixed
                // "010" prefix, and area selection is hidden. sendCode later puts this prefix in
                // front of the number.
                etAreaCodeTv.setText("+" + AreaCodeUtil.formatAreaCode("KR"));
                etAreaCodeTv.setTag("KR");
            }
        }

        // Called last, so the views looked up above exist before visibility, texts and the
        // countdown are applied.
        restoreState();
    }


    @Override
    protected void saveState() {
    }


    /**
     * Resets to phone mode on every call, then rebuilds the title, the layouts and the countdown
     * state.
     */
    @Override
    protected void restoreState() {
        // 恢复默认为手机号方式
        phoneMode = true;

        // 标题文案适配
        host.initTextViewText(R.id.layout_user_mailverify_title_tv,
                mode == MODE_FORGET ? R.string.vsdk_forget_pass_title : R.string.vsdk_forget_pass_reset_title);

        // Forget mode shows the editable phone layout. Reset mode instead fills tvAccount with the
        // phone already bound to the user.
        if (mode == MODE_FORGET) {
            // 找回密码页面
            // 特殊提示内容可见
            tvTip.setVisibility(View.VISIBLE);
            if (phoneMode) {
                phoneLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.GONE);
            } else {
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);
                accountLayout.setVisibility(View.GONE);
            }
        } else {
            // 重置密码页面
            tvTip.setVisibility(View.GONE);
            if (phoneMode) {
                // 手机方式
                phoneValue = SdkUserInfo.getInstance().getBindPhone();
                tvAccount.setText(phoneValue);
                tvAccountType.setText(R.string.vsdk_user_change_phone_head);
            } else {
                // 邮箱方式
                emailValue = SdkUserInfo.getInstance().getBindMail();
                tvAccount.setText(emailValue);
                tvAccountType.setText(R.string.vsdk_user_change_mail_head);
            }
        }

        //获取最后一次发送验证码的时间
        long lastSendTime = SharedPreferencesControl.getLong(mGameAct, "LastPhoneSendSmsTime", 0);
        // The timestamp is stored in seconds, matching the value written by sendCode.
        Long nowSeconds = System.currentTimeMillis() / 1000;
        // Resumes a countdown only when between 1 and 59 seconds have passed. Example: a send 15 s
        // ago gives secondsLeft = 45. An elapsed time of 0 or 60 and more leaves secondsLeft
        // unchanged.
        if (0 < (nowSeconds - lastSendTime) && (nowSeconds - lastSendTime) < 60) {
            secondsLeft = (int) (60 - (nowSeconds - lastSendTime));
        }

        // Clears pending ticks before possibly starting a new chain; otherwise two chains would
        // each decrement secondsLeft, counting twice per second.
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        BlackLog.showLogI("BT =  mTime = " + secondsLeft);

        //更新获取验证码文本样式
        if (secondsLeft < 60) {
            // Any value below 60 disables the button immediately and starts the handler's tick
            // chain.
            btnGetMsg.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
            btnGetMsg.setText(secondsLeft + "S");
            btnGetMsg.setEnabled(false);
            timerHandler.sendEmptyMessage(1);
        } else {
            btnGetMsg.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
            btnGetMsg.setText(R.string.vsdk_btn_sendcode);
            btnGetMsg.setEnabled(true);
        }
    }


    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
    }


    @Override
    public void onPresentError(int requestCode, ErrorInfo error) {
    }


    /**
     * Drops queued ticks so the handler no longer touches btnGetMsg after the page is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Dispatches the four clickable views registered in initView by comparing identity.
     */
    @Override
    public void onClick(View v) {
        // 点击下一步
        if (v == btnNext) {
            submitCode();
        } else if (v == ivBack) {
            // 点击返回
            if (timerHandler != null) {
                timerHandler.removeCallbacksAndMessages(null);
            }
            // The timer is stopped and the presenter detached before leaving. Forget mode closes
            // the whole dialog; reset mode goes back to the previous page.
            presenter.detachView(this);
            if (mode == MODE_FORGET) {
                // 找回密码模式返回
                host.dismiss();
            } else {
                // 重置密码模式返回
                host.returnToPrevious();
            }
        } else if (v == btnGetMsg) {
            // 点击获取验证码
            sendCode();
        } else if (v == tvWay) {
            // 点击切换找回方式(邮箱找回)、手机号码找回
            toggleMode();
        }
    }


    /**
     * Checks, in order: the token from a prior send (the verification token for phone, the
     * change-password token for email), then a non-empty code, then the mode-specific input; only
     * then does it post the check request.
     */
    private void submitCode() {

        // An empty token means no code was sent successfully in this mode, so the user gets the
        // verify-code error toast.
        if (TextUtils.isEmpty(phoneMode ? SdkUserInfo.getInstance().getVerificationCodeToken()
                : SdkUserInfo.getInstance().getChangePwdToken())) {
            CustomLog.Toast(mCtx, R.string.vsdk_verify_code_error);
            return;
        }
        String code = codeInput.getInputText().trim();
        if (TextUtils.isEmpty(code)) {
            CustomLog.Toast(mCtx, R.string.vsdk_first_get_vercode);
            return;
        }

        // Phone path: forget mode first requires a digits-only number, and reset mode checks the
        // code against the bound phone.
        if (phoneMode) {
            BaseEntity.Request request;
            if (mode == MODE_FORGET) {
                String phone = phoneInput.getInputText().trim();
                // Trims before validating, so spaces around the number pass but spaces inside it
                // fail isDigitsOnly.
                if (TextUtils.isEmpty(phone) || !StringUtil.isDigitsOnly(phone)) {
                    CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
                    return;
                }
                request = new AuthAccountEntity.CheckForgetPhoneCodeRequest(
                        mCtx,
                        code
                );
            } else {
                request = new AuthAccountEntity.CheckPhoneVerCodeRequest(mCtx, code);
            }
            // On success, opens the "change_bind_phone" page with the current mode; on failure,
            // toasts the server message. Both run on the UI thread.
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, request,
                    new ISDK.Callback<String>() {
                        @Override
                        public void onSuccess(String jsonString) {
                            BlackLog.showLogD("checkPhoneCallback -> data:" + jsonString);
                            AuthAccountEntity.CheckPhoneResponse response =
                                    new AuthAccountEntity.CheckPhoneResponse(jsonString);
                            // onBindPhoneVerified and showPhoneCheckError are private helpers of
                            // this anonymous callback, reached through this:: and a lambda.
                            if (response.isSuccess()) {
                                mGameAct.runOnUiThread(this::onBindPhoneVerified);
                            } else {
                                mGameAct.runOnUiThread(() -> showPhoneCheckError(response));
                            }
                        }

                        @Override
                        public void onError(ErrorInfo error) {
                            if (error != null) {
                                CustomLog.Toast(mGameAct, error.toString());
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                        private void onBindPhoneVerified() {
                            host.openChangePage("change_bind_phone", mode);
                        }

                        private void showPhoneCheckError(AuthAccountEntity.CheckPhoneResponse response) {
                            CustomLog.Toast(mGameAct, response.getErrorMsg());
                        }
                    });
        } else {
            // Email path: only forget mode validates the typed address; reset mode relies on the
            // bound mail.
            String email = emailInput.getInputText().trim();

            // checkEmailFormat shows its own toast when the format is wrong, and this branch then
            // shows the same message again.
            if (mode == MODE_FORGET && !checkEmailFormat(email)) {
                CustomLog.Toast(mGameAct, R.string.vsdk_login_email_format_error);
                return;
            }

            AuthAccountEntity.CheckPwdCodeRequest request = new AuthAccountEntity.CheckPwdCodeRequest(mCtx, code);
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String jsonString) {
                    BlackLog.showLogD("changePwdCallback -> data:" + jsonString);
                    AuthAccountEntity.ChangePwdResponse response = new AuthAccountEntity.ChangePwdResponse(jsonString);
                    // The response type decides the result: a send confirmation, a passed code
                    // check that leads to the next page, or a completed password change; any other
                    // type toasts the error message.
                    switch (response.getType()) {
                        case AuthAccountEntity.ChangePwdResponse.TYPE_SEND_PWD_CODE:
                            CustomLog.Toast(mGameAct, R.string.vsdk_vercode_send_success, true);
                            break;
                        case AuthAccountEntity.ChangePwdResponse.TYPE_CHECK_PWD_CODE:
                            mGameAct.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Detaches before navigating, so the presenter no longer
                                    // reports to this page.
                                    presenter.detachView(ForgetPwdLayout.this);
                                    mGameAct.runOnUiThread(() -> host.openChangePage("change_bind_mail", mode));
                                }
                            });

                            break;
                        // Clears the change-password token so a later submit needs a fresh code,
                        // then closes the dialog.
                        case AuthAccountEntity.ChangePwdResponse.TYPE_CHANGE_PWD:
                            SdkUserInfo.getInstance().setChangePwdToken(null);
                            host.dismiss();
                            CustomLog.Toast(mGameAct, R.string.vsdk_account_change_pwd_success);
                            break;
                        default:
                            CustomLog.Toast(mGameAct, response.getErrorMsg());
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    if (error != null)
                        CustomLog.Toast(mGameAct, error.toString());
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }


    /**
     * Posts the send request that fits mode and phoneMode, all through sendCodeCallback, and
     * starts the countdown only if none is running.
     */
    private void sendCode() {
        if (phoneMode) {
            if (mode == MODE_FORGET) {
                String phone = phoneInput.getInputText().trim();
                if (TextUtils.isEmpty(phone) || !StringUtil.isDigitsOnly(phone)) {
                    CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
                    return;
                }
                // Joined as areaCode#prefix+input. Example: area code 1, empty prefix, input
                // 5551234 gives "1#5551234". A code that can't be parsed makes the part before "#"
                // 0.
                phoneValue = parseAreaCode() + "#" + phoneInput.getEtAreaCodePrefixValue() + phoneInput.getInputText();
                AuthAccountEntity.SendForgetPhoneVerCodeRequest request = new AuthAccountEntity.SendForgetPhoneVerCodeRequest(mCtx, phoneValue);
                RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, sendCodeCallback);
            } else {
                AuthAccountEntity.SendPhoneVerCodeRequest request = new AuthAccountEntity.SendPhoneVerCodeRequest(mCtx);
                RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, sendCodeCallback);
            }
            // The countdown starts here, not in the callback, so it runs whatever the send result.
            // The seconds timestamp lets restoreState resume it later.
            if (secondsLeft == 60) {
                timerHandler.sendEmptyMessage(1);
                SharedPreferencesControl.putLong(mGameAct, "LastPhoneSendSmsTime", System.currentTimeMillis() / 1000);
            }
        } else {
            // Email sends use the same countdown and timestamp key as phone sends.
            BaseEntity.Request request;
            if (mode == MODE_FORGET) {
                String email = emailInput.getInputText().trim();
                request = new AuthAccountEntity.SendPwdCodeRequest(mGameAct, email);
            } else {
                request = new AuthAccountEntity.SendMailCodeRequest(mGameAct);
            }
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, sendCodeCallback);
            if (secondsLeft == 60) {
                timerHandler.sendEmptyMessage(1);
                SharedPreferencesControl.putLong(mGameAct, "LastPhoneSendSmsTime", System.currentTimeMillis() / 1000);
            }
        }
    }


    /**
     * Shared by every send request. It reads phoneMode when the response arrives to choose which
     * token slot gets the server token.
     */
    private final ISDK.Callback<String> sendCodeCallback = new ISDK.Callback<String>() {
        @Override
        public void onSuccess(String jsonString) {
            BlackLog.showLogD("sendVerCodeCallback -> data:" + jsonString);
            AuthAccountEntity.PhoneRegisterVerCodeResponse response = new AuthAccountEntity.PhoneRegisterVerCodeResponse(jsonString);
            if (response.isSuccess()) {
                // Phone sends store the verification token and email sends store the
                // change-password token; these are the values submitCode checks first.
                if (phoneMode)
                    SdkUserInfo.getInstance().setVerificationCodeToken(response.getToken());
                else
                    SdkUserInfo.getInstance().setChangePwdToken(response.getToken());
                CustomLog.Toast(mGameAct, R.string.vsdk_vercode_send_success);
            } else {
                CustomLog.Toast(mCtx, response.getErrorMsg());
            }
        }

        @Override
        public void onError(ErrorInfo error) {
            if (error != null)
                CustomLog.Toast(mGameAct, error.toString());
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * 解析区域码并转化为对应的值，没有区域码时返回0
     *
     * @return 区域码或0
     */
    private int parseAreaCode() {
        // Any exception, such as a null value or non-numeric text, makes the method return 0.
        try {
            String areaCode = phoneInput.getEtAreaCodeValue().trim();
            // The pattern removes runs of "/" characters. Integer.parseInt also accepts a leading
            // "+", so "+1" parses to 1.
            areaCode = areaCode.replaceAll("/+", "");
            return Integer.parseInt(areaCode);
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * 切换填写类型：使用邮箱或者手机
     */
    private void toggleMode() {
        // Flips first, then builds the layout for the new value. In reset mode an unbound target
        // channel flips the value back and returns, leaving the views unchanged.
        phoneMode = !phoneMode;
        if (phoneMode) {
            if (mode == MODE_FORGET) {
                // 找回密码页面
                tvTip.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);
            } else {
                // 重置密码页面
                phoneValue = SdkUserInfo.getInstance().getBindPhone();
                // Reset mode can switch to phone only when a phone is bound; otherwise the tip
                // toast shows and email mode stays.
                if (TextUtils.isEmpty(phoneValue)) {
                    CustomLog.Toast(mCtx, R.string.vsdk_forget_pass_phone_unbind_tip);
                    phoneMode = !phoneMode;
                    return;
                }
                tvTip.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);
                tvAccount.setText(phoneValue);
                tvAccountType.setText(R.string.vsdk_user_change_phone_head);
            }
            // tvWay always offers the other channel, so in phone mode it reads as email recovery.
            tvWay.setText(mGameAct.getResources().getText(R.string.vsdk_label_email_find_pwd));
        } else {
            if (mode == MODE_FORGET) {
                // 找回密码页面
                tvTip.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);
            } else {
                // 重置密码页面
                emailValue = SdkUserInfo.getInstance().getBindMail();
                if (TextUtils.isEmpty(emailValue)) {
                    CustomLog.Toast(mCtx, R.string.vsdk_forget_pass_email_unbind_tip);
                    phoneMode = !phoneMode;
                    return;
                }
                tvTip.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);
                tvAccount.setText(emailValue);
                tvAccountType.setText(R.string.vsdk_user_change_mail_head);
            }
            tvWay.setText(mGameAct.getResources().getText(R.string.vsdk_label_phone_find_pwd));
        }
    }


    // 验证码倒计时
    private final Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is used. Each tick shows the current value and then decrements, so
            // starting from 60 the button shows 60S down to 1S and re-enables on the next tick.
            if (msg.what == 1) {
                if (secondsLeft > 0) {
                    btnGetMsg.setText("" + secondsLeft + "S");
                    btnGetMsg.setEnabled(false);
                    btnGetMsg.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
                    // The decrement comes after the display, so secondsLeft is 0 by the time the
                    // branch below runs.
                    secondsLeft--;
                    // Reschedules itself every 1000 ms; removeCallbacksAndMessages(null) is what
                    // stops the chain.
                    timerHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    try {
                        if (timerHandler != null) {
                            timerHandler.removeCallbacksAndMessages(null);
                        }
                        btnGetMsg.setText(R.string.vsdk_btn_sendcode);
                        btnGetMsg.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
                        btnGetMsg.setEnabled(true);
                        // Back to 60, the idle value that lets sendCode start a new countdown.
                        secondsLeft = 60;
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    /**
     * Cancels presenter task 1 when the loading dialog is cancelled.
     */
    @Override
    protected void onLoadingDialogCancel() {
        presenter.cancelTask(1);
    }


    /**
     * Only stores the value; views change at the next restoreState or toggleMode call, which read
     * mode again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * Returns false and shows a toast when StringUtil rejects the address.
     */
    private boolean checkEmailFormat(String email) {

        // 格式校验
        if (!StringUtil.isEmail(email)) {
            CustomLog.Toast(this.mGameAct, R.string.vsdk_login_email_format_error);
            return false;
        }

        return true;
    }

    /**
     * Returns "phone" for a digits-only trimmed value; otherwise toasts and returns null. phone
     * must not be null, since trim is called on it.
     */
    private String validatePhoneType(String phone) {
        String type;

        if (StringUtil.isDigitsOnly(phone.trim())) {
            type = "phone";
        } else {
            CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
            return null;
        }
        return type;
    }


}
