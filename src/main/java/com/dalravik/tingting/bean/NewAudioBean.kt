/*
 * Pairs a num count with a mutable list of NewAudioInfo entries.
 */
package com.dalravik.tingting.bean

data class NewAudioBean(val num: Int,
                        val list: MutableList<NewAudioInfo>)
