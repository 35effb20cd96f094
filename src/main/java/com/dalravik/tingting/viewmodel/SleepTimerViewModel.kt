/*
 * Media view model for the sleep timer that removes some inherited flags and loads the timer after
 * the base session setup.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application

class SleepTimerViewModel(app: Application) : MediaViewModel(app) {
    init {
        removeFlags(8, 16, 4)
    }

    override fun onSessionReady() {
        super.onSessionReady()
        // Calls super first, then loads the timer state.
        loadSleepTimer()
    }
}
