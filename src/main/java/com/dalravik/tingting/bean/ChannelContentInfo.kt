/*
 * Pairs a channel id with the list of content modules belonging to it.
 */
package com.dalravik.tingting.bean

data class ChannelContentInfo(
    val id: String,
    var list: List<ChannelModelBean>
)
