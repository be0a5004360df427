/*
 * Shows a set-new-password form inside an AccountDialog, in either MODE_RESET or MODE_CHANGE.
 * initView fills the dialog with the layout, wires the buttons and then calls restoreState, which
 * sets the title and the UID row from mode. Confirm checks that both inputs match and pass the
 * length rule, picks one of three requests from mailChange and mode, and posts it with a loading
 * view. On a successful reply the two stored tokens are cleared and the dialog is closed the same
 * mode-dependent way as the back button.
 */
package app.account.ui;

import com.tj.sdk.core.data.SdkError;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.control.DialogControl;
import com.tj.sdk.core.control.RequestControl;
import com.tj.sdk.core.data.entity.AuthAccountEntity;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import app.dialog2.AccountDialog;
import app.dialog2.LoginDialog;
import app.floatball.EditInputView;

public class ChangePwdView extends BaseLayout {
    public static final int MODE_RESET = 0;
    public static final int MODE_CHANGE = 1;

    private final AccountDialog dialog;

    private ImageView backIv;
    private ImageView closeIv;
    private TextView titleText;
    private TextView uidText;
    private LinearLayout uidLayout;
    private EditInputView newPwdInput;
    private EditInputView confirmPwdInput;
    private Button confirmBtn;

    /**
     * reset or change
     */
    private int mode;
    /**
     * Built once in the constructor as "UID:" followed by the current user id, then shown by
     * restoreState.
     */
    private final String uid;
    /**
     * True only when authAccountType is exactly "change_bind_mail"; it then takes precedence over
     * mode when submitNewPassword chooses the request.
     */
    private final boolean mailChange;

    public ChangePwdView(AccountDialog dialog, Activity gameAct, String authAccountType, int mode) {
        super(gameAct);

        this.mode = mode;
        this.dialog = dialog;

        uid = "UID:" + SdkUserInfo.getInstance().getUserId();
        mailChange = "change_bind_mail".equals(authAccountType);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        // The layout lives in the dialog, so every view is looked up through dialog.findViewById;
        // the view fields stay null until this runs.
        dialog.setContentView(R.layout.tjsdk_layout_changepwd);

        backIv = (ImageView) dialog.findViewById(R.id.layout_user_changepwd_back_iv);
        closeIv = (ImageView) dialog.findViewById(R.id.layout_user_changepwd_close_iv);
        titleText = (TextView) dialog.findViewById(R.id.layout_user_changepwd_title_tv);
        uidText = (TextView) dialog.findViewById(R.id.layout_user_changepwd_binding_uid_tv);
        uidLayout = (LinearLayout) dialog.findViewById(R.id.layout_user_changepwd_binding_uid_ll);
        newPwdInput = (EditInputView) dialog.findViewById(R.id.layout_user_changepwd_inputpwd_eiv);
        confirmPwdInput = (EditInputView) dialog.findViewById(R.id.layout_user_changepwd_confirmpwd_eiv);
        confirmBtn = (Button) dialog.findViewById(R.id.layout_user_changepwd_confirm_btn);

        backIv.setOnClickListener(this);
        backIv.setOnTouchListener(this);
        closeIv.setOnClickListener(this);
        closeIv.setOnTouchListener(this);
        titleText.setOnClickListener(this);
        titleText.setOnTouchListener(this);
        // Text is white normally and switches to the pressed theme color while the button is
        // pressed.
        confirmBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        confirmBtn.setOnClickListener(this);
        confirmBtn.setOnTouchListener(this);

        uidText.setText("");
        newPwdInput.setInputHint(mCtx.getString(R.string.vsdk_password_et_hint));
        confirmPwdInput.setInputHint(mCtx.getString(R.string.vsdk_confirm_password_et_hint));

        // restoreState uses uidLayout and uidText, so it has to run after the lookups above.
        restoreState();
    }

