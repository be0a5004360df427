/*
 * Builds a full-screen, transparent popup from a progress layout that is closed by touch. Tapping
 * the background view, or touching outside the window, first dismisses the popup and then passes
 * the event on to clickListener. The window goes in the last sub-window layer: it is set directly
 * on Marshmallow and later, and through a reflective lookup before that. All setup runs in init,
 * so clickListener can be assigned after construction; it is read only when a touch arrives.
 */
package app.network.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import app.util.DeviceUtility
import com.navercorp.nng.android.sdk.R

class ProgressPopupWindow(context: Context) : PopupWindow(context) {

    /**
     * Callback run after the popup has dismissed itself; when it is null, dismissal happens with
     * no further notice.
     */
    var clickListener: View.OnClickListener? = null

    init {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.common_dialog_progress, null)
        contentView = view

        // Matching the parent in both directions lets the layout's background view cover the whole
        // area, so a tap anywhere on it reaches the click handler set below.
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT

        // A transparent background means only the inflated layout is drawn over the window
        // underneath.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.CustomDialog_Animation
        isTouchable = true
        isOutsideTouchable = true

        if (DeviceUtility.getInstance().isMarshmallowOrLater) {
            windowLayoutType = WindowManager.LayoutParams.LAST_SUB_WINDOW
        } else {
            // setWindowLayoutType is not public on older platforms, so it is called via reflection
            try {
                // Scans the public methods by name and invokes only the first match; any
                // reflection failure is printed, and the popup keeps its default layer.
                val method = PopupWindow::class.java.methods

                for (m in method) {
                    if (m.name.equals("setWindowLayoutType")) {
                        m.invoke(this, WindowManager.LayoutParams.LAST_SUB_WINDOW)
                        break
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Dismisses first and notifies second, so the listener always sees the popup already
        // closed.
        this.contentView.findViewById<View>(R.id.progress_bg).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
                clickListener?.onClick(v)
            }
        })

        setTouchInterceptor(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Touches beyond the window arrive as ACTION_OUTSIDE because the popup is
                // outside-touchable; these are consumed after dismissing, and every other event
                // returns false so normal dispatch continues.
                if (event.action == MotionEvent.ACTION_OUTSIDE) {
                    dismiss()
                    clickListener?.onClick(v)
                    return true
                }
                return false
            }
        })
    }
}
