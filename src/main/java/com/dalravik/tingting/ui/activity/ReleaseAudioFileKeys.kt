/*
 * Key strings for passing an audio file path and an identity value.
 */
package com.dalravik.tingting.ui.activity

object ReleaseAudioFileKeys {
    const val PATH_KEY = "ttfm::release_audio_file_path_key"
    const val IDENTITY_KEY = "ttfm::release_audio_file_identity_key"
}
