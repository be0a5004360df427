package app.ui.base

import android.widget.FrameLayout

/**
 * A screen to push on the popup activity's stack: the factory makes it in the activity's content
 * container, [data] is delivered to it.
 */
class FragmentRequest(
    val activity: PopupActivity,
    val factory: (FrameLayout) -> BaseFragment,
    val data: Any?
) {
    val container: FrameLayout
        get() = activity.contentView
}
