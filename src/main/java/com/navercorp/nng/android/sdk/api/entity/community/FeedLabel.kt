/*
 * Groups a label's id, display name and CSS code string.
 */
package com.navercorp.nng.android.sdk.api.entity.community

data class FeedLabel(
    val labelCssCode: String,
    val labelId: Int,
    val labelName: String
)
