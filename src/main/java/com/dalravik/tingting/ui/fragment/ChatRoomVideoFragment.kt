/*
 * Plays a broadcast video inside a chat room screen and manages its overlay controls, orientation
 * layout and auto-hide timer. The views are looked up through the host activity, and playback runs
 * through a NetworkPlaybackController whose callbacks (mIMediaListener) update the play button,
 * the buffering view and the overlay. videoViewShow starts a show: after a 500 ms delay it sets
 * the data source and starts a one-second Timer. Once playback has started, six idle ticks post
 * SCREEN_ROOT_CLICK to FragmentHandler, which hides the overlay on the main thread.
 * setBroadVideoInfo must be called before videoViewShow, playPause or setPlayPath, and the
 * live-info observer stops playback when the repository reports status 3 or 4 while the page is
 * shown.
 */
package com.dalravik.tingting.ui.fragment

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadVideoInfo
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.common.utils.setOnSafeClick
import com.dalravik.tingting.repository.ChatRoomRepository
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.tt.base.utils.DisplayUtils
import com.tt.common.log.Logger
import com.tt.player.video.IjkVideoView
import com.tt.player.video.NetworkPlaybackController
import com.tt.player.video.VideoPlayerCallback

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

/**
 * Views are found with the activity's findViewById in initView rather than through the fragment's
 * own root, so the ids must be reachable from the activity's hierarchy by the time
 * onActivityCreated runs.
 */
class ChatRoomVideoFragment : Fragment() {

    /**
     * Shadows Fragment.getActivity; it is filled in onAttach and is null before that.
     */
    private var activity: Activity? = null

    private lateinit var chatRoomLiveingImg: ImageView
    private lateinit var videoChatRoomUp: ImageView


    private lateinit var videoChatroomRoot: RelativeLayout
    private lateinit var videoChatroomRLyout: RelativeLayout
    private lateinit var videoChatroomBg: RelativeLayout
    private lateinit var videoChatroomBgA: RelativeLayout
    private lateinit var videoChatroomLoadingLayout: RelativeLayout
    private lateinit var videoViewRoot: RelativeLayout

    private lateinit var videoChatroomController: ImageButton
    private lateinit var videoChatroomControllerB: ImageButton
    private lateinit var videoChatRoomlandscape: ImageButton
    private lateinit var videoChatRoomPortrait: ImageButton

    private lateinit var videoChatRoomTitle: TextView
    private lateinit var videoChatCover: TextView
    private lateinit var videoChatRoomText: TextView

    private lateinit var chatroomVideoView: IjkVideoView

    private lateinit var roomAnimUtils: RoomAnimUtils

    /**
     * True after setVideoControllerPause, which shows the pause icon, and false after
     * setVideoControllerPlay; playPause branches on it, and the player callbacks only resume or
     * show buffering while it is true.
     */
    private var btnStateOfPlay = true
    /**
     * True from videoViewShow until clickUp or onDestroy; the live-info observer stops playback
     * only while it is set.
     */
    private var pageShow = false


    /**
     * Set by onPlayStarted and cleared by videoViewShow; the timer counts idle seconds only while
     * it is true.
     */
    private var isOpen = false
    /**
     * Idle-second counter that the timer thread increments; user taps, orientation changes and
     * play start reset it to 0, and reaching 6 hides the overlay.
     */
    private var showTime = 0
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * Created in onAttach; before that, every handler?.postDelayed call is skipped without running
     * its block.
     */
    private var handler: Handler? = null

    companion object {
        /**
         * Message code that FragmentHandler treats as a request to hide the overlay views.
         */
        const val SCREEN_ROOT_CLICK = 0x8901

    }

    /**
     * Cancels the task and the timer and nulls both; when no timer exists, the null-safe calls do
     * nothing, so it can run before every startTimer.
     */
    private fun closeTimer() {
        timerTask?.cancel()
        timer?.cancel()
        timerTask = null
        timer = null
    }

    private lateinit var broadVideoInfo: BroadVideoInfo
    /**
     * Created at the end of initView and stays null until then, so earlier playPause or
     * setPlayPath calls do nothing.
     */
    private var videoController: NetworkPlaybackController? = null

    private val liveRepository: ChatRoomRepository = ChatRoomRepository()
    /**
     * A Configuration orientation, which pageViewShow compares against ORIENTATION_PORTRAIT.
     */
    var actOrientation = Configuration.ORIENTATION_PORTRAIT

