/*
 * Draws a row of page dots centred in the view, with the current page's dot in a second colour.
 * The setters keep the current page inside the page count and trigger a redraw. onMeasure sizes
 * the view to fit the dots plus padding, and onDraw places them from the view's centre.
 */
package com.navercorp.nng.android.sdk.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots: one dot per page, the current page's dot highlighted.
 */
public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Cached screen density turns the dp sizes used in measuring and drawing into pixels.
     */
    private final float density;

    private int pageCount;

    private int currentPage;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = Math.max(0, pageCount);
        // Shrinking the count pulls the current page back to the new last page, or to 0 when there
        // are none. For example, with 5 pages at page 4, setting 3 pages gives page 2.
        if (currentPage >= this.pageCount) {
            currentPage = Math.max(0, this.pageCount - 1);
        }
        // A new count changes the measured width, so a layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setCurrentPage(int currentPage) {
        // Out-of-range or unchanged values are ignored. While pages exist, this keeps the current
        // page within 0 to pageCount - 1 and skips needless redraws.
        if (currentPage >= 0 && currentPage < pageCount && currentPage != this.currentPage) {
            this.currentPage = currentPage;
            invalidate();
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dot = (int) (6 * density);
        int gap = (int) (6 * density);
        // Dots are 6dp with 6dp gaps. For example, 3 pages at density 2 give 3 * 12 + 2 * 12 = 60
        // px, plus padding.
        int width = pageCount > 0 ? pageCount * dot + (pageCount - 1) * gap : 0;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(dot + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One page or none draws nothing, though onMeasure still reserves the height of one dot.
        if (pageCount <= 1) {
            return;
        }
        float radius = 3 * density;
        float step = 12 * density;
        float total = (pageCount - 1) * step;
        // Dot centres are 12dp apart, the same as one dot plus one gap in onMeasure. The row is
        // centred on the view's middle, not placed from the left padding.
        float startX = getWidth() / 2f - total / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? Color.rgb(0x00, 0xC7, 0x3C) : Color.rgb(0xD8, 0xD8, 0xD8));
            canvas.drawCircle(startX + i * step, y, radius, paint);
        }
    }
}
