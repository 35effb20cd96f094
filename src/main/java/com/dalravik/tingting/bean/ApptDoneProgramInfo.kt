/*
 * Carries a radio_id, program_id, program_name and program_st between Android components by
 * writing its four fields to a Parcel and reading them back in the same order.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

data class ApptDoneProgramInfo(
    val radio_id: String,
    val program_id: String,
    val program_name: String,
    val program_st: Long
) : Parcelable {

    // Parcelable 构造函数
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readLong()
    )

    // 将数据写入 Parcel
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes must keep the constructor's read order (three strings, then a long), or values
        // land in the wrong properties.
        parcel.writeString(radio_id)
        parcel.writeString(program_id)
        parcel.writeString(program_name)
        parcel.writeLong(program_st)
    }

    override fun describeContents(): Int {
        return 0
    }


    /**
     * Android finds this CREATOR to rebuild instances; newArray returns a null-filled array of the
     * requested size.
     */
    companion object CREATOR : Parcelable.Creator<ApptDoneProgramInfo> {
        override fun createFromParcel(parcel: Parcel): ApptDoneProgramInfo {
            return ApptDoneProgramInfo(parcel)
        }

        override fun newArray(size: Int): Array<ApptDoneProgramInfo?> {
            return arrayOfNulls(size)
        }
    }
}
