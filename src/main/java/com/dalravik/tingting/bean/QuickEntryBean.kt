/*
 * Immutable data class for a quick entry: the first seven fields are required, and every later
 * field defaults to an empty string, zero or null.
 */
package com.dalravik.tingting.bean

/**
 * Callers can pass only type through mp_path, because the rest have defaults; anchor defaults to
 * null rather than an empty list.
 */
data class QuickEntryBean(
    val type: Int,
    val sub_type: Int,
    val content: String,
    val img: String,
    val img_gray: String,
    val name: String,
    val mp_path: String,
    val content_category: String = "",
    val content_source: String = "",
    val album_type: Int = 0,
    val album_id: String = "",
    val album_name: String = "",
    val radio_id: String = "",
    val radio_name: String = "",
    val program_name: String = "",
    val program_id: String = "",
    val audio_name: String = "",
    // 专辑主播
    val anchor: List<String>? = null,
    // 专辑是否免费
    val pay_type: Int = 0,
    // 音频子类型
    val audio_sub_type: Int = 0
)
