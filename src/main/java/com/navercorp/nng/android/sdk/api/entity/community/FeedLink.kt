/*
 * Holds a pair of nullable link strings, mobile and pc, and parcels them in that order.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

data class FeedLink(
    val mobile: String?,
    val pc: String?
) : Parcelable {
    /**
     * Reads mobile and then pc, the same order writeToParcel uses. A null string written to the
     * parcel reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mobile)
        parcel.writeString(pc)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedLink> {
        override fun createFromParcel(parcel: Parcel): FeedLink {
            return FeedLink(parcel)
        }

        override fun newArray(size: Int): Array<FeedLink?> {
            return arrayOfNulls(size)
        }
    }
}
