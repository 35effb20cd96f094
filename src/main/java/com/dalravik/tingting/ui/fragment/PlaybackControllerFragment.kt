/*
 * Drives a compact playback bar that mirrors a media session through RadioPlayerVM, using one
 * layout for types 1 and 2 and a radio layout for types 3 and 4. Metadata updates decide the type
 * and fill the title, subtitle, cover and seek bar range. Playback-state updates drive the play
 * button, the buffering spinner and the ad countdown, and for live radio a ValueAnimator moves the
 * seek bar along the wall clock through the program now airing. The type is held in mTypeOfPlayer,
 * persisted under MINI_PLAYER_STYLE and mirrored into RuntimeState.mode, and different paths read
 * different copies, so all three must be kept in step. Favourite results come back from the view
 * model as LiveData and are passed to the session as a custom action, while EventBus delivers
 * reset, stop and date-change events between onCreate and onDestroy.
 */
package com.dalravik.tingting.ui.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.event.ReservedHolder
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.openLoginFrom
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.PlayerActivity
import com.dalravik.tingting.ui.activity.RadioPlayerActivity
import com.dalravik.tingting.ui.view.MediaSeekBar
import com.dalravik.tingting.viewmodel.RadioPlayerVM
import com.tt.base.receiver.DateChangedReceiver
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.user.UserSession as TTFMAccount
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.eventbus.BaseEvent
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ServerException
import com.tt.common.net.manager.NetworkManager
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.player.audio.AudioMetadataUtils
import com.tt.player.audio.CommonAudioRequest
import com.tt.player.bean.MediaStateBean
import com.tt.player.bean.ProgramInfo
import com.tt.player.bean.ProgramsInDay
import com.tt.player.bean.RadioInfo
import com.tt.player.bean.eventbus.RadioEvent
import com.tt.player.event.PlayerEventBus
import com.tt.player.mediastate.MediaStateDispatcher
import com.tt.player.mediastate.MediaStateHub
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PlaybackControllerFragment : BaseFragment(), ValueAnimator.AnimatorUpdateListener, View.OnClickListener {
    //播放状态
    private var mState = PlaybackStateCompat.STATE_NONE
    /**
     * Guards the cellular-data dialog in updatePlaybackState so that repeated error states show it
     * only once; each of its three buttons clears the flag again.
     */
    private var showingCellularDialog = false
    // 播放器类型：-1 未知，1 专辑，2 专题，3 广播，4 回听
    private var mTypeOfPlayer: Int = -1
    //UI 相关
    private lateinit var mllContent: LinearLayout
    private lateinit var mImgCover: ImageView
    private lateinit var mTvTitle: TextView
    private lateinit var mTvSubtitle: TextView
    private lateinit var mTvInteracting: TextView
    private lateinit var mTvAdCountDown: TextView
    private lateinit var mllAdContainer: ViewGroup
    private lateinit var mImgNext: ImageView
    private lateinit var mflTagLayout: FrameLayout
    private lateinit var mImgPlay: ImageView
    private lateinit var mflAnimLayout: FrameLayout
    private lateinit var mImgLoading: ImageView
    private lateinit var mImgLoadingPause: ImageView
    private lateinit var mMediaSeekBar: MediaSeekBar
    /**
     * Assigned in onActivityCreated; the click handlers, the observers and the EventBus
     * subscribers all use it.
     */
    private lateinit var mViewModel: RadioPlayerVM
    private lateinit var mRootLayout: RelativeLayout
    /**
     * Counts the ad's remaining seconds down on mTvAdCountDown; it is null whenever no countdown
     * runs, and resetAdCountDownAnim cancels and clears it.
     */
    private var mAdValueAnimator: ValueAnimator? = null
    /**
     * Moves the live-radio seek bar through the current program. This fragment is its update
     * listener, so onAnimationUpdate receives every frame, and cancelling the animator zeroes the
     * bar through the listener added in startMediaSeekBarAnim.
     */
    private var mProgressAnim: ValueAnimator? = null
    /**
     * Parses and formats times of day only, so every parsed value falls on the epoch's first day
     * in the default time zone. All program and clock comparisons rely on this common base; for
     * example, "10:30:00" and "08:00:00" parse 9000 seconds apart.
     */
    private val mSimpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
    /**
     * Radio info from the last RadioEvent; supplies the radio id, name, fm label and is_favorite
     * for types 3 and 4.
     */
    private var mRadioInfo: RadioInfo? = null
    /**
     * Program days from the last RadioEvent; refreshProgramsInfo treats the second-to-last entry
     * as today's schedule.
     */
    private var mProgramList: List<ProgramsInDay>? = null
    /**
     * Program covering the wall clock as last found by refreshProgramsInfo. It keeps its old value
     * when the list is missing or empty, and becomes null when no program covers the current time.
     */
    private var mCrtProgram: ProgramInfo? = null
    /**
     * Start of mCrtProgram, or 08:00 when there is no program, as an epoch-day time;
     * startMediaSeekBarAnim measures elapsed seconds from it.
     */
    private var mCrtStartTime: Long = 0// 毫秒
    /**
     * Media id from the latest metadata. In radio mode it is replaced with the radio id, which
     * playFromMediaId and loadProgramById then receive.
     */
    private var mCurrentPlayingId = ""
    /**
     * Audio id from the last recordLiveData response; while it equals mCurrentPlayingId, onClick
     * resumes from the bar position instead of toggling. It is cleared once playback reaches
     * STATE_PLAYING, when metadata reports another id, or after such a click.
     */
    private var mCacheId = ""
    /**
     * Favourite flag of the current type-4 item, read from metadata and from RadioEvent lists; it
     * decides whether the next button adds or removes the favourite.
     */
    private var mIsFavortie = false
    /**
     * Set from each playback state while RuntimeState.mode is 3; the RadioEvent observer passes it
     * as the animate flag, so a new schedule is animated only during playback.
     */
    private var mIsPlaying = false

    /**
     * Applies each RadioEvent. The UI and radio fields are always updated; in radio mode the
     * program position is recomputed, otherwise the current item's favourite flag is looked up in
     * the event's list and sent to the session.
     */
    private val mRadioEvent = Observer<RadioEvent> { radiaEvent ->
        if (radiaEvent == null) {
            return@Observer
        }

        updateUIByRadioEvent(radiaEvent)

        val mode = RuntimeState.mode
        if (mode == 3) {
            refreshProgramsInfo(mIsPlaying)
            // From here on the radio id serves as the playing id, so later clicks and date changes
            // address the station.
            mCurrentPlayingId = mRadioInfo!!.h_radio_id

        } else {
            // The day entry is chosen by RuntimeState.maxItems; a null program list or a null day
            // list ends the update without sending anything.
            val updateData: List<ProgramInfo> = mProgramList?.get(RuntimeState.maxItems)?.list ?: return@Observer
            // Matches on the audio id; if no item matches, nothing is sent.
            val info = updateData.find { it.h_audio_id == mCurrentPlayingId }
            info ?: return@Observer
            val favorite = info.is_favorite == 1
            if (mIsFavortie != favorite) {
                mIsFavortie = favorite
            }

            // The id and flag are sent as PLAYER_UPDATE_FAVORITE even when the flag did not
            // change.
            val bundle = Bundle()
            bundle.putString("com.tingtingfm.example.command.MEDIA_ID", mCurrentPlayingId)
            bundle.putBoolean("com.tingtingfm.example.command.FAVORITE", mIsFavortie)
            val transportControls = mViewModel.transportControls

            transportControls?.sendCustomAction("com.dalravik.tingting.command.PLAYER_UPDATE_FAVORITE", bundle)
        }
    }

    companion object {
        /**
         * Preference key for the persisted player type code; resetPlaybackController writes -1 to
         * it, and initViews and the weekly-program observer read it back.
         */
        const val MINI_PLAYER_STYLE = "com.dalravik.tingtingfm.FINAL_PLAYER_STYLE"
        /**
         * Event code handled in onBaseEventReceiver to stop or pause whatever is playing or
         * loading.
         */
        const val PLAYBACK_STOP_EVENT = 66
        @JvmField
        val PLAY_RADIO_EVENT = 51
        @JvmField
        val PLAY_ALBUM_EVENT = 68
        @JvmField
        val PLAY_PROGRAM_EVENT = 85
    }

    override fun getLayoutResId() = R.layout.fragment_playback_controller

    /**
     * Program found by the last refreshProgramsInfo call; null before any match.
     */
    fun getCurProgramInfo(): ProgramInfo? = mCrtProgram

    fun getCurRadioInfo(): RadioInfo? = mRadioInfo

    /**
     * Binds the views, wires click handling and restores the layout from the persisted type before
     * any session data arrives.
     */
    override fun initViews(rootView: View) {
        mllContent = rootView.findViewById(R.id.content)
        mImgCover = rootView.findViewById(R.id.mini_player_cover)
        mTvTitle = rootView.findViewById(R.id.mini_player_title)
        mTvSubtitle = rootView.findViewById(R.id.mini_player_subtitle)
        mTvInteracting = rootView.findViewById(R.id.mini_player_interacting)
        mTvAdCountDown = rootView.findViewById(R.id.mini_player_tv_ad_time)
        mllAdContainer = rootView.findViewById(R.id.mini_player_ll_ad_container)
        mImgNext = rootView.findViewById(R.id.mini_play_next)
        mflTagLayout = rootView.findViewById(R.id.mini_player_fl_tag)
        // In types 3 and 4 this button toggles the favourite state of the station or replay item
        // and requires login; in the other types it skips to the next track.
        mImgNext.setOnClickListener {
            // Type -1 means no player has been set up yet, so the button does nothing.
            if (mTypeOfPlayer == -1) {
                return@setOnClickListener
            }
            val viewModel = mViewModel

            if (mTypeOfPlayer == 3) {
                StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.MiniRadio_collect_click)
                if (!TTFMAccount.isLoggedIn()) {
                    activity?.let { it.openLoginFrom(it.resources.getString(R.string.mini_player)) }
                    return@setOnClickListener
                }
                val hId = mRadioInfo!!.h_radio_id
                // is_favorite 0 counts as not favourited, and it is the only case that logs a
                // collect analytics event before the view model call.
                if (mRadioInfo?.is_favorite == 0) {
                    AnalyticsTracker.trackBroadcastCollect(
                        mRadioInfo,
                        mCrtProgram,
                        getString(R.string.mini_player)
                    )
                    viewModel.saveAudioProgress(hId, 3)
                } else {
                    viewModel.updateAudioPosition(hId, 3)
                }
            } else if (mTypeOfPlayer == 4) {
                StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.MiniBack_collect_click)

                if (!TTFMAccount.isLoggedIn()) {
                    activity?.let { it.openLoginFrom(it.resources.getString(R.string.mini_player)) }
                    return@setOnClickListener
                }
                // The analytics event is sent only when radio info and a current program are both
                // known; the save call below runs either way.
                if (!mIsFavortie) { // 没有收藏
                    if (mRadioInfo != null) {
                        val programInfo = AnalyticsTracker.getCurrentProgram()
                        if (programInfo != null) {
                            val type = AudioMetadataUtils.getAlbumType(viewModel.metadata.value)
                            val refer = getString(R.string.mini_player)
                            AnalyticsTracker.trackCollect(type, refer, programInfo.contentCategory, programInfo.albumId ?: "", programInfo.title,
                                programInfo.mediaID, programInfo.name, ListJoinUtils.join(programInfo.anchor),
                                mRadioInfo!!.h_radio_id, mRadioInfo!!.name)
                        }
                    }
                    viewModel.saveAudioProgress(mCurrentPlayingId, 4)
                } else {
                    viewModel.updateAudioPosition(mCurrentPlayingId, 4)
                }
            } else {
                // The bar is zeroed before skipping, so it starts from 0 until the next playback
                // state moves it.
                StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.MiniAudio_next_click)
                mMediaSeekBar.setProgress(0)
                viewModel.skipToNext()
            }
        }
        mImgPlay = rootView.findViewById(R.id.mini_play_pause)
        mflAnimLayout = rootView.findViewById(R.id.mini_player_fl_loading)
        mImgLoading = rootView.findViewById(R.id.mini_player_img_loading)
        mImgLoadingPause = rootView.findViewById(R.id.mini_player_img_button_pause)
        // Play and pause taps reach onClick through this container view.
        rootView.findViewById<ViewGroup>(R.id.mini_play_fl_pause).setOnClickListener(this)
        mMediaSeekBar = rootView.findViewById(R.id.player_controller_seekbar)
        // The seek bar only displays progress; it stays disabled throughout this class.
        mMediaSeekBar.isEnabled = false

        // Tapping the root element opens the full-screen player for the current type.
        rootView.findViewById<RelativeLayout>(R.id.mini_player_root_element).setOnClickListener {
            gotoMainPlayerActivity()
        }
        mRootLayout = rootView.findViewById(R.id.mini_player_root_element)
        // The persisted type restores the layout after recreation and is mirrored into
        // RuntimeState.mode; with -1 the views stay as inflated until metadata arrives.
        mTypeOfPlayer = PreferenceStore.getInt(MINI_PLAYER_STYLE)
        RuntimeState.mode = mTypeOfPlayer

        // Types 3 and 4 share the radio layout; types 1 and 2 use the audio one.
        if (isRadioPlayerStatus()) {
            switchToRadioPlayer()
        } else if (mTypeOfPlayer != -1) {
            switchToAudioPlayer(isAlbumPlayerStatus())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister call in onDestroy; the @Subscribe methods below receive
        // events between the two calls.
        EventBus.getDefault().register(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Added as a lifecycle observer, so the view model receives this fragment's lifecycle
        // events.
        val radioPlayerVM = obtainViewModel(RadioPlayerVM::class.java)
        lifecycle.addObserver(radioPlayerVM)
        // 当媒体info发生变化的时候，更新UI
        radioPlayerVM.metadata.observe(this, Observer {
            // Metadata is assumed to be non-null, and each update may switch the layout type.
            updateMediaMetadata(it!!)
        })


        // playbackState实时数值
        radioPlayerVM.playbackState.observe(this, Observer {
            it ?: return@Observer
            // Before a type is known, and for STATE_NONE, nothing is updated, so mState keeps the
            // last real state.
            if (mTypeOfPlayer == -1 || it.state == PlaybackStateCompat.STATE_NONE) {
                return@Observer
            }

            // mState is stored before both media-state channels are notified, and both receive the
            // same id and state.
            mState = it.state

            //播放状态通知
            MediaStateDispatcher.getLiveData().value = MediaStateBean(radioPlayerVM.currentMediaId, mState)
            MediaStateHub.getLiveData().value = MediaStateBean(radioPlayerVM.currentMediaId, mState)

            val voiceAd = it.extras
            // Extras on the state mark an ad. During an ad, and in live radio, the seek bar is not
            // driven by the session position.
            if (mTypeOfPlayer != 3 && it.extras == null) {
                mMediaSeekBar.setPlaybackStateCompat(it)
            }

            // Once playback is actually running, the cached record id no longer applies.
            if (mState == PlaybackStateCompat.STATE_PLAYING && !TextUtils.isEmpty(mCacheId)) {
                mCacheId = ""
            }

            // With extras the ad countdown is shown; without them any running countdown is
            // cancelled and its views are hidden.
            if (null != voiceAd) {
                updateAdPlayback(it)
            } else {
                resetAdCountDownAnim()
                showOrHideAdCountDown(false)
            }

            // Runs after the ad handling for every accepted state.
            updatePlaybackState(it)
        })

        // 播放列表变化了
        radioPlayerVM.queue.observe(this, Observer {
            // Any change to the queue asks the view model to refresh the album cover.
            radioPlayerVM.requestAlbumCoverUpdate()
        })

        // Assigned here even though earlier observers use it, because LiveData delivers to them
        // only once the fragment is started, after this method returns.
        mViewModel = radioPlayerVM

        mViewModel.programRepo.errorLiveData.observe(this, Observer {
            // Program-loading errors are only printed.
            it?.exception?.printStackTrace()
        })

        // 收听广播电台事件
        mViewModel.radioEventLiveData.observe(this, mRadioEvent)
        // Login and logout refresh the current item. A login counts only when a ReservedHolder
        // sticky event is present, and that event is then consumed; a logout always goes through.
        mViewModel.loginStatusLiveData.observe(this, Observer {
            if (mTypeOfPlayer == -1) {
                return@Observer
            }

            if (it!!) {
                if (EventBus.getDefault().getStickyEvent(ReservedHolder::class.java) == null) return@Observer
                EventBus.getDefault().removeStickyEvent(ReservedHolder::class.java)
            }

            if (isRadioPlayerStatus()) {
                // Reloads the station schedule, passing an empty id when no radio is known.
                mViewModel.loadProgramById(if (mRadioInfo?.h_radio_id != null) mRadioInfo?.h_radio_id!! else "")
            } else {
                // Without a sticky album nothing is requested; on success the session is asked to
                // publish its playback state again so that the bar refreshes.
                val event = PlayerEventBus.getStickyAlbum() ?: return@Observer
                CommonAudioRequest.playAlbumOrProgramsWithListener(mCurrentPlayingId,"", 0, event.sort, 0, false, false, object : CommonAudioRequest.AudioRequestListener {
                    override fun onBeforeRequest() {
                    }

                    override fun onSuccess() {
                        mViewModel.requestPlaybackStateUpdate()
                    }

                    override fun onError(ce: ApiException2) {

                    }
                })
            }
        })

        // Handles a successful add. For type 3 the radio flag, icon and stored state change
        // locally; for other types the session is told that the current id is now a favourite.
        mViewModel.playerStateLiveData.observe(this, Observer { _ ->
            if (mTypeOfPlayer == 3) {
                mRadioInfo?.is_favorite = 1
                mImgNext.setImageResource(R.mipmap.ic_mini_player_radio_favorited)
                ToastUtils.showResourceToast(TTApplication.getAppContext(), R.string.add_collect_radio_success)
                mViewModel.saveRadioFavoriteState(mRadioInfo!!.h_radio_id, true)
            } else {
                ToastUtils.showResourceToast(context, R.string.add_collect_audios_success)
                val bundle = Bundle()
                bundle.putString("com.tingtingfm.example.command.MEDIA_ID", mCurrentPlayingId)
                bundle.putBoolean("com.tingtingfm.example.command.FAVORITE", true)
                val transportControls = mViewModel.mediaController?.transportControls
                transportControls?.sendCustomAction("com.dalravik.tingting.command.PLAYER_UPDATE_FAVORITE", bundle)
            }
        })

        // The counterpart for removal: a toast first, then either the radio flag, icon and stored
        // state are reset, or a FAVORITE false action is sent for the current item.
        mViewModel.albumLiveData.observe(this, Observer {
            ToastUtils.showResourceToast(context, R.string.remove_collect_success)
            if (mTypeOfPlayer == 3) {
                mRadioInfo?.is_favorite = 0
                mImgNext.setImageResource(R.mipmap.ic_mini_player_radio_favorite)
                mViewModel.saveRadioFavoriteState(mRadioInfo!!.h_radio_id, false)
            } else {
                val bundle = Bundle()
                bundle.putString("com.tingtingfm.example.command.MEDIA_ID", mCurrentPlayingId)
                bundle.putBoolean("com.tingtingfm.example.command.FAVORITE", false)
                val transportControls = mViewModel.mediaController?.transportControls
                transportControls?.sendCustomAction("com.dalravik.tingting.command.PLAYER_UPDATE_FAVORITE", bundle)
            }
        })

        mViewModel.albumRepo.errorLiveData.observe(this, Observer {
            if (it == null) return@Observer
            // Server errors are told apart by URL: ADD_FAVORITE is reported as a failed add, and
            // any other URL as a failed removal.
            if (it.exception.cause is ServerException) {
                if (it.url == ApiUrls.ADD_FAVORITE) {
                    ToastUtils.showResourceToast(context, R.string.add_collect_failed)
                } else {
                    ToastUtils.showResourceToast(context, R.string.remove_collect_failed)
                }
            } else {
                ToastUtils.showErrorCodeToast(it.exception.errorMsg, it.exception.errorCode)
            }
        })

        mViewModel.recordLiveData.observe(this, Observer { response ->
            if (response == null) return@Observer
            // Records which audio the record belongs to and sizes the seek bar to its duration;
            // onClick then resumes at the bar's progress.
            mCacheId = response.audioId
            mMediaSeekBar.max = response.duration.toInt()
        })

        mViewModel.errorLiveData.observe(this, Observer {
            if (it == null) return@Observer
            ToastUtils.showErrorCodeToast(it.exception.errorMsg, it.exception.errorCode)
        })

        mViewModel.weeklyProgramLiveData.observe(this, Observer {
            // Re-reads the persisted type and mirrors it into RuntimeState.mode.
            mTypeOfPlayer = PreferenceStore.getInt(MINI_PLAYER_STYLE)
            RuntimeState.mode = mTypeOfPlayer
        })

    }

    /**
     * Opens the full player unless no type is set or a request is still loading; the analytics
     * event is sent only when metadata exists.
     */
    private fun gotoMainPlayerActivity() {
        if (mTypeOfPlayer == -1 || CommonAudioRequest.isLoading) {
            return
        }
        val pla = mViewModel.currentMetadata
        pla?.let {
            AnalyticsTracker.trackPlayerSwitch(it, mRadioInfo, getCurProgramInfo())
        }

        if (isRadioPlayerStatus()) {
            startActivity(Intent(activity, RadioPlayerActivity::class.java))
            activity?.overridePendingTransition(R.anim.slide_in_top, 0)
        } else {
            // For audio types, the cached record id and the current bar progress are passed as
            // extras.
            startActivity(Intent(activity, PlayerActivity::class.java).putExtra("CACHE_AUDIO_ID", mCacheId).putExtra(
                "CACHE_PROGRESS", mMediaSeekBar.getProgress()))
            activity?.overridePendingTransition(R.anim.slide_in_top, 0)
        }
    }

    /**
     * Types 3 and 4 both use the radio visuals and the favourite button.
     */
    private fun isRadioPlayerStatus(): Boolean {
        return mTypeOfPlayer == 3 || mTypeOfPlayer == 4
    }

    private fun isAlbumPlayerStatus(): Boolean {
        return mTypeOfPlayer == 1
    }

    private fun getStringByResId(@StringRes id: Int) = TTApplication.getAppContext().resources.getString(id)

    private fun getColorByResId(@ColorRes colorResId: Int): Int = ContextCompat.getColor(TTApplication.getAppContext(), colorResId)

    /**
     * Metadata decides the type. A changed type swaps the layout, the radio progress animation is
     * reset in every case, and then the type-specific fields are filled.
     */
    private fun updateMediaMetadata(mediaMetadata: MediaMetadataCompat) {
        val title = mediaMetadata.description.title
        mCurrentPlayingId = mediaMetadata.description.mediaId!!
        // A cached record for a different item is dropped; a record for the same id is kept.
        if (!TextUtils.equals(mCurrentPlayingId, mCacheId) && !TextUtils.isEmpty(mCacheId)) {
            mCacheId = ""
        }
        // Read from the metadata's ALBUM_TYPE_KEY long; RuntimeState.mode follows it at once,
        // before the UI switch.
        val type = mediaMetadata.getLong("com.dalravik.tingting.ALBUM_TYPE_KEY").toInt()
        RuntimeState.mode = type
        //切换UI
        if (type != mTypeOfPlayer) {
            mTypeOfPlayer = type
            if (isRadioPlayerStatus()) {
                mMediaSeekBar.cleanProgressAnim()
                switchToRadioPlayer()
            } else {
                // Leaving radio drops the sticky RadioEvent, so a later radio metadata update
                // cannot pick up the old station from it.
                EventBus.getDefault().removeStickyEvent(RadioEvent::class.java)
                switchToAudioPlayer(isAlbumPlayerStatus())
            }
        }
        resetProgressAnim()
        when (type) {
            1, 2 -> {
                mTvTitle.text = title
                val albumTitle = mediaMetadata.getString("com.dalravik.tingting.ALBUM_TITLE_KEY")
                if (!TextUtils.isEmpty(albumTitle)) {
                    mTvSubtitle.text = albumTitle
                } else {
                    mTvSubtitle.text = ""
                }
                val duration = mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                // The seek bar range comes directly from METADATA_KEY_DURATION, truncated to Int.
                mMediaSeekBar.max = duration.toInt()
                val bitmap = mediaMetadata.getBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON)
                if (null != bitmap) {
                    mImgCover.setImageBitmap(bitmap)
                }
                showOrHideInteracting(false)
            }

            4 -> {
                // For type 4 the favourite state comes from metadata rather than from a
                // RadioEvent, and it picks the icon.
                mIsFavortie = mediaMetadata.getLong("com.dalravik.tingting.AUDIO_IS_FAVORITE") == 1L
                if (!mIsFavortie)
                    mImgNext.setImageResource(R.mipmap.ic_mini_player_radio_favorite)
                else
                    mImgNext.setImageResource(R.mipmap.ic_mini_player_radio_favorited)
                val duration = mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
                mMediaSeekBar.max = duration.toInt()
                mTvTitle.text = title.toString()
                // The subtitle uses the radio info from the last RadioEvent.
                mTvSubtitle.text = TTApplication.getAppContext().resources.getString(R.string.radio_name_with_fm_text, mRadioInfo?.name, mRadioInfo?.fm)
                showOrHideInteracting(false)
            }

            else -> {
                // Type 3 and any other code: the sticky RadioEvent, if present, fills the station
                // fields, and its id becomes the playing id. Progress is placed without animation;
                // the next playing state in mode 3 starts the animation.
                EventBus.getDefault().getStickyEvent(RadioEvent::class.java)?.let {
                    updateUIByRadioEvent(it)
                    mCurrentPlayingId = it.event.info.h_radio_id
                    //根据当前节目列表，去定位当前应该正在播放的节目
                    refreshProgramsInfo(false)
                }
            }
        }

        mTypeOfPlayer = type
    }

    /**
     * Updates the controls, then for live radio ties the progress animation to the state, then
     * handles session error codes.
     */
    private fun updatePlaybackState(mediaInfo: PlaybackStateCompat) {
        changePlayControllerUI(mediaInfo)
        val state = mediaInfo.state

        // A playing state restarts the animated progress each time; a stopped state leaves a
        // static position at the current time; any other state leaves a running animator as it is.
        if (RuntimeState.mode == 3) {
            if (mViewModel.isPlayingState(mediaInfo)) {
                refreshProgramsInfo(animate = true)
                mIsPlaying = true
            } else {
                if (state == PlaybackStateCompat.STATE_STOPPED) {
                    resetProgressAnim()
                    refreshProgramsInfo(false)
                    mIsPlaying = false
                } else {
                    mIsPlaying = false
                }
            }
        }
        val errorCode = mediaInfo.errorCode
        if (0 != errorCode) {
            when (errorCode) {
                // 移动网络播放提示
                12 -> {
                    // Without any network only a toast appears; with a network, the three-button
                    // dialog is shown.
                    if (!NetworkManager.isNetworkAvailable()) {
                        ToastUtils.showNetExceptionToast()
                    } else {
                        // Only one dialog is shown at a time, and every button clears the flag.
                        if (showingCellularDialog) return
                        showingCellularDialog = true
                        // The first button persists the "net_audio_and_download" preference, the
                        // second sets RuntimeState.mobileNetworkAllowed, and the third only
                        // dismisses. The first two resume playback: audio types at the bar
                        // progress, live radio at 0.
                        CommonDialogHelper.createThreeButtonDialog(activity!!, getStringByResId(R.string.live_net_play),
                            DialogInterface.OnClickListener { _, _ ->
                                showingCellularDialog = false
                                mViewModel.resetCellularDialogState()
                                PreferenceStore.putBoolean("net_audio_and_download", true)
                                if (mTypeOfPlayer != 3) {
                                    val mediaProgress = mMediaSeekBar.progress
                                    mViewModel.sendPreparedProgress(mediaProgress.toLong())
                                } else {
                                    mViewModel.sendPreparedProgress(0)
                                }
                            }, DialogInterface.OnClickListener { _, _ ->
                                showingCellularDialog = false
                                mViewModel.resetCellularDialogState()
                                RuntimeState.mobileNetworkAllowed = true
                                if (mTypeOfPlayer != 3) {
                                    val mediaProgress = mMediaSeekBar.progress
                                    mViewModel.sendPreparedProgress(mediaProgress.toLong())
                                } else {
                                    mViewModel.sendPreparedProgress(0)
                                }
                            }, DialogInterface.OnClickListener { _, _ ->
                                showingCellularDialog = false
                                mViewModel.resetCellularDialogState()
                            }
                        )
                    }
                }
                else -> {

                }
            }
        }
    }

    /**
     * Unregisters from EventBus first, then stops both animators and the bar's own progress
     * animation.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        resetProgressAnim()
        resetAdCountDownAnim()

        mMediaSeekBar.cleanProgressAnim()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBaseEventReceiver(event: BaseEvent) {
        // Code 3000 returns the bar to its idle state; PLAYBACK_STOP_EVENT acts only while
        // something is playing or loading.
        when (event.what) {
            3000 -> resetPlaybackController()
            PLAYBACK_STOP_EVENT -> {
                val mediaController = mViewModel.mediaController
                // Without a controller or a playback state there is nothing to stop.
                val playbackState = mediaController?.playbackState ?: return
                val isPlay = mViewModel.isPlayingState(playbackState) || mViewModel.isLoadingState(playbackState)
                if (isPlay) {
                    // Live radio is stopped; other types are paused through togglePause.
                    if (RuntimeState.mode == 3) {
                        mViewModel.mediaController?.transportControls?.stop()
                    } else {
                        mViewModel.togglePause()
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDateChangedEvent(event: DateChangedReceiver.DateChangedEvent) {
        // On a date change only live radio reloads, using mCurrentPlayingId, which holds the radio
        // id in that mode.
        if (mTypeOfPlayer == 3) {
            mViewModel.loadProgramById(mCurrentPlayingId)
        }
    }

    override fun onPause() {
        super.onPause()
        // Both animators are cancelled while the fragment is paused; cancelling the progress
        // animator zeroes the bar through its cancel listener.
        resetProgressAnim()
        resetAdCountDownAnim()
    }

    /**
     * Returns the bar to idle: default texts and colours, no cover, tags hidden, progress 0. Type
     * -1 is both set and persisted, so later taps are ignored and the next initViews restores no
     * player. The session is then stopped, and STATE_NONE with a fixed placeholder id is published
     * on MediaStateDispatcher only.
     */
    private fun resetPlaybackController() {
        resetProgressAnim()
        endBufferingAnimation()
        mRootLayout.setBackgroundColor(getColorByResId(R.color.mini_radio_player_bg))
        ViewUtils.setVisibility(mImgCover, View.GONE)
        mTvTitle.setText(R.string.app_name)
        mTvTitle.setTextColor(Color.WHITE)
        mTvSubtitle.setText(R.string.app_slogan_text)
        mTvSubtitle.setTextColor(Color.WHITE)
        ViewUtils.setVisibility(mllAdContainer, View.GONE)
        ViewUtils.setVisibility(mTvInteracting, View.GONE)
        showOrHideTagLayout(false)
        mImgNext.setImageResource(R.mipmap.ic_mini_player_radio_favorite)
        mImgPlay.setImageResource(R.mipmap.ic_mini_player_radio_play)
        mMediaSeekBar.cleanProgressAnim()
        mMediaSeekBar.setProgress(0)
        mTypeOfPlayer = -1
        PreferenceStore.putInt(MINI_PLAYER_STYLE, -1)
        mViewModel.transportControls?.stop()

        val data = MediaStateBean("ttfm_placeholder_id:0001",PlaybackStateCompat.STATE_NONE)
        MediaStateDispatcher.getLiveData().value = data
    }

    /**
     * Radio layout: mini_radio_player_bg background, white text, a 16dp left inset, no cover and
     * hidden ad views. The next button stays enabled as the favourite toggle, and its icon is set
     * by the RadioEvent and metadata paths.
     */
    private fun switchToRadioPlayer() {
        mRootLayout.setBackgroundColor(getColorByResId(R.color.mini_radio_player_bg))
        val params = mllContent.layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = DensityUtils.dip2px(context, 16.0f)
        mllContent.layoutParams = params
        mTvTitle.setTextColor(Color.WHITE)
        mTvSubtitle.setTextColor(Color.WHITE)
        mImgCover.visibility = View.GONE
        mImgPlay.setImageResource(R.mipmap.ic_mini_player_radio_play)
        mImgNext.isEnabled = true
        ViewUtils.setVisibility(mllAdContainer, View.GONE)
    }

    /**
     * Audio layout: mini_album_player_bg background, grey text, a 10.7dp inset, the cover shown,
     * the next-track icon restored and the interaction tag hidden.
     */
    private fun switchToAudioPlayer(isAlbum: Boolean) {
        mRootLayout.setBackgroundColor(getColorByResId(R.color.mini_album_player_bg))
        val params = mllContent.layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = DensityUtils.dip2px(context, 10.7f)
        mllContent.layoutParams = params
        mTvTitle.setTextColor(getColorByResId(R.color.color_333333))
        mTvSubtitle.setTextColor(getColorByResId(R.color.color_777777))
        mImgCover.visibility = View.VISIBLE
        mImgNext.setImageResource(R.drawable.select_mini_play_next)
        mImgPlay.setImageResource(R.mipmap.ic_mini_player_play)
        showOrHideInteracting(false)
    }

    /**
     * Always stores the event's program list and radio info. Only type 3 shows them at once,
     * leaving the subtitle at a placeholder until refreshProgramsInfo finds a program.
     */
    private fun updateUIByRadioEvent(event: RadioEvent) {
        mProgramList = event.event.list
        mRadioInfo = event.event.info
        if (mTypeOfPlayer == 3) {
            mTvTitle.text = TTApplication.getAppContext().resources.getString(R.string.radio_name_with_fm_text, event.event.info.name, event.event.info.fm)
            mTvSubtitle.text = getStringByResId(R.string.no_program_info_text)
            if (mRadioInfo?.is_favorite == 0)
                mImgNext.setImageResource(R.mipmap.ic_mini_player_radio_favorite)
            else
                mImgNext.setImageResource(R.mipmap.ic_mini_player_radio_favorited)
        }
    }

    /**
     * Fallback used when there is no schedule: 08:00 to 24:00 as a single span. The lenient parser
     * reads "24:00:00" as the next midnight, so the range is 57600 seconds, and at 10:30:00 the
     * bar starts at 9000.
     */
    private fun setupMediaSeekBarWhenNoPrograms(animate: Boolean) {
        mCrtStartTime = mSimpleDateFormat.parse("08:00:00")?.time ?: 0
        val maxDuration = mSimpleDateFormat.parse("24:00:00")?.time ?: 0
        val duration = ((maxDuration - mCrtStartTime) / 1000).toInt()
        mMediaSeekBar.max = duration
        startMediaSeekBarAnim(mCrtStartTime, currentDate()?.time ?: 0, duration, animate)
    }

    /**
     * Locates the program airing now and runs the bar from its start. Each missing step (no list,
     * no entry for today, an empty list, no covering program) falls back to the 08:00 to 24:00
     * span.
     */
    private fun refreshProgramsInfo(animate: Boolean) {
        if (mProgramList == null) {
            mTvSubtitle.text = getStringByResId(R.string.no_program_info_text)
            setupMediaSeekBarWhenNoPrograms(animate)
            return
        }
        // Today is the entry before the last one: with three days the index is 1, and with one day
        // it is -1, for which getOrNull returns null.
        val todayList: List<ProgramInfo>? = mProgramList!!.getOrNull(mProgramList!!.lastIndex - 1)?.list
        if (todayList == null || todayList.isEmpty()) {
            showOrHideInteracting(false)
            setupMediaSeekBarWhenNoPrograms(animate)
            return
        }
        //寻找当前时间正在播放的节目
        val i = findNeedProgramIndex(todayList)
        mCrtProgram = todayList.getOrNull(i)
        if (null == mCrtProgram) {
            setupMediaSeekBarWhenNoPrograms(animate)
            return
        }

        // The program duration, truncated to Int, is compared with the seconds elapsed since
        // s_time in startMediaSeekBarAnim.
        val duration = mCrtProgram!!.duration.toInt()
        mMediaSeekBar.max = duration
        val startMillseconds = mSimpleDateFormat.parse(mCrtProgram!!.s_time)
        mCrtStartTime = startMillseconds?.time ?: 0
        mTvTitle.text = TTApplication.getAppContext().resources.getString(R.string.radio_name_with_fm_text, mRadioInfo?.name, mRadioInfo?.fm)
        mTvSubtitle.text = mCrtProgram?.title
        // The interaction tag is updated only when h_program_id is set; the lookup itself uses
        // h_id, and otherwise the tag keeps its previous state.
        if (null != mCrtProgram?.h_program_id) {
            //配置是否显示互动标志
            if (mViewModel.hasProgramInteract(mCrtProgram!!.h_id))
            //显示互动标志
            {
                showOrHideInteracting(true)
            } else
            // 隐藏互动标志
            {
                showOrHideInteracting(false)
            }
        }

        startMediaSeekBarAnim(mCrtStartTime, currentDate()?.time ?: 0, duration, animate)
    }

    /**
     * Shows the seconds elapsed since startTime and, when animate is true, runs linearly up to
     * duration in real time. For example, a 3600 s program that began at 10:00, viewed at 10:20,
     * gives progress 1200 and an animator from 1200 to 3600 over 2,400,000 ms.
     */
    private fun startMediaSeekBarAnim(startTime: Long, crtTime: Long, duration: Int, animate: Boolean) {

        // Cancelling the old animator zeroes the bar through its cancel listener, so this must
        // happen before the new progress is set.
        if (null != mProgressAnim) {
            resetProgressAnim()
        }
        // timeLeft is derived from the unclamped value. At 09:50, for a 3600 s program starting at
        // 10:00, progress becomes 0 and timeLeft 4200; past the end, timeLeft falls back to the
        // full duration.
        var currentValue = ((crtTime - startTime) / 1000).toInt()
        var timeLeft = duration - currentValue
        if (currentValue < 0) {
            currentValue = 0
        }
        if (timeLeft < 0) {
            timeLeft = duration
        }

        mMediaSeekBar.setProgress(currentValue)
        // Without animation the bar stays at this static position.
        if (!animate) return

        mProgressAnim = ValueAnimator.ofInt(currentValue, duration).setDuration(timeLeft * 1000L)
        mProgressAnim!!.interpolator = LinearInterpolator()
        mProgressAnim!!.addUpdateListener(this)
        mProgressAnim!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            // This also fires on resetProgressAnim, so every reset zeroes the bar as well.
            override fun onAnimationCancel(animation: Animator?) {
                mMediaSeekBar.setProgress(0)
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        mProgressAnim!!.start()
    }

    /**
     * Match rule is s_time <= now < e_time, and the first match wins. -1 means no program covers
     * now. A span whose e_time is earlier than its s_time runs to the end of the day.
     */
    private fun findNeedProgramIndex(todayList: List<ProgramInfo>): Int {
        // The clock and the schedule share the epoch day. A span from 23:00 to 01:00 gets 24 h
        // added to its end, so 23:30 matches, but 00:30 does not, since it falls before 23:00 on
        // that day.
        val current = getCrtHourMinsTime()
        todayList.forEachIndexed { index, programInfo ->
            val begin = mSimpleDateFormat.parse(programInfo.s_time)
            val end = mSimpleDateFormat.parse(programInfo.e_time)
            if (null != end && null != begin && null != current) {
                val endTime = if (end.time < begin.time) end.time + 24 * 60 * 60 * 1000L else end.time
                if (current.time >= begin.time && current.time < endTime) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * Current wall-clock time of day, moved onto the epoch day by formatting and reparsing, so it
     * matches the base of the parsed program times.
     */
    private fun currentDate() = mSimpleDateFormat.parse(mSimpleDateFormat.format(Date(System.currentTimeMillis())))

    private fun getCrtHourMinsTime() = mSimpleDateFormat.parse(mSimpleDateFormat.format(Date(System.currentTimeMillis())))

    /**
     * The non-null animation check keeps repeated loading states from restarting the spin;
     * endBufferingAnimation clears the animation so the next buffering can start it again.
     */
    private fun beginBufferingAnimation() {
        if (null != mImgLoading.animation) {
            return
        }
        ViewUtils.setVisibility(mImgPlay, View.GONE)
        ViewUtils.setVisibility(mflAnimLayout, View.VISIBLE)
        // Icons depend on the type: 3 and 4 share the radio spinner with different pause glyphs,
        // and every other type uses the audio set.
        when (mTypeOfPlayer) {
            3 -> {
                mImgLoading.setImageResource(R.drawable.ic_mini_radio_player_loading)
                mImgLoadingPause.setImageResource(R.drawable.ic_mini_player_radio_loading_pause)
            }

            4 -> {
                mImgLoading.setImageResource(R.drawable.ic_mini_radio_player_loading)
                mImgLoadingPause.setImageResource(R.drawable.ic_mini_player_reply_loading_pause)
            }

            else -> {
                mImgLoading.setImageResource(R.mipmap.ic_mini_player_loading)
                mImgLoadingPause.setImageResource(R.drawable.ic_mini_player_audio_loading_pause)
            }
        }
        val anim = AnimationUtils.loadAnimation(context, R.anim.rotate)
        anim.duration = 1000
        // 1000 ms per run with a linear interpolator; fillAfter keeps the last frame.
        anim.fillAfter = true
        anim.interpolator = LinearInterpolator()
        mImgLoading.startAnimation(anim)
    }

    private fun endBufferingAnimation() {
        ViewUtils.setVisibility(mImgPlay, View.VISIBLE)
        ViewUtils.setVisibility(mflAnimLayout, View.GONE)
        mImgLoading.clearAnimation()
    }

    /**
     * Maps a session state onto the play button. Loading shows the spinner; playing shows a stop
     * icon for type 3, a pause icon for type 4 and the audio pause otherwise; any other state
     * shows a play icon.
     */
    private fun changePlayControllerUI(mediaInfo: PlaybackStateCompat) {
        val actions = mediaInfo.actions
        if (!isRadioPlayerStatus()) {
            // Only audio types follow the ACTION_SKIP_TO_NEXT bit, so actions without it disable
            // the button; in radio types the button is the favourite toggle and is left enabled.
            mImgNext.isEnabled = actions and PlaybackStateCompat.ACTION_SKIP_TO_NEXT != 0L
        }
        val state = mediaInfo.state
        if (mViewModel.isLoadingState(state)) {
            beginBufferingAnimation()
        } else if (mViewModel.isPlayingState(mediaInfo)) {
            endBufferingAnimation()
            mImgPlay.setImageResource(
                    when (mTypeOfPlayer) {
                        3 -> {
                            R.mipmap.ic_mini_player_radio_stop
                        }
                        4 -> {
                            R.mipmap.ic_mini_player_radio_pause
                        }
                        else -> {
                            R.mipmap.ic_mini_player_pause
                        }
                    }
            )
        } else {
            endBufferingAnimation()
            mImgPlay.setImageResource(
                    if (mTypeOfPlayer == -1 || isRadioPlayerStatus()) {
                        R.mipmap.ic_mini_player_radio_play
                    } else {
                        R.mipmap.ic_mini_player_play
                    }
            )
        }
    }

    /**
     * Shows an ad's remaining time while the extras carry ad data, and returns early while the ad
     * is still downloading.
     */
    private fun updateAdPlayback(mediaInfo: PlaybackStateCompat) {
        val voiceAd = mediaInfo.extras ?: return
        //如果广告正在下载,就直接返回
        if (voiceAd.getBoolean("com.dalravik.tingting.ad.player.DOWNLOADING")) return
        val at = voiceAd.getLong("com.dalravik.tingting.ad.player.SEEK_AT_POSITION")
        // The ad seek position in ms is rounded up to seconds: 1500 gives 2.
        val progress = Math.ceil((at / 1000f).toDouble()).toInt()
        mMediaSeekBar.setProgress(progress)
        val duration = voiceAd.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        val position = Math.ceil((mediaInfo.position / 1000f).toDouble()).toInt()
        // Remaining time is divided by the playback speed: duration 15 and position 4200 ms (5 s)
        // give 10 at speed 1.0 and 5 at speed 2.0. A result of zero or less leaves any running
        // countdown untouched.
        val timeLeft = ((duration - position) / mediaInfo.playbackSpeed).toInt()
        if (timeLeft <= 0) return
        // The reset must come before showing, because cancelling a running countdown also triggers
        // its onAnimationEnd, which hides the ad views.
        resetAdCountDownAnim()
        showOrHideAdCountDown(true)
        // The number counts down only while playing; otherwise the static remaining time is shown.
        if (mediaInfo.state == PlaybackStateCompat.STATE_PLAYING) {
            mAdValueAnimator = ValueAnimator.ofInt(timeLeft, 0).setDuration(timeLeft * 1000L)
            mAdValueAnimator!!.interpolator = LinearInterpolator()
            mAdValueAnimator!!.addUpdateListener { animation ->
                val animValue = animation.animatedValue as Int
                // Padded to two digits: 7 shows as 07, and 120 stays 120.
                mTvAdCountDown.text = animValue.toString().padStart(2, '0')
            }

            mAdValueAnimator!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                    // do nothing
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Hides the ad views once the countdown reaches 0, and also when a running
                    // countdown is cancelled.
                    showOrHideAdCountDown(false)
                }

                override fun onAnimationCancel(animation: Animator?) {
                    // do nothing
                }

                override fun onAnimationStart(animation: Animator?) {
                    // do nothing
                }
            })
            mAdValueAnimator!!.start()
        } else {
            mTvAdCountDown.text = "$timeLeft".padStart(2, '0')
        }

    }

    /**
     * The ad countdown and the interaction tag share the tag frame and exclude each other, so
     * showing the ad hides the interaction tag.
     */
    fun showOrHideAdCountDown(isShow: Boolean) {
        if (isShow) {
            if (mTvInteracting.visibility == View.VISIBLE) {
                ViewUtils.setVisibility(mTvInteracting, View.GONE)
            }
            ViewUtils.setVisibility(mllAdContainer, View.VISIBLE)
            showOrHideTagLayout(true)
        } else {
            ViewUtils.setVisibility(mllAdContainer, View.GONE)
            showOrHideTagLayout(false)
        }

    }

    /**
     * Update listeners are removed after the cancel, so no late frame writes to mTvAdCountDown.
     */
    private fun resetAdCountDownAnim() {
        if (null != mAdValueAnimator) {
            mAdValueAnimator!!.cancel()
            mAdValueAnimator!!.removeAllUpdateListeners()
            mAdValueAnimator = null
        }
    }

    /**
     * Handles live-radio progress frames. If the mode has left radio, the animator stops itself
     * and zeroes the bar; reaching the bar's max re-runs refreshProgramsInfo, which locates the
     * program covering the new time and restarts.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val mode = RuntimeState.mode
        if (mode != 3) {
            resetProgressAnim()
            mMediaSeekBar.setProgress(0)
            return
        }

        val animValue = animation.animatedValue as Int
        if (animValue == mMediaSeekBar.max) {
            // 分段切换到旁边的节目进度
            refreshProgramsInfo(true)
        } else {
            mMediaSeekBar.setProgress(animValue)
        }
    }

    /**
     * Cancels first so the cancel listener zeroes the bar, then detaches this fragment as the
     * update listener.
     */
    private fun resetProgressAnim() {
        mProgressAnim?.cancel()
        mProgressAnim?.removeUpdateListener(this)
        mProgressAnim = null
    }

    /**
     * Showing the interaction tag hides the ad container, so only one of the two is visible at a
     * time.
     */
    private fun showOrHideInteracting(isShow: Boolean) {
        if (isShow) {
            if (mllAdContainer.visibility == View.VISIBLE)
                ViewUtils.setVisibility(mllAdContainer, View.GONE)
            ViewUtils.setVisibility(mTvInteracting, View.VISIBLE)
            showOrHideTagLayout(true)
        } else {
            ViewUtils.setVisibility(mTvInteracting, View.GONE)
            showOrHideTagLayout(false)
        }
    }

    /**
     * The shared frame is hidden only when neither child is visible, so each caller hides its own
     * child before calling this.
     */
    private fun showOrHideTagLayout(isShow: Boolean) {
        if (isShow) {
            ViewUtils.setVisibility(mflTagLayout, View.VISIBLE)
        } else {
            if (mTvInteracting.visibility != View.VISIBLE && mllAdContainer.visibility != View.VISIBLE) {
                ViewUtils.setVisibility(mflTagLayout, View.GONE)
            }
        }
    }

    /**
     * Handles play and pause taps; the type is re-read from RuntimeState.mode before deciding what
     * to do.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.mini_play_fl_pause) {
            if (mTypeOfPlayer == -1) {
                return
            }
            mTypeOfPlayer = RuntimeState.mode

            if (mTypeOfPlayer == 3) {
                // Live radio: playing or loading stops playback; otherwise the session is stopped
                // and the station is played again from its id.
                val currPlaybackState = mViewModel.playbackState.value
                if (null != currPlaybackState && (mViewModel.isPlayingState(currPlaybackState) || mViewModel.isLoadingState(currPlaybackState.state))) {
                    mViewModel.mediaController?.transportControls?.stop() ?: return
                } else {
                    mViewModel.mediaController?.transportControls?.stop()
                    mViewModel.playFromMediaId(mCurrentPlayingId)
                }

            } else {
                // A pending record for this item resumes a paused session at the bar position and
                // toggles in any other state; either way the record is consumed.
                if (TextUtils.equals(mCacheId, mCurrentPlayingId)) {
                    val playbackStateCompat = mViewModel.mediaController?.playbackState ?: return
                    if (mViewModel.isPausedState(playbackStateCompat)) {
                        mViewModel.sendPreparedProgress(mMediaSeekBar.getProgress().toLong())
                    } else {
                        mViewModel.togglePlayback()
                    }
                    mCacheId = ""
                } else {
                    // Error and stopped states are restarted at the bar position; all other states
                    // toggle.
                    if (mState == PlaybackStateCompat.STATE_ERROR || mState == PlaybackStateCompat.STATE_STOPPED)
                        mViewModel.sendPreparedProgress(mMediaSeekBar.getProgress().toLong())
                    else
                        mViewModel.togglePlayback()
                }
            }
        }
    }

}
