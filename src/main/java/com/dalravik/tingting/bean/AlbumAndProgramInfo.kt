/*
 * Holds one album or program entry: cover image, titles, audio count, anchors and completion
 * state.
 */
package com.dalravik.tingting.bean

data class AlbumAndProgramInfo(
    val type: Int,
    val content: String,
    val img: String,
    val title: String,
    val subtitle: String,
    val audio_count: Int,
    val anchor: List<String>,
    val is_end: Int,          //0:已完结 1：连载中
)
