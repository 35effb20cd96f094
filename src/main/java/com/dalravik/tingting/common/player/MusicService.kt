/*
 * Runs background playback: a media session whose transport controls go to the PlaybackManager,
 * which reads and moves through the QueueManager and reports back through the PlaybackCallback
 * methods here. Queue contents arrive over EventBus as QueueEvent and AudioInfoListEvent. Custom
 * commands arrive as start intents with the Commands.ACTIONS action, and any other start intent
 * goes to MediaButtonReceiver. Each metadata change from the queue listener reaches the session
 * and decides whether the time-tick receiver is registered, while the start, pause and update
 * callbacks toggle the session and move the service into or out of the foreground under
 * notification id 666. onCreate must run before anything else, because it initializes the lateinit
 * managers, the session and the session token.
 */
package com.dalravik.tingting.common.player

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaBrowserServiceCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaButtonReceiver
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.dalravik.tingting.R
import com.dalravik.tingting.core.album.CurrentAlbumHolder
import com.dalravik.tingting.core.event.AccountStateEvent
import com.dalravik.tingting.core.event.AudioInfoListEvent
import com.dalravik.tingting.core.event.BusEvent
import com.dalravik.tingting.core.event.EventFactory
import com.dalravik.tingting.core.event.QueueEvent
import com.dalravik.tingting.core.prefs.TokenHelper
import com.dalravik.tingting.common.player.playback.PlaybackHost
import com.dalravik.tingting.common.player.playback.PlaybackManager
import com.dalravik.tingting.common.player.playback.QueueManager
import com.dalravik.tingting.common.utils.NetworkUtils
import com.dalravik.tingting.common.utils.TimeUtils
import com.dalravik.tingting.common.utils.ToastUtils
import com.dalravik.tingting.ui.activity.SplashActivity
import com.tt.base.receiver.DateChangedReceiver
import com.dalravik.tingting.ui.receiver.MediaNotifyReceiver
import com.dalravik.tingting.ui.receiver.WiFiStatusReceiver

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Media browser service hosting the [MediaSessionCompat], the [QueueManager]
 * and the [PlaybackManager].
 */
class MusicService : MediaBrowserServiceCompat(), PlaybackManager.PlaybackCallback {

    /**
     * Registered as playback observers in onCreate and unregistered in onDestroy, together with
     * mRadioRecordObserver.
     */
    private val mAudioRecordObs = AudioRecordObserver()
    private val mRadioRecordObserver = RadioRecordObserver()
    /**
     * Registered in onCreate for the Wi-Fi network-state and Wi-Fi-state actions, and unregistered
     * in resetBroadCastReceivers.
     */
    private val mNetworkChangedReceiver = WiFiStatusReceiver()
    private val mDateChangedReceiver = DateChangedReceiver()
    private lateinit var mNotificationManager: MediaNotificationManager
    private lateinit var mSession: MediaSessionCompat
    /**
     * Created and registered in onCreate for the three notification actions.
     */
    private var mNotificationReceiver: MediaNotifyReceiver? = null
    private lateinit var mPlaybackManager: PlaybackManager
    private lateinit var mQueueManager: QueueManager
    /**
     * Holds the last DISABLE_NOTIFICATION extra seen by onStartCommand. startNotification reuses
     * it, so later foreground notifications keep the same action setting.
     */
    private var mDisableActions = false
    /**
     * Set after the first startForegroundService call from startNotification, so later
     * notifications only call startForeground.
     */
    private var mNtfStart = false
    /**
     * Mirrors whether mDateChangedReceiver is registered. setMDateChangedRegisterFlag checks it so
     * the receiver is never registered twice or unregistered while not registered.
     */
    private var mDateChangedRegisterFlag = false


    private fun loadCacheMedia() {
        // Loads the cached media on a background scheduler
        io.reactivex.a.f(CacheLoadTask)
            .b(io.reactivex.g.b.b())
            .g(CacheResultConsumer)
    }

    internal fun onMetadataChanged(metadata: MediaMetadataCompat) {
        // Keeps the time-tick receiver registered only while the current item has media type 3.
        // For example, moving from a type-3 item to a type-1 item unregisters it.
        setMDateChangedRegisterFlag(getMediaType(metadata) == 3)
    }

    private fun postPlaybackStartEvent() {
        // Broadcast with no extras. onPlaybackUpdated sends it on every update whose state is
        // STATE_PLAYING.
        val intent = Intent()
        intent.action = PLAYBACK_START_ACTION
        sendBroadcast(intent)

    }

