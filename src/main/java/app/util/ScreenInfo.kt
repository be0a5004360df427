/*
 * Supplies display dimensions in pixels from the window manager's default display. A shared
 * instance sits in the companion, and KeyboardDetector requires it to be set. getScreenSize uses
 * getSize, while getRealScreenSize uses getRealSize on API 17 and above and otherwise defers to
 * getScreenSize. Both swallow exceptions and return 800x480 or 480x800 by orientation when no
 * plausible size is found.
 */
package app.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.view.WindowManager

class ScreenInfo(val context: Context) {

    fun getScreenSize(): Point {
        var screenSize: Point? = null
        try {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            screenSize = Point()
            display.getSize(screenSize)
        } catch (e: Exception) {
        }
        // Fall back to a default size when the display size is unavailable or implausible
        if (screenSize == null || screenSize.x < 100) {
            return if (isLandscape()) Point(800, 480) else Point(480, 800)
        }
        return screenSize;
    }

    fun isLandscape() = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    fun getRealScreenSize(): Point {
        if (Build.VERSION.SDK_INT >= 17) {
            var realSize: Point? = null

            try {
                val realSize1: Point
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = windowManager.defaultDisplay
                realSize1 = Point()
                try {
                    display.getRealSize(realSize1)
                    realSize = realSize1
                } catch (ex: Exception) {
                }
            } catch (e: Exception) {
            }
            // A failure inside getRealSize leaves realSize null, so it gets the same fallback as a
            // width under 100.
            if (realSize == null || realSize.x < 100) {
                return if (isLandscape()) Point(800, 480) else Point(480, 800)
            }
            return realSize;
        }
        return getScreenSize();
    }

    companion object {
        /**
         * Must be assigned before KeyboardDetector.attach, which throws while this is null.
         */
        var instance: ScreenInfo? = null;
    }

}
