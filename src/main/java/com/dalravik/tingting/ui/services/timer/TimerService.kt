/*
 * Runs a countdown for a timed activity. restoreTimes stores a server time with the activity's
 * start and end, and TimerHandler ticks about every 300 ms, estimating the current server time
 * from the elapsed-realtime clock. While running is set, each tick sorts the activity into
 * prepare, running or over and passes that status, plus the formatted remaining time, to the
 * registered listener. Start, stop and stop-service actions arrive as an intent extra in
 * onStartCommand or through handleServiceStatus, which callers reach by binding through
 * LocalBinder. The listener is called only when both looping (ticking) and running (UI updates)
 * are set, and handleServiceStatus needs onCreate to have created the handler first.
 */
package com.dalravik.tingting.ui.services.timer

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.SystemClock
import com.tt.base.utils.TimeUtils

/**
 * 计时核心服务
 *
 * 使用方法：
 * [clearActivityListener]——可在Activity或Fragment销毁时调用
 * [setActivityListener]——要求实现接口[ActivityListener]，Activity或Fragment的onCreate方法中调用即可
 * [isTimerRunning]——判断是否在更新活动状态
 */
class TimerService : Service() {

    enum class ServiceStatus {
        ACTION_START_TIMER,
        ACTION_STOP_TIMER,
        ACTION_STOP_SERVICE
    }

    enum class ActivityStatus {
        ACTIVITY_PREPARE,
        ACTIVITY_RUNNING,
        ACTIVITY_OVER
    }

    /**
     * Elapsed-realtime seconds at the last restoreTimes call; -2 until then.
     */
    @Volatile
    private var receivedAt: Long = -2

    @Volatile
    private var currentTime: Long = -2

    /**
     * Server time from the bundle, in the same unit as startTime and endTime, since the estimate
     * compares them directly.
     */
    @Volatile
    private var serviceTime: Long = -2

    @Volatile
    private var startTime = -1L

    @Volatile
    private var endTime  = 0L

    /**
     * 计时器
     */
    private lateinit var timerHandler: TimerHandler

    /**
     * Activity结构，Activity可以在onCreate方法中注册该对象，通过它实现计时时间变化的回调
     */
    private var activityListener: ActivityListener? = null

    /**
     * 实时更新计时器声名周期控制
     */
    @SuppressLint("HandlerLeak")
    inner class TimerHandler constructor() : Handler() {

        /**
         * looping: 控制后台计时是否进行
         * running: 控制UI刷新
         */
        private var looping = false
        private var running = false

        fun isRunning(): Boolean {
            return running
        }

        fun isLooping(): Boolean {
            return looping
        }

        fun setRunning(running: Boolean) {
            this.running = running
        }

        fun setLooping(looping: Boolean) {
            this.looping = looping
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 当前时间ms转换为s
            currentTime = SystemClock.elapsedRealtime() / 1000
            // running only gates the listener callback; ticks keep going while looping is set.
            if (running) {
                updateActivityStatus()
            }
            if (looping) {
                // Each tick schedules the next one about 300 ms later. Clearing looping ends the
                // chain; the stop action also removes the pending tick, so a restart starts only one.
                timerHandler.sendEmptyMessageDelayed(0, 300)
            }
        }
    }

    /**
     * 活动状态更新
     */
    private fun updateActivityStatus() {
        // Server time advanced by the local seconds since receipt, e.g. serviceTime 1000,
        // receivedAt 50, currentTime 80 gives 1030.
        val estimateTime = serviceTime + currentTime - receivedAt
        val status = when {
            estimateTime < startTime -> // 尚未到活动开始时间
                ActivityStatus.ACTIVITY_PREPARE
            // Reaching this branch means estimateTime >= startTime, so the status is OVER only
            // past endTime; equal to endTime still counts as running.
            estimateTime > endTime || estimateTime < startTime -> // 已到活动结束时间，或已经结束
                ActivityStatus.ACTIVITY_OVER
            else -> // 活动进行中
                ActivityStatus.ACTIVITY_RUNNING
        }
        val displayTime = if (status == ActivityStatus.ACTIVITY_RUNNING) {
            // This reduces to endTime - estimateTime, e.g. start 1000, end 1100, estimate 1030
            // leaves 70.
            val leftDuration = endTime - startTime - (estimateTime - startTime)
            TimeUtils.formatDuration(leftDuration)
        } else ""
        activityListener?.updateActivityInformation(status, displayTime)
    }

    interface ActivityListener {
        /**
         * 计时刷新时，返回状态信息
         * @param status 状态
         * @param displayTime 剩余时长，仅在状态为[ActivityStatus.ACTIVITY_RUNNING]时正常返回
         */
        fun updateActivityInformation(status: ActivityStatus, displayTime: String)
    }


    /**
     * Gives in-process clients that bind the service instance itself.
     */
    inner class LocalBinder : Binder() {
        fun getService(): TimerService {
            return this@TimerService
        }
    }

    override fun onCreate() {
        super.onCreate()
        timerHandler = TimerHandler()
    }

    override fun onDestroy() {
        // Clearing looping stops the next tick from scheduling another.
        if (this::timerHandler.isInitialized) {
            timerHandler.setLooping(false)
        }
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return LocalBinder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing extra or one of another type casts to null, and nothing is done.
        val status: ServiceStatus? = intent?.getSerializableExtra("timer_service_action_status") as? ServiceStatus
        status?.let {
            handleServiceStatus(it)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 判定当前计时器状态
     */
    fun isTimerRunning(): Boolean {
        // Reports false before onCreate has created the handler.
        return if (this::timerHandler.isInitialized) {
            timerHandler.isRunning()
        } else {
            false
        }
    }


    /**
     * 为计时器的使用初始化参数
     */
    fun restoreTimes(bundle: Bundle) {
        // Records the local clock at receipt so later ticks can advance serviceTime.
        receivedAt = SystemClock.elapsedRealtime() / 1000
        serviceTime = bundle.getLong("service_time", -2)
        startTime = bundle.getLong("start_time", -1)
        endTime = bundle.getLong("end_time", 0)
    }

    /**
     * With no argument this turns listener updates off.
     */
    fun setTimerRunning(running: Boolean = false) {
        if (this::timerHandler.isInitialized) {
            timerHandler.setRunning(running)
        }
    }

    /**
     * 要求Activity实现该接口，在Activity的onCreate中注册，以实现计时器的动态信息获取
     */
    fun setActivityListener(activityListener: ActivityListener) {
        this.activityListener = activityListener
    }

    /**
     * 包外提供接口：清除Activity对象
     */
    fun clearActivityListener() {
        this.activityListener = null
    }

    /**
     * 提供接口：处理外部事件
     */
    fun handleServiceStatus(status: ServiceStatus) {
        when (status) {
            ServiceStatus.ACTION_START_TIMER -> {
                // The guard stops repeated starts from running two tick chains side by side.
                if (!timerHandler.isLooping()) {
                    timerHandler.setLooping(true)
                    timerHandler.sendEmptyMessage(0)
                }
            }
            ServiceStatus.ACTION_STOP_TIMER -> {
                timerHandler.setLooping(false)
                timerHandler.removeMessages(0)
            }
            ServiceStatus.ACTION_STOP_SERVICE -> {
                // onDestroy then clears looping.
                stopSelf()
            }
        }
    }
}
