/*
 * Data class in which only audio_name can be reassigned after construction.
 */
package com.dalravik.tingting.bean

data class ProgramAudio(
    val h_id: String,
    val h_audio_id: String,
    var audio_name: String,
    val play_url: String
)
