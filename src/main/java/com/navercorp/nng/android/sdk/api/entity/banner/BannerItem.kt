package com.navercorp.nng.android.sdk.api.entity.banner

import app.config.Tracked

/**
 * One banner: its image and where a tap leads ([landing]): a web page ([url]), a board of the lounge
 * ([quickMenuId]) or an in-game menu ([aosScheme], handed to the game).
 */
data class BannerItem(
    val bannerId: Long = 0,
    val title: String? = null,
    val imageUrl: String? = null,
    val url: String? = null,
    val landing: LandingType = LandingType.URL,
    val quickMenuId: Int = 0,
    val feedId: Long = 0,
    val aosScheme: String? = null,
) {
    enum class LandingType {
        @Tracked
        URL,
        BOARD,
        SCHEME,
    }
}
