/*
 * Holds string keys that name app events. Because they are const, each value is inlined where it
 * is used, so changing a value needs every user rebuilt. Values mix camelCase and snake_case and
 * must be matched exactly as spelled, which keeps "backToApp" and "keyboardShow" distinct in style
 * from the rest.
 */
package com.dalravik.tingting.viewmodel

object EventNames {

    const val BACK_TO_APP = "backToApp"

    // 播放状态切换
    const val APP_PLAY_PAUSE = "app_play_pause"

    // 跳转登陆页面
    const val APP_GOTO_LOGIN_PAGE = "app_goto_login_page"

    const val SPECIAL_CLICK = "special_click"

    // 显示评论列表
    const val COMMENT_LIST = "comment_list"

    // 第三方授权登陆
    const val OAUTH_THIRD = "oauth_third"

    //小程序跳转
    const val MP_SKIP_CLICK = "mp_skip_click"

    const val SHARE_PIC = "share_pic"

    //分享给微信好友(小程序)
    const val SHARE_WX_MP = "share_wx_mp"

    //保存分享图片
    const val SAVE_PIC = "save_pic"

    //隐藏分享按钮
    const val HIDE_SHARE_BTN = "hide_share_btn"

    //显示小窗
    const val SHOW_MINI_PLAYER = "show_mini_player"

    //显示图片
    const val SHOW_PIC = "show_pic"

    //新闻详情
    const val HEADLINE_DETAIL = "headline_detail"

    const val TINGTING_ID = "tingting_id"

    const val VIP_PAY = "vip_pay"

    /**
     * Value has no underscore, unlike the constant's name.
     */
    const val NEW_CHATROOM = "newchatroom"

    const val KEYBOARD_SHOW = "keyboardShow"

    const val SHARE_URL="share_url"

    // 跳转底部"交互"tab
    const val JUMP_TAB_INTERACT = "jump_tab_interact"

    // 跳转底部"首页"tab
    const val JUMP_TAB_HOME = "jump_tab_home"

}
