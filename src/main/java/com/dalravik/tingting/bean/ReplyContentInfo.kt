/*
 * Holds text, which stays reassignable, alongside a read-only list of ReplyImageContent.
 */
package com.dalravik.tingting.bean

data class ReplyContentInfo(
    var text: String,
    val imags: List<ReplyImageContent>
)
