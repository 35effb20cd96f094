/*
 * Describes one playback audio item and makes it Parcelable so it can be passed between Android
 * components. The item has an id, title, duration, file size, URL, two sort orders and an
 * effective time given as a string of seconds.
 */
package com.dalravik.tingting.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 回放列表
 */
data class DownloadableAudio(
        val h_audio_id: String,//话题id
        val title: String,
        val duration: Int,//时长
        val audio_size: Int,//文件大小
        val url: String,//地址
        val sort_value: Int,//关联主播关联话题回放顺序：0,
        val album_sort: Int,//关联专辑关联话题回放顺序：0,
        val apt: String//回放生效时间(格式：秒。1541652178,)
) : Parcelable {
    /**
     * Reads the eight fields in writeToParcel's order: two strings, two ints, a string, two ints,
     * then a string; any null string becomes empty.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(h_audio_id)
        dest.writeString(title)
        dest.writeInt(duration)
        dest.writeInt(audio_size)
        dest.writeString(url)
        dest.writeInt(sort_value)
        dest.writeInt(album_sort)
        dest.writeString(apt)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion object CREATOR makes Kotlin emit the static CREATOR field that
     * Parcelable needs; it rebuilds items through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<DownloadableAudio> {
        override fun createFromParcel(parcel: Parcel): DownloadableAudio {
            return DownloadableAudio(parcel)
        }

        override fun newArray(size: Int): Array<DownloadableAudio?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "DownloadableAudio(h_audio_id=$h_audio_id, title=$title, duration=$duration, audio_size=$audio_size, url=$url, sort_value=$sort_value, album_sort=$album_sort, apt=$apt)"
    }


}
