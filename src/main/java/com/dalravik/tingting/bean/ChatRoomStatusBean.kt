/*
 * Carries a chat room's status and activity flag, with its radio, program and audio ids.
 */
package com.dalravik.tingting.bean

data class ChatRoomStatusBean(
    val type: Int,
    val id: String,
    val status: Int,
    val is_acting: Int,
    val radio_id: String,
    val program_id: String,
    val audio_id: String
)
