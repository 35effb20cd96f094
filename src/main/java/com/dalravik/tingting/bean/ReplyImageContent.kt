/*
 * Carries two image URLs and a mutable img_status, and implements Parcelable so it can travel in
 * Android Bundles and Intents.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

data class ReplyImageContent(
    val big_url: String,
    val thumb_url: String,
    var img_status: Int = 0
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them; a null string becomes empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(big_url)
        parcel.writeString(thumb_url)
        parcel.writeInt(img_status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR, which Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<ReplyImageContent> {
        override fun createFromParcel(parcel: Parcel): ReplyImageContent {
            return ReplyImageContent(parcel)
        }

        override fun newArray(size: Int): Array<ReplyImageContent?> {
            return arrayOfNulls(size)
        }
    }

}
