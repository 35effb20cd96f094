package com.dalravik.tingting.bean

//听听号 (首页 style 14)
data class TtHaoThreeMutiplyTwoBeanInfo(
    val user_id: String,
    val nick_name: String,
    val img: String,
    val img_gray: String,
    val tags: List<String>?
)
