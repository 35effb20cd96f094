package com.dalravik.tingting.bean

/**
 * 站内信未读数: the reply of the unread-notice request, kept in UnreadNoticeViewModel.noticeData;
 * total is the number of unread notices, list their count per notice type.
 */
data class UnreadNoticeObject(val total: Int, val list: List<UnreadNoticeCount> = emptyList())

/** Unread count of one notice type (1 subscriptions, 2 follows, 3 replies from masters). */
data class UnreadNoticeCount(val type: Int, val count: Int)
