/*
 * Places its first child as the main button in one corner and fans the remaining children out on a
 * quarter circle of radius 15dp around that corner. Layout leaves every item GONE. A tap on the
 * main button spins it and animates each item between the corner and its arc spot, then flips
 * state between CLOSE and OPEN. Once a listener is set, an item tap forwards the item and its
 * index, grows the tapped item and shrinks the others while fading them all out, and flips state
 * again. The position field keeps its RIGHT_BOTTOM default within this class.
 */
package app.floatball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.DensityUtils;

public class FloatingMenu extends ViewGroup implements View.OnClickListener {

    private static final String TAG = "M";

    /**
     * Item 点击监听器
     */
    public interface MenuItemClickListener {
        /**
         * pos is the child index of the item, starting at 1 for the first child after the main
         * button.
         */
        void onItemClick(View view, int pos);
    }

    private View centerButton;
    private MenuItemClickListener menuItemClickListener;
    private Position position = Position.RIGHT_BOTTOM; //默认位置
    /**
     * Converted from dp to px once. getContext() already works here because field initializers run
     * after the superclass constructor.
     */
    private int radius = DensityUtils.dip2px(getContext(), 15);
    /**
     * CLOSE means the items are folded in. toggleMenu reads it to choose the animation direction
     * and flips it once per call.
     */
    private State state = State.CLOSE;

    public enum Position {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    public enum State {
        OPEN, CLOSE
    }

    public FloatingMenu(Context context) {
        this(context, null);  //调用两个参数的构造函数
        BlackLog.showLogD(TAG,"M(1)");
    }

