package com.tj.sdk.core.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tj.sdk.core.ui.MessageTip;

/**
 * A tip bubble shown over a view for a moment
 */
public class TipUtil {

    private static final long SHOW_TIME_MS = 2000L;

    private TipUtil() {
    }

    /**
     * @param activity current activity
     * @param anchor   view the tip is about
     * @param tip      text of the tip
     * @param offset   how far above the top of the anchor the tip starts (dp)
     */
    public static void showTip(final Activity activity, final View anchor, final String tip, final int offset) {
        if (activity == null || activity.isFinishing() || anchor == null || TextUtils.isEmpty(tip)) {
            return;
        }
        anchor.post(new Runnable() {
            @Override
            public void run() {
                if (anchor.getWindowToken() == null) {
                    return;
                }
                TextView text = MessageTip.bubble(activity, tip, 12, 10, 6, 6);

                final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, false);
                popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popup.setOutsideTouchable(true);
                popup.setTouchable(true);

                text.measure(View.MeasureSpec.makeMeasureSpec(DimensionUtils.getScreenWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.UNSPECIFIED);
                int x = (anchor.getWidth() - text.getMeasuredWidth()) / 2;
                int y = -anchor.getHeight() - DimensionUtils.dp2px(offset);
                popup.showAsDropDown(anchor, x, y);
                anchor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (popup.isShowing() && !activity.isFinishing()) {
                            popup.dismiss();
                        }
                    }
                }, SHOW_TIME_MS);
            }
        });
    }
}
