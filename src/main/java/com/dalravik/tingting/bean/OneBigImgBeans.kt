/*
 * Holds one item's values as a read-only record; the first seven fields are required, and the rest
 * default to empty strings, zero or a null anchor list, so callers may leave them out.
 */
package com.dalravik.tingting.bean

/**
 * Generated equality and copy cover every field, including the anchor list's contents.
 */
data class OneBigImgBeans(
    val type: Int,
    val content: String,
    val img: String,
    val img_gray: String,
    val mp_path: String,
    val title: String,
    val live_info: TTOneAndThreeLiveInfo,
    val content_category: String="",
    val content_source :String = "",
    val album_type:Int=0,
    val album_id: String="",
    val album_name:String="",
    val radio_id: String ="",
    val radio_name:String ="",
    val program_name:String="",
    val program_id:String ="",
    val audio_name:String="",

    val anchor: MutableList<String>? = null,
    val pay_type:Int=0,
    val audio_sub_type: Int = 0
)
