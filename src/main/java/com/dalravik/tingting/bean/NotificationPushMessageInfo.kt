package com.dalravik.tingting.bean

/**
 * Payload of a transmitted push message (JSON): type is subscribe, system or push; url is the page
 * a push opens.
 */
data class NotificationPushMessageInfo(val type: String? = null, val url: String? = null)
