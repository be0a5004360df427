/*
 * Describes an uploaded image: a result code and message, file name and size, pixel dimensions,
 * image type, URL and color details.
 */
package com.navercorp.nng.android.sdk.api.entity.photo

data class PhotoUploadResponse(
    val resultCode: Int,
    val resultMessage: String?,
    val exif: Exif?,
    val fileName: String?,
    val fileSize: Long,
    val width: Int,
    val height: Int,
    val imageType: String?,
    val uploaderIp: String?,
    val uploaderLogPrefix: String?,
    val url: String?,
    val animatedCnt: Int,
    val colorSpace: String?,
    val dominantColor: String?
)
