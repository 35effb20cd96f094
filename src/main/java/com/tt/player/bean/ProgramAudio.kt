/*
 * Plain data holder linking an audio entry to its playback URL.
 */
package com.tt.player.bean

data class ProgramAudio(
    val h_id: String,
    val h_audio_id: String,
    var audio_name: String,
    val play_url: String,
) {

}
