/*
 * Holds nine read-only properties, including h_id, h_prev_id and the integers date, duration and
 * is_free. Generated equality compares every one.
 */
package com.dalravik.tingting.bean

data class NewAudioInfo(val h_id: String,
                        val type: String,
                        val name: String,
                        val cover: String,
                        val apt: String,
                        val date: Int,
                        val duration: Int,
                        val is_free: Int,
                        val h_prev_id: String)
