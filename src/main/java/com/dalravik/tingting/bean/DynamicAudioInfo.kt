/*
 * Mutable audio record that implements Parcelable. writeToParcel writes its eight fields in a
 * fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

data class DynamicAudioInfo(
    var h_id: String,
    var type: Int,
    var belong_name: String,
    var cover: String,
    var duration: Int,
    var c_time: Int,
    var title: String,
    var apt: String
) : Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them, and turns any null string into
     * an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
    }

    override fun toString(): String {
        return "DynamicAudioInfo(h_id='$h_id', type=$type, belong_name='$belong_name', cover='$cover', duration=$duration, c_time=$c_time, title='$title', apt='$apt')"
    }

    /**
     * Any change to field order or types here must also be made in the Parcel constructor, or
     * fields will be read back wrongly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(h_id)
        parcel.writeInt(type)
        parcel.writeString(belong_name)
        parcel.writeString(cover)
        parcel.writeInt(duration)
        parcel.writeInt(c_time)
        parcel.writeString(title)
        parcel.writeString(apt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DynamicAudioInfo> {
        override fun createFromParcel(parcel: Parcel): DynamicAudioInfo {
            return DynamicAudioInfo(parcel)
        }

        override fun newArray(size: Int): Array<DynamicAudioInfo?> {
            return arrayOfNulls(size)
        }
    }

}
