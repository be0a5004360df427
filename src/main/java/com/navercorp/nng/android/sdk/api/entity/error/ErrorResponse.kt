/*
 * Gson fills this from an error body and accepts either the errorCode/errorMessage keys or the
 * code/message keys.
 */
package com.navercorp.nng.android.sdk.api.entity.error

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
    @SerializedName(value = "errorCode", alternate = ["code"])
    val errorCode: Int,
    @SerializedName(value = "errorMessage", alternate = ["message"])
    val errorMessage: String,
    val contents: Any?,
)
