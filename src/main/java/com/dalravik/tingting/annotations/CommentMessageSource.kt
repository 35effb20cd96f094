/*
 * String keys that label where a comment message comes from. Each value is a plain lowercase,
 * underscore-separated token.
 */
package com.dalravik.tingting.annotations

object CommentMessageSource {
    //我的消息
    const val MY_MESSAGE = "my_message"
    //来自专辑音频
    const val ALBUM_AUDIO = "album_audio"
    const val PROJECT = "project"
    //互动直播
    const val INTERACTIVE_LIVE = "interactive_live"
    //来自头条
    const val HEADLINE = "headline"
    //其他
    const val OTHER = "other"
}
