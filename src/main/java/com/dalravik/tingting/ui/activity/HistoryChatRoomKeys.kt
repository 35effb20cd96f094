/*
 * String keys for an audio item's id, auto-play flag, URL and time, each prefixed
 * Key:History_Chat_Room_.
 */
package com.dalravik.tingting.ui.activity

object HistoryChatRoomKeys {

    const val audioId = "Key:History_Chat_Room_AUIODID"

    const val autoPlay = "Key:History_Chat_Room_Auto_Play"

    const val audioUrl = "Key:History_Chat_Room_AUDIOURL"

    const val audioTime = "Key:History_Chat_Room_AUDIOTIME"

}
