package com.dalravik.tingting.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.onClick
import com.dalravik.tingting.ui.view.text.AdaptableTextView
import com.dalravik.tingting.viewmodel.OfflineChatRoomViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.OfflineLiveSubscribeBean
import com.tt.common.log.Logger
import com.tt.common.net.ApiUrls
import com.tt.player.video.IjkVideoView
import com.tt.player.video.PlayStatusListener

/**
 * Hosts the offline chat room, covering live, advance notice, finished and look-back states. It
 * receives the video view's play-status callbacks.
 */
class OfflineChatRoomFragment : Fragment(), PlayStatusListener {

    private lateinit var flOfflineChatRoomBaseTopLayout: FrameLayout
    private lateinit var rlOfflineChatRoomMasterLayout: RelativeLayout
    private lateinit var ijkvvOfflineChatRoomVideoView: IjkVideoView
    private lateinit var rlOfflineChatRoomViewAudioImg: SimpleDraweeView
    private lateinit var rlOfflineChatRoomViewAudioImgTxt: TextView
    private lateinit var rlOfflineChatroomViewBaseLayout: RelativeLayout
    private lateinit var ivOfflineAdvanceBg: SimpleDraweeView
    private lateinit var flOfflineAdvanceBg: FrameLayout
    private lateinit var ivOfflineChatRoomLiveOver: ImageView
    private lateinit var rlOfflineTopTitleAndShareLayout: RelativeLayout
    private lateinit var ibOfflineChatRoomClose: ImageButton
    private lateinit var ibOfflineChatRoomShare: ImageButton
    private lateinit var tvOfflineChatRoomTitle: AdaptableTextView
    private lateinit var tvOfflineChatRoomTitleL: TextView
    private lateinit var flOfflineBottonBaseLayout: FrameLayout
    private lateinit var rlOfflineBottonShowLayout_01: RelativeLayout
    private lateinit var llOfflineChatRoomContentLayout_01: LinearLayout
    private lateinit var tvOfflineChatRoomStartContent: TextView
    private lateinit var tvOfflineChatRoomStartTime: TextView
    private lateinit var rlOfflineBottonShowLayout_02: RelativeLayout
    private lateinit var llOfflineChatRoomContentLayout_02: LinearLayout
    private lateinit var tvLiveTimer: TextView
    private lateinit var llOfflineChatRoomLookBackSbLayout: LinearLayout
    private lateinit var sbOfflineChatRoomSeek: SeekBar
    private lateinit var tvOfflineChatRoomTotalTime: TextView
    private lateinit var ibOfflineChatRoomController: ImageButton
    private lateinit var ibOfflineChatRoomControllerL: ImageButton
    private lateinit var ibOfflineLandScape: ImageButton

    private lateinit var rlOfflineChatRoomLoadingBaseLayout: RelativeLayout
    private lateinit var ibOfflineChatRoomLoadingClose: ImageButton
    private lateinit var lavLoadingAnimationView: LottieAnimationView
    private lateinit var ibOfflineChatRoomLoadingBaseClose: ImageButton
    private lateinit var ibOfflineLandScapeL: ImageButton
    private lateinit var tvOfflineChatRoomLiveintBottonTitleL: TextView
    private lateinit var tvOfflineChatRoomLiveintBottonTitle: TextView

    private lateinit var llBookingButtonLayout: LinearLayout

    private lateinit var viewOfflineSpace: View
    private lateinit var ivBookingIcon: ImageView
    private lateinit var tvBookingContent: TextView

    private lateinit var tvPlayTime: TextView

    private lateinit var viewSeekbarSpace: View

    private lateinit var tvOfflineLiveOverContentTop: TextView

    private lateinit var tvOfflineLiveOverContentBotton: TextView

    private lateinit var offlineChatRoomViewModel: OfflineChatRoomViewModel


    /**
     * When true, initView shows the loading layout instead of a status view, and live-info network
     * errors are reported.
     */
    private var isGetLive: Boolean = false
    private var offlineLiveSubscribeBean: OfflineLiveSubscribeBean? = null

    /**
     * Read by the code-1 error handler to decide between retrying the booking click and resetting
     * the button.
     */
    var isSubscribe=false

