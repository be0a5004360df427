/*
 * Holds a video's metadata, name, image URL and id as a Content subtype and moves them through a
 * Parcel, nesting the metadata as its own Parcelable.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

class VideoContent(
    val metadata: MetaData?,
    val videoName: String?,
    val imageUrl: String?,
    val videoId: String?
) : Content() {

    /**
     * Metadata is read with MetaData's class loader so the nested object can be rebuilt; the three
     * strings then follow in write order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(MetaData::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(metadata, flags)
        parcel.writeString(videoName)
        parcel.writeString(imageUrl)
        parcel.writeString(videoId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoContent> {
        override fun createFromParcel(parcel: Parcel): VideoContent {
            return VideoContent(parcel)
        }

        override fun newArray(size: Int): Array<VideoContent?> {
            return arrayOfNulls(size)
        }
    }
}
