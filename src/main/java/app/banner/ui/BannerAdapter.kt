/*
 * Feeds banner rows to a RecyclerView and routes banner clicks. Rows live in two lists, headers
 * before content, and each row's ItemViewType ordinal serves as the view type, which
 * onCreateViewHolder maps back to build a square or wide aspect-ratio frame in BANNER layout,
 * while PAGE layout always builds one full-size BannerImageView. The ClickHandler companion keeps
 * no state of its own: it dispatches a click by the item's landing ordinal, logs it with the same
 * choice, and finds the item's position within its group.
 */
package app.banner.ui

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.core.Function0Runnable
import app.core.ShowIntPopupAction as OpenBoardAction
import app.SdkCore
import app.UrlOpenCallback
import app.analytics.AnalyticsTracker
import app.analytics.BannerEvent
import app.banner.ui.widget.BannerImageView
import app.config.AppConfig
import com.navercorp.nng.android.sdk.R
import com.navercorp.nng.android.sdk.api.entity.banner.BannerItem
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.ui.custom.AspectRatioFrameLayout

internal class BannerAdapter(var layoutType: LayoutType) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var response: BannerResponse? = null
    /**
     * Filled only from outside in the shown code; addItems appends to contentList alone, and
     * getItem places these rows ahead of every content row.
     */
    val headerList: ArrayList<BannerRow> = ArrayList()
    val contentList: ArrayList<BannerRow> = ArrayList()

    /**
     * Returns the row type's ordinal so ItemViewType.get can turn it back; a position past the end
     * gives -1, which get maps to LIST.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < itemCount) {
            getItem(position).type.ordinal
        } else -1
    }

    enum class ItemViewType {
        SQUARE,
        LIST;

        companion object {

            /**
             * Linear search over the constants; any value without a matching ordinal, such as -1,
             * falls back to LIST instead of throwing.
             */
            operator fun get(value: Int): ItemViewType {
                for (v in values()) {
                    if (v.ordinal == value) {
                        return v
                    }
                }
                return LIST
            }
        }
    }

    enum class LayoutType {
        BANNER,
        PAGE
    }

    private fun addItem(itemType: ItemViewType, item: BannerItem) {
        contentList.add(BannerRow(itemType, item))
    }

    fun addItems(itemType: ItemViewType, items: List<BannerItem>) {
        for (item in items) {
            addItem(itemType, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (layoutType) {
            // viewType is only decoded in BANNER layout; PAGE ignores it and builds the same view
            // for every row.
            LayoutType.BANNER -> {
                val itemType = ItemViewType[viewType]
                when (itemType) {
                    ItemViewType.LIST -> {
                        val frame = AspectRatioFrameLayout(parent.context)
                        frame.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                        // LIST uses ratios 280 and 62, SQUARE uses 1 and 1; apart from these the
                        // two branches build identical frames.
                        frame.setAspectType(0)
                        frame.setHorizontalRatio(280)
                        frame.setVerticalRatio(62)
                        val image = ImageView(parent.context)
                        image.scaleType = ImageView.ScaleType.CENTER_CROP
                        image.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                        frame.addView(image)
                        // Added after the image, so FrameLayout draws the outline drawable on top
                        // of the picture.
                        val outline = FrameLayout(parent.context)
                        outline.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                        outline.setBackgroundResource(R.drawable.banner_outline)
                        frame.addView(outline)
                        BannerImageViewHolder(this, frame, image)
                    }
                    ItemViewType.SQUARE -> {
                        val frame = AspectRatioFrameLayout(parent.context)
                        frame.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                        frame.setAspectType(0)
                        frame.setHorizontalRatio(1)
                        frame.setVerticalRatio(1)
                        val image = ImageView(parent.context)
                        image.scaleType = ImageView.ScaleType.CENTER_CROP
                        image.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                        frame.addView(image)
                        val outline = FrameLayout(parent.context)
                        outline.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                        outline.setBackgroundResource(R.drawable.banner_outline)
                        frame.addView(outline)
                        BannerImageViewHolder(this, frame, image)
                    }
                }
            }
            LayoutType.PAGE -> {
                val view = BannerImageView(parent.context)
                view.scaleType = ImageView.ScaleType.CENTER_CROP
                view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                BannerViewHolder(this, view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).bind(getItem(position))
    }

    override fun getItemCount(): Int {
        return headerList.size + contentList.size
    }

    // Header rows come first, content rows follow them.
    fun getItem(position: Int): BannerRow {
        // With two header rows, position 1 returns headerList[1] and position 3 returns
        // contentList[1].
        return if (position < headerList.size) {
            headerList[position]
        } else {
            contentList[position - headerList.size]
        }
    }

    companion object ClickHandler {

        // Returns true only when the click was handed to the game as an in-game menu code.
        fun onBannerClick(clickedItem: BannerItem): Boolean {
            // Ordinal 0 opens the item URL, 1 runs an OpenBoardAction built from quickMenuId, 2
            // hands aosScheme to the game's listener; any other ordinal throws
            // NoWhenBranchMatchedException.
            when (clickedItem.landing.ordinal) {
                0 -> {
                    val url = clickedItem.url
                    if (url != null) {
                        // The !! throws NullPointerException when no activity is set; a null url
                        // skips the launch, including this check.
                        val activity = SdkCore.activity!!
                        SdkCore.activity = activity
                        SdkCore.UrlLauncher.open(activity, url, UrlOpenCallback(activity, url))
                    }
                    return false
                }
                1 -> {
                    // Here the activity is required even when SdkCore is not initialized and the
                    // action is then never run.
                    val activity = SdkCore.activity!!
                    val quickMenuId = clickedItem.quickMenuId
                    SdkCore.activity = activity
                    val action = OpenBoardAction(activity, quickMenuId)
                    if (SdkCore.initialized) {
                        // The action has to run on the main thread.
                        if (Thread.currentThread() !== Looper.getMainLooper().thread) {
                            SdkCore.uiHandler.post(Function0Runnable(action))
                        } else {
                            action.invoke()
                        }
                    }
                    return false
                }
                2 -> {
                    val aosScheme = clickedItem.aosScheme
                    if (aosScheme != null) {
                        SdkCore.callbackListener?.onCallInGameMenuCode(aosScheme)
                    }
                    // True is returned for this branch even when aosScheme is null and nothing
                    // reaches the listener.
                    return true
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Unlike onBannerClick, an unknown landing ordinal does not throw here; the event is still
         * tracked with only the three common keys.
         */
        fun sendClickLog(clickedItem: BannerItem, index: Int, templateType: String) {
            val map = HashMap<String, Any>()
            map["lounge_id"] = AppConfig.instance.current().loungeId
            map["template_type"] = templateType
            map["banner_index"] = index
            when (clickedItem.landing.ordinal) {
                0 -> map["feed_id"] = clickedItem.feedId
                1 -> map["board_id"] = clickedItem.quickMenuId
                2 -> {
                    val aosScheme = clickedItem.aosScheme
                    if (aosScheme != null) {
                        map["in_game_menu_code"] = aosScheme
                    }
                }
            }
            AnalyticsTracker.trackEvent(BannerEvent.HOME_BANNER, map, true)
        }

        // Counts the items in front of clickedItem; the count restarts for every group.
        fun findItemIndex(bannerResponse: BannerResponse, clickedItem: BannerItem): Int {
            var index = 0
            for (group in bannerResponse.bannerGroups) {
                val items = group.bannerItems.iterator()
                // Resetting per group makes the result the item's place within its own group: for
                // groups [A, B] and [C, D, E], clicking D returns 1, not 3.
                index = 0
                while (items.hasNext()) {
                    // Matching uses equals, so an equal but distinct item is found too; the first
                    // match in group order wins.
                    if (items.next() == clickedItem) {
                        return index
                    }
                    index++
                }
            }
            // Reached only with no match: returns the size of the last group, or 0 when there are
            // no groups.
            return index
        }
    }
}