    /**
     * 播放结束post事件
     */
    private fun postResetMiniBarEvent() {
        // Posts a BusEvent with a delay of 3000, leaves the foreground and removes the
        // notification, then stores -1 under the final player style key.
        val event = EventFactory().create(BusEvent::class.java)
        event.delay = 3000
        EventBus.getDefault().post(event)
        stopForeground(true)
        TokenHelper.prefs.putInt("com.dalravik.tingtingfm.FINAL_PLAYER_STYLE", -1)
    }

    private fun refreshPlaylist() {
        // Returns without loading anything if there is no current item or the item has no media
        // id.
        val current = mQueueManager.currentMetadata ?: return
        val playlistType = getMediaType(current)
        val mediaId = current.description.mediaId ?: return
        if (playlistType == 1
            || playlistType == 2
        ) {
            // With no held album the sort is -1. A held sort of 3 stays 3, and -11 becomes -1.
            val sort = CurrentAlbumHolder.holder.current?.sort ?: -1
            // a sort of -11 is requested as -1
            val finalSort = if (sort == -11) -1 else sort
            PlayerHelper.loadPlaylist(
                mediaId, sort = finalSort, callback = PlaylistLoadedCallback(this))
        } else PlayerHelper.load(mediaId, true, RefreshPlaylistCallback(this))
    }

    private fun resetBroadCastReceivers() {
        // Goes through the flag so the date receiver is unregistered only if it is registered.
        setMDateChangedRegisterFlag(false)
        unregisterReceiver(mNotificationReceiver)
        unregisterReceiver(mNetworkChangedReceiver)
    }

    private fun setMDateChangedRegisterFlag(enable: Boolean) {
        // Does nothing when the requested state already matches. ACTION_TIME_TICK is sent once a
        // minute and only reaches receivers registered at runtime, as here.
        if (mDateChangedRegisterFlag != enable) {
            mDateChangedRegisterFlag = enable
            if (mDateChangedRegisterFlag) {
                val filter = IntentFilter(Intent.ACTION_TIME_TICK)
                registerReceiver(mDateChangedReceiver, filter)
            } else unregisterReceiver(mDateChangedReceiver)
        }
    }

    private fun startNotification(
        playbackState: PlaybackStateCompat,
        currentMetadata: MediaMetadataCompat) {
        // Uses mDisableActions rather than a parameter. sessionToken is assigned in onCreate, so
        // the !! holds only after onCreate.
        val notification = mNotificationManager.buildNotification(playbackState,
            sessionToken!!, currentMetadata, mDisableActions)
        if (!mNtfStart) {
            ContextCompat.startForegroundService(this@MusicService, Intent(this@MusicService, MusicService::class.java))
            mNtfStart = true
        }
        // Reuses id 666, so repeated calls replace the one foreground notification instead of
        // adding another.
        startForeground(666, notification)
    }

    private fun updateNotification(disableActions: Boolean = false) {
        // Posts nothing unless the session has a controller, a playback state and metadata. Id 666
        // replaces the foreground notification in place.
        if (mSession.controller == null) return
        val controller = mSession.controller
        val playbackState = controller.playbackState ?: return
        val metadata = controller.metadata ?: return
        val notification = mNotificationManager.buildNotification(playbackState,
            sessionToken!!, metadata, disableActions)
        val manager = mNotificationManager.manager
        manager?.notify(666, notification)
    }

    /**
     * These accessors return lateinit managers, so calling them before onCreate throws
     * UninitializedPropertyAccessException.
     */
    fun getMediaNotificationMgr(): MediaNotificationManager {
        return mNotificationManager
    }

    fun getPlaybackManager(): PlaybackManager {
        return mPlaybackManager
    }

    fun getQueueManager(): QueueManager {
        return mQueueManager
    }

