/*
 * Holds a single nullable session key string.
 */
package com.navercorp.nng.android.sdk.api.entity.photo

data class UploadSessionKeyResponse(
    val sessionKey: String?
)
