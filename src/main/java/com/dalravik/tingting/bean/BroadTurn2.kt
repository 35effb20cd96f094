/*
 * Immutable record of six Strings plus the Int fields st and et.
 */
package com.dalravik.tingting.bean

data class BroadTurn2(
    val program_name: String,
    val cover: String,
    val h_p_id: String,
    val h_live_id: String,
    val h_program_id: String,
    val st: Int,
    val et: Int,
    val v_url: String
)
