/*
 * Holds one notice entry, which InteractionChatRoomBean's list3 carries: the chat-list entry's
 * fields plus topic, img_gray and hot.
 */
package com.dalravik.tingting.bean

/**
 * Only appt_status is var, so it can change after construction.
 */
data class InteractionNoticeInfo(
    val type: Int,
    val content: String,
    val img: String,
    val topic: String,
    val img_gray: String,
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
    val sub_type: Int,
    val anchor: ArrayList<String>
)
