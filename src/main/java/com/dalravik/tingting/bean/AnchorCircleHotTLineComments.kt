/*
 * Holds a total count and a mutable list of comment entries, and AnchorCircleListInfo keeps one as
 * its comments field.
 */
package com.dalravik.tingting.bean

data class AnchorCircleHotTLineComments(var total:Int,var new:ArrayList<AnchorCircleHotTLineCommentsNew>)
