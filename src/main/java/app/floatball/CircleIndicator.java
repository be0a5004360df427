/*
 * Draws one circle centred in the view, either as a stroked ring or as a filled disc, using a
 * single Paint that the public setters change before calling invalidate. onMeasure stores the size
 * it settles on in measuredWidth and measuredHeight, and onDraw reads those fields, so drawing
 * depends on a measure pass having run first. The radius is half the shorter side.
 */
package app.floatball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleIndicator extends View {
    private static final int DEFAULT_COLOR = 0xFF000000;
    private int     measuredWidth;
    private int     measuredHeight;
    private Paint   paint;
    private boolean filled;
    private float   strokeWidth;
    private int     circleColor = DEFAULT_COLOR;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initPaint(context, attrs);
    }

    /**
     * This runs in the constructor while filled is false and strokeWidth is 0, so the view starts
     * as a stroke of width 0, which Paint draws as a one-pixel hairline.
     */
    private void initPaint(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        if (!filled) {
            paint.setStrokeWidth(strokeWidth);
        }
        paint.setColor(circleColor);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the shorter side is the largest radius that fits; a 40 by 30 view gives 30 >> 1 =
        // 15.
        int column = measuredWidth > measuredHeight ? measuredHeight : measuredWidth;
        column = column >> 1;
        // A stroked ring is inset by half its stroke so it stays inside the view bounds.
        if (!filled && !(strokeWidth >= column)) {
            // With that radius of 15 and a stroke of 4, the circle is drawn at radius 15 - 2 = 13,
            // centred at (20, 15).
            canvas.drawCircle(measuredWidth >>> 1, measuredHeight >>> 1,
                    (column - (int) (strokeWidth / 2)), paint);
        } else {
            // Filled discs, and rings whose stroke is at least the radius, use the full half-side
            // radius with no inset.
            canvas.drawCircle(measuredWidth >>> 1, measuredHeight >>> 1, column, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthModle = MeasureSpec.getMode(widthMeasureSpec);
        int heightModle = MeasureSpec.getMode(heightMeasureSpec);
        // Density is cast to int before the multiply, so a density of 2.75 gives 4 * 2 = 8 pixels.
        int default_size = 4 * (int) getResources().getDisplayMetrics().density;
        // Any mode other than EXACTLY, such as the AT_MOST that wrap_content gives, ignores the
        // parent's size and falls back to the default.
        if (measuredWidth == 0 || widthModle != MeasureSpec.EXACTLY) {
            measuredWidth = default_size;
        }

        if (measuredHeight == 0 || heightModle != MeasureSpec.EXACTLY) {
            measuredHeight = default_size;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
        paint.setColor(color);
        invalidate();
    }

    public void setEmptyCircleWid(float wid) {
        if (wid == 0) {
            return;
        }
        filled = false;
        paint.setStyle(Paint.Style.STROKE);
        this.strokeWidth = wid;
        paint.setStrokeWidth(wid);
        invalidate();
    }

    public void fill() {
        filled = true;
        paint.setStyle(Paint.Style.FILL);
        invalidate();
    }
}
