/*
 * Pairs a total count with a list of ReplyInfo entries.
 */
package com.dalravik.tingting.bean

data class TopicReplyToFlowBean(
        val total: Int,
        val list: List<ReplyInfo>
)
