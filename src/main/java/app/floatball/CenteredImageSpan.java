/*
 * Draws an image span so that its vertical middle lines up with the middle of the text line, not
 * with the baseline.
 */
package app.floatball;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    
    public CenteredImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 以文字行的垂直中心对齐图片
        int transY = ((y + fm.descent + y + fm.ascent) / 2) - b.getBounds().bottom / 2;
        // Example: y=100, ascent=-40 and descent=10 give a midpoint of 85, so a 30px drawable gets
        // transY 70 and spans 70 to 100. Restoring the canvas keeps this translate from shifting
        // later drawing.
        canvas.save();
        canvas.translate(x, transY);

        b.draw(canvas);
        canvas.restore();
    }
}
