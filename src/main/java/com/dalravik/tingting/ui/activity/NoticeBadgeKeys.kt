/*
 * Two string keys, one per notice badge: reply-to-me and system notices.
 */
package com.dalravik.tingting.ui.activity

/**
 * @description：消息页索引
 */
object NoticeBadgeKeys {
    const val replyMeNoticeBadge = "KEY_REPLY_ME_NOTICE_BADGE"
    const val systemNoticeBadge = "KEY_SYSTEM_NOTICE_BADGE"
}
