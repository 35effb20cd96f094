/*
 * Ties a program to its chatroom and active topic; only radio_id can be reassigned.
 */
package com.dalravik.tingting.bean

data class ProgramInteractInfo(
    val h_program_id: String,
    val program_name: String,
    val chatroom_id: String,
    val active_topic: String,
    var radio_id: String
)
