package com.dalravik.tingting.bean

//节目简单信息
data class SimpleProgramBean(
    val h_audio_id: String,
    val title: String,
    val apt: String,
    val duration: Int
)
