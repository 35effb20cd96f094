/*
 * A playback callback: position, duration and state arrive as Ints, errors carry the MediaPlayer
 * what and extra codes, and completion has no arguments.
 */
package com.dalravik.tingting.ui.activity

import android.media.MediaPlayer

interface MediaPlayerListener {

    fun onPositionChanged(position: Int)

    fun onDurationChanged(duration: Int)

    fun onStateChanged(state: Int)

    fun onError(player: MediaPlayer?, what: Int, extra: Int)

    fun onPlaybackCompleted()
}
