/*
 * Carries a chosen option's index and name through an Android Parcel, writing and reading the
 * fields in the same order.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

data class ReplySelectInfo(val index: Int, val name: String) : Parcelable {
    /**
     * Reads the int before the string, matching writeToParcel's order; a null name becomes an
     * empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReplySelectInfo> {
        override fun createFromParcel(parcel: Parcel): ReplySelectInfo {
            return ReplySelectInfo(parcel)
        }

        override fun newArray(size: Int): Array<ReplySelectInfo?> {
            return arrayOfNulls(size)
        }
    }

}
