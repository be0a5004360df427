/*
 * Adds a dark text bar at the bottom of the activity's content view and schedules its removal.
 * When the bar goes, by timeout or tap, the activity is finished as well. A tag on the view keeps
 * a second bar out while one is showing, and any runtime exception from the view work is logged
 * and swallowed.
 */
package com.tj.sdk.core.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;

/**
 * A bar of text at the bottom of an activity; the activity, opened only to show it, closes with it
 */
public class SnackbarHelper {

    private static final String TAG = "SnackbarHelper";
    /**
     * A fresh Object matches only itself, so findViewWithTag finds only bars added here.
     */
    private static final Object BAR_TAG = new Object();

    private SnackbarHelper() {
    }

    /**
     * @param activity activity showing the bar
     * @param message  text of the bar
     * @param maxLines most lines shown
     * @param seconds  how long the bar stays (a tap closes it sooner)
     */
    public static void show(final Activity activity, String message, int maxLines, int seconds) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(message)) {
            return;
        }
        try {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // With no content view, or a bar already shown, the new message is dropped rather than
            // queued.
            if (content == null || content.findViewWithTag(BAR_TAG) != null) {
                return;
            }
            final TextView bar = new TextView(activity);
            bar.setTag(BAR_TAG);
            bar.setText(message);
            // maxLines below 1 is raised to 1.
            bar.setMaxLines(Math.max(1, maxLines));
            bar.setEllipsize(TextUtils.TruncateAt.END);
            bar.setTextColor(Color.WHITE);
            bar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            bar.setBackgroundColor(0xE6323232);
            int pad = DimensionUtils.dp2px(12);
            bar.setPadding(pad, pad, pad, pad);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            content.addView(bar, params);

            final Runnable close = new Runnable() {
                @Override
                public void run() {
                    // The bar is removed only while it still has a parent.
                    if (bar.getParent() instanceof ViewGroup) {
                        ((ViewGroup) bar.getParent()).removeView(bar);
                    }
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            };
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the pending close first keeps the timer from running it again
                    // after a tap.
                    bar.removeCallbacks(close);
                    close.run();
                }
            });
            // seconds below 1 become 1; e.g. 3 gives a 3000 ms delay.
            bar.postDelayed(close, Math.max(1, seconds) * 1000L);
        } catch (RuntimeException e) {
            BlackLog.showLogW(TAG, "show -> " + e);
        }
    }
}
