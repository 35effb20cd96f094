/*
 * Carries audio metadata between Android components by flattening it into a Parcel and rebuilding
 * it. writeToParcel and the Parcel constructor must keep the same order: three strings, two ints,
 * one string.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

data class DynamicContentAudioInfo(var h_audio_id:String,var title:String,var cover:String,var c_time:Int,var duration:Int,var belong_name:String
) : Parcelable {
    /**
     * Reads in write order; a null string becomes empty, so rebuilt fields are never null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(h_audio_id)
        parcel.writeString(title)
        parcel.writeString(cover)
        parcel.writeInt(c_time)
        parcel.writeInt(duration)
        parcel.writeString(belong_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable framework finds it; newArray returns null slots.
     */
    companion object CREATOR : Parcelable.Creator<DynamicContentAudioInfo> {
        override fun createFromParcel(parcel: Parcel): DynamicContentAudioInfo {
            return DynamicContentAudioInfo(parcel)
        }

        override fun newArray(size: Int): Array<DynamicContentAudioInfo?> {
            return arrayOfNulls(size)
        }
    }
}
