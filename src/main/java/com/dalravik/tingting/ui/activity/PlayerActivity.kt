/*
 * Runs the full-screen audio player page, binding its views to an AudioPlayerViewModel whose
 * LiveData streams each feed a handle or refresh method that redraws part of the UI. The streams
 * cover metadata, playback state, queue, speed, sleep timer, download, subscribe, collect and
 * chat-room results. Taps go through customOnClick, and more-dialog taps go through onClicked,
 * into view-model calls, media-session custom actions or other activities. A control layer sits
 * over the large cover and is faded in and out by two shared animators, with a Handler runnable
 * doing the timed hide. All view lookups search inside the SwipeBackLayout, so handleCreate builds
 * and attaches it before initViews. EventBus delivers download and share events between
 * registration in handleCreate and unregistration in onDestroy.
 */
package com.dalravik.tingting.ui.activity

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.event.ReservedHolder
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.transform.BlurBitmapHelper
import com.dalravik.tingting.common.utils.find1
import com.dalravik.tingting.common.utils.formatDuration
import com.dalravik.tingting.common.utils.openHistoryChatRoom
import com.dalravik.tingting.common.utils.openLoginFrom
import com.dalravik.tingting.common.utils.openMessageTarget
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.fragment.PlayerMoreDialog
import com.dalravik.tingting.ui.fragment.SleepTimerDialogFragment
import com.dalravik.tingting.ui.view.CircleProgressView
import com.dalravik.tingting.ui.view.MediaSeekBar
import com.dalravik.tingting.ui.view.SwipeBackLayout
import com.dalravik.tingting.ui.view.playlistview.AlbumPlaylistDialog
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.tt.base.bean.AudioInfo
import com.tt.base.bean.CommentCount
import com.tt.base.bean.DownloadResp
import com.tt.base.bean.HistoryChatRoomInformationBean
import com.tt.base.bean.SubscribeResultBean
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.TranslucentUtils
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.download.DownloadStateEvent
import com.tt.base.utils.download.TTDownloadManager
import com.tt.base.utils.image.RoundedBitmapUtils
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.share.ShareInfo2
import com.tt.base.utils.share.ShareUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.AudioDbBean
import com.tt.common.bean.Response
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.bean.StatisticsEventBean.TTStatisticsPageType
import com.tt.common.bean.StatisticsEventBean.TTStatisticsUmengEvent
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ServerException
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.common.user.UserSession
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.utils.AppInfoUtils
import com.tt.player.audio.CommonAudioRequest
import com.tt.player.audio.AudioMetadataUtils
import com.tt.player.audio.playback.PlaybackManager
import com.tt.player.bean.eventbus.convert
import com.tt.player.event.PlayerEventBus
import com.tt.player.service.MusicService
import com.tt.player.viewmodel.AudioPlayerViewModel
import com.tt.player.viewmodel.HistoryUpdateListener
import com.umeng.socialize.UMShareAPI
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import kotlin.math.ceil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/*
    播放器页面
 */

class PlayerActivity : AbstractActivity(), Animator.AnimatorListener, PlayerMoreDialog.MoreClickListener, AlbumPlaylistDialog.PlaylistRefreshListener, AdapterView.OnItemClickListener, HistoryUpdateListener {

    /**
     * Every findViewById call in this class searches inside this layout, so it must be created and
     * attached before any view is looked up.
     */
    private lateinit var mSwipeBackLayout: SwipeBackLayout
    private lateinit var mTvTopTitle: TextView
    private lateinit var mViewModel: AudioPlayerViewModel
    private lateinit var mTvCurrentTime: TextView
    private lateinit var mTvTotalTime: TextView
    private lateinit var mImgForward: ImageView
    private lateinit var mImgBackward: ImageView
    private lateinit var mImgPrevious: ImageView
    private lateinit var mImgNext: ImageView
    private lateinit var mTvInfoTitle: TextView
    private lateinit var mTvInfoSubTitle: TextView
    private lateinit var mMediaSeekBar: MediaSeekBar
    private lateinit var mImgSmallCover: ImageView
    private lateinit var mImgLargeCover: ImageView
    private lateinit var mRlInfoLayout: RelativeLayout
    private lateinit var mRootView: View
    private lateinit var mContentView: FrameLayout
    private lateinit var mImgFavorite: ImageView
    private lateinit var mBtnSubscribe: TextView
    private lateinit var mImgPlay: ImageView
    private lateinit var mflAnimLayout: FrameLayout
    private lateinit var mImgLoading: ImageView
    /**
     * Shows either a static download icon or an animated downloading image set through a Fresco
     * controller. It is hidden while mCirclePgsView shows the percentage during a download of the
     * current audio.
     */
    private lateinit var mImgDownload: SimpleDraweeView
    private lateinit var mCirclePgsView: CircleProgressView
    private lateinit var mImgComment: RelativeLayout
    private lateinit var mIvControllerHistoryChatRoomEnter: ImageView                             //本集聊一聊入口图标
    private lateinit var mRlControllerHistoryChatRoomEnterLayout: RelativeLayout                  //本集聊一聊入口布局
    private lateinit var mllBusinessView: LinearLayout
    private lateinit var mTvCommentCount: TextView
    private lateinit var mTvCountDown: TextView
    private lateinit var mllControlLayer: LinearLayout
    private lateinit var mTvSeekCurrent: TextView
    private lateinit var mTvSeekTotal: TextView
    private lateinit var mTvSpeed: TextView
    /**
     * Created only at the end of handleCreate, so callbacks that can fire earlier, such as
     * updateHistoryEnter, check isInitialized before touching it.
     */
    private lateinit var mMoreDialog: PlayerMoreDialog
    /**
     * Built on the first playlist tap. Code that can run before then uses safe calls. The dialog's
     * own refresh callbacks use !! because they can only come from an existing dialog.
     */
    private var mPlaylistDialog: AlbumPlaylistDialog? = null
    private lateinit var mImgTitleRight: ImageView
    private lateinit var mrlCtlContainer: RelativeLayout
    private lateinit var mllAdContainer: ViewGroup
    private lateinit var mTvAdCountDown: TextView

    /**
     * Set true by showControlLayer and set false only when mHideControlLayerRunnable actually
     * runs, so it stays true during the delay before an automatic hide.
     */
    private var isControlLayerShowing: Boolean = false

    private lateinit var mImgBlurCover: ImageView
    /**
     * Rebuilt for each new cover in setupImageBitmaps. Layer 0 is the root view's current
     * background and layer 1 is the blurred cover, whose alpha startFadeInAnim raises from 0 to
     * 255.
     */
    private var mLayerDrawable: LayerDrawable? = null

    private lateinit var mShareUtil: ShareUtils
    private var mDownloadingId: String = ""

    /**
     * Media id from the last metadata update. A change hides the control layer, and the id is also
     * passed when opening the history chat room.
     */
    private var mMediaId: String = ""
    private var mMediaUri: String = ""
    private var mSleepTimerAnim: ValueAnimator? = null
    /**
     * Codes stored in mDownloadMode. exist means a download task is running, downloaded means the
     * file is complete, paused means a task that can be resumed, and error means the last download
     * failed. idle (0) is the start value and the fallback when the audio can't be found locally.
     */
    private val exist: Int = 1
    private val downloaded: Int = 2
    private val paused: Int = 3
    private val error: Int = 4
    /**
     * Amounts added to or subtracted from the seek bar progress by forward30s and backward15s, in
     * the same unit as the seek bar's max.
     */
    private val forwardSec: Int = 30
    private val backwardSec: Int = 15
    /**
     * Read from metadata as a Long. Only 1L marks the audio as favorite in the more dialog, and
     * only 0L takes the add branch in onClicked; any other value takes the else branch there.
     */
    private var isFavorite: Long = 0
    /**
     * Mirrors the subscribe button state set by refreshSubscribeStatus. It decides whether a
     * subscribe tap calls querySubscribeState or updateSubscribeCount.
     */
    private var isSubscribe: Boolean = false
    private var idle: Int = 0
    private var mDownloadMode: Int = idle
    /**
     * Latest metadata, converted for analytics calls. While it is still null the tracking blocks
     * are skipped.
     */
    private var curPlayData: MediaMetadataCompat? = null
    /**
     * Audio id and seek position from the launch intent. While mCacheId equals the view model's
     * audioId, metadata updates put mCacheProgress onto the seek bar, and the first play tap
     * resumes from that position. mCacheId is cleared once playback reports playing or that tap is
     * handled; a progress of -1 means nothing is cached.
     */
    private var mCacheId: String? = ""
    private var mCacheProgress: Int = -1
    /**
     * Prevents a second network dialog while one is open, since playback states carrying the same
     * error code can arrive repeatedly. Each of the dialog's three buttons resets it.
     */
    private var isShow4GDialog: Boolean = false
    /**
     * Picasso keeps only a weak reference to a Target, so this field holds the strong reference
     * that keeps the cover load alive until it finishes.
     */
    private val mCoverTarget: CoverTarget = CoverTarget(this)
    private val mTag: String by lazy {
        "PlayerActivity"
    }
    /**
     * Each fade kind has one shared animator. Starting a fade-out cancels the running fade-out,
     * and likewise for fade-in, but one of each can run at the same time, as showControlLayer and
     * the hide runnable do.
     */
    private var mFadeOutAlphaValueAnim: ValueAnimator? = null
    private var mFadeInAplhaValueANim: ValueAnimator? = null
    private var mAdValueAnimator: ValueAnimator? = null
    /**
     * Non-null only after handleHistoryChatRoom received a bean with all three ids. It is cleared
     * on the matching error or when updateHistoryEnter is called.
     */
    private var mHistoryChatRoomInformationBean: HistoryChatRoomInformationBean? = null

    /**
     * Redirects lookups into mSwipeBackLayout, so calling it before initSwipeBackLayout throws on
     * the unset lateinit field. The generic cast is unchecked, so a wrong view type fails only
     * where the result is used as that type.
     */
    override fun <T : View> findViewById(id: Int): T {
        return mSwipeBackLayout.findViewById<View>(id) as T
    }

    /**
     * Sets a transparent window background and creates the layout. handleCreate attaches it to the
     * activity immediately after this call.
     */
    private fun initSwipeBackLayout() {
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mSwipeBackLayout = SwipeBackLayout(this)

    }


