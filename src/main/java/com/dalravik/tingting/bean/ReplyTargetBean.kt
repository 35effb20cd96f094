package com.dalravik.tingting.bean

/**
 * 回复评论目标
 * @param comment_id 评论id
 * @param name  名字
 * @param face_url  头像
 * @param send_user_id 用户id
 * @param text_content 文本内容
 * @param send_time 发送时间
 */
data class ReplyTargetBean(
    val comment_id: String,
    val send_user_id: String,
    val face_url: String,
    val name: String = "",
    val send_time:Int,
    val text_content:String =""
)