    @Override
    public void onClick(View v) {
        if (closeIv == v) {
            onCloseClicked();
        } else if (backIv == v) {
            onBackClicked();
        } else if (confirmBtn == v) {
            submitNewPassword();
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo errorInfo) {
        // A null response gets a network-error toast, a cancelled task only a log line, and
        // anything else shows the error's own message.
        if (SdkError.FLAG_RESPONSE_NULL == errorInfo.getState()) {
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);
        } else if(SdkError.FLAG_TASK_CANCEL == errorInfo.getState()){
            BlackLog.showLogE("user cancel the task");
        }else {
            CustomLog.Toast(mCtx, errorInfo.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
        BlackLog.showLogD("edit pwd successfully, so dismiss the dialog's content view");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the close icon also hands the same event to the title text first; the return
        // value comes only from the icon's own call.
        if (closeIv == v) {
            super.onTouch(titleText, event);
        }
        return super.onTouch(v, event);
    }

    @Override
    protected void restoreState() {
        // Any mode other than MODE_RESET gets the change title.
        dialog.initTextViewText(R.id.layout_user_changepwd_title_tv, mode == MODE_RESET ? R.string.vsdk_forget_pass_reset_title : R.string.vsdk_change_pass_set_title);

        // INVISIBLE keeps the row's space in the layout, so the inputs below do not move between
        // modes.
        uidLayout.setVisibility(mode == MODE_RESET ? View.INVISIBLE : View.VISIBLE);

        uidText.setText(uid);
    }

    @Override
    protected void saveState() {

    }

    private boolean isPasswordValid(String pwd) {
        // Only the trimmed text is checked, and the toast is shown here so callers just return on
        // false.
        if (!StringUtil.isLengthBetweenSixAndSixteen(pwd.trim())) {
            CustomLog.Toast(mCtx, R.string.vsdk_login_password_format_error);
            return false;
        }
        return true;
    }

    private void onBackClicked() {
        // When the dialog is flagged restorable, the flag is cleared and the login dialog is
        // reopened, if one exists, before this dialog closes; otherwise reset mode dismisses and
        // change mode calls onFinish.
        if (dialog.restorable) {
            dialog.restorable = false;
            LoginDialog loginDialog = DialogControl.getLoginDialog(mGameAct);
            if (loginDialog != null) {
                loginDialog.show();
            }
            dialog.dismiss();
        } else {
            if (mode == MODE_RESET) {
                dialog.dismiss();
            } else {
                dialog.onFinish();
            }
        }
    }

    private void onCloseClicked() {
        dialog.dismiss();
    }

    private void submitNewPassword() {
        String newPwd = newPwdInput.getInputText();
        String confirmPwd = confirmPwdInput.getInputText();
        // Matching is tested before format, so two different inputs get only the mismatch toast.
        if (!newPwd.equals(confirmPwd)) {
            CustomLog.Toast(mCtx, R.string.vsdk_password_notmatch_content);
            return;
        }
        if (!isPasswordValid(newPwd)) {
            return;
        }
        BaseEntity.Request request;
        // The mail flag wins, so mail with MODE_RESET still sends the mail request; without it,
        // reset sends the forget-password request and any other mode the plain change request.
        if (mailChange) {
            request = new AuthAccountEntity.ChangePwdMailRequest(mCtx, newPwd);
        } else if (mode == MODE_RESET) {
            request = new AuthAccountEntity.ChangeForgetPwdPhoneRequest(mCtx, newPwd);
        } else {
            request = new AuthAccountEntity.ChangePwdPhoneRequest(mCtx, newPwd);
        }
        RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String guestResult) {
                // The reply is parsed as ChangePwdPhoneResponse whichever of the three requests
                // was sent.
                BaseEntity.Response response = new AuthAccountEntity.ChangePwdPhoneResponse(guestResult);
                if (response.isSuccess()) {
                    // Both stored tokens are cleared only after a successful reply; a failed reply
                    // keeps them and only shows the server's message.
                    SdkUserInfo.getInstance().setVerificationCodeToken(null);
                    SdkUserInfo.getInstance().setChangePwdToken(null);
                    CustomLog.Toast(mGameAct, R.string.vsdk_account_change_pwd_success);

                    if (mode == MODE_RESET) {
                        dialog.dismiss();
                    } else {
                        dialog.onFinish();
                    }
                } else {
                    CustomLog.Toast(mGameAct, response.getErrorMsg());
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // A null error shows nothing.
                if (error != null) {
                    CustomLog.Toast(mGameAct, error.toString());
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
