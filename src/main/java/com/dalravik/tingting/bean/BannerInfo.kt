package com.dalravik.tingting.bean

/**
 * Which fields apply depends on type. Only the first seven fields are required. The rest default
 * to "", 0 or null, so a caller must check them. Anchor may be null as a whole, and so may each
 * entry in it.
 */
data class BannerInfo(
    //轮播类型 1:专辑 2:电台  3:外部链接(h5) 4:工具集合 5:广场 6:精选书单 7:听书会员 8:首页 9:智能中心(语音识别) 10:智能中心(图片识别)
    // 11:解析paymsg跳转 12:听书会员中心  每日签到: [cuu]type为21时,进入【每日签到】活动 周卡会员：[cuu]type为22时，进入【周卡会员】活动
    val type: Int,
    //如果type为10，此字段不为空字段值为图片识别标志，跳转相应的图片识别
    val content: String,
    val img: String,
    val img_gray: String,
    val color: String,
    val mp_path: String,
    val banner_name: String,
    ////type=1时，返回专辑内容类型说明：1、则content_category=explain('说明')、'音频';2、则content_category='explain'('电子书').
    val content_category: String = "",
    ////type为23时content_source=领豆大师领取记录列表url;type为24时,content_source=牛币记录列表url;type为25时,content_source=新人专区url;type为26时,content_source=存牛豆和存牛币url
    val content_source: String = "",
    //专辑类型
    val album_type: Int = 0,
    //专辑id
    val album_id: String = "",
    //专辑名
    val album_name: String = "",
    //电台id
    val radio_id: String = "",
    //电台名
    val radio_name: String = "",
    //节目名
    val program_name: String = "",
    //h_program_id
    val program_id: String = "",
    //音频名
    val audio_name: String = "",
    //主播信息
    val anchor: MutableList<String?>? = null,
    val pay_type: Int = 0,
    val audio_sub_type: Int = 0
)