    /**
     * Runs from onActivityCreated after roomAnimUtils is built; the click handlers rely on the
     * views bound here.
     */
    private fun initView() {
        activity?.run {
            videoChatRoomUp = findViewById(R.id.videoChatRoomUp)

            videoChatroomController = findViewById(R.id.videoChatroomController)
            videoChatroomControllerB = findViewById(R.id.videoChatroomControllerB)
            videoChatRoomlandscape = findViewById(R.id.videoChatRoomlandscape)
            videoChatRoomPortrait = findViewById(R.id.videoChatRoomPortrait)

            videoChatroomRoot = findViewById(R.id.videoChatroomRoot)

            videoChatroomRLyout = findViewById(R.id.videoChatroomRLyout)
            videoChatroomBg = findViewById(R.id.videoChatroomBg)

            chatroomVideoView = findViewById(R.id.chatroomVideoView)

            videoViewRoot = findViewById(R.id.videoViewRoot)
            videoChatRoomText = findViewById(R.id.videoChatRoomText)

            videoChatroomBgA = findViewById(R.id.videoChatroomBgA)
            videoChatCover = findViewById(R.id.videoChatCover)
            videoChatRoomTitle = findViewById(R.id.videoChatRoomTitle)

            videoChatroomLoadingLayout = findViewById(R.id.videoChatroomLoadingLayout)

            chatRoomLiveingImg = findViewById(R.id.chatRoomLiveingImg)

        }

        videoChatRoomUp?.setOnSafeClick {
            clickUp()
        }

        videoChatroomController?.setOnSafeClick {
            playPause()
        }

        videoChatroomControllerB?.setOnSafeClick {
            playPause()
        }

        // The landscape and portrait buttons both call the same toggle, and
        // onConfigurationChangedView shows only one of them at a time.
        videoChatRoomlandscape?.setOnSafeClick {
            vidwoLandscape()
        }

        videoChatRoomPortrait?.setOnSafeClick {
            vidwoLandscape()
        }

        videoChatroomRoot?.setOnSafeClick {
            rootViewClick()
        }


        // Sets a 16:9 height from the screen width with integer math, e.g. width 1080 gives
        // 1080*9/16 = 607.
        videoChatroomRLyout?.layoutParams?.height = DisplayUtils.getScreenWidth() * 9 / 16
        videoChatroomBg?.layoutParams?.height = DisplayUtils.getScreenWidth() * 9 / 16

        // mIMediaListener is a property initialized when the fragment is constructed, so it is
        // already set when this line runs.
        videoController = NetworkPlaybackController(context, chatroomVideoView, mIMediaListener)
    }

    /**
     * Pausing suspends playback; resuming reloads v_url at position 0 and then resumes rather than
     * continuing a suspended position.
     */
    internal fun playPause() {
        videoController?.run {
            if (this@ChatRoomVideoFragment.btnStateOfPlay) {
                setVideoControllerPlay()
                suspendPlayback()
                Logger.error("videoMediaController", "Stop")
            } else {
                setVideoControllerPause()
                setDataSource(broadVideoInfo.v_url, 0)
                checkAndResume()
                Logger.error("videoMediaController", "Play")
            }
        }
    }

    /**
     * Toggles the overlay: if videoViewRoot is hidden, pageViewShow brings back the controls for
     * the current orientation; otherwise both the overlay and the title text are hidden.
     */
    internal fun rootViewClick() {
        showTime = 0
        if (videoViewRoot?.visibility == View.GONE) {
            pageViewShow()
        } else {
            videoViewRoot?.visibility = View.GONE
            videoChatRoomText?.visibility = View.GONE
        }
    }

    /**
     * Runs only while isClickBt is false. It sets the flag and never clears it itself, so later
     * calls are ignored until the next videoViewShow schedules the reset. It suspends playback,
     * hides the video area, shows the background layer and stops the idle timer.
     */
    fun clickUp() {
        if (!isClickBt) {
            isClickBt = true
            videoController?.run {
                suspendPlayback()

            }
            pageShow = false
            videoChatroomRLyout?.visibility = View.INVISIBLE
            videoChatroomBg?.visibility = View.INVISIBLE

            videoChatCover?.visibility = View.GONE
            videoChatroomBgA?.visibility = View.VISIBLE

            (activity as? PlayerRoomActivity)?.programInfoViewGone()

            closeTimer()
        }
    }

