/*
 * Collects an optional email and required feedback text, validates them, and sends them through
 * FeedbackPresent at most once per minute. initPresenter must run before any click or callback,
 * since closing and submitting use presenter. initView binds the views and refills them from
 * saveState's copies. Back saves the entered text and closes with false. A successful submit
 * records the time, shows a toast and closes with true through dialog.onFeedbackBack.
 */
package app.account.ui;

import com.tj.sdk.core.data.SdkError;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.floatball.EditInputView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseDialog;
import com.tj.sdk.core.base.BaseLayout;
import com.tj.sdk.core.component.present.FeedbackPresent;
import com.tj.sdk.core.control.SharedPreferencesControl;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * <pre>
 * desc : 意见反馈控制类
 * </pre>
 */
public class FeedbackLayout extends BaseLayout {

    private ImageView backButton;
    private EditInputView emailInput;
    private TextView contentInput;
    private Button submitButton;
    private BaseDialog dialog;

    private FeedbackPresent presenter;

    private String savedEmail;
    private String savedContent;

    public FeedbackLayout(BaseDialog dialog, Activity act) {
        super(act);
        this.dialog = dialog;
    }

    /**
     * Detaches from the presenter before reporting the result to the dialog.
     */
    private void closeWithResult(boolean isSuccess) {
        presenter.detachView(this);
        dialog.onFeedbackBack(isSuccess);
    }

    private void submitFeedback() {
        String email = emailInput.getInputText().trim();
        // The email is optional: empty passes, but a non-empty trimmed value must pass
        // StringUtil.isEmail.
        if (!TextUtils.isEmpty(email) && !StringUtil.isEmail(email)) {
            CustomLog.Toast(mCtx, R.string.vsdk_login_email_format_error);
            return;
        }
        String content = contentInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            CustomLog.Toast(mCtx, R.string.vsdk_feedback_problem_empty);
            return;
        }
        // The rate limit is keyed on the time of the last successful submit, 0 when there is none,
        // so the first submit passes. With a stored time T, a submit at T+60000 ms is refused and
        // one at T+60001 ms is sent.
        long feedbackTime = SharedPreferencesControl.getLong(mCtx, "Feedback_Problem_Time", 0L);
        long nowTime = System.currentTimeMillis();
        if (nowTime <= (feedbackTime + 60 * 1000)) {
            CustomLog.Toast(mCtx, R.string.vsdk_feedback_problem_too_fast, true);
            return;
        }
        // Sends the trimmed email and the untrimmed content.
        presenter.doProblemFeedback(email, content);
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.tjsdk_layout_feedback);
        backButton = dialog.findViewById(R.id.layout_feedback_back_iv);
        emailInput = dialog.findViewById(R.id.layout_feedback_email_eiv);
        contentInput = dialog.findViewById(R.id.layout_feedback_content_et);
        submitButton = dialog.findViewById(R.id.layout_feedback_submit_btn);

        backButton.setOnClickListener(this);
        backButton.setOnTouchListener(this);

        emailInput.setBaseDialog(dialog);
        emailInput.setInputHint(mGameAct.getString(R.string.vsdk_user_mail_et_hint));

        //设置按钮其他状态的颜色
        submitButton.setText(R.string.vsdk_btn_submit);
        submitButton.setOnClickListener(this);
        submitButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        submitButton.setOnTouchListener(this);

        // Refills the fields saved by an earlier back press on this layout.
        restoreState();
    }

    @Override
    public void onClick(View v) {
        if (backButton == v) {
            // Saves the text before closing so a later initView can restore it.
            saveState();
            closeWithResult(false);
        } else if (submitButton == v) {
            submitFeedback();
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancels the presenter's pending task when the loading dialog is cancelled.
        presenter.cancelTask(1);
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
        BlackLog.showLogD("login successfully, so dismiss the dialog");
        presenter.detachView(this);
        // Only a successful submit starts the one-minute wait checked in submitFeedback.
        SharedPreferencesControl.putLong(mCtx, "Feedback_Problem_Time", System.currentTimeMillis());
        CustomLog.Toast(mCtx, R.string.vsdk_submit_successfully, true);
        closeWithResult(true);
    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo errorInfo) {
        // A null response shows a network error toast, a cancelled task is only logged, and any
        // other error shows its message.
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
    protected void restoreState() {
        if (!TextUtils.isEmpty(savedContent)) {
            contentInput.setText(savedContent);
        }
        if (!TextUtils.isEmpty(savedEmail)) {
            emailInput.setInputText(savedEmail);
        }

        // Refreshes the email view whether or not anything was restored.
        emailInput.refreshView();
    }

    @Override
    protected void saveState() {
        savedEmail = emailInput.getInputText();
        savedContent = contentInput.getText().toString();
    }

    @Override
    protected void initPresenter() {
        // Creates the presenter once and reattaches this layout on every call.
        if (presenter == null) {
            presenter = new FeedbackPresent(mCtx);
        }
        presenter.attachView(this);
    }
}
