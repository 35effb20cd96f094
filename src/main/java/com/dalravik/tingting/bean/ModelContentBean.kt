/*
 * Holds the content of the home page's sections, with one field per numbered display style plus a
 * "more" setting, and the existing comments tie each style to a section such as banners, quick
 * entries, rankings, chat rooms or broadcasts. Every field has a default, either an empty list or
 * an object filled with zeros, ones and empty strings, so a no-argument construction still yields
 * a non-null value for each style. Styles 1 to 24 run in sequence, while 100 to 102 stand apart.
 */
package com.dalravik.tingting.bean

/**
 * All 28 properties are var, so a section can be replaced after construction, and the generated
 * equals and copy cover every one of them. Styles 15 and 16 hold List<Any>, so their elements
 * carry no declared type. Styles 9 and 10 build their default OneBigImgBeans from the same
 * arguments.
 */
data class ModelContentBean(
    var more: ModelMoreInfo = ModelMoreInfo(
        0,
        1,
        ""
    ),//	"显示“更多”按钮：0不显示，1显示
    var style_1: List<BannerInfo> = arrayListOf(),//banner1,
    var style_2: List<QuickEntryBean> = arrayListOf(), //    快捷入口2,
    var style_3: List<BeiGuangHeadlineBean> = arrayListOf(),//	播光新闻3,
    var style_4: GuessLikeBean = GuessLikeBean(
        0,
        arrayListOf()
    ),//	猜你喜欢4,
    var style_5: List<HotListTopBean> = arrayListOf(),//hot_list	热门排行榜 5,
    var style_6: List<GriddingBean> = arrayListOf(),//		优质歌手/歌曲/话题6,
    var style_7: List<GriddingBean> = arrayListOf(),//	声优配音 7,
    var style_8: List<GriddingBean> = arrayListOf(), //	优质配音 8,
    var style_9: TTOneAndThreeDatas = TTOneAndThreeDatas(
        OneBigImgBeans(1, "", "", "", "", "", TTOneAndThreeLiveInfo(1, 0, arrayListOf(), 0, 0, 1)),
        arrayListOf()
    ),//		最强嗓音  直播 9,
    var style_10: OneBigImgBeans = OneBigImgBeans(
        1, "", "", "", "", "", TTOneAndThreeLiveInfo(1, 0, arrayListOf(), 0, 0, 1)
    ),//	热门有声 大图  10,
    var style_11: List<LeftImageRightTextBean> = arrayListOf(),//	热门有声 小图 11,
    var style_12: WaterfallFlowBean = WaterfallFlowBean(arrayListOf(), arrayListOf(), "", ""),//	瀑布流12,
    var style_13: List<HomeChatRoomTwoTwoInfo> = arrayListOf(),//		聊天室 13,
    var style_14: List<TtHaoThreeMutiplyTwoBeanInfo> = arrayListOf(),//	听听号 14,
    var style_15: List<Any> = arrayListOf(),//	听友圈 15,
    var style_16: List<Any> = arrayListOf(),//	听剧馆 16,
    var style_17: List<HomeInformationBean> = arrayListOf(),//	广播资讯新闻 17,
    var style_18: List<HomeInformationBean> = arrayListOf(),//	广播资讯旅游  18,
    var style_19: List<BroadcastRadioBjBean> = arrayListOf(),//	播客广播 19,
    var style_20: List<BroadcastChatRoomBean> = arrayListOf(),//	播客聊天室 20,
    var style_21: List<BroadcastMyRadioThreeBean> = arrayListOf(),//	我的广播 21,
    var style_22: List<BroadcastNewProgBean> = arrayListOf(),//	最新播客 22,
    var style_23: List<OneOrThreeBean> = arrayListOf(),//	排行榜 23,
    var style_24: List<HomeInformationBean> = arrayListOf(),//经典重温24,

    var style_100: WaterfallFlowInfo = WaterfallFlowInfo(
        0, "", "", "", "", "", 0, arrayListOf(), "", 0, 0, "", 0
    ),
    var style_101: HomeInformationBean = HomeInformationBean("", "", 1, "", "", "", "", ""),//	广播新闻 资讯旅游101,
    var style_102: BroadcastNewProgBean = BroadcastNewProgBean("", "", "", "", "", arrayListOf(), ""),
)
