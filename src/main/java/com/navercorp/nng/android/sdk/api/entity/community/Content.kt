package com.navercorp.nng.android.sdk.api.entity.community

import android.os.Parcelable

/**
 * Body part of a feed; [FeedContentDeserializer] picks the kind from the part's `contentType`.
 */
abstract class Content : Parcelable
