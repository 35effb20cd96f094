/*
 * Immutable record of one bought entry: id, title, cover, audio count, flag.
 */
package com.dalravik.tingting.bean

data class AlreadBoughtBean(
        val id: String,
        val title: String,
        val cover: String,
        val audio_num: Int,
        val is_end: Int
)
