/*
 * Shows the user's audio clips in a ListView, with a bottom player bar (play/pause button, seek
 * bar, remaining-time label) that drives one shared MediaPlayerImpl. AudioClipsViewModel loads the
 * list, and its observer refills myClipsBeans and finds the playing clip again by id. List taps go
 * through onClipSelected, the bottom button through its click listener, and player callbacks
 * through playbackListener; all of them read and write mPosition, mDuration and each bean's play
 * type. The bottom icon shows play type 1 as playing, 0 as stopped and 2 as loading. On a
 * non-Wi-Fi network, playback needs isAlwaysAllow or isThisAllows, and otherwise a three-button
 * permission dialog appears first. EventBus events open the more-actions dialog, share, edit or
 * delete a clip, and pause or resume playback.
 */
package com.dalravik.tingting.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.MyClipsBean
import com.dalravik.tingting.ui.adapter.MyClipsAdapter
import com.dalravik.tingting.ui.view.NotNetViewHelper
import com.dalravik.tingting.ui.view.dialog.MyClipsMoreDialog
import com.dalravik.tingting.viewmodel.AudioClipsViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.share.ShareUtils
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.eventbus.BaseEvent
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.player.audio.AudioFocusManager
import com.tt.player.audio.mediaplayer.MediaPlayerImpl
import com.tt.player.audio.mediaplayer.PlaybackInfoListener
import com.umeng.socialize.UMShareAPI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/***
 *  我的片段 页面
 */
class MyClipsActivity : BaseOtherActivity() {

    /**
     * The one player for every clip. It is released and reloaded when another clip is picked, and
     * it is created in handleCreate before any listener or observer can use it.
     */
    private lateinit var mPlayerAdapter: MediaPlayerImpl
    /**
     * Length of the loaded clip, set in setPlaybackDuration. It is divided by 1000 before
     * formatting, so it is in milliseconds. It serves as the seek bar's max and as the base for
     * the remaining time.
     */
    private var mDuration: Int = 0
    private lateinit var headLayout: RelativeLayout
    private lateinit var tvHeadTitle: TextView
    private lateinit var tvNotDataText: TextView
    private lateinit var tvHeadLvTitle: TextView
    private lateinit var lvMyClips: ListView
    private lateinit var ibBottomPlayOrPause: ImageButton
    private lateinit var sbBottomProgress: SeekBar
    private lateinit var tvMyClipsBottomTime: TextView
    /**
     * Spins the bottom button while a clip loads. The adapter gets its own separate instance from
     * getRotateAnimtion.
     */
    private var rotateAnimation: RotateAnimation = getRotateAnimtion()
    /**
     * True while the user drags the seek bar, so that onPositionChanged does not move the thumb
     * under their finger.
     */
    private var isSeekBarTouch: Boolean = false
    private lateinit var mShareUtils: ShareUtils
    private lateinit var leftTitle: String
    /**
     * Per-session allowance for playing on a non-Wi-Fi network, read from RuntimeState.isLoggedIn.
     * The dialog's second button sets both of them to true.
     */
    private var isThisAllows: Boolean = RuntimeState.instance.isLoggedIn
    private lateinit var adapter: MyClipsAdapter
    private lateinit var includeHeadClipsNotData: View
    private lateinit var flMyClipsLayout: FrameLayout
    private lateinit var rlSeekbarLayout: RelativeLayout

