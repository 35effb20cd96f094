/*
 * Holds one headline entry: id, title, integer time, two image strings and url.
 */
package com.dalravik.tingting.bean

data class BeiGuangHeadlineBean(
    val id: String,
    val title: String,
    val time: Int,
    val img: String,
    val img_gray: String,
    val url: String
)
