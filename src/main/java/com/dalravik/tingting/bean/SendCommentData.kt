/*
 * Carries one comment's id, time and author details, and lets Android pack them into a Parcel and
 * rebuild them field by field in one fixed order.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

data class SendCommentData (
    var comment_id: String,
    var c_time: Int,
    var user_id: String,
    var name: String,
    var avatar: String,
    var is_tingtingid: Int
): Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; a null string read back
     * becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()?:"",
        parcel.readInt(),
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(comment_id)
        parcel.writeInt(c_time)
        parcel.writeString(user_id)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeInt(is_tingtingid)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this creator by its name to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<SendCommentData> {
        override fun createFromParcel(parcel: Parcel): SendCommentData {
            return SendCommentData(parcel)
        }

        override fun newArray(size: Int): Array<SendCommentData?> {
            return arrayOfNulls(size)
        }
    }
}
