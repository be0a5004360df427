/*
 * Shows a notice with a title, a body text and a single confirm button, then reports the
 * confirmation to an optional callback. The body's size, gravity and colour are applied only when
 * the caller's value passes the matching check in initView; otherwise the layout file's style
 * stays in place.
 */
package app.account.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialog2.MessageDialog2;

import com.ixbevia.tools.res.SelectorUtils;
import com.tj.sdk.core.base.BaseLayout;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * 信息提示（标题 + 正文 + 确认按钮）；字号、对齐方式、颜色小于 0 时使用布局中的默认值
 */
public class InfoKnowLayout extends BaseLayout {

    private final MessageDialog2 dialog;
    private final String title;
    private final String content;
    /**
     * Size in dip; applied only when greater than 0, so 0 or a negative value keeps the layout's
     * size.
     */
    private final float contentTextSize;
    /**
     * Gravity flags; applied only when the value is 0 or greater.
     */
    private final int contentTextGravity;
    /**
     * Colour int; -1 keeps the layout's colour, and every other value, negative ones included, is
     * applied.
     */
    private final int contentTextColor;
    private final ISDK.Callback<Void> callback;
    private Button confirmBtn;

    public InfoKnowLayout(MessageDialog2 dialog, Activity activity, String title, String content, float contentTextSize,
                          int contentTextGravity, int contentTextColor, ISDK.Callback<Void> callback) {
        super(activity);
        this.dialog = dialog;
        this.title = title;
        this.content = content;
        this.contentTextSize = contentTextSize;
        this.contentTextGravity = contentTextGravity;
        this.contentTextColor = contentTextColor;
        this.callback = callback;
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.tjsdk_layout_info_know);
        TextView titleTv = (TextView) dialog.findViewById(R.id.layout_info_know_title_tv);
        // A null or empty title is replaced by the standard notice title.
        if (TextUtils.isEmpty(title)) {
            titleTv.setText(R.string.vsdk_tips_title_notice);
        } else {
            titleTv.setText(title);
        }
        TextView contentTv = (TextView) dialog.findViewById(R.id.layout_info_know_content_tv);
        contentTv.setText(content);
        if (contentTextSize > 0) {
            contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentTextSize);
        }
        if (contentTextGravity >= 0) {
            contentTv.setGravity(contentTextGravity);
        }
        if (contentTextColor != -1) {
            contentTv.setTextColor(contentTextColor);
        }
        confirmBtn = (Button) dialog.findViewById(R.id.layout_info_know_confirm_btn);
        confirmBtn.setText(R.string.vsdk_btn_confirm);
        confirmBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        confirmBtn.setOnClickListener(this);
        confirmBtn.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmBtn) {
            // The dialog is dismissed before the callback runs. This click is the only place the
            // callback is called, and it always receives null as its Void result.
            dialog.dismissIfShowing();
            if (callback != null) {
                callback.onSuccess(null);
            }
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
