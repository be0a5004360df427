package app.banner.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Cell of the banner list that shows one [BannerRow].
 */
internal abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: BannerRow)
}
