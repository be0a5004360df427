/*
 * Runs the login flow inside one dialog by swapping account, password, phone-register,
 * bind-center, feedback, take-over and quick-login views, and reports the outcome to an
 * ISDK.Callback<String>. setCallback or openAccountLogin stores the callback and lets initLayout
 * pick the first view. onLoginResponse then either shows a QuickLoginView result or finishes
 * through notifySuccess and dismiss. The token field carries a login token between steps and is
 * cleared after each reported outcome. onHide and onReShow share shouldReshow so that only a
 * dialog visible when hidden comes back.
 */
package app.dialog2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;

import app.account.ui.BindCenterLayout;
import app.account.ui.FeedbackLayout;
import app.account.ui.LogInfoLayout;
import app.account.ui.LoginLayout2;
import app.account.ui.PhoneRegisterLayout;
import app.account.ui.QuickLoginView;
import app.account.ui.SelectBindingLayout;
import app.account.ui.SignUpBindingLayout;
import app.account.ui.TakeOverAccountLayout;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.runtime.SoftKeyboardUtils;
import com.tj.sdk.core.base.BaseDialog;
import com.tj.sdk.core.config.ApiUrls;
import com.tj.sdk.core.control.BulletinControl;
import com.tj.sdk.core.control.DialogControl;
import com.tj.sdk.core.control.ExitGameControl;
import com.tj.sdk.core.control.FloatBallControl;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.control.LoginControl;
import com.tj.sdk.core.control.SharedPreferencesControl;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.entity.LoginUserEntity;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

public class LoginDialog extends BaseDialog {
    /**
     * Modes for notifySuccess. RESULT_TOKEN (0) reports the stored token field, and any other
     * value, such as RESULT_DIRECT, reports the string passed in.
     */
    public static final int RESULT_DIRECT = 1;
    public static final int RESULT_TOKEN = 0;
    private LoginLayout2 accountLayout;
    /**
     * Set only by openAccountLogin. When true, initLayout skips the auto-login checks and opens
     * the account view.
     */
    private boolean accountRequested = false;
    private ISDK.Callback<String> callback;
    private FeedbackLayout feedbackLayout;
    private PhoneRegisterLayout phoneRegisterLayout;
    /**
     * Empty means no token. onLoginResponse, applyTokenAndReset and setTokenAndShowPassword fill
     * it, and notifySuccess resets it to empty when a callback is set.
     */
    private String token = "";
    private BindCenterLayout bindCenterLayout;
    private SelectBindingLayout passwordLayout;
    private QuickLoginView loginResultLayout;
    /**
     * True means onReShow has nothing to restore. onHide sets it to false only when it hides a
     * visible dialog.
     */
    private boolean shouldReshow = true;

    private LoginDialog(Activity activity) {
        super(activity);
        that = this;
        setCanceledOnTouchOutside(false);
    }

    public static LoginDialog createDialog(Activity activity) {
        return new LoginDialog(activity);
    }

    public LoginDialog openAccountLogin(ISDK.Callback<String> callback) {
        this.accountRequested = true;
        return setCallback(callback);
    }
    public LoginDialog loginWithPassword(ISDK.Callback<String> callback) {
        this.callback = callback;
        // showPasswordLayout must run first because it creates passwordLayout, which hideSwitch is
        // then called on. Unlike setCallback, this path skips initLayout.
        showPasswordLayout();
        this.passwordLayout.hideSwitch();
        return this;
    }

