/*
 * One program entry: type, content, cover image, title, subtitle, anchor strings and apt.
 */
package com.dalravik.tingting.bean

data class WonderfulProgramInfo(
        val type: Int,
        val content: String,
        val img: String, /*封面图*/
        val title: String, /*标题*/
        val subtitle: String, /*子标题*/
        val anchor: List<String>,
        val apt: String
)
