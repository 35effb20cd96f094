/*
 * Each run reads the clock once and pushes that value to the listener; repetition depends on
 * whoever posts the runnable.
 */
package com.dalravik.tingting.viewmodel

import android.os.SystemClock
import com.dalravik.tingting.ui.fragment.DurationCallback

/**
 * @Description: 实时更新播放时间的runnable
 */
class ElapsedTimeRunnable(val listener: DurationCallback) : Runnable {
    override fun run() {
        // Milliseconds since boot, counting deep sleep, not a playback position.
        val elapsedRealtime= SystemClock.elapsedRealtime()
        listener.onDurationChanged(elapsedRealtime)
    }

}
