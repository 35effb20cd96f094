/*
 * Pairs an audio id with an integer status code.
 */
package com.tt.base.bean

data class AudioStatus(val audio_id: String, val status: Int)
