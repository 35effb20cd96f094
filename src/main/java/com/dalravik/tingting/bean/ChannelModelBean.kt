/*
 * Describes one content module by its style, name and content payload.
 */
package com.dalravik.tingting.bean

data class ChannelModelBean(
    val style: String,
    val name: String,
    val c: ModelContentBean
)
