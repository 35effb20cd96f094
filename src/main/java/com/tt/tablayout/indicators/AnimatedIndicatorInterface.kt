package com.tt.tablayout.indicators

import android.graphics.Canvas

/**
 * Draws the selected-tab indicator of a DachshundTabLayout; left and right are the horizontal
 * bounds of the (possibly moving) selected tab, bottom is the bottom of the tab layout.
 */
interface AnimatedIndicatorInterface {
    fun draw(canvas: Canvas, left: Float, right: Float, bottom: Float)
}
