/*
 * Groups a radio entry's name, image, fm, program name and anchor list.
 */
package com.dalravik.tingting.bean

data class SoundTvBean(
    val id: String,
    val radio_name: String,
    val img: String,
    val fm: String,
    val program_name: String,
    val anchor: List<String>,
    val apt: String
)
