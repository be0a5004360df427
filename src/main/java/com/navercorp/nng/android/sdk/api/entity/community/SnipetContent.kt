/*
 * Link-preview kind of Content, built by FeedContentDeserializer for SNIPPET, SNIPET or LINK
 * parts. Its four nullable strings go through a Parcel as a plain sequence of strings.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

/**
 * Preview of a linked page.
 */
class SnipetContent(
    val title: String?,
    val description: String?,
    val imageUrl: String?,
    val url: String?
) : Content() {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * All four fields are strings, so a change of order here or in the parcel constructor would
     * raise no error. It would instead swap values on the reading side, for example title and url.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(imageUrl)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SnipetContent> {
        override fun createFromParcel(parcel: Parcel): SnipetContent {
            return SnipetContent(parcel)
        }

        override fun newArray(size: Int): Array<SnipetContent?> {
            return arrayOfNulls(size)
        }
    }
}
