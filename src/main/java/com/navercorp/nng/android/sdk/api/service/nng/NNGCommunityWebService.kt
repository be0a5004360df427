/*
 * Declares one Retrofit GET endpoint on the NNG web host that returns a WebUrl for web view use.
 * The companion fields supply HTTPS and the host.
 */
package com.navercorp.nng.android.sdk.api.service.nng

import app.listener.task.Protocol
import app.sdk.core.common.internal.network.WebUrl
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.service.annotation.WEBVIEW
import retrofit2.http.GET
import retrofit2.http.Path

interface NNGCommunityWebService {

    companion object {
        @JvmField
        val scheme = Protocol.HTTPS
        @JvmField
        val host = Host.NNG_WEB
    }

    /**
     * Both values fill path segments, so the lounge comes before the feed in the URL.
     */
    @WEBVIEW(Host.NNG_WEB)
    @GET("/inapp_lounge/{loungeId}/now/{feedId}") fun getArticleUrl(@Path("loungeId") loungeId: String, @Path("feedId") feedId: Long): WebUrl
}