    private var isClickBt: Boolean = false
    /**
     * Blocks clickUp for 1000 ms after videoViewShow, via a delayed reset on the handler; if
     * handler is null, the flag stays true.
     */
    private fun setClickBtnFlag() {
        isClickBt = true
        handler?.postDelayed({
            isClickBt = false
        }, 1000L)
    }


    /**
     * In portrait the up arrow is shown and the title text hidden; in landscape the reverse,
     * matching onConfigurationChangedView.
     */
    private fun pageViewShow() {
        showTime = 0
        videoViewRoot?.visibility = View.VISIBLE
        if (actOrientation == Configuration.ORIENTATION_PORTRAIT) {
            videoChatRoomUp?.visibility = View.VISIBLE
            videoChatRoomText?.visibility = View.GONE

        } else {
            videoChatRoomUp?.visibility = View.GONE
            videoChatRoomText?.visibility = View.VISIBLE
        }


    }

    /**
     * Called when playback is running, so the button offers pause; it sets btnStateOfPlay to true.
     */
    private fun setVideoControllerPause() {
        btnStateOfPlay = true
        videoChatroomController?.setImageResource(R.drawable.ic_offline_chatroom_pause)
        videoChatroomControllerB?.setImageResource(R.drawable.ic_offline_chatroom_pause_l)
    }

    /**
     * Called when playback is stopped or paused, so the button offers play; it sets btnStateOfPlay
     * to false.
     */
    private fun setVideoControllerPlay() {
        btnStateOfPlay = false
        videoChatroomController?.setImageResource(R.drawable.ic_offline_chatroom_play)
        videoChatroomControllerB?.setImageResource(R.drawable.ic_offline_chatroom_play_l)
    }

    /**
     * Records a buffering start (state 8) that has not yet been followed by state 7 or 3; state 6
     * uses it to decide whether the buffer view stays visible.
     */
    private var isShowBufferStatus = false
    private val mIMediaListener: VideoPlayerCallback? =
        object : VideoPlayerCallback {
            override fun onPlayPositionChanged(position: Long) {}
            override fun onPlayCompleted() {
            }

            // Marks the show as open so the timer starts counting, resumes only if the user has
            // not paused, and swaps the loading layout for the overlay.
            override fun onPlayStarted() {
                showTime = 0
                isOpen = true
                if (btnStateOfPlay)
                {
                    videoController?.checkAndResume()
                }
                videoChatroomLoadingLayout?.visibility = View.GONE
                videoChatRoomText?.visibility = View.GONE
                videoViewRoot?.visibility = View.VISIBLE

            }

            // Asks the repository for live info; the answer arrives through liveInfoData, and that
            // observer may stop playback. The isInitialized check keeps an error before
            // setBroadVideoInfo from throwing.
            override fun onError(code: Int) {
                if (activity is PlayerRoomActivity && this@ChatRoomVideoFragment::broadVideoInfo.isInitialized) {
                    liveRepository.fetchLiveInfoCallbacks(broadVideoInfo.h_live_id)
                    videoChatroomLoadingLayout?.visibility = View.GONE
                }
            }

            // State changes are ignored unless PlayerRoomActivity.isVideoShowing() is true.
            override fun onPlayStateChanged(state: Int) {
                Logger.error("roomVideoFragement", "state:$state")
                if (PlayerRoomActivity.isVideoShowing()) {
                    videoController?.run {
                        // player state codes: 8 buffering start, 7 buffering end, 3 playing
                        when (state) {
                            8 -> {
                                isShowBufferStatus = true
                                if (btnStateOfPlay) {
                                    setBufferViewVisible(true)
                                }
                                Logger.error("videoFragment", "STATE_BUFFER_START:")

                            }

                            7 -> {
                                isShowBufferStatus = false

                                setBufferViewVisible(false)
                                Logger.error("videoFragment", "STATE_BUFFER_END:")

                            }

                            3 -> {
                                isShowBufferStatus = false
                                setVideoControllerPause()
                                setBufferViewVisible(false)
                                Logger.error("videoFragment", "STATE_PLAYING:")
                            }

                            // State 4 switches the button to its play icon and sets btnStateOfPlay
                            // to false.
                            4 -> {
                                setVideoControllerPlay()
                            }
                            // Shows the buffer view only if the user has not paused and a
                            // buffering start is still pending, e.g. 8 then 6 keeps it shown,
                            // while 8, 7, 6 hides it.
                            6 -> {
                                if (btnStateOfPlay && isShowBufferStatus) {
                                    setBufferViewVisible(true)
                                } else {
                                    setBufferViewVisible(false)
                                }


                            }
                            else -> {
                                Logger.error("videoFragment", "state:$state")
                            }
                        }
                    }
                }

            }
        }

