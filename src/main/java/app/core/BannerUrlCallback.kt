/*
 * Handles a banner response by passing one banner URL to the given callback, and calls nothing
 * when no group qualifies.
 */
package app.core

import app.listener.task.ResultListenerAdapter
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse

internal class BannerUrlCallback(
    private val callback: (String) -> Unit,
) : ResultListenerAdapter<Any>() {
    override fun onResponse(o: Any) {
        val resp = o as BannerResponse
        var topUrl: String? = null
        if (resp.bannerGroups.isNotEmpty()) {
            for (group in resp.bannerGroups) {
                // Later matching groups overwrite earlier ones, so the first item of the last
                // group with ordinal 1 and items wins.
                if (group.bannerType.ordinal == 1 && group.bannerItems.isNotEmpty()) {
                    topUrl = group.bannerItems[0].url
                }
            }
        }
        if (topUrl != null) {
            callback(topUrl)
        }
    }
}
