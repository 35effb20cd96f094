/*
 * Immutable record of a target's id, integer type code, URL, cover and titles.
 */
package com.dalravik.tingting.bean

data class CommentTarget(
    val cover: String,
    val target_id: String,
    val url: String,
    val target_type: Int,
    val title: String,
    val sub_title: String
)
