/*
 * Holds id, title, cover and url Strings plus an Int time.
 */
package com.dalravik.tingting.bean

data class HeadLineBean(val id: String,
                        val title: String,
                        val time: Int,
                        val cover: String,
                        val url: String)
