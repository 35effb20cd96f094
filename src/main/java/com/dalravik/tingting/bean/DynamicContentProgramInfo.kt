/*
 * Holds one program entry, with its id, title, cover, two integer play times and a share address,
 * and makes it Parcelable so Android can pass it between components. writeToParcel and the Parcel
 * constructor must handle the fields in the same fixed order, so a change to either one must be
 * made in the other too.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

data class DynamicContentProgramInfo(var fore_id: String,// 专辑id
                                     var title: String,// 专辑名
                                     var cover: String,// 专辑封面
                                     var s_time: Int,// 开始播放时间
                                     var e_time: Int, // 结束播放时间
                                     var web_url: String // 分享地址
) : Parcelable {
    /**
     * Reads the fields back in the order writeToParcel wrote them, and turns a null string into an
     * empty one.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()?:""
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fore_id)
        parcel.writeString(title)
        parcel.writeString(cover)
        parcel.writeInt(s_time)
        parcel.writeInt(e_time)
        parcel.writeString(web_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR so that Android can find it when rebuilding objects
     * from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<DynamicContentProgramInfo> {
        override fun createFromParcel(parcel: Parcel): DynamicContentProgramInfo {
            return DynamicContentProgramInfo(parcel)
        }

        override fun newArray(size: Int): Array<DynamicContentProgramInfo?> {
            return arrayOfNulls(size)
        }
    }
}
