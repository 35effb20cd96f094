/*
 * Pairs an audio id with an optional list of cached media.
 */
package com.tt.common.bean

data class CacheMediaRecord(
    var h_audio_id: String = "",
    var playList: List<CacheMedia>? = null
)
