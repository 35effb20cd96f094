package com.dalravik.tingting.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.event.LoginEvent
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.dalravik.tingting.viewmodel.OfflineChatRoomViewModel
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import com.tt.common.log.Logger
import com.tt.common.net.manager.NetworkManager
import com.tt.common.net.manager.NetworkTypeCallback
import com.tt.common.user.UserSession
import com.tt.player.service.MusicService
import com.tt.player.video.IjkVideoView
import com.tt.player.video.NetworkPlaybackController
import com.tt.player.video.PlayStatusListener
import org.greenrobot.eventbus.EventBus

// Part of OfflineChatRoomFragment: playback start and resume, booking and control view
// updates, notification and statistics helpers, and the fragment lifecycle callbacks.
// Members declared in other parts that this part uses:
//   private val networkTypeCallback: NetworkTypeCallback
//   private val mUpdateLiveCountDown: LiveCountDownListener
//   private val mUpdateConfigurationListener: ConfigurationListener
//   private val offlineChatRoomTimerListener: OfflineChatRoomTimerListener
//   private val offlineChatRoomUpdateCurrentPositionListener: OfflineChatRoomPositionListener
//   private val getLiveCallback: GetLiveCallback
//   private val videoErrorCallbackListener: RangeChangeCallback
//   private fun addListener()
//   fun clickShare()
//   private fun initView()
//   private fun initViewModel()
//   private fun initViewRoot(view: View)
class OfflineChatRoomFragment : Fragment(), PlayStatusListener {


    /**
     * Handler() takes the looper of the thread that constructs the fragment, so delayed
     * live-status refreshes run on that thread.
     */
    val handler = Handler()

    private lateinit var tvBookingContent: TextView
    private lateinit var ivBookingIcon: ImageView
    private lateinit var llBookingButtonLayout: LinearLayout
    private lateinit var viewOfflineSpace: View


    private lateinit var videoController: NetworkPlaybackController
    private lateinit var ijkvvOfflineChatRoomVideoView: IjkVideoView

    private lateinit var ibOfflineChatRoomController: ImageButton
    private lateinit var ibOfflineChatRoomControllerL: ImageButton
    private lateinit var offlineChatRoomViewModel: OfflineChatRoomViewModel

    private var isGetLive: Boolean = false
    private var isMBooking: Boolean = false
    private var isSubscribe: Boolean = false
    private var isOfflineEntrance: Int = 0
    private var activity: Activity? = null
    private var isDestroy = false

    fun getUpdateConfiguration(): IndexChangeCallback {
        return this.mUpdateConfigurationListener
    }

    fun getGetLiveCallback(): GetLiveCallback {
        return this.getLiveCallback
    }

    fun getNetworkTypeCallback(): NetworkTypeCallback {
        return this.networkTypeCallback
    }

    fun getOfflineChatRoomTimerListener(): OfflineChatRoomTimerListener {
        return this.offlineChatRoomTimerListener
    }

    fun getOfflineChatRoomUpdateCurrentPositionListener(): OfflineChatRoomPositionListener {
        return this.offlineChatRoomUpdateCurrentPositionListener
    }

    fun getVideoErrorCallbackListener(): RangeChangeCallback {
        return this.videoErrorCallbackListener
    }

    private lateinit var mUpdateLiveCountDownCopy: LongIdCallback

    /**
     * Returns null until onActivityCreated copies the listener, so callers must handle null before
     * then.
     */
    fun getmUpdateLiveCountDown(): LongIdCallback? {
        if (this::mUpdateLiveCountDownCopy.isInitialized) {
            return mUpdateLiveCountDownCopy
        }
        return null

    }

    private var mShowTime: Long = 0

    fun offlineShare() {
        clickShare()
    }

