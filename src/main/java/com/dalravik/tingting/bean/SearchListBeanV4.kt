/*
 * Holds one search result of each content kind, from album through live, plus a TTUserBean under
 * ttid, as one immutable value.
 */
package com.dalravik.tingting.bean

data class SearchListBeanV4(val album: AlbumBeanV4,
                            val program: ProgramBeanV4,
                            val radio: RadioBeanV4,
                            val audio: AudioBeanV4,
                            val topic: TopicBeanV4,
                            val live: LiveBeanV4,
                            val ttid: TTUserBean)
