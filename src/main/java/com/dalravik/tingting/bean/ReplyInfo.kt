/*
 * Groups user, content, topic and nested FlowInfo comments into one value; only s_time is
 * reassignable.
 */
package com.dalravik.tingting.bean

data class ReplyInfo(
    val id: String,
    val ctime: Int,
    var s_time: Int,
    val user: ReplyUserInfo,
    val selected: Int,
    val content: ReplyContentInfo,
    val program_topic: ReplyProgramTopicInfo,
    val sup_topic: ReplySuperTopic,
    val comments: List<FlowInfo>,
    val apt: String
)
