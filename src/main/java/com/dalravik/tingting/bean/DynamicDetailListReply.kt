/*
 * Pairs a reply count with a list of reply entries under one comment.
 */
package com.dalravik.tingting.bean

import java.util.ArrayList

data class DynamicDetailListReply(
    var total: Int,
    var list: ArrayList<DynamicCommData>
)
