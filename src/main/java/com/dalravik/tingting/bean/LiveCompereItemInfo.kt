package com.dalravik.tingting.bean

//直播间播主信息
data class LiveCompereItemInfo(

    // 用户名称
    var name: String,
    // 用户id
    var h_user_id: String,
    // 用户头像
    var face_url: String,
    // 直播状态
    var live_status: Int,
    // 直播ID
    var h_live_id: String
)
