/*
 * A topic contract with three updates: a change in join status that carries no data, a
 * reply-to-flow bean, and the program's topic info.
 */
package com.dalravik.tingting.ui.fragment

import com.dalravik.tingting.bean.ProgramTopicBean
import com.dalravik.tingting.bean.TopicReplyToFlowBean

interface TopicCallback {
    fun updateJoinStatue()
    fun replyFlowCallback(bean: TopicReplyToFlowBean)
    fun topicInfoCallback(programTopicBean: ProgramTopicBean)
}
