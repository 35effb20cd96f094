/*
 * Tracks which program of today's live schedule is on air and runs a ValueAnimator over that
 * program's remaining time, recording live-listening statistics when the program starts and ends.
 * update receives playback snapshots from an Observable. When the album type is 3 and playback
 * starts, it takes the program list from the sticky RadioEvent and calls updateCurrentProgram,
 * which finds the program covering the current time of day and starts the animator. The animator
 * callbacks continue the cycle: onAnimationStart records the listen once per program id and start
 * time, onAnimationCancel reports the end, and a natural onAnimationEnd repeats the lookup so the
 * next program gets tracked. currentProgram, programStarted and reportedProgramKey are the state
 * these callbacks share.
 */
package com.tt.player.audio

import android.animation.Animator
import android.animation.ValueAnimator
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.animation.LinearInterpolator

import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.log.Logger
import com.tt.player.audio.playback.PlaybackManager
import com.tt.player.bean.ProgramInfo
import com.tt.player.bean.checkTodayListAvailable
import com.tt.player.bean.eventbus.RadioEvent

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Observable
import java.util.Observer

import org.greenrobot.eventbus.EventBus

class ProgramProgressTracker : Observer, Animator.AnimatorListener {
    private val logTag = Logger.getTag(this::class.java)
    private val eventBus = EventBus.getDefault()
    /**
     * Every time goes through this one "HH:mm:ss" format, so schedule times and the current time
     * are compared as times of day on the same base date.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
    /**
     * Holds at most one animator at a time; startProgressAnimator cancels any earlier one before
     * building a new one.
     */
    private var progressAnimator: ValueAnimator? = null
    private var currentProgram: ProgramInfo? = null
    /**
     * Set to true in onAnimationStart and cleared in reportProgramEnd; both update and
     * onAnimationEnd check it.
     */
    private var programStarted: Boolean = false

    // 统计直播节目用到的，已上报的节目标识（节目id_开始时间）
    var reportedProgramKey: String = ""

    /**
     * Formatting the current time and parsing it back drops the date. For example, 14:30:05 today
     * becomes 14:30:05 on the formatter's base date, so it compares directly with parsed s_time
     * and e_time.
     */
    private fun getCurrentTimeOfDay(): Date? {
        val currentTime = timeFormat.format(Date(System.currentTimeMillis()))
        return timeFormat.parse(currentTime)
    }

    /**
     * 算一算当前时间在播的是第几个节目，没有则返回 -1
     */
    private fun findCurrentProgramIndex(programList: List<ProgramInfo>): Int {
        // If the current time cannot be parsed, index 0 is returned rather than -1.
        val currentTimeOfDay = getCurrentTimeOfDay() ?: return 0
        programList.forEachIndexed { index, programInfo ->
            val startTime = timeFormat.parse(programInfo.s_time)
            val endTime = timeFormat.parse(programInfo.e_time)
            // A start time that cannot be parsed counts as 0, the start of the day; an unparsed
            // end also counts as 0, so that program can never match.
            val startMillis = startTime?.time ?: 0L
            var endMillis = endTime?.time ?: 0L
            // An end before the start (a program ending at midnight) runs to the end of the day.
            if (endTime != null && endMillis < startMillis) endMillis += 24 * 60 * 60 * 1000L
            // Ranges include the start and exclude the end: 08:00:00–09:00:00 matches at 08:00:00
            // but not at 09:00:00. When ranges overlap, the first match in list order wins.
            if (currentTimeOfDay.time >= startMillis && currentTimeOfDay.time < endMillis) return index
        }
        return -1
    }

    private fun reportProgramEnd() {
        // Does nothing when there is no current program. The end record needs a non-empty
        // h_program_id, but programStarted is cleared either way.
        val metaData = currentProgram ?: return
        if (!TextUtils.isEmpty(metaData.h_program_id)) {
            StatisticsUtil.recordProgramLiveTimeEnd(metaData.h_program_id!!)
        }
        programStarted = false
    }

    private fun updateCurrentProgram(programList: List<ProgramInfo>) {
        // An empty list leaves currentProgram and the animator unchanged.
        if (programList.isEmpty()) return
        val index = findCurrentProgramIndex(programList)
        // An index of -1 gives null here, which clears currentProgram and starts no animator.
        val program = programList.getOrNull(index)
        val lastProgram = currentProgram
        // The previous program is closed only when the program changes and it had started; the
        // same program just gets a new animator.
        if (null != lastProgram && program != lastProgram && programStarted) {
            reportProgramEnd()
            cancelProgressAnimator()
        }
        currentProgram = program
        program?.let {
            val startTime = timeFormat.parse(it.s_time)
            val programStartMilli = startTime?.time ?: 0L
            val currentMillSeconds = getCurrentTimeOfDay()?.time ?: 0L
            // Worked example: s_time 10:00:00, now 10:15:00, duration 3600 gives a start of
            // 36,000,000 ms, now 36,900,000 ms, so the program is 900 s in.
            startProgressAnimator(programStartMilli, currentMillSeconds, currentProgram!!.duration.toInt())
        }
    }

