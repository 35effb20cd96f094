package com.dalravik.tingting.ui.fragment

/**
 * Both ends of the new range arrive in one call.
 */
interface RangeChangeCallback {
    fun onRangeChanged(startIndex: Int, endIndex: Int)
}
