/*
 * Carries a live push event's integer id and extra string.
 */
package com.dalravik.tingting.bean

/**
 * Not a data class, so instances compare by reference.
 */
class LivePushEvent(var infoId: Int, var extra: String)
