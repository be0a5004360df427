/*
 * Builds and drives a dialog for account takeover codes in one of three modes, fixed by which
 * constructor is used. In register mode the user enters a password twice to obtain a code. In show
 * mode an existing code is displayed for copying. In import mode a code and password are submitted
 * to take over another device's data. initView fills the dialog's views and adapts them to the
 * mode, onClick validates the inputs and calls the takeover client, and the client's results are
 * passed on to a popup, a toast or the caller's callback.
 */
package app.account.ui;

import com.tj.sdk.core.data.SdkError;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbevia.tools.data.ClipBoardUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseDialog;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.control.TakeOverControl;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import app.floatball.EditInputView;

public class TakeOverAccountLayout extends BaseLayout {

    private BaseDialog dialog;
    /**
     * Holds one of the Mode constants; both initView and onClick switch on it, so it must be set
     * before either runs.
     */
    private String mode;
    /**
     * Set only by the show-mode constructor; it is the code written into the first input.
     */
    private String presetId;
    /**
     * Set only by the import-mode constructor and null otherwise, which is why every use of it is
     * null-checked.
     */
    private ISDK.Callback<String> callback;
    private ImageView backButton;
    private ImageView resetPwdButton;
    private EditInputView takeoverIdInput;
    private EditInputView takeoverPwdInput;
    private TextView noteText;
    private Button submitButton;

    public TakeOverAccountLayout(BaseDialog dialog, Activity mGameAct) {
        super(mGameAct);
        this.dialog = dialog;
        this.mode = Mode.MODE_REGISTER;
    }

    /**
     * Show mode: accountCode is displayed read-only so it can be copied.
     */
    public TakeOverAccountLayout(BaseDialog dialog, Activity mGameAct, String accountCode) {
        super(mGameAct);
        this.dialog = dialog;
        this.mode = Mode.MODE_SHOW;
        this.presetId = accountCode;
    }

