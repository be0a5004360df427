/*
 * Shows the sign-up form that binds an email and password to the current user token inside a
 * LoginDialog, and reports the outcome through that dialog. initPresenter attaches a LoginPresent,
 * and initView wires the widgets. A sign-up tap validates the input, checks the terms box and
 * calls doSignUpBinding; the presenter then answers through onPresentSuccess or onPresentError.
 * saveState, onFocusChanged and restoreState carry the entered text and the last focused field
 * across a rebuild.
 */
package app.account.ui;

import com.tj.sdk.core.data.SdkError;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialog2.LoginDialog;
import app.floatball.EditInputView;
import app.floatball.TermsCheckView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.component.present.LoginPresent;
import com.tj.sdk.core.data.entity.LoginUserEntity;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class SignUpBindingLayout extends BaseLayout implements TermsCheckView.PrivacyListener, EditInputView.FocusChangeListener {

    private Activity activity;
    private TextView loginTextView;
    private EditInputView usernameInput,passwordInput;
    private Button signUpButton;
    private TermsCheckView termsView;
    private TextView backToGameView;
    private LoginDialog dialog;
    private LoginPresent loginPresenter;
    private String savedUsername;
    private String savedPassword;
    /**
     * Holds "username" or "pwd". It stays null until a field gains focus and is not cleared when
     * focus is lost.
     */
    private String focusedField;
    /**
     * When true, a successful sign-up only returns the token to the dialog and closes it. When
     * false, the full response goes to onLoginResponse.
     */
    private boolean tokenOnly;

    public SignUpBindingLayout(LoginDialog dialog, Activity act, boolean tokenOnly) {
        super(act);
        this.dialog = dialog;
        activity = act;
        this.tokenOnly = tokenOnly;
    }

    /**
     * The presenter is created only once and reused, but it is attached again on every call.
     */
    @Override
    protected void initPresenter() {
        if(loginPresenter == null)
            loginPresenter = new LoginPresent(mCtx, false);

        loginPresenter.attachView(this);
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.tjsdk_layout_signupbinding);

        loginTextView = (TextView) dialog.findViewById(R.id.layout_signupbinding_login_tv);
        usernameInput = (EditInputView) dialog.findViewById(R.id.layout_signupbinding_username_eiv);
        passwordInput = (EditInputView) dialog.findViewById(R.id.layout_signupbinding_pwd_eiv);
        signUpButton = (Button) dialog.findViewById(R.id.layout_signupbinding_signup_btn);
        termsView = (TermsCheckView) dialog.findViewById(R.id.layout_signupbinding_term_tsv);
        backToGameView = (TextView) dialog.findViewById(R.id.layout_signupbinding_backtogame_tv);

        loginTextView.setOnClickListener(this);
        usernameInput.setOnEtFocusChangeListener(this);
        passwordInput.setOnEtFocusChangeListener(this);
        signUpButton.setOnClickListener(this);
        signUpButton.setOnTouchListener(this);
        termsView.setOnTvClickListener(this);
        backToGameView.setOnClickListener(this);

        loginTextView.setText(R.string.vsdk_login_tv_title);
        dialog.initTextViewText(R.id.layout_signupbinding_register_tv,R.string.vsdk_register_tv_title);

        usernameInput.setInputHint(mCtx.getString(R.string.vsdk_user_mail_et_hint));
        passwordInput.setInputHint(mCtx.getString(R.string.vsdk_password_et_hint));
        signUpButton.setText(R.string.vsdk_signupbinding_button_content);
        signUpButton.setTextColor(SelectorUtils.getColorSelector(activity,R.color.vsdk_white,R.color.vsdk_theme_main_pressed));
        backToGameView.setText(R.string.vsdk_binding_tv_back);
        backToGameView.setTextColor(SelectorUtils.getColorSelector(activity,R.color.vsdk_termservice_begin_color,R.color.vsdk_termservice_begin_pressed_color));

        // Runs last because restoreState writes into the widgets looked up above.
        restoreState();
    }

    @Override
    public void onClick(View v) {
        if(loginTextView == v){
            // the login link has no action here
        }
        else if(signUpButton == v){
            submitSignUp();
        }
        else if(backToGameView == v){
            // Waits 300 ms, then reports success with code 0 and an empty string. Leaving through
            // this link makes no presenter call, so no binding request is sent.
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            dialog.notifySuccess(0,"");
            dialog.dismiss();
        }
    }

    /**
     * Cancels the presenter task with request code 1 when the loading dialog is cancelled.
     */
    @Override
    protected void onLoadingDialogCancel() {
        loginPresenter.cancelTask(1);
    }

    /**
     * A null response gets a generic network toast, a cancelled task only a log line, and any
     * other error shows its own message.
     */
    @Override
    public void onPresentError(int requestCode, ErrorInfo info) {
        if (SdkError.FLAG_RESPONSE_NULL == info.getState()) {
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);
        } else if (SdkError.FLAG_TASK_CANCEL == info.getState()) {
            BlackLog.showLogE("user cancel the task");
        } else {
            CustomLog.Toast(mCtx, info.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
        BlackLog.showLogD("register successfully, so dismiss the dialog");
        // Detaches from the presenter before the dialog is notified or dismissed.
        loginPresenter.detachView(this);
        // The cast expects every success here to carry a LoginUserResponse, the response type this
        // layout reads its token from.
        LoginUserEntity.LoginUserResponse resp = (LoginUserEntity.LoginUserResponse)response;

        if(tokenOnly){
            dialog.notifySuccess(1,resp.getToken());
            dialog.dismiss();
        }
        else{
            // This branch does not dismiss the dialog; it passes the whole response to the dialog
            // instead.
            dialog.onLoginResponse(resp);
        }
    }

    @Override
    protected void saveState() {
        savedUsername = usernameInput.getInputText();
        savedPassword = passwordInput.getInputText();
    }

    @Override
    public void onTvClick(View v) {
        dialog.openUserServiceTermDialog(termsView);
    }

    @Override
    protected void restoreState() {
        // The username is restored only when something was saved. The password is always
        // overwritten, with an empty string when nothing was saved.
        if (!TextUtils.isEmpty(savedUsername))
            usernameInput.setInputText(savedUsername);

        if (!TextUtils.isEmpty(savedPassword))
            passwordInput.setInputText(savedPassword);
        else
            passwordInput.setInputText("");

        // Focus goes to the password only if it was the last field focused. On first display
        // focusedField is null, so the username gets focus.
        if ("pwd".equals(focusedField))
            passwordInput.requestInputFocus();
        else
            usernameInput.requestInputFocus();
    }

    private void submitSignUp() {
        String username = usernameInput.getInputText();
        String pwd = passwordInput.getInputText();

        // Each check shows its own error toast. The terms check runs only after both fields pass,
        // so at most one toast appears per tap.
        if (validateInput(username, pwd)) {
            if(!termsView.isChecked()){
                CustomLog.Toast(mCtx,R.string.vsdk_read_accepted_terms);
                return;
            }

            // Binds the entered credentials to the current user token from SdkUserInfo. The
            // outcome arrives later through the presenter callbacks.
            loginPresenter.doSignUpBinding(username, pwd, SdkUserInfo.getInstance().getUserToken());
        }
    }

    private boolean validateInput(String username, String pwd) {
        // && stops at a failed email check, so a bad email skips the password check and its toast.
        return isEmailValid(username) && isPasswordValid(pwd);
    }

    private boolean isEmailValid(String email) {
        boolean ret = true;
        // The email is checked after trimming surrounding spaces.
        if (!StringUtil.isEmail(email.trim())) {
            ret = false;
            CustomLog.Toast(mCtx, R.string.vsdk_login_email_format_error);
        }
        return ret;
    }

    private boolean isPasswordValid(String pwd) {
        boolean ret = true;
        if (!StringUtil.isLengthBetweenSixAndSixteen(pwd.trim())) {
            ret = false;
            CustomLog.Toast(mCtx, R.string.vsdk_login_password_format_error);
        }
        return ret;
    }

    @Override
    public void onFocusChanged(View v, boolean hasFocus) {
        if(usernameInput == v){
            if(hasFocus)
                focusedField = "username";
        }
        else if(passwordInput == v){
            if(hasFocus)
                focusedField = "pwd";
        }
    }
}
