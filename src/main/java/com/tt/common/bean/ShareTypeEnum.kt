package com.tt.common.bean

/**
 * 分享模块
 */
enum class ShareTypeEnum(val value: Int) {
    UNKNOWN(0),
    ALBUM_DETAILS(1),               //专辑详情
    PROGRAM_DETAILS(2),             //节目详情
    ALBUM_AUDIO(3),                 //专辑播放
    PROGRAM_AUDIO(4),               //节目播放
    RADIO(5),                       //电台
    INTERACT_LIVE(6),               //互动直播电台
    AUDIO_CUT(7),                   //语音剪辑
    ANCHOR(8),                      //主播
    BROADCAST_AUDIO_CHAT(9),        //广播电台语音聊天室
    ALBUM_SEND(10),                 //短视频专辑推送
    BROADCAST_VIDEO_CHAT(11),       //广播电台视频聊天室
    BROADCAST_OFFLINE_CHAT(12),     //广播电台离线语音聊天室
    USER_SPACE(13),                 //个人空间
    POST_DETAILS_PAGE(14),          //帖子详情页
    PROGRAMME_COMMUNITY_DETAILS(15),     //节目社区的详情
    COLLECT_VOICE(16),              //收藏的语音和用户评论的语音合集
    TOPIC_DETAILS(17),              //话题详情
    SUPER_TOPIC_DETAILS(18),        //超话详情
    /**
     * No entry uses code 19, so the values jump from 18 to 20.
     */
    VOICE_MAIL_SOLICITING_ACTIVITIES_TO_SHARE(20), //语音信箱征集活动分享
    USER_TIMELINE_DETAIL(21),       //用户动态详情
    BROADCAST_HISTORY_CHAT(22),     //广播电台历史语音聊天室
    /**
     * Codes from 100 up are H5 page share types, and every other share type uses a code below 100.
     */
    BROWSER_TYPE(100),              //H5页面分享类型
    BROWSER_HEADLINE_DETAIL_TYPE(101),  //H5页面分享：新闻或者专题类型
    BROWSER_SHARE_PIC_TYPE(102),          //H5页面分享：分享长图类型
}
