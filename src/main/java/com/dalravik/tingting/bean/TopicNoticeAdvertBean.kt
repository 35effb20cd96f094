package com.dalravik.tingting.bean

//得到Topic的信息
data class TopicNoticeAdvertBean(
        val active_topic: String,
        val new_topic: ArrayList<NewTopic>,
        val notice: String,
        val ad: RoomAdvertBean
)
