package com.dalravik.tingting.ui.fragment

/**
 * A video error: the live status and the player's error code arrive in one call.
 */
interface RangeChangeCallback {
    fun onVideoError(what: Int, extra: Int)
}
