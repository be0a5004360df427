/*
 * Wraps a ViewPager2 inside a FrameLayout to page through banners. The pager is built the first
 * time the view is attached to a window, using the current listAdapter, and its page events are
 * forwarded to viewPagerCallback. Banner data comes in through setFullResponseData, which only
 * assigns the response to the adapter.
 */
package com.navercorp.nng.android.sdk.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import app.banner.ui.BannerAdapter
import app.ui.base.BaseFragment
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse

/**
 * ViewPager2 를 FrameLayout 으로 감싸서 배너를 보여줌.
 */
class BannerViewPager : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The callback is read on each event, so it can be set or cleared at any time. While it is
     * null, events are dropped.
     */
    var viewPagerCallback: BaseFragment.PageCallback? = null

    fun setFullResponseData(response: BannerResponse) {
        listAdapter.response = response
    }

    /**
     * Replacing the adapter after the pager exists does not reach the pager, which keeps the
     * instance it was given on attachment.
     */
    internal var listAdapter: BannerAdapter = BannerAdapter(BannerAdapter.LayoutType.PAGE)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A later re-attach would otherwise add a second pager, so any existing child skips
        // creation.
        if (childCount > 0) return
        ViewPager2(context).also {
            it.adapter = listAdapter
            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    viewPagerCallback?.onPageSelected(position)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    viewPagerCallback?.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageScrollStateChanged(state: Int) {
                    viewPagerCallback?.onPageScrollStateChanged(state)
                }
            })
            // The pager fills the whole frame.
            addView(it, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
    }
}
