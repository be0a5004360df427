/*
 * Declares two Retrofit calls over HTTPS against the NNG API host. One fetches an upload session
 * key response. The other posts a multipart body and gets back a list of photo upload responses.
 */
package com.navercorp.nng.android.sdk.api.service.nng

import app.sdk.core.common.internal.network.ApiCall
import app.listener.task.Protocol
import com.navercorp.nng.android.sdk.api.Host
import com.navercorp.nng.android.sdk.api.entity.photo.PhotoUploadResponse
import com.navercorp.nng.android.sdk.api.entity.photo.UploadSessionKeyResponse
import okhttp3.MultipartBody
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface NNGPhotoInfraService {
    companion object {
        @JvmField
        val scheme = Protocol.HTTPS
        @JvmField
        val host = Host.NNG_API
    }
    @GET("/nng_main_sdk/nng_naver_sdk/nng_main/v1/remote/photo/uploadToken") fun uploadToken(): ApiCall<UploadSessionKeyResponse>
    /**
     * Retrofit takes the part name and content from the MultipartBody.Part itself. The parameter
     * name serviceName is not sent.
     */
    @Multipart @POST("/nng_main_sdk/nng_naver_sdk/nng_main/v1/remote/photo/upload") fun uploadFile(@Part serviceName: MultipartBody.Part): ApiCall<List<PhotoUploadResponse>>
}
