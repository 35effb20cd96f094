/*
 * Schedules and cancels wake-up alarms that broadcast to a receiver when an appointed program or
 * offline chat room event starts. Each make method builds an explicit Intent for that receiver and
 * wraps it in a broadcast PendingIntent keyed by a request code. It then passes that to
 * scheduleAlarm, which turns an epoch start time into an elapsed-realtime trigger. Cancel methods
 * rebuild an equal Intent with the same request code, so the system returns the matching
 * PendingIntent to cancel. Only radio appointments are kept in the in-memory list used by
 * cancelAppointment and cancelAllAppointments.
 */
package com.dalravik.tingting.common.manager

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.SystemClock

import com.dalravik.tingting.R
import com.dalravik.tingting.core.TTApplication
import com.tt.common.log.Logger

/**
 *-desc：预约的AlarmManager
 */
class ApptAlarmManager(private val appContext: Context) {
    /**
     * Keeps the request code and Intent used when the radio alarm was set, so the same
     * PendingIntent can be rebuilt later to cancel it.
     */
    data class RadioChatRoomAppointmentDesc(
        val radioId: String,
        val programId: String,
        val programName: String,
        val req: Int,
        val intent: Intent
    )

    companion object {
        const val RECEIVER_CLASS_NAME = "com.dalravik.tingting.ui.receiver.BroadcastLivingReceiver"
        const val NOTIFICATION_CHANNEL_ID = "TTFM:Notification_channel_appt"
        const val PROGRAM_ID_EXTRA = "TTFM:Program_Id"
        const val RADIO_ID_EXTRA = "TTFM:Radio_Id"
        const val PROGRAM_NAME_EXTRA = "TTFM:Program_Name"
        const val OFFLINE_PROGRAM_ID_EXTRA = "TTFM:offline_PROGRAM_Id"//节目id
        const val OFFLINE_LIVE_ID_EXTRA = "TTFM:offline_live_Id"//聊天室id
        const val OFFLINE_CHATROOM_TOPIC_EXTRA = "TTFM:OFFLINE_CHATROOM_Program_TOPIC"
        const val NOTIFICATION_ID_EXTRA = "TTFM:Notification_Id"
        const val ACTION_PROGRAM_START = "TTFM:Action_Program_Start"
        const val ACTION_START_FOREGROUND_LIVING = "TTFM:Action_Start_Foreground_Living"
        const val ACTION_OFFLINE_CHATROOM_PROGRAM_START = "TTFM:Action_offline_chatroom_Program_Start"
        const val ACTION_START_OFFLINE_CHATROOM_LIVING = "TTFM:Action_Start_offline_chatroom_Living"
        const val ACTION_RADIO_PROGRAM_START = "TTFM:Action_Radio_Program_Start"
        const val ACTION_START_RADIO_PROGRAM_FOREGROUND = "TTFM:Action_Start_Radio_Program_Foreground"

        private var instance: ApptAlarmManager? = null

        /**
         * Creates the instance on the first call and keeps that first context; later calls ignore
         * their context argument.
         */
        @JvmStatic
        fun getOrCreate(context: Context): ApptAlarmManager {
            if (instance == null)
                instance = ApptAlarmManager(context)

            return instance!!
        }
    }

    /**
     * Starts at 1 and is pre-incremented in buildProgramIntent, so the first radio appointment
     * uses 2. The value serves as both the notification id extra and the PendingIntent request
     * code, which gives each radio alarm its own PendingIntent.
     */
    private var notificationIdCounter = 1

    private val tag: String by lazy {
        Logger.makeLogTag(ApptAlarmManager::class.java)
    }

    private val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val appointments: MutableList<RadioChatRoomAppointmentDesc> = ArrayList()

