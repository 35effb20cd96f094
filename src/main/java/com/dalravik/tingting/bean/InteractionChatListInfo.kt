/*
 * Holds one chat-list entry as an immutable data value; InteractionChatListType's datas and
 * InteractionChatRoomBean's list1 both carry lists of it.
 */
package com.dalravik.tingting.bean

data class InteractionChatListInfo(
    val type: Int,
    val content: String,
    val img: String,
    val appt_status: Int,
    val is_acting: Int,
    val status: Int,
    val h_program_id: String,
    val program_name: String,
    val st: Int,
    val et: Int,
    val radio_id: String,
    val radio_name: String,
    val audio_id: String,
    val sub_type: Int,
    val anchor: List<String>
)
