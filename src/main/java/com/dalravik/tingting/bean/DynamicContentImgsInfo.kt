/*
 * Describes one image with big and thumbnail URLs, a state int, a local image string and a type,
 * and makes it Parcelable. Writing and reading share one order: string, string, int, string, int.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

data class DynamicContentImgsInfo(var big_url:String,var thumb_url:String,
                                  var imgState:Int,var localImg: String,var imgType:Int=0):Parcelable {
    /**
     * Always reads imgType from the parcel, so the default 0 applies only to direct construction.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readInt()
    ) {
    }

    /**
     * Keep in step with the Parcel constructor above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(big_url)
        parcel.writeString(thumb_url)
        parcel.writeInt(imgState)
        parcel.writeString(localImg)
        parcel.writeInt(imgType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DynamicContentImgsInfo> {
        override fun createFromParcel(parcel: Parcel): DynamicContentImgsInfo {
            return DynamicContentImgsInfo(parcel)
        }

        override fun newArray(size: Int): Array<DynamicContentImgsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
