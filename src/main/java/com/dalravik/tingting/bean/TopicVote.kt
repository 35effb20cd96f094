/*
 * Carries a vote's total, title, options and two UI flags, and flattens them into a Parcel so the
 * vote can pass between Android components. The secondary constructor must read the fields in the
 * same order that writeToParcel writes them.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

data class TopicVote(
        val total: Int,
        val title: String,
        val option: ArrayList<TopicVoteOption>,
        var isClick: Boolean = false,
        var isSelect: Int = 0

) : Parcelable {
    /**
     * Reads the fields back in write order: total, title, option list, the isClick flag, then
     * isSelect.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString() ?: "",
            ArrayList<TopicVoteOption>().apply {
                // keep only entries that are actually TopicVoteOption
                parcel.readArrayList(TopicVoteOption::class.java.classLoader)?.forEach {
                    if (it is TopicVoteOption) add(it)
                }
            },
            parcel.readInt() == 1,
            parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(total)
        parcel.writeString(title)
        parcel.writeList(option)
        // Stores true as 1 and false as 2; the reader treats only 1 as true, so 2 comes back as
        // false.
        parcel.writeInt(if (isClick)1 else 2)
        parcel.writeInt(isSelect)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TopicVote> {
        override fun createFromParcel(parcel: Parcel): TopicVote {
            return TopicVote(parcel)
        }

        override fun newArray(size: Int): Array<TopicVote?> {
            return arrayOfNulls(size)
        }
    }

}
