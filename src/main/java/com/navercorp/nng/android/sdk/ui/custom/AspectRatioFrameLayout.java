/*
 * Forces the measured size to a fixed ratio. One side is taken from the parent's measure spec and
 * the other is computed from it. Both are then passed to FrameLayout as EXACTLY, so children are
 * laid out in that shape. Each setter asks for a new layout so a change shows at once.
 */
package com.navercorp.nng.android.sdk.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame of a fixed shape: with aspect type {@link #BY_WIDTH} its height follows its width, with
 * {@link #BY_HEIGHT} its width follows its height, in the ratio horizontal : vertical.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    public static final int BY_WIDTH = 0;

    public static final int BY_HEIGHT = 1;

    private int aspectType = BY_WIDTH;

    private int horizontalRatio = 1;

    private int verticalRatio = 1;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectType(int aspectType) {
        this.aspectType = aspectType;
        requestLayout();
    }

    public void setHorizontalRatio(int horizontalRatio) {
        // Clamping to at least 1 keeps the divisions in onMeasure from dividing by zero.
        this.horizontalRatio = Math.max(1, horizontalRatio);
        requestLayout();
    }

    public void setVerticalRatio(int verticalRatio) {
        this.verticalRatio = Math.max(1, verticalRatio);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectType == BY_HEIGHT) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Integer math truncates. For example, a height of 100 with ratio 16:9 gives 1600 / 9
            // = 177.
            int width = height * horizontalRatio / verticalRatio;
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            // Any aspect type other than BY_HEIGHT lands here. The spec's size is used whatever
            // its mode. For example, a width of 300 with ratio 4:3 gives a height of 900 / 4 =
            // 225.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = width * verticalRatio / horizontalRatio;
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
