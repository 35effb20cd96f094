/*
 * Holds a selected channel id alongside the list of available channels.
 */
package com.dalravik.tingting.bean

data class ChannelBean(
    var sel_id: String,
    var list: List<ChannelInfo>
)
