/*
 * Mutable container of nine nullable search sections, all defaulting to null, so it can be built
 * empty and filled per style; several styles share one bean type.
 */
package com.dalravik.tingting.bean

data class SearchTransmitBean(

    //语音房
    var style_1: SearchChatRoomInfo? = null,
    //正在热搜的话题
    var style_2: SearchTopicBean? = null,
    //音频直播
    var style_3: SearchChatRoomInfo? = null,
    //热门话题
    var style_4: SearchTopicBean? = null,
    //专辑或节目
    var style_5: SearchAlbumAndProgramBean? = null,
    //音频搜索
    var style_6: SearchAudioBean? = null,
    //相关话题
    var style_7: SearchTopicBean? = null,
    //其他频道
    var style_8: SearchTopicBean? = null,
    //背景图
    var style_9: SearchBGBean? = null,
)
