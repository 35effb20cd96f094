package com.dalravik.tingting.bean

/**
 *  直播轮播bean(type=ROTARY也用做轮播加载图)
 */
data class LiveRotaryInfo(
        val content_type_id: Int, // 内容类型
        val content: String,      // 内容 h_live_id
        var file_url: String     // 图片路径
)
