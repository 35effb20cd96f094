package com.dalravik.tingting.ui.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.event.ReservedHolder
import com.dalravik.tingting.ui.fragment.PlayerMoreDialog
import com.dalravik.tingting.ui.view.MediaSeekBar
import com.dalravik.tingting.ui.view.layouts.RadioInteractTipView
import com.dalravik.tingting.ui.view.playlistview.RadioPlaylistDialog
import com.dalravik.tingting.ui.view.interpolator.CubicBezierInterpolator
import com.dalravik.tingting.viewmodel.RadioPlayerVM
import com.tt.base.bean.HistoryChatRoomInformationBean
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.ViewUtils
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ServerException
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.player.audio.playback.PlaybackManager
import com.tt.player.bean.ProgramAudio
import com.tt.player.bean.ProgramInfo
import com.tt.player.bean.RadioInfo
import com.tt.player.viewmodel.HistoryUpdateListener
import org.greenrobot.eventbus.EventBus

/**
 * Radio Player Activity
 */
class RadioPlayerActivity : AbstractActivity(), ValueAnimator.AnimatorUpdateListener,
        PlayerMoreDialog.MoreClickListener, View.OnLayoutChangeListener,
        View.OnTouchListener, HistoryUpdateListener {

    private lateinit var mViewModel: RadioPlayerVM
    private var mType: Int = 0
    private lateinit var mRadioId: String

    private lateinit var mMoreDialog: PlayerMoreDialog
    lateinit var mPlaylistDialog: RadioPlaylistDialog
    private lateinit var mHideControlLayerRunnable: Runnable

    private lateinit var mImgLargeCover: ImageView
    private var isInteractTipViewShowing: Boolean = false
    private lateinit var mInteractTipView: RadioInteractTipView

    private var isShowDialog = false

    private var mRadioInfo: RadioInfo? = null
    private var mCurrentProgram: ProgramInfo? = null

    private var mShowSpeedLayer: Boolean = false
    private lateinit var mllTopView: LinearLayout
    private lateinit var mTvSpeed: TextView

    private lateinit var mMediaSeekBar: MediaSeekBar

    private var lockTouchEvent = false

    private var mAutoGotoChatRoom = false
    private var mHistoryChatRoomInformationBean: HistoryChatRoomInformationBean? = null

    private fun animateTopViewOut(activity: RadioPlayerActivity) {
        //animate top view
        activity.mllTopView.run {
            // Moves the top view 14dp down while fading it to transparent over 250ms; the curve
            // has the same control points as the CSS "ease" timing function.
            animate().translationY(DensityUtils.dp2px(activity, 14f).toFloat())
                    .setInterpolator(CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f))
                    .alpha(0f).setDuration(250).start()
        }
    }

    private fun gotoClipActivity() {
        // Nothing opens unless both the radio and the current program are known; the `!!` below
        // depend on this check.
        if (mRadioInfo == null || mCurrentProgram == null) return
        // The seek bar maximum is passed as the audio length for the clip screen.
        val bean = mViewModel.buildClipsAudioBean(mRadioInfo!!, mCurrentProgram!!, mMediaSeekBar.max)
        startActivity(Intent(this, AudioClipsActivity::class.java)
                .putExtra("TTFM:Clips_Audio_Bean", bean))
    }

    /**
     * PlaybackState保存当前的播放进度，是否可以播放等各种状态
     */
    private fun onPlaybackStateUpdate(activity: RadioPlayerActivity, playbackState: PlaybackStateCompat?) {
        // A null state is ignored and leaves every view as it was.
        if (playbackState == null) return

        //handle playback state
        activity.handlePlaybackState(playbackState)

        //update progress
        if (activity.mType == 4) {
            // The seek bar follows the playback state only when mType is 4; for other types its
            // progress is left alone.
            activity.mMediaSeekBar.setPlaybackStateCompat(playbackState)
        }

        // A zero error code ends handling here, and only code 12 goes on to the dialog; every
        // other code is ignored.
        if (playbackState.errorCode == 0) return
        if (playbackState.errorCode == 12) {
            // No prompt while an automatic jump to the chat room is pending or touch is locked.
            if (activity.mAutoGotoChatRoom || activity.lockTouchEvent) return

            //check net connections
            if (!activity.isNetConnected()) return

            // The flag is set before the dialog is built, so repeated state updates with the same
            // error never stack a second dialog.
            if (activity.isShowDialog) return

            activity.isShowDialog = true
            val message = activity.getString(R.string.live_net_play)
            CommonDialogHelper.createThreeButtonDialog(activity, message,
                    DialogInterface.OnClickListener { dialog, which ->
                        onNetPlayContinue(activity, dialog, which)
                    }, DialogInterface.OnClickListener { dialog, which ->
                onNetPlayAlways(activity, dialog, which)
            }, DialogInterface.OnClickListener { dialog, which ->
                onNetPlayCancel(activity, dialog, which)
            })
        }
    }

    private fun onSleepTimerChanged(activity: RadioPlayerActivity, sleepTimerMode: Int?) {
        // These two modes have no countdown, so the countdown value is reset to 0.
        if (sleepTimerMode == PlaybackManager.SleepTimer.NONE.ordinal ||
                sleepTimerMode == PlaybackManager.SleepTimer.PLAY_UNTIL_COMPLETED.ordinal) {
            activity.mDownValue = 0
        }
    }

    private fun onSleepDelayChanged(activity: RadioPlayerActivity, sleepDelay: Long?) {
        // A null, zero or negative delay leaves the countdown text unchanged.
        if (sleepDelay == null || sleepDelay <= 0) return
        val sleepTimerMode = activity.mViewModel.sleepFlag.value
        // The text is updated when the mode is unknown (null) or is any mode other than NONE.
        if (sleepTimerMode == null ||
                sleepTimerMode != PlaybackManager.SleepTimer.NONE.ordinal) {
            activity.updateSleepDelayTextView(sleepDelay)
        }
    }

    private fun onSpeedChanged(activity: RadioPlayerActivity, speed: Int?) {
        // Maps the speed index to a label, e.g. 2 gives "1.25X"; null or any value above 3 shows
        // "2X".
        activity.mTvSpeed.text = when (speed) {
            0 -> "0.5X"
            1 -> "1X"
            2 -> "1.25X"
            3 -> "1.5X"
            else -> "2X"
        }
    }

    private fun onCollectAdded(activity: RadioPlayerActivity, unit: Unit?) {
        // While a radio is playing the radio itself is collected and saved through the view model;
        // otherwise the current program is marked through a custom media-session action.
        if (activity.isRadioPlaying()) {
            ToastUtils.showResourceToast(activity, R.string.add_collect_radio_success)
            activity.mRadioInfo?.set_favorite(1)
            activity.mMoreDialog.switchCollectState(true)
            // mRadioInfo must be non-null here: the `?.` call above skips a null, but this line
            // throws on one.
            activity.mViewModel.saveRadioFavoriteState(activity.mRadioInfo!!.h_radio_id, true)
        } else {
            ToastUtils.showResourceToast(activity, R.string.add_collect_audios_success)
            activity.mCurrentProgram?.set_favorite(1)
            val extras = Bundle()
            // mCurrentProgram must be non-null; a null id throws before the action is sent.
            extras.putString("com.tingtingfm.example.command.MEDIA_ID", activity.mCurrentProgram?.h_audio_id!!)
            extras.putBoolean("com.tingtingfm.example.command.FAVORITE", true)
            // If there is no media controller or transport controls, the action is silently
            // skipped.
            activity.mViewModel.mediaController?.transportControls?.sendCustomAction(
                    "com.dalravik.tingting.command.PLAYER_UPDATE_FAVORITE", extras)
        }
    }

    private fun onCollectRemoved(activity: RadioPlayerActivity, unit: Unit?) {
        if (activity.isRadioPlaying()) {
            activity.mRadioInfo?.set_favorite(0)
            activity.mMoreDialog.switchCollectState(false)
            activity.mViewModel.saveRadioFavoriteState(activity.mRadioInfo!!.h_radio_id, false)
        } else {
            val extras = Bundle()
            extras.putString("com.tingtingfm.example.command.MEDIA_ID", activity.mCurrentProgram?.h_audio_id!!)
            extras.putBoolean("com.tingtingfm.example.command.FAVORITE", false)
            activity.mViewModel.mediaController?.transportControls?.sendCustomAction(
                    "com.dalravik.tingting.command.PLAYER_UPDATE_FAVORITE", extras)
        }
        // Unlike adding, removal shows the same message for radio and program.
        ToastUtils.showResourceToast(activity, R.string.remove_collect_success)
    }

    private fun onCollectError(activity: RadioPlayerActivity, e: ApiException2?) {
        if (e == null) return
        // Server-side failures get an add or remove message chosen by URL, and any URL other than
        // the add URL counts as a remove.
        if (e.exception.cause is ServerException) {
            if (e.url == ApiUrls.ADD_COLLECT_URL) {
                ToastUtils.showResourceToast(activity, R.string.add_collect_failed)
            } else {
                ToastUtils.showResourceToast(activity, R.string.remove_collect_failed)
            }
        } else {
            ToastUtils.showErrorCodeToast(e.exception.errorCode, e.exception.errorMessage)
        }
    }

    private fun onLoginStatusChanged(activity: RadioPlayerActivity, isLogin: Boolean?) {
        // A null login state throws. After login, the program reloads only if a ReservedHolder
        // sticky event is pending; the event is removed so it triggers one reload. After logout
        // the program always reloads.
        if (isLogin!!) {
            if (EventBus.getDefault().getStickyEvent(ReservedHolder::class.java) == null) return
            EventBus.getDefault().removeStickyEvent(ReservedHolder::class.java)
        }
        activity.mViewModel.loadProgramById(activity.mRadioId)
    }

    private fun onLoginRefresh(activity: RadioPlayerActivity, unit: Boolean?) {
        activity.mViewModel.loadProgramById(activity.mRadioId)
    }

    private fun onProgramAudiosLoaded(activity: RadioPlayerActivity, programAudios: List<ProgramAudio>?) {
        // A null list throws. The playlist index is read again for each audio.
        programAudios!!.forEach {
            val playlistIndex = activity.mViewModel.programAudiosLiveData.playlistIndex
            activity.mPlaylistDialog.updateProgramAudio(playlistIndex, it)
        }
    }

    private fun onHistoryChatRoomLoaded(activity: RadioPlayerActivity, historyChatRoomBean: HistoryChatRoomInformationBean?) {
        if (historyChatRoomBean == null) return
        // If any of the three ids is missing, there is no history: the bean is cleared and the
        // default icon shown.
        if (historyChatRoomBean.chatroom_id == null ||
                historyChatRoomBean.h_p_id == null ||
                historyChatRoomBean.h_program_id == null) {
            activity.mHistoryChatRoomInformationBean = null
            activity.mMoreDialog.setHistoryChatRoomResource(R.drawable.ic_share_history_chat_room_enter_logo_default)
        } else {
            activity.mHistoryChatRoomInformationBean = historyChatRoomBean
            activity.mMoreDialog.setHistoryChatRoomResource(R.drawable.ic_share_history_chat_room_enter_logo)
        }
    }

    private fun onHistoryChatRoomError(activity: RadioPlayerActivity, e: ApiException2?) {
        if (e == null) return
        // Only failures of the history request reset the entry; other URLs are just logged.
        if (e.url == ApiUrls.HISTORY_CHAT_ROOM_URL) {
            activity.mHistoryChatRoomInformationBean = null
            activity.mMoreDialog.setHistoryChatRoomResource(R.drawable.ic_share_history_chat_room_enter_logo_default)
        } else {
            Logger.info(activity.mTag, "History Chat Room Repository Exception Url:" + e.url)
        }
    }

    private fun onSpeedDialogDismiss(activity: RadioPlayerActivity, dialog: DialogInterface) {
        // The speed guide appears only when requested and while a program, not a radio, is
        // playing.
        if (activity.mShowSpeedLayer && !activity.isRadioPlaying())
            activity.showSetSpeedLayerGuide()
    }

    private fun onGuideTapped(activity: RadioPlayerActivity, realImgObj: ImageView) {
        activity.hideGuideView(realImgObj)
    }

    private fun onNetPlayContinue(activity: RadioPlayerActivity, dialog: DialogInterface, index: Int) {
        PreferenceStore.instance.putBoolean("net_audio_and_download", true)
        // A radio restarts from 0, while a program resumes from the seek bar's current position.
        val progress = if (activity.isRadioPlaying()) 0 else activity.mMediaSeekBar.progress
        activity.restoreProgressWhenError(progress)
        activity.mViewModel.resetCellularDialogState()
        activity.hintDialog(dialog)
    }

    private fun onNetPlayAlways(activity: RadioPlayerActivity, dialog: DialogInterface, index: Int) {
        RuntimeState.instance.setLoggedIn(true)
        val progress = if (activity.isRadioPlaying()) 0 else activity.mMediaSeekBar.progress
        activity.restoreProgressWhenError(progress)
        activity.mViewModel.resetCellularDialogState()
        activity.hintDialog(dialog)
    }

    private fun onNetPlayCancel(activity: RadioPlayerActivity, dialog: DialogInterface, index: Int) {
        activity.mViewModel.resetCellularDialogState()
        activity.hintDialog(dialog)
    }

    private fun onMetadataChanged(activity: RadioPlayerActivity, mediaMetadata: MediaMetadataCompat?) {
        if (mediaMetadata == null) return
        activity.updateMediaMetadataCompat(mediaMetadata)
    }

    private fun handlePlaybackState(playbackState: PlaybackStateCompat) {
        updateViewByPlaybackState(playbackState)
    }

    //=============================================
    // Control Layer Delay Processing Methods
    //=============================================

    private fun hideControlLayer(delayMillis: Long = 0) {
        // Removing first keeps at most one hide pending, so each call reschedules it; the default
        // delay of 0 hides on the next loop pass.
        basicHandler.removeCallbacks(mHideControlLayerRunnable)
        basicHandler.postDelayed(mHideControlLayerRunnable, delayMillis)
    }

    //=============================================
    // Guide View Processing Methods
    //=============================================

    /**
     * Hide custom view
     */
    private fun hideGuideView(guideView: View) {
        // Fades the guide from 1 to 0 over 300ms; GuideAnimatorListener handles the end of the
        // fade.
        val alphaAnimator = ValueAnimator.ofFloat(1f, 0f)
        alphaAnimator.duration = 300
        alphaAnimator.addUpdateListener { updateGuideAlpha(guideView, it) }
        alphaAnimator.addListener(GuideAnimatorListener(guideView))
        alphaAnimator.start()
    }

    private fun updateGuideAlpha(guideView: View, animator: ValueAnimator) =
            run { guideView.alpha = animator.animatedValue as Float }

    //=============================================
    // Interact Tip View Processing Methods
    //=============================================

    private fun hideInteractTipView() {
        // Does nothing if the tip is already hidden, so the collapse cannot start twice from this
        // state.
        if (!isInteractTipViewShowing) {
            return
        }
        val imageLp = mImgLargeCover.layoutParams
        val tipLp = mInteractTipView.layoutParams
        // The cover and tip layout shrink from 60dp to 0 over 300ms; e.g. at density 3.0 that is
        // 180px down to 0.
        val tipValueAnimator = ValueAnimator.ofInt(DensityUtils.dp2px(this, 60f), 0)
        val activity = this
        tipValueAnimator.duration = 300
        tipValueAnimator.addUpdateListener { animation ->
            updateInteractTipLayout(tipValueAnimator, imageLp, activity, tipLp, animation)
        }
        tipValueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                // The flag stays true until the collapse ends.
                this@RadioPlayerActivity.isInteractTipViewShowing = false
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {
                // 0 is View.VISIBLE, which keeps the tip drawn while it collapses.
                ViewUtils.setVisibility(activity.mInteractTipView, 0)
            }
        })
        tipValueAnimator.start()

        // Fades the tip and slides it down by its own height over 400ms, longer than the 300ms
        // collapse; hideInteractTipViewEnd runs after this fade.
        mInteractTipView.animate().alpha(0f)
                .translationY(mInteractTipView.height.toFloat())
                .setDuration(400)
                .withEndAction { hideInteractTipViewEnd(activity) }
                .start()
    }
}
