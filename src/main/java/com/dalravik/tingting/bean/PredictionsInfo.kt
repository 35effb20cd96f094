/*
 * Carries one forecast entry and makes it Parcelable: writeToParcel writes six fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

data class PredictionsInfo(var fore_id: String,
                           var title: String,
                           //预告开始时间
                           var s_time: Int,
                           //预告结束时间
                           var e_time: Int,
                           var is_appointed: Int /*0 未预约1 已预约 */,
                           var web_url: String
) :Parcelable{
    /**
     * Each null string read back becomes an empty string, so the non-null String properties stay
     * satisfied.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()?:"") {
    }

    /**
     * The write order must match the constructor's read order; swapping two lines would shift
     * every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fore_id)
        parcel.writeString(title)
        parcel.writeInt(s_time)
        parcel.writeInt(e_time)
        parcel.writeInt(is_appointed)
        parcel.writeString(web_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PredictionsInfo> {
        override fun createFromParcel(parcel: Parcel): PredictionsInfo {
            return PredictionsInfo(parcel)
        }

        override fun newArray(size: Int): Array<PredictionsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
