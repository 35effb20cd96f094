/*
 * Only appt_status is var, so it can be changed in place, which also alters equals and hashCode.
 */
package com.dalravik.tingting.bean

data class BroadcastChatRoomBean(
    val id: String,
    val radio_id: String,
    val radio_name: String,
    val topic: String,
    val h_program_id: String,
    val program_name: String,
    val st: Int,
    val et: Int,
    var appt_status: Int,
    val is_acting: Int
)
