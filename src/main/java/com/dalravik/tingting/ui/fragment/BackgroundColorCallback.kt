/*
 * A single-method contract that hands a view owner the Int color to use for its background.
 */
package com.dalravik.tingting.ui.fragment

interface BackgroundColorCallback {
    fun updateViewBackgoundColor(color: Int)
}
