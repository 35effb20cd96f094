/*
 * Carries one search entry: the Int fields style and num, plus nine style_ slots typed to
 * different search beans.
 */
package com.dalravik.tingting.bean

/**
 * All eleven properties are non-null, so building one needs a value for every slot.
 */
data class SearchModelBean(val style: Int, val num: Int,
                           val style_1: List<SearchChatRoomInfo>,
                           val style_2: List<SearchTopicBean>,
                           val style_3: SearchChatRoomInfo, val style_4: SearchTopicBean,
                           val style_5: SearchAlbumAndProgramBean, val style_6: SearchAudioBean,
                           val style_7:SearchTopicBean, val style_8:SearchTopicBean, val style_9:SearchBGBean)
