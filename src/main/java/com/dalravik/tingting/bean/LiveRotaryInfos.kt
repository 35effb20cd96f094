package com.dalravik.tingting.bean

/**
 * 直播轮播bean的封装
 */
data class LiveRotaryInfos(
        val carousel: List<LiveRotaryInfo>,// 轮播集
        val anchor: List<LiveAnchorList> // 主播集
)
