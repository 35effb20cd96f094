/*
 * Media view model publishing only metadata and sleep-timer values, and asking the service for the
 * timer once connected.
 */
package com.tt.player.viewmodel

import android.app.Application

class SleepTimerViewModel(app: Application) : MediaViewModel(app) {

    init {
        disableFlags(
                FLAG_QUEUE_TITLE,
                FLAG_QUEUE,
                FLAG_PLAYBACK_STATE
        )
    }

    override fun onMediaConnected() {
        super.onMediaConnected()
        loadSleepTimer()
    }

}
