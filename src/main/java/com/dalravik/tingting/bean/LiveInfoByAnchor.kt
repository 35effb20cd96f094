package com.dalravik.tingting.bean

/**
 * 根据主播获取直播信息请求bean
 * 如果主播当前正在直播，返回主播的直播间相关信息
 * 如果主播现在即将要直播，且用户预约了该主播的直播，返回最近的一条预约过的预告内容
 * 如果主播现在即将要直播，且用户没有预约该主播的直播，返回正在直播或即将开始直播的信息
 * 主播只要是没有现在要直播，也没有接下来一段时间直播的，返回直播200012
 * viewspot1进入首页，点某条直播或者首页点预约入口进入预约
 * viewspot2一天，一天内所有直播预告
 * viewspot3首页猜你喜欢
 */
data class LiveInfoByAnchor(
    val title: String,              // 直播名称
    val relative_cover: String,     // 直播封面相对路径
    val cover: String,              // 直播封面绝对路径
    val notice_st: Int,             // 直播开始时间 时间戳
    val live_status: Int,           // 直播状态 notice_st < 当前时间 && 当前时间 <= notice_et 是正在直播，其他都是没开始直播
    var h_live_id: String,       // 直播id
    val type: Int                   // 直播内容类型标识id，1表示直播，2表示轮播
)