    /**
     * 帐号状态变化事件，当前播放的非免费专辑节目将停止播放并清空播放队列
     *
     * @param event 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountStateEvent(event: AccountStateEvent) {
        // Only state 2 is handled. The method stops early when nothing is playing, when the media
        // type is not 1, when no album is held, or when the album has is_free == 1.
        if (event.state == 2) {
            val mc = mSession.controller
            val current = mc.metadata ?: return
            if (getMediaType(current) != 1) return
            CurrentAlbumHolder.holder.current?.run {
                // run is inline, so this return leaves onAccountStateEvent itself.
                if (is_free == 1) return

                // Playback stops before the queue is cleared and the session metadata is nulled.
                // The notification is cancelled before postResetMiniBarEvent leaves the
                // foreground.
                mPlaybackManager.stopPlayback()
                mQueueManager.clearQueue()
                mSession.setMetadata(null)
                mPlaybackManager.markStateReset()
                val manager = mNotificationManager.manager
                manager?.cancel(666)
                postResetMiniBarEvent()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Registers on EventBus first, so QueueEvent and AudioInfoListEvent are delivered once the
        // managers below exist.
        EventBus.getDefault().register(this)

        loadCacheMedia()

        // The queue manager is built first because the PlaybackManager constructor takes it.
        val queueListener = QueueListener()
        mQueueManager = QueueManager(queueListener)
        mPlaybackManager =
            PlaybackManager(this, PlaybackHost(this), mQueueManager)
        val lastVerify = TokenHelper.prefs.getLong("com.dalravik.tingting.preferences.LAST_URL_VERIFY_TIME")
        // Errors are flagged as reportable when no verify time was ever stored (-1) or when
        // TimeUtils reports the stored time as expired.
        mPlaybackManager.isErrorReported = lastVerify == -1L || TimeUtils.isExpired(lastVerify)
        mPlaybackManager.registerObserver(mAudioRecordObs)
        mPlaybackManager.registerObserver(mRadioRecordObserver)

        // Start a new MediaSession
        mSession = MediaSessionCompat(this, "MusicService")
        // Lets the session receive media-button and transport-control calls, which it routes to
        // the PlaybackManager callback set next.
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        mSession.setCallback(mPlaybackManager.sessionCallback)
        // Must be set before any notification is built, because startNotification and
        // updateNotification dereference it with !!.
        sessionToken = mSession.sessionToken
        val context = applicationContext
        val intent = Intent(context, SplashActivity::class.java)
        // Tapping the session opens SplashActivity. FLAG_UPDATE_CURRENT refreshes any existing
        // PendingIntent with request code 99.
        val pi = PendingIntent.getActivity(applicationContext, 99 /*request code*/, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        mSession.setSessionActivity(pi)

