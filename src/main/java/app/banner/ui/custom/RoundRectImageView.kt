/*
 * Image view that clips its drawing to a rounded rectangle with corners of cornerRadius pixels, 8
 * dp by default. Setting the radius redraws the view, and a radius of zero or less draws the image
 * unclipped.
 */
package app.banner.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * Image view with rounded corners of [cornerRadius] pixels.
 */
open class RoundRectImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    var cornerRadius: Float = 8 * context.resources.displayMetrics.density
        set(value) {
            field = value
            // Invalidating makes a new radius show on the next draw without any other change to
            // the view.
            invalidate()
        }

    /**
     * The path and rectangle are reused, so onDraw allocates nothing on each frame.
     */
    private val clipPath = Path()
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        if (cornerRadius <= 0f) {
            super.onDraw(canvas)
            return
        }
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
        // Saving and then restoring to the saved count keeps the clip from affecting anything
        // drawn later on the same canvas.
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