    public void showAccountLayout() {
        // Account, phone-register, password, bind-center and feedback views are cached in fields
        // and re-initialised on later calls. Log-info, sign-up, take-over and quick-login views
        // are built anew each time.
        if (this.accountLayout == null) {
            this.accountLayout = new LoginLayout2(this, this.superActivity);
        }
        this.accountLayout.init(this);
    }
    public void showPhoneRegisterLayout() {
        if (this.phoneRegisterLayout == null) {
            this.phoneRegisterLayout = new PhoneRegisterLayout(this, this.superActivity);
        }
        this.phoneRegisterLayout.init(this);
    }
    public void showPasswordLayout() {
        SelectBindingLayout selectBindingLayout = this.passwordLayout;
        if (selectBindingLayout == null) {
            selectBindingLayout = new SelectBindingLayout(this, this.superActivity);
            this.passwordLayout = selectBindingLayout;
        }
        selectBindingLayout.init(this);
    }
    public void showQuickLogin() {
        showQuickLayout(false);
    }
    public void showBindCenterLayout() {
        BindCenterLayout bindCenterLayout = this.bindCenterLayout;
        if (bindCenterLayout == null) {
            bindCenterLayout = new BindCenterLayout(this, this.superActivity);
            this.bindCenterLayout = bindCenterLayout;
        }
        bindCenterLayout.init(this);
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    protected void initLayout() {
        // Checks run in priority order: an explicit account request, then the auto-login check
        // with 4, then the plain auto-login check, and finally the account view. The two
        // auto-login cases differ only in the flag passed to startAutoLogin.
        if (this.accountRequested) {
            showAccountLayout();
        } else if (LoginControl.isAutoLogin(this.superActivity, 4)) {
            startAutoLogin(true);
        } else if (LoginControl.isAutoLogin(this.superActivity)) {
            startAutoLogin(false);
        } else {
            showAccountLayout();
        }
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public void onBackPressed() {
        // When the flag is off, nothing happens and super.onBackPressed is not called, so the back
        // key never closes this dialog.
        if (GameConfig.getLoginOpenQuitUiControl()) {
            // The login dialog stays hidden while the exit prompt is up. Cancel and return-to-game
            // show it again, while exit ends the process with System.exit(0).
            hide();
            ExitGameControl.exitGameDialogPopUp(this.superActivity, new ISDK.ExitGameCallback() {

                @Override // com.welnemex.sdk.frame.ISDK.ExitGameCallback
                public void onCancel() {
                    BlackLog.showLogI("loginDialog -> onCancel");
                    LoginDialog.this.show();
                }

                @Override // com.welnemex.sdk.frame.ISDK.ExitGameCallback
                public void onExitGame() {
                    BlackLog.showLogI("loginDialog -> onExitGame");
                    System.exit(0);
                }

                @Override // com.welnemex.sdk.frame.ISDK.ExitGameCallback
                public void onReturnGame(boolean z) {
                    BlackLog.showLogI("loginDialog -> onReturnGame");
                    LoginDialog.this.show();
                }
            });
        }
    }

    @Override
    public void onFeedbackBack(boolean z) {
        super.onFeedbackBack(z);
        // A true argument drops the cached feedback view so the next showFeedback builds a new
        // one. Either way, the account view is shown again.
        if (z) {
            this.feedbackLayout = null;
        }
        showAccountLayout();
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public void onHide() {
        super.onHide();
        // For example, if the dialog is hidden while on screen, shouldReshow becomes false and the
        // next onReShow shows it again. If it was already off screen, shouldReshow stays true and
        // onReShow does nothing.
        if (isShowing()) {
            this.shouldReshow = false;
            hide();
            return;
        }
        this.shouldReshow = true;
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public void onReShow() {
        super.onReShow();
        if (!this.shouldReshow) {
            show();
            // Restarts the loading animation only when a QuickLoginView exists and the account
            // view was never created, as after an auto-login start.
            if (this.accountLayout == null) {
                QuickLoginView quickLoginView = this.loginResultLayout;
                if (quickLoginView != null) {
                    quickLoginView.startLoadingAnimation();
                }
            }
            this.shouldReshow = true;
        }
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Window window = getWindow();
        // Action 1 is MotionEvent.ACTION_UP, so each finger lift on the dialog hides the soft
        // keyboard and system UI before normal handling.
        if (window != null && 1 == motionEvent.getAction()) {
            SoftKeyboardUtils.hideFromDecorView(this.superActivity, window);
            DialogControl.hideSystemUi(window);
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override // com.tj.sdk.core.base.BaseDialog
    public void show() {
        super.show();
        // Runs on every show, including re-shows from onReShow and from the exit prompt callbacks,
        // so each one reports activity.
        LogReportControl.reportActive(this.superActivity);
    }


    public LoginDialog setCallback(ISDK.Callback<String> callback) {
        this.callback = callback;
        initLayout();
        return this;
    }

    public LoginDialog runAction(String action, String token, ISDK.Callback<String> callback) {
        handleAction(action, token, callback);
        return this;
    }

    public void handleAction(String action, String token, ISDK.Callback<String> callback) {
        // 65535 stays as the marker for an unmatched action. action must be non-null because
        // hashCode is called on it, and each hash match is confirmed with equals.
        char actionType = 65535;
        int hashCode = action.hashCode();
        if (hashCode != -1184795739) {
            if (hashCode != -690213213) {
                if (hashCode == 3529469 && action.equals("show")) {
                    actionType = 1;
                }
            } else if (action.equals("register")) {
                actionType = 2;
            }
        } else if (action.equals("import")) {
            actionType = 0;
        }
        // Dispatch works as follows: "import" (0) passes the callback to the take-over view, and
        // "show" (1) passes the token. "register" (2) or any unmatched action uses the plain
        // constructor. The dialog's own callback field is not touched.
        if (actionType != 0) {
            if (actionType != 1) {
                new TakeOverAccountLayout(this, this.superActivity).init(this);
            } else {
                new TakeOverAccountLayout(this, this.superActivity, token).init(this);
            }
        } else {
            new TakeOverAccountLayout(this, this.superActivity, callback).init(this);
        }
    }

    public void applyTokenAndReset(String str) {
        // An empty argument keeps the previous token rather than clearing it.
        // setTokenAndShowPassword follows the same rule.
        if (!TextUtils.isEmpty(str)) {
            this.token = str;
        }
        showBindCenterLayout();
    }
    public void showLogInfoLayout() {
        LogInfoLayout logInfoLayout = new LogInfoLayout(this, this.superActivity);
        logInfoLayout.init(this);
    }
    public void showQuickLayout(boolean z) {
        SignUpBindingLayout signUpBindingLayout = new SignUpBindingLayout(this, this.superActivity, z);
        signUpBindingLayout.init(this);
    }
    public void showFeedback() {
        if (this.feedbackLayout == null) {
            this.feedbackLayout = new FeedbackLayout(this, this.superActivity);
        }
        this.feedbackLayout.init(this);
    }
    public void startAutoLogin(boolean z) {
        // Auto-login passes a null response, so the result view is created without login data.
        showLoginResult(null, z);
    }
    public void showLoginResult(LoginUserEntity.LoginUserResponse loginUserResponse, boolean z) {
        this.loginResultLayout = new QuickLoginView(this, this.superActivity, loginUserResponse, z);
        this.loginResultLayout.init(this);
    }

    public void setTokenAndShowPassword(String str) {
        if (!TextUtils.isEmpty(str)) {
            this.token = str;
        }
        showPasswordLayout();
    }

    public void onLoginResponse(LoginUserEntity.LoginUserResponse loginUserResponse) {
        if (this.callback != null) {
            // Stored before branching, so notifySuccess with RESULT_TOKEN can report it until an
            // outcome clears it.
            this.token = loginUserResponse.getToken();
            if (loginUserResponse.getUserType() == 4) {
                // Each key is read before it is overwritten, so str and str2 hold the values saved
                // by the previous login of this type, with the current id and URL as defaults.
                String str = SharedPreferencesControl.getString(this.superActivity, "GuestUserId", loginUserResponse.getUserId());
                SharedPreferencesControl.putString(this.superActivity, "GuestUserId", loginUserResponse.getUserId());
                String str2 = SharedPreferencesControl.getString(this.superActivity, "GuestApiUrl", ApiUrls.getThirdLoginUrl());
                SharedPreferencesControl.putString(this.superActivity, "GuestApiUrl", ApiUrls.getThirdLoginUrl());
                // An empty previous id reports success at once and dismisses, and the same id
                // shows the result view with true. A changed id shows the result view with false
                // plus an already-bound prompt when the saved URL matches the current third-login
                // URL, and with true otherwise.
                if (TextUtils.isEmpty(str)) {
                    notifySuccess(1, loginUserResponse.getToken());
                    dismiss();
                } else if (str.equals(loginUserResponse.getUserId())) {
                    showLoginResult(loginUserResponse, true);
                } else {
                    BlackLog.showLogI("UserId 已更改 old = " + str + " new = " + loginUserResponse.getUserId());
                    if (str2.equals(ApiUrls.getThirdLoginUrl())) {
                        showLoginResult(loginUserResponse, false);
                        PromptDialog.create(this.superActivity).showAction("already_binding_account").show();
                        return;
                    }
                    showLoginResult(loginUserResponse, true);
                }
            } else if (loginUserResponse.getUserType() == 1) {
                BlackLog.showLogI("!!mNickname = " + loginUserResponse.getNickName());
                showLoginResult(loginUserResponse, false);
            } else if (loginUserResponse.getUserType() == 2 || loginUserResponse.getUserType() == 3 || loginUserResponse.getUserType() == 5 || loginUserResponse.getUserType() == 9 || loginUserResponse.getUserType() == 11 || loginUserResponse.getUserType() == 6 || loginUserResponse.getUserType() == 12 || loginUserResponse.getUserType() == 7) {
                BlackLog.showLogE("!!Third mNickname = " + loginUserResponse.getNickName());
                showLoginResult(loginUserResponse, false);
            } else {
                notifySuccess(1, loginUserResponse.getToken());
                dismiss();
            }
        } else {
            // With no callback, notifySuccess does nothing, so this path only dismisses the
            // dialog.
            notifySuccess(1, loginUserResponse.getToken());
            dismiss();
        }
    }

    public void notifyError(ErrorInfo errorInfo) {
        ISDK.Callback<String> currentCallback = this.callback;
        // Forwards only when a callback is set and does not dismiss the dialog. notifyCancel
        // follows the same rule.
        if (currentCallback != null) {
            currentCallback.onError(errorInfo);
        }
    }

    public void notifyCancel() {
        ISDK.Callback<String> currentCallback = this.callback;
        if (currentCallback != null) {
            currentCallback.onCancel();
        }
    }

    public void notifySuccess(int i, String str) {
        ISDK.Callback<String> currentCallback = this.callback;
        if (currentCallback != null) {
            this.shouldReshow = true;
            // For example, notifySuccess(RESULT_TOKEN, x) ignores x and reports the stored token,
            // or ERR_RESPONSE_NULL if the token is empty. notifySuccess(RESULT_DIRECT, x) reports
            // x whatever the token holds.
            if (i == 0) {
                if (TextUtils.isEmpty(this.token)) {
                    this.callback.onError(SdkError.ERR_RESPONSE_NULL);
                } else {
                    this.callback.onSuccess(this.token);
                    FloatBallControl.afterLogin();
                    BulletinControl.getBulletinConfigInfo(this.superActivity);
                    FloatBallControl.initIntegralInfo(this.superActivity);
                }
            } else {
                currentCallback.onSuccess(str);
                FloatBallControl.afterLogin();
                BulletinControl.getBulletinConfigInfo(this.superActivity);
                FloatBallControl.initIntegralInfo(this.superActivity);
            }
            // Cleared after both a success and the empty-token error, but only when a callback
            // exists. Without a callback the token is left as is.
            this.token = "";
        }
    }
}
