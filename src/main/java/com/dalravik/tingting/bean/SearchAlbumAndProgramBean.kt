/*
 * A read-only search result entry whose type and is_end fields are Ints and whose other fields are
 * strings.
 */
package com.dalravik.tingting.bean

data class SearchAlbumAndProgramBean(
    val type: Int,
    val content: String,
    val img: String,
    val title: String,
    val sub_title: String,
    val is_end: Int,
    val apt: String
)
