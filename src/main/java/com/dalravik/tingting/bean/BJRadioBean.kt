/*
 * Holds one radio program entry; only h_program_id and file_url lack empty-string defaults.
 */
package com.dalravik.tingting.bean

data class BJRadioBean(
    val h_program_id: String,
    val radio_name: String="",
    val program_name: String="",
    val content: String="",
    val s_time: String="",
    val e_time: String="",
    val file_url: String,
)