    init {
        val notificationManager = appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from Android O, and the channel is created only if its
        // id is not registered yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {

                val name = TTApplication.getAppResources().getString(R.string.notification_channel_desc_text)
                val importance = NotificationManager.IMPORTANCE_DEFAULT

                val mChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance)
                notificationManager.createNotificationChannel(mChannel)
            }
        }
    }

    private fun buildOfflineIntent(vroomId: String, liveRoomId: String, chatRoomName: String,
                                   chatRoomTopic: String, requestCode: Int): Intent {
        val intent = Intent()
        intent.action = ACTION_OFFLINE_CHATROOM_PROGRAM_START
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app's receiver even while the
        // app is in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        intent.component = ComponentName(appContext, RECEIVER_CLASS_NAME)
        intent.setClassName(appContext, RECEIVER_CLASS_NAME)
        // PendingIntent matching compares action and component but not extras, so cancelling
        // depends on the action and request code rather than these values. Offline, radio and
        // program intents use different actions and so never match each other.
        intent.putExtra(OFFLINE_PROGRAM_ID_EXTRA, vroomId)
        intent.putExtra(OFFLINE_LIVE_ID_EXTRA, liveRoomId)
        intent.putExtra(PROGRAM_NAME_EXTRA, chatRoomName)
        intent.putExtra(OFFLINE_CHATROOM_TOPIC_EXTRA, chatRoomTopic)
        intent.putExtra(NOTIFICATION_ID_EXTRA, requestCode)
        return intent
    }

    private fun buildRadioIntent(programId: String, radioId: String, programName: String, requestCode: Int): Intent {
        val intent = Intent()
        intent.action = ACTION_RADIO_PROGRAM_START
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        intent.component = ComponentName(appContext, RECEIVER_CLASS_NAME)
        intent.setClassName(appContext, RECEIVER_CLASS_NAME)
        intent.putExtra(PROGRAM_ID_EXTRA, programId)
        intent.putExtra(RADIO_ID_EXTRA, radioId)
        intent.putExtra(PROGRAM_NAME_EXTRA, programName)
        intent.putExtra(NOTIFICATION_ID_EXTRA, requestCode)
        return intent
    }

    /**
     * Takes no request code, unlike the other builders. It increments notificationIdCounter
     * itself, so each call yields a new id, and makeRadioAppointment reads the counter after this
     * call to match it.
     */
    private fun buildProgramIntent(radioId: String, programId: String, programName: String): Intent {
        val intent = Intent()
        intent.action = ACTION_PROGRAM_START
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        intent.component = ComponentName(appContext, RECEIVER_CLASS_NAME)
        intent.setClassName(appContext, RECEIVER_CLASS_NAME)
        intent.putExtra(RADIO_ID_EXTRA, radioId)
        intent.putExtra(PROGRAM_ID_EXTRA, programId)
        intent.putExtra(PROGRAM_NAME_EXTRA, programName)
        //不同节点，生成的NotificationId都需要变化
        intent.putExtra(NOTIFICATION_ID_EXTRA, ++notificationIdCounter)
        return intent
    }

    /**
     * startSecond is an epoch time in seconds. For example, 60 s after now gives networkMillis
     * 60000, and the alarm fires at elapsedRealtime() + 60000. ELAPSED_REALTIME_WAKEUP wakes the
     * device, and later wall-clock changes do not shift the trigger. When the start is now or
     * past, nothing is set and the result is false.
     */
    private fun scheduleAlarm(startSecond: Long, intent: PendingIntent): Boolean {
        val elapsedMillis = SystemClock.elapsedRealtime()
        val networkMillis = startSecond * 1000 - System.currentTimeMillis()

        return if (networkMillis > 0) {
            // From M, setExactAndAllowWhileIdle also fires while the device is idle. setExact
            // keeps exact timing from KitKat, and plain set was already exact before KitKat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        elapsedMillis + networkMillis, intent)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedMillis + networkMillis, intent)
            } else {
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedMillis + networkMillis, intent)
            }

            true
        } else
            false
    }

    //取消一个线下活动的预约
    fun cancelOfflineAppointment(programId: String,
                                 hLiveId: String,
                                 programName: String,
                                 topic: String,
                                 requestCode: Int) {

        val intent = buildOfflineIntent(programId,
                hLiveId, programName, topic, requestCode)

        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so nothing is created
        // or cancelled for an appointment that was never made.
        val pendingIntent: PendingIntent? = PendingIntent.getBroadcast(appContext, requestCode,
                intent, PendingIntent.FLAG_NO_CREATE)

        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent)
            Logger.info(tag, "ApptAlarmManager::OffLine::cancelOfflineAppointment")
        }

    }

    fun cancelProgramAppointment(programId: String, radioId: String, programName: String, requestCode: Int) {
        val intent = buildRadioIntent(programId, radioId, programName, requestCode)

        val pendingIntent = PendingIntent.getBroadcast(appContext, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT)

        pendingIntent?.let {
            alarmManager.cancel(it)
            Logger.info(tag, "ApptAlarmManager::cancelProgramAppointment")
        }
    }

    fun cancelAppointment(programId: String) {
        // Only the first entry with this programId is cancelled and removed; an unknown id does
        // nothing.
        val appt = appointments.firstOrNull { it.programId == programId }

        appt?.let {
            val pendingIntent = PendingIntent.getBroadcast(appContext, it.req,
                    it.intent, PendingIntent.FLAG_UPDATE_CURRENT)

            alarmManager.cancel(pendingIntent)
            appointments.remove(it)
        }
    }

    fun cancelAllAppointments() {
        // Cancels only alarms recorded by makeRadioAppointment, since offline and program alarms
        // are not in this list.
        appointments.forEach {
            val pendingIntent = PendingIntent.getBroadcast(appContext, it.req,
                    it.intent, PendingIntent.FLAG_UPDATE_CURRENT)

            alarmManager.cancel(pendingIntent)
        }

        appointments.clear()
    }

    //添加一个线下活动的预约
    fun makeOfflineAppointment(programId: String,
                                 hLiveId: String,
                                 programName: String, topic: String,
                                 startSecond: Int,
                                 requestCode: Int) {
        val intent = buildOfflineIntent(programId, hLiveId,
                programName, topic, requestCode)
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code. Booking again with that code updates it, and the new alarm replaces the
        // old one.
        val pendingIntent = PendingIntent.getBroadcast(appContext, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // The result is ignored, so a past start time leaves neither an alarm nor a record.
        scheduleAlarm(startSecond.toLong(), pendingIntent)
        Logger.info(tag, "ApptAlarmManager::OffLine::makeAnOffLineAppointment")
    }

    //添加一个节目预约
    fun makeProgramAppointment(programId: String, radioId: String, programName: String, requestCode: Int) {
        val intent = buildRadioIntent(programId, radioId, programName, requestCode)
        val pendingIntent = PendingIntent.getBroadcast(appContext, requestCode,
                intent, PendingIntent.FLAG_UPDATE_CURRENT)

        scheduleAlarm(requestCode.toLong(), pendingIntent)
        Logger.info(tag, "ApptAlarmManager::makeAnProgramAppointment")
    }

    fun makeRadioAppointment(radioId: String, programId: String, programName: String, startSecond: Long) {
        val intent = buildProgramIntent(radioId, programId, programName)

        // The request code is the counter just incremented in buildProgramIntent, matching the
        // notification id extra.
        val pendingIntent = PendingIntent.getBroadcast(appContext, notificationIdCounter,
                intent, PendingIntent.FLAG_UPDATE_CURRENT)

        // An entry is recorded only when an alarm was actually set, so the list holds no past-time
        // bookings.
        if (scheduleAlarm(startSecond, pendingIntent))
            appointments.add(RadioChatRoomAppointmentDesc(radioId, programId,
                    programName, notificationIdCounter, intent))
    }
}
