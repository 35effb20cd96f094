package com.dalravik.tingting.ui.adapter

/**
 * Integer view modes, from 0 (none) to 2 (grid).
 */
object ViewModes {
    const val modeNone = 0
    const val modeSingle = 1
    const val modeGrid = 2
}
