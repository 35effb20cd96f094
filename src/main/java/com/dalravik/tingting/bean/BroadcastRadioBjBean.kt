/*
 * Station-program record; st, et and is_acting are Int, other fields String.
 */
package com.dalravik.tingting.bean

data class BroadcastRadioBjBean(
    val id: String,
    val h_program_id: String,
    val radio_name: String,
    val program_name: String,
    val st: Int,
    val et: Int,
    val img: String,
    val img_gray: String,
    val fm: String,
    val is_acting: Int
)
