package com.dalravik.tingting.bean

/**
 * 某些分组内的一级卡片统一返回了info
 * */
data class TTOneAndThreeThreeInfo(
    val type: Int, //类型 0是广播/电台（1视频，2电台，3听单，4app,5用户）1专辑。默认0广播
    val content: String, //深链内容
    val img: String, //广播封面
    val img_gray: String, //灰色蒙层链接地址
    val title: String, //title
    val is_end: Int,
    val belong_album_is_free: Int, //1付费2vip，其余免费不展示标识
    val belong_id: String, //本期id 可以直接跳转到本期
    val audio_sub_type: Int, //"子类型.0单个声音.1合辑.2完结.3合辑 待更.4直播(直播无需处理). 5: 电台老广播、及完结状态的电台新广播.6: 连播的电台新广播.15:视频合集，16:视频单集" ,
    val content_category: String = "",
    val content_source: String = "",
    val album_type: Int = 0,
    val album_id: String = "",
    val album_name: String = "",
    val anchor: List<String>? = null,
    val radio_id: String = "",
    val radio_name: String = "",
    val program_id: String = "",
    val program_name: String = "",
    val pay_type: Int = 0,
)
