/*
 * Holds the data for the new discovery page. Carousel, live, subscribed albums, radio, new
 * programs, recommended categories, paid albums, hosts and headlines each arrive as a list. The
 * two advertising slots are single AdvertisingBean objects and cannot be null. The class has no
 * logic beyond its toString.
 */
package com.dalravik.tingting.bean

import com.tt.base.bean.CarouselBean

/**
 * @Description:  发现_新
 */
data class DiscoveryNewBean(
        val carousel: List<CarouselBean>,//轮播图
        val live: List<LiveListInfo>,//共用直播列表
        val subscribe: List<DiscoveryAlbumBean>,//订阅专辑
        val area1: AdvertisingBean,//大广告位
        val area2: AdvertisingBean,//[小广告位]
        val bj_radio: List<BJRadioBean>,
        val new_program: List<NewProgramBean>,
        val category_recommend: List<Category>,//推荐专辑
        val pay: List<PayBean>,//收费专辑
        val host: List<HostAnchorInfo>,//主播
        val headline: List<HeadLineBean>//[头条]
) {
    override fun toString(): String {
        return "DiscoveryNewBean(carousel=$carousel, live=$live, subscribe=$subscribe, area1=$area1, area2=$area2, bj_radio=$bj_radio, new_program=$new_program, category_recommend=$category_recommend, pay=$pay, host=$host, headline=$headline)"
    }
}
