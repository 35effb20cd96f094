/*
 * Holds an album's full detail: cover, description, episode count, price and purchase state,
 * membership flags with their vip info, and category. Only is_subscribe and is_buy are var, so
 * they can be updated after creation; selected_tab defaults to 0 when omitted.
 */
package com.dalravik.tingting.bean

data class AlbumDetail(
    val cover: String,
    val h_album_id: String,
    val title: String,
    val description: String,
    val anchor: List<String>,
    val audio_num: Int,
    val is_end: Int,     //播放状态[0已完结，1连载中]
    var is_subscribe: Int, //是否收藏[0未收藏，1已收藏]
    val is_free: Int,
    val price: String,
    var is_buy: Int,
    val default_sort: Int,  //0倒序 1顺序
    val selected_tab: Int = 0,//听听接口选中tab【0有声，1图文】
     val is_vip: Int,      //0 非vip 1 普通vip 2 会员标的vip
     val vip: AlbumVipInfo,
     val is_literary_vip: Int,         //0 非图文会员 1 图文会员
     val is_story_vip: Int,         //0 非有声会员 1 有声会员
     val literary_vip: AlbumVipInfo,
     val story_vip: AlbumVipInfo,
     val discount_use_vip_key: String,         //会员免费专辑使用的vip key，discount!=0,用vip标的开会员折扣
     val category: String,      //专辑分类
     val content_source: String,//内容来源，> ""有声书 ==""听听fm
    ) {
    companion object {
        /**
         * FREE and PURCHASED share the value 1, so they cannot be told apart by value.
         */
        const val FREE = 1
        const val PURCHASED = 1
    }
}
