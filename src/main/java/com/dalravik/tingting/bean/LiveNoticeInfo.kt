package com.dalravik.tingting.bean

/**
 * viewspot1进入首页，点某条直播或者首页点预约入口进入预约
 * viewspot2一天，一天内所有直播预告
 * 直播item1
 */
data class LiveNoticeInfo(
    val title: String,      // 直播名称
    val notice_st: Int,     // 生效时间
    val notice_et: Int      // 失效时间
)
