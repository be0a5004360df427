/*
 * Fills the host AccountDialog with a form for changing or setting a password, showing the account
 * UID and the bound mail from SdkUserInfo. The two entries must match and pass a length check
 * before a ChangePwdRequest is posted behind a loading view. The response type picks the next
 * step: a check-code reply asks the dialog to show its set-password layout for the returned UID. A
 * change reply clears the stored change-password token, closes the dialog, then either reopens
 * login when nobody is logged in or updates the bound UID when the logged-in user is the one
 * changed.
 */
package app.account.ui;

import com.tj.sdk.core.data.SdkError;
import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
 * <p>Title: ChangePwdLayout</p>
 * <p>Description: 修改密码/设置密码</p>
 */
public class ChangePwdLayout extends BaseLayout {

    /**
     * View references are bound in initView from the dialog's content and stay null until it runs.
     */
    private ImageView backIv, closeIv;
    private TextView titleTv, uidTv, mailTv;
    private EditInputView inputPwdEt, confirmPwdEt;
    private Button confirmBtn;

    /**
     * Host dialog: its content is replaced by this layout, and it receives every findViewById,
     * dismiss, goBack and showSetPasswordLayout call.
     */
    private final AccountDialog dialog;

    /**
     * Shown in uidTv by restoreState.
     */
    private final String uid;

    /**
     * Only stores its arguments; no view is touched until initView.
     */
    public ChangePwdLayout(AccountDialog dialog, Activity act, String uid) {
        super(act);
        this.dialog = dialog;
        this.uid = uid;
    }

