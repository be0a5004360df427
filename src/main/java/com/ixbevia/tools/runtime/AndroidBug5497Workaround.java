package com.ixbevia.tools.runtime;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Full-screen activities ignore adjustResize: when the soft keyboard shows, the content is not shrunk
 * and input fields end up under the keyboard. This sizes the activity's content view to the visible
 * part of the window whenever the layout changes, and gives it back its full height when the keyboard hides.
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        View child = content.getChildAt(0);
        synchronized (ASSISTED) {
            if (ASSISTED.containsKey(child)) {
                return;
            }
            ASSISTED.put(child, Boolean.TRUE);
        }
        new AndroidBug5497Workaround(child);
    }

    /** Views already watched, so that repeated calls for the same activity add one listener only. */
    private static final Map<View, Boolean> ASSISTED = new WeakHashMap<View, Boolean>();

    private final View mChildOfContent;
    private final ViewGroup.LayoutParams mChildLayoutParams;
    private final int mOriginalHeight;
    private int mUsableHeightPrevious;

    private AndroidBug5497Workaround(View childOfContent) {
        mChildOfContent = childOfContent;
        mChildLayoutParams = childOfContent.getLayoutParams();
        mOriginalHeight = mChildLayoutParams != null ? mChildLayoutParams.height : ViewGroup.LayoutParams.MATCH_PARENT;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        if (mChildLayoutParams == null) {
            return;
        }
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        if (heightDifference > usableHeightSansKeyboard / 4) {
            // keyboard probably just became visible
            mChildLayoutParams.height = usableHeightSansKeyboard - heightDifference;
        } else {
            // keyboard probably just became hidden
            mChildLayoutParams.height = mOriginalHeight;
        }
        mChildOfContent.requestLayout();
        mUsableHeightPrevious = usableHeightNow;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
