package com.dalravik.tingting.ui.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.fragment.PlayerMoreDialog
import com.dalravik.tingting.ui.fragment.SleepTimerDialogFragment
import com.dalravik.tingting.ui.view.MediaSeekBar
import com.dalravik.tingting.ui.view.SwipeBackLayout
import com.dalravik.tingting.ui.view.playlistview.RadioPlaylistDialog
import com.dalravik.tingting.viewmodel.RadioPlayerVM
import com.tt.base.bean.HistoryChatRoomInformationBean
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.prefs.RuntimeState
import com.tt.player.bean.ProgramInfo
import com.tt.player.bean.ProgramsInDay
import com.tt.player.bean.RadioLivingSource
import com.tt.player.bean.eventbus.AudioEvent
import com.tt.player.viewmodel.HistoryUpdateListener
import org.greenrobot.eventbus.EventBus

class RadioPlayerActivity : AbstractActivity()
        , ValueAnimator.AnimatorUpdateListener
        , PlayerMoreDialog.MoreClickListener
        , View.OnLayoutChangeListener
        , View.OnTouchListener, HistoryUpdateListener {


    /*
         * 其他
         */
    private var lockTouchEvent = false             //是否锁定所有按钮事件(加载时使用)

    private lateinit var mTvCountDown: TextView
    private var mSleepTimerAnim: ValueAnimator? = null       //定时关闭动画


    /*
     * Live View
     */
    private var mIsPlaying = false
    private var mLivingSource: RadioLivingSource? = null
    private var mType = 0
    private lateinit var mViewModel: RadioPlayerVM          //ViewModel

    private lateinit var mImgPlay: ImageView
    private lateinit var mMediaSeekBar: MediaSeekBar

    internal var mProgramList: List<ProgramsInDay>? = null                   //电台列表播放列表

    internal lateinit var mPlaylistDialog: RadioPlaylistDialog          //播放列表

    private var mCrtLivingIndex = 0          //正在直播的节目Index
    private var mCurrentProgram: ProgramInfo? = null           //当前播放的节目

    private var isControlLayerShowing: Boolean = false         //控制面板是否显示
    private var mMoreDialog: PlayerMoreDialog = PlayerMoreDialog()            //更多

    private lateinit var mSwipeBackLayout: SwipeBackLayout                  //滑动返回布局容器
    private var mHistoryChatRoomInformationBean : HistoryChatRoomInformationBean? = null

    // Every view lookup in this activity goes through mSwipeBackLayout, so it must be assigned
    // before any findViewById call, or the lateinit access throws.
    public override fun <T : View> findViewById(id: Int): T {
        return mSwipeBackLayout.findViewById(id)
    }


    override fun finish() {
        super.finish()
        // This runs after super.finish() so the exit uses slide_out_bottom, with no enter
        // animation for the activity underneath.
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

    /************************** 回调事件&方法 **************************/
    /** 显示定时关闭倒计时  */
    private fun updateSleepDelayTextView(time: Long) {
        // Cancel any running countdown first, so two animators never write to mTvCountDown at
        // once.
        resetSleepTimerAnimator()

        // time is in seconds, so the value drops by one per second. For example, time = 90 counts
        // 90 to 0 over 90000 ms. Values above Int.MAX_VALUE are truncated by toInt() but not by
        // the duration.
        mSleepTimerAnim = ValueAnimator.ofInt(time.toInt(), 0)
                .setDuration(time * 1000)
        mSleepTimerAnim?.interpolator = LinearInterpolator()
        mSleepTimerAnim?.addUpdateListener { animation -> setMDownValue(animation.animatedValue as Int) }
        if (mTvCountDown.visibility != View.VISIBLE) {
            mTvCountDown.visibility = View.VISIBLE
        }
        mSleepTimerAnim?.start()
    }

    /*
     * 根据不同播放状态处理ui控件显示
     */
    private fun updateViewByPlaybackState(playbackStateCompat: PlaybackStateCompat) {
        val state = playbackStateCompat.state

        //缓冲等待
        val isLoading = mViewModel.isLoadingState(state)
        // Loading is checked before playing, so a buffering state always shows the buffering
        // animation and counts as not playing.
        if (isLoading) {
            beginBufferingAnimation()
            mIsPlaying = false
        } else {

            val isPlaying = mViewModel.isPlayingState(playbackStateCompat)

            //播放中
            if (isPlaying) {
                endBufferingAnimation()
                mIsPlaying = true

                // Radio playback shows the stop icon and recalculates the current program; other
                // playback shows the pause icon.
                if (isRadioPlaying()) {                //电台播放
                    calculateProgramInfo(true)
                    mImgPlay.setImageResource(R.mipmap.ic_radio_player_stop)

                } else {                                     //非电台播放
                    mImgPlay.setImageResource(R.mipmap.ic_radio_player_pause)
                }

            } else {                                    //停止播放
                mIsPlaying = false
                mMediaSeekBar.cleanProgressAnim()

                endBufferingAnimation()

                mImgPlay.setImageResource(R.mipmap.ic_radio_player_play)
                resetProgressAnim()
            }
        }

    }

    override fun customOnClick(v: View) {
        //锁定所有按钮事件时不处理
        if (lockTouchEvent) {
            return
        }

        when (v.id) {

            //返回直播
            R.id.radio_player_act_ll_back_living -> backLiving()

            R.id.player_ll_backward_15s -> {
                hideControlLayer(5000L)
                backward15s()
            }

            R.id.player_ll_forward_30s -> {
                hideControlLayer(5000L)
                forward30s()
            }

            //播放速度
            R.id.player_ll_set_speed -> {
                hideControlLayer(5000L)
                mViewModel.switchPlaySpeed()
            }

            //播放列表
            R.id.player_controller_img_playlist -> {

                //按当前类型选择页签,并刷新节目列表
                mPlaylistDialog.selectTab(RuntimeState.instance.getMaxItems())
                // The program audios are refreshed only when getMaxItems() is 5 and a program list
                // has already been received.
                if (RuntimeState.instance.getMaxItems() == 5) {
                    if (mProgramList != null) {
                        mViewModel.refreshProgramAudios(mProgramList!!, mCrtLivingIndex, RuntimeState.instance.getMaxItems())
                    }
                }
            }

            //定时关闭
            R.id.player_controller_img_timer -> {
                SleepTimerDialogFragment.newInstance(mType)
                        .show(supportFragmentManager, "TIMER")
            }

            //播放暂停
            R.id.player_controller_pause -> {
                val playbackStateCompat = mViewModel.mediaController?.playbackState
                // With no controller or no playback state yet, the play/pause tap does nothing.
                if (playbackStateCompat == null) {
                    return
                }

                val isPlaying = mViewModel.isPlayingState(playbackStateCompat)
                if (isRadioPlaying()) {            //电台播放

                    if (isPlaying) {             //播放中则停止
                        resetProgressAnim()

                        mViewModel.mediaController?.transportControls?.stop()

                    } else {

                        // A tap during loading only stops playback; it does not start the radio
                        // again.
                        if (mViewModel.isLoadingState(playbackStateCompat.state)) {  //加载中则停止
                            mViewModel.mediaController?.transportControls?.stop()
                            return
                        }

                        // Stop first, then post the source and play by id, so the radio restarts
                        // from a stopped state. This throws if mLivingSource is still null.
                        mViewModel.mediaController?.transportControls?.stop()

                        //播放逻辑
                        val audioEvent = AudioEvent("", listOf(mLivingSource!!))
                        EventBus.getDefault().post(audioEvent)

                        mViewModel.playRadioById(mLivingSource!!.h_radioid)
                    }

                } else {
                    // In an error or stopped state, playback is not toggled. The seek bar position
                    // is sent so playback prepares from there.
                    if (playbackStateCompat.state == PlaybackStateCompat.STATE_ERROR || playbackStateCompat.state == PlaybackStateCompat.STATE_STOPPED) { //出错或停止状态时按当前进度处理
                        mViewModel.sendPreparedProgress(mMediaSeekBar.progress)
                        return
                    }

                    // When lastState is 14, playback resumes from the seek bar position instead of
                    // toggling.
                    if (mViewModel.lastState == 14) {       //出错时恢复进度

                        // A finished bar restarts from the beginning. For example, with max 100
                        // and progress 100 the seek is 0; with progress 40 it is 40.
                        val seekPro = if (mMediaSeekBar.progress == mMediaSeekBar.max)
                            0
                        else
                            mMediaSeekBar.progress

                        restoreProgressWhenError(seekPro)
                        return
                    }
                    mViewModel.togglePlayback()
                }
            }

            R.id.player_controller_backward -> backward15s()
            R.id.player_controller_forward -> forward30s()
            //手动收回控制面板
            R.id.player_img_cover_wrapper -> {

                //电台播放时不处理
                if (isRadioPlaying()) {
                    return
                }

                if (isControlLayerShowing) {
                    hideControlLayer()
                } 
            }

            //节目信息
            R.id.player_info_layout -> {
                if (mCurrentProgram != null && lockTouchEvent == false) {

                    val proId = mCurrentProgram!!.h_program_id
                    if (TextUtils.isEmpty(proId) == false) {

                        val intent = Intent(this@RadioPlayerActivity, ProgramDetailsActivity::class.java)
                        intent.putExtra("ALBUM_CLASS_ID_KEY", proId)
                        startActivity(intent)

                        //电台播放时统计事件不同
                        val event = if (isRadioPlaying())
                            StatisticsEventBean.TTStatisticsUmengEvent.BF005_info_click
                        else
                            StatisticsEventBean.TTStatisticsUmengEvent.BF004_info_click
                        StatisticsUtil.instance.recordUmengEvent(event)
                    }
                }
            }

            //更多
            R.id.title_right1 -> if (mMoreDialog.isAdded == false) {
                mMoreDialog.show(supportFragmentManager, "PlayMoreDialog")

                StatisticsUtil.instance.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF004_more_click)
                // The history-chat exposure event is recorded only when mType is 4 and history
                // chat information is present.
                if(mType == 4) {
                    if(mHistoryChatRoomInformationBean != null) {
                        StatisticsUtil.instance.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF004_HISTORYCHAT_EXPOSURE)
                    }
                }
            }

            R.id.radio_player_interact_tip_view -> {
                gotoChatRoomActivity()
                StatisticsUtil.instance.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.BF005_CHAT_CLICK)
            }
        }
    }

}
