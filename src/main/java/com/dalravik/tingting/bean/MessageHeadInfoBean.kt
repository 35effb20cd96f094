package com.dalravik.tingting.bean

/**
 * Immutable holder for a cover, a target id and an integer target type, a URL, a title and a
 * subtitle.
 */
data class MessageHeadInfoBean(
        val cover: String,
        val target_id: String,
        val url: String,
        val target_type: Int,
        val title: String,
        val sub_title: String
)
