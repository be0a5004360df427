/*
 * Carries a user's level, nickname, logo, profile image URL, id hash and role code between Android
 * components by writing them to a Parcel and rebuilding them from it in the same order.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

data class UserSimple(
    val level: Int,
    val nickname: String?,
    val officialLogo: String?,
    val profileImageUrl: String?,
    val userIdHash: String?,
    val userRoleCode: String?
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any reordering on either
     * side would shift the values read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(level)
        parcel.writeString(nickname)
        parcel.writeString(officialLogo)
        parcel.writeString(profileImageUrl)
        parcel.writeString(userIdHash)
        parcel.writeString(userRoleCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the CREATOR object to unparcel this class; newArray returns slots that are
     * all null.
     */
    companion object CREATOR : Parcelable.Creator<UserSimple> {
        override fun createFromParcel(parcel: Parcel): UserSimple {
            return UserSimple(parcel)
        }

        override fun newArray(size: Int): Array<UserSimple?> {
            return arrayOfNulls(size)
        }
    }
}
