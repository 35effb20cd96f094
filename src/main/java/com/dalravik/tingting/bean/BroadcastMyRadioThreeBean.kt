/*
 * Immutable station record: id, name, normal and grey images, frequency.
 */
package com.dalravik.tingting.bean

data class BroadcastMyRadioThreeBean(
    val id: String,
    val radio_name: String,
    val img: String,
    val img_gray: String,
    val fm: String
)
