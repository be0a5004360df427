/*
 * Builds the phone sign-up screen inside a LoginDialog. The user picks an area code, types a
 * number, asks for an SMS code, then submits the number, the code and an SMS token to the login
 * presenter. requestVerCode stores the composed "areaCode#prefix+number" string in requestedPhone
 * and posts it, and its callback keeps the returned token in LaunchState.phoneSmsToken.
 * submitRegister proceeds only when the current input composes to that same string. A 60-second
 * resend countdown runs on a Handler that ticks once per second, using the static sendCountdown
 * and a last-send time kept in shared preferences so a reopened layout resumes the countdown.
 */
package app.account.ui;

import com.tj.sdk.core.data.SdkError;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.component.present.LoginPresent;
import com.tj.sdk.core.config.AreaCodeUtil;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.control.SharedPreferencesControl;
import com.tj.sdk.core.data.entity.AuthAccountEntity;
import com.tj.sdk.core.data.entity.LoginUserEntity;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import app.dialog2.LoginDialog;
import app.dialog2.PromptDialog;
import app.floatball.EditInputView;
import app.floatball.TermsCheckView;

/**
 * Layout for registering an account by phone number and SMS verification code.
 */

public class PhoneRegisterLayout extends BaseLayout implements TermsCheckView.PrivacyListener, EditInputView.DropStateListener, EditInputView.FocusChangeListener {
    private String pendingCode;
    private String pendingEmail;
    private String requestedPhone;
    /**
     * Static, so its value outlives this instance; 60 means idle with the send button enabled, and
     * any lower value means a countdown is in progress.
     */
    private static int sendCountdown = 60;
    private TermsCheckView termsView;
    private Button sendCodeButton, signUpButton;
    private TextView registerLoginTextView, loginTextView;
    private EditInputView phoneInput, verCodeInput;
    private LoginDialog     dialog;
    private Activity        activity;
    private LoginPresent loginPresent;

    /**
     * The dialog supplies the content view and view lookup; the activity is used for shared
     * preferences and color selectors.
     */
    public PhoneRegisterLayout(LoginDialog dialog, Activity activity) {
        super(activity);
        this.dialog	    = dialog;
        this.activity 	= activity;
    }

    @Override
    protected void initPresenter() {
        // The presenter is created once and reused if this runs again, but it is attached to this
        // layout every time.
        if(loginPresent == null){
            loginPresent = new LoginPresent(mCtx);
        }
        loginPresent.attachView(this);
    }

