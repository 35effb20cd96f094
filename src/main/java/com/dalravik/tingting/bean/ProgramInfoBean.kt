/*
 * Describes a program through ids, titles, anchors and integer counts.
 */
package com.dalravik.tingting.bean

/**
 * Only is_subscribe is var; other fields are fixed.
 */
data class ProgramInfoBean(
    val h_program_id: String,
    val cover: String,
    val title: String,
    val description: String,
    val belong_radio: String,
    val belong_fm: String,
    val anchor: List<String>,
    var is_subscribe: Int,
    val audio_num: Int,
    val selected_tab: Int,
    val h_radio_id: String,
    val category: String
)
