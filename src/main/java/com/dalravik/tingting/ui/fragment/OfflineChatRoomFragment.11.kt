package com.dalravik.tingting.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.dalravik.tingting.event.LoginEvent
import com.dalravik.tingting.event.LogoutEvent
import com.dalravik.tingting.viewmodel.OfflineChatRoomViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import com.tt.base.utils.TimeUtils
import com.tt.common.bean.OfflineLiveSubscribeBean
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import com.tt.common.log.Logger
import com.tt.common.net.manager.NetworkManager
import com.tt.player.video.NetworkPlaybackController
import com.tt.player.video.PlayStatusListener
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OfflineChatRoomFragment : Fragment(), PlayStatusListener {


    /**
     * Must be assigned before any 8212 event or setPlayStatueTips call, because both read it
     * without an initialization check and would throw.
     */
    lateinit var offlineLiveInfoBean: OfflineLiveInfoBean //直播数据
    private var isFirst = false //是否第一次加载直播
    private var isDestroy = false //是否销毁
    private var isShowBufferStatus = false //是否在缓冲直播状态，true：正在缓冲状态，其它非缓冲状态
    private var isVideoPlayer = false //是否在播放直播，true：播放直播，false：彻底的暂停直播
    private lateinit var offlineChatRoomViewModel: OfflineChatRoomViewModel //ViewModel
    private var isClickClose = false //是否点击暂停，点击暂停后网络断开时不重新加载
    private var offlineLiveSubscribeBean:OfflineLiveSubscribeBean?=null
    private var isUserPlayer = false //是否是用户主动播放，网络恢复时继续播放

    private lateinit var tvOfflineChatRoomTotalTime: TextView //直播总时长
    private lateinit var sbOfflineChatRoomSeek: SeekBar //直播控制播放拖动条
    private lateinit var rlOfflineChatRoomViewAudioImgTxt: TextView //播放状态提示文本
    private lateinit var videoController: NetworkPlaybackController

    companion object {

        @JvmStatic
        fun newInstance(
            isGetLiveRequest: Boolean,
            isSubscribeStatus: Boolean,
            liveStatus: Int = 0,
            h_live_id: String = "",
            cover: String = "",
            h_program_id: String = "",
            serviceTime: Int = 0,
            st: Int = 0,
            et: Int = 0,
            program_name: String = "",
            topic: String = "",
            url: String = "",
            backrecordUrl: String = "",
            subType: Int = 1,
            audio_img: String = "",
            enterType: Int = 1
        ): OfflineChatRoomFragment {
            // Values travel in the arguments Bundle so they are restored when the fragment is
            // re-created, and the reading side must use these exact keys.
            val fragment = OfflineChatRoomFragment()
            val bundle = Bundle()
            bundle.run {
                this.putBoolean("is_get_live_request", isGetLiveRequest)
                this.putBoolean("is_subscribe_status", isSubscribeStatus)
                this.putInt("live_status", liveStatus)
                this.putInt("st", st)
                this.putInt("et", et)
                this.putInt("serviceTime", serviceTime)
                this.putString("h_live_id", h_live_id)
                this.putString("cover", cover)
                this.putString("h_program_id", h_program_id)
                this.putString("program_name", program_name)
                this.putString("topic", topic)
                this.putString("url", url)
                this.putString("backrecordUrl", backrecordUrl)
                this.putInt("sub_type", subType)
                this.putString("audio_img", audio_img)
                this.putInt("enter_type", enterType)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Each override calls super first and only then reports to the analytics helper, so tracking
     * sees the already-updated lifecycle state.
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this,hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }
    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }
    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }
    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser)
    }

    fun setOfflineLiveSubscribeBean(bean: OfflineLiveSubscribeBean) {
        offlineLiveSubscribeBean = bean
    }

    /**
     * No threadMode is given, so EventBus delivers on the posting thread; the view updates below
     * assume the event is posted from the main thread.
     */
    @Subscribe
    fun onEventMainThread(event: LogoutEvent) {
        when (event.what) {
            //播放完成事件
            8201 -> {
                Logger.info("devuser", "OFFLINE_CHATROOM_VIDEO_PLAY_COMPLETION_CODE")
                when (event.arg1) {
                    4 -> {
                        // The controller is lateinit, so completion and play/pause events that
                        // arrive before it is set are ignored here.
                        if (::videoController.isInitialized) {
                            if (NetworkManager.instance.isNetworkAvailable()) {
                                // The bar only jumps to the end when the network is up, so a
                                // completion caused by losing the network does not look like a
                                // finished playback.
                                sbOfflineChatRoomSeek.progress = sbOfflineChatRoomSeek.max
                            }
                            isVideoPlayer = false
                            updateIBControllerView(false)

                        }
                    }
                    1 -> {
                        if (::videoController.isInitialized) {
                            sendGetLiveRequestEvent()
                        }
                    }
                }
            }
            //音频总时长事件
            8208 -> {
                // obj must be a Long in milliseconds or this cast throws; for example 125000 ms
                // shows as 125 seconds, and the seek bar works in milliseconds.
                val duration = event.obj as Long
                when (event.arg1) {
                    4 -> {
                        tvOfflineChatRoomTotalTime.text = TimeUtils.formatSeconds(
                            duration / 1000L
                        )
                        // toInt() wraps for durations above Int.MAX_VALUE ms, about 24.8 days.
                        sbOfflineChatRoomSeek.max = duration.toInt()
                    }

                }
            }
            //播放器底层音频播放状态事件
            8212 ->
                when (event.arg1) {
                    //STATE_PLAYING，更新ui状态
                    3 -> {
                        // Position updates run only for status 4 and are stopped again in the else
                        // branch below.
                        if (offlineLiveInfoBean.getLiveStatus() == 4) {
                            offlineChatRoomViewModel.startPositionUpdates()
                        }
                        isVideoPlayer = true
                        updateIBControllerView(true)
                        Logger.debug(
                            "devuser",
                            "arg1 == STATE_PLAYING==isVideoPlayer:[$isVideoPlayer]==isShowBufferStatus:[$isShowBufferStatus]"
                        )
                        // Status 1 always hides the buffer view on play. For status 4,
                        // isVideoPlayer was just set true, so the view follows isShowBufferStatus
                        // alone.
                        if (offlineLiveInfoBean.getLiveStatus() == 1) {
                            isShowBufferStatus = false
                            videoController.setBufferViewVisible(false)
                        } else if (offlineLiveInfoBean.getLiveStatus() == 4) {
                            if (isVideoPlayer && isShowBufferStatus) {
                                videoController.setBufferViewVisible(true)
                            } else {
                                videoController.setBufferViewVisible(false)
                            }

                        }
                    }
                    //STATE_BUFFERING
                    6 -> {
                        // The buffer view is shown only while playing and inside a
                        // buffer-start/buffer-end window; otherwise it is hidden.
                        if (isVideoPlayer && isShowBufferStatus) {
                            videoController.setBufferViewVisible(true)
                        } else {
                            videoController.setBufferViewVisible(false)
                        }
                        Logger.debug(
                            "devuser",
                            "arg1 == STATE_BUFFERING==isVideoPlayer:[$isVideoPlayer]==isShowBufferStatus:[$isShowBufferStatus]"
                        )
                    }
                    //STATE_BUFFER_END
                    7 -> {
                        // The flag is cleared even when not playing, so a later STATE_PLAYING does
                        // not show a stale buffer view.
                        isShowBufferStatus = false
                        if (isVideoPlayer) {
                            videoController.setBufferViewVisible(false)
                        }
                        Logger.debug(
                            "devuser",
                            "arg1 == STATE_BUFFER_END==isVideoPlayer:[$isVideoPlayer]==isShowBufferStatus:[$isShowBufferStatus]"
                        )
                    }
                    //STATE_BUFFER_START
                    8 -> {
                        // The flag is recorded even when not playing, so the view can appear once
                        // playback starts.
                        isShowBufferStatus = true
                        if (isVideoPlayer) {
                            videoController.setBufferViewVisible(true)
                        }
                        Logger.debug(
                            "devuser",
                            "arg1 == STATE_BUFFER_START==isVideoPlayer:[$isVideoPlayer]==isShowBufferStatus:[$isShowBufferStatus]"
                        )
                    }
                    //STATE_SEEK_COMPLETE
                    9 -> {
                        if (isVideoPlayer && isShowBufferStatus) {
                            videoController.setBufferViewVisible(true)
                        } else {
                            videoController.setBufferViewVisible(false)
                        }
                        Logger.debug(
                            "devuser",
                            "arg1 == STATE_SEEK_COMPLETE==isVideoPlayer:[$isVideoPlayer]==isShowBufferStatus:[$isShowBufferStatus]"
                        )
                    }
                    else -> {
                        if (offlineLiveInfoBean.getLiveStatus() == 4) {
                            offlineChatRoomViewModel.stopPositionUpdates()
                            // Reload only when the network is down and the stop was not a user
                            // pause.
                            if(!NetworkManager.instance.isNetworkAvailable() && isClickClose==false)//非点击暂停时重新加载
                                videoController.reloadVideo()
                        }
                        isVideoPlayer = false
                        updateIBControllerView(false)
                        Logger.debug(
                            "devuser",
                            "arg1 == OTHER==isVideoPlayer:[$isVideoPlayer]==isShowBufferStatus:[$isShowBufferStatus]"
                        )
                    }
                }
            //播放/暂停控制事件
            8200 ->
                when (event.arg1) {
                    1 -> if (::videoController.isInitialized) {
                        // The first resume consumes isFirst and sets isUserPlayer, so later
                        // resumes go through the second branch. When both flags are false, a
                        // resume request does nothing.
                        if (!videoController.isVideoPlaying && isFirst) {
                            isVideoPlayer = true
                            videoController.checkAndResume()
                            isFirst = false
                            isUserPlayer = true
                        } else if (!videoController.isVideoPlaying && isUserPlayer) {
                            isVideoPlayer = true
                            videoController.checkAndResume()
                        }
                    }
                    4 -> if (::videoController.isInitialized) {
                        // This only pauses the player; isVideoPlayer and the controls are updated
                        // when the player reports its new state through 8212.
                        if (videoController.isVideoPlaying) {
                            videoController.pausePlayer()
                        }
                    }
                }

        }
    }

    /**
     * 播放状态提示
     *
     * @param tips
     */
    override fun setPlayStatueTips(tips: String) {
        // Views are not touched after destruction. Only sub type 2 shows the tip text, and every
        // other type hides it.
        if (!isDestroy) {
            if (offlineLiveInfoBean.getSubType() == 2) {
                rlOfflineChatRoomViewAudioImgTxt.visibility = View.VISIBLE
                rlOfflineChatRoomViewAudioImgTxt.text = tips
            } else {
                rlOfflineChatRoomViewAudioImgTxt.visibility = View.GONE
            }
        }
    }

    private fun sendEventBusMessage(code: Int, hLiveId: String) {
        val event: BaseEvent = ReflectEventFactory().createEvent(LoginEvent::class.java)
        event.what = code
        event.obj = hLiveId
        // arg1 carries the current live status so receivers can tell live playback from playback
        // of a recording.
        event.arg1 = offlineLiveInfoBean.getLiveStatus()
        EventBus.getDefault().post(event)
    }

}
