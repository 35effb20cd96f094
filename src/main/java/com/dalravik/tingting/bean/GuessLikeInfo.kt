/*
 * Carries one GuessLikeInfo entry, and only its first five parameters lack defaults.
 */
package com.dalravik.tingting.bean

/**
 * Omitted fields default to empty strings, zero, or a null anchor, so callers must null-check
 * anchor.
 */
data class GuessLikeInfo(val type:Int,
                         val content:String,
                         val img:String,
                         val img_gray:String,
                         val title:String,
                         val content_category:String = "",
                         val content_source: String = "",
                         val album_type:Int = 0,
                         val anchor:MutableList<String>? = null,
                         val pay_type:Int = 0,
                         val radio_id:String = "",
                         val radio_name:String = ""
)
