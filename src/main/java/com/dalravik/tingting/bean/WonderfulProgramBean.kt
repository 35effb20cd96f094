/*
 * Wraps a list of WonderfulProgramInfo entries in one object.
 */
package com.dalravik.tingting.bean

data class WonderfulProgramBean(
        val list: List<WonderfulProgramInfo> /*精彩节目*/
)