        mNotificationManager = MediaNotificationManager(this)
        val networkFilter = IntentFilter()
        networkFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        networkFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        registerReceiver(mNetworkChangedReceiver, networkFilter)
        mNotificationReceiver = MediaNotifyReceiver(this)
        val commands = IntentFilter()
        commands.addAction("com.dalravik.tingtingfm.ACTION_NONE")
        commands.addAction("com.dalravik.tingtingfm.CANCEL_NOTIFICATION")
        commands.addAction("com.dalravik.tingtingfm.ACTION_SELECT_NOTIFY_CONTENT")
        registerReceiver(mNotificationReceiver, commands)
    }

    override fun onDestroy() {
        // Stopping through transport controls lets the PlaybackManager's session callback handle
        // the stop. The session is released last because the steps above still use its controller.
        EventBus.getDefault().unregister(this)
        mSession.controller.transportControls.stop()
        stopForeground(true)
        resetBroadCastReceivers()
        mPlaybackManager.unregisterObserver(mAudioRecordObs)
        mPlaybackManager.unregisterObserver(mRadioRecordObserver)
        // Service is being killed, so make sure we release our resources
        mSession.release()
    }

    override fun onGetRoot(
        clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        // Allows every caller
        return BrowserRoot(getRootId(), null)
    }

    override fun onLoadChildren(parentId: String,
        result: Result<List<MediaBrowserCompat.MediaItem>>) {
        // No browsable children are offered
        result.sendResult(null)
    }


    /**
     * 完成分页加载
     *
     * @param event [AudioInfoListEvent]事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadMorePlaylistEvent(event: AudioInfoListEvent) {
        // Passes the event's offset and count straight to the queue manager.
        mQueueManager.loadMore(event.offset, event.count)
    }

    /**
     * Callback method called from PlaybackManager whenever the music is about to play.
     */
    override fun onNotificationRequired() {
        // Posts nothing until both metadata and a playback state are on the session.
        if (mSession.controller.metadata == null
            || mSession.controller.playbackState == null
        ) return
        startNotification(mSession.controller.playbackState, mSession.controller.metadata)
    }

    /**
     * 播放出错时回调，此处集中处理相关异常，需重新拉取播放列表时，通过
     * 错误码2100进行区分
     *
     * @param error 异常码
     */
    override fun onPlaybackError(error: Int) {
        // 2100 reloads the playlist, 15 shows the network toast, 12 shows nothing and 16 shows the
        // playback-failure toast. Any other code picks its toast by connectivity, so code 7 online
        // gives the failure toast and offline gives the network toast.
        if (error == 2100) refreshPlaylist() else if (error == 15) {
            ToastUtils.show(this, R.string.net_exception)
        } else if (error != 12) {
            if (error == 16) {
                ToastUtils.show(this, R.string.player_play_fail_text)
            } else {
                if (NetworkUtils.isNetworkAvailable()) ToastUtils.show(this,
                    R.string.player_play_fail_text) else ToastUtils.show(this, R.string.net_exception)
            }
        }
    }

    override fun onPlaybackPause() {
        // Marking the session inactive and calling stopForeground(false) keeps the paused
        // notification so it can still resume playback.
        mSession.isActive = false
        // We're no longer playing, so leave the foreground state but don't remove the notification.
        stopForeground(false)
    }

    override fun onPlaybackStart() {
        mSession.isActive = true
        // Without metadata or a playback state no notification can be posted yet, so the service
        // is not asked into the foreground; onNotificationRequired starts it once both are set.
        if (mSession.controller.metadata == null
            || mSession.controller.playbackState == null
        ) return
        ContextCompat.startForegroundService(this@MusicService, Intent(this@MusicService, MusicService::class.java))
        startNotification(mSession.controller.playbackState, mSession.controller.metadata)
    }

    override fun onPlaybackUpdated(playbackState: PlaybackStateCompat) {
        // Every state is published to the session. Repeated STATE_PLAYING updates each send
        // another start broadcast.
        mSession.setPlaybackState(playbackState)
        if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) postPlaybackStartEvent()
    }

    /**
     * 设置播放队列
     *
     * @param event 队列初始化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQueueEvent(event: QueueEvent) {
        val queue = event.queue
        // The start index goes with the list so the queue manager can place its current position.
        mQueueManager.setQueue(event.index, queue)
    }

    /**
     * 处理[Commands.ACTIONS]自定义命令，其余intent交给[MediaButtonReceiver]处理
     *
     * @param intent 请求intent
     * @param flags 启动标识
     * @param startId 启动ID
     * @return [START_STICKY]
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as after a sticky restart, is ignored. Every path returns START_STICKY.
        if (intent != null) {
            if (Commands.ACTIONS == intent.action) {
                // A missing CMD_NAME reads as 0, which lands in the else branch and only refreshes
                // the notification.
                when (intent.getIntExtra(Commands.CMD_NAME, 0)) {
                    PlayerCommands.CMD_ENABLE_DATE_RECEIVER -> setMDateChangedRegisterFlag(true)
                    PlayerCommands.CMD_PAUSE -> {
                        mSession.controller.transportControls.pause()
                    }
                    PlayerCommands.CMD_PLAY_MEDIA -> {
                        val mediaId = intent.getStringExtra(PlayerCommands.MEDIA_ID)
                        // Without a media id nothing is played.
                        if (mediaId == null) return START_STICKY
                        val extras = intent.getBundleExtra("ACTION_PLAY")
                        mSession.controller.transportControls.playFromMediaId(mediaId, extras)
                    }
                    // Stops playback only for media type 3. Any other type is left unchanged.
                    PlayerCommands.CMD_TOGGLE -> if (getMediaType(mQueueManager.currentMetadata) == 3) mPlaybackManager.stopPlayback()
                    PlayerCommands.CMD_RESTART -> {
                        // Rewinds the queue before rebuilding the state, so the state reflects the
                        // rewound position.
                        mQueueManager.rewind()
                        mPlaybackManager.buildPlaybackState()
                    }
                    else -> {
                        // Every other command value, 0 included, stores the disable flag and
                        // reposts the notification with it.
                        mDisableActions =
                            intent.getBooleanExtra(PlayerCommands.DISABLE_NOTIFICATION, false)
                        updateNotification(mDisableActions)
                    }
                }
            } else MediaButtonReceiver.handleIntent(mSession, intent)
        }
        return START_STICKY
    }

    /**
     * 发送定制消息，转到mSession的回调
     *
     * @param event 事件名称
     * @param extras 事件值
     */
    override fun sendCustomEvent(event: String, extras: Bundle?) {
        // Forwards the event through the session so connected controllers receive it.
        mSession.sendSessionEvent(event, extras)
    }

    /**
     * Listen for changes to the queue.
     */
    inner class QueueListener : QueueManager.MetadataUpdateListener {
        override fun onMetadataChanged(metadata: MediaMetadataCompat) {
            // The session metadata is set before the service reacts, so controllers already see
            // the new item when the date receiver is toggled.
            mSession.setMetadata(metadata)
            this@MusicService.onMetadataChanged(metadata)
        }

    }

    /**
     * String constants are intent extra keys, and the Int constants are CMD_NAME values. Only
     * CMD_PLAY_MEDIA, CMD_PAUSE, CMD_TOGGLE, CMD_RESTART and CMD_ENABLE_DATE_RECEIVER have
     * branches in onStartCommand.
     */
    object PlayerCommands {
        /**当前播放的资源ID */
        const val MEDIA_ID = "com.tingtingfm.example.command.MEDIA_ID"

        /**是否收藏 */
        const val FAVORITE = "com.tingtingfm.example.command.FAVORITE"

        /**当前播放的进度 */
        const val PROGRESS = "com.tingtingfm.example.command.PROGRESS"

        /**是否自动播放 */
        const val AUTO_PLAY = "com.tingtingfm.example.command.AUTO_PALY"

        /**强制切换当前的播放地址 */
        const val FORCE_CHANGE_DATA_SOURCE = "com.tingtingfm.example.command.FORCE_CHANGE_DATA_SOURCE"

        /**切换URL同时是否重新定位加载 */
        const val FORCE = "FORCE"

        /**睡眠模式定时时间 */
        const val SLEEP_DELAY = "com.dalravik.tingtingfm.SLEEP_DELAY"

        /**睡眠模式标识 */
        const val SLEEP_DELAY_FLAG = "com.dalravik.tingtingfm.SLEEP_DELAY_FLAG"

        /**禁止系统列表控制 */
        const val DISABLE_NOTIFICATION = "com.dalravik.tingtingfm.command.CMD_DISABLE_NOTIFICATION"

        /**倍速模式 */
        const val SPEED = "com.dalravik.tingtingfm.SPEED"

        /**播放指定地址的资源 */
        const val CMD_PLAY_MEDIA = 4000

        /**系统状态栏播放暂停，判断是否为直播元数据，用于直播停止 */
        const val CMD_TOGGLE = 4011

        /**重置播放数据源并重新播放 */
        const val CMD_RESTART = 4010

        /**开启时间变化广播监听 */
        const val CMD_ENABLE_DATE_RECEIVER = 4008
        /**
         * Pauses through the session's transport controls.
         */
        const val CMD_PAUSE = 4001
    }

    /**
     * Only intents whose action equals ACTIONS are read as custom commands. CMD_NAME is the key of
     * their Int command value.
     */
    object Commands {
        /**
         * Shared prefix of the string constants below.
         */
        const val COMMAND_PREFIX = "com.dalravik.tingting.command"

        /**广播更新播放状态 */
        const val UPDATE_PLAYBACK_STATE = "com.dalravik.tingting.command.UPDATE_PLAYBACK_STATE"

        /**播放器数据准备完成 */
        const val PLAYER_PREPARED = "com.dalravik.tingting.command.PLAYER_PREPARED"

        /** 播放时是否收藏 */
        const val PLAYER_UPDATE_FAVORITE = "com.dalravik.tingting.command.PLAYER_UPDATE_FAVORITE"

        /** 更新专辑封面 */
        const val PLAYER_UPDATE_ALBUM_COVER = "com.dalravik.tingting.command.PLAYER_UPDATE_ALBUM_COVER"

        /**设置睡眠模式 */
        const val PLAYER_SLEEP_TIME_KEY = "com.dalravik.tingting.command.PLAYER_SLEEP_TIME_KEY"

        /**重置蜂窝网络提示对话框状态 */
        const val PLAYER_RESET_CELLULAR_DIALOG_STATE = "com.dalravik.tingting.command.PLAYER_RESET_CELLULAR_DIALOG_STATE"

        /**控制Action，用于区分自定义命令和系统媒体按键消息 */
        const val ACTIONS = "com.dalravik.tingting.command.ACTIONS"

        /**要执行的命令Key，值为[PlayerCommands]中声明的Int类型 */
        const val CMD_NAME = "CMD_NAME"
    }

    /**
     * Holds the same string as PlayerCommands.SPEED.
     */
    object SpeedExtra {
        const val SPEED_KEY = "com.dalravik.tingtingfm.SPEED"
    }

    companion object {
        /**
         * Returned by getRootId and served by onGetRoot to every browser client.
         */
        private const val ROOT_ID = "__ROOT__"
        /**
         * Action of the broadcast sent by postPlaybackStartEvent.
         */
        const val PLAYBACK_START_ACTION = "com.dalravik.tingting.PLAYBACK_START_ACTION"

        /**
         * 获取MediaBrowserServiceCompat根节点ID
         *
         * @return 固定值 "__ROOT__"
         */
        fun getRootId(): String {
            return ROOT_ID
        }
    }
}
