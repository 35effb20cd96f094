/*
 * Holds a total count alongside a list of AnchorCircleListInfo entries, printable through
 * toString.
 */
package com.dalravik.tingting.bean

import java.util.ArrayList

data class DynamicListData(
    var total: Int,
    var list: ArrayList<AnchorCircleListInfo>
) {
    override fun toString(): String {
        return "DynamicListData(total=$total, list=$list)"
    }
}
