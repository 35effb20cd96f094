package com.tt.common.utils.timer

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimeCountDownTimerTest {

    @Test
    fun ticksReportThePassedShareUntilFinish() {
        val percents = mutableListOf<Int>()
        var finished = false
        object : TimeCountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long, percent: Int) {
                percents.add(percent)
            }

            override fun onFinish() {
                finished = true
            }
        }.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertEquals(listOf(0, 33, 66), percents)
        assertTrue(finished)
    }
}
