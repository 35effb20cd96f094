/*
 * Carries one history chat room entry and lets it pass between Android components as a Parcelable.
 * writeToParcel flattens the nine constructor fields and then status. The Parcel constructor,
 * reached through CREATOR.createFromParcel, reads them back in that same sequence, so both sides
 * must change together.
 */
package com.tt.base.bean

import android.os.Parcel
import android.os.Parcelable

//历史聊天室信息
data class HistoryChatRoomInformationBean(
    var h_program_id: String,
    var chatroom_id: String,//Id
    var h_p_id: String,//h_p_id
    var program_name: String,//整个节目名字
    var program_cover: String,//节目封面
    var hot: Int,
    var audio_title: String,//音频标题
    var is_host: Int,//是否是创建者
    var is_cotrol: Int
) : Parcelable {
    /** 1 while the room is open, as the history list reports it. */
    var status: Int = 0

    /**
     * Null strings read from the parcel are replaced through orEmpty(), since every String
     * property here is non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readInt(),
        parcel.readString().orEmpty(),
        parcel.readInt(),
        parcel.readInt()
    ) {
        // status is not a primary-constructor parameter, so it is read after the nine fields,
        // mirroring its last-place write.
        status = parcel.readInt()
    }

    override fun toString(): String {
        // status is left out, so two beans that differ only in status print alike.
        return "HistoryChatRoomInformationBean(h_program_id='$h_program_id', chatroom_id='$chatroom_id', h_p_id='$h_p_id', program_name='$program_name', program_cover='$program_cover', hot=$hot, audio_title='$audio_title', is_host=$is_host, is_cotrol=$is_cotrol)"
    }

    /**
     * Order must match the parcel constructor: five strings, hot, audio_title, is_host, is_cotrol, status.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(h_program_id)
        parcel.writeString(chatroom_id)
        parcel.writeString(h_p_id)
        parcel.writeString(program_name)
        parcel.writeString(program_cover)
        parcel.writeInt(hot)
        parcel.writeString(audio_title)
        parcel.writeInt(is_host)
        parcel.writeInt(is_cotrol)
        parcel.writeInt(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<HistoryChatRoomInformationBean> {
        override fun createFromParcel(parcel: Parcel): HistoryChatRoomInformationBean {
            return HistoryChatRoomInformationBean(parcel)
        }

        override fun newArray(size: Int): Array<HistoryChatRoomInformationBean?> {
            return arrayOfNulls(size)
        }
    }
}
