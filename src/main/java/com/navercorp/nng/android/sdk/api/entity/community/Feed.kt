package com.navercorp.nng.android.sdk.api.entity.community

/**
 * A feed in a board list: the post, its writer and its links.
 */
data class Feed(
    val feed: FeedDetail? = null,
    val user: UserSimple? = null,
    val feedLink: FeedLink? = null,
    val commentCount: Int = 0,
    val likeCount: Int = 0,
    val readCount: Int = 0,
)
