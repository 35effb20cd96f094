/*
 * Holds an id, url, file url, title and integer picture width and height.
 */
package com.dalravik.tingting.bean

data class Topic(
    val id: String,
    val url: String,
    val file_url: String,
    val title: String,
    val pic_width: Int,
    val pic_height: Int,
)
