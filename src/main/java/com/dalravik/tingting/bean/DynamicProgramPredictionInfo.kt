/*
 * Carries one program entry, with fields as described by the inline comments, and lets it move
 * between Android components as a Parcelable. writeToParcel writes the seven fields in declaration
 * order, and the Parcel constructor reads them back in that same order, so both sides must change
 * together.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

data class DynamicProgramPredictionInfo(
    var fore_id: String,  //节目id
    var cover: String, //节目封面
    var s_time: Int,   //开始时间
    var e_time: Int,   //结束时间
    var title: String, //节目名称
    var apt: String ,  //节目内容
    var web_url: String, //节目分享
) : Parcelable {
    /**
     * A null string read from the parcel becomes an empty string, so every String field stays
     * non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fore_id)
        parcel.writeString(cover)
        parcel.writeInt(s_time)
        parcel.writeInt(e_time)
        parcel.writeString(title)
        parcel.writeString(apt)
        parcel.writeString(web_url)
    }

    override fun toString(): String {
        return "DynamicProgramPredictionInfo(fore_id='$fore_id', cover='$cover', s_time=$s_time, e_time=$e_time, title='$title', apt='$apt')"
    }

    /**
     * Naming the companion CREATOR gives the static field Android looks up when unparceling;
     * newArray returns an array of nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<DynamicProgramPredictionInfo> {
        override fun createFromParcel(parcel: Parcel): DynamicProgramPredictionInfo {
            return DynamicProgramPredictionInfo(parcel)
        }

        override fun newArray(size: Int): Array<DynamicProgramPredictionInfo?> {
            return arrayOfNulls(size)
        }
    }


}
