/*
 * Runs the media session behind the player and connects a queue manager, a playback manager, an ad
 * audio player and a notification manager. onCreate builds them in a fixed order: the queue
 * manager, whose listener copies the queue and metadata into the session, then the playback
 * manager, the ad manager and the session itself. The session callback starts as the playback
 * manager's, is switched to the ad manager's through sendCustomEvent, and is switched back through
 * resetAdsManager. Playback callbacks update the session state and raise or drop the foreground
 * notification 666. Start commands and main-thread EventBus events drive the other changes, and
 * the last player style is kept in preferences so the next start can restore it.
 */
package com.tt.player.service

import android.app.PendingIntent
import android.app.Service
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
import android.text.TextUtils
import com.google.gson.Gson
import com.tt.base.receiver.DateChangedReceiver
import com.tt.base.receiver.WiFiStatusReceiver
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.CommonEnvironment
import com.tt.common.bean.CacheMediaRecord
import com.tt.common.eventbus.AccountStateEvent
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.prefs.PreferenceStore
import com.tt.player.R
import com.tt.player.audio.AudioMetadataUtils
import com.tt.player.audio.AudioRecordObserver
import com.tt.player.audio.CommonAudioRequest
import com.tt.player.audio.MediaNotificationManager
import com.tt.player.audio.ProgramProgressTracker
import com.tt.player.audio.ads.AdAudioPlayManager
import com.tt.player.audio.error.PlaybackErrorHandler
import com.tt.player.audio.playback.Playback
import com.tt.player.audio.playback.PlaybackManager
import com.tt.player.audio.playback.QueueManager
import com.tt.player.bean.WeeklyProgramBean
import com.tt.player.bean.eventbus.AudioEvent
import com.tt.player.bean.eventbus.PlaylistEvent
import com.tt.player.event.PlayerEventBus
import com.tt.player.receiver.MediaNotifyReceiver
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicService : MediaBrowserServiceCompat(), PlaybackManager.PlaybackCallback {


    /**
     * Registered with the playback manager in onCreate and unregistered in onDestroy, along with
     * the progress tracker below.
     */
    private val mAudioRecordObs = AudioRecordObserver()

    private val mRadioRecordObserver = ProgramProgressTracker()

    /**
     * Assigned in onCreate only after the queue and playback managers are built; any read before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var mSession: MediaSessionCompat

    /**
     * Set from EXTRA_CMD_DISABLE_NOTIFICATION in the fallback branch of onStartCommand, and passed
     * to every notification that startNotification builds.
     */
    private var mDisableActions: Boolean = false
    /**
     * Makes startNotification call startForegroundService only on its first run in this service
     * instance.
     */
    private var mNtfStart: Boolean = false
    /**
     * True while the ad manager's callback is installed; onQueueEvent does nothing after replacing
     * the queue when this is false.
     */
    private var mIsAdsMgrsCallback: Boolean = false

    private val mNetworkChangedReceiver = WiFiStatusReceiver()

    private val mDateChangedReceiver = DateChangedReceiver()
    /**
     * Mirrors whether mDateChangedReceiver is registered, so setMDateChangedRegisterFlag registers
     * or unregisters only on a real change.
     */
    private var mDateChangedRegisterFlag: Boolean = false

    /**
     * Holds the cache-restore task so onDestroy can dispose it if it is still running.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * 播放队列
     */
    private lateinit var mQueueManager: QueueManager

    /**
     * 播放控制
     */
    private lateinit var mPlaybackManager: PlaybackManager
    /**
     * 广告播放器
     */
    private lateinit var mAdManager: AdAudioPlayManager
    /**
     * 通知
     */
    private lateinit var mNotificationManager: MediaNotificationManager

    /**
     * 通知栏点击通知的 event receiver
     */
    private var mNotificationReceiver: MediaNotifyReceiver? = null

    /**
     * The flag is set before the callback is installed. Every later callback switch goes through
     * here; onCreate sets the first callback directly, and the flag's default of false already
     * matches it.
     */
    private fun changeMediaSessionCallback(callback: MediaSessionCompat.Callback) {
        mIsAdsMgrsCallback = callback == mAdManager.mediaSessionCallback
        mSession.setCallback(callback)
    }

    /**
     * Restores the last session on an IO thread, choosing by the stored player style. Styles 3 and
     * 4 restore a radio program. A style of -1 restores nothing. Any other style posts the cached
     * media record. The results are posted as sticky events so that subscribers registering later
     * still receive them.
     */
    private fun loadCacheMedia() {
        val disposable = Completable.fromAction {
            val style = PreferenceStore.instance.getInt("com.dalravik.tingtingfm.FINAL_PLAYER_STYLE")
            if (style == 3 || style == 4) {
                var json = PreferenceStore.instance.getString("NewRadioProgramBean")
                // When no current radio bean is saved, the weekly bean is used instead, and the
                // style is forced to 3 once it parses. For example, a stored 4 with an empty key
                // becomes 3.
                if (TextUtils.isEmpty(json)) {
                    json = PreferenceStore.instance.getString("NewSevenRadioProgramBean")
                    val bean = Gson().fromJson(json, WeeklyProgramBean::class.java)
                    if (bean != null) {
                        PreferenceStore.instance.putInt("com.dalravik.tingtingfm.FINAL_PLAYER_STYLE", 3)
                        EventBus.getDefault().postSticky(bean)
                    }
                } else {
                    val bean = Gson().fromJson(json, WeeklyProgramBean::class.java)
                    if (bean != null) {
                        CommonAudioRequest.loadRadioPrograms(bean.info.h_radio_id, false, object : CommonAudioRequest.AudioRequestListener {
                            override fun onError(ce: ApiException2) {
                            }

                            override fun onSuccess() {}

                            // Clears the stored style before the request runs, so a restart while
                            // the load is still pending restores nothing.
                            override fun onBeforeRequest() {
                                PreferenceStore.instance.putInt("com.dalravik.tingtingfm.FINAL_PLAYER_STYLE", -1)
                            }
                        })
                    }
                    // Runs whether or not the bean parsed, so a saved radio bean is used at most
                    // once.
                    PreferenceStore.instance.putString("NewRadioProgramBean", "")
                }
            } else if (style != -1) {
                val json = PreferenceStore.instance.getString("AUDIO_CACHE")
                val cacheMediaRecord = Gson().fromJson(json, CacheMediaRecord::class.java)
                if (cacheMediaRecord != null) {
                    if (TextUtils.isEmpty(cacheMediaRecord.h_audio_id)) {
                        // An empty audio id in the record is filled from the separately stored
                        // cache id before the record is posted.
                        cacheMediaRecord.h_audio_id = PreferenceStore.instance.getString("AUDIO_CACHE_ID")
                    }
                    EventBus.getDefault().postSticky(cacheMediaRecord)
                }
            }
        }.subscribeOn(Schedulers.io()).subscribe {

        }
        // Added to the composite so that onDestroy can cancel the task.
        mCompositeDisposable.add(disposable)
    }

    /**
     * Acts only on state value 2 while an album-type-1 item is loaded and the sticky album has
     * is_free other than 1. It pauses playback, clears the queue and metadata, resets the playback
     * state, drops the ad player, removes notification 666, and resets the mini bar. Pausing comes
     * before the queue is cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountStateEvent(event: AccountStateEvent) {
        if (event.getStateValue() == 2) {
            // Nothing is loaded, so there is nothing to clear.
            val metadata = mSession.controller.metadata ?: return
            // 专辑 或  清空正在播放的 专辑
            val albumType = AudioMetadataUtils.getAlbumType(metadata)
            if (albumType == 1) {
                // Without a sticky album, playback is left untouched.
                val event = PlayerEventBus.getStickyAlbum() ?: return
                if (event.is_free != 1) {
                    mPlaybackManager.pausePlayback()
                    mQueueManager.clearQueue()
                    mSession.setMetadata(null)
                    mPlaybackManager.markStateReset()
                    resetAdsManager()
                    mNotificationManager.systemNotificationManager?.cancel(666)
                    postResetMiniBarEvent()
                }
            }
        }
    }

    /**
     * ACTION_COMMANDS, together with the integer in EXTRA_CMD_NAME, selects a branch in
     * onStartCommand. The last three names are session events that sendCustomEvent handles itself
     * instead of forwarding.
     */
    object CommandConstants {

        private const val COMMAND_PREFIX = "com.dalravik.tingting.command"

        const val ACTION_UPDATE_PLAYBACK_STATE = "$COMMAND_PREFIX.UPDATE_PLAYBACK_STATE"
        const val ACTION_PLAYER_PREPARED = "$COMMAND_PREFIX.PLAYER_PREPARED"
        const val ACTION_PLAYER_UPDATE_FAVORITE = "$COMMAND_PREFIX.PLAYER_UPDATE_FAVORITE"  //更新喜欢的状态
        const val ACTION_PLAYER_UPDATE_ALBUM_COVER = "$COMMAND_PREFIX.PLAYER_UPDATE_ALBUM_COVER"//更新专辑封面
        const val ACTION_PLAYER_SLEEP_TIME_KEY = "$COMMAND_PREFIX.PLAYER_SLEEP_TIME_KEY"//定时关闭处理
        const val ACTION_PLAYER_RESET_CELLULAR_DIALOG_STATE = "$COMMAND_PREFIX.PLAYER_RESET_CELLULAR_DIALOG_STATE"//蜂窝数据弹窗重置状态
        const val ACTION_COMMANDS = "$COMMAND_PREFIX.ACTIONS"

        const val EXTRA_CMD_NAME = "CMD_NAME"

        const val ACTION_STOP_AD_PLAYBACK = "STOP_AD_PLAYBACK"

        const val ACTION_PLAY_AD = "PLAY_AD"

        const val ACTION_CHANGE_BACK_AUDIO_PLAYER = "CHANGE_BACK_AUDIO_PLAYER"

    }

    /**
     * The CMD_ values are read from EXTRA_CMD_NAME. A missing extra reads as 0, which like any
     * unknown code falls to the notification refresh branch.
     */
    object ExtraConstants {
        const val EXTRA_ONLY_PLAY = "com.tingtingfm.example.command.ONLY_PLAY"
        const val EXTRA_MEDIA_ID = "com.tingtingfm.example.command.MEDIA_ID"
        const val EXTRA_FAVORITE = "com.tingtingfm.example.command.FAVORITE"
        const val EXTRA_PROGRESS = "com.tingtingfm.example.command.PROGRESS"
        const val EXTRA_AUTO_PLAY = "com.tingtingfm.example.command.AUTO_PALY"
        const val EXTRA_FORCE_CHANGE_DATA_SOURCE = "com.tingtingfm.example.command.FORCE_CHANGE_DATA_SOURCE"
        const val EXTRA_FORCE = "FORCE"

        const val EXTRA_SLEEP_DELAY = "com.dalravik.tingtingfm.SLEEP_DELAY"
        const val EXTRA_SLEEP_DELAY_FLAG = "com.dalravik.tingtingfm.SLEEP_DELAY_FLAG"

        const val EXTRA_CMD_DISABLE_NOTIFICATION = "com.dalravik.tingtingfm.command.CMD_DISABLE_NOTIFICATION"

        const val EXTRA_SPEED = "com.dalravik.tingtingfm.SPEED"


        const val CMD_PLAY_MEDIA = 4000
        const val CMD_PAUSE = 4001
        const val CMD_REGISTER_DATE_CHANGED = 4008
        const val CMD_RESET_QUEUE = 4010
        const val CMD_TOGGLE_PLAYBACK = 4011
        const val CMD_PLAY_ONLY_AUDIO = 4012
    }


    /**
     * playbackSpeed  播放速度
     */
    object SpeedExtra {
        /**
         * Holds the same string as ExtraConstants.EXTRA_SPEED.
         */
        const val SPEED_EXTRA_KEY = "com.dalravik.tingtingfm.SPEED"
    }

    /**
     * Keeps the time-tick receiver registered only while the current item has album type 3; any
     * other type unregisters it.
     */
    private fun onMetadataChanged(metadata: MediaMetadataCompat) {
        setMDateChangedRegisterFlag(AudioMetadataUtils.getAlbumType(metadata) == 3)
    }

    /**
     * Removes the current notification first, then switches skipping and the notification's
     * only-audio mode together from onlyp, and posts a rebuilt notification.
     */
    private fun playOnlyAudio(onlyp: Boolean) {
        mNotificationManager.systemNotificationManager?.cancel(666)
        mPlaybackManager.setSkipEnabled(onlyp)
        mNotificationManager.setOnlyAudio(onlyp)
        updateNotification()
    }

    /**
     * Every caller gets the same root with no extras, whatever its package or uid.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): MediaBrowserServiceCompat.BrowserRoot? {
        return MediaBrowserServiceCompat.BrowserRoot(ROOT_ID, null)
    }

    /**
     * There are no browsable children, so clients get a null result and must read media through
     * the session queue.
     */
    override fun onLoadChildren(parentId: String, result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(null)
    }

    /**
     * Sent on every PLAYING state update, so repeated PLAYING updates broadcast repeatedly.
     */
    private fun postPlaybackStartEvent() {
        val intent = Intent()
        intent.action = PLAYBACK_START_ACTION
        sendBroadcast(intent)
    }

    /**
     * Posts a BaseEvent with what 3000 and leaves the foreground, removing the notification. It
     * also stores style -1, so the next loadCacheMedia restores nothing.
     */
    private fun postResetMiniBarEvent() {
        val event = ReflectEventFactory().createEvent(BaseEvent::class.java)
        event.what = 3000
        EventBus.getDefault().post(event)
        stopForeground(true)
        PreferenceStore.instance.putInt("com.dalravik.tingtingfm.FINAL_PLAYER_STYLE", -1)
    }

    /**
     * Each state is forwarded to the session before the start broadcast is considered.
     */
    override fun onPlaybackUpdated(state: PlaybackStateCompat) {
        mSession.setPlaybackState(state)
        if (state.state == PlaybackStateCompat.STATE_PLAYING) {
            postPlaybackStartEvent()
        }
    }

    /**
     * 2100 refetches the current playlist, 12 is ignored, 15 and 16 show fixed toasts, and any
     * other code chooses its toast by current network availability.
     */
    override fun onPlaybackError(code: Int) {
        when (code) {
            2100 -> refreshPlaylist()

            12 -> {

            }

            15 -> ToastUtils.showNetExceptionToast()

            16 -> ToastUtils.showResourceToast(this, R.string.player_play_fail_text)

            else -> if (NetworkManager2.isNetworkAvailable()) {
                ToastUtils.showResourceToast(this, R.string.player_play_fail_text)
            } else {
                ToastUtils.showNetExceptionToast()
            }
        }
    }

    /**
     * Activates the session and starts the service as a foreground service so it outlives bound
     * clients. The notification is posted only once the session holds both metadata and a playback
     * state.
     */
    override fun onPlaybackStart() {
        mSession.isActive = true
        ContextCompat.startForegroundService(this, Intent(this, MusicService::class.java))
        if (mSession.controller.metadata != null && mSession.controller.playbackState != null) {
            val playbackState = mSession.controller.playbackState
            val metadata = mSession.controller.metadata
            startNotification(playbackState, metadata)
        }
    }

    /**
     * Passes false so the service leaves the foreground while its notification stays visible.
     */
    override fun onPlaybackPause() {
        mSession.isActive = false
        stopForeground(false)
    }

    /**
     * Uses the same guard as onPlaybackStart: without both metadata and a state, no notification
     * is built.
     */
    override fun onNotificationRequired() {
        if (mSession.controller.metadata != null && mSession.controller.playbackState != null) {
            val playbackState = mSession.controller.playbackState
            val metadata = mSession.controller.metadata
            startNotification(playbackState, metadata)
        }
    }

    /**
     * Three event names are handled here and return early; all others go to session clients.
     * Stopping the ad pauses through the transport controls, which reach whichever callback is
     * active. Switching back resumes at playbackPosition / 1000; for example, 65432 becomes 65.
     */
    override fun sendCustomEvent(event: String, extras: Bundle?) {
        when (event) {
            CommandConstants.ACTION_PLAY_AD -> {
                changeMediaSessionCallback(mAdManager.mediaSessionCallback)
                mAdManager.handleAdAudioData()
                return
            }
            CommandConstants.ACTION_STOP_AD_PLAYBACK -> {
                mSession.controller.transportControls.pause()
                return
            }
            CommandConstants.ACTION_CHANGE_BACK_AUDIO_PLAYER -> {
                changeMediaSessionCallback(mPlaybackManager.sessionCallback)
                mPlaybackManager.playMedia(mPlaybackManager.playbackPosition / 1000, true)
                return
            }
        }
        mSession.sendSessionEvent(event, extras)
    }

    /**
     * Every path returns START_STICKY, including a missing media id. A null intent, as received on
     * a sticky restart, does nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val isActionsCommand = CommandConstants.ACTION_COMMANDS == intent.action
            if (isActionsCommand) {
                val commandNO = intent.getIntExtra(CommandConstants.EXTRA_CMD_NAME, 0)
                when (commandNO) {
                    ExtraConstants.CMD_RESET_QUEUE -> {
                        // The queue is reversed first, so playMedia starts from the new order.
                        mQueueManager.reverseQueue()
                        mPlaybackManager.playMedia()
                    }
                    ExtraConstants.CMD_REGISTER_DATE_CHANGED ->
                        // 注册时间观察者
                        setMDateChangedRegisterFlag(true)
                    ExtraConstants.CMD_PAUSE -> mSession.controller.transportControls.pause()
                    ExtraConstants.CMD_PLAY_MEDIA -> {
                        // Without a media id, nothing plays.
                        val mediaId = intent.getStringExtra(ExtraConstants.EXTRA_MEDIA_ID)
                                ?: return Service.START_STICKY
                        val extras = intent.getBundleExtra("ACTION_PLAY")
                        mSession.controller.transportControls.playFromMediaId(mediaId, extras)
                    }
                    ExtraConstants.CMD_PLAY_ONLY_AUDIO -> playOnlyAudio(intent.getBooleanExtra(ExtraConstants.EXTRA_ONLY_PLAY, false))
                    // The toggle only ever pauses, and only when the current item has album type
                    // 3; otherwise the command has no effect.
                    ExtraConstants.CMD_TOGGLE_PLAYBACK ->

                        if (AudioMetadataUtils.getAlbumType(mQueueManager.getCurrentMetadata()) == 3) {
                            mPlaybackManager.pausePlayback()
                        }
                    else -> {
                        // Stored so that later startNotification calls also honour it, not just
                        // this refresh.
                        mDisableActions = intent.getBooleanExtra(ExtraConstants.EXTRA_CMD_DISABLE_NOTIFICATION, false)
                        updateNotification(mDisableActions)
                    }
                }
            } else {
                // Any other intent, such as a media button press, goes to the active session
                // callback.
                MediaButtonReceiver.handleIntent(mSession, intent)
            }
        }
        return Service.START_STICKY
    }

    /**
     * The order matters: the queue manager comes first because the playback manager needs it, and
     * the ad manager needs the playback manager. The session must exist before any listener
     * callback touches it.
     */
    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)

        // Starts the background restore before any manager exists; it only reads preferences and
        // posts sticky events.
        loadCacheMedia()

        mQueueManager = QueueManager(object : QueueManager.QueueListener {

            // The session queue mirrors the manager's queue, and each change is also saved.
            override fun onQueueChanged(title: String, newQueue: List<MediaSessionCompat.QueueItem>) {
                mSession.setQueueTitle(title)
                mSession.setQueue(newQueue)
                mQueueManager.saveQueueAsync()
            }

            // Storing the album type as the player style is what loadCacheMedia branches on at the
            // next start.
            override fun onMetadataChanged(metadata: MediaMetadataCompat) {
                mSession.setMetadata(metadata)
                val fstyle = AudioMetadataUtils.getAlbumType(metadata)
                PreferenceStore.instance.putInt("com.dalravik.tingtingfm.FINAL_PLAYER_STYLE", fstyle)
                this@MusicService.onMetadataChanged(metadata)
            }


            // Publishes a playback snapshot before the queue empties.
            override fun onQueueClearing() {
                mPlaybackManager.publishPlaybackSnapshot()
            }

            // Refreshes only when a state exists; updateNotification checks this again along with
            // the metadata.
            override fun onIconUpdated() {
                if (mSession.controller.playbackState != null) {
                    updateNotification()
                }
            }
        })
        val context = CommonEnvironment.getAppContext()
        val playback = Playback(context)
        mPlaybackManager = PlaybackManager(this, playback, mQueueManager)

        // Retrying is allowed when no verify time was ever stored (-1) or the stored one has
        // expired; a successful refreshPlaylist request writes this time.
        val lastTime = PreferenceStore.instance.getLong("com.dalravik.tingting.preferences.LAST_URL_VERIFY_TIME")
        mPlaybackManager.setCanRetry(lastTime == -1L || TimeUtils.isExpired(lastTime))

        mPlaybackManager.registerObserver(mAudioRecordObs)
        mPlaybackManager.registerObserver(mRadioRecordObserver)
        // Start a new MediaSession
        mAdManager = AdAudioPlayManager(this, mPlaybackManager)
        mSession = MediaSessionCompat(this, "MusicService")
        mSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        mSession.setCallback(mPlaybackManager.sessionCallback)
        // Exposes the session token to browser clients; both notification builders dereference it
        // with !!.
        sessionToken = mSession.sessionToken
        // The session activity is looked up by class name. If that class cannot be loaded, the
        // exception is caught and the session has no activity.
        try {
            val activity = PendingIntent
                    .getActivity(applicationContext, 99, Intent(applicationContext, Class.forName("com.dalravik.tingting.ui.activity.SplashActivity")), PendingIntent.FLAG_UPDATE_CURRENT)
            mSession.setSessionActivity(activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mNotificationManager = MediaNotificationManager(this)

        // Watches Wi-Fi network and on/off state; the receiver is unregistered in
        // resetBroadCastReceivers.
        val filter = IntentFilter()
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION) //监听wifi是开启还是关闭
        registerReceiver(mNetworkChangedReceiver, filter) //注册广播

        // The notification receiver is given this service and listens for three custom actions.
        mNotificationReceiver = MediaNotifyReceiver(this)
        val notifyFilter = IntentFilter()
        notifyFilter.addAction("com.dalravik.tingtingfm.ACTION_NONE")
        notifyFilter.addAction("com.dalravik.tingtingfm.CANCEL_NOTIFICATION")
        notifyFilter.addAction("com.dalravik.tingtingfm.ACTION_SELECT_NOTIFY_CONTENT")
        registerReceiver(mNotificationReceiver, notifyFilter)
        // The playback logs of earlier days go to the server once the player service starts.
        PlaybackErrorHandler.uploadLogFiles(this)
    }

    /**
     * Calls with the current value do nothing, so the receiver is never registered twice or
     * unregistered while unregistered. ACTION_TIME_TICK fires once a minute and reaches only
     * receivers registered in code.
     */
    private fun setMDateChangedRegisterFlag(newValue: Boolean) {
        if (mDateChangedRegisterFlag != newValue) {
            mDateChangedRegisterFlag = newValue
            if (mDateChangedRegisterFlag) {
                val filter = IntentFilter(Intent.ACTION_TIME_TICK)
                registerReceiver(mDateChangedReceiver, filter)
            } else {
                unregisterReceiver(mDateChangedReceiver)
            }
        }
    }

    /**
     * Needs the current metadata and its media id, which is passed on as the album id. Album types
     * 1 and 2 replay the album with the sticky album's sort: -1 when there is none, and -11 also
     * becomes -1. Other types reload radio programs. Success stamps the verify time that onCreate
     * reads.
     */
    private fun refreshPlaylist() {
        val item = mQueueManager.getCurrentMetadata() ?: return
        val style = AudioMetadataUtils.getAlbumType(item)
        val albumId = item.description.mediaId ?: return
        if (style == 1 || style == 2) {

            val event = PlayerEventBus.getStickyAlbum()
            var sort: Int
            sort = if (event == null) {
                -1
            } else {
                event.sort
            }
            if (sort == -11) {
                sort = -1
            }
            CommonAudioRequest.playAlbumOrProgramsWithListener(albumId, mediaId = sort, listener = object : CommonAudioRequest.AudioRequestListener {
                override fun onError(ce: ApiException2) {
                    ToastUtils.showResourceToast(this@MusicService, R.string.player_play_fail_text)
                }

                override fun onSuccess() {
                    PreferenceStore.instance.putLong("com.dalravik.tingting.preferences.LAST_URL_VERIFY_TIME", System.currentTimeMillis())
                }

                override fun onBeforeRequest() {

                }
            })

        } else {
            CommonAudioRequest.loadRadioPrograms(albumId, true, object : CommonAudioRequest.DefaultAudioRequestListener() {

                override fun onError(ce: ApiException2) {
                    ToastUtils.showResourceToast(this@MusicService, R.string.player_play_fail_text)
                }

                override fun onSuccess() {
                    PreferenceStore.instance.putLong("com.dalravik.tingting.preferences.LAST_URL_VERIFY_TIME", System.currentTimeMillis())
                }

                override fun onBeforeRequest() {

                }

            })
        }
    }


    /**
     * Built with mDisableActions and posted through startForeground under id 666, the same id that
     * updateNotification and the cancel calls use.
     */
    private fun startNotification(state: PlaybackStateCompat, metadata: MediaMetadataCompat) {
        val notification = mNotificationManager.buildNotification(state, sessionToken!!, metadata, mDisableActions)
        if (!mNtfStart) {
            ContextCompat.startForegroundService(this, Intent(this, MusicService::class.java))
            mNtfStart = true
        }
        startForeground(666, notification)
    }


    /**
     * Unregisters from EventBus first so no handler touches the session afterwards. Playback is
     * stopped through the session, and the session is released only after the receivers and
     * observers are removed.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mSession.controller.transportControls.stop()
        stopForeground(true)
        resetBroadCastReceivers()

        mPlaybackManager.unregisterObserver(mAudioRecordObs)
        mPlaybackManager.unregisterObserver(mRadioRecordObserver)
        mSession.release()
        mCompositeDisposable.dispose()
    }

    /**
     * The date receiver is removed through the flag setter because it may not be registered; the
     * other two are always registered in onCreate.
     */
    private fun resetBroadCastReceivers() {
        setMDateChangedRegisterFlag(false)
        unregisterReceiver(mNotificationReceiver)
        unregisterReceiver(mNetworkChangedReceiver)
    }


    /**
     * Inserts the loaded items at the head or tail of the queue, depending on isAddHeader.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadMorePlaylistEvent(event: PlaylistEvent) {
        mQueueManager.addItems(event.isAddHeader, event.list  )
    }

    /**
     * The current item is read before setQueue replaces the queue. When the ad callback is active,
     * the ad survives only if that item's media id is still in the new queue with the same album
     * id. For example, id "a" moving from album 5 to album 7 resets the ads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQueueEvent(event: AudioEvent) {
        val queue = event.list
        val source = mQueueManager.getCurrentMetadata()
        mQueueManager.setQueue(event.title, queue)

        if(!mIsAdsMgrsCallback) return

        if (source == null) {
            resetAdsManager()
            return
        }
        val sMediaId = source.description?.mediaId;
        val sAbId = AudioMetadataUtils.getAlbumId(source)
        if (TextUtils.isEmpty(sMediaId)) {
            resetAdsManager()
            return
        }
        // Matches on media id first; a missing id gives -1 and resets the ads.
        val index = queue.indexOfFirst { it.mediaID == sMediaId }

        if (index < 0 || queue[index].albumId != sAbId) {
            resetAdsManager()
        } else {
            // Passes true while the ad audio is still downloading.
            mAdManager.updatePlaybackState(!mAdManager.adAudiosRepo.isIdle())
        }
    }

    /**
     * Releases the ad player and reinstalls the playback callback, which also clears
     * mIsAdsMgrsCallback.
     */
    private fun resetAdsManager() {
        mAdManager.releaseAdPlayer()
        changeMediaSessionCallback(mPlaybackManager.sessionCallback)
    }

    /**
     * Uses notify instead of startForeground, so it updates notification 666 without changing the
     * foreground state. With no argument, actions stay enabled whatever mDisableActions holds.
     */
    fun updateNotification(disableAction: Boolean = false) {
        if (mSession.controller == null) return
        if (mSession.controller.playbackState == null) return
        if (mSession.controller.metadata == null) return

        val state = mSession.controller.playbackState
        val note = mNotificationManager.buildNotification(state, sessionToken!!, mSession.controller.metadata, disableAction)
        mNotificationManager.systemNotificationManager?.notify(666, note)
    }

    /**
     * These getters expose lateinit managers, so reading them before onCreate throws.
     */
    val mediaNotificationMgr: MediaNotificationManager get() = mNotificationManager

    val playbackManager: PlaybackManager get() = mPlaybackManager

    val queueManager: QueueManager get() = mQueueManager

    companion object {

        /**
         * Returned by onGetRoot to every client.
         */
        const val ROOT_ID = "__ROOT__"

        /**
         * Broadcast by postPlaybackStartEvent on each PLAYING state.
         */
        const val PLAYBACK_START_ACTION = "com.dalravik.tingting.PLAYBACK_START_ACTION"
    }

}
