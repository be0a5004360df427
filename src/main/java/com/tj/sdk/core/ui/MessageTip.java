package com.tj.sdk.core.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.tj.sdk.core.util.DimensionUtils;

/**
 * A short message shown near the top of the screen, above the sdk's dialogs
 */
public class MessageTip {

    private MessageTip() {
    }

    /**
     * @param activity  current activity
     * @param message   text of the message
     * @param topOffset distance from the top of the screen (dp)
     */
    public static void show(final Activity activity, final String message, final int topOffset) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView text = bubble(activity, message, 14, 16, 10, 8);

                Toast toast = new Toast(activity.getApplicationContext());
                toast.setView(text);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DimensionUtils.dp2px(topOffset));
                toast.show();
            }
        });
    }

    /**
     * The white-on-dark rounded text of the SDK's tips (sizes in sp / dp).
     */
    public static TextView bubble(Context context, String message, int textSp, int padHDp, int padVDp, int radiusDp) {
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        text.setGravity(Gravity.CENTER);
        text.setPadding(DimensionUtils.dp2px(padHDp), DimensionUtils.dp2px(padVDp),
                DimensionUtils.dp2px(padHDp), DimensionUtils.dp2px(padVDp));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DimensionUtils.dp2px(radiusDp));
        text.setBackground(background);
        return text;
    }
}
