package com.dalravik.tingting.bean

/**
 * Mutable record of one host, with tag strings and a follow state code.
 */
data class AnchorCircleHost(
        var user_id: String,
        var nick_name: String,
        var face_url: String,
        var tags: ArrayList<String>,
        var is_follow: Int// 0-关注，1-未关注，3-互相关注
)
