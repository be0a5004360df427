/*
 * Builds the lounge home screen in code and fills it from a single banner request. The screen has
 * a 16:9 pager for the top banners above a two-column grid, where square banners take one column
 * and list rows take both, and a full-screen error layout on top. onViewCreated calls loadBanners.
 * A successful response goes to showBanners, which splits the banner groups by type between the
 * pager's adapter and listAdapter, then updates the pager frame and the popup's page indicator.
 * topBannerCount is the state shared by showBanners, shouldShowIndicator and onPageSelected. A
 * failed request shows the error layout, and its retry hides that layout and calls loadBanners
 * again.
 */
package app.banner.ui

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.analytics.SceneEvent
import app.api.ApiViewModel
import app.core.PopupHost
import app.error.ResponseCallback
import app.listener.task.ApiListener
import app.ui.base.BaseFragment
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.ui.BannerViewPager
import com.navercorp.nng.android.sdk.ui.custom.AspectRatioFrameLayout
import com.navercorp.nng.android.sdk.ui.custom.CommonApiErrorLayout

/**
 * The lounge home: the top banners as pages (with the popup's page indicator) over the other banners,
 * as a list of wide banners and a grid of square ones. The banners come from the NNG API.
 */
class ContentFragment(context: Context) : BaseFragment(context), BaseFragment.PageCallback {

    /**
     * These views are assigned in createView, so showBanners and the error handler must not run
     * before the view exists.
     */
    lateinit var pager: BannerViewPager
    lateinit var recyclerView: RecyclerView
    lateinit var errorLayout: CommonApiErrorLayout

    /**
     * The grid's span lookup asks this adapter for each position's item view type, so the type
     * decides the width of each cell.
     */
    internal val listAdapter = BannerAdapter(BannerAdapter.LayoutType.BANNER)

    /**
     * Holds the last response given to showBanners; it stays null until the first request
     * succeeds.
     */
    var response: BannerResponse? = null
    /**
     * Number of top banners now in the pager. It is 0 until showBanners runs, which keeps the
     * indicator hidden.
     */
    var topBannerCount = 0

    override fun getTagName(): String {
        return "ContentFragment"
    }

    override fun createView(inflater: LayoutInflater): View {
        val density = context.resources.displayMetrics.density
        val root = FrameLayout(context)
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL

        val pagerFrame = AspectRatioFrameLayout(context)
        pagerFrame.setAspectType(AspectRatioFrameLayout.BY_WIDTH)
        pagerFrame.setHorizontalRatio(16)
        pagerFrame.setVerticalRatio(9)
        pager = BannerViewPager(context)
        // Page changes reach onPageSelected through this callback, and that method moves the
        // indicator.
        pager.viewPagerCallback = this
        pagerFrame.addView(pager, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // The frame starts hidden, and showBanners shows it only when the response holds at least
        // one top banner.
        pagerFrame.visibility = View.GONE
        column.addView(pagerFrame, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        recyclerView = RecyclerView(context)
        // The padding is 8 dp converted to pixels; for example, a density of 2.0 gives 16 px on
        // each side.
        val padding = (8 * density).toInt()
        recyclerView.setPadding(padding, padding, padding, padding)
        // Rows can scroll into the padding instead of being cut off at its edge.
        recyclerView.clipToPadding = false
        val grid = GridLayoutManager(context, 2)
        grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // The grid has 2 spans, so a SQUARE item takes half a row and every other type takes a
            // whole row. For example, the types LIST, SQUARE, SQUARE fill one full row and then
            // one row of two squares.
            override fun getSpanSize(position: Int): Int =
                if (listAdapter.getItemViewType(position) == BannerAdapter.ItemViewType.SQUARE.ordinal) 1 else 2
        }
        recyclerView.layoutManager = grid
        recyclerView.adapter = listAdapter
        // A height of 0 with weight 1 lets the list take all the height the pager frame leaves
        // over.
        column.addView(recyclerView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        root.addView(column, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        errorLayout = CommonApiErrorLayout(context)
        errorLayout.visibility = View.GONE
        // The error layout is added after the column, so it draws over the content when it is
        // visible.
        root.addView(errorLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        return root
    }

    override fun onViewCreated(view: View?, savedInstanceState: android.os.Bundle?) {
        loadBanners()
    }

    fun loadBanners() {
        // Each call builds a new ApiViewModel, which asks for the banners of the lounge id
        // configured at that moment.
        ApiViewModel().banners.enqueue(object : ApiListener(PopupHost.currentActivity) {
            override fun onResponse(o: Any) {
                // The listener hands over an untyped object, which is cast back to the banner
                // response here.
                showBanners(o as BannerResponse)
            }
        }, object : ResponseCallback() {
            override fun onError(code: Int, subCode: Int, errorMessage: String) {
                super.onError(code, subCode, errorMessage)
                errorLayout.showError(errorMessage) {
                    errorLayout.visibility = View.GONE
                    // The retry hides the error and sends a fresh request. A request that fails
                    // again shows the error again, so the user can retry as often as they like.
                    loadBanners()
                }
            }
        })
    }

    fun showBanners(bannerResponse: BannerResponse) {
        response = bannerResponse
        listAdapter.response = bannerResponse
        // Both adapters are cleared before they are refilled, so a reload replaces the earlier
        // banners instead of adding to them.
        listAdapter.contentList.clear()
        pager.setFullResponseData(bannerResponse)
        pager.listAdapter.contentList.clear()
        // Groups are read in response order. TOP items go to the pager as LIST cells, SQUARE items
        // go to the grid as half-width cells, and LIST items go to the grid as full-width rows.
        for (group in bannerResponse.bannerGroups) {
            when (group.bannerType) {
                BannerResponse.BannerType.TOP -> pager.listAdapter.addItems(BannerAdapter.ItemViewType.LIST, group.bannerItems)
                BannerResponse.BannerType.SQUARE -> listAdapter.addItems(BannerAdapter.ItemViewType.SQUARE, group.bannerItems)
                BannerResponse.BannerType.LIST -> listAdapter.addItems(BannerAdapter.ItemViewType.LIST, group.bannerItems)
            }
        }
        // The count is taken only after every group has been added. With 0 top banners the pager's
        // frame is hidden and the grid takes the whole height.
        topBannerCount = pager.listAdapter.itemCount
        (pager.parent as View).visibility = if (topBannerCount > 0) View.VISIBLE else View.GONE
        pager.listAdapter.notifyDataSetChanged()
        listAdapter.notifyDataSetChanged()
        // There may be no indicator. When there is one, it is reset to page 0 because the pager's
        // pages were just replaced.
        indicator?.let {
            it.setPageCount(topBannerCount)
            it.setCurrentPage(0)
            it.visibility = if (shouldShowIndicator()) View.VISIBLE else View.GONE
        }
    }

    /**
     * One page needs no indicator; for example, a single top banner leaves it hidden, while 3
     * banners show it.
     */
    override fun shouldShowIndicator(): Boolean = topBannerCount > 1

    override fun sceneEnter() {
        // Records the home banner scene each time the page is entered.
        AnalyticsTracker.trackEvent(SceneEvent.HOME_BANNER, HashMap(), true)
    }

    override fun onPageSelected(position: Int) {
        indicator?.setCurrentPage(position)
    }

    /**
     * Only the selected page matters to this screen, so the scroll callbacks do nothing.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
