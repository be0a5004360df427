/*
 * Declares one Retrofit GET endpoint that returns a WebUrl and is tagged for web view use with the
 * Moot API host. The companion fields expose HTTPS and that same host.
 */
package com.navercorp.nng.android.sdk.api.service.moot

import app.listener.task.Protocol
import app.sdk.core.common.internal.network.WebUrl
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.service.annotation.WEBVIEW
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface MootArticleService {

    companion object {
        @JvmField
        val scheme = Protocol.HTTPS
        @JvmField
        val host = Host.MOOT_API
    }

    /**
     * The articleId fills the path segment, and communityNo is added as a query parameter.
     */
    @WEBVIEW(Host.MOOT_API)
    @GET("/posts/{articleId}") fun getArticleUrl(
        @Path("articleId") articleId: Long,
        @Query("communityNo") communityNo: String
    ): WebUrl
}