    /**
     * Needs initViewRoot to have run first, because every view here is lateinit. The close
     * handlers use activity!!, so they require the fragment to be attached when clicked.
     */
    private fun initView() {

        // Registers this fragment as the PlayStatusListener before any state branch can start
        // playback.
        ijkvvOfflineChatRoomVideoView.setCallBack(this)

        // While the live info is still loading, only the loading layout's own close button is
        // usable. The base close button is hidden, so it cannot be tapped twice.
        if (isGetLive) {
            rlOfflineChatRoomLoadingBaseLayout.visibility = View.VISIBLE
            rlOfflineChatroomViewBaseLayout.visibility = View.GONE
            ibOfflineChatRoomLoadingBaseClose.visibility = View.GONE
            ibOfflineChatRoomLoadingClose.onClick {
                finish(activity!!)
            }
        } else {
            rlOfflineChatRoomLoadingBaseLayout.visibility = View.GONE
            // Exactly one status view is built. Any status other than 1–3 falls through to
            // look-back playback, the only branch that also records a back-play count.
            when (offlineLiveInfoBean.liveStatus) {
                1 -> {
                    initLiveingView()
                    uploadLive()
                }
                2 -> {
                    initAdvanceNotif()
                    uploadSubscribe()
                }

                3 -> {
                    initLiveOverView()
                }
                else -> {
                    initLiveLookBack()
                    uploadBackPlay()
                    StatisticsUtil.recordLiveBackPlayNum(offlineLiveInfoBean.liveId)
                }
            }
        }

        //添加分享点击事件
        ibOfflineChatRoomShare.onClick {
            offlineChatRoomViewModel.share()
        }

        // Both close buttons end the host activity the same way as the loading close button.
        ibOfflineChatRoomClose.onClick {
            finish(activity!!)
        }

        ibOfflineChatRoomLoadingBaseClose.onClick {
            finish(activity!!)
        }
    }

    /**
     * The ViewModel is scoped to this fragment, and all observers use the fragment as lifecycle
     * owner, so they stop receiving once it is destroyed.
     */
    private fun initViewModel() {
        val viewModel = ViewModelProviders.of(this).get(OfflineChatRoomViewModel::class.java)
        viewModel.bindFragment(this)
        viewModel.errorLiveData.observe(this, Observer {
            it?.let {

                when (it.code) {

                    1 -> {
                        // The flag is cleared before retrying clickBookingButton, so one code-1
                        // error triggers at most one retry unless something sets isSubscribe
                        // again.
                        if(isSubscribe){
                            isSubscribe=!isSubscribe
                            clickBookingButton()
                        }else{
                            updateBookingButton(false)

                        }
                    }
                    // Code 2 leaves the booking button as it is.
                    2 -> {
                    }
                    3 -> {
                        updateBookingButton(false)
                    }
                    else -> {
                        updateBookingButton(true)
                    }
                }
            }
        })

      viewModel.networkErrorLiveData.observe(this, Observer {
            it?.let {
                // Failures are surfaced only for the live-info request and only while the loading
                // layout is up. Every other network failure is dropped here without a toast or
                // log.
                if (it.url == ApiUrls.getLiveUrl) {
                    if (isGetLive) {
                        Logger.info("offline_chatroom", "exception:[url]=" + it.url + ";[message]=" + it.error.message)
                        ToastUtils.showErrorCodeToast(it.error.message, it.error.code)
                    }
                }
            }
        })

        // Every emission marks the booking button as booked, whatever the bean holds.
        viewModel.subscribeLiveData.observe(this, Observer<OfflineLiveSubscribeBean> {
            offlineLiveSubscribeBean = it

            updateBookingButton(true)

        })


        viewModel.successLiveData.observe(this, Observer {
            it?.let {

                when (it.code) {

                    // Only codes 2 and 3 have effects. Each pairs a button update with its own
                    // event-bus message, and other codes are ignored.
                    2 -> {
                        updateBookingButton(true)

                        sendEventBusMessage(8196)

                    }

                    3 -> {
                        updateBookingButton(false)
                        sendEventBusMessage(8197)
                    }
                }

            }
        })


        // Live info is handled by the ViewModel's own observer, not by this fragment.
        viewModel.liveInfoLiveData.observe(this, viewModel.liveInfoObserver)
        // Observers are registered first, so values produced once the timer runs are delivered
        // rather than missed.
        viewModel.startTimer()
        // The property is assigned only after every observer is registered and the timer is
        // started. The share click reads it, so touching it before initViewModel returns throws
        // UninitializedPropertyAccessException.
        offlineChatRoomViewModel = viewModel
    }

