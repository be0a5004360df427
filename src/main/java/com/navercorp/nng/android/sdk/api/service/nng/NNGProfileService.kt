/*
 * Declares a single HTTPS GET on the NNG API host that returns the caller's own user id as a
 * String.
 */
package com.navercorp.nng.android.sdk.api.service.nng

import app.sdk.core.common.internal.network.ApiCall
import app.listener.task.Protocol
import com.navercorp.nng.android.sdk.api.Host
import retrofit2.http.GET

interface NNGProfileService {

    companion object {
        @JvmField
        val scheme = Protocol.HTTPS
        @JvmField
        val host = Host.NNG_API
    }

    @GET("/nng_main_sdk/nng_naver_sdk/nng_main/v1/profile/getMyUserId") fun getUserId(): ApiCall<String>
}
