/*
 * Stores a vote option's person count and percent, and writes them to a Parcel as an int and then
 * a float.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

data class TopicVoteOptionResult(
        val person: Int,
        val percent: Float
):Parcelable{
    /**
     * Must read the int before the float to match writeToParcel, or both values would be misread.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readFloat()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(person)
        parcel.writeFloat(percent)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TopicVoteOptionResult> {
        override fun createFromParcel(parcel: Parcel): TopicVoteOptionResult {
            return TopicVoteOptionResult(parcel)
        }

        override fun newArray(size: Int): Array<TopicVoteOptionResult?> {
            return arrayOfNulls(size)
        }
    }
}
