package com.dalravik.tingting.bean

/**
 * {"user_id":"uuid","name":"xxxx","avatar":"xxx","current_grade":3,"grade_name":"王者黄金","is_host":1,"is_dig":1}
 */
data class ReplyUserInfo(
    val user_id: String,
    val name: String,
    val avatar: String,
    val current_grade: Int,
    val grade_name: String,
    val is_host: Int, //  是否是主播
    val is_dig: Int
)
