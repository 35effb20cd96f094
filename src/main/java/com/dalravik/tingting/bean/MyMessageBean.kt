/*
 * Bundles msg_id and msg_type with a MessageInfoBean body and a CommentTarget.
 */
package com.dalravik.tingting.bean

data class MyMessageBean(val msg_id: String,
                         val msg_type: Int,
                         val msg_content: MessageInfoBean,
                         val comment_target: CommentTarget)
