package com.dalravik.tingting.ui.view

/**
 * Event keys passed to trackExposure and trackClick. Comments group them by page section. Names
 * ending in _exposure mark display events, and names ending in _click mark taps.
 */
enum class EventTypeEnum {
    // *************************** 首页 ************************

    // 1、banner
    SY_banner_exposure,                 // 曝光
    SY_banner_item_exposure,             // 曝光
    SY_banner_item_click,             // 点击
    // 2、 快捷入口
    SY_quick_exposure,                 // 曝光
    SY_quick_fixed_data_item_exposure,             // 曝光
    SY_quick_dynamic_data_item_exposure,             // 曝光
    SY_quick_click,             // 点击
    // 3、 首页滚动广播
    SY_beiguang_exposure,               // 曝光
    // 4、新闻分发
    SY_news_exposure,               // 曝光
    SY_beiguanglogo_click,        // 点击
    SY_beiguangall_click,             // 点击
    SY_news_click,                  // 点击
    // 5、 DIY栏目 item
    SY_DIY_exposure,                  // 曝光
    SY_DIY_item_exposure,             // 曝光
    SY_DIY_click,             // 点击
    // 6、猜你喜欢-好节目推荐
    SY_guess_exposure,                  // 曝光
    SY_guess_item_exposure,             // 曝光
    SY_guess_click,             // 点击
    // 7、切换-模块一键切换
    SY_switch_click,

    //*************************** 亭号 ************************
    // 1、亭号首页
    SY_ACCOUNT_EXPOSURE,                 // 曝光
    SY_account_click,                       // 点击

    //*************************** 广播 ************************
    // 1、广播模块
    SY_broadcast_radio_exposure,                // 曝光
    SY_broadcast_radio_click,                   // 点击
    SY_broadcast_chatroom_exposure,            // 曝光
    SY_broadcast_chatroom_click,                // 点击
    SY_broadcast_chatroom_notice_exposure,      // 公告 曝光
    SY_broadcast_chatroom_notice_click,         // 公告 点击
    SY_broadcast_my_radio_exposure,             // 曝光
    SY_broadcast_my_radio_click,                // 点击
    /**
     * Module-level exposure, sent once by BroadcastNewProgView.showProgList.
     */
    SY_broadcast_new_prog_exposure,             // 曝光
    /**
     * Item exposure, sent by both showProg and showProgList.
     */
    SY_broadcast_new_prog_item_exposure,        // 曝光
    /**
     * Sent from the programme card click, with the same pageIndex offset as the item exposure.
     */
    SY_broadcast_new_prog_click,                // 点击



    //*************************** 发现 ************************
    // 1、互动聊天室首页
    SY_interaction_char_room_exposure,             // 曝光
    SY_interaction_char_room_item_exposure,        // 曝光
    SY_interaction_char_room_click,                // 点击
    SY_interaction_notice_exposure,                // 互动提示曝光
    SY_interaction_notice_btn_exposure,            // 互动提示按钮曝光
    SY_interaction_notice_click,                   // 互动提示点击
    SY_interactioning_exposure,                 // 互动进行中条曝光
    SY_interactioning_click,                    // 互动进行中条点击
    SY_interaction_back_exposure,               // 反馈提示条曝光
    SY_interaction_back_click,                  // 反馈提示条点击

    SY_interaction_tab_click,                    // 页签
    SY_interaction_TtHao_click,                 // 互动点击

    // ************************ 互动聊天室 *************************
    SY_home_chatroom_exposure,                    // 曝光
    SY_home_chatroom_notice_click,                // 点击
    SY_home_chatroom_click,                       // 点击
    SY_home_new_listener_exposure,                // 曝光
    SY_home_new_listener_click,                   // 点击
    SY_home_information_exposure,                    // 曝光
    SY_DIY_information_exposure,                    // DIY-资讯曝光
    SY_home_information_click,                       // 点击
    /**
     * Used by HomeInformationMoreView.showInfoList. Unlike the broadcast events, it is offset by
     * pageCount.
     */
    SY_home_information_more_exposure,                    // 资讯-更多曝光
    /**
     * Tracked on every root click once a callback is set, even when no info is bound.
     */
    SY_home_information_more_click,                       // 点击
}