    /**
     * 切换无网络提示
     */
    private var netView: View? = null
    /**
     * Log tag for the focus and player debug messages.
     */
    private var TAG: String = Logger.makeLogTag(MyClipsActivity::class.java)
    /**
     * The first call creates the no-network view full size inside flMyClipsLayout and hands it the
     * handler for retries. Later calls only show it again and stop its spinner after 1000 ms.
     */
    private fun adddNoNetView() {
        if (netView == null) {
            netView = NotNetViewHelper.createView(this, handler)
            flMyClipsLayout.addView(netView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            netView!!.visibility = View.VISIBLE
            flMyClipsLayout.postDelayed({ NotNetViewHelper.stopRotateAnimation() }, 1000)
        }
    }

    /**
     * Handles only message code 139777, and only once the no-network view exists. It starts the
     * view's spinner and reloads the list; the observers in initViewModel hide the view again when
     * the request ends.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg != null && msg.what == 139777) {
                if (netView != null) {
                    NotNetViewHelper.setImageView(netView!!.findViewById(R.id.not_net_imageView))
                    NotNetViewHelper.startRotateAnimation(this@MyClipsActivity)
                    //重新请求网络
                    audioClipsViewModel.loadMyClips()
                }
            }
        }
    }
    /**
     * Backing list shared with the adapter. Its contents are replaced in place on each reload, so
     * mPosition can point at a different clip afterwards unless getMusicPosition corrects it.
     */
    private var myClipsBeans: MutableList<MyClipsBean> = mutableListOf()
    /**
     * Persisted "always allow non-Wi-Fi playback" flag, read once when the activity is built. The
     * dialog's first button sets it and writes it back under the same key.
     */
    private var isAlwaysAllow: Boolean = PreferenceStore.instance.getBoolean("net_audio_and_download")
    private lateinit var audioClipsViewModel: AudioClipsViewModel
    /**
     * Id of the clip that was playing when a reload or delete started. It is cleared once
     * getMusicPosition finds the clip, or by musicRelease.
     */
    private var mCurMusicId: String = ""
    /**
     * Index of the current clip in myClipsBeans, or -1 when no clip is loaded. Every handler
     * checks it before indexing the list.
     */
    private var mPosition: Int = -1
    /**
     * Set only when event 4146 pauses playback while the focus flag is false. Event 4145 resumes
     * playback only if this flag is set, so it never restarts a clip the user paused.
     */
    private var isInterrupt: Boolean = false


    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_my_clips, null)
    }

    /**
     * A full turn around the view's centre every 500 ms, repeated forever at constant speed.
     */
    private fun getRotateAnimtion(): RotateAnimation {
        val rotateAnimation = RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)//以图片自己为中心进行旋转动画
        rotateAnimation.duration = 500//设置动画的时长
        rotateAnimation.repeatCount = Animation.INFINITE//设置成一直旋转
        rotateAnimation.interpolator = LinearInterpolator()//动画匀速效果
        return rotateAnimation
    }

    /**
     * Setup order matters: views are found before the adapter uses them, and the player is created
     * before initViewModel, whose observer calls getMusicPosition and musicRelease on
     * mPlayerAdapter.
     */
    override fun handleCreate() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Title for the second left view, taken from the launching intent. It falls back to an
        // empty string when the extra is absent.
        leftTitle = intent.getStringExtra("TTFM:My_subscribe_code") ?: ""

        setCenterViewContent(R.string.my_audio_clips_title)
        // The centre title starts fully transparent; the scroll listener below fades it in as the
        // header scrolls away.
        setCenterViewAlpha(0F)

        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(leftTitle)

        headLayout = LayoutInflater.from(this).inflate(R.layout.head_hot_broadcast_lv_layout, null) as RelativeLayout
        tvHeadTitle = headLayout.findViewById(R.id.tv_head_lv_title)
        tvHeadTitle.text = getString(R.string.my_audio_clips_title)
        tvNotDataText = findViewById(R.id.tv_not_data_text)
        tvHeadLvTitle = findViewById(R.id.tv_head_lv_title)
        lvMyClips = findViewById(R.id.lv_my_clips)
        ibBottomPlayOrPause = findViewById(R.id.ib_bottom_play_or_pause)
        sbBottomProgress = findViewById(R.id.sb_bottom_progress)
        tvMyClipsBottomTime = findViewById(R.id.tv_my_clips_bottom_time)
        includeHeadClipsNotData = findViewById(R.id.include_head_clips_not_data)
        rlSeekbarLayout = findViewById(R.id.rl_seekbar_layout)
        flMyClipsLayout = findViewById(R.id.fl_my_clips_layout)

        tvNotDataText.text = getString(R.string.my_audio_clips_no_data)
        tvHeadLvTitle.text = getString(R.string.my_audio_clips_title)
        // The header is added before the adapter is set, which older ListView versions require.
        lvMyClips.addHeaderView(headLayout)

        // Passing onMusicControllerListener routes every list tap into onClipSelected.
        adapter = MyClipsAdapter(this, R.layout.item_my_clips_layout, onMusicControllerListener, getRotateAnimtion())
        lvMyClips.adapter = adapter
        //初始化 播放控制器
        initializePlaybackController()
        //ViewModel
        initViewModel()
        // Fades in the centre title as the list header scrolls out of view.
        lvMyClips.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                var firstVisiblePosition = view?.firstVisiblePosition ?: 0
                if (firstVisiblePosition > 0) {
                    firstVisiblePosition -= 1
                }
                // Approximate scroll offset. The first visible position is reduced by one to
                // account for the header. For example, with a 200 px header whose top is at -50
                // and position 0, topY is 50, so the alpha is 50/200 = 0.25. At 200 or more, the
                // title is fully opaque.
                val topY = -headLayout.top + firstVisiblePosition * headLayout.height
                when {
                    topY >= headLayout.height -> {
                        setCenterViewAlpha(1.0f)
                        setCenterViewContent(R.string.my_audio_clips_title)
                    }
                    topY < headLayout.height -> {
                        val alphaSearchView = topY * 1.0f / headLayout.height
                        setCenterViewContent(R.string.my_audio_clips_title)
                        setCenterViewAlpha(alphaSearchView)
                    }
                    firstVisibleItem == 0 -> setCenterViewContent("")
                }
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }

        })
        mShareUtils = ShareUtils(this)
        // Dismissed by whichever observer in initViewModel fires first after the load started in
        // onResume.
        showProgressDlg()
        // Toggles the current clip. It does nothing when no clip is loaded or the clip is still
        // loading (type 2). On Wi-Fi, or with either allowance, it pauses or plays. Without an
        // allowance it may still pause, but starting playback first shows the permission dialog.
        ibBottomPlayOrPause.setOnClickListener {
            if (mPosition != -1) {
                val myClipsBean = myClipsBeans[mPosition]
                if (myClipsBean.getmPlayType() == 2) {
                    return@setOnClickListener
                }
                val networkType = NetworkManager2.getNetworkType()
                if (isAlwaysAllow || networkType == "NETWORK_TYPE_WIFI") {
                    //如果是正在播放则暂停
                    if (mPlayerAdapter.isPlaying) {
                        myClipsBean.setmPlayType(0)
                        mPlayerAdapter.pause()
                    } else {
                        myClipsBean.setmPlayType(1)
                        mPlayerAdapter.play()
                    }
                    // Resets every other bean to 0 and refreshes the list; the bottom icon follows
                    // the current bean's new type.
                    updateAdapterData()
                    updateBottomMusicControllerView(myClipsBean.getmPlayType())
                } else {
                    if (isThisAllows) {
                        if (mPlayerAdapter.isPlaying) {
                            myClipsBean.setmPlayType(0)
                            mPlayerAdapter.pause()
                        } else {
                            myClipsBean.setmPlayType(1)
                            mPlayerAdapter.play()
                        }
                        updateAdapterData()
                        updateBottomMusicControllerView(myClipsBean.getmPlayType())
                    } else {
                        if (mPlayerAdapter!!.isPlaying) {
                            myClipsBean.setmPlayType(0)
                            mPlayerAdapter.pause()
                            updateAdapterData()
                            updateBottomMusicControllerView(myClipsBean.getmPlayType())
                        } else {
                            //弹出对话框
                            val failMessage = getString(R.string.live_net_play)
                            // The first button persists "always allow" and the second sets the
                            // session allowance; both then click the button again, so the toggle
                            // now runs through an allowed branch. The third button does nothing.
                            CommonDialogHelper.createThreeButtonDialog(this, failMessage, DialogInterface.OnClickListener { _, _ ->
                                isAlwaysAllow = true
                                PreferenceStore.instance.putBoolean("net_audio_and_download", true)
                                ibBottomPlayOrPause!!.callOnClick()
                            },
                                    DialogInterface.OnClickListener { _, _ ->
                                        RuntimeState.instance.isLoggedIn = true
                                        isThisAllows = RuntimeState.instance.isLoggedIn
                                        ibBottomPlayOrPause!!.callOnClick()
                                    },
                                    DialogInterface.OnClickListener { _, _ -> })
                        }
                    }
                }
            }
        }
        // Keeps the remaining-time label in step with the thumb. For example, with mDuration 95000
        // and progress 30000, it shows formatTime(65). With no clip, or at or past the end, it
        // shows 00:00.
        sbBottomProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (mPosition == -1) {
                    // With no clip loaded, the bar is pinned to 0.
                    seekBar?.progress = 0
                    tvMyClipsBottomTime.text = "00:00"
                } else {
                    seekBar?.progress = progress
                    if (progress >= mDuration) {
                        tvMyClipsBottomTime.text = "00:00"
                    } else {
                        tvMyClipsBottomTime.text = TimeUtils.formatTime((mDuration - progress) / 1000)
                    }
                }

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeekBarTouch = true
            }

            // Applies a drag once the user releases the thumb. While loading (type 2) the seek is
            // skipped. A playing clip is paused, moved and played again; a paused clip is only
            // moved. isSeekBarTouch is cleared on every path so position updates resume.
            @SensorsDataInstrumented
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (mPosition != -1) {
                    val myClipsBean = myClipsBeans[mPosition]
                    if (myClipsBean.getmPlayType() == 2) {
                        return
                    }
                    if (seekBar != null) {
                        if (!mPlayerAdapter!!.isPlaying) {
                            mPlayerAdapter.seekTo(seekBar.progress)
                        } else {
                            //先暂停
                            mPlayerAdapter.pause()
                            //跳转到指定进度
                            mPlayerAdapter.seekTo(seekBar.progress)
                            //播放
                            mPlayerAdapter.play()
                        }
                    }
                }
                //设置值
                isSeekBarTouch = false
            }
        })
        // Returning true consumes the touch, so the bar cannot be dragged when no clip is loaded
        // or the clip is still loading.
        sbBottomProgress.setOnTouchListener { _, _ ->
            if (mPosition == -1 || myClipsBeans[mPosition].getmPlayType() == 2) {
                return@setOnTouchListener true
            } else {
                return@setOnTouchListener false

            }
        }

    }

    /**
     * 更新底部 播放控制器的按键状态
     */
    private fun updateBottomMusicControllerView(playType: Int) {
        // Maps a play type to the bottom icon. Types 0 and 1 clear any loading spin, type 2 starts
        // it, and other values leave the button unchanged.
        when (playType) {
            1 -> {
                ibBottomPlayOrPause.clearAnimation()
                ibBottomPlayOrPause.setImageResource(R.mipmap.my_clips_bottom_pause)
            }
            0 -> {
                ibBottomPlayOrPause.clearAnimation()
                ibBottomPlayOrPause.setImageResource(R.mipmap.my_clips_bottom_play)
            }
            2 -> {
                ibBottomPlayOrPause.setImageResource(R.mipmap.my_clips_bottom_loading)
                ibBottomPlayOrPause.startAnimation(rotateAnimation)
            }

        }
    }


    override fun onCustomClick(v: View?) {

    }

    /**
     * 初始化 播放 控制器
     */
    private fun initializePlaybackController() {

        // Player callbacks go to playbackListener. setPlaybackDuration there is what actually
        // starts playback after each load.
        mPlayerAdapter = MediaPlayerImpl(this)
        mPlayerAdapter.setUpdateInterval(1000)
        mPlayerAdapter.setListener(playbackListener)
    }


    /**
     * Handles a tap on a list item. With permission there are three cases: no current clip loads
     * the tapped one, the current clip is toggled, and a different clip replaces the current one.
     * A load only marks the clip as loading (type 2); playback starts later in
     * setPlaybackDuration.
     */
    private val onMusicControllerListener = object : MyClipsAdapter.OnClipSelectListener {
        override fun onClipSelected(position: Int) {

            val myClipsBean = myClipsBeans[position]
            if (isAlwaysAllow || NetworkManager2.getNetworkType() == "NETWORK_TYPE_WIFI") {
                if (mPosition == -1) {
                    mPosition = position
                    myClipsBean.setmPlayType(2)
                    //重置进度
                    sbBottomProgress.progress = 0
                    // Max 0 keeps the bar empty until setPlaybackDuration sets the real length.
                    sbBottomProgress.max = 0
                    //显示当前播放的节目剩余时长  自然是0
                    tvMyClipsBottomTime.text = "00:00"
                    // Releasing first stops the previous clip before the new URL is loaded into
                    // the same player.
                    mPlayerAdapter.release()
                    mPlayerAdapter.load(Uri.parse(myClipsBean.file_url), 0)
                } else {
                    if (mPosition == position) {
                        if (mPlayerAdapter.isPlaying) {
                            myClipsBean.setmPlayType(0)
                            mPlayerAdapter.pause()
                        } else {
                            myClipsBean.setmPlayType(1)
                            mPlayerAdapter.play()
                        }
                    } else {
                        myClipsBean.setmPlayType(2)
                        //重置进度
                        sbBottomProgress.progress = 0
                        sbBottomProgress.max = 0
                        //显示当前播放的节目剩余时长  自然是0
                        tvMyClipsBottomTime.text = "00:00"
                        mPlayerAdapter.release()
                        mPlayerAdapter.load(Uri.parse(myClipsBean.file_url), 0)

                    }
                    mPosition = position
                }
                updateBottomMusicControllerView(myClipsBean.getmPlayType())
                updateAdapterData()

            } else {
                // Same three cases as the branch above, reached through the session allowance
                // instead.
                if (isThisAllows) {
                    //第一次操作
                    if (mPosition == -1) {
                        mPosition = position
                        myClipsBean.setmPlayType(2)
                        //重置进度
                        sbBottomProgress.progress = 0
                        sbBottomProgress.max = 0
                        //显示当前播放的节目剩余时长  自然是0
                        tvMyClipsBottomTime.text = "00:00"
                        mPlayerAdapter.release()
                        mPlayerAdapter.load(Uri.parse(myClipsBean.file_url), 0)
                    } else {
                        //再次操作如为同一个item则是播放暂停操作
                        if (mPosition == position) {
                            if (mPlayerAdapter!!.isPlaying) {
                                myClipsBean.setmPlayType(0)
                                mPlayerAdapter.pause()
                            } else {
                                myClipsBean.setmPlayType(1)
                                mPlayerAdapter.play()
                            }
                        } else {
                            myClipsBean.setmPlayType(2)
                            //重置进度
                            sbBottomProgress.progress = 0
                            sbBottomProgress.max = 0
                            //显示当前播放的节目剩余时长  自然是0
                            tvMyClipsBottomTime.text = "00:00"
                            mPlayerAdapter.release()
                            mPlayerAdapter.load(Uri.parse(myClipsBean.file_url), 0)
                        }
                        mPosition = position
                    }
                    updateBottomMusicControllerView(myClipsBean.getmPlayType())
                    updateAdapterData()
                } else {
                    //未允许使用移动网络播放

                    if (mPosition == position) {
                        if (mPlayerAdapter.isPlaying) {
                            myClipsBean.setmPlayType(0)
                            mPlayerAdapter.pause()
                            updateAdapterData()
                            updateBottomMusicControllerView(myClipsBean.getmPlayType())
                        } else {
                            //弹出对话框
                            val failMessage = getString(R.string.live_net_play)
                            CommonDialogHelper.createThreeButtonDialog(this@MyClipsActivity, failMessage, DialogInterface.OnClickListener { _, _ ->
                                isAlwaysAllow = true
                                PreferenceStore.instance.putBoolean("net_audio_and_download", true)
                                onClipSelected(position)
                            },
                                    DialogInterface.OnClickListener { _, _ ->
                                        RuntimeState.instance.isLoggedIn = true
                                        isThisAllows = RuntimeState.instance.isLoggedIn
                                        onClipSelected(position)
                                    },
                                    DialogInterface.OnClickListener { _, _ -> })

                        }

                    } else {
                        // Tapping another clip without permission pauses whatever is playing
                        // before the dialog appears; mPosition still points at the paused clip.
                        if (mPlayerAdapter.isPlaying) {
                            myClipsBeans[mPosition].setmPlayType(0)
                            mPlayerAdapter.pause()
                            updateAdapterData()
                            updateBottomMusicControllerView(myClipsBean.getmPlayType())
                        }
                        //弹出对话框
                        val failMessage = getString(R.string.live_net_play)
                        CommonDialogHelper.createThreeButtonDialog(this@MyClipsActivity, failMessage, DialogInterface.OnClickListener { _, _ ->
                            isAlwaysAllow = true
                            PreferenceStore.instance.putBoolean("net_audio_and_download", true)
                            onClipSelected(position)
                        },
                                DialogInterface.OnClickListener { _, _ ->
                                    RuntimeState.instance.isLoggedIn = true
                                    isThisAllows = RuntimeState.instance.isLoggedIn
                                    onClipSelected(position)
                                },
                                DialogInterface.OnClickListener { _, _ -> })

                    }

                }
            }
            // When the tap did not make the tapped clip current (for example, clip 0 playing and
            // clip 3 tapped without permission, so mPosition stays 0), the bar and label are
            // cleared.
            if (mPosition != position) {
                sbBottomProgress.max = 0
                sbBottomProgress.progress = 0
                tvMyClipsBottomTime.text = "00:00"
            }
        }
    }

    /**
     * 处理 EventBus 事件
     */
    @Subscribe
    fun onEventMainThread(event: BaseEvent) {
        // Dispatches on event.what. Events 4121 use arg1 to pick an action, with the clip id in
        // event.obj and extra fields in event.data.
        when (event.what) {
            // event.data is passed straight to MyClipsMoreDialog.
            4128 -> {
                //显示更多功能对话框
                val clipsMoreDialog = MyClipsMoreDialog(this, event.data)
                clipsMoreDialog.show()

            }
            // arg1 values 1, 2 and 3 share, edit and delete the clip whose id is in event.obj;
            // other values are ignored.
            4121 -> {
                when (event.arg1) {
                    1 -> {
                        //点击的是分享的事件
                        mShareUtils.shareUser(ShareTypeEnum.AUDIO_CUT, event.obj.toString())
                    }
                    2 -> {
                        // Playback is released and the bar reset before the edit screen opens. It
                        // receives the clip id plus the cover and title read from event.data.
                        mPlayerAdapter.release()
                        mPosition = -1

                        updateBottomMusicControllerView(0)
                        sbBottomProgress.progress = 0
                        sbBottomProgress.max = 0
                        //显示当前播放的节目剩余时长  自然是0
                        tvMyClipsBottomTime.text = "00:00"
                        startActivity(Intent(this, MyClipsEditActivity::class.java)
                                .putExtra("TTFM:Audio_Clips_Audio_Id", event.obj.toString())
                                .putExtra("TTFM:Audio_Clips_Cover", event.data.getString("audio_cover"))
                                .putExtra("TTFM:Audio_Clips_Title", event.data.getString("audio_title")))
                    }
                    3 -> {
                        //点击的是删除的事件
                        CommonDialogHelper.createNoTitleDialog(this, getString(R.string.my_audio_clips_delete_item), DialogInterface.OnClickListener { _, _ ->
                            if (mPlayerAdapter?.isPlaying == true && mPosition != -1) {
                                val myClipsBean = myClipsBeans[mPosition]
                                mCurMusicId = myClipsBean.h_audio_id
                            }
                            showProgressDlg()
                            audioClipsViewModel.deleteClip(event.obj.toString())
                        },
                                DialogInterface.OnClickListener { _, _ -> })
                    }
                }
            }

            // Only acts while playing. The bottom button's click then pauses on every branch,
            // unless the clip is loading.
            4129 -> {
                if (mPlayerAdapter?.isPlaying == true) {
                    //点击底部播放按钮
                    ibBottomPlayOrPause.callOnClick()
                }
            }

            // Same behaviour as event 4129.
            4131 -> {
                if (mPlayerAdapter?.isPlaying == true) {
                    //点击底部播放按钮
                    ibBottomPlayOrPause.callOnClick()
                }
            }

            4145 -> {
                Logger.error(TAG, "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014")
                Logger.error(TAG, "INTERRUPT:" + isInterrupt)
                Logger.error(TAG, "AudioFocusManager.instance.mPlaybackUsingFocus:" + AudioFocusManager.instance.mPlaybackUsingFocus)
                Logger.error(TAG, "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014")

                // Resumes only playback that event 4146 paused, and clears the flag first so the
                // resume happens once.
                if (!mPlayerAdapter.isPlaying && isInterrupt) {
                    isInterrupt = false
                    //点击底部播放按钮
                    ibBottomPlayOrPause.callOnClick()
                }
            }

            4146 -> {
                Logger.error(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++")
                Logger.error(TAG, "INTERRUPT:" + isInterrupt)
                Logger.error(TAG, "AudioFocusManager.instance.mPlaybackUsingFocus:" + AudioFocusManager.instance.mPlaybackUsingFocus)
                Logger.error(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++")
                // With the focus flag set, a playing clip is paused without setting isInterrupt,
                // so event 4145 will not resume it. Otherwise the first pause sets isInterrupt,
                // and repeats are ignored.
                if (AudioFocusManager.instance.mPlaybackUsingFocus) {
                    if (mPlayerAdapter.isPlaying)
                    //点击底部播放按钮
                        ibBottomPlayOrPause.callOnClick()
                } else {
                    if (mPlayerAdapter.isPlaying) {
                        if (!isInterrupt) {
                            isInterrupt = true
                            //点击底部播放按钮
                            ibBottomPlayOrPause.callOnClick()
                        }
                    }
                }

            }
        }
    }

    /**
     * onError 的处理
     * onComplete 的处理
     * onPrepared 的处理
     */
    private val playbackListener = object : PlaybackInfoListener() {

        override fun onDebugLog(msg: String?) {
            Logger.error(TAG, "*************$msg")
        }

        // Views and the list are updated through runOnUiThread. The bean is reset and mPosition
        // becomes -1, but unlike onLoadFailed the player is not released here.
        override fun onMediaError(mp: MediaPlayer?, what: Int, extra: Int) {

            runOnUiThread {
                if (mPosition != -1) {
                    val myClipsBean = myClipsBeans[mPosition]
                    myClipsBean.setmPlayType(0)
                    updateAdapterData()

                    /**
                     *  播放失败
                     */
                    ToastUtils.showMessageWithNetCheck(this@MyClipsActivity, getString(R.string.player_play_fail_text))
                    updateBottomMusicControllerView(myClipsBean.getmPlayType())
                    mPosition = -1
                }
            }

        }

        // The UI reset matches onMediaError: the bean goes back to 0, a toast is shown, and
        // mPosition becomes -1.
        override fun onLoadFailed() {
            runOnUiThread {
                if (mPosition != -1) {

                    // The player is released on a failed load, so the next selection starts from a
                    // fresh load.
                    mPlayerAdapter.release()
                    val myClipsBean = myClipsBeans[mPosition]
                    myClipsBean.setmPlayType(0)
                    updateAdapterData()

                    /**
                     *  播放失败
                     */
                    ToastUtils.showMessageWithNetCheck(this@MyClipsActivity, getString(R.string.player_play_fail_text))
                    updateBottomMusicControllerView(myClipsBean.getmPlayType())
                    mPosition = -1
                }
            }

        }

        override fun onMediaInfo(mp: MediaPlayer?, i: Int, i1: Int) {}

        // mPosition is kept after completion, so the bottom button and a tap on the same clip
        // still act on this clip's player.
        override fun onPlaybackCompleted() {

            runOnUiThread {
                if (mPosition != -1) {
                    val myClipsBean = myClipsBeans[mPosition]
                    myClipsBean.setmPlayType(0)

                    updateAdapterData()
                    updateBottomMusicControllerView(myClipsBean.getmPlayType())
                }
            }
        }

        // Skipped while the user drags. For example, with mDuration 95000 and position 30000, the
        // label shows formatTime(65) and the bar shows 30000. At or past the duration, both return
        // to zero.
        override fun onPositionChanged(position: Int) {
            runOnUiThread {
                if (!isSeekBarTouch) {
                    if (position >= mDuration) {
                        tvMyClipsBottomTime.text = "00:00"
                        sbBottomProgress.progress = 0
                    } else {
                        tvMyClipsBottomTime.text = TimeUtils.formatTime((mDuration - position) / 1000)
                        sbBottomProgress.progress = position
                    }
                }
            }
        }

        // Audio focus follows the player state by name: PLAYING requests focus, while PAUSED and
        // RESET abandon it. Other states leave focus unchanged.
        override fun onStateChanged(state: Int) {
            val stateToString = PlaybackInfoListener.stateToString(state)

            if ("PLAYING" == stateToString) {
                AudioFocusManager.instance.requestFocus()
            } else if ("PAUSED" == stateToString || "RESET" == stateToString) {
                Logger.error(TAG, "AudioFocusManager.instance.mPlaybackUsingFocus:" + AudioFocusManager.instance.mPlaybackUsingFocus)
                AudioFocusManager.instance.abandonFocus()

            }

        }

        // Called once a load is ready. The clip is marked playing, the bar max is set to the
        // duration, and playback starts from 0. For example, a duration of 125000 sets max 125000
        // and the label to formatTime(125).
        override fun setPlaybackDuration(duration: Int) {
            runOnUiThread {
                val myClipsBean = myClipsBeans[mPosition]
                myClipsBean.setmPlayType(1)
                //设置进度条和时间
                mDuration = duration
                sbBottomProgress.progress = 0
                sbBottomProgress.max = mDuration
                tvMyClipsBottomTime.text = TimeUtils.formatTime(duration / 1000)
                //更新底部播放控制器
                updateBottomMusicControllerView(myClipsBean.getmPlayType())
                mPlayerAdapter.seekTo(0)
                mPlayerAdapter.play()
                updateAdapterData()
            }
        }


    }

    /**
     * isMuted becomes true whenever a result returns without data. The result is also forwarded to
     * the share SDK so its callbacks run.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        RuntimeState.instance.isMuted = data == null
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back is routed through the base class's left-view handler instead of the default finish.
     */
    override fun onBackPressed() {
        onLeftView2Click()
    }

    /**
     * Unregisters from EventBus, stops the player and gives up audio focus.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        mPlayerAdapter?.release()
        AudioFocusManager.instance.abandonFocus()

    }

    /**
     * The list is reloaded on every resume, including the first one after handleCreate.
     */
    override fun onResume() {
        super.onResume()
        // The playing clip's id is remembered before loadMyClips, because the list index may change
        // when the data is replaced. getMusicPosition uses the id to find the new index.
        if (mPlayerAdapter.isPlaying && mPosition != -1) {
            val myClipsBean = myClipsBeans[mPosition]
            mCurMusicId = myClipsBean.h_audio_id
        }
        audioClipsViewModel.loadMyClips()
    }

    /**
     * ****************************************************MVVM****************start**************************************************************
     */

    private fun initViewModel() {
        // Two observers are attached: one for the clip list and one for request errors. Each of
        // them dismisses the progress dialog.
        audioClipsViewModel = obtainViewModel(AudioClipsViewModel::class.java)

        // A list result always hides the no-network view. A non-empty list shows the list and
        // player bar; an empty or null list shows the empty state and stops playback.
        audioClipsViewModel.getMyClips().observe(this, android.arch.lifecycle.Observer {

            if (netView != null) {
                netView!!.visibility = View.GONE
                NotNetViewHelper.stopRotateAnimation()
            }

            if (it != null && it.isNotEmpty()) {
                lvMyClips.visibility = View.VISIBLE
                rlSeekbarLayout.visibility = View.VISIBLE
                includeHeadClipsNotData.visibility = View.GONE
                myClipsBeans.clear()
                myClipsBeans.addAll(it)
                // Runs before the adapter refresh, so mPosition and the play types already match
                // the new list when it is drawn.
                getMusicPosition()
                adapter.setData(myClipsBeans)
                adapter.notifyDataSetChanged()
            } else {
                includeHeadClipsNotData.visibility = View.VISIBLE
                lvMyClips.visibility = View.GONE
                rlSeekbarLayout.visibility = View.GONE
                musicRelease()
            }
            dismissDlg()
        })

        // Only errors from the list URL affect the no-network view. A positive errorCode shows a
        // toast, while any other code shows the no-network view. Delete errors only show a toast.
        audioClipsViewModel.getRepository().errorLiveData.observe(this, android.arch.lifecycle.Observer {
            val exception = it!!.exception
            val urlPath = it.url
            if (urlPath == ApiUrls.cutAudioListUrl) {
                //加载到网络数据 关闭无网络的页面
                if (netView != null) {
                    netView!!.visibility = View.GONE
                    NotNetViewHelper.stopRotateAnimation()
                }

                if (exception.errorCode > 0) {
                    ToastUtils.showErrorCodeToast(exception.errorMessage, exception.errorCode)
                } else {
                    adddNoNetView()
                }
            } else if (urlPath == ApiUrls.deleteCutAudioUrl) {
                ToastUtils.showErrorCodeToast(exception.errorMessage, exception.errorCode)
            }

            dismissDlg()
        })
    }

    /**
     * Finds the remembered playing clip in the refreshed list. For example, with ids [a, b, c] and
     * mCurMusicId b, the loop stops at i = 2, so mPosition becomes 1 and the bean is marked
     * playing. If the clip is not found, or nothing was playing, musicRelease stops the player; so
     * a reload while paused also drops the loaded clip.
     */
    private fun getMusicPosition() {
        if (mCurMusicId != "" && mPlayerAdapter.isPlaying) {
            var isFind = false
            myClipsBeans.apply {
                run {
                    var i = 0
                    val size = this.size
                    while (i++ < size) {
                        val s = this[i - 1]
                        if (mCurMusicId == s.h_audio_id) {
                            isFind = true
                            s.setmPlayType(1)
                            mPosition = i - 1
                            mCurMusicId = ""
                            break

                        }
                    }
                }

            }
            if (!isFind) {
                musicRelease()
            }
        } else {
            musicRelease()
        }
    }

    /**
     * 更新adapter数据
     */
    fun updateAdapterData() {

        // Every bean except the one at mPosition goes back to 0, so only the current clip can show
        // as playing or loading. When mPosition is -1, all beans are reset.
        for (position in 0 until myClipsBeans.size) {
            if (mPosition != position) {
                val s = myClipsBeans[position]
                s.setmPlayType(0)
            }
        }
        adapter.setData(myClipsBeans)
        // The refresh is posted with runOnUiThread, so it runs on the UI thread.
        runOnUiThread {
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * 释放播放器并重置底部播放控制器
     */
    private fun musicRelease() {
        // Used when the list is empty or the playing clip is gone. Clearing mCurMusicId as well
        // stops a stale id from matching a later reload.
        mPlayerAdapter?.release()
        mPosition = -1
        updateBottomMusicControllerView(0)
        sbBottomProgress.progress = 0
        sbBottomProgress.max = 0
        //显示当前播放的节目剩余时长  自然是0
        tvMyClipsBottomTime.text = "00:00"
        mCurMusicId = ""
    }

    /**
     * ****************************************************MVVM****************end**************************************************************
     */

}
