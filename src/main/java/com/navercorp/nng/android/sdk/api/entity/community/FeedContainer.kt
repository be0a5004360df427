package com.navercorp.nng.android.sdk.api.entity.community

/**
 * A page of a board: the board's label and its feeds.
 */
data class FeedContainer(
    val feedLabel: FeedLabel? = null,
    val feedListResponse: FeedList? = null,
)
