/*
 * Holds a list of Feed items with its count, offset and total count.
 */
package com.navercorp.nng.android.sdk.api.entity.community

data class FeedList(
    val count: Int,
    val now: List<Feed>?,
    val offset: Int,
    val totalCount: Int
)
