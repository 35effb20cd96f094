/*
 * Pairs an audio ID with an integer status value.
 */
package com.dalravik.tingting.bean

data class AudioStatus(
        val audio_id: String,
        val status: Int
)
