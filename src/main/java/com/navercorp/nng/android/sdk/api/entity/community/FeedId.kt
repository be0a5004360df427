/*
 * Wraps the Long id of a feed in a single value.
 */
package com.navercorp.nng.android.sdk.api.entity.community

data class FeedId(
    val feedId: Long,
)
