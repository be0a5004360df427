/*
 * Renders a drawable resource into a new ARGB bitmap of the requested size, clipped so that either
 * the top-left or the top-right corner is rounded. The two public methods only choose the corner.
 * A null context, a non-positive size or an unknown resource gives null.
 */
package com.welnemex.sdk.frame.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.ixbevia.tools.log.BlackLog;

/**
 * Draws a drawable resource at a given size with one rounded top corner (headers of the user centre).
 */
public class RoundViewUtil {

    public static Bitmap roundOfLeftTop(Context context, int resId, int width, int height, float radius) {
        return round(context, resId, width, height, radius, true);
    }

    public static Bitmap roundOfRightTop(Context context, int resId, int width, int height, float radius) {
        return round(context, resId, width, height, radius, false);
    }

    private static Bitmap round(Context context, int resId, int width, int height, float radius, boolean left) {
        if (context == null || width <= 0 || height <= 0) {
            return null;
        }
        Drawable drawable;
        try {
            // An unknown id throws Resources.NotFoundException, a RuntimeException, which is
            // reported as null.
            drawable = context.getResources().getDrawable(resId, context.getTheme());
        } catch (RuntimeException e) {
            BlackLog.showLogE("RoundViewUtil", "no drawable " + resId + " -> " + e);
            return null;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The eight radii are x/y pairs for the corners in the order top-left, top-right,
        // bottom-right, bottom-left, so only the first or the second pair is set.
        float[] radii = left
                ? new float[]{radius, radius, 0, 0, 0, 0, 0, 0}
                : new float[]{0, 0, radius, radius, 0, 0, 0, 0};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        // Clipping before drawing leaves the pixels outside the curve transparent. With radius 12
        // on a 100x40 bitmap, the chosen corner loses the area outside a 12-pixel arc.
        canvas.clipPath(path);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return output;
    }
}
