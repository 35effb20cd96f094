package com.dalravik.tingting.bean

import java.util.ArrayList

/**
 * One interaction tool entry; is_acting and status are Int codes, not booleans, and equals
 * compares every field, lists included.
 */
data class InteractioningListInfo(
    val type: Int,//互动工具类型
    val content: String,//标题内容
    val img: String,//图片
    val topic1: String,//主题1
    val topic2: String,//主题2
    val topic_type: Int,//话题类型
    val msg_list: ArrayList<String>,//互动消息
    val face_list: ArrayList<String>,//主播表情
    val is_acting: Int,//是否正在直播 0--否 1--是
    val hot: Int,//热度值
    val status: Int,//状况（1--正常 2--违规）
    val h_program_id: String,//节目id
    val program_name: String,//节目名
    val st: Int,//开始时间
    val et: Int,//结束时间
    val radio_id: String,//电台id
    val radio_name: String,//电台名字
    val sub_type: Int,//子类
    val anchor: ArrayList<String>
)
