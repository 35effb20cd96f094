/*
 * Carries sharing fields: type, id, titles, cover, page and audio URLs.
 */
package com.dalravik.tingting.bean

data class ShareInfo(
    val type: Int,
    val id: String,
    val title: String,
    val sub_title: String,
    val cover: String,
    val h5_url: String,
    val audio_url: String
)
