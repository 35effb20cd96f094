/*
 * Links a program to its chat room, active topic and radio.
 */
package com.tt.player.bean

data class ProgramInteractInfo(
    val h_id: String,
    val h_program_id: String,
    val program_name: String,
    val chatroom_id: String,
    val active_topic: String,
    var radio_id: String
)
