package com.dalravik.tingting.bean

// 左侧图片右侧两行文案的item
data class LeftImageRightTextBean(
    val type: Int, // 1. 电台 2. 专辑 3. 节目
    val content: String,
    val img: String,
    val img_gray: String,
    val title: String,
    val subtitle: String,
    val audio_count: Int,
    val anchor: List<String>,
    val belong: String,
    val is_end: Int,
    val belong_album_is_free: Int,
    val belong_id: String,
    val audio_sub_type: Int,
    var showType: Int = 0,//1搜索，2分类选择，3.搜索结果,4.系列故事,5电台全部直播间,0默认
    val content_category: String = "", // 内容分类标签id

    val content_source: String = "",//内容来源

    val album_type: Int = 0,
    val album_id: String = "",
    val album_name: String = "",
    val radio_id: String = "",
    val radio_name: String = "",
    val program_id: String = "",
    val program_name: String = "",
    val pay_type: Int = 0,
)