    /**
     * Only a RESULT_OK result for request 8198 reruns logicControl; every other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            (Activity.RESULT_OK) -> when (requestCode) {
                8198 -> {
                    logicControl()
                }
            }
        }
    }

    /**
     * Assigned only in onCreate when arguments are present; without them, logicControl and the
     * statistics helpers throw UninitializedPropertyAccessException.
     */
    lateinit var offlineLiveInfoBean: OfflineLiveInfoBean

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        activity = getActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing keys fall back to defaults: live_status 0 matches no branch in logicControl, so
        // nothing plays; enter_type 1 sends the statistics helpers down their non-2 path.
        arguments?.let {
            isGetLive = it.getBoolean("is_get_live_request", false)
            isSubscribe = it.getBoolean("is_subscribe_status", false)
            var live_status = it.getInt("live_status", 0)
            var st = it.getInt("st", 0)
            var et = it.getInt("et", 0)
            var serviceTimeByServer = it.getInt("serviceTime", 0)
            var h_live_id = it.getString("h_live_id", "")
            var cover = it.getString("cover", "")
            var h_program_id = it.getString("h_program_id", "")
            var program_name = it.getString("program_name", "")
            var url = it.getString("url", "")
            var topic = it.getString("topic", "")
            var backrecordUrl = it.getString("backrecordUrl", "")
            var sub_type = it.getInt("sub_type", 1)
            var audio_img = it.getString("audio_img", "")
            var entranceType = it.getInt("enter_type", 1)
            // Arguments are positional, so their order must match the OfflineLiveInfoBean
            // constructor; swapping two Int or two String values still compiles.
            offlineLiveInfoBean = OfflineLiveInfoBean(
                h_live_id,
                live_status,
                cover,
                h_program_id,
                serviceTimeByServer,
                st,
                et,
                program_name,
                url,
                topic,
                backrecordUrl,
                sub_type,
                audio_img,
                entranceType)
        }
        isDestroy = false
        // The check avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        pauseAudioEvent()
        // Passes true on create; onDestroy passes false to undo it.
        updateNotificationAction(true)
        // Paired with the removal in onDestroy, so the callback lives only as long as the
        // fragment.
        NetworkManager.getInstance().addNetworkTypeCallback(networkTypeCallback)
    }

    /**
     * isGetLive takes precedence over liveStatus. Status 1 plays the live url with mode 0, status
     * 4 plays the recording with mode 1, and status 2 queries the room only for a logged-in user.
     * Any other status does nothing.
     */
    private fun logicControl() {
        if (isGetLive) {
            sendGetLiveRequestEvent()
        } else
        {
            when (offlineLiveInfoBean.liveStatus) {
                // live now
                1 -> {
                    videoController = NetworkPlaybackController(activity, ijkvvOfflineChatRoomVideoView, offlineChatRoomViewModel)
                    videoController.setDataSource(offlineLiveInfoBean.url, 0)
                    Logger.info("jdoe", "LivingURL:" + offlineLiveInfoBean.url)
                    mShowTime = mTime
                }

                2 -> {
                    if (!UserSession.isLoggedIn()) return
                    if (offlineLiveInfoBean.liveStatus != 2) return
                    offlineChatRoomViewModel.querySingleOfflineChatRoom()
                }

                // recorded playback
                4 -> {
                    videoController = NetworkPlaybackController(activity, ijkvvOfflineChatRoomVideoView, offlineChatRoomViewModel)
                    videoController.setDataSource(offlineLiveInfoBean.backrecordUrl, 1)
                    Logger.info("jdoe", "BackRecordUrl:" + offlineLiveInfoBean.backrecordUrl)
                    mShowTime = mTime
                }
            }
        }

    }


    private fun pauseAudioEvent() {
        var baseEvent = ReflectEventFactory().createEvent(BaseEvent::class.java)
        baseEvent.what = 0x42
        EventBus.getDefault().post(baseEvent)
    }

    private fun sendEventBusMessage(eventBusMessage: Int) {
        val baseEvent = ReflectEventFactory().createEvent(LoginEvent::class.java)
        baseEvent.what = eventBusMessage
        EventBus.getDefault().post(baseEvent)
    }

    /**
     * A zero delay still posts, so the refresh runs on a later looper pass, not inline.
     */
    private fun sendGetLiveRequestEvent(millisDelay: Long = 0) {
        handler.postDelayed({ offlineChatRoomViewModel.refreshLiveStatus() }, millisDelay)
    }

    private fun showLiveTime(): String {
        // Times are in seconds. The 1000L literal makes the product a Long; with Int arithmetic,
        // any value above 2_147_483 seconds would overflow.
        var startTime = TimeUtils.formatDateTime(offlineLiveInfoBean.startTime * 1000L)
        var endTime = TimeUtils.formatTime(offlineLiveInfoBean.endTime * 1000L)
        return "$startTime-$endTime"
    }

    /**
     * isMBooking mirrors the button. true shows the booked look with the spacer visible, and false
     * shows the unbooked look with the spacer gone.
     */
    private fun updateBookingButton(isBooking: Boolean) {
        isMBooking = isBooking
        if (isBooking) {
            llBookingButtonLayout.setBackgroundResource(R.drawable.bg_offline_subscribe_d5d6d8)
            ivBookingIcon.setImageResource(R.drawable.ic_offline_chatroom_alert_press)
            tvBookingContent.text = getString(R.string.offline_chatroom_text_01)
            tvBookingContent.setTextColor(Color.parseColor("#878787"))
            viewOfflineSpace.visibility = View.VISIBLE
        } else {
            llBookingButtonLayout.setBackgroundResource(R.drawable.bg_offline_subscribe_faad2f)
            ivBookingIcon.setImageResource(R.drawable.ic_offline_chatroom_alert)
            tvBookingContent.text = getString(R.string.offline_chatroom_text_02)
            tvBookingContent.setTextColor(Color.parseColor("#6A4200"))
            viewOfflineSpace.visibility = View.GONE
        }
    }

    private fun updateIBControllerView(isPlaying: Boolean) {
        // Orientation comes from requestedOrientation, not the current configuration. Anything
        // other than SCREEN_ORIENTATION_PORTRAIT, including a null activity, gets the _l icons.
        var isPortrait = (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        if (isPortrait) {
            ibOfflineChatRoomController.setImageResource(
                if (isPlaying) R.drawable.ic_offline_chatroom_pause
                else R.drawable.ic_offline_chatroom_play)

            ibOfflineChatRoomControllerL.setImageResource(
                if (isPlaying) R.drawable.ic_offline_chatroom_pause
                else R.drawable.ic_offline_chatroom_play)

        } else {
            ibOfflineChatRoomController.setImageResource(
                if (isPlaying) R.drawable.ic_offline_chatroom_pause_l
                else R.drawable.ic_offline_chatroom_play_l)

            ibOfflineChatRoomControllerL.setImageResource(
                if (isPlaying) R.drawable.ic_offline_chatroom_pause_l
                else R.drawable.ic_offline_chatroom_play_l)
        }

    }


    /**
     * 音频播放课新建通知
     * @param bIgnore Boolean 是否强制移除
     * */
    private fun updateNotificationAction(bIgnore: Boolean = false) {
        // When activity is null, startService is skipped and the notification state is left
        // unchanged.
        val intent = Intent(activity, MusicService::class.java)
        intent.action = "com.dalravik.tingting.command.ACTIONS"
        intent.putExtra("com.dalravik.tingtingfm.command.CMD_DISABLE_NOTIFICATION", bIgnore)
        activity?.startService(intent)
    }

    private fun uploadBackPlay() {
        // Playback statistics are recorded only when enterType is 2.
        if (offlineLiveInfoBean.enterType == 2) {
            StatisticsUtil.recordZb024LivehistoryPlay(offlineLiveInfoBean.liveId)
            StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.ZB024_livehistory_play_FRlivewindow)
        }
    }

    private fun uploadLive() {
        if (offlineLiveInfoBean.enterType == 2) {
            StatisticsUtil.recordZb024LivePlay(offlineLiveInfoBean.liveId)
            StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.ZB024_live_play_FRlivewindow)
        }
    }

    private fun uploadSubscribe() {
        // An exposure event is always recorded; enterType only selects which one.
        if (offlineLiveInfoBean.enterType == 2) {
            StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.ZB024_livenotice_exposure_FRlivewindow)
        } else {
            StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.ZB024_livenotice_exposure)
        }
    }

    /**
     * Order matters: views must exist before listeners are wired and the view model is built, and
     * logicControl runs last because it needs both the view model and the video view.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity is PlayerRoomActivity) {
            if (activity != null && activity is PlayerRoomActivity) {
                var playerRoomActivity = activity as PlayerRoomActivity
                isOfflineEntrance = playerRoomActivity.getOfflineType()
            }
        }
        initView()
        // From this point getmUpdateLiveCountDown stops returning null.
        mUpdateLiveCountDownCopy = mUpdateLiveCountDown
        addListener()
        initViewModel()
        logicControl()
    }

    private var mTime: Long = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view = inflater.inflate(R.layout.fragment_offline_chatroom, container, false)
        initViewRoot(view)
        return view
    }

    /**
     * onCreate and onActivityCreated may not both have run, so each teardown step is guarded.
     */
    override fun onDestroy() {
        isDestroy = true
        updateNotificationAction(false)
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        // The view model exists only after onActivityCreated.
        if (this::offlineChatRoomViewModel.isInitialized) offlineChatRoomViewModel.stopTimer()
        // videoController is created only for liveStatus 1 or 4, so other statuses have nothing to
        // release.
        if (this::videoController.isInitialized) io.reactivex.a.S { videoController.release() }.K0(io.reactivex.w0.b_2.d()).G0()
        NetworkManager.getInstance().removeNetworkTypeCallback(networkTypeCallback)
    }
}
