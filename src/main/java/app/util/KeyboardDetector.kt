/*
 * Infers whether the soft keyboard is showing by watching global layout passes on an anchor view.
 * It compares the real screen height with the bottom of the window's visible frame. attach must
 * run first: it stores the view and listener, reads an initial size from ScreenInfo.instance
 * (throwing IllegalStateException if that is unset) and registers the layout callback. Each open
 * reading saves the measured height in DevicePrefs under an orientation-specific key, and
 * getKeyboardHeight reads it back. The listener is called only when the open state flips.
 */
package app.util

import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import app.prefs.DevicePrefs
import app.logging.Logger

class KeyboardDetector {

    val log = Logger.create("KeyboardDetector");

    /**
     * Set only by attach; the layout callback and isLandscape throw if they run before attach.
     */
    lateinit var anchorView: View;
    /**
     * Starts as the display size from attach, then each layout pass replaces it with the real
     * size.
     */
    var screenSize: Point? = null;
    /**
     * Holds the last state reported, so the listener fires only on a change.
     */
    var keyboardOpen = false;
    lateinit var listener: KeyboardVisibilityListener;
    /**
     * A reused buffer for the anchor's window position; the listener receives index 1, the top.
     */
    val anchorLocation = IntArray(2);
    var layoutCount = 0;

    fun attach(anchorView: View, listener: KeyboardVisibilityListener) {
        this.anchorView = anchorView;
        anchorView.getLocationInWindow(anchorLocation);
        this.listener = listener;
        screenSize = ScreenInfo.instance?.getScreenSize()
                ?: throw IllegalStateException("Not Initialized. Call CurrentScreen.initInstance() first");

        anchorView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
    }

    val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            layoutCount++
            val screenInfo = ScreenInfo.instance
                    ?: throw IllegalStateException("Not Initialized. Call CurrentScreen.initInstance() first");
            screenSize = screenInfo.getRealScreenSize()
            val rect = Rect()
            anchorView.getWindowVisibleDisplayFrame(rect)
            // Example: a real height of 2400 with a visible-frame bottom of 1500 gives 900, which
            // counts as open; a bottom of 2350 gives 50, which counts as closed.
            val keyboardHeight = screenSize!!.y - rect.bottom
            // A hidden area taller than 300px is taken as an open keyboard; its height is remembered per orientation
            val open = if (keyboardHeight > 300) {
                // Every pass that reads open overwrites the stored value, so the latest measured
                // height wins.
                val prefs = DevicePrefs()
                if (isLandscape()) prefs.put(prefs.landsHeightKey, keyboardHeight) else prefs.put(
                        prefs.portHeightKey, keyboardHeight
                )
                true;
            } else false;

            // Logs the stored or fallback height for the current orientation, not this pass's raw
            // gap when closed.
            log("KeyBoardDetector KeyboardHeight=%s,landscape=%s, open=%s", getKeyboardHeight(this@KeyboardDetector),
                    isLandscape(), open);

            if (keyboardOpen != open) {
                keyboardOpen = open;

                // The anchor position is re-read because layout may have moved it since attach.
                anchorView.getLocationInWindow(anchorLocation);
                val screenInfo = ScreenInfo.instance
                        ?: throw IllegalStateException("Not Initialized. Call CurrentScreen.initInstance() first");
                // keyboardTop is the real height minus the stored height, e.g. 2400 - 900 = 1500.
                // On closing, the last stored or fallback height is still subtracted.
                listener.onVisibilityChanged(open,
                        screenInfo.getRealScreenSize().y - getKeyboardHeight(this@KeyboardDetector),
                        getStatusBarHeight(screenInfo), getNavigationBarHeight(screenInfo), anchorLocation[1]);
            }
            keyboardOpen = open;
        }
    }

    /**
     * In landscape this gives half the shorter side, and in portrait half the longer side. For
     * example, 2400x1080 in landscape gives 540, and 1080x2400 in portrait gives 1200. The fixed
     * values are used only while screenSize is null.
     */
    fun getHalfScreenHeight(): Int {
        val screenSize = screenSize;
        return if (screenSize != null) {
            val screenWidth = (if (isLandscape()) {
                if (screenSize.x >= screenSize.y) screenSize.y else screenSize.x;
            } else {
                if (screenSize.x <= screenSize.y) screenSize.y else screenSize.x;
            });
            screenWidth / 2;
        } else {
            if (isLandscape()) 480 else 640;
        }
    }

    fun isLandscape() = anchorView.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    interface KeyboardVisibilityListener {
        fun onVisibilityChanged(visible: Boolean, keyboardTop: Int, statusBarHeight: Int, navigationBarHeight: Int, anchorTop: Int);
    }

    companion object {

        /**
         * Returns the height saved for the current orientation, falling back to
         * getHalfScreenHeight when it is zero or negative. The value read is cast to Int, so a
         * stored non-Int throws ClassCastException.
         */
        fun getKeyboardHeight(keyboardDetector: KeyboardDetector): Int {
            return if (keyboardDetector.isLandscape()) {
                val prefs = DevicePrefs()
                var result: Int = prefs.get(prefs.landsHeightKey, 0) as Int;
                if (result <= 0) {
                    result = keyboardDetector.getHalfScreenHeight();
                }
                result
            } else {
                val prefs = DevicePrefs()
                var result: Int = prefs.get(prefs.portHeightKey, 0) as Int;
                if (result <= 0) result = keyboardDetector.getHalfScreenHeight();
                result;
            }
        }

        /**
         * Looks up the platform dimension by name. It returns 0 below API 21 or when the id lookup
         * finds nothing.
         */
        fun getStatusBarHeight(screenInfo: ScreenInfo): Int {
            var result: Int = 0;
            val resources = screenInfo.context.resources;
            val resourceId = if (Build.VERSION.SDK_INT >= 21) resources.getIdentifier("status_bar_height", "dimen", "android") else 0;
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
            return result;
        }

        /**
         * Looks up the platform navigation bar dimension the same way, with the same 0 results.
         */
        fun getNavigationBarHeight(screenInfo: ScreenInfo): Int {
            var result: Int = 0;
            val resources = screenInfo.context.resources;
            val resourceId = if (Build.VERSION.SDK_INT >= 21) resources.getIdentifier("navigation_bar_height", "dimen", "android") else 0;
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
            return result;
        }
    }

}
