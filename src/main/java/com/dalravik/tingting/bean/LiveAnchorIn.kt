package com.dalravik.tingting.bean

/**
 * 连麦主播数据
 */
data class LiveAnchorIn(
    val name: String,
    val h_user_id: String,
    val face_url: String,
    val live_status: Int,
    var h_live_id: String
)