    /**
     * Both observers are tied to this fragment's lifecycle; error data is observed but ignored.
     */
    private fun initViewModel() {
        liveRepository.errorData.observe(this, Observer {
        })

        liveRepository.liveInfoData.observe(this, Observer {
            // Acts only while the page is shown and the status is 3 or 4; null or other statuses
            // leave playback alone.
            if (pageShow && it != null && (it.live_status == 3 || it.live_status == 4)) {
                // The shared stopped flag makes stopPlayback run once per show; videoViewShow sets
                // it back to false.
                if (!PlayerRoomActivity.isVideoStopped()) {
                    videoController?.run {
                        PlayerRoomActivity.setVideoStopped(true)
                        stopPlayback()


                        (activity as? PlayerRoomActivity)?.videoFragmentViewUP()

                    }
                }
            }
        })
    }

    /**
     * Requires broadVideoInfo and roomAnimUtils to be initialized. It resets the play state, shows
     * the cover with an animation and fills the title right away, then loads the stream after the
     * delay below.
     */
    fun videoViewShow() {
        pageShow = true
        isOpen = false
        btnStateOfPlay = true
        setClickBtnFlag()
        PlayerRoomActivity.setVideoStopped(false)

        videoChatroomRoot?.visibility = View.VISIBLE
        videoChatRoomUp?.visibility = View.VISIBLE

        videoViewRoot?.visibility = View.GONE
        videoChatCover?.visibility = View.VISIBLE
        videoChatroomBgA?.visibility = View.GONE

        context?.run {
            roomAnimUtils.playShowAnim(this, videoChatCover)
        }
        roomAnimUtils.playArrowShowAnim(videoChatRoomUp)
        videoChatRoomText?.text = broadVideoInfo.programName
        videoChatRoomTitle?.text = broadVideoInfo.programName   //节目名字

        //---延迟 影片 蓋圖
        handler?.postDelayed({
            // Runs 500 ms later on the handler; if the fragment is destroyed first, onDestroy
            // removes this callback, so no data source is set.
            videoChatroomBg?.visibility = View.VISIBLE
            videoChatroomRLyout?.visibility = View.VISIBLE
            videoChatroomLoadingLayout?.visibility = View.VISIBLE   //影片loading
            setPlayPath()
            startTimer()
        }, 500L)


    }

    /**
     * Only starts the hide animations; visibility changes are left to RoomAnimUtils.
     */
    fun videoViewGone() {  //隐藏 影片層
        context?.run {
            roomAnimUtils.playHideAnim(this, videoChatroomBgA)
        }
        roomAnimUtils.playArrowAnim(videoChatRoomUp, false)
    }

    fun setVideoLayout() {
        videoChatroomRoot?.visibility =
                View.GONE

        videoChatroomBgA?.visibility =
                View.GONE
    }

    /**
     * Sets the data source at position 0 and marks the button state as playing; actual start is
     * reported through onPlayStarted.
     */
    fun setPlayPath() {
        btnStateOfPlay = true
        videoController?.run {
            setDataSource(broadVideoInfo.v_url, 0)
        }
    }

