/*
 * Binds a banner row whose image sits in its own ImageView. A click logs the banner's index and
 * uppercased jackpotStr only when the adapter has a response, and it always passes the banner to
 * onBannerClick.
 */
package app.banner.ui

import android.view.ViewGroup
import android.widget.ImageView
import app.core.PopupHost
import app.dialog.DialogUtils
import app.banner.ui.BannerRow as BannerListItem

internal class BannerImageViewHolder(private val adapter: BannerAdapter, itemView: ViewGroup,
                                     private val imageView: ImageView) :
        BaseViewHolder(itemView) {

    override fun bind(item: BannerListItem) {
        imageView.setOnClickListener {
            val r = adapter.response
            if (r != null) {
                val position = BannerAdapter.ClickHandler.findItemIndex(r, item.bannerItem)
                val bannerItem = item.bannerItem

                val type = r.templateType.jackpotStr

                BannerAdapter.ClickHandler.sendClickLog(bannerItem,position,type.uppercase())

            }
            BannerAdapter.ClickHandler.onBannerClick(item.bannerItem)
        }

        // The image loads only when a current activity exists and is not finishing. The click
        // listener above is set in either case.
        val activity = PopupHost.currentActivity

        if (activity != null) {
            if (activity.isFinishing) {
                return
            }
            DialogUtils.loadImage(PopupHost.currentActivity, item.bannerItem.imageUrl, imageView, true)
        }

    }


}
