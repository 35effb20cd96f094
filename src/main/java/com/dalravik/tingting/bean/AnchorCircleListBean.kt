/*
 * Wraps a mutable list of AnchorCircleListInfo items so they travel as one value.
 */
package com.dalravik.tingting.bean

data class AnchorCircleListBean(var list:ArrayList<AnchorCircleListInfo>)
