/*
 * Global-layout listener tied to one LinearLayout: on every layout pass it fills a new Rect with
 * the visible display frame of the window the layout is attached to.
 */
package app.core;

import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final LinearLayout layout;

    public KeyboardVisibilityListener(LinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onGlobalLayout() {
        Rect rect = new Rect();
        layout.getWindowVisibleDisplayFrame(rect);
    }
}
