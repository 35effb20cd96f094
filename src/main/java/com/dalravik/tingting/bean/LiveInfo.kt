package com.dalravik.tingting.bean

//直播间详情的播主信息
data class LiveInfo(
    val live_status: Int,//直播状态
    val face_url: String,//播主头像
    val live_num: Int,//人数
    val pull_url: Urls,//拉流地址
    val chatroom_id: String,//IM聊天室ID
    val h_live_id: String,
    val h_user_id: String,//播主ID
    val nickname: String,//播主昵称
    val backrecord_url: String,//回看地址
    val notice_info: LiveNoticeInfo,//通知
    var type: Int,//直播类型
    val cover: String,
    val title: String,
    val is_interact: Int,
    val h_program_id: String,//节目ID
    val h_p_id: String,//电台ID
    var server_time: Int,//服务器时间
    val program_name: String,//节目名称
    val sub_type: Int,
    val audio_img: String
)
