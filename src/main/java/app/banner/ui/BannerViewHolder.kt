package app.banner.ui

import app.core.PopupHost
import app.banner.ui.custom.RoundRectImageView
import app.dialog.DialogUtils

internal class BannerViewHolder(private val adapter: BannerAdapter, itemView: RoundRectImageView) : BaseViewHolder(itemView) {

    override fun bind(item: BannerListItem) {
        itemView.setOnClickListener {
            val r = adapter.response
            if (r != null) {
                val position = BannerAdapter.CLICK_HANDLER.indexOf(r, item.bannerItem)
                val bannerItem = item.bannerItem

                val type = r.templateType.jackpotStr

                BannerAdapter.CLICK_HANDLER.trackClick(bannerItem,position,type.toUpperCase())

            }
            BannerAdapter.CLICK_HANDLER.handleClick(item.bannerItem)
        }
        DialogUtils.loadImage(PopupHost.currentActivity, item.bannerItem.imageUrl, itemView as RoundRectImageView, true)

    }


}
