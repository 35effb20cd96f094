/*
 * A chat room topic that Android can pass in a Parcel. writeToParcel writes the seven strings and
 * then the optional vote, and the Parcel constructor reads them back in that same order, so the
 * two must change together. The CREATOR companion rebuilds single instances and arrays.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

//聊天室话题, vote 为空时不是投票话题
data class NewTopic(
        val id: String,
        val title: String,
        val cover: String,
        val desp: String,
        val community_id: String,
        val community_cover: String,
        val community_name: String,
        val vote: TopicVote?
) : Parcelable {
    /**
     * Reads follow the writeToParcel order. A null string comes back as an empty string, and a
     * null vote stays null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readParcelable(TopicVote::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(cover)
        parcel.writeString(desp)
        parcel.writeString(community_id)
        parcel.writeString(community_cover)
        parcel.writeString(community_name)
        // A null vote is written as a null entry, which readParcelable turns back into null. Flags
        // 0 asks for no special write behaviour.
        parcel.writeParcelable(vote, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewTopic> {
        override fun createFromParcel(parcel: Parcel): NewTopic {
            return NewTopic(parcel)
        }

        /**
         * Returns empty slots that the caller fills afterwards.
         */
        override fun newArray(size: Int): Array<NewTopic?> {
            return arrayOfNulls(size)
        }
    }
}
