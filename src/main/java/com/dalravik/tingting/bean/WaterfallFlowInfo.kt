package com.dalravik.tingting.bean

/**
 * Fields through audio_sub_type must be passed; later ones default to empty or 0. Mutable type,
 * anchor and belong feed equals and hashCode, so changing them moves a hashed instance.
 */
data class WaterfallFlowInfo(
    //1:audio;2:album' 8:收藏文件夹;
    //-3:系統私人頻道;-2:系統私人每日推薦30首;-1:系統猜你喜歡;
    var type: Int,
    val content: String,  // 後台顯示的標題
    val img: String,  //圖片
    val img_gray: String, //置灰圖片
    val title: String, //聲音名，專輯名
    val subtitle: String, //專輯 作者
    val audio_count: Int, //專輯聲音數
    var anchor: List<String>, //專輯作者
    var belong: String, //所屬專輯id
    val is_end: Int, //是否結束
    val belong_album_is_free: Int, //所屬專輯是否免費 1-免費 2-付費
    val belong_id: String, //所屬ID
    val audio_sub_type: Int, //聲音子類型 -1全部 1:單聲道 2:多聲道 3:廣播劇 4:有聲漫 5:雙聲道 6:分角色  7: 複合聲音
    val content_category: String = "",//内容类型: 榜单/专题/歌单...
    val content_source: String = "",//内容列表来源路径：热门主播/热门专辑/...
    val album_type: Int = 0,
    val album_id: String = "",
    val album_name: String = "",
    val radio_id: String = "",
    val radio_name: String = "",
    val program_id: String = "",
    val program_name: String = "",
    val pay_type: Int = 0
)
