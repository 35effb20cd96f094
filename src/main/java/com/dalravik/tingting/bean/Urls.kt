package com.dalravik.tingting.bean

//直播拉流地址
data class Urls(
    val hls: LiveStreamInfo?
)