    /**
     * Any requested orientation other than portrait, including unspecified, switches to portrait;
     * only portrait switches to landscape.
     */
    fun vidwoLandscape() {  //全屏

        if (activity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    fun setBroadVideoInfo(broVideoInfo: BroadVideoInfo) {
        this.broadVideoInfo = broVideoInfo
    }

    /**
     * roomAnimUtils must exist before videoViewShow runs, and initViewModel registers observers
     * that need the lifecycle this callback provides.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        context?.run {
            roomAnimUtils = RoomAnimUtils(this)
        }
        initView()
        initViewModel()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        activity = getActivity()
        // Handler() binds to the calling thread's looper, here the main thread, so timer messages
        // are handled on the UI thread.
        handler = FragmentHandler(this)
    }

    /**
     * Stores the orientation for pageViewShow and resets the idle count. Portrait sizes the video
     * as screen width by width*9/16. Landscape uses screen height by height*16/9, e.g. 1080 high
     * gives 1920 wide, and swaps in the landscape title, toggle and play button.
     */
    fun onConfigurationChangedView(orientation: Int) {
        actOrientation = orientation
        showTime = 0
        // Any exception from the layout changes is printed and the rest of the update is skipped.
        try {
            videoChatCover?.visibility = View.GONE
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                videoChatroomRLyout?.layoutParams?.height = DisplayUtils.getScreenWidth() * 9 / 16
                videoChatroomBg?.layoutParams?.height = DisplayUtils.getScreenWidth() * 9 / 16
                videoChatroomRLyout?.layoutParams?.width = DisplayUtils.getScreenWidth()
                videoChatroomBg?.layoutParams?.width = DisplayUtils.getScreenWidth()

                chatRoomLiveingImg?.visibility = View.INVISIBLE
                videoChatRoomTitle?.visibility = View.INVISIBLE

                videoChatRoomUp?.visibility = View.VISIBLE
                videoChatRoomText?.visibility = View.GONE

                videoChatRoomlandscape?.visibility = View.VISIBLE
                videoChatRoomPortrait?.visibility = View.GONE

                videoChatroomController?.visibility = View.VISIBLE
                videoChatroomControllerB?.visibility = View.GONE

            } else {
                videoChatroomRLyout?.layoutParams?.width = DisplayUtils.getScreenHeight() * 16 / 9
                videoChatroomBg?.layoutParams?.width = DisplayUtils.getScreenHeight() * 16 / 9
                videoChatroomRLyout?.layoutParams?.height = DisplayUtils.getScreenHeight()
                videoChatroomBg?.layoutParams?.height = DisplayUtils.getScreenHeight()

                chatRoomLiveingImg?.visibility = View.GONE
                videoChatRoomTitle?.visibility = View.GONE

                videoChatRoomUp?.visibility = View.GONE
                videoChatRoomText?.visibility = View.VISIBLE

                videoChatRoomlandscape?.visibility = View.GONE
                videoChatRoomPortrait?.visibility = View.VISIBLE

                videoChatroomController?.visibility = View.GONE
                videoChatroomControllerB?.visibility = View.VISIBLE

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_video_chatroom, container, false)

        return root
    }

    /**
     * The timer and pending handler work are stopped before the controller is released, so no
     * delayed setPlayPath or hide message reaches a released player.
     */
    override fun onDestroy() {
        pageShow = false
        closeTimer()
        handler?.removeCallbacksAndMessages(null)
        videoController?.release()
        super.onDestroy()
    }

    /**
     * Replaces any running timer. The task first runs after 1 s and then every 1 s on the Timer
     * thread, so showTime is changed off the UI thread. After play starts with no taps, the sixth
     * tick brings showTime to 6, resets it to 0 and posts SCREEN_ROOT_CLICK.
     */
    private fun startTimer() {
        closeTimer()
        timer = Timer()
        val task = object : TimerTask() {
            override fun run() {
                if (isOpen) {
                    showTime++
                    if (showTime >= 6) {

                        showTime = 0
                        handler?.run {
                            sendEmptyMessage(SCREEN_ROOT_CLICK)
                        }
                    }
                }

                // On every tick, whether or not play has started, it hops to the UI thread and
                // hides the landscape navigation bar if it is showing.
                activity?.run {
                    runOnUiThread {
                        val activity = activity as PlayerRoomActivity
                        if (activity.isNavigationBarLandscapeShow()) {
                            activity.hintLandscapeNavigationBar()
                        }
                    }
                }

                Logger.error("timerShow", "showTime:$showTime")
            }
        }
        timerTask = task
        timer?.schedule(task, 1000L, 1000L)
    }

    /**
     * Holds the fragment through a WeakReference, so a pending message does not keep a destroyed
     * fragment reachable; messages arriving after it is collected are dropped.
     */
    private class FragmentHandler(activity: ChatRoomVideoFragment) : Handler() {
        private val fragmentRef: WeakReference<ChatRoomVideoFragment>
        override fun handleMessage(msg: Message?) {
            if (fragmentRef.get() == null) return
            val fragment = fragmentRef.get()
            fragment?.run {
                when (msg?.what) {
                    // Hides the overlay and the landscape title only if they are currently
                    // visible; showTime has already been reset by the timer task.
                    SCREEN_ROOT_CLICK -> {

                        if (videoViewRoot?.visibility == View.VISIBLE) {
                            videoViewRoot?.visibility = View.GONE
                        }
                        if (videoChatRoomText?.visibility == View.VISIBLE) {
                            videoChatRoomText?.visibility = View.GONE
                        }

                    }
                }
            }
        }

        init {
            fragmentRef = WeakReference(activity)
        }
    }

}