    /**
     * Import mode: the takeover result is reported through callback.
     */
    public TakeOverAccountLayout(BaseDialog baseDialog, Activity mGameAct, ISDK.Callback<String> callback) {
        super(mGameAct);
        this.dialog = baseDialog;
        this.mode = Mode.MODE_IMPORT;
        this.callback = callback;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        // The content view has to be set before the findViewById calls, because they look up views
        // inside this dialog's layout.
        dialog.setContentView(R.layout.tjsdk_layout_user_takeoveraccount);
        backButton = dialog.findViewById(R.id.layout_user_takeoveraccount_back_iv);
        resetPwdButton = dialog.findViewById(R.id.layout_user_takeoveraccount_reset_pwd_iv);
        takeoverIdInput = dialog.findViewById(R.id.layout_user_takeoveraccount_takeover_id);
        takeoverPwdInput = dialog.findViewById(R.id.layout_user_takeoveraccount_takeover_pwd);
        noteText = dialog.findViewById(R.id.layout_user_takeoveraccount_note_tv);
        submitButton = dialog.findViewById(R.id.layout_user_takeoveraccount_submit_btn);
        // This layout handles both clicks and touches for the buttons; onClick tells them apart by
        // reference.
        backButton.setOnClickListener(this);
        backButton.setOnTouchListener(this);
        resetPwdButton.setOnClickListener(this);
        resetPwdButton.setOnTouchListener(this);
        takeoverIdInput.setBaseDialog(dialog);
        takeoverPwdInput.setBaseDialog(dialog);
        submitButton.setOnClickListener(this);
        submitButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        submitButton.setOnTouchListener(this);
        // Each case only changes the defaults from the layout; import mode keeps both inputs
        // editable and visible.
        switch (mode) {
            case Mode.MODE_REGISTER:
                // In register mode the first input is reused as the password field and the second
                // as its confirmation, so it gets the password icon.
                takeoverIdInput.setInputHint("パスワードを入力してください");
                takeoverPwdInput.setInputHint("パスワード再入力");
                Drawable password = mGameAct.getResources().getDrawable(R.drawable.vsdk_password);
                takeoverIdInput.setEtIcon(password);
                String notation = "他端末へのデータの移行は、事前に「引継ぎコード」の発行が必要となります。<br>引継ぎコード発行のための、パスワードを登録してください。<br>パスワードに使用できるのは、6-16文字の半角英数字です。<br><br>※パスワードは必ずメモをして大切に保管してください。<br><font color='#FF0000'>※引継ぎコードは、一度引継ぎに使用すると利用できなくなります。</font>";
                // API 24 and above use the fromHtml overload that takes flags, and older versions
                // use the one-argument form; the markup only uses line breaks and a red font span.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    noteText.setText(Html.fromHtml(notation, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    noteText.setText(Html.fromHtml(notation));
                }
                break;
            case Mode.MODE_SHOW:
                // Shows the reset button, fills the first input with the code and locks it, hides
                // the password input and relabels submit as copy.
                resetPwdButton.setVisibility(View.VISIBLE);
                takeoverIdInput.setInputText(presetId);
                takeoverIdInput.setEnabled(false);

                takeoverPwdInput.setVisibility(View.GONE);
                submitButton.setText("コピー");

                // notation was declared in the register case; the whole switch body is one scope,
                // so here it is only reassigned.
                notation = "※ゲームデータを引継ぎにはIDとパスワードが必要です。<br>※メモ、スクリーンショットなど、IDとパスワードを忘れないよう、ご対応の程よろしくお願いします。";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    noteText.setText(Html.fromHtml(notation, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    noteText.setText(Html.fromHtml(notation));
                }
                break;
            case Mode.MODE_IMPORT:
                notation = "※引継ぎコードとパスワードを入力すると他端末のデータを引き継いで遊べます。<br><font color='#FF0000'>※引継ぎコードは一度引継ぎを行うと利用できなくなります。</font>引継ぎ後、引継ぎコードの再発行をお薦めいたします。";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    noteText.setText(Html.fromHtml(notation, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    noteText.setText(Html.fromHtml(notation));
                }
                break;
        }
        // Runs after every view is set up, so any restored values overwrite the mode defaults.
        restoreState();
    }

    @Override
    protected void restoreState() {

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so only the exact instances found in initView fire these
        // branches.
        if (backButton == v) {
            saveState();
            dialog.dismiss();
        } else if (resetPwdButton == v) {
            // Closes this dialog and reopens the flow in register mode so a new password can be
            // set.
            dialog.dismiss();
            TakeOverControl.registerTakeOverAccountPopUp(mGameAct);
        } else if (submitButton == v) {
            // Both inputs are read for every mode, even when one is hidden or unused.
            final String account = takeoverIdInput.getInputText();
            final String pwd = takeoverPwdInput.getInputText();
            switch (mode) {
                case Mode.MODE_REGISTER:
                    // The two entries must match exactly before trimming; then the trimmed text
                    // must be 6 to 16 characters long. For example, "abc123" typed twice passes,
                    // while "abc12" fails the length check.
                    if (account.equals(pwd)) {
                        if (isPasswordValid(account)) {
                            TakeOverControl.getTakeOverClient(mGameAct)
                                    .getTakeOverAccount(account, new ISDK.Callback<String>() {
                                        @Override
                                        public void onSuccess(final String data) {
                                            // On success this dialog is closed first and then a
                                            // popup is opened with the data the client returned.
                                            dialog.dismiss();
                                            TakeOverControl.showTakeOverAccountPopUp(mGameAct, data);
                                        }

                                        @Override
                                        public void onCancel() {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onError(ErrorInfo errorInfo) {

                                        }
                                    });
                        } else {
                            CustomLog.Toast(mCtx, R.string.vsdk_login_password_format_error);
                        }
                    } else {
                        CustomLog.Toast(mCtx, R.string.vsdk_password_notmatch_content);
                    }
                    break;
                case Mode.MODE_SHOW:
                    // Copies the displayed code to the system clipboard, and the toast reports
                    // whether that worked.
                    boolean setOk = ClipBoardUtils.setSysClipboardText(mGameAct, account);
                    CustomLog.Toast(mGameAct, setOk ? R.string.vsdk_copy_info_success : R.string.vsdk_copy_info_fail);
                    break;
                case Mode.MODE_IMPORT:
                    // Import needs a non-empty code and a password that passes the length check.
                    // An empty code shows the email-format error toast.
                    if (!TextUtils.isEmpty(account)) {
                        if (isPasswordValid(pwd)) {
                            TakeOverControl.getTakeOverClient(mGameAct)
                                    .useAccountImport(account, pwd, new ISDK.Callback<String>() {
                                        @Override
                                        public void onSuccess(String data) {
                                            // Success and cancel are forwarded and then close the
                                            // dialog, while an error is forwarded and leaves the
                                            // dialog open so the user can retry.
                                            if (callback != null) {
                                                callback.onSuccess(data);
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel() {
                                            if (callback != null) {
                                                callback.onCancel();
                                            }
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onError(ErrorInfo errorInfo) {
                                            if (callback != null) {
                                                callback.onError(errorInfo);
                                            }
                                        }
                                    });
                        } else {
                            CustomLog.Toast(mCtx, R.string.vsdk_login_password_format_error);
                        }
                    } else {
                        CustomLog.Toast(mCtx, R.string.vsdk_login_email_format_error);
                    }

                    break;
            }

        }
    }

    @Override
    public void onPresentSuccess(int tag, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int tag, ErrorInfo errorInfo) {
        // A null response is shown as a network error and a cancelled task is only logged. Any
        // other error shows the message carried by errorInfo.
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
    protected void saveState() {
        takeoverIdInput.getInputText();
        takeoverPwdInput.getInputText();
    }

    /**
     * Surrounding whitespace is trimmed before the length check; on failure this method shows the
     * format error toast itself and returns false.
     */
    private boolean isPasswordValid(String pwd) {
        String password = pwd.trim();

        if (!StringUtil.isLengthBetweenSixAndSixteen(password)) {
            CustomLog.Toast(mCtx, R.string.vsdk_login_password_format_error);
            return false;
        }
        return true;
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    /**
     * Mode strings are compared by value in the string switches, so a mode matching none of these
     * three leaves the layout at its defaults and makes submit do nothing.
     */
    public interface Mode {
        String MODE_REGISTER = "register";
        String MODE_SHOW = "show";
        String MODE_IMPORT = "import";
    }
}
