/*
 * Integer codes for timeline_type that pick which card UserHomeDynamicAdapter shows.
 */
package com.dalravik.tingting.ui.adapter

object TimelineTypes {
    const val audioType = 2
    const val programType = 3
}
