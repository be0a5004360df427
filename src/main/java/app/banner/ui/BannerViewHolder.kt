/*
 * Binds a banner row whose whole item view is a RoundRectImageView. Clicks log and dispatch as in
 * BannerImageViewHolder, but the image loads without checking the activity.
 */
package app.banner.ui

import app.core.PopupHost
import app.banner.ui.custom.RoundRectImageView
import app.dialog.DialogUtils
import app.banner.ui.BannerRow as BannerListItem

internal class BannerViewHolder(private val adapter: BannerAdapter, itemView: RoundRectImageView) : BaseViewHolder(itemView) {

    override fun bind(item: BannerListItem) {
        itemView.setOnClickListener {
            val r = adapter.response
            if (r != null) {
                val position = BannerAdapter.ClickHandler.findItemIndex(r, item.bannerItem)
                val bannerItem = item.bannerItem

                val type = r.templateType.jackpotStr

                BannerAdapter.ClickHandler.sendClickLog(bannerItem,position,type.uppercase())

            }
            BannerAdapter.ClickHandler.onBannerClick(item.bannerItem)
        }
        // The cast holds because the constructor accepts only a RoundRectImageView as itemView.
        DialogUtils.loadImage(PopupHost.currentActivity, item.bannerItem.imageUrl, itemView as RoundRectImageView, true)

    }


}
