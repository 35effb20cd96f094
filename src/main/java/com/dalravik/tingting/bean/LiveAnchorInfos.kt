/*
 * Wraps a read-only list of LiveAnchorIn under the single property list.
 */
package com.dalravik.tingting.bean

data class LiveAnchorInfos(val list: List<LiveAnchorIn>)
