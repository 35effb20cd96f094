/*
 * Holds one chat-room search result with its program, radio, audio and anchor fields; appt_status
 * is its only var, so only it can change after construction.
 */
package com.dalravik.tingting.bean

data class SearchChatRoomInfo(
    val type: Int,
    val sub_type: Int,
    val content: String,
    val img: String,
    val title: String,
    var appt_status: Int,
    val is_acting: Int,
    val hot: Int,
    val status: Int,
    val h_program_id: String,
    val program_name: String,
    val st: Int,
    val et: Int,
    val radio_id: String,
    val radio_name: String,
    val audio_id: String,
    val anchor : List<String>,
    val apt: String,
)
