/*
 * Carries a video's width, height and play time and moves them through an Android Parcel. The
 * parcel constructor reads the three ints in the same order that writeToParcel writes them.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

/**
 * Facts of a video: its size and play time in seconds.
 */
data class MetaData(
    val width: Int,
    val height: Int,
    val playTime: Int
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * The order width, height, playTime must match the parcel constructor. Swapping two writes
     * would not fail; it would quietly swap the values read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(playTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MetaData> {
        override fun createFromParcel(parcel: Parcel): MetaData {
            return MetaData(parcel)
        }

        override fun newArray(size: Int): Array<MetaData?> {
            return arrayOfNulls(size)
        }
    }
}
