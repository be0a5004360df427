/*
 * Shows a gift code in a MessageDialog2 with a close button and a copy button. initView fills in
 * the title, the code text and the button label. A click on copy writes the code to the system
 * clipboard, and only a successful copy closes the dialog.
 */
package app.account.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.MessageDialog2;

import com.ixbevia.tools.data.ClipBoardUtils;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * 礼包码展示，可复制
 */
public class GiftCodeLayout extends BaseLayout {

    private final MessageDialog2 dialog;
    /**
     * Never null: the constructor swaps null for an empty string, so both the text view and the
     * clipboard receive a string.
     */
    private final String giftCode;
    private ImageView closeIv;
    private Button copyBtn;

    public GiftCodeLayout(MessageDialog2 dialog, Activity activity, String giftCode) {
        super(activity);
        this.dialog = dialog;
        this.giftCode = giftCode == null ? "" : giftCode;
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.tjsdk_layout_gift_code);
        closeIv = (ImageView) dialog.findViewById(R.id.layout_gift_code_close_iv);
        closeIv.setOnClickListener(this);
        closeIv.setOnTouchListener(this);
        dialog.initTextViewText(R.id.layout_gift_code_title_tv, R.string.vsdk_integral_gift_code);
        TextView codeTv = (TextView) dialog.findViewById(R.id.layout_gift_code_tv);
        codeTv.setText(giftCode);
        copyBtn = (Button) dialog.findViewById(R.id.layout_gift_code_copy_btn);
        copyBtn.setText(R.string.vsdk_btn_confirmcopy);
        copyBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        copyBtn.setOnClickListener(this);
        copyBtn.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == closeIv) {
            dialog.dismissIfShowing();
        } else if (v == copyBtn) {
            // On failure the dialog stays open, so the code is still visible and the copy can be
            // tried again.
            if (ClipBoardUtils.setSysClipboardText(mGameAct, giftCode)) {
                CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_success);
                dialog.dismissIfShowing();
            } else {
                CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_fail);
            }
        }
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void saveState() {
    }

    /**
     * Left empty; initView sets all content directly and does not call it.
     */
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
