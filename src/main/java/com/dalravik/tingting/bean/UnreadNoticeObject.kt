package com.dalravik.tingting.bean

/**
 * 站内信未读数: the reply of the unread-notice request, kept in UnreadNoticeViewModel.noticeData;
 * total is the number of unread notices.
 */
data class UnreadNoticeObject(val total: Int)