    @Override
    protected void onLoadingDialogCancel() {
        /**
         * 取消请求回调，目前不需要做任何事
         */
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        // The layout must be set first, because every findViewById below searches the dialog's
        // current content.
        dialog.setContentView(R.layout.tjsdk_layout_user_changepwd);
        backIv = (ImageView) dialog.findViewById(R.id.layout_user_changepwd_back_iv);
        closeIv = (ImageView) dialog.findViewById(R.id.layout_user_changepwd_close_iv);
        titleTv = (TextView) dialog.findViewById(R.id.layout_user_changepwd_title_tv);
        uidTv = (TextView) dialog.findViewById(R.id.layout_user_changepwd_binding_uid_tv);
        mailTv = (TextView) dialog.findViewById(R.id.layout_user_changepwd_binding_mail_tv);
        inputPwdEt = (EditInputView) dialog.findViewById(R.id.layout_user_changepwd_inputpwd_eiv);
        confirmPwdEt = (EditInputView) dialog.findViewById(R.id.layout_user_changepwd_confirmpwd_eiv);
        confirmBtn = (Button) dialog.findViewById(R.id.layout_user_changepwd_confirm_btn);
        // Touch listeners are added alongside click listeners so the onTouch override below
        // receives press events for these views.
        backIv.setOnClickListener(this);
        backIv.setOnTouchListener(this);
        closeIv.setOnClickListener(this);
        closeIv.setOnTouchListener(this);
        titleTv.setOnClickListener(this);
        titleTv.setOnTouchListener(this);
        // Gives the confirm text one color at rest and another while pressed.
        confirmBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed)); //设置确定字体颜色
        confirmBtn.setOnClickListener(this);
        confirmBtn.setOnTouchListener(this);
        dialog.initTextViewText(R.id.layout_user_changepwd_title_tv, R.string.vsdk_modifypwd_tv_title);
        // Cleared here and filled by restoreState at the end of initView.
        uidTv.setText("");
        mailTv.setText("");
        inputPwdEt.setInputHint(mCtx.getString(R.string.vsdk_password_et_hint));
        confirmPwdEt.setInputHint(mCtx.getString(R.string.vsdk_password_et_hint));
        confirmBtn.setText(R.string.vsdk_modifypwd_btn_confirm);

        restoreState();
    }

    /**
     * titleTv also sends clicks here but matches no branch, so tapping the title does nothing.
     */
    @Override
    public void onClick(View view) {
        if (closeIv == view) {
            close();
        } else if (backIv == view) {
            onBackClick();
        } else if (confirmBtn == view) {
            submit();
        }
    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo errorInfo) {
        // An empty response shows a generic network-error toast, a cancelled task is only logged,
        // and any other error shows the server message.
        if (SdkError.FLAG_RESPONSE_NULL == errorInfo.getState()) {
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);
        } else if (SdkError.FLAG_TASK_CANCEL == errorInfo.getState()) {
            BlackLog.showLogE("user cancel the task");
        } else {
            CustomLog.Toast(mCtx, errorInfo.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
        // Only logs; the password request reports through its own callback in submit.
        BlackLog.showLogD("edit pwd successfully, so dismiss the dialog's content view");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //关闭按钮的触摸事件同时分发给titleTv
        if (closeIv == v) {
            // Touch events on the close icon are also passed to titleTv, so the title reacts to
            // the same press; the value returned is still the one for the close icon.
            super.onTouch(titleTv, event);
        }
        return super.onTouch(v, event);
    }

    @Override
    protected void restoreState() {
        uidTv.setText(uid);
        // The mail is read from the SdkUserInfo singleton each time this runs, so it reflects the
        // latest stored binding.
        mailTv.setText(SdkUserInfo.getInstance().getBindMail());
    }

    @Override
    protected void saveState() {

    }

    /**
     * 校验密码格式，不合法时提示
     */
    private boolean checkPassword(final String password) {
        // Returns true unless the trimmed text fails the StringUtil length check, in which case a
        // format toast is shown. The request in submit receives the text as typed, not trimmed.
        boolean result = true;
        if (!StringUtil.isLengthBetweenSixAndSixteen(password.trim())) {
            result = false;
            CustomLog.Toast(mCtx, R.string.vsdk_login_password_format_error);
        }
        return result;
    }

    /**
     * 点击“返回”按钮后的操作
     */
    private void onBackClick() {
        // When restorable is set, the flag is cleared, login is shown if DialogControl returns a
        // dialog, and this dialog is dismissed; otherwise the dialog's own goBack handles the
        // press.
        if (dialog.restorable) {
            dialog.restorable = false;
            LoginDialog loginDialog = DialogControl.getLoginDialog(mGameAct);
            if (loginDialog != null) {
                loginDialog.show();
            }
            dialog.dismiss();
        } else {
            dialog.goBack();
        }
    }

    /**
     * 点击“x”按钮后的操作
     */
    private void close() {
        dialog.dismiss();
    }

    /**
     * 点击“确认”按钮后的操作
     */
    private void submit() {
        String inputPwdEtInput = inputPwdEt.getInputText();
        String confirmPwdEtInput = confirmPwdEt.getInputText();
        // Equality is checked before the format check, so "abc123" against "abc124" gets the
        // mismatch toast even if both are valid lengths.
        if (inputPwdEtInput.equals(confirmPwdEtInput)) {
            //判断密码是否合法
            if (!checkPassword(inputPwdEtInput)) return;

            /**
             * 修改或设置用户密码
             */
            AuthAccountEntity.ChangePwdRequest request = new AuthAccountEntity.ChangePwdRequest(mCtx, inputPwdEtInput);
            // Posts while showing a loading view; results arrive in the anonymous callback below.
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String response) {
                    // The raw string is parsed into ChangePwdResponse, and only its type decides
                    // the branch; types other than the two cases do nothing.
                    final AuthAccountEntity.ChangePwdResponse res = new AuthAccountEntity.ChangePwdResponse(response);
                    final String curUid = res.getUID();
                    switch (res.getType()) {
                        case AuthAccountEntity.ChangePwdResponse.TYPE_CHECK_PWD_CODE:
                            // Asks the dialog to show its set-password layout for the UID returned
                            // by the server.
                            dialog.showSetPasswordLayout(curUid);
                            break;
                        case AuthAccountEntity.ChangePwdResponse.TYPE_CHANGE_PWD:
                            // Clears the change-password token that ForgetPwdLayout2 stores after
                            // a mail code is sent, so it is not reused for another change.
                            SdkUserInfo.getInstance().setChangePwdToken(null);
                            CustomLog.Toast(mGameAct, R.string.vsdk_account_change_pwd_success);
                            dialog.dismiss(); //修改或设置密码完成将立刻关闭窗口
                            /**
                             * 判断当前登录账号是否与操作的账号一致，一致则更新绑定的UID
                             */
                            String userId = SdkUserInfo.getInstance().getUserId();
                            // No logged-in user reopens login; a logged-in user matching the
                            // returned UID gets it stored as the bound UID; a different logged-in
                            // user is left unchanged.
                            if (TextUtils.isEmpty(userId)) { //没有登录账号则弹出登录窗口
                                LoginDialog loginDialog = DialogControl.getLoginDialog(mGameAct);
                                if (loginDialog != null) {
                                    loginDialog.show();
                                }
                            } else if (userId.equals(curUid)) { //登录账号和操作的账号一致
                                SdkUserInfo.getInstance().setBindUid(curUid);
                            }
                            break;
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    // The whole ErrorInfo is shown through its toString.
                    if (null != errorInfo) {
                        CustomLog.Toast(mGameAct, errorInfo.toString()); // 弹出异常日志
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            // Shown whenever the two entries differ, including when one is empty.
            CustomLog.Toast(mCtx, R.string.vsdk_password_notmatch_content);
        }
    }
}
