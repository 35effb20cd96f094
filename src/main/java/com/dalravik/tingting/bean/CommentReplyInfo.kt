/*
 * Carries one comment reply between Android components by writing its eight fields to a Parcel and
 * rebuilding them through the CREATOR companion.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

data class CommentReplyInfo(
    var reply_id: String,
    var c_time: Int,
    var user_id: String,
    var name: String,
    var avatar: String,
    var is_tingtingid: Int,
    var reply_user_id: String,
    var reply_user_name: String,
): Parcelable{
    /**
     * Reads the fields in exactly the order writeToParcel writes them; a null string becomes
     * empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * The write order must match the parcel constructor, or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reply_id)
        parcel.writeInt(c_time)
        parcel.writeString(user_id)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeInt(is_tingtingid)
        parcel.writeString(reply_user_id)
        parcel.writeString(reply_user_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for a companion named CREATOR when it rebuilds this class from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CommentReplyInfo> {
        override fun createFromParcel(parcel: Parcel): CommentReplyInfo {
            return CommentReplyInfo(parcel)
        }

        override fun newArray(size: Int): Array<CommentReplyInfo?> {
            return arrayOfNulls(size)
        }
    }
}