    @Override
    protected void initView() {
        // setContentView replaces the dialog's content, so every findViewById below has to come
        // after it.
        dialog.setContentView(R.layout.tjsdk_layout_register);
        registerLoginTextView  = dialog.findViewById(R.id.layout_register_login_tv);
        phoneInput  = dialog.findViewById(R.id.layout_register_phone_eiv);
        phoneInput.setOnEtDropListener(this);
        phoneInput.setBaseDialog(dialog);
        phoneInput.setInputHint(mGameAct.getString(R.string.vsdk_phone_et_hint));
        phoneInput.setEtAreaCodeVisibility(View.VISIBLE);
        phoneInput.setEtAreaCodeDropIvVisibility(View.VISIBLE);
        phoneInput.setEtAreaCodeOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.create(mGameAct).showCountryCodeSelect(phoneInput).show();
            }
        });//显示区号 箭头 点击事件
        // The first entry of countryCodeArray becomes the default: the tag holds the country code
        // and the text shows its dial code with a leading "+". When the array is null, the area
        // code views keep their layout defaults.
        if (LaunchState.countryCodeArray != null) {//取出CodeArray的第一个国家区号作为默认
            TextView et_area_code_tv = phoneInput.getEtAreaCodeTv();
            et_area_code_tv.setText("+" + AreaCodeUtil.getDialCode(LaunchState.countryCodeArray[0]));
            et_area_code_tv.setTag(LaunchState.countryCodeArray[0]);
            // In Korea mode the selector is hidden, the prefix "010" is shown, and KR is forced.
            // The prefix becomes part of the composed phone string, so an area code value of "+82"
            // and a number "12345678" give "82#01012345678".
            if(mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())){
                phoneInput.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                phoneInput.setEtAreaCodePrefixValue("010");
                phoneInput.setEtAreaCodeVisibility(View.GONE);
                et_area_code_tv.setText("+" + AreaCodeUtil.getDialCode("KR"));
                et_area_code_tv.setTag("KR");
            }
        }
        verCodeInput 	= dialog.findViewById(R.id.layout_register_vercode_eiv);
        sendCodeButton 	= dialog.findViewById(R.id.layout_register_sendcode_btn);
        sendCodeButton.setOnClickListener(this);
        sendCodeButton.setOnTouchListener(this);
        signUpButton    = dialog.findViewById(R.id.layout_register_signup_btn);
        termsView = dialog.findViewById(R.id.layout_register_term_tsv);
        registerLoginTextView.setTextColor(SelectorUtils.getColorSelector(activity,R.color.vsdk_gray_text,R.color.vsdk_orange_text));
        registerLoginTextView.setOnClickListener(this);
        signUpButton.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_white, R.color.vsdk_white));
        signUpButton.setOnClickListener(this);
        signUpButton.setOnTouchListener(this);
        termsView.setOnTvClickListener(this);
        termsView.setOnPrivacyListener(view -> onPrivacyClick(view));
        registerLoginTextView.setText(R.string.vsdk_login_phone_tv_title);
        dialog.initTextViewText(R.id.layout_register_register_tv, R.string.vsdk_register_phone_tv_title);
        phoneInput.setInputHint(mCtx.getString(R.string.vsdk_phone_et_hint));
        verCodeInput.setInputHint(mCtx.getString(R.string.vsdk_vercode_et_hint));
        signUpButton.setText(R.string.vsdk_enter_button_content);
        loginTextView = dialog.findViewById(R.id.layout_login_tv);
        loginTextView.setOnTouchListener(this);
        loginTextView.setOnClickListener(this);
        // Must run last, because restoreState writes to sendCodeButton, which is only assigned
        // above.
        restoreState();
    }

    @Override
    public void onClick(View view){
        // Both login links leave registration the same way.
        if(registerLoginTextView == view || view == loginTextView) {
            cancelRegister();
        } else if(signUpButton == view){
            submitRegister();
        }else if (view == sendCodeButton) {
            requestVerCode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the handler stops touching this layout's views. The static
        // countdown keeps its value, and restoreState recomputes it from preferences.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancels presenter task 1 when the loading dialog is dismissed. An error whose state is
        // FLAG_TASK_CANCEL is only logged below, with no toast.
        loginPresent.cancelTask(1);
    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo error) {
        if (SdkError.FLAG_RESPONSE_NULL == error.getState()) {
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);

        } else if (SdkError.FLAG_TASK_CANCEL == error.getState()) {
            BlackLog.showLogE("user cancel the task");

        } else {
            CustomLog.Toast(mCtx, error.getMsg());

        }

    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
        BlackLog.showLogD("register successfully, so dismiss the dialog");
        // Detaches first so the presenter stops calling back into this layout. The cast expects
        // the response to be a LoginUserResponse.
        loginPresent.detachView(this);
        dialog.onLoginResponse((LoginUserEntity.LoginUserResponse) response);

    }


    @Override
    protected void restoreState() {
        // Times are stored in seconds; 0 is returned when no send has been recorded.
        long lastSendTime = SharedPreferencesControl.getLong(activity, "LastPhoneSendSmsTime", 0);
        Long curTime = System.currentTimeMillis() / 1000;
        // Resumes only when 0 to 60 seconds have passed. Example: last send 1000, now 1025 gives
        // 25 elapsed, so the countdown is 35. A zero, negative or 60+ gap leaves sendCountdown
        // unchanged.
        if (0 < curTime - lastSendTime && curTime - lastSendTime < 60) {
            // resume the countdown left over from the last send
            int newTime = (int) (60 - (curTime - lastSendTime));
            sendCountdown = newTime;
        }
        BlackLog.showLogI("BT =  mTime = " + sendCountdown);
        // Any value below 60, whether from preferences or already left in the static field, shows
        // the grey disabled button and starts ticking.
        if (sendCountdown < 60) {
            sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all); // gray bg.
            sendCodeButton.setText(sendCountdown + "S");
            sendCodeButton.setEnabled(false);
            countdownHandler.sendEmptyMessage(1);
        } else {
            sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_login_btn);
            sendCodeButton.setText(mGameAct.getString(R.string.vsdk_btn_sendcode));
            sendCodeButton.setEnabled(true);
        }
    }
    
    @Override
    protected void saveState() {
        // do nothing here
    }


    private void submitRegister(){
        String phone = phoneInput.getInputText();
        String verCode = verCodeInput.getInputText();
        // Validation order: number format, then that a code was requested, then that the number
        // still matches, then code and terms.
        if(TextUtils.isEmpty(phone) || !StringUtil.isDigitsOnly(phone)){
            CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
            return;
        }
        // Rebuilt in the same format as requestVerCode, so changing the area code, prefix or
        // number after sending blocks submission.
        String countryEntity  = getAreaCode()+ "#" + phoneInput.getEtAreaCodePrefixValue() + phone;
        if (TextUtils.isEmpty(requestedPhone)) {
            CustomLog.Toast(mCtx,R.string.vsdk_vercode_email_not_obtain);
            return ;
        }
        if (!requestedPhone.equals(countryEntity)) {
            CustomLog.Toast(mCtx,R.string.vsdk_vercode_phone_inconsistent);
            return;
        }
        // The click event is reported before the code and terms checks, so it fires even when
        // those checks stop the submit with a toast.
        LogReportControl.reportLoginClickEvent(mGameAct,"phone_sms", 1, phone, null);
        // The token from LaunchState is passed as stored, which is null if the last send failed.
        if(TextUtils.isEmpty(verCode)){
            CustomLog.Toast(mCtx,R.string.vsdk_first_get_vercode);
        }else if(termsView.isChecked()){
            // do submit
            loginPresent.doPhoneRegister(requestedPhone, verCode, LaunchState.phoneSmsToken);
        }else{
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * Each message 1 shows the current value, decrements it and schedules the next tick after 1000
     * ms. Starting from 60, the button shows 60S at 0 s and 1S at 59 s. At 60 s the value is 0, so
     * the button is restored and the countdown reset to 60.
     */
    private final Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (sendCountdown > 0) {
                    sendCodeButton.setText(sendCountdown + "S");
                    sendCountdown--;
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    try {
                        sendCodeButton.setText(R.string.vsdk_btn_sendcode);
                        sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_login_btn);
                        sendCodeButton.setEnabled(true);
                        sendCountdown = 60;
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * requestedPhone is set before the request, so it holds the last number asked for even if the
     * send fails.
     */
    private void requestVerCode(){
        String phone = phoneInput.getInputText();
        if(TextUtils.isEmpty(phone) || !StringUtil.isDigitsOnly(phone)){
            CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
            return;
        }

        String countryEntity  = getAreaCode()+ "#" + phoneInput.getEtAreaCodePrefixValue() + phoneInput.getInputText();
        this.requestedPhone = countryEntity;

        BaseEntity.Request request = new AuthAccountEntity.SendPhoneVerCodeRegisterRequest(
                mCtx, countryEntity);
        // Posts with a loading view; the result arrives in sendVerCodeCallback.
        RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, sendVerCodeCallback);
        sendCodeButton.setEnabled(false);
        sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all); // gray bg.
        // A new countdown and send time are recorded only when idle. During a running countdown
        // the button is just disabled again, and the existing ticks continue.
        if(sendCountdown == 60) {
            countdownHandler.sendEmptyMessage(1);
            SharedPreferencesControl.putLong(activity,"LastPhoneSendSmsTime", System.currentTimeMillis() / 1000);
        }
    }

    private final ISDK.Callback<String> sendVerCodeCallback = new ISDK.Callback<String>() {

        @Override
        public void onSuccess(String data) {
            BlackLog.showLogD("sendVerCodeCallback -> data received");
            AuthAccountEntity.PhoneRegisterVerCodeResponse response = new AuthAccountEntity.PhoneRegisterVerCodeResponse(data);
            // On success the token is kept for submitRegister. On failure it is set to null, so a
            // token from an earlier send is not submitted with this number.
            if (response.isSuccess()) { // success
                LaunchState.phoneSmsToken = response.getToken();
                CustomLog.Toast(mGameAct,R.string.vsdk_vercode_send_success);
            } else { // failure
                LaunchState.phoneSmsToken = null;
                CustomLog.Toast(mCtx, response.getErrorMsg());
            }
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            // A null errorInfo is ignored without a toast.
            if(errorInfo != null) {
                CustomLog.Toast(mGameAct, errorInfo.toString());
            }
        }

        @Override
        public void onCancel() {
            //when http post is canceled, do nothing
        }
    };

    private void cancelRegister(){
        // Stops ticks before leaving. sendCountdown keeps its value for the next time this screen
        // opens.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        loginPresent.detachView(this);
        saveState();
        dialog.showAccountLayout();
    }
    /**
     * Trims the value and removes every "+", so "+82 " becomes "82". Any exception, such as a null
     * value, yields an empty string.
     */
    private String getAreaCode() {
        String result = "";
        try{
            result = phoneInput.getEtAreaCodeValue().trim().replaceAll("\\+", "");
        } catch(Exception e) {

        }
        return result;
    }

    /**
     * Returns true only for a trimmed, digits-only string; otherwise it shows the email format
     * toast and returns false.
     */
    private boolean isValidEmail(String email){
        if (StringUtil.isDigitsOnly(email.trim())) {
            return true;
        } else {
            CustomLog.Toast(mCtx,R.string.vsdk_login_email_format_error);
            return false;
        }
    }

    /**
     * Opens the privacy policy dialog, passing termsView to it.
     */
    private void onPrivacyClick(View v) {
        dialog.openPrivacyPolicyDialog(termsView);
    }

    @Override
    public void onTvClick(View v) {
        // A tap on the terms text opens the user service terms dialog, passing termsView to it.
        dialog.openUserServiceTermDialog(termsView);
    }

    /**
     * Required by FocusChangeListener; no action is taken.
     */
    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
    }

    /**
     * phoneInput registers this layout as its drop listener, but drop changes trigger no action
     * here.
     */
    @Override
    public void onDropStateChanged(View view, boolean hasFocus) {
    }
}
