/*
 * Immutable program entry whose anchor field holds a list of strings.
 */
package com.dalravik.tingting.bean

data class BroadcastNewProgBean(
    val id: String,
    val img: String,
    val img_gray: String,
    val program_name: String,
    val title: String,
    val anchor: List<String>,
    val apt: String,
    val content_category: String = "",
    val radio_id: String = "",
    val radio_name: String = "",
    val program_id: String = ""
)
