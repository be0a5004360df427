package app.banner.ui.widget

import android.content.Context
import android.util.AttributeSet
import app.banner.ui.custom.RoundRectImageView

/**
 * Page of the top banners: a rounded image that fills its page.
 */
class BannerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RoundRectImageView(context, attrs) {

    init {
        adjustViewBounds = false
        cornerRadius = 12 * context.resources.displayMetrics.density
    }
}
