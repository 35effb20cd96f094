/*
 * Pairs an audio id with an optional cached playlist, defaulting both values.
 */
package com.dalravik.tingting.bean

data class CacheMediaRecord(
    var h_audio_id: String = "",
    var playList: List<CacheMedia>? = null
)