    companion object {
        /**
         * Alpha the large cover, and the ad countdown if visible, fade to under the control layer.
         * Because it is not 0, beginFadeOutAnim leaves those views visible when the fade ends.
         */
        const val LARGE_COVER_HIDE_ALPHA = 0.06f
        const val LARGE_COVER_SHOW_ALPHA = 1f
        /**
         * Milliseconds before the control layer hides itself after being shown or after a seek
         * drag ends.
         */
        const val CONTROL_LAYER_AUTO_HIDDEN_TIME = 5000L
        /**
         * Preference key whose default of true makes the speed guide show.
         * showSetSpeedLayerGuideBody writes false, so the guide appears at most once.
         */
        const val AUDIO_SPEED_GUIDE_LAYER = "com.dalravik.tingting.AUDIO_SPEED_GUIDE_LAYER"
    }


    /**
     * Binds views and their listeners. It must run after the swipe layout is attached. The seek
     * bar callback reads mTvCurrentTime and mTvSeekCurrent, which are bound further down in this
     * same method.
     */
    private fun initViews() {
        isTransparent = true
        initElementViews()
        mContentView = findViewById(android.R.id.content)
        mllBusinessView = find1(R.id.player_rl_business_controller)
        mImgBlurCover = findViewById(R.id.player_img_blur_cover)
        mImgFavorite = findViewById(R.id.player_controller_img_favorite)
        mBtnSubscribe = findViewById(R.id.player_info_btn_subscribe)
        mRootView = findViewById(R.id.player_info_root)
        mImgPlay = findViewById(R.id.player_controller_img_pause)
        mflAnimLayout = findViewById(R.id.main_player_fl_anim_layout)
        mImgLoading = findViewById(R.id.main_player_img_loading)
        findViewById<View>(R.id.player_controller_pause).setOnClickListener(this)
        mImgForward = findViewById(R.id.player_controller_forward)
        mImgBackward = findViewById(R.id.player_controller_backward)
        mImgPrevious = findViewById(R.id.player_controller_previous)
        mImgNext = findViewById(R.id.player_controller_next)
        mImgDownload = findViewById(R.id.player_controller_img_download)
        mCirclePgsView = find1(R.id.player_controller_progress_view)
        mImgComment = find1(R.id.player_controller_img_comment)
        mTvCountDown = find1(R.id.player_controller_tv_count_down)
        mTvCommentCount = find1(R.id.player_controller_tv_comment_count)
        mIvControllerHistoryChatRoomEnter = find1(R.id.iv_controller_history_chat_room_enter)      //本集聊一聊
        mRlControllerHistoryChatRoomEnterLayout = find1(R.id.rl_controller_history_chat_room_enter_layout)
        val mImgPlaylist = findViewById<ImageView>(R.id.player_controller_img_playlist)
        mMediaSeekBar = findViewById(R.id.player_controller_seekbar)
        // Progress changes update both time labels. Touch start cancels any pending hide and shows
        // the layer without an automatic hide, so it stays up during the drag. Touch end schedules
        // the hide and seeks to where the thumb was released. setIsTracking brackets the drag on
        // the MediaSeekBar.
        mMediaSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                mTvCurrentTime.text = progress.toLong().formatDuration()
                mTvSeekCurrent.text = progress.toLong().formatDuration()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                basicHandler.removeCallbacks(mHideControlLayerRunnable)
                showControlLayer(false)
                (seekBar as MediaSeekBar).setIsTracking(true)

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                hideControlLayer(CONTROL_LAYER_AUTO_HIDDEN_TIME)
                mViewModel.seekTo((seekBar as MediaSeekBar).progress)
                (seekBar).setIsTracking(false)
            }
        }
        )
        mTvSpeed = findViewById(R.id.player_tv_current_speed)
        mTvCurrentTime = findViewById(R.id.player_info_tv_current_time)
        mTvTotalTime = findViewById(R.id.player_info_tv_total_time)
        mRlInfoLayout = findViewById(R.id.player_info_layout)
        mImgSmallCover = findViewById(R.id.player_info_img_small_cover)
        mTvInfoTitle = findViewById(R.id.player_info_tv_title)
        mTvInfoTitle.alpha = 0.8f
        mTvInfoSubTitle = findViewById(R.id.player_info_tv_subtitle)
        mTvInfoSubTitle.alpha = 0.33f
        mllControlLayer = findViewById(R.id.radio_player_control_layer)
        mImgLargeCover = findViewById(R.id.player_img_cover)
        // Tapping the large cover toggles the control layer. Hiding here uses a zero delay, so the
        // fade starts on the next Handler turn.
        ViewUtils.setOnSingleClick(mImgLargeCover, 300L) {
            if (!isControlLayerShowing) {
                showControlLayer()
            } else {
                hideControlLayer()
            }
        }

        // The cover is a square sized from screen width. For a 1080 px wide screen, 0.3984 × 1080
        // = 430.27, which truncates to 430 px on each side. The two paddings below scale from this
        // value.
        val imgCoverWH = (0.3984 * DisplayUtils.getScreenWidth()).toInt()
        val btnCoverLayoutParams = mImgLargeCover.layoutParams
        btnCoverLayoutParams.width = imgCoverWH
        btnCoverLayoutParams.height = imgCoverWH
        mImgLargeCover.layoutParams = btnCoverLayoutParams

        //播放器控制布局
        mTvSeekCurrent = findViewById(R.id.radio_prograss_tv_seek_time)
        mTvSeekTotal = findViewById(R.id.radio_prograss_tv_total_time)
        mrlCtlContainer = findViewById(R.id.play_controller_rl_container)
        val rlContainerLP = mrlCtlContainer.layoutParams
        // The controller container is 24% of screen height. For example, 1920 px × 0.24 = 460.8,
        // which truncates to 460 px.
        rlContainerLP.height = (DisplayUtils.getScreenHeight() * 0.24).toInt()
        mrlCtlContainer.layoutParams = rlContainerLP
        val mllTimeView = findViewById<LinearLayout>(R.id.main_player_ll_time_view)
        // With a 430 px cover, the time view gets 86 px top padding (430 × 0.2) and the control
        // view gets 48 px (430 × 0.112418301 = 48.34).
        mllTimeView.setPadding(0, (imgCoverWH * 0.2).toInt(), 0, 0)
        val mllTimeControlView = findViewById<LinearLayout>(R.id.main_player_ll_control_view)
        mllTimeControlView.setPadding(0, (imgCoverWH * 0.112418301).toInt(), 0, 0)

        // The views registered here with this are the ids handled in customOnClick.
        mImgForward.setOnClickListener(this)
        mImgBackward.setOnClickListener(this)
        mImgPrevious.setOnClickListener(this)
        mImgNext.setOnClickListener(this)
        mBtnSubscribe.setOnClickListener(this)
        mImgPlaylist.setOnClickListener(this)
        mImgFavorite.setOnClickListener(this)
        mRlInfoLayout.setOnClickListener(this)
        mImgDownload.setOnClickListener(this)
        mImgComment.setOnClickListener(this)
        mIvControllerHistoryChatRoomEnter.setOnClickListener(this)
        findViewById<ViewGroup>(R.id.player_rl_img_covenr_wrapper).setOnClickListener(this)
        findViewById<View>(R.id.player_ll_backward_15s).setOnClickListener(this)
        findViewById<View>(R.id.player_ll_forward_30s).setOnClickListener(this)
        findViewById<View>(R.id.player_ll_set_speed).setOnClickListener(this)
        mTvAdCountDown = find1(R.id.player_tv_ad_count_down)
        mllAdContainer = find1(R.id.player_ll_ad_count_down)
    }

    /**
     * Sets up the top bar. The left icon calls onBackPressed, and the right icon is routed through
     * customOnClick under title_right1 to open the more dialog.
     */
    private fun initElementViews() {
        mTvTopTitle = findViewById(R.id.title_content)
        mTvTopTitle.setTextColor(Color.WHITE)
        mTvTopTitle.isFocusable = true
        mTvTopTitle.isSelected = true
        mTvTopTitle.isFocusableInTouchMode = true
        mTvTopTitle.requestFocus()
        val mTopLine = findViewById<View>(R.id.player_info_line_view)
        mTopLine.alpha = 0.12f
        val mTopLeft = findViewById<ImageView>(R.id.title_left1)
        mTopLeft.setImageResource(R.mipmap.ic_all_player_back)
        mTopLeft.setOnClickListener {
            onBackPressed()
        }
        mImgTitleRight = findViewById(R.id.title_right1)
        mImgTitleRight.setImageResource(R.mipmap.ic_player_btn_more)
        mImgTitleRight.setOnClickListener(this)
    }

    /**
     * Runs in a fixed order: EventBus registration, swipe layout creation and attachment, view
     * binding, share helper, view model with its observers, more dialog, then the optional speed
     * guide. Moving initViews above the swipe-layout steps would break every lookup.
     */
    override fun handleCreate() {
        EventBus.getDefault().register(this)
        pageCode = TTStatisticsPageType.BF001.toString()
        initSwipeBackLayout()
        mSwipeBackLayout.attachToActivity(this)
        mSwipeBackLayout.setOnSwipeListener {

        }
        initViews()
        mShareUtil = ShareUtils(this)
        // Adding the view model as a lifecycle observer lets it follow this activity's lifecycle.
        // The history listener routes callbacks to updateHistoryEnter.
        val viewModel = obtainViewModel(AudioPlayerViewModel::class.java)
        lifecycle.addObserver(viewModel)
        viewModel.setHistoryUpdateListener(this)
        viewModel.metadata.observe(this, Observer<MediaMetadataCompat> {
            it?.run {
                updateMediaMetadataCompat(this)
            }
        })
        viewModel.playbackState.observe(this, Observer<PlaybackStateCompat> {
            handlePlaybackState(it)
        })
        // Only positive delays are drawn. The countdown is redrawn unless the sleep flag is
        // exactly NONE; a null flag still counts as a running timer.
        viewModel.sleepDelay.observe(this, Observer<Long> {
            it?.run {
                if (this > 0) {
                    val timerType = mViewModel.sleepFlag.value
                    if (timerType == null || timerType != PlaybackManager.SleepTimer.NONE.ordinal) {
                        updateSleepDelayTextView(this)
                    }
                }
            }
        })
        // A NONE or PLAY_UNTIL_COMPLETED flag clears the countdown through setMDownValue(0). That
        // call does nothing if mDownValue is already 0.
        viewModel.sleepFlag.observe(this, Observer<Int> {
            if (it == null) return@Observer
            if (it == PlaybackManager.SleepTimer.NONE.ordinal || it == PlaybackManager.SleepTimer.PLAY_UNTIL_COMPLETED.ordinal) {
                setMDownValue(0)
            }
        })

        viewModel.queue.observe(this, Observer<MutableList<MediaSessionCompat.QueueItem>> {
            handlePlaylist(viewModel, it)
        })

        viewModel.speed.observe(this, Observer<Int> {
            handleSpeed(it)
        })

        viewModel.audioList.observe(this, Observer<List<AudioInfo>> {
            handleAudioList(viewModel, it)
        })

        // Observer lambdas registered above read mViewModel, so they depend on this assignment
        // having been made before their LiveData first delivers a value.
        mViewModel = viewModel

        mViewModel.loginStatusLiveData.observe(this, Observer<Boolean> {
            handleLogin(it)
        })

        mViewModel.getDownloadRequestRepo().commentCountData.observe(this, Observer<CommentCount> {
            handleCommentCount(it)
        })
        mViewModel.historyRepo.historyChatRoomLiveData.observe(this, Observer<HistoryChatRoomInformationBean> {
            handleHistoryChatRoom(it)
        })
        mViewModel.historyRepo.errorLiveData.observe(this, Observer<ApiException2> {
            handleHistoryError(it)
        })
        // playerStateLiveData and albumLiveData are used only as triggers for the add and remove
        // collect handlers; their values are never inspected.
        mViewModel.playerStateLiveData.observe(this, Observer<Any> {
            handleAddCollect(it)
        })
        mViewModel.albumLiveData.observe(this, Observer<Any> {
            handleRemoveCollect(it)
        })
        mViewModel.albumRepo.errorLiveData.observe(this, Observer<ApiException2> {
            handleCollectError(it)
        })
        // mDownloadObserver is a property declared later in the class, but property initializers
        // run at construction, so it is ready before this call.
        mViewModel.downloadResponseLiveData.observe(this, mDownloadObserver)
        mViewModel.downloadErrorLiveData.observe(this, Observer<ApiException2> {
            handleCommentError(it)
        })
        // The album type stream closes the page whenever the type is null or anything other than 1
        // or 2.
        mViewModel.albumTypeLive.observe(this, Observer<Int> {
            handleFinish(it)
        })
        mViewModel.progressLive.observe(this, Observer<Int> {
            handleDownloadProgress(it)
        })

        mViewModel.errorLive.observe(this, Observer<Throwable> {
            handleDownloadFailed()
        })

        mViewModel.getSubscribeRepo().subscribeResultLiveData.observe(this, mSubscribeObserver)

        mViewModel.getSubscribeRepo().unsubscribeResultLiveData.observe(this, mUnSubscribeObserver)

        mViewModel.getSubscribeRepo().errorLiveData.observe(this, Observer<ApiException2> {
            handleSubscribeError(it)
        })

        mMoreDialog = PlayerMoreDialog()
        mMoreDialog.setOnClickListener(this@PlayerActivity)

        // The guide is shown only while the stored flag is still at its default of true.
        if (PreferenceStore.getBooleanWithDefault(AUDIO_SPEED_GUIDE_LAYER, true)) {
            showSetSpeedLayerGuide()
        }
    }

    /**
     * Inflated without a parent, so layout parameters declared on the XML root view are not
     * applied by the inflater.
     */
    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_player, null)
    }

    override fun customOnClick(view: View) {
        when (view.id) {
            // Play/pause has four paths. If a cached id matches, the cache is cleared and playback
            // is prepared at the current bar position. After an error or stop, playback is
            // prepared at the current position. When lastState is 14, playback restarts from 0 if
            // the bar sits at its max, otherwise from the current position. In every other case
            // the view model simply toggles playback.
            R.id.player_controller_pause -> {
                if (TextUtils.equals(mCacheId, mViewModel.audioId)) {
                    mCacheId = ""
                    restoreProgressWhenError(mMediaSeekBar.progress)
                    return
                }
                if (mViewModel.lastState == PlaybackStateCompat.STATE_ERROR || mViewModel.lastState == PlaybackStateCompat.STATE_STOPPED) {
                    restoreProgressWhenError(mMediaSeekBar.progress)
                } else if (mViewModel.lastState == 14) {
                    val progress = if (mMediaSeekBar.progress == mMediaSeekBar.max) {
                        0
                    } else {
                        mMediaSeekBar.progress
                    }
                    restoreProgressWhenError(progress)
                } else {
                    mViewModel.togglePlayback()
                }
            }
            // Next, previous and the seek buttons return early while isPlaying2() is true. Before
            // skipping, progress is set to 0 so the bar does not keep the old item's position
            // until new metadata arrives.
            R.id.player_controller_next -> {
                if (mViewModel.isPlaying2()) {
                    return
                }
                StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.BF001_next_click)
                mMediaSeekBar.progress = 0
                mViewModel.skipToNext()
            }
            R.id.player_controller_previous -> {
                if (mViewModel.isPlaying2()) {
                    return
                }
                StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.BF001_previous_click)
                mMediaSeekBar.progress = 0
                mViewModel.skipToPrevious()
            }
            R.id.player_controller_backward -> {
                if (mViewModel.isPlaying2()) {
                    return
                }
                backward15s()
            }
            R.id.player_ll_backward_15s -> {
                if (mViewModel.isPlaying2()) {
                    return
                }
                hideControlLayer(CONTROL_LAYER_AUTO_HIDDEN_TIME)
                backward15s()
            }
            R.id.player_controller_forward -> {
                if (mViewModel.isPlaying2()) {
                    return
                }
                forward30s()
            }
            R.id.player_ll_forward_30s -> {
                if (mViewModel.isPlaying2()) {
                    return
                }
                hideControlLayer(CONTROL_LAYER_AUTO_HIDDEN_TIME)
                forward30s()
            }
            // This control calls switchRepeatMode. The speed label updates separately from the
            // speed LiveData in handleSpeed.
            R.id.player_ll_set_speed -> {
                if (mViewModel.isPlaying2()) {
                    return
                }
                hideControlLayer(CONTROL_LAYER_AUTO_HIDDEN_TIME)
                mViewModel.switchRepeatMode()
            }
            // When not yet subscribed, the tap tracks the book and then calls querySubscribeState;
            // when subscribed, it calls updateSubscribeCount. Either way a progress dialog opens,
            // which the subscribe observers or handleSubscribeError dismiss. Logged-out users are
            // sent to login instead.
            R.id.player_info_btn_subscribe -> {
                StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.BF001_collect_click)
                if (UserSession.isLoggedIn()) {
                    if (!isSubscribe) {
                        curPlayData?.run {
                            val audioBean = this.convert()
                            AnalyticsTracker.trackBook(
                                mViewModel.albumType,
                                getString(R.string.player_txt_str),
                                audioBean.content_category,
                                audioBean.radio_name,
                                audioBean.radio_id,
                                audioBean.subtitle,
                                audioBean.parentTitle,
                                audioBean.parentId
                            )
                        }
                        mViewModel.querySubscribeState(mViewModel.albumType, mViewModel.albumId)
                    } else {
                        mViewModel.updateSubscribeCount(mViewModel.albumType, mViewModel.albumId)
                    }
                    showProgressDlg()
                } else {
                    openLoginFrom(getString(R.string.player_txt_str))
                }
            }
            // Ignored while playingLiveData is true. Otherwise the dialog is built on first use
            // and scrolled to the current audio id.
            R.id.player_controller_img_playlist -> {
                if (mViewModel.playingLiveData.value!!) {
                    return
                }
                if (mPlaylistDialog == null) {
                    initPlaylistDialog()
                }
                mPlaylistDialog?.scrollToItemById(mViewModel.audioId)
            }

            // This view opens the sleep timer dialog for the current album type.
            R.id.player_controller_img_favorite -> {
                val sleepDialog = SleepTimerDialogFragment.newInstance(mViewModel.albumType)
                sleepDialog.show(supportFragmentManager, "定时关闭")
            }

            // A tap on the cover wrapper only hides the layer; showing it again is done by tapping
            // the cover itself.
            R.id.player_rl_img_covenr_wrapper -> {
                if (isControlLayerShowing) {
                    hideControlLayer()
                }
            }

            // The isAdded check keeps a second tap from adding the same fragment twice. The
            // collect icon is synced after show is called.
            R.id.title_right1 -> {
                if (!mMoreDialog.isAdded) {
                    mMoreDialog.show(supportFragmentManager, "MoreOperationDialogTag")
                    mMoreDialog.switchCollectState(isFavorite == 1L)
                }
                StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.BF001_more_click)
            }
            // Album type 1 opens album details with an ALBUM_FROM_PAGE extra. Every other type
            // opens program details with a from extra. Both pass albumId under the same key.
            R.id.player_info_layout -> {
                StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.BF001_info_click)
                val jump: Intent = if (mViewModel.albumType == 1) {
                    Intent(this, AlbumDetailsActivity::class.java)
                        .apply { this.putExtra("ALBUM_FROM_PAGE", getString(R.string.player_activity_txt)) }
                        .apply { this.putExtra("ALBUM_CLASS_ID_KEY", mViewModel.albumId) }

                } else {
                    Intent(this, ProgramDetailsActivity::class.java)
                        .apply { this.putExtra("from", getString(R.string.player_activity_txt)) }
                        .apply { this.putExtra("ALBUM_CLASS_ID_KEY", mViewModel.albumId) }
                }
                startActivity(jump)
            }

            // A tap does nothing when a file exists or a task is running, or when there is no
            // network. A paused task is resumed, and if the manager refuses, the file is
            // downloaded again; both paths refresh the icon and show a toast. Otherwise
            // reloadAudio is called, but only after the storage permission is granted.
            R.id.player_controller_img_download -> {
                StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.BF001_download_click)
                if (mDownloadMode == downloaded) return
                if (mDownloadMode == exist) return

                if (!isNetConnected()) return

                if (mDownloadMode == paused) {
                    val manager = TTDownloadManager.getInstance()
                    if (!manager.resumeTask(mViewModel.audioId)) {
                        mViewModel.reDownloadFile(mViewModel.audioId) {
                            refreshDownloadStatus(mViewModel.audioId)
                            ToastUtils.show(this, R.string.download_add_success_text)
                        }
                    } else {
                        refreshDownloadStatus(mViewModel.audioId)
                        ToastUtils.show(this, R.string.download_add_success_text)
                    }
                    return
                }

                // If the permission is missing, request code 10 is used; onHasPermission then
                // calls reloadAudio as well.
                if (PermissionHelper.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    mViewModel.reloadAudio()
                else {
                    PermissionHelper.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 10)
                }
            }
            // Comments open only for album type 1, which is also the only type for which
            // adjustBottomBusinessView shows the comment container.
            R.id.player_controller_img_comment -> {
                if (mViewModel.albumType == 1) {
                    openMessageTarget(mViewModel.audioId, AllMessagesActivity::class.java, "album_audio", 1)
                }
            }
            R.id.iv_controller_history_chat_room_enter -> {
                openHistoryChatRoom()
            }

            else -> {

            }

        }

    }

    /**
     * Posting to the cover defers the guide until the cover is laid out, so its height and screen
     * location are known.
     */
    private fun showSetSpeedLayerGuide() {
        mImgLargeCover.post { showSetSpeedLayerGuideBody() }
    }

    private fun showSetSpeedLayerGuideBody() {
        findViewById<ViewStub>(R.id.viewstub_img_speed_layer_guide).inflate()
        val mImgGuide = findViewById<ImageView>(R.id.img_guide_set_speed)
        val imgGuideLP = mImgGuide.layoutParams as RelativeLayout.LayoutParams
        PreferenceStore.putBoolean(AUDIO_SPEED_GUIDE_LAYER, false)
        val imgStartLoc = IntArray(2) { 0 }
        mImgLargeCover.getLocationOnScreen(imgStartLoc)
        // The guide is placed 28 dp above the cover's bottom edge. For a cover top at 400 px with
        // 430 px height at density 3, the margin is 830 − 84 = 746 px.
        imgGuideLP.topMargin = (imgStartLoc[1] + mImgLargeCover.height) - DensityUtils.dp2px(this@PlayerActivity, 28f)
        mImgGuide.layoutParams = imgGuideLP
        // The guide fades out after 5 s. basicHandler.removeCallbacksAndMessages in onDestroy
        // drops this runnable if the page closes first.
        basicHandler.postDelayed({ hideGuideView(mImgGuide) }, 5000L)
    }

    /**
     * Fades the view from alpha 1 to 0 over 300 ms, then removes it from its parent so the
     * inflated guide leaves the hierarchy.
     */
    private fun hideGuideView(animView: View) {
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.duration = 300L
        animator.addUpdateListener { animation ->
            val progress = animation.animatedValue as Float
            animView.alpha = progress
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                val root = animView.parent as ViewGroup
                root.removeView(animView)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }

        })
        animator.start()
    }

    /**
     * Seeds the dialog with the current queue if it is non-empty. Pull refreshing is disabled when
     * the album event's sort equals -11.
     */
    private fun initPlaylistDialog() {
        mPlaylistDialog = AlbumPlaylistDialog(this)
        mViewModel.queue.value?.let {
            if (it.isNotEmpty()) {
                mPlaylistDialog?.replaceData(it)
            }
        }
        mPlaylistDialog?.setItemClickListener(this)
        mViewModel.albumEventLive.value?.let {
            if (it.sort == -11) mPlaylistDialog!!.setPullEnabled(false)
        }
        mPlaylistDialog?.setRefreshListener(this)
        mPlaylistDialog?.setSortClickListener(View.OnClickListener {
            // A sort tap sends the music service a command intent carrying CMD_NAME 4010. It then
            // flips the album event's sort (0 becomes 1, any other value becomes 0), posts the
            // event and resets the dialog's refresh state.
            val service = Intent(this, MusicService::class.java)
            service.action = "com.dalravik.tingting.command.ACTIONS"
            service.putExtra("CMD_NAME", 4010)
            startService(service)
            // Toggle the sort order and publish it
            val sortOrder = mViewModel.albumEventLive.value ?: return@OnClickListener
            if (sortOrder.sort == 0) sortOrder.sort = 1 else sortOrder.sort = 0
            PlayerEventBus.postAlbum(sortOrder)
            mPlaylistDialog?.resetRefreshState()

        })
    }

    /**
     * If the local count for the audio is 0 or less, the album is saved and the icon refreshed
     * after 200 ms; otherwise an already-exists toast is shown. A failed query shows an error
     * toast.
     */
    private fun prepareDownload(mResp: DownloadResp) {
        val model = mViewModel
        model.queryAudioCount(model.audioId, {
            if (it <= 0) {
                model.saveAlbum()
                mImgDownload.postDelayed({ refreshDownloadStatus(model.audioId) }, 200)
                ToastUtils.show(this, R.string.download_add_success_text)
            } else ToastUtils.show(this, R.string.download_already_exist_text)
        }) {
            ToastUtils.show(this, R.string.download_show_error)
        }
    }

    /**
     * Hands the position to the view model as a prepared progress. The play button and the network
     * dialog use this to restart from a chosen point.
     */
    private fun restoreProgressWhenError(progress: Int) {
        mViewModel.sendPreparedProgress(progress.toLong())
    }

    /**
     * Both branches use the same horizontal padding of 80/3 ≈ 26.67 dp. Type 1 shows the comment
     * container and hides the chat entry. Other types hide the comment container, and only type 2
     * shows the chat entry; any other type leaves the entry as it was.
     */
    private fun adjustBottomBusinessView() {
        if (mViewModel.albumType == 1) {
            val commentButtonStartEndPadding = (80 / 3.0f)
            mllBusinessView.setPadding(DensityUtils.dp2px(this, commentButtonStartEndPadding), 0, DensityUtils.dp2px(this, commentButtonStartEndPadding), 0)
            if (mImgComment.parent != null && mImgComment.parent is RelativeLayout) {
                (mImgComment.parent as RelativeLayout).visibility = View.VISIBLE
            }
            mRlControllerHistoryChatRoomEnterLayout.visibility = View.GONE
        } else {
            val commentButtonStartEndPadding = (80 / 3.0f)
            mllBusinessView.setPadding(DensityUtils.dp2px(this, commentButtonStartEndPadding), 0, DensityUtils.dp2px(this, commentButtonStartEndPadding), 0)
            if (mImgComment.parent != null && mImgComment.parent is RelativeLayout) {
                (mImgComment.parent as RelativeLayout).visibility = View.GONE
            }

            if (mViewModel.albumType == 2) {
                mRlControllerHistoryChatRoomEnterLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Moves the comment count badge horizontally, with the margin given in dp.
     */
    private fun adjustCommentCountViewMargin(margin: Float) {
        val mTvCommentCountLP = mTvCommentCount.layoutParams as RelativeLayout.LayoutParams
        mTvCommentCountLP.leftMargin = DensityUtils.dp2px(this, margin)
        mTvCommentCount.layoutParams = mTvCommentCountLP
    }

    /**
     * Extras mark an ad state. A downloading flag shows a progress dialog and stops here.
     * Otherwise the remaining seconds are counted down on a label, animated only while the state
     * is playing.
     */
    private fun showAdCountDownView(state: PlaybackStateCompat) {
        val bundle = state.extras ?: return
        if (bundle.getBoolean("com.dalravik.tingting.ad.player.DOWNLOADING", false)) {
            showProgressDlg()
            return
        }
        dismissDlg()
        bundle.run {
            // pos rounds the playback position up to whole seconds, and the subtraction treats the
            // duration as seconds. Example: duration 30 and position 12,300 ms give pos 13, so the
            // remaining time is 17. At speed 1 the countdown lasts 17 s; at speed 2, 17 / 2 = 8.5
            // truncates to 8 s.
            val duration = bundle.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
            val pos = ceil(state.position / 1000f).toInt()
            val countDown: Int = ((duration - pos) / state.playbackSpeed).toInt()
            if (countDown <= 0) {
                return
            }
            // Any earlier countdown is cancelled and its listeners removed, so two animators never
            // write the label at once.
            mAdValueAnimator?.run {
                this.cancel()
                this.removeAllUpdateListeners()
            }
            mAdValueAnimator = null
            ViewUtils.setVisibility(mllAdContainer, View.VISIBLE)
            // While playing, the label animates from the remaining value down to 0 over countDown
            // seconds, then the container is hidden. When not playing, the label shows countDown
            // as static text. padStart turns 7 into "07".
            if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                mAdValueAnimator = ValueAnimator.ofInt((duration - pos).toInt(), 0).setDuration(countDown * 1000L)
                mAdValueAnimator!!.interpolator = LinearInterpolator()
                mAdValueAnimator!!.addUpdateListener {
                    val value = it.animatedValue.toString()
                    mTvAdCountDown.text = value.padStart(2, '0')
                }
                mAdValueAnimator!!.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        ViewUtils.setVisibility(mllAdContainer, View.GONE)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
                mAdValueAnimator!!.start()
            } else mTvAdCountDown.text = countDown.toString().padStart(2, '0')
        }
    }

    /**
     * Only error code 12, and only while connected, opens the three-button dialog. The first
     * button also stores the net_audio_and_download preference, the second allows mobile data
     * through RuntimeState, and both restart from the current bar position. The third only resets
     * the view model's dialog state.
     */
    private fun refreshWhenPlaybackError(playback: PlaybackStateCompat) {
        val playError = playback.errorCode
        if (playError != 0) {
            if (playError == 12) {
                if (isNetConnected()) {
                    if (!isShow4GDialog) {
                        isShow4GDialog = true
                        CommonDialogHelper.createThreeButtonDialog(
                            this,
                            getString(R.string.live_net_play),
                            DialogInterface.OnClickListener { dialog, _ ->
                                isShow4GDialog = false
                                mViewModel.resetCellularDialogState()
                                PreferenceStore.putBoolean("net_audio_and_download", true)
                                restoreProgressWhenError(mMediaSeekBar.progress)
                            },
                            DialogInterface.OnClickListener { dialog, _ ->
                                isShow4GDialog = false
                                mViewModel.resetCellularDialogState()
                                RuntimeState.mobileNetworkAllowed = true
                                restoreProgressWhenError(mMediaSeekBar.progress)
                            },
                            DialogInterface.OnClickListener { dialog, _ ->
                                isShow4GDialog = false
                                mViewModel.resetCellularDialogState()
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Looks up the audio in the local database. If the lookup fails, the download mode falls back
     * to idle with the plain download icon.
     */
    private fun refreshDownloadStatus(id: String) {
        mViewModel.querySingleAudio(id, { refreshDownloadStatusBody(id, it) })
        {
            mDownloadMode = idle
            mImgDownload.setActualImageResource(R.mipmap.ic_audio_player_download)
            ViewUtils.setVisibility(mImgDownload, View.VISIBLE)
            ViewUtils.setVisibility(mCirclePgsView, View.GONE)
        }
    }

    /**
     * A completed download always wins. Otherwise, while the view model's current download id
     * equals this id, the display is left as is unless the mode is error, which lets the progress
     * circle keep showing. A running task gets the animated image and the exist mode; anything
     * else becomes paused with the plain icon.
     */
    private fun refreshDownloadStatusBody(id: String, audio: AudioDbBean) {
        val state = TTDownloadManager.State.getStateAt(audio.mState)

        if (state == TTDownloadManager.State.COMPLETED) {
            mDownloadMode = downloaded
            mImgDownload.setActualImageResource(R.mipmap.ic_audio_player_downloaded)
            ViewUtils.setVisibility(mImgDownload, View.VISIBLE)
            ViewUtils.setVisibility(mCirclePgsView, View.GONE)
        } else {
            if (mViewModel.currentAudioLive.value == id && mDownloadMode != error) return
            if (TTDownloadManager.getInstance().isTaskRunning(id)) {
                val mGifArtworkController: AbstractDraweeController<*, *> = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(
                    AppInfoUtils.getResUri(TTApplication.getAppContext(), R.drawable.ic_audio_player_downloading)
                ).build()
                mImgDownload.controller = mGifArtworkController
                mDownloadMode = exist
            } else {
                mDownloadMode = paused
                mImgDownload.setActualImageResource(R.mipmap.ic_audio_player_download)
            }

            ViewUtils.setVisibility(mImgDownload, View.VISIBLE)
            ViewUtils.setVisibility(mCirclePgsView, View.GONE)
        }
    }

    /**
     * Loading states show the spinner. Otherwise the play icon reflects whether the state is
     * playing, and reaching playing clears mCacheId so later play taps toggle normally.
     */
    private fun updateMediaControllerViews(playbackState: PlaybackStateCompat) {
        val mState = playbackState.state

        if (mViewModel.isLoadingState(mState)) {
            startLoadingAnim()
        } else {
            if (
                mViewModel.isPlayingState(playbackState)) {
                stopLoadingAnimation()
                mImgPlay.setImageResource(R.mipmap.ic_audio_player_pause)
                mCacheId = ""
            } else {
                stopLoadingAnimation()
                mImgPlay.setImageResource(R.mipmap.ic_audio_player_play)
            }
        }

        val link = playbackState.actions

        // Previous and next are enabled from the actions bitmask. Example: if actions include
        // ACTION_SKIP_TO_NEXT but not ACTION_SKIP_TO_PREVIOUS, only next is enabled.
        mImgPrevious.isEnabled = (link and PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0L
        mImgNext.isEnabled = (link and PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0L
    }

    private fun stopLoadingAnimation() {
        ViewUtils.setVisibility(mImgPlay, View.VISIBLE)
        ViewUtils.setVisibility(mflAnimLayout, View.INVISIBLE)
        mImgLoading.clearAnimation()
    }

    /**
     * Returns early if an animation is already attached, so repeated loading states do not restart
     * the rotation. stopLoadingAnimation clears it.
     */
    private fun startLoadingAnim() {
        if (mImgLoading.animation != null) return
        ViewUtils.setVisibility(mImgPlay, View.INVISIBLE)
        ViewUtils.setVisibility(mflAnimLayout, View.VISIBLE)

        val animation = AnimationUtils.loadAnimation(this, R.anim.rotate)
        animation.duration = 1000
        animation.fillAfter = true
        animation.interpolator = LinearInterpolator()
        mImgLoading.startAnimation(animation)
    }

    /**
     * A new media id hides the control layer and is stored; the id must be non-null here. The
     * titles, favorite flag, more-dialog buttons, duration and seek max are refreshed on every
     * update.
     */
    private fun updateMediaMetadataCompat(metadata: MediaMetadataCompat) {
        val mediaId = metadata.description.mediaId

        val isConsistent = TextUtils.equals(mMediaId, mediaId)
        if (!isConsistent) {
            if (isControlLayerShowing) {
                hideControlLayer()
            }
            mMediaId = mediaId!!
        }
        curPlayData = metadata
        mTvTopTitle.text = metadata.description.title.toString()
        // A null subtitle shows as an empty string instead of the text "null".
        mTvInfoSubTitle.text = if (metadata.description.subtitle == null) "" else metadata.description.subtitle.toString()
        mTvInfoTitle.text = metadata.getString("com.dalravik.tingting.ALBUM_TITLE_KEY")
        isFavorite = metadata.getLong("com.dalravik.tingting.AUDIO_IS_FAVORITE")
        // Type 2 shows the clip button. The chat room button in the more dialog is hidden for
        // every type.
        val mType = AudioMetadataUtils.getAlbumType(metadata)
        adjustBottomBusinessView()
        if (mType == 2) {
            mMoreDialog.setClipButtonVisibility(View.VISIBLE)
            mMoreDialog.setHistoryChatRoomVisibility(View.GONE)
        } else {
            mMoreDialog.setClipButtonVisibility(View.GONE)
            mMoreDialog.setHistoryChatRoomVisibility(View.GONE)
        }
        mMoreDialog.switchCollectState(isFavorite == 1L)
        val duration = AudioMetadataUtils.getDuration(metadata)
        mTvTotalTime.text = duration.formatDuration()
        mTvSeekTotal.text = duration.formatDuration()
        // The seek bar's max is the duration converted to Int, so progress, seekTo and the time
        // labels all share this unit.
        mMediaSeekBar.max = duration.toInt()
        if (mCacheId == mViewModel.audioId
            && mCacheProgress != -1
        ) {
            mMediaSeekBar.progress = mCacheProgress
        }
        // The cover is reloaded only when the metadata's album id differs from the view model's
        // albumId, and only if an icon URI is present. Picasso resizes it to 400 × 400 and
        // delivers it to mCoverTarget.
        val last = AudioMetadataUtils.getAlbumId(metadata)
        if (last != mViewModel.albumId) {
            mMediaUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI) ?: ""

            if (!TextUtils.isEmpty(mMediaUri)) {
                Picasso.get()
                    .load(mMediaUri)
                    .placeholder(R.mipmap.def_cover)
                    .error(R.mipmap.def_cover)
                    .resize(400, 400)
                    .into(mCoverTarget)
            }
        }
        // Each metadata update also re-queries the subscribe state, refreshes the download icon
        // for this id and selects the item in the playlist dialog if one exists.
        updateSubscribeState()
        refreshDownloadStatus(mediaId!!)

        mPlaylistDialog?.selectItem(mediaId)
    }

    /**
     * Removes listeners before cancelling so that the cancel does not trigger callbacks of the old
     * animator.
     */
    private fun resetSleepTimerAnimator() {
        if (mSleepTimerAnim != null) {
            mSleepTimerAnim?.removeAllListeners()
            mSleepTimerAnim?.cancel()
            mSleepTimerAnim = null
        }
    }

    /**
     * Counts whole seconds down to 0 in real time. Example: a delay of 90 animates from 90 to 0
     * over 90,000 ms. Each frame passes through setMDownValue, which skips repeated values, and
     * the final 0 hides the label.
     */
    private fun updateSleepDelayTextView(time: Long) {
        resetSleepTimerAnimator()
        mSleepTimerAnim = ValueAnimator.ofInt(time.toInt(), 0).setDuration(time * 1000)
        mSleepTimerAnim?.interpolator = LinearInterpolator()
        mSleepTimerAnim?.addUpdateListener {
            setMDownValue(it.animatedValue as Int)
        }
        if (mTvCountDown.visibility != View.VISIBLE) {
            mTvCountDown.visibility = View.VISIBLE
        }
        mSleepTimerAnim?.start()
    }

    /**
     * Skipped when albumId is empty. The query runs on the io scheduler and reports back on the
     * main thread; any error is shown as not subscribed.
     */
    @SuppressLint("CheckResult")
    private fun updateSubscribeState() {
        if (!TextUtils.isEmpty(mViewModel.albumId))
            mViewModel.getSubscribeData(mViewModel.albumId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ refreshSubscribeStatus(true) })
                { refreshSubscribeStatus(false) }
    }

    /**
     * Stores the flag and swaps the button's background, text and text colour between the two
     * states.
     */
    private fun refreshSubscribeStatus(isSubscribed: Boolean) {
        isSubscribe = isSubscribed
        if (!isSubscribed) {
            mBtnSubscribe.setBackgroundResource(R.drawable.bg_player_subscribe)
            mBtnSubscribe.setText(R.string.is_not_subscribe)
            mBtnSubscribe.setTextColor(Color.WHITE)
        } else {
            mBtnSubscribe.setBackgroundResource(R.drawable.bg_player_not_subscribe)
            mBtnSubscribe.setText(R.string.is_subscribe)
            mBtnSubscribe.setTextColor(ContextCompat.getColor(this, R.color.color_66f2f2f2))
        }
    }

    /**
     * No extras means normal audio: the seek bar can be dragged, the ad countdown is hidden and
     * the bar follows the state. Extras mean an ad: dragging is disabled and showAdCountDownView
     * takes over. Controller icons and the error dialog are updated in both cases.
     */
    private fun handlePlaybackState(state: PlaybackStateCompat?) {
        if (state == null) return
        val extras = state.extras
        if (extras == null) {
            dismissDlg()
            mMediaSeekBar.setScrolled(true)
            ViewUtils.setVisibility(mllAdContainer, View.GONE)
            mMediaSeekBar.setPlaybackStateCompat(state)
        } else {
            mMediaSeekBar.setScrolled(false)
            showAdCountDownView(state)
        }
        updateMediaControllerViews(state)
        refreshWhenPlaybackError(state)
    }

    /**
     * Replaces the dialog's data with the new queue. With 10 or fewer items the refresh mode is
     * switched off. The view model is then asked to update the album cover.
     */
    private fun handlePlaylist(model: AudioPlayerViewModel, queue: List<MediaSessionCompat.QueueItem>?) {
        if (queue != null) {
            mPlaylistDialog?.replaceData(queue)
            if (queue.size <= 10) mPlaylistDialog?.updateRefreshMode(false)
            model.requestAlbumCoverUpdate()
        }
    }

    /**
     * Maps speed indexes 0 to 3 to their labels. Any other index, including null, shows 2X.
     */
    private fun handleSpeed(integer: Int?) {
        val speedText = when (integer) {
            0 -> "0.5X"
            1 -> "1X"
            2 -> "1.25X"
            3 -> "1.5X"
            else -> "2X"
        }
        mTvSpeed.text = speedText
    }

    /**
     * A non-empty page is applied to the list using the list's refresh mode. An empty page stops
     * the refresh spinner, then either switches the refresh mode on when the mode is 1 or shows
     * the empty footer.
     */
    private fun handleAudioList(model: AudioPlayerViewModel, audios: List<AudioInfo>?) {
        if (audios == null) return
        val refreshMode = model.audioList.refreshMode
        if (audios.isNotEmpty()) {
            mViewModel.applyAlbumToList(refreshMode, audios)
            mPlaylistDialog?.finishRefreshing()
        } else {
            mPlaylistDialog?.apply {
                this.finishRefreshing()
                if (refreshMode == 1) {
                    this.updateRefreshMode(true)
                } else this.showEmptyFooter()
            }
        }
    }

    /**
     * After login, work continues only if a sticky ReservedHolder is present, and it is consumed
     * here. A logout always continues. The album or program is then requested again without
     * playing, and on success the subscribe state and queue are refreshed 300 ms later on the UI
     * thread.
     */
    private fun handleLogin(loggedIn: Boolean?) {
        if (loggedIn == null) return
        if (loggedIn) {
            EventBus.getDefault().getStickyEvent(ReservedHolder::class.java) ?: return
            EventBus.getDefault().removeStickyEvent(ReservedHolder::class.java)
        }
        val value = mViewModel.albumEventLive.value ?: return
        CommonAudioRequest.playAlbumOrProgramsWithListener(mViewModel.audioId, mViewModel.albumId, mViewModel.albumType, value.sort, play = false,
            listener = object : CommonAudioRequest.AudioRequestListener {
                override fun onBeforeRequest() {

                }

                override fun onSuccess() {
                    runOnUiThread {
                        mRootView.postDelayed({
                            updateSubscribeState()
                            mViewModel.refreshQueue()
                        }, 300)
                    }
                }

                override fun onError(ce: ApiException2) {

                }
            })
    }

    /**
     * Hides the badge for zero or less. Otherwise, counts under 10 get an 8.6 dp margin, under 100
     * get 6 dp, and larger counts get 0. Above 999 the text is capped. Examples: 5 shows "5" at
     * 8.6 dp, 42 shows "42" at 6 dp, 1500 shows "999+" at 0 dp.
     */
    private fun handleCommentCount(count: CommentCount?) {
        if (count == null) return
        val mTotal = count.total
        if (mTotal <= 0) {
            mTvCommentCount.visibility = View.INVISIBLE
        } else {
            var adjustValue = 0.0f
            if (count.total < 10) {
                adjustValue = 8.6f
            } else if (count.total < 100) {
                adjustValue = 6f
            }
            adjustCommentCountViewMargin(adjustValue)
            mTvCommentCount.visibility = View.VISIBLE
            val mNum = if (count.total > 999) "999+" else count.total.toString()
            mTvCommentCount.text = mNum
        }
    }

    /**
     * Without chat room info, the toast depends on connectivity. With it, the room opens for the
     * current media id, using audioUrl as the section id and the position parsed from the seek
     * time label.
     */
    private fun openHistoryChatRoom() {
        StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.BF001_HISTORYCHAT_CLICK)
        if (mHistoryChatRoomInformationBean == null) {
            if (NetworkManager2.isConnected()) {
                ToastUtils.showMessageToast(getString(R.string.comment_toast_tip_001))
            } else {
                ToastUtils.showNetExceptionToast()
            }
        } else {
            val sectionId = mViewModel.audioUrl
            openHistoryChatRoom(this, mMediaId, sectionId, TimeUtils.parseTime(mTvSeekCurrent.text.toString()))
        }
    }

    /**
     * A null bean is ignored. If any of the three ids is missing, the entry reverts to the default
     * icons and the stored bean is cleared. Otherwise the bean is kept, the active icons are set
     * and an exposure event is recorded.
     */
    private fun handleHistoryChatRoom(info: HistoryChatRoomInformationBean?) {
        if (info != null) {
            if (info.chatroom_id == null || info.h_p_id == null || info.h_program_id == null) {
                mHistoryChatRoomInformationBean = null
                mIvControllerHistoryChatRoomEnter.setImageResource(R.drawable.ic_audio_history_chat_room_enter_logo_default)
                mMoreDialog.setHistoryChatRoomResource(R.drawable.ic_share_history_chat_room_enter_logo_default)
            } else {
                mHistoryChatRoomInformationBean = info
                mIvControllerHistoryChatRoomEnter.setImageResource(R.drawable.ic_audio_player_chat_room)
                mMoreDialog.setHistoryChatRoomResource(R.drawable.ic_share_history_chat_room_enter_logo)
                StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.BF001_HISTORYCHAT_EXPOSURE)
            }
        }
    }

    /**
     * Only an error from the chat room info URL resets the entry; errors from other URLs are just
     * logged.
     */
    private fun handleHistoryError(error: ApiException2?) {
        if (error != null) {
            if (error.url == ApiUrls.HISTORY_CHAT_ROOM_INFO) {
                mHistoryChatRoomInformationBean = null
                mIvControllerHistoryChatRoomEnter.setImageResource(R.drawable.ic_audio_history_chat_room_enter_logo_default)
                mMoreDialog.setHistoryChatRoomResource(R.drawable.ic_share_history_chat_room_enter_logo_default)

            } else {
                Logger.d(mTag, "History Chat Room Repository Exception Url:${error.url}")
            }
        }
    }


    private fun handleAddCollect(result: Any?) {
        ToastUtils.show(TTApplication.getAppContext(), R.string.add_collect_audios_success)
        sendFavoriteCommand(true)
    }

    /**
     * Sends a custom action through the media controller with the audio id and the new favorite
     * flag. Nothing is sent while the controller is null.
     */
    private fun sendFavoriteCommand(favorite: Boolean) {
        val bundle = Bundle()
        bundle.putString("com.tingtingfm.example.command.MEDIA_ID", mViewModel.audioId)
        bundle.putBoolean("com.tingtingfm.example.command.FAVORITE", favorite)
        val media: MediaControllerCompat? = mViewModel.mediaController
        media?.transportControls?.sendCustomAction("com.dalravik.tingting.command.PLAYER_UPDATE_FAVORITE", bundle)
    }

    private fun handleRemoveCollect(result: Any?) {
        ToastUtils.show(TTApplication.getAppContext(), R.string.remove_collect_success)
        sendFavoriteCommand(false)
    }

    /**
     * Server-side failures show an add or remove message chosen by the request URL. Other failures
     * show the error code toast. The progress dialog is dismissed in both cases.
     */
    private fun handleCollectError(error: ApiException2?) {
        if (error == null) return
        if (error.exception.cause is ServerException) {
            if (error.url == ApiUrls.ADD_COLLECT) ToastUtils.show(this, R.string.add_collect_failed)
            else ToastUtils.show(this, R.string.remove_collect_failed)
        } else ToastUtils.showErrorCodeToast(error.exception.errorMessage, error.exception.code)
        dismissDlg()
    }

    /**
     * Wired to downloadErrorLiveData. A failed comment-count request hides the badge; any other
     * URL shows the error toast.
     */
    private fun handleCommentError(error: ApiException2?) {
        if (error == null) return
        if (error.url == ApiUrls.COMMENT_COUNT) {
            mTvCommentCount.visibility = View.INVISIBLE
        } else ToastUtils.showErrorCodeToast(error.exception.errorMessage, error.exception.code)
    }

    private fun handleFinish(playerType: Int?) {
        if ((playerType == null) || playerType != 1 && playerType != 2) finish()
    }

    /**
     * Ignored unless the view model's current download id matches the playing audio. While it
     * matches, the icon is swapped for the progress circle, with null treated as 0%.
     */
    private fun handleDownloadProgress(percent: Int?) {
        val id = mViewModel.currentAudioLive.value ?: ""
        if (id != mViewModel.audioId) return
        ViewUtils.setVisibility(mImgDownload, View.GONE)
        ViewUtils.setVisibility(mCirclePgsView, View.VISIBLE)
        mCirclePgsView.setPercent(percent ?: 0)
    }

    /**
     * Setting error first lets refreshDownloadStatusBody get past its early return for the current
     * download and redraw the icon.
     */
    private fun handleDownloadFailed() {
        mDownloadMode = error
        refreshDownloadStatus(mViewModel.audioId)
    }

    /**
     * Success marks the album as subscribed. Success and failure both show the server's tips text
     * and dismiss the dialog opened by the subscribe tap.
     */
    private val mSubscribeObserver: Observer<Response<SubscribeResultBean>> = Observer {
        it?.run {
            if (this.data.result == SubscribeResultBean.ResultType.SUCCESS) {
                refreshSubscribeStatus(true)
                ToastUtils.show(this@PlayerActivity, this.data.tips)
                dismissDlg()
            } else {
                ToastUtils.show(this@PlayerActivity, this.data.tips)
                dismissDlg()
            }
        }
    }

    /**
     * Same as mSubscribeObserver, except that success marks the album as not subscribed.
     */
    private val mUnSubscribeObserver: Observer<Response<SubscribeResultBean>> = Observer {
        it?.run {
            if (this.data.result == SubscribeResultBean.ResultType.SUCCESS) {
                refreshSubscribeStatus(false)
                ToastUtils.show(this@PlayerActivity, this.data.tips)
                dismissDlg()
            } else {
                ToastUtils.show(this@PlayerActivity, this.data.tips)
                dismissDlg()
            }
        }
    }

    private fun handleSubscribeError(error: ApiException2?) {
        if (error == null) return
        ToastUtils.showErrorCodeToast(error.exception.errorMessage, error.exception.code)
        dismissDlg()
    }

    /**
     * Moves the bar and seeks by forwardSec from the current progress. Example: 100 becomes 130.
     */
    private fun forward30s() {
        val t = mMediaSeekBar.progress
        mMediaSeekBar.progress += forwardSec
        mViewModel.seekTo(t + forwardSec)
    }

    /**
     * Clamps at 0. Example: 100 becomes 85, while 10 becomes 0 instead of −5.
     */
    private fun backward15s() {
        val t = mMediaSeekBar.progress
        val num = if (t - backwardSec < 0) 0 else (t - backwardSec)
        mMediaSeekBar.progress = num
        mViewModel.seekTo(num)
    }

    /**
     * Cancels any pending hide, makes the layer visible and fades it to full alpha. The cover,
     * plus the ad countdown if it is showing, fades down to LARGE_COVER_HIDE_ALPHA. An automatic
     * hide is scheduled unless the caller disables it, as a seek drag does.
     */
    private fun showControlLayer(autoHiddenControlLayerEnabled: Boolean = true) {
        basicHandler.removeCallbacks(mHideControlLayerRunnable)
        //显示首层控制ui
        ViewUtils.setVisibility(mllControlLayer, View.VISIBLE)
        beginFadeInAnim(arrayOf(mllControlLayer), mllControlLayer.alpha, 1f)
        //隐藏底层的专辑大图
        val views: Array<View> = if (mllAdContainer.visibility == View.VISIBLE) {
            arrayOf(mImgLargeCover, mllAdContainer)
        } else {
            arrayOf(mImgLargeCover)
        }
        beginFadeOutAnim(views, mImgLargeCover.alpha, LARGE_COVER_HIDE_ALPHA)

        isControlLayerShowing = true
        if (autoHiddenControlLayerEnabled) {
            hideControlLayer(CONTROL_LAYER_AUTO_HIDDEN_TIME)
        }
    }

    /**
     * Replaces any pending hide with one after hidingTime milliseconds. A delay of 0 still runs on
     * a later Handler turn rather than immediately.
     */
    private fun hideControlLayer(hidingTime: Long = 0L) {
        basicHandler.removeCallbacks(mHideControlLayerRunnable)
        basicHandler.postDelayed(mHideControlLayerRunnable, hidingTime)
    }

    /**
     * Fades the layer to 0, which also sets it GONE when the fade ends, and fades the cover back
     * to full alpha. The ad container joins the fade only while isPlaying2() is true; since
     * fade-in never changes visibility, a GONE container stays hidden.
     */
    private val mHideControlLayerRunnable: Runnable = Runnable {
        beginFadeOutAnim(
            arrayOf(mllControlLayer),
            mllControlLayer.alpha, 0.0f
        )
        val views: Array<View> = if (mViewModel.isPlaying2()) {
            arrayOf(mImgLargeCover, mllAdContainer)
        } else {
            arrayOf(mImgLargeCover)
        }
        beginFadeInAnim(
            views, mImgLargeCover.alpha, LARGE_COVER_SHOW_ALPHA
        )
        isControlLayerShowing = false
    }

    /**
     * Replaces the shared fade-out animator and runs it over 140 ms, applying the same alpha to
     * every view.
     */
    private fun beginFadeOutAnim(animView: Array<out View>, startAlpha: Float, endAlpha: Float) {

        mFadeOutAlphaValueAnim?.cancel()
        mFadeOutAlphaValueAnim = null
        mFadeOutAlphaValueAnim = ValueAnimator.ofFloat(startAlpha, endAlpha)
        mFadeOutAlphaValueAnim?.duration = 140
        mFadeOutAlphaValueAnim?.addUpdateListener {
            val alphaCurrent = it.animatedValue as Float
            animView.forEach {
                it.alpha = alphaCurrent
            }
        }
        mFadeOutAlphaValueAnim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // An end alpha of 0 sets the views GONE and 1 sets them VISIBLE. Any other value, such
            // as LARGE_COVER_HIDE_ALPHA, leaves their visibility unchanged.
            override fun onAnimationEnd(animation: Animator?) {
                if (endAlpha == 0.0f) {
                    animView.forEach {
                        it.visibility = View.GONE
                    }
                } else if (endAlpha == 1.0f) {
                    animView.forEach {
                        it.visibility = View.VISIBLE
                    }
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        }
        )
        mFadeOutAlphaValueAnim?.start()
    }

    /**
     * Uses the same 140 ms alpha fade but never touches visibility, so callers make hidden views
     * visible first. Its update listeners are removed when it ends.
     */
    private fun beginFadeInAnim(animView: Array<out View>, startAlpha: Float, endAlpha: Float) {

        mFadeInAplhaValueANim?.cancel()
        mFadeInAplhaValueANim = null
        mFadeInAplhaValueANim = ValueAnimator.ofFloat(startAlpha, endAlpha)
        mFadeInAplhaValueANim?.duration = 140
        mFadeInAplhaValueANim?.addUpdateListener {
            val alphaCurrent = it.animatedValue as Float
            animView.forEach {
                it.alpha = alphaCurrent
            }
        }
        mFadeInAplhaValueANim?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                mFadeInAplhaValueANim?.removeAllUpdateListeners()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        }
        )
        mFadeInAplhaValueANim?.start()
    }

    override fun finish() {
        super.finish()
        // Overrides the close transition: no enter animation for the page below, and a slide out
        // to the bottom for this one.
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

    /**
     * Unregisters from EventBus, dismisses the share dialog if it was created and stops the seek
     * bar animation. It also drops every pending Handler task, including the control-layer hide
     * and guide hide, and cancels the ad and sleep animators.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        if (::mShareUtil.isInitialized) {
            mShareUtil.dismissDialog()
        }
        mMediaSeekBar.cleanProgressAnim()
        basicHandler.removeCallbacksAndMessages(null)
        mAdValueAnimator?.cancel()
        super.onDestroy()
        resetSleepTimerAnimator()
    }

    /**
     * Delivered on the main thread. Any completed download refreshes the icon of the audio
     * currently shown, whichever audio the event was for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadStateEvent) {
        if (event.state == TTDownloadManager.State.COMPLETED)
            refreshDownloadStatus(mViewModel.audioId)
    }

    /**
     * Resets the chat room entry to its default icons. It checks initialization because the
     * listener is set in handleCreate before mMoreDialog is created.
     */
    override fun updateHistoryEnter() {
        mHistoryChatRoomInformationBean = null
        if (::mIvControllerHistoryChatRoomEnter.isInitialized) {
            mIvControllerHistoryChatRoomEnter.setImageResource(R.drawable.ic_audio_history_chat_room_enter_logo_default)
        }
        if (::mMoreDialog.isInitialized) {
            mMoreDialog.setHistoryChatRoomResource(R.drawable.ic_share_history_chat_room_enter_logo_default)
        }
    }

    override fun onPause() {
        super.onPause()
        // The sleep countdown animation stops while the page is paused.
        resetSleepTimerAnimator()
    }

    override fun onHasPermission(requestCode: Int) {
        mViewModel.reloadAudio()
    }

    /**
     * Records whether a result intent came back and forwards the result to the UMeng share API so
     * share callbacks can complete.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        RuntimeState.setNoResultData(data == null)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Re-queries the subscribe state each time the page returns to the foreground.
        updateSubscribeState()
    }


    /**
     * Reads the cached audio id and progress from the intent before super.onCreate. A missing id
     * becomes an empty string and a missing progress becomes -1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        isStatusBarLightMode = false
        intent?.run {
            this.getStringExtra("CACHE_AUDIO_ID")?.run {
                mCacheId = this
            } ?: run { mCacheId = "" }
            mCacheProgress = getIntExtra("CACHE_PROGRESS", -1)
        }
        TranslucentUtils.setTranslucent(this)
        val aStack = ActivityStack.getInstance()
        // Finishes any earlier PlayerActivity or RadioPlayerActivity in the activity stack, so
        // only one player page stays open.
        if (aStack.contains(PlayerActivity::class.java) || aStack.contains(RadioPlayerActivity::class.java))
            aStack.finishActivities(RadioPlayerActivity::class.java, PlayerActivity::class.java)
        super.onCreate(savedInstanceState)
    }


    /**
     * As an AnimatorListener, hides the control layer at the end and restores its alpha to 1, so
     * it is fully opaque the next time it is shown.
     */
    override fun onAnimationEnd(animation: Animator?) {
        mllControlLayer.visibility = View.GONE
        mllControlLayer.alpha = 1f
    }

    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }

    //实现onClicked函数处理more对话框里的按钮点击事件
    override fun onClicked(tag: Int) {

        // Tag 1 needs a login. When isFavorite is 0L, it tracks a collect event (program types
        // also send radio id and name) and calls replayCurrent; otherwise it calls replayAudio.
        if (tag == 1) {
            if (UserSession.isLoggedIn()) {
                if (isFavorite == 0L) {
                    curPlayData?.run {
                        val audioBean = this.convert()
                        if (mViewModel.albumType == 1) {
                            AnalyticsTracker.trackCollect(
                                mViewModel.albumType,
                                getString(R.string.player_txt_str),
                                audioBean.content_category,
                                audioBean.parentId,
                                audioBean.parentTitle,
                                audioBean.mediaID,
                                audioBean.title,
                                audioBean.subtitle
                            )
                        } else {
                            AnalyticsTracker
                                .trackCollect(
                                    mViewModel.albumType,
                                    getString(R.string.player_txt_str),
                                    audioBean.content_category,
                                    audioBean.parentId,
                                    audioBean.parentTitle,
                                    audioBean.mediaID,
                                    audioBean.title,
                                    audioBean.subtitle,
                                    audioBean.radioId,
                                    audioBean.radioName
                                )
                        }
                    }
                    mViewModel.replayCurrent()
                } else {
                    mViewModel.replayAudio()
                }
            } else {
                openLoginFrom(getString(R.string.player_txt_str))
            }
        } else if (tag == 2) {
            // The clip path checks for a token directly, while tag 1 uses UserSession.isLoggedIn().
            if (TextUtils.isEmpty(UserSession.getSessionKey())) {
                openLoginFrom(getString(R.string.player_txt_str))
                return
            }

            // Clipping is allowed only when durationMs is between 480 and 12600 inclusive. Each
            // bound has its own toast.
            if (mViewModel.durationMs > 12600) {
                ToastUtils.show(this, R.string.audio_clips_duration_more_than_max)
                return
            }
            if (mViewModel.durationMs < 480) {
                ToastUtils.show(this, R.string.audio_clips_duration_small_than_min)
                return
            }
            // The clip screen is started first and then the view model's togglePause is called.
            gotoClipActivity()
            mViewModel.togglePause()
            StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.BF001_edit_click)
        } else if (tag == 4) {
            // Tag 4 shares the current audio as an album or program audio according to albumType,
            // then records a share event if metadata is present. Tag 8 opens the history chat
            // room.
            val mType = if (mViewModel.albumType == 1) ShareTypeEnum.ALBUM_AUDIO else ShareTypeEnum.PROGRAM_AUDIO
            mShareUtil.shareUser(mType, mViewModel.audioId, true)
            curPlayData?.run {
                val audioBean = this.convert()
                AnalyticsTracker.trackShare(
                    if (mViewModel.albumType == 1) 1 else 2,
                    getString(R.string.player_txt_str),
                    audioBean.content_category,
                    audioBean.radio_id,
                    audioBean.radio_name,
                    audioBean.parentId,
                    audioBean.parentTitle,
                    audioBean.mediaId,
                    audioBean.title,
                    audioBean.subtitle,
                )
            }
        } else if (tag == 8) {
            openHistoryChatRoom()
        }
    }

    /**
     * The view model builds the clip bean, which is passed to the clip screen as an extra.
     */
    private fun gotoClipActivity() {
        val bean = mViewModel.buildClipsBean()
        startActivity(Intent(this, AudioClipsActivity::class.java).putExtra("TTFM:Clips_Audio_Bean", bean))
    }

    /**
     * Repeated values are skipped. A value of 0 or less cancels the sleep animator and hides the
     * label; positive values are formatted as a duration. Because mDownValue starts at 0, an early
     * call with 0 changes nothing on screen.
     */
    private fun setMDownValue(downValue: Int) {
        if (mDownValue == downValue) return
        if (downValue <= 0) {
            resetSleepTimerAnimator()
            mTvCountDown.visibility = View.GONE
        } else mTvCountDown.text = downValue.toLong().formatDuration()
        mDownValue = downValue
    }

    /**
     * Last countdown value shown, used by setMDownValue to skip repeated frames.
     */
    private var mDownValue: Int = 0


    /**
     * Runs on the thread that posted the event. Only type 1 events whose count equals the
     * album-audio or program-audio share value are tracked, with the event's content passed as the
     * share method.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(bean: ShareInfo2) {
        if (bean.type == 1 && (bean.count == ShareTypeEnum.ALBUM_AUDIO.value || bean.count == ShareTypeEnum.PROGRAM_AUDIO.value)) {
            curPlayData?.run {
                val audioBean = this.convert()
                AnalyticsTracker.trackShareWithMethod(
                    if (mViewModel.albumType == 1) 1 else 2,
                    getString(R.string.player_txt_str),
                    audioBean.contentCategory,
                    audioBean.radio_id,
                    audioBean.radio_name,
                    audioBean.parentId,
                    audioBean.parentTitle,
                    audioBean.mediaId,
                    audioBean.title,
                    audioBean.subtitle,
                    bean.content
                )
            }
        }
    }


    /*
    加载封面图，生成圆角大图和小图后交给播放器页面
    */
    class CoverTarget(activity: PlayerActivity) : Target {
        /**
         * Holds the activity weakly, so a pending cover load does not keep a closed page in
         * memory.
         */
        private val activityRef: WeakReference<PlayerActivity> = WeakReference(activity)

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

        }

        override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {

        }

        /**
         * Rounds the bitmap with corner radii 7 and 8. If either rounding returns null, or the
         * activity is already gone, nothing is shown.
         */
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            if (null == bitmap) {
                return
            }
            val imgLarge = RoundedBitmapUtils.roundCorners(bitmap, 7f) ?: return
            val smallBitmap = RoundedBitmapUtils.roundCorners(bitmap, 8f) ?: return
            val mInstance: PlayerActivity = activityRef.get() ?: return
            mInstance.setupImageBitmaps(imgLarge, smallBitmap)
        }
    }

    /**
     * Sets both covers, then builds a layer stack of the current root background over a blurred
     * copy of the large cover. The blur's fade-in starts 300 ms later.
     */
    private fun setupImageBitmaps(bigBitmap: Bitmap, iconBitmap: Bitmap) {
        mImgLargeCover.setImageBitmap(bigBitmap)
        mImgSmallCover.setImageBitmap(iconBitmap)
        val helper = BlurBitmapHelper(this, Color.parseColor("#cc2d2c2c"), 6f)
        val blurBitmap = helper.blur(bigBitmap)
        val topDrawable = mRootView.background
        val bottomDrawable = BitmapDrawable(blurBitmap)
        val array = arrayOf<Drawable>(topDrawable, bottomDrawable)
        mLayerDrawable = LayerDrawable(array)
        mRootView.postDelayed(
            {
                startFadeInAnim()
            },
            300
        )
    }

    /**
     * The first button also stores the net_audio_and_download preference; the second allows mobile
     * data only through RuntimeState. Both then start prepareDownload. The third button does
     * nothing.
     */
    private fun show4GStatusDownloadDlg(mResp: DownloadResp) {
        CommonDialogHelper.createThreeButtonDialog(
            this,
            getString(R.string.download_dialog_request_text),
            DialogInterface.OnClickListener { dialog, _ ->

                PreferenceStore.putBoolean("net_audio_and_download", true)
                RuntimeState.mobileNetworkAllowed = true
                prepareDownload(mResp)

            },
            DialogInterface.OnClickListener { dialog, _ ->
                RuntimeState.mobileNetworkAllowed = true
                prepareDownload(mResp)
            },
            DialogInterface.OnClickListener { _, _ ->
            },
            false
        )
    }

    /**
     * can_load 0 blocks the download with a toast. Otherwise the download goes ahead on Wi-Fi,
     * with the stored preference, or after mobile data was allowed at runtime; in all other cases
     * the network dialog asks first.
     */
    private val mDownloadObserver: Observer<DownloadResp> = Observer {
        it?.run {
            if (this.can_load == 0) {
                ToastUtils.show(this@PlayerActivity, R.string.download_disallow_text)
            } else {
                val isAllowed = PreferenceStore.getBoolean("net_audio_and_download")
                if (RuntimeState.isWifi || isAllowed || RuntimeState.mobileNetworkAllowed) {
                    prepareDownload(this)
                } else show4GStatusDownloadDlg(this)
            }
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun startFadeInAnim() {
        // The animated property name is only a carrier: the visible change comes from the update
        // listener, which maps progress to the blurred layer's alpha. For example, 0.5 gives 127
        // (0.5 × 255 truncated). The layer drawable is set on the blur view each frame.
        val animator = ObjectAnimator.ofFloat(mRootView, "number", 0f, 1f)
        animator.duration = 500
        animator.interpolator = AccelerateInterpolator()
        animator.addUpdateListener { animation ->
            val value = ((animation.animatedValue as Float) * 255).toInt()
            val content = mLayerDrawable?.getDrawable(1)
            content?.alpha = value
            mImgBlurCover.setImageDrawable(mLayerDrawable)
        }
        animator.start()
    }

    /**
     * The clicked position indexes the current queue. A missing queue or media id ignores the tap;
     * otherwise the item plays with its locally saved progress.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val value = mViewModel.queue.value ?: return
        val mediaId = value[position].description.mediaId ?: return
        mViewModel.playMediaWithLocalProgress(mediaId, mViewModel.albumId)

    }

    /**
     * Without an album event, the spinner is stopped after 100 ms. A missing h_album_id falls back
     * to reloading the whole playlist. Otherwise the next page is requested with mode 2.
     */
    override fun onPullUpToRefresh(id: String) {
        val value = mViewModel.albumEventLive.value
        value?.run {
            if (this.h_album_id == null) {
                reloadPlaylistWhenGsonFormatFailed(id, mViewModel.albumId)
            } else
                mViewModel.loadMoreAudio(
                    mViewModel.albumId, id, this.sort, 2
                )
        } ?: run { basicHandler.postDelayed({ mPlaylistDialog!!.finishRefreshing() }, 100) }
    }

    /**
     * Both the success and failure callbacks stop the dialog's refresh spinner.
     */
    private fun reloadPlaylistWhenGsonFormatFailed(id: String, parentId: String) {
        mViewModel.reloadPlaylist(id, parentId, {
            mPlaylistDialog!!.finishRefreshing()
        }, {
            mPlaylistDialog!!.finishRefreshing()
        })
    }

    /**
     * Same as onPullUpToRefresh, except that loadMoreAudio is called with mode 1.
     */
    override fun onPullDownToRefresh(id: String) {
        val value = mViewModel.albumEventLive.value
        value?.run {
            if (this.h_album_id == null) {
                reloadPlaylistWhenGsonFormatFailed(id, mViewModel.albumId)
            } else
                mViewModel.loadMoreAudio(
                    mViewModel.albumId, id, this.sort, 1
                )
        } ?: run { basicHandler.postDelayed({ mPlaylistDialog!!.finishRefreshing() }, 100) }
    }
}
