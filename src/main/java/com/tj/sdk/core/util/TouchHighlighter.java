package com.tj.sdk.core.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Touch feedback of the sdk's views: a view dims while pressed and comes back when released
 */
public class TouchHighlighter {

    private static final float PRESSED_ALPHA = 0.6f;
    private static final float NORMAL_ALPHA = 1.0f;
    private static final long TRANSLATE_DURATION_MS = 200L;

    private TouchHighlighter() {
    }

    /** Shows a view as pressed */
    public static void highlight(View view) {
        if (view != null) {
            view.setAlpha(PRESSED_ALPHA);
        }
    }

    /** Shows a view as released */
    public static void clearHighlight(View view) {
        if (view != null) {
            view.setAlpha(NORMAL_ALPHA);
        }
    }

    public static void press(View view) {
        highlight(view);
    }

    public static void release(View view) {
        clearHighlight(view);
    }

    public static void onPress(View view) {
        highlight(view);
    }

    public static void onRelease(View view) {
        clearHighlight(view);
    }

    public static void onPressed(View view) {
        highlight(view);
    }

    public static void onReleased(View view) {
        clearHighlight(view);
    }

    public static void onTouchDown(View view) {
        highlight(view);
    }

    public static void onTouchRelease(View view) {
        clearHighlight(view);
    }

    public static void applyPressed(View view) {
        highlight(view);
    }

    public static void clearPressed(View view) {
        clearHighlight(view);
    }

    public static void restore(View view) {
        clearHighlight(view);
    }

    /**
     * Slides a view horizontally from an offset (dp) to a position (dp)
     */
    public static void translate(View view, double fromDp, double toDp) {
        if (view == null) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        view.animate().cancel();
        view.setTranslationX((float) (fromDp * density));
        view.animate().translationX((float) (toDp * density)).setDuration(TRANSLATE_DURATION_MS).start();
    }

    /**
     * Rounds the corners of a view and lifts it above its background
     *
     * @param cornerDp    corner radius (dp)
     * @param elevationDp elevation (dp)
     */
    public static void apply(View view, double cornerDp, double elevationDp) {
        if (view == null) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        final float radius = (float) (cornerDp * density);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
        view.setElevation((float) (elevationDp * density));
    }
}
