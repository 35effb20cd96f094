/*
 * Pairs one AudioParentBean info object with a list of AudioInfo entries.
 */
package com.dalravik.tingting.bean

data class PlayAudioBean(
    val info: AudioParentBean,
    val list: List<AudioInfo>
)
