/*
 * Every constructor calls initIndeterminateDrawable after the superclass setup. A bar created from
 * XML or from code therefore spins with the SDK's own drawable instead of the theme's default.
 */
package com.navercorp.nng.android.sdk.api.util.progress

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.navercorp.nng.android.sdk.R

class NNGProgressBar : ProgressBar {

    constructor(context: Context) : super(context) {
        this.initIndeterminateDrawable(context)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.initIndeterminateDrawable(context)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.initIndeterminateDrawable(context)
    }

    // 기본 스타일을 사용할 것이 아니라서 스타일 변경
    fun initIndeterminateDrawable(context: Context) {
        // Only the indeterminate drawable is replaced, and progress values are not shown while the
        // bar is indeterminate.
        this.isIndeterminate = true

        val backDrawable = context.resources.getDrawable(R.drawable.main_load_light)
        this.indeterminateDrawable = backDrawable
    }
}