    /**
     * Binds every lateinit view. It has to run before initView or any observer touches a view.
     */
    private fun initViewRoot(view: View) {
        flOfflineChatRoomBaseTopLayout = view.findViewById(R.id.fl_offline_chatroom_base_top_layout)
        rlOfflineChatRoomMasterLayout = view.findViewById(R.id.rl_offline_chatroom_master_layout)
        ijkvvOfflineChatRoomVideoView = view.findViewById(R.id.ijkvv_offline_chatroom_video_view)
        rlOfflineChatRoomViewAudioImg = view.findViewById(R.id.rl_offline_chatroom_view_audio_img)
        rlOfflineChatRoomViewAudioImgTxt = view.findViewById(R.id.rl_offline_chatroom_view_audio_img_txt)
        rlOfflineChatroomViewBaseLayout = view.findViewById(R.id.rl_offline_chatroom_view_base_layout)
        ivOfflineAdvanceBg = view.findViewById(R.id.iv_offline_advance_bg)
        flOfflineAdvanceBg = view.findViewById(R.id.fl_offline_advance_bg)
        ivOfflineChatRoomLiveOver = view.findViewById(R.id.iv_offline_chatroom_live_over)
        rlOfflineTopTitleAndShareLayout = view.findViewById(R.id.rl_offline_top_title_and_share_layout)
        ibOfflineChatRoomClose = view.findViewById(R.id.ib_offline_chatroom_close)
        ibOfflineChatRoomShare = view.findViewById(R.id.ib_offline_chatroom_share)
        tvOfflineChatRoomTitle = view.findViewById(R.id.tv_offline_chatroom_title)
        tvOfflineChatRoomTitleL = view.findViewById(R.id.tv_offline_chatroom_title_l)
        flOfflineBottonBaseLayout = view.findViewById(R.id.fl_offline_botton_base_layout)
        rlOfflineBottonShowLayout_02 = view.findViewById(R.id.rl_offline_botton_show_layout_02)
        ibOfflineLandScape = view.findViewById(R.id.ib_offline_landscape)
        ibOfflineLandScapeL = view.findViewById(R.id.ib_offline_landscape_l)
        llOfflineChatRoomLookBackSbLayout = view.findViewById(R.id.ll_offline_chatroom_look_back_sb_layout)
        tvPlayTime = view.findViewById(R.id.tv_play_time)
        sbOfflineChatRoomSeek = view.findViewById(R.id.sb_offline_chatroom_seek)
        tvOfflineChatRoomTotalTime = view.findViewById(R.id.tv_offline_chatroom_total_time)
        viewSeekbarSpace = view.findViewById(R.id.view_seekbar_space)
        tvOfflineChatRoomLiveintBottonTitle = view.findViewById(R.id.tv_offline_chatroom_liveint_botton_title)
        tvOfflineChatRoomLiveintBottonTitleL = view.findViewById(R.id.tv_offline_chatroom_liveint_botton_title_l)
        rlOfflineBottonShowLayout_01 = view.findViewById(R.id.rl_offline_botton_show_layout_01)
        llBookingButtonLayout = view.findViewById(R.id.ll_booking_button_layout)
        viewOfflineSpace = view.findViewById(R.id.view_offline_space)
        ivBookingIcon = view.findViewById(R.id.iv_booking_icon)
        tvBookingContent = view.findViewById(R.id.tv_booking_content)
        tvLiveTimer = view.findViewById(R.id.tv_live_timer)
        llOfflineChatRoomContentLayout_02 = view.findViewById(R.id.ll_offline_chatroom_content_layout_02)
        tvOfflineLiveOverContentTop = view.findViewById(R.id.tv_offline_live_over_content_top)
        tvOfflineLiveOverContentBotton = view.findViewById(R.id.tv_offline_live_over_content_botton)
        llOfflineChatRoomContentLayout_01 = view.findViewById(R.id.ll_offline_chatroom_content_layout_01)
        tvOfflineChatRoomStartContent = view.findViewById(R.id.tv_offline_chatroom_start_content)
        tvOfflineChatRoomStartTime = view.findViewById(R.id.tv_offline_chatroom_start_time)
        ibOfflineChatRoomController = view.findViewById(R.id.ib_offline_chatroom_controller)
        ibOfflineChatRoomControllerL = view.findViewById(R.id.ib_offline_chatroom_controller_l)
        rlOfflineChatRoomLoadingBaseLayout = view.findViewById(R.id.rl_offline_chatroom_loading_base_layout)
        ibOfflineChatRoomLoadingClose = view.findViewById(R.id.ib_offline_chatroom_loading_close)
        lavLoadingAnimationView = view.findViewById(R.id.lav_loading_animation_view)
        ibOfflineChatRoomLoadingBaseClose = view.findViewById(R.id.ib_offline_chat_room_loading_base_close)
    }

}
