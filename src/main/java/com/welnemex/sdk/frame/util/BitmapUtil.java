package com.welnemex.sdk.frame.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;

import com.ixbevia.tools.log.BlackLog;

/**
 * Bitmap helpers: scaling and drawing a not yet attached view.
 */
public class BitmapUtil {

    /**
     * The bitmap scaled to the given size.
     */
    public static Bitmap imageScale(Bitmap bitmap, int dstWidth, int dstHeight) {
        if (bitmap == null || dstWidth <= 0 || dstHeight <= 0) {
            return bitmap;
        }
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        if (srcWidth <= 0 || srcHeight <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    /**
     * Measures and lays out a view (e.g. freshly inflated) at its wrapped size, at most the screen, and draws it on
     * white into a bitmap; null when it has no size.
     */
    public static Bitmap viewToBitmap(Context context, View view) {
        if (context == null || view == null) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST);
        view.measure(widthSpec, heightSpec);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            BlackLog.showLogE("BitmapUtil", "viewToBitmap -> view has no size");
            return null;
        }
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // an opaque white ground keeps a drawn QR code readable
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
