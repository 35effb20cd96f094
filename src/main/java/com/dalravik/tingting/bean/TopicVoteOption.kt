/*
 * Describes one vote option with its index, name, id, selection value and optional result. Being
 * Parcelable lets it travel inside TopicVote's option list.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

data class TopicVoteOption(
        var index: Int,
        var name: String,
        var id: String,
        var is_select: Int,
        var result: TopicVoteOptionResult?
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; a missing string becomes
     * empty, and result may come back null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readParcelable(TopicVoteOptionResult::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeString(name)
        parcel.writeString(id)
        parcel.writeInt(is_select)
        // A null result is written as a null marker, which readParcelable turns back into null.
        parcel.writeParcelable(result, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TopicVoteOption> {
        override fun createFromParcel(parcel: Parcel): TopicVoteOption {
            return TopicVoteOption(parcel)
        }

        override fun newArray(size: Int): Array<TopicVoteOption?> {
            return arrayOfNulls(size)
        }
    }

}
