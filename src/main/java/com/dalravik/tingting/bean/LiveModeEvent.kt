/*
 * Plain class rather than data class, so equality is by identity.
 */
package com.dalravik.tingting.bean

class LiveModeEvent(var infoId: Int, var extra: String)
