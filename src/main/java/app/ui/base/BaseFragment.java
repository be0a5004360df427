package app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.util.KeyboardDetector;

import com.navercorp.nng.android.sdk.ui.custom.IndicatorView;

/**
 * A screen of the popup: a view that the popup's view stack shows one at a time. Its view is made when it
 * is attached to its parent ({@link #setParentView}); data given before that is kept in
 * {@link #pendingData} and delivered then. The stack tells it when it is resumed, paused, stopped,
 * destroyed, shown and hidden.
 */
public abstract class BaseFragment extends FrameLayout {

    /** Data given before the view was made. */
    public Object pendingData;

    /** Page indicator of the popup, for screens that show pages. */
    public IndicatorView indicator;

    private ViewGroup parentView;

    private boolean ready;

    public BaseFragment(Context context) {
        super(context);
    }

    public BaseFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract String getTagName();

    /** Makes the screen's view, in this view or as a view to add to it. */
    public abstract View createView(LayoutInflater inflater);

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /** Called when the screen is on top again after the screen above it closed. */
    public void resumeWebView() {
    }

    /** Shows the given content (e.g. a page address). */
    public void loadContent(Object data) {
    }

    /** Shows the board with the given id. */
    public void onQuickMenuSelected(Object menuId) {
    }

    /** Called when the screen comes on top: the place to report that the user entered it. */
    public void sceneEnter() {
    }

    /** Called when the screen leaves the top, so that the next entry is reported again. */
    public void clearSendSceneEnter() {
    }

    public boolean shouldShowIndicator() {
        return false;
    }

    /** The view that moves up when the keyboard opens; null when none does. */
    public View getAnchorViewUsingByKeyboardDetector() {
        return null;
    }

    public boolean isReady() {
        return ready;
    }

    /** A board id (Integer) selects a board, anything else is content to load. */
    public void deliverData(Object data) {
        if (data instanceof Integer) {
            onQuickMenuSelected(data);
        } else {
            loadContent(data);
        }
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    /** Attaches the screen to its parent and makes its view the first time. */
    public void setParentView(ViewGroup parent) {
        this.parentView = parent;
        if (ready) {
            return;
        }
        onCreate(null);
        View view = createView(LayoutInflater.from(getContext()));
        if (view != null && view != this && view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onViewCreated(view, null);
        ready = true;
        if (pendingData != null) {
            Object data = pendingData;
            pendingData = null;
            deliverData(data);
        }
    }

    /** Called by the view stack when the screen comes on top. */
    public void onShown() {
        setVisibility(VISIBLE);
        if (indicator != null) {
            indicator.setVisibility(shouldShowIndicator() ? VISIBLE : GONE);
        }
        sceneEnter();
    }

    /** Called by the view stack when another screen covers this one. */
    public void onHidden() {
        setVisibility(GONE);
        clearSendSceneEnter();
    }

    /** Pages of a screen that shows pages. */
    public interface PageCallback {

        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    /**
     * Keeps the anchor view of a screen above the keyboard: while the keyboard is open the anchor gets a
     * bottom padding as high as the part of it the keyboard covers.
     */
    public static class KeyboardListener implements KeyboardDetector.KeyboardVisibilityListener {

        private final View anchor;

        private final BaseFragment fragment;

        private final int bottomPadding;

        public KeyboardListener(View anchor, BaseFragment fragment) {
            this.anchor = anchor;
            this.fragment = fragment;
            this.bottomPadding = anchor.getPaddingBottom();
        }

        @Override
        public void onVisibilityChanged(boolean visible, int keyboardTop, int statusBarHeight, int navigationBarHeight, int anchorTop) {
            if (!fragment.isReady()) {
                return;
            }
            int covered = visible ? Math.max(0, anchorTop + anchor.getHeight() - keyboardTop) : 0;
            anchor.setPadding(anchor.getPaddingLeft(), anchor.getPaddingTop(), anchor.getPaddingRight(), bottomPadding + covered);
        }
    }
}
