package com.dalravik.tingting.bean

/**
 * viewspot1 首页按钮点进入的直播列表
 * viewspot2 点在设置预告直播提醒进入的直播列表
 * viewspot3 点击一条预告直播进入的直播列表
 */
data class LiveListInfo(
    var content: String,            // 直播内容
    var file_url: String = "",          // 直播文件地址
    var h_live_id: String,      // 直播基础id
    var anchor: String,             // 主播名称
    var live_status: Int,           // 直播状态 1直播中，2预告，3回放
    var live_num: Int,              // 直播人数
    var live_cover: String,         // 直播封面
    var title: String,              // 直播标题
    var notice_st: Int,             // 生效时间 时间戳（非回放时有此字段）已试听时长（回放时才有此字段）
    var s_date: Int,                //直播时间表(获取会员在站点订阅的主播的预约直播列表时，列表中该字段有值)
    var type: Int                   // 类型标识 1为直播
)
