/*
 * Connects to MusicService through a MediaBrowserCompat, wraps the session in a
 * MediaControllerCompat and forwards playback commands through its transport controls. Controller
 * callbacks cache the latest metadata, playback state and speed index, and each metadata, state or
 * queue change rebuilds a UniMpPlayInfo snapshot and passes it to CommunityHelper.sendSetPlay. A
 * sticky EventBus subscription supplies radio details and the day's program schedule, which
 * buildPlayInfo uses to find the program airing now. start creates the browser and registers on
 * the bus; until the connection completes, mediaController is null and every command is silently
 * skipped, and release undoes both the connection and the registration.
 */
package com.dalravik.tingting.common.unimp

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.UniMpPlayInfo
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.unimp.UnimpDialogActivity
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.ToastUtils
import com.tt.common.net.manager.NetworkManager
import com.tt.common.prefs.PreferenceStore
import com.tt.player.bean.ProgramInfo
import com.tt.player.bean.ProgramInteractInfo
import com.tt.player.bean.ProgramsInDay
import com.tt.player.bean.RadioInfo
import com.tt.player.bean.eventbus.RadioEvent
import com.tt.player.service.MusicService
import com.tt.player.viewmodel.MediaViewModel

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TTUnimpMediaControl {
    private lateinit var mediaBrowser: MediaBrowserCompat
    private var mediaController: MediaControllerCompat? = null
    private var todayProgramInteractList: List<ProgramInteractInfo>? = null
    private var radioEvent: RadioEvent? = null
    private var metadata: MediaMetadataCompat? = null
    /**
     * Keeps UnimpDialogActivity from being launched more than once; set true when the dialog
     * starts and cleared only through setDialogShown.
     */
    private var dialogShown = false
    private var radioInfo: RadioInfo? = null
    private var currentProgram: ProgramInfo? = null
    private var programsInDay: List<ProgramsInDay>? = null
    /**
     * Last state code seen in onPlaybackStateChanged; buildPlayInfo maps it to 0, 1 or 2.
     */
    private var playbackState = PlaybackStateCompat.STATE_NONE
    /**
     * Program times and the current time are parsed with the same pattern, so both fall on the
     * same day and their millisecond values compare as time of day only.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
    private val eventBus = EventBus.getDefault()
    private var albumType = -1
    private var mediaId = ""
    /**
     * Index into MediaViewModel.PlaybackSpeeds.getSpeeds(); starts at 1 and becomes -1 when a
     * reported speed matches no entry.
     */
    private var playbackSpeedIndex = 1

    /**
     * True for playing or connecting; these are the states in which pauseIfPlaying and
     * togglePlayPause issue pause, and which buildPlayInfo reports as 1.
     */
    fun isPausedState(state: Int): Boolean {
        return state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_CONNECTING
    }

    /**
     * True for paused, stopped, none, error and the numeric codes 13 and 14; in these states
     * resumeIfPaused and togglePlayPause issue play.
     */
    private fun isActiveState(state: Int): Boolean {
        return state == PlaybackStateCompat.STATE_PAUSED
                || state == PlaybackStateCompat.STATE_STOPPED
                || state == PlaybackStateCompat.STATE_NONE
                || state == PlaybackStateCompat.STATE_ERROR
                || state == 14
                || state == 13
    }

    /**
     * True for buffering and the numeric code 12; buildPlayInfo checks this group first and
     * reports it as 2.
     */
    private fun isBufferingState(state: Int): Boolean {
        return state == PlaybackStateCompat.STATE_BUFFERING || state == 12
    }


    /**
     * Pauses when the controller is playing, connecting or buffering; without a connected
     * controller, or in any other state, nothing happens.
     */
    fun pauseIfPlaying() {
        val pbState = mediaController?.playbackState
        if (pbState != null && isPausedState(pbState.state)) {
            pause()
        } else {
            if (pbState != null && isBufferingState(pbState.state)) {
                pause()
            }
        }
    }


    fun resumeIfPaused() {
        val pbState = mediaController?.playbackState
        if (pbState != null && isActiveState(pbState.state)) {
            play()
        }
    }


    /**
     * Checks the groups in order: an idle-type state starts playback, playing or connecting
     * pauses, and buffering stops rather than pauses. A state in no group, or a missing
     * controller, leaves playback unchanged.
     */
    fun togglePlayPause() {
        val pbState = mediaController?.playbackState
        pbState?.let {
            if (isActiveState(it.state)) {
                play()
            } else if (isPausedState(it.state)) {
                pause()
            } else if (isBufferingState(it.state)) {
                stop()
            }
        }
    }


    /**
     * Replays the controller's current metadata through the callback, so the cached fields and the
     * host update without waiting for the next change.
     */
    fun syncMetadata() {
        val metadata = mediaController?.metadata
        metadata?.let { controllerCallback.onMetadataChanged(it) }
    }


    /**
     * An empty or missing queue is skipped, so no update action or play info is sent for it.
     */
    fun syncQueue() {
        val queue = mediaController?.queue
        if (queue != null && queue.isNotEmpty()) {
            controllerCallback.onQueueChanged(queue)
        }
    }

    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // The session token exists only after connecting, so the controller is created here;
            // the two sync calls then push the session's current metadata and queue right away.
            mediaController = MediaControllerCompat(TTApplication.getAppContext(), mediaBrowser.sessionToken)
            mediaController?.registerCallback(controllerCallback)
            syncMetadata()
            syncQueue()
        }

        override fun onConnectionFailed() {
        }
    }


    private val controllerCallback = object : MediaControllerCompat.Callback() {


        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            metadata ?: return
            updateMetadata(metadata)
            // Caches first, because buildPlayInfo reads the metadata just stored.
            CommunityHelper.getInstance().sendSetPlay(buildPlayInfo())

        }


        @SuppressLint("SwitchIntDef")
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state ?: return

            val speed = state.playbackSpeed

            // index of the current speed among the supported speeds, -1 if not listed
            val speeds = MediaViewModel.PlaybackSpeeds.getSpeeds()
            // Exact float comparison: a speed equal to the third listed value gives index 2, while
            // an unlisted speed gives -1.
            var index = -1
            for (i in speeds.indices) {
                if (speed == speeds[i]) {
                    index = i
                    break
                }
            }
            setPlaybackSpeedIndex(index)

            // Stored before building the snapshot so its state field reflects this change.
            playbackState = state.state

            CommunityHelper.getInstance().sendSetPlay(buildPlayInfo())

            //这里处理一些错误接口
            if (ActivityStack.getInstance().getCurrentAppId() != "__UNI__ttfm_account") return

            val errorCode = state.errorCode
            // Only error code 12 is handled. With a network the dialog is launched once, guarded
            // by dialogShown; without one a toast appears on every such update.
            if (errorCode != 0 && errorCode == 12) {
                if (NetworkManager.isNetworkAvailable()) {
                    if (isDialogShown()) {
                        return
                    }
                    setDialogShown(true)
                    // NEW_TASK is needed because the launch uses the application context rather
                    // than an activity.
                    TTApplication.getAppContext().startActivity(
                        Intent(TTApplication.getAppContext(), UnimpDialogActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } else {
                    ToastUtils.showNetExceptionToast()
                }
            }
        }


        override fun onSessionEvent(event: String, extras: Bundle?) {
        }


        override fun onQueueChanged(queue: List<MediaSessionCompat.QueueItem>?) {
            // Asks the service to re-send its playback state, then reports the current snapshot.
            sendUpdatePlaybackState()
            CommunityHelper.getInstance().sendSetPlay(buildPlayInfo())
        }


        override fun onQueueTitleChanged(title: CharSequence) {

        }
    }


    private fun updateMetadata(metadata: MediaMetadataCompat) {
        this.metadata = metadata
        mediaId = metadata.description.mediaId!!

        albumType = metadata.getLong("com.dalravik.tingting.ALBUM_TYPE_KEY").toInt()
    }


    /**
     * Returns the index of the first program whose range contains the current time of day, or -1
     * when none matches; a time string the pattern cannot parse throws ParseException instead.
     */
    private fun findCurrentProgramIndex(list: List<ProgramInfo>): Int {
        val now = getCurrentTime()
        list.forEachIndexed { index, item ->

            val s = timeFormat.parse(item.s_time)
            val e = timeFormat.parse(item.e_time)

            if (e != null && s != null && now != null) {
                // Half-open range: a program from 08:00:00 to 09:00:00 matches 08:59:59 but not
                // 09:00:00, which falls to the next one. A program whose end time is earlier than
                // its start (ending at midnight) runs to the end of the day.
                val end = if (e.time < s.time) e.time + 24 * 60 * 60 * 1000L else e.time
                if (now.time >= s.time && now.time < end) {
                    return index
                }
            }
        }
        return -1
    }


    // current time of day only, so it can be compared with the program times
    @Throws(ParseException::class)
    private fun getCurrentTime(): Date? {
        // Round-trips the clock through the pattern so the date part is dropped and the result
        // lies on the same day as the parsed program times.
        val time = timeFormat.format(Date(System.currentTimeMillis()))
        return timeFormat.parse(time)
    }


    private fun findCurrentProgram(): ProgramInfo? {
        // buildPlayInfo, the only caller, checks programsInDay for null before calling.
        val list = programsInDay!!
        // Reads the second-to-last day in programsInDay; with fewer than two entries programs is
        // null.
        val programs = list.getOrNull(list.lastIndex - 1)?.list

        if (programs != null && programs.isNotEmpty()) {
            val index = findCurrentProgramIndex(programs)
            if (index < 0) {
                return null
            }
            // A match is cached in currentProgram; a miss returns null but leaves the previous
            // value in place.
            currentProgram = programs[index]
            return currentProgram
        }
        return null
    }


    /**
     * Sticky, so the most recent RadioEvent posted before start is delivered as soon as start
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onRadioEvent(event: RadioEvent) {
        todayProgramInteractList = event.todayProgramInteractList
        radioEvent = event

        programsInDay = event.event.list

        radioInfo = event.event.info
    }


    /**
     * Chooses fields by the stored player style: -1 gives app name and slogan; 3 gives radio name
     * with frequency and the airing program (type 1); 4 gives track title with radio name (type
     * 3); any other style gives title, album and cover (type 2). For example, style 3 with no
     * RadioEvent yet yields an empty title, the no-program text and type 1.
     */
    fun buildPlayInfo(): UniMpPlayInfo {
        val playerStyle = PreferenceStore.getInt("com.dalravik.tingtingfm.FINAL_PLAYER_STYLE", -1)
        var playerTypeKey = 0
        var title = ""
        var description = ""
        var cover = ""
        var playInfoId = ""

        when (playerStyle) {
            -1 -> {
                title = getResString(R.string.app_name)
                description = getResString(R.string.app_slogan_text)
            }
            3 -> {
                playerTypeKey = 1

                radioEvent?.let {
                    title = TTApplication.getAppContext().resources
                        .getString(
                            R.string.radio_name_with_fm_text,
                            it.event.info.name,
                            it.event.info.fm
                        )

                    playInfoId = it.event.info.h_radio_id

                }

                // A schedule that exists but has no program airing now leaves the description
                // empty rather than showing the no-program text.
                if (programsInDay == null) {
                    description = getResString(R.string.no_program_info_text)
                } else {
                    val program = findCurrentProgram()
                    program?.let {
                        description = it.title
                    }
                }


            }
            4 -> {
                playerTypeKey = 3

                metadata?.let {
                    title = it.description.title.toString()
                    playInfoId = it.description.mediaId ?: ""
                }

                radioEvent?.let {
                    description = TTApplication.getAppContext().resources
                        .getString(
                            R.string.radio_name_with_fm_text,
                            it.event.info.name,
                            it.event.info.fm
                        )
                }
            }
            else -> {
                playerTypeKey = 2

                metadata?.let {
                    title = it.description.title.toString()

                    val album = it.getString("com.dalravik.tingting.ALBUM_TITLE_KEY")
                    // A missing or empty album title becomes an empty string.
                    description = if (!TextUtils.isEmpty(album)) album else ""

                    cover = it.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI) ?: ""
                    playInfoId = it.description.mediaId ?: ""
                }


            }
        }

        // Buffering is tested first; playing or connecting maps to 1, and every other state,
        // paused included, maps to 0.
        val state = when {
            isBufferingState(playbackState) -> 2
            isPausedState(playbackState) -> 1
            else -> 0
        }

        return UniMpPlayInfo(title, description, cover, playerTypeKey, state, playInfoId)
    }


    private fun stop() {
        mediaController?.transportControls?.stop()
    }


    private fun play() {
        mediaController?.transportControls?.play()
    }


    private fun pause() {
        mediaController?.transportControls?.pause()
    }


    private fun getTransportControls() = mediaController?.transportControls


    fun skipToNext() {
        getTransportControls()?.skipToNext()
    }


    fun skipToPrevious() {
        getTransportControls()?.skipToPrevious()
    }


    fun sendUpdatePlaybackState() {
        // Custom actions reach MusicService by their string name; this one carries no extras.
        mediaController?.transportControls?.sendCustomAction("com.dalravik.tingting.command.UPDATE_PLAYBACK_STATE", null)
    }


    fun sendUpdateAlbumCover() {
        mediaController?.transportControls?.sendCustomAction("com.dalravik.tingting.command.PLAYER_UPDATE_ALBUM_COVER", null)
    }


    fun sendPrepared(progress: Long) {

        val bundle = Bundle()
        bundle.putLong("com.tingtingfm.example.command.PROGRESS", progress)
        // Progress travels as a long in the extras Bundle alongside the prepared action.
        mediaController?.transportControls?.sendCustomAction("com.dalravik.tingting.command.PLAYER_PREPARED", bundle)
    }

    private fun getResString(@StringRes resId: Int): String {
        val context = TTApplication.getAppContext()
        return context.resources.getString(resId)
    }


    private fun connectBrowser() {
        // Connection results arrive in connectionCallback, which creates the controller.
        mediaBrowser = MediaBrowserCompat(
            TTApplication.getAppContext(),
            ComponentName(TTApplication.getAppContext(), MusicService::class.java),
            connectionCallback,
            null
        )

        if (!mediaBrowser.isConnected) {
            mediaBrowser.connect()
        }

    }


    fun resetCellularDialogState() {
        mediaController?.transportControls?.sendCustomAction("com.dalravik.tingting.command.PLAYER_RESET_CELLULAR_DIALOG_STATE", null)
    }

    fun seekTo(pos: Int) {
        mediaController?.transportControls?.seekTo(pos.toLong())
    }

    /**
     * onPlaybackStateChanged also sets this on every state update, so a value set from outside
     * lasts only until the next update.
     */
    fun setPlaybackSpeedIndex(playbackSpeedIndex: Int) {
        this.playbackSpeedIndex = playbackSpeedIndex
    }

    fun getPlaybackSpeedIndex(): Int {
        return playbackSpeedIndex
    }


    fun setDialogShown(dialogShown: Boolean) {
        this.dialogShown = dialogShown
    }


    fun isDialogShown() = dialogShown


    fun start() {
        connectBrowser()
        // The isRegistered check lets start run again without EventBus rejecting a second
        // registration of the same subscriber.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }


    fun stopPlayback() = stop()

    fun release() {
        // The callback is removed before disconnecting, so no further changes reach the host;
        // cached fields and dialogShown keep their values.
        mediaController?.unregisterCallback(controllerCallback)
        if (mediaBrowser.isConnected) {
            mediaBrowser.disconnect()
        }

        //取消Bus
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this)
        }


    }
}
