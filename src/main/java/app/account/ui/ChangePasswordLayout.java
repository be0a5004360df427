/*
 * Shows a dialog screen where the signed-in user types a new password twice and sends it to the
 * server. initView loads the layout into the AccountDialog, routes clicks and touches of the back
 * icon, close icon, title and confirm button to this class, then calls restoreState to fill the
 * title and UID text. Confirm checks that both entries match and pass the length rule, then posts
 * a mail or a phone password-change request depending on the constructor's type. A successful
 * reply clears the stored verification and change-password tokens and dismisses the dialog.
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

/**
 * Layout for resetting the account password by mail or phone.
 */

public class ChangePasswordLayout extends BaseLayout {
    private int mode;
    /**
     * Built once at construction as "UID:" followed by the current user id, so it keeps that id
     * even if the user changes later.
     */
    private final String uid;
    private LinearLayout uidLayout;
    private EditInputView passwordInput,confirmPasswordInput;
    private TextView uidTextView, titleTextView;
    private Button confirmButton;
    private ImageView backImageView, closeImageView;
    private final AccountDialog dialog;
    /**
     * True only when the type is exactly "change_bind_mail"; any other value, including null,
     * makes submitPasswordChange send the phone request.
     */
    private final boolean isBindMail;

    public ChangePasswordLayout(AccountDialog dialog, Activity activity, String type, int mode) {
        super(activity);
        this.mode       = mode;
        this.dialog     = dialog;
        this.uid = "UID:" + SdkUserInfo.getInstance().getUserId();
        isBindMail = "change_bind_mail".equals(type);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.tjsdk_layout_changepwd_new);
        backImageView = dialog.findViewById(R.id.layout_user_changepwd_back_iv);
        closeImageView = dialog.findViewById(R.id.layout_user_changepwd_close_iv);
        titleTextView = dialog.findViewById(R.id.layout_user_changepwd_title_tv);
        uidTextView   = dialog.findViewById(R.id.layout_user_changepwd_binding_uid_tv);
        uidLayout = dialog.findViewById(R.id.layout_user_changepwd_binding_uid_ll);
        passwordInput = dialog.findViewById(R.id.layout_user_changepwd_inputpwd_eiv);
        confirmPasswordInput = dialog.findViewById(R.id.layout_user_changepwd_confirmpwd_eiv);
        confirmButton = dialog.findViewById(R.id.layout_user_changepwd_confirm_btn);
        backImageView.setOnClickListener(this);
        backImageView.setOnTouchListener(this);
        closeImageView.setOnClickListener(this);
        closeImageView.setOnTouchListener(this);
        titleTextView.setOnClickListener(this);
        titleTextView.setOnTouchListener(this);
        confirmButton.setTextColor(SelectorUtils.getColorSelector(mGameAct,R.color.vsdk_white,R.color.vsdk_theme_main_pressed));
        confirmButton.setOnClickListener(this);
        confirmButton.setOnTouchListener(this);
        uidTextView.setText("");
        passwordInput.setInputHint(mCtx.getString(R.string.vsdk_password_et_hint));
        confirmPasswordInput.setInputHint(mCtx.getString(R.string.vsdk_confirm_password_et_hint));
        // Runs last because it writes into views that must already be found above.
        restoreState();
    }


    @Override
    public void onClick(View view){
        if (closeImageView == view) {
            onCloseClick();
        }else if(backImageView == view){
            onBackClick();
        }else if(confirmButton == view){
            submitPasswordChange();
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo error) {
        // A null response becomes a generic network-error toast, a cancelled task is only logged
        // so the user sees nothing, and any other error shows the error's message.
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
        BlackLog.showLogD("edit pwd successfully, so dismiss the dialog's content view");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(closeImageView == v){
            // Touching the close icon also runs the base touch handling for the title view with
            // the same event; the value returned comes only from the close icon's own handling.
            super.onTouch(titleTextView, event);
        }
        return super.onTouch(v, event);
    }

    @Override
    protected void restoreState() {
        dialog.initTextViewText(R.id.layout_user_changepwd_title_tv, R.string.vsdk_forget_pass_reset_title);
        // INVISIBLE hides the UID row but keeps its space in the layout, so the UID text set next
        // is not shown.
        uidLayout.setVisibility(View.INVISIBLE);
        uidTextView.setText(uid);
    }

    @Override
    protected void saveState() {
        // do nothing here now
    }
    private boolean isValidPassword(String password){
        // Only the trimmed value is tested, while submitPasswordChange sends the untrimmed one, so
        // leading or trailing spaces pass here and go to the server.
        if(!StringUtil.isLengthBetweenSixAndSixteen(password.trim())){
            CustomLog.Toast(mCtx,R.string.vsdk_login_password_format_error);
            return false;
        }
        return true;
    }
    private void onBackClick(){
        // When the dialog is marked restorable, the flag is cleared and the login dialog is shown
        // again if one exists; the account dialog is dismissed in both cases.
        if(dialog.restorable){
            dialog.restorable = false;
            LoginDialog forgetPwdDialog = DialogControl.getLoginDialog(mGameAct);
            if (forgetPwdDialog != null) {
                forgetPwdDialog.show();
            }
        }
        dialog.dismiss();
    }

    private void onCloseClick(){
        dialog.dismiss();
    }

    private void submitPasswordChange(){
        String password = passwordInput.getInputText();
        String confirmPassword = confirmPasswordInput.getInputText();
        // Compared exactly and before any trimming: "abc123" and "abc123 " count as different and
        // give the mismatch toast.
        if(password.equals(confirmPassword)){
            if(!isValidPassword(password)){
                return;
            }
            BaseEntity.Request request;
            if (isBindMail) {
                request = new AuthAccountEntity.ChangePwdMailRequest(
                        mCtx, password);
            } else {
                request = new AuthAccountEntity.ChangeForgetPwdPhoneRequest(
                        mCtx, password);
            }
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    // Mail and phone replies are both parsed with the phone response type.
                    BaseEntity.Response response = new AuthAccountEntity.ChangePwdPhoneResponse(data);
                    if (response.isSuccess()) {//修改密码成功
                        // The verification-code and change-password tokens are cleared only here;
                        // on a failed reply or error they stay set.
                        SdkUserInfo.getInstance().setVerificationCodeToken(null);
                        SdkUserInfo.getInstance().setChangePwdToken(null);
                        CustomLog.Toast(mGameAct, R.string.vsdk_account_change_pwd_success);
                        dialog.dismiss();
                    } else {//修改密码失败
                        CustomLog.Toast(mGameAct, response.getErrorMsg());
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    if(errorInfo != null) {
                        // A null error shows nothing to the user.
                        CustomLog.Toast(mGameAct, errorInfo.toString());
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }else{
            CustomLog.Toast(mCtx, R.string.vsdk_password_notmatch_content);
        }
    }
}
