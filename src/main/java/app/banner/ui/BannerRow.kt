package app.banner.ui

import com.navercorp.nng.android.sdk.api.entity.banner.BannerItem

/**
 * A row of the banner list: the banner and the kind of cell it is shown in.
 */
internal data class BannerRow(
    val type: BannerAdapter.ItemViewType,
    val bannerItem: BannerItem,
)
