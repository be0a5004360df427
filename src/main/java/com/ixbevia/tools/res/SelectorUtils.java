/*
 * Builds pressed and normal looks for views, either as StateListDrawable and ColorStateList
 * objects or as touch listeners that swap a drawable, text color or background color themselves.
 * Overloads that take resource names resolve them to ids through the shared ResIdUtils instance,
 * then call the int versions. Each touch listener stores the layout size at ACTION_DOWN and a flag
 * for whether the pressed look is showing. A touch counts as inside while it stays within the
 * layout grown by ENLARGE on every side.
 */
package com.ixbevia.tools.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class SelectorUtils {
    protected static final String TAG = "SelectorUtils";

    /**
     * Both names must resolve to color resources, because a failed lookup passes -1 or -2 on to
     * getColor as the id.
     */
    public static ColorStateList getColorSelector(Context context, String normal, String pressed)
    {
        return getColorSelector(context, ResIdUtils.getInstance(context).getColorResIDByResName(normal), ResIdUtils.getInstance(context).getColorResIDByResName(pressed));
    }

    public static StateListDrawable getDrawableSelector(Context context, String normal, String pressed)
    {
        return getDrawableSelector(context, ResIdUtils.getInstance(context).getDrawableResIDByResName(normal), ResIdUtils.getInstance(context).getDrawableResIDByResName(pressed));
    }

    /**
     * The corner radius applies to all four corners; both it and strokeWidth are in pixels.
     */
    public static GradientDrawable getGradientDrawable(int backColor, int strokeWidth, int strokeColor, int cornerRadius)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backColor);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setStroke(strokeWidth,strokeColor);
        return gradientDrawable;
    }

    public static void setLayoutImageViewOnTouchImageDrawableSelector(Context context, ViewGroup layoutView, String ImageViewId, String drawableNormal, String drawablePressed) {
        setLayoutImageViewOnTouchImageDrawableSelector(context, layoutView,
                ResIdUtils.getInstance(context).getIdResIDByResName(ImageViewId),
                ResIdUtils.getInstance(context).getDrawableResIDByResName(drawableNormal),
                ResIdUtils.getInstance(context).getDrawableResIDByResName(drawablePressed));
    }

    public static void setLayoutOnTouchBackgroundColorSelector(Context context,ViewGroup layoutView,String colorNormal) {
        // Passes null as the pressed name, and the int version falls back to a darker shade
        // whenever the resolved pressed id is not above 0.
        setLayoutOnTouchBackgroundColorSelector(context,layoutView,colorNormal,null);
    }

    public static void setLayoutTextViewOnTouchTextColorSelector(Context context, ViewGroup layoutView, String TextViewId, String colorNormalId, String colorPressedId)
    {
        setLayoutTextViewOnTouchTextColorSelector(context, layoutView,
                ResIdUtils.getInstance(context).getIdResIDByResName(TextViewId),
                ResIdUtils.getInstance(context).getColorResIDByResName(colorNormalId),
                ResIdUtils.getInstance(context).getColorResIDByResName(colorPressedId));
    }

    /**
     * Extra margin as a fraction of the layout size: touches up to 10% outside each edge still
     * count as inside.
     */
    private static final double ENLARGE = 0.1;

    public static void setLayoutOnTouchBackgroundColorSelector(Context context, ViewGroup layoutView, int colorNormalId) {
        // A pressed id of 0 selects the computed darker fallback color.
        setLayoutOnTouchBackgroundColorSelector(context,layoutView,colorNormalId,0);
    }

    public static void setLayoutOnTouchBackgroundColorSelector(Context context,ViewGroup layoutView,String colorNormal, String colorPressed)
    {
        setLayoutOnTouchBackgroundColorSelector(context, layoutView,
                ResIdUtils.getInstance(context).getColorResIDByResName(colorNormal),
                ResIdUtils.getInstance(context).getColorResIDByResName(colorPressed));
    }

    public static StateListDrawable getDrawableSelector(Context context, int DrawableNormal, int DrawablePressed) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable drawable_normal = context.getResources().getDrawable(DrawableNormal);
        Drawable drawable_press = context.getResources().getDrawable(DrawablePressed);
        // StateListDrawable uses the first entry whose states all match. The pressed entry must
        // therefore come first, and the empty set comes last as the catch-all for disabled views.
        stateListDrawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, drawable_press);
        stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, drawable_normal);
        stateListDrawable.addState(new int[] {}, drawable_normal);
        return stateListDrawable;
    }

    public static ColorStateList getColorSelector(Context context, int colorNormal, int colorPressed) {
        ColorStateList colorStateList;
        // The same first-match rule applies here: pressed is checked before enabled, and the empty
        // state gives every other case the normal color.
        int[][] states = new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { android.R.attr.state_enabled },
                new int[] {} };
        int colorDefult = context.getResources().getColor(colorNormal);
        int[] colors = new int[] { context.getResources().getColor(colorPressed), colorDefult, colorDefult };
        colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }

    /**
     * setOnTouchListener replaces any listener already on layout_view, so calling another of these
     * setters on the same layout keeps only the last one.
     */
    public static void setLayoutImageViewOnTouchImageDrawableSelector(Context context, ViewGroup layout_view, int ImageViewId, int drawableNormal, int drawablePressed) {
        // 字段定义
        final ImageView image_view = (ImageView) layout_view.findViewById(ImageViewId);
        final Drawable drawable_normal = context.getResources().getDrawable(drawableNormal);
        final Drawable drawable_press = context.getResources().getDrawable(drawablePressed);
        layout_view.setOnTouchListener(new View.OnTouchListener() {
            // 其他变量定义
            int height = 0, width = 0;

            // 标记变量定义
            boolean last_action_move = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                // There is no break, so ACTION_DOWN records the current size and then runs the
                // same inside test as ACTION_MOVE.
                case MotionEvent.ACTION_DOWN:
                    width = layout_view.getWidth();
                    height = layout_view.getHeight();
                // Inside means x lies between -0.1 and 1.1 times the width, and y likewise for the
                // height. For a 200 px wide layout, x must lie between -20 and 220. A point
                // outside that box falls through to default.
                case MotionEvent.ACTION_MOVE:
                    // 范围限定
                    if (width * (1 + ENLARGE) > event.getX() && height * (1 + ENLARGE) > event.getY() && event.getX() > width * (-ENLARGE) && event.getY() > height * (-ENLARGE)) {
                        // The flag makes the drawable change only once per press, not on every
                        // move event.
                        if (!last_action_move) {
                            image_view.setImageDrawable(drawable_press);
                            last_action_move = true;
                        }
                        // Returning false leaves the event to the view's own touch handling.
                        return false;
                    }
                // ACTION_UP, ACTION_CANCEL and moves outside the box all restore the normal
                // drawable and clear the flag, so moving back inside shows the pressed look again.
                default:
                    image_view.setImageDrawable(drawable_normal);
                    last_action_move = false;
                    return false;
                }
            }
        });
    }

    /**
     * Uses the same touch logic as the image version, but swaps the TextView's text color.
     */
    public static void setLayoutTextViewOnTouchTextColorSelector(Context context, ViewGroup layout_view, int TextViewId, int colorNormalId, int colorPressedId) {
        // 字段定义
        final TextView text_view = (TextView) layout_view.findViewById(TextViewId);
        final int normal_color = context.getResources().getColor(colorNormalId);
        final int pressed_color = context.getResources().getColor(colorPressedId);
        layout_view.setOnTouchListener(new View.OnTouchListener() {
            // 其他变量定义
            int height = 0, width = 0;

            // 标记变量定义
            boolean last_action_move = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    width = layout_view.getWidth();
                    height = layout_view.getHeight();
                case MotionEvent.ACTION_MOVE:
                    // 范围限定
                    if (width * (1 + ENLARGE) > event.getX() && height * (1 + ENLARGE) > event.getY() && event.getX() > width * (-ENLARGE) && event.getY() > height * (-ENLARGE)) {
                        if (!last_action_move) {
                            text_view.setTextColor(pressed_color);
                            last_action_move = true;
                        }
                        return false;
                    }
                default:
                    text_view.setTextColor(normal_color);
                    last_action_move = false;
                    return false;
                }
            }
        });
    }

    /**
     * Uses the same touch logic, applied to the layout's own background color.
     */
    public static void setLayoutOnTouchBackgroundColorSelector(Context context, ViewGroup layoutView, int colorNormalId, int colorPressedId) {
        // 字段定义
        final int normal_color = context.getResources().getColor(colorNormalId);
        // Without a pressed id above 0, subtracts 0x353737 from the packed ARGB value. For white,
        // 0xFFFFFFFF, this gives 0xFFCAC8C8, a gray, and the alpha stays 0xFF.
        final int pressed_color = (colorPressedId>0)?(context.getResources().getColor(colorPressedId)):(normal_color - 0x353737);
        layoutView.setOnTouchListener(new View.OnTouchListener() {
            // 其他变量定义
            int height = 0, width = 0;

            // 标记变量定义
            boolean last_action_move = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    width = layoutView.getWidth();
                    height = layoutView.getHeight();
                case MotionEvent.ACTION_MOVE:
                    // 范围限定
                    if (width * (1 + ENLARGE) > event.getX() && height * (1 + ENLARGE) > event.getY() && event.getX() > width * (-ENLARGE) && event.getY() > height * (-ENLARGE)) {
                        if (!last_action_move) {
                            layoutView.setBackgroundColor(pressed_color);
                            last_action_move = true;
                        }
                        return false;
                    }
                default:
                    layoutView.setBackgroundColor(normal_color);
                    last_action_move = false;
                    return false;
                }
            }
        });
    }
}
