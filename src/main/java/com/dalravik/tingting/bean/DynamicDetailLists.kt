/*
 * A page of comments; its total is a String, not an Int.
 */
package com.dalravik.tingting.bean

import java.util.ArrayList

data class DynamicDetailLists(
    var total: String,
    var list: ArrayList<DynamicDetailListInfo>
)
