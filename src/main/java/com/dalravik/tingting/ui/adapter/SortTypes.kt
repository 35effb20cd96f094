/*
 * Integer codes for the two sort orders, which UserHomeDynamicAdapter compares against reqType.
 */
package com.dalravik.tingting.ui.adapter

object SortTypes {
    const val sortByTime = 1
    const val sortByHot = 2
}