    public FloatingMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);  //调用三个参数的构造函数
        BlackLog.showLogD(TAG,"M(2)");
    }

    /**
     * defStyle is not passed on. The gray background is set for every instance.
     */
    public FloatingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        BlackLog.showLogD(TAG,"M(3)");
        setBackgroundColor(Color.GRAY);
    }

    /**
     * 测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        BlackLog.showLogD(TAG, "onMeasure() widthMeasureSpec = " + widthMeasureSpec
                + " heightMeasureSpec = " + heightMeasureSpec);
        // Each child is measured against this view's own specs. super.onMeasure then takes the
        // spec size for both EXACTLY and AT_MOST, so wrap_content fills the space offered.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 布局摆放
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        BlackLog.showLogD(TAG, "onLayout() changed:" + changed + " l:" + l + " t:" + t
                + " r:" + r + " b:" + b);
        // Runs only when size or position changed, so any relayout also hides every item and
        // resets it to its arc spot.
        if (changed) {
            layoutCenterButton();
            int count = getChildCount();
            for (int i = 0; i < count - 1; i++) {
                final View childView = getChildAt(i + 1);
                childView.setVisibility(GONE);
                //sin 角度的正弦  ->  对边/斜边   cos -> 邻边/斜边
                int cl = (int) (radius * Math.sin(Math.PI / 2 / (count - 2) * i));
                int ct = (int) (radius * Math.cos(Math.PI / 2 / (count - 2) * i));
                int cWidth = childView.getMeasuredWidth();
                int cHeight = childView.getMeasuredHeight();
                //非左右的四象限就要进行高度的转换  左下  &  右下
                if (position == Position.LEFT_BOTTOM || position == Position.RIGHT_BOTTOM) {
                    // Offsets are measured from the bottom or right edge in those corners.
                    // Example: height 200, child height 40, ct 21 gives top 139.
                    ct = getMeasuredHeight() - cHeight - ct;
                }
                if (position == Position.RIGHT_TOP || position == Position.RIGHT_BOTTOM) {
                    cl = getMeasuredWidth() - cWidth - cl;
                }
                childView.layout(cl, ct, cl + cWidth, ct + cHeight);
            }
        }
    }

    /**
     * 设置点击监听
     */
    public void setOnMenuClickListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    /**
     * 摆放主按钮
     */
    private void layoutCenterButton() {
        BlackLog.showLogD(TAG, "layoutCButton()");
        // The main button is always child 0. With no children, nothing is laid out and no click
        // listener is attached.
        centerButton = getChildAt(0);
        if (centerButton == null) {
            return;
        }
        centerButton.setOnClickListener(this);
        int l = 0, t = 0;
        int width = centerButton.getMeasuredWidth();
        int height = centerButton.getMeasuredHeight();
        switch (position) {
            case LEFT_BOTTOM:   //左下
                l = 0;
                t = getMeasuredHeight() - height;
                break;
            case LEFT_TOP:      //左上
                l = 0;
                t = 0;
                break;
            case RIGHT_BOTTOM:  //右下
                l = getMeasuredWidth() - width;
                t = getMeasuredHeight() - height;
                break;
            case RIGHT_TOP:     //右上
                l = getMeasuredWidth() - width;
                t = 0;
        }
        centerButton.layout(l, t, l + width, t + height);
    }

    @Override
    public void onClick(View v) {
        BlackLog.showLogD(TAG, "onClick()");
        // Only the main button has this listener. It spins a full turn over 300ms and toggles the
        // items over the same time.
        rotateView(v, 0f, 360f, 300);   //旋转动画
        toggleMenu(300);
    }

    /**
     * Item菜单的点击事件
     */
    private void toggleMenu(int duration) {
        BlackLog.showLogD(TAG, "toggleMenu() duration = " + duration);
        int count = getChildCount();
        for (int i = 0; i < count - 1; i++) {
            // This local shadows the corner field and holds the child index reported to the
            // listener. The corner is read as this.position below.
            final int position = i + 1;
            final View childView = getChildAt(i + 1);
            childView.setVisibility(VISIBLE);
            int cl = (int) (radius * Math.sin(Math.PI / 2 / (count - 2) * i));
            int ct = (int) (radius * Math.cos(Math.PI / 2 / (count - 2) * i));
            // The signs point each translation offset back toward the main button's corner.
            // Example for RIGHT_BOTTOM: an item laid out at width-cWidth-cl, shifted by +cl, sits
            // at the right edge next to the button.
            int x = 1, y = 1; //需要判断是四个格挡中的哪一个
            if (this.position == Position.LEFT_TOP || this.position == Position.LEFT_BOTTOM) {
                x = -1;
            }
            if (this.position == Position.LEFT_TOP || this.position == Position.RIGHT_TOP) {
                y = -1;
            }
            //动画
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation tranAnimation;
            // CLOSE means the menu is opening. Items slide from the corner to their laid-out spot
            // and become tappable. When closing they slide back and stop taking taps.
            if (state == State.CLOSE) {
                tranAnimation = new TranslateAnimation(x * cl, 0, y * ct, 0);
                childView.setClickable(true);
                childView.setFocusable(true);
            } else {
                tranAnimation = new TranslateAnimation(0, x * cl, 0, y * ct);
                childView.setClickable(false);
                childView.setFocusable(false);
            }
            tranAnimation.setFillAfter(true);
            tranAnimation.setDuration(duration);
            tranAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // state is read when the animation ends, after the toggleStatus at the end of
                    // this method has flipped it. A closing run therefore ends with CLOSE and
                    // hides the items, and an opening run keeps them visible.
                    if (state == State.CLOSE) {
                        childView.setVisibility(GONE);
                    }
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            //旋转动画  剧烈转圈
            RotateAnimation rotateAnimation = new RotateAnimation(0, 720,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(duration);
            rotateAnimation.setFillAfter(true);
            set.addAnimation(rotateAnimation);
            set.addAnimation(tranAnimation);
            childView.startAnimation(set);
            // A new listener is set on every toggle. It captures this child and its index.
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap does nothing, so neither the exit animations nor
                    // the state flip happen.
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onItemClick(childView, position);
                        animateMenuItems(position - 1);
                        toggleStatus();
                    }
                }
            });
        }
        // Flipped once per call, whatever the number of items, even when there are none.
        toggleStatus();
    }

    /**
     * 改变开关状态
     */
    private void toggleStatus() {
        BlackLog.showLogD(TAG, "changeStatus() ");
        // Called by both toggleMenu and the item click, each time after the item animations have
        // been started.
        state = state == State.CLOSE ? State.OPEN : State.CLOSE;
    }

    /**
     * 旋转动画
     *
     * @param view     需要旋转的view
     * @param start    起始值
     * @param end      结束值
     * @param duration 持续时间
     */
    private void rotateView(View view, float start, float end, int duration) {
        BlackLog.showLogD(TAG, "rotateCButton() start = " + start + " end = "
                + end
                + " duration = " + duration);
        RotateAnimation animation = new RotateAnimation(start, end,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /**
     * 点击后放大消失
     */
    private Animation createGrowAnim(int duration) {
        BlackLog.showLogD(TAG, "scaleBigAnim() duration = " + duration);
        AnimationSet set = new AnimationSet(true);
        // Grows from 1x to 4x around its center while fading to transparent. fillAfter keeps the
        // final invisible frame.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 4,
                1, 4, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(duration);
        set.setFillAfter(true);
        return set;
    }


    /**
     * 没有点击的菜单项缩小消失
     */
    private Animation createShrinkAnim(int duration) {
        BlackLog.showLogD(TAG, "scaleSmallAnim() duration = " + duration);
        AnimationSet set = new AnimationSet(true);
        // Shrinks to zero around the center while fading. fillAfter keeps the item invisible after
        // the animation.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0,
                1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        set.setDuration(duration);
        set.setFillAfter(true);
        return set;
    }


    /**
     * 菜单点击Item后 所有项的动画
     */
    private void animateMenuItems(int position) {
        BlackLog.showLogD(TAG, "menuItemAnim() pos = " + position);
        // Loop index i maps to child i+1, so the tapped item is the one with i equal to pos-1.
        // Every item is made non-tappable, but their visibility is left unchanged.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View childView = getChildAt(i + 1);
            if (i == position) {
                //点击后放大消失
                childView.startAnimation(createGrowAnim(300));
            } else {
                //没有点击的菜单项缩小消失
                childView.startAnimation(createShrinkAnim(300));
            }
            childView.setClickable(false);
            childView.setFocusable(false);
        }
    }

}
