package com.dalravik.tingting.bean

/**
 * 单集
 */
data class SearchAudioBean(
    val content: String,
    val img: String,
    val title: String,
    val sub_title: String,
    val audio_type: Int,
    val belong_album_is_free: Int,
    val belong_id: String,
    val anchor: List<String>,
    val apt: String,
    var showType: Int = 0
    )
