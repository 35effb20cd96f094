package com.dalravik.tingting.bean

/**
 * Immutable comment record with sender details, an integer send_time, text content and a nested
 * ReplyTargetBean.
 */
data class MessageInfoBean(
        val comment_id :String,
        val send_user_id: String,
        val face_url: String,
        val name: String,
        val send_time: Int,
        val text_content: String,
        val reply_target: ReplyTargetBean
)
