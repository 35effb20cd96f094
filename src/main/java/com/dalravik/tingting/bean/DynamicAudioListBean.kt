/*
 * Wraps one mutable list of audio records, changeable in place.
 */
package com.dalravik.tingting.bean

data class DynamicAudioListBean(
    val list:MutableList<DynamicAudioInfo>
)
