/*
 * Carries the full detail of a feed post for its author and makes it Parcelable, writing and
 * reading every field in one fixed order. Its derived properties scan the contents list of
 * FeedContent items by content type to count attachments, pick a thumbnail and flag video. The
 * no-argument constructor supplies the defaults, and the parcel and all-fields constructors chain
 * to it and then overwrite every field.
 */
package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcel
import android.os.Parcelable

/**
 * 게임별 광장 피드 작성자용 상세 정보
 */
class FeedDetail() : Parcelable {
    /**
     * These defaults apply only to the no-argument constructor. Both other constructors replace
     * them, so a parcel or a caller can leave these fields null.
     */
    var allowComment: String? = "Y"
    var boardType: String? = null
    var bodyExposureYN: String? = "N"
    var buff: Int = 0
    var contentId: String? = null
    var contents: List<FeedContent>? = null
    var createdDate: String? = null
    var deviceType: String? = "MOBILE"
    var labelId: Int = 0
    var labelName: String? = null
    var feedId: Int = 0
    var feedType: String? = "FEED"
    var gameId: String? = null
    var loungeId: String? = null
    var menuId: Int = 0
    var nerf: Int = 0
    var pinned: Boolean = false
    var readOnlyJoinUser: String? = "N"
    var repImageUrl: String? = null
    var status: String? = "NORMAL"
    var title: String? = null
    var updatedDate: String? = null

    /**
     * Counts items whose content is a PhotoContent or VideoContent. Other types and items with
     * null content are skipped, and a null contents list gives 0. Example: [Photo, Snipet, Video]
     * gives 2.
     */
    val attachmentCount: Int
        get() {
            var count = 0
            contents?.forEach {
                if (it.content is PhotoContent || it.content is VideoContent) {
                    count++
                }
            }

            return count
        }

    /**
     * Uses two passes. The first returns the imageUrl of the earliest photo or video item, and
     * only if there is none does the second return the earliest snippet's imageUrl. Example:
     * [Snipet, Video] returns the video's image, not the snippet's. It returns null when contents
     * is null or neither pass finds a match.
     */
    val firstAttachmentThumb: String?
        get() {
            contents?.forEach {
                if (it.content is PhotoContent) {
                    // content is a mutable property, so the is check does not smart-cast it and an
                    // explicit cast is needed.
                    return (it.content as PhotoContent).imageUrl
                } else if (it.content is VideoContent) {
                    return (it.content as VideoContent).imageUrl
                }
            }

            // Fall back to a snippet image
            contents?.forEach {
                if (it.content is SnipetContent) {
                    return (it.content as SnipetContent).imageUrl
                }
            }

            return null
        }

    /**
     * Becomes true as soon as any item's content is a VideoContent, whatever its position in the
     * list. It is false for a null list or one with no video.
     */
    val isFirstVideoAttachment: Boolean
        get() {
            contents?.forEach {
                if (it.content is VideoContent) {
                    return true
                }
            }

            return false
        }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing either side without
     * the other shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        allowComment = parcel.readString()
        boardType = parcel.readString()
        bodyExposureYN = parcel.readString()
        buff = parcel.readInt()
        contentId = parcel.readString()
        // createTypedArrayList pairs with writeTypedList and yields null when a null list was
        // written.
        contents = parcel.createTypedArrayList(FeedContent.CREATOR)
        createdDate = parcel.readString()
        deviceType = parcel.readString()
        labelId = parcel.readInt()
        labelName = parcel.readString()
        feedId = parcel.readInt()
        feedType = parcel.readString()
        gameId = parcel.readString()
        loungeId = parcel.readString()
        menuId = parcel.readInt()
        nerf = parcel.readInt()
        // pinned travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        pinned = parcel.readByte() != 0.toByte()
        readOnlyJoinUser = parcel.readString()
        repImageUrl = parcel.readString()
        title = parcel.readString()
        updatedDate = parcel.readString()
        status = parcel.readString()
    }

    /**
     * Assigns every field from the arguments, so the primary constructor's defaults are
     * overwritten even when null is passed.
     */
    constructor(
        allowComment: String?,
        boardType: String?,
        bodyExposureYN: String?,
        buff: Int,
        contentId: String?,
        contents: List<FeedContent>?,
        createdDate: String?,
        deviceType: String?,
        labelId: Int,
        labelName: String?,
        feedId: Int,
        feedType: String?,
        gameId: String?,
        loungeId: String?,
        menuId: Int,
        nerf: Int,
        pinned: Boolean,
        readOnlyJoinUser: String?,
        repImageUrl: String?,
        title: String?,
        updatedDate: String?,
        status: String?
    ) : this() {
        this.allowComment = allowComment
        this.boardType = boardType
        this.bodyExposureYN = bodyExposureYN
        this.buff = buff
        this.contentId = contentId
        this.contents = contents
        this.createdDate = createdDate
        this.deviceType = deviceType
        this.labelId = labelId
        this.labelName = labelName
        this.feedId = feedId
        this.feedType = feedType
        this.gameId = gameId
        this.loungeId = loungeId
        this.menuId = menuId
        this.nerf = nerf
        this.pinned = pinned
        this.readOnlyJoinUser = readOnlyJoinUser
        this.repImageUrl = repImageUrl
        this.title = title
        this.updatedDate = updatedDate
        this.status = status
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(allowComment)
        parcel.writeString(boardType)
        parcel.writeString(bodyExposureYN)
        parcel.writeInt(buff)
        parcel.writeString(contentId)
        // Items are written without class names, so they must be read back through
        // FeedContent.CREATOR, as the parcel constructor does.
        parcel.writeTypedList(contents)
        parcel.writeString(createdDate)
        parcel.writeString(deviceType)
        parcel.writeInt(labelId)
        parcel.writeString(labelName)
        parcel.writeInt(feedId)
        parcel.writeString(feedType)
        parcel.writeString(gameId)
        parcel.writeString(loungeId)
        parcel.writeInt(menuId)
        parcel.writeInt(nerf)
        parcel.writeByte(if (pinned) 1 else 0)
        parcel.writeString(readOnlyJoinUser)
        parcel.writeString(repImageUrl)
        parcel.writeString(title)
        parcel.writeString(updatedDate)
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeedDetail> {
        override fun createFromParcel(parcel: Parcel): FeedDetail {
            return FeedDetail(parcel)
        }

        override fun newArray(size: Int): Array<FeedDetail?> {
            return arrayOfNulls(size)
        }
    }
}
