package com.navercorp.nng.android.sdk.api.service.nng

import app.listener.task.Protocol
import app.sdk.core.common.internal.network.ApiCall
import app.sdk.core.common.internal.network.WebUrl
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.api.entity.community.FeedContainer
import com.navercorp.nng.android.sdk.api.entity.community.FeedId
import com.navercorp.nng.android.sdk.api.service.annotation.WEBVIEW
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface NNGCommunityService {

    companion object {
        @JvmField
        val scheme = Protocol.HTTPS
        @JvmField
        val host = Host.NNG_API
    }

    /** Banners of the lounge home. */
    @GET("/nng_main_sdk/nng_naver_sdk/nng_main/v1/community/lounge/{loungeId}/banners")
    fun getBanners(@Path("loungeId") loungeId: String): ApiCall<BannerResponse>

    /** A page (from 0) of the feeds of a board of the lounge. */
    @GET("/nng_main_sdk/nng_naver_sdk/nng_main/v1/community/lounge/{loungeId}/board/{boardId}/feeds")
    fun getArticles(
        @Path("boardId") boardId: Int,
        @Path("loungeId") loungeId: String,
        @Query("page") page: Int
    ): ApiCall<FeedContainer>

    /** The feed that an id given by the game stands for. */
    @GET("/nng_main_sdk/nng_naver_sdk/nng_main/v1/community/lounge/{loungeId}/feedId/{id}")
    fun getFeedId(@Path("loungeId") loungeId: String, @Path("id") id: Long): ApiCall<FeedId>

    /** Posts a feed (title, contents, imageUrls) to a board of the lounge. */
    @POST("/nng_main_sdk/nng_naver_sdk/nng_main/v1/community/lounge/{loungeId}/board/{boardId}/feed")
    fun postFeed(
        @Path("loungeId") loungeId: String,
        @Path("boardId") boardId: Int,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): ApiCall<FeedId>

    /** Page shown while the lounge cannot be used. */
    @WEBVIEW(Host.NNG_WEB)
    @GET("/inapp_lounge/{loungeId}/sorry")
    fun getSorryUrl(@Path("loungeId") loungeId: String): WebUrl
}
