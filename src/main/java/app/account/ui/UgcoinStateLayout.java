/*
 * Shows the outcome of a UG coin exchange: an icon chosen by the success flag, the given message
 * and a confirm button that only closes the dialog. Everything is set once in initView from the
 * constructor arguments, and restoreState and the presenter hooks do nothing.
 */
package app.account.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.MessageDialog2;

import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * UG币兑换结果：成功/失败图标与提示文字
 */
public class UgcoinStateLayout extends BaseLayout {

    private final MessageDialog2 dialog;
    private final boolean success;
    private final String message;
    private Button confirmBtn;

    public UgcoinStateLayout(MessageDialog2 dialog, Activity activity, boolean success, String message) {
        super(activity);
        this.dialog = dialog;
        this.success = success;
        this.message = message;
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.tjsdk_layout_ugcoin_state);
        ImageView stateIv = (ImageView) dialog.findViewById(R.id.layout_ugcoin_state_iv);
        // True picks the success drawable; false picks the close-style drawable.
        stateIv.setImageResource(success ? R.drawable.vsdk_termservice_clicked : R.drawable.vsdk_web_close_uncolor);
        TextView messageTv = (TextView) dialog.findViewById(R.id.layout_ugcoin_state_message_tv);
        // The message is shown exactly as passed in; no fallback text is supplied when it is null
        // or empty.
        messageTv.setText(message);
        confirmBtn = (Button) dialog.findViewById(R.id.layout_ugcoin_state_confirm_btn);
        confirmBtn.setText(R.string.vsdk_btn_confirm);
        confirmBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        confirmBtn.setOnClickListener(this);
        confirmBtn.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        // No result is reported to the caller; confirming only dismisses the dialog.
        if (v == confirmBtn) {
            dialog.dismissIfShowing();
        }
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void restoreState() {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo error) {
    }
}
