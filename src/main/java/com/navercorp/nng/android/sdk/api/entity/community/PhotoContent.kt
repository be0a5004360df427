/*
 * Photo kind of Content, built by FeedContentDeserializer for PHOTO or IMAGE parts. It holds an
 * image address and its pixel size, and is written to and read from a Parcel field by field in one
 * fixed order.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

class PhotoContent(
    val imageUrl: String?,
    val width: Int,
    val height: Int
) : Content() {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * imageUrl may be null; Parcel.writeString keeps a null, and readString in the parcel
     * constructor gives it back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeInt(width)
        parcel.writeInt(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PhotoContent> {
        override fun createFromParcel(parcel: Parcel): PhotoContent {
            return PhotoContent(parcel)
        }

        override fun newArray(size: Int): Array<PhotoContent?> {
            return arrayOfNulls(size)
        }
    }
}
