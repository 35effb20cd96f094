package com.dalravik.tingting.bean

//得到Topic的信息
data class TopicNoticeAdvertBean(
        val active_topic: String,
        val new_topic: ArrayList<NewTopic>,
        val notice: String,
        val ad: RoomAdvertBean
) {
    /** The live's state and times, set by a live room from its live info. */
    var live_status: Int = 0
    var live_ontime: Int = 0
    var notice_st: Int = 0
    var notice_en: Int = 0
}