    private fun cancelProgressAnimator() {
        // Safe to call with no animator. ValueAnimator.cancel notifies onAnimationCancel before
        // onAnimationEnd, so reportProgramEnd clears programStarted and onAnimationEnd then skips
        // the lookup.
        progressAnimator ?: return
        progressAnimator?.cancel()
        progressAnimator?.removeAllUpdateListeners()
        progressAnimator = null
    }

    /**
     * 根据节目已播放的时长启动进度动画
     * @param programStartedAt 节目的开始时间点
     * @param currentTime 现在的时间点
     */
    private fun startProgressAnimator(programStartedAt: Long, currentTime: Long, programDuration: Int) {
        if (null != progressAnimator) cancelProgressAnimator()
        // Worked example: 900 s elapsed of 3600 leaves 2700 s, so the values run 900→3600 over
        // 2,700,000 ms. At 09:59:00 for a 10:00:00 start, progress is -60, so the values run
        // 0→3600 over 3660 s.
        val currentProgress = ((currentTime - programStartedAt) / 1000).toInt()
        val remaining = programDuration - currentProgress
        // 已超出节目时长时按整个节目时长计时
        val blockTime = if (remaining <= 0) programDuration else remaining
        progressAnimator = ValueAnimator.ofInt(
            if (currentProgress < 0) 0 else currentProgress,
            programDuration
        ).setDuration((blockTime * 1000).toLong())
        progressAnimator?.let {
            it.interpolator = LinearInterpolator()
            // Only this lifecycle listener is added and the animated value is never read here, so
            // the animator works as a timer for the end of the program.
            it.addListener(this)
            it.start()
        }
    }

    override fun onAnimationRepeat(animation: Animator?) = Unit

    /**
     * Runs when the program's time is up. The programStarted check skips the lookup after a
     * cancel, because onAnimationCancel has already cleared the flag.
     */
    override fun onAnimationEnd(animation: Animator?) {
        if (programStarted) {
            eventBus.getStickyEvent(RadioEvent::class.java)?.let {
                if (it.event.checkTodayListAvailable()) {
                    // Uses the list of the entry second from the end of the event's list, the same
                    // choice update makes.
                    val currentProgramList = it.event.list[it.event.list.size - 2].list
                    updateCurrentProgram(currentProgramList)
                }
            }
        }
    }

    override fun onAnimationCancel(animation: Animator?) {
        reportProgramEnd()
    }

    /**
     * Runs every time an animator starts, including restarts for the same program. The id_s_time
     * key, such as "123_08:00:00", lets the count and begin records happen once per airing.
     */
    override fun onAnimationStart(animation: Animator?) {
        currentProgram?.let {
            programStarted = true
            // 直播节目收听上报
            if (!TextUtils.isEmpty(it.h_program_id)) {
                val liveTimeKey = it.h_program_id!! + "_" + it.s_time
                if (liveTimeKey != reportedProgramKey) {
                    StatisticsUtil.recordProgramLiveNum(it.h_program_id!!)
                    StatisticsUtil.recordProgramLiveTimeBegin(it.h_program_id!!)
                    reportedProgramKey = liveTimeKey
                }
            }
        }
    }

    override fun update(obs: Observable?, arg: Any) {
        // Snapshots of any other type, or without data, are ignored.
        if (arg !is PlaybackManager.PlaybackSnapshot || !arg.hasData()) return
        val albumType = AudioMetadataUtils.getAlbumType(arg.metadata)
        // 专辑类型不是 3 时停止跟踪节目进度
        if (albumType != 3) {
            // The key is cleared so that returning to album type 3 records the program again.
            if (programStarted) cancelProgressAnimator()
            reportedProgramKey = ""
            return
        }
        // Continues only while errorCode equals ERROR_CODE_UNKNOWN_ERROR, which is also the value
        // when no error has been set.
        if (arg.playbackState!!.errorCode != PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR) return
        val mediaEvent = eventBus.getStickyEvent(RadioEvent::class.java) ?: return
        val currentPlaybackState = arg.playbackState!!.state
        // Other states, such as paused or buffering, fall through and leave the animator running.
        if (currentPlaybackState == PlaybackStateCompat.STATE_PLAYING && !programStarted) {
            // 算一算当前播放的是第几个节目，节目开始逻辑
            if (mediaEvent.event.checkTodayListAvailable()) {
                // Clearing the key means that starting playback again records the current
                // program's listen again.
                reportedProgramKey = ""
                val currentProgramList = mediaEvent.event.list[mediaEvent.event.list.size - 2].list
                updateCurrentProgram(currentProgramList)
            }
        } else if (currentPlaybackState == PlaybackStateCompat.STATE_STOPPED || currentPlaybackState == PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM) {
            // 停止或切换时，先停下进度动画
            cancelProgressAnimator()
            reportedProgramKey = ""
        }
    }

}
