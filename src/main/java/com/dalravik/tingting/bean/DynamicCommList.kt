/*
 * Pairs a DynamicCommInfo with a total and a DynamicCommData list.
 */
package com.dalravik.tingting.bean

data class DynamicCommList(
        var info: DynamicCommInfo,
        var total: Int,
        var list:ArrayList<DynamicCommData>)
