/*
 * Books a programme ten minutes ahead through ApptAlarmManager, then fires the scheduled alarm's
 * PendingIntent by hand and reads the notification this leaves behind. The test checks the
 * notification's channel and title, and that its tap sends an intent back to
 * BroadcastLivingReceiver carrying the radio and programme ids.
 */
package com.dalravik.tingting.ui.receiver

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import com.dalravik.tingting.common.manager.ApptAlarmManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An appointment for a programme sets an alarm at its start; when it goes off the receiver posts a
 * notification that leads to the programme's live room.
 */
@RunWith(RobolectricTestRunner::class)
class BroadcastLivingReceiverTest {

    @Test
    fun theAppointmentAlarmBecomesANotification() {
        val app = RuntimeEnvironment.getApplication()
        // The start is given in epoch seconds: now plus 600, ten minutes ahead.
        val startSecond = System.currentTimeMillis() / 1000 + 600
        ApptAlarmManager.getOrCreate(app).makeRadioAppointment("r1", "p1", "Morning News", startSecond)

        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type)
        // The alarm runs on the elapsed-realtime clock, so the wall-clock start becomes an offset
        // from now; 590 000 ms allows ten seconds of slack for the time that passes between the
        // two clock reads.
        assertTrue(alarm.triggerAtMs > 590_000 + android.os.SystemClock.elapsedRealtime())
        alarm.operation!!.send()
        // Runs the broadcast delivered by send(), so the receiver posts its notification before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle()

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val notification = notifications.allNotifications.single()
        assertEquals("TTFM:Notification_channel_appt", notification.channelId)
        assertTrue(notification.extras.getString("android.title")!!.contains("Morning News"))
        // savedIntent is the intent wrapped inside the notification's content PendingIntent.
        val click = shadowOf(notification.contentIntent).savedIntent
        assertEquals("TTFM:Action_Start_Foreground_Living", click.action)
        assertEquals(BroadcastLivingReceiver::class.java.name, click.component!!.className)
        assertEquals("r1", click.getStringExtra("TTFM:Radio_Id"))
        assertEquals("p1", click.getStringExtra("TTFM:Program_Id"))
    }
}
