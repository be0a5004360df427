/*
 * Adapter that shows feeds in rows built in code. onBindViewHolder fills each row's title, writer
 * and thumbnail, sets its tap handler, and asks for the next page when the last row is bound. The
 * caller owns items: it adds feeds and notifies the adapter. loadMoreAskedAt records the list size
 * at the last request, so binding the same last row again does not repeat that request.
 */
package app.banner.ui.feed

import android.graphics.Typeface
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.analytics.BannerEvent
import app.core.OpenUrlPopupAction
import app.core.PopupHost
import app.dialog.DialogUtils
import com.navercorp.nng.android.sdk.api.entity.community.Feed

/**
 * The feeds of a board: title, writer and first picture of each; a tap opens the feed's page. Near the
 * end of the list it asks its [loadMoreListener] once for the next page.
 */
class FeedAdapter : RecyclerView.Adapter<FeedAdapter.FeedViewHolder>() {

    interface LoadMoreListener {
        fun onLoadMore()
    }

    val items: MutableList<Feed> = ArrayList()

    var loadMoreListener: LoadMoreListener? = null

    /** List size at which the next page was last asked for: one request per page. */
    private var loadMoreAskedAt = -1

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val context = parent.context
        val density = context.resources.displayMetrics.density
        val padding = (16 * density).toInt()
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        // The padding is 16 dp at the sides and half of that at the top and bottom; for example, a
        // density of 3.0 gives 48 px and 24 px.
        row.setPadding(padding, padding / 2, padding, padding / 2)
        row.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        val title = TextView(context)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        title.setTypeface(title.typeface, Typeface.BOLD)
        title.maxLines = 2
        val writer = TextView(context)
        writer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        texts.addView(title)
        texts.addView(writer)
        // A width of 0 with weight 1 gives the texts all the width that the 64 dp thumbnail leaves
        // over.
        row.addView(texts, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val thumb = ImageView(context)
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        val size = (64 * density).toInt()
        row.addView(thumb, LinearLayout.LayoutParams(size, size))
        return FeedViewHolder(row, title, writer, thumb)
    }

    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        val item = items[position]
        val detail = item.feed
        // A missing feed or user shows empty text, so a recycled row never keeps the previous
        // feed's text.
        holder.title.text = detail?.title ?: ""
        holder.writer.text = item.user?.nickname ?: ""
        // The first attachment's thumbnail is used first, and the representative image is the
        // fallback.
        val thumbUrl = detail?.firstAttachmentThumb ?: detail?.repImageUrl
        val activity = PopupHost.currentActivity
        // An image is loaded only when there is an activity that is not finishing. Otherwise the
        // thumbnail is hidden, and this also clears a recycled row's old image slot.
        if (thumbUrl != null && activity != null && !activity.isFinishing) {
            holder.thumb.visibility = android.view.View.VISIBLE
            DialogUtils.loadImage(activity, thumbUrl, holder.thumb, false)
        } else {
            holder.thumb.visibility = android.view.View.GONE
        }
        // The listener captures this row's feed, and a rebind replaces it.
        holder.itemView.setOnClickListener { openFeed(item) }
        // Example: with 20 items, binding position 19 asks for more and records 20, so binding 19
        // again asks nothing. Once the list grows to 30, binding 29 asks again. A page that adds
        // no items leaves the size unchanged, and no further request is made.
        if (position == items.size - 1 && loadMoreAskedAt != items.size) {
            loadMoreAskedAt = items.size
            // Posting defers the request until binding is over, so the listener can add items and
            // notify the adapter outside the layout pass.
            holder.itemView.post { loadMoreListener?.onLoadMore() }
        }
    }

    private fun openFeed(item: Feed) {
        // Without a mobile link or a current activity, the tap does nothing and no event is
        // tracked.
        val url = item.feedLink?.mobile ?: return
        val activity = PopupHost.currentActivity ?: return
        val params = HashMap<String, Any>()
        // The feed id is sent only when the feed detail is present; otherwise the event goes out
        // with empty params.
        item.feed?.let { params["feed_id"] = it.feedId }
        AnalyticsTracker.trackEvent(BannerEvent.ARTICLE_LIST_DETAIL, params, true)
        OpenUrlPopupAction(activity).invoke(url)
    }

    class FeedViewHolder(
        itemView: LinearLayout,
        val title: TextView,
        val writer: TextView,
        val thumb: ImageView
    ) : RecyclerView.ViewHolder(itemView)
}
