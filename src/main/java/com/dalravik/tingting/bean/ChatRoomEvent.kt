package com.dalravik.tingting.bean

/**
 * 用户动作
 * infoId: 动作类型
 * extra: 要显示的文案
 */
class ChatRoomEvent(
    var infoId: Int,
    var extra: String
)
