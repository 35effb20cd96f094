/*
 * String keys for a WeChat mini program card: image, title, subtitle, person count and topic
 * count, all sharing one WEICHAT: prefix.
 */
package com.dalravik.tingting.ui.activity

object WechatMiniProjectKeys {
    const val imageKey = "WEICHAT:MIN_PROJECT_COEE_IMAGE_KAY"
    const val titleKey = "WEICHAT:MIN_PROJECT_COEE_TITLE_KAY"
    const val subtitleKey = "WEICHAT:MIN_PROJECT_COEE_SUBTITLE_KAY"
    const val personCountKey = "WEICHAT:MIN_PROJECT_COEE_PERSON_COUNT_KAY"
    const val topicCountKey = "WEICHAT:MIN_PROJECT_COEE_TOPIC_COUNT_KAY"
}
