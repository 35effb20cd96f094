package com.dalravik.tingting.bean

//广播直播列表返回实体信息
data class BroadcastLiveList(
    val live: List<ProgramApptInfo>,
    val forenotice: List<ProgramApptInfo>
)
