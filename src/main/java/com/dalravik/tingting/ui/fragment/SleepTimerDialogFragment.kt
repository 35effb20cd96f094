/*
 * Shows a bottom dialog where the user picks a sleep timer option, and runs a seconds countdown on
 * the chosen row. onCreate reads the type argument, gets SleepTimerViewModel and observes its
 * metadata, sleepFlag and sleepDelay streams. onCreateView builds the rows through initialView,
 * and each row's highlight view is added to mItemList in the order the rows are attached. A click
 * sends a SleepTimer value to the view model, and the highlight then changes only when sleepFlag
 * reports back. A positive sleepDelay starts a ValueAnimator whose ticks rewrite the countdown
 * text; resetAnim cancels it when a new countdown starts, when "none" is clicked and in onStop.
 */
package com.dalravik.tingting.ui.fragment

import android.animation.ValueAnimator
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.formatDuration
import com.dalravik.tingting.core.TTApplication
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import com.tt.base.utils.ViewUtils
import com.tt.player.audio.AudioMetadataUtils
import com.tt.player.audio.playback.PlaybackManager
import com.tt.player.viewmodel.SleepTimerViewModel

@Suppress("unused")
class SleepTimerDialogFragment : DialogFragment(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun newInstance(type: Int): SleepTimerDialogFragment {
            // The type is stored in the arguments under "type", so onCreate can read it back after
            // the fragment is recreated.
            val fragment = SleepTimerDialogFragment()
            Bundle().apply {
                putInt("type", type)
            }.let {
                fragment.arguments = it
            }
            return fragment
        }
    }

    /**
     * Holds the highlight that is showing now, so the next selection can hide it first.
     */
    private var mRlHighLightView: RelativeLayout? = null
    /**
     * Holds the highlight views in the order the rows are attached; chooseCurrentSleepFlagItem
     * indexes this list by SleepTimer ordinal.
     */
    private val mItemList = arrayListOf<View>()
    /**
     * Points at the countdown text inside the current highlight, and is looked up again on each
     * selection.
     */
    private var mTvCountDown: TextView? = null
    private var mSleepTimerAnim: ValueAnimator? = null
    /**
     * Holds the last positive second count shown, so repeated animator frames with the same value
     * do not rewrite the text.
     */
    private var mCurrentValue: Int = 0
    private lateinit var mViewModel: SleepTimerViewModel
    private val mResource = TTApplication.getAppResources()
    private var mType: Int = 0
    private var mRootView: View? = null

    /**
     * If any lookup fails, the row is skipped and never added to mItemList, which moves every
     * later row down one index; the click listener is set before the title and highlight lookups.
     */
    private fun attachItemContent(container: View, @IdRes layoutId: Int, content: String) {
        val item = container.findViewById<ViewGroup>(layoutId) ?: return
        item.setOnClickListener(this)
        val tvTitle = item.findViewById<TextView>(R.id.delay_time_textview1) ?: return
        val rlHighLight = item.findViewById<View>(R.id.delay_timer_rl_selected) ?: return
        tvTitle.text = content
        mItemList.add(rlHighLight)
    }

    /**
     * The value is in seconds: the animator counts from value down to 0 over value * 1000 ms with
     * a linear interpolator, so each step is one second; for example, 600 runs ten minutes, from
     * 600 down to 0.
     */
    private fun beginCountDownAnim(value: Long) {
        // Any running countdown is stopped first, so only one animator drives the text.
        resetAnim()
        mSleepTimerAnim = (ValueAnimator.ofInt(value.toInt(), 0) as ValueAnimator).apply {
            setDuration((value * 1000))
        }
        mSleepTimerAnim?.interpolator = LinearInterpolator()
        mSleepTimerAnim?.addUpdateListener {
            val remain = it.animatedValue as Int
            setMCurrentValue(remain)
        }
        mTvCountDown?.visibility = View.VISIBLE
        mSleepTimerAnim?.start()
    }

    /**
     * Index 0 and 1 rows (NONE and PLAY_UNTIL_COMPLETED) hide the countdown. Timed rows leave it
     * as it is until beginCountDownAnim shows it. An index past the list end, or a highlight that
     * is not a RelativeLayout, throws.
     */
    private fun chooseCurrentSleepFlagItem(index: Int) {
        mRlHighLightView?.visibility = View.GONE
        mRlHighLightView = mItemList[index] as RelativeLayout
        mRlHighLightView?.visibility = View.VISIBLE
        mTvCountDown = mRlHighLightView?.findViewById(R.id.delay_timer_tv_count_down)
        when (index) {
            PlaybackManager.SleepTimer.NONE.ordinal,
            PlaybackManager.SleepTimer.PLAY_UNTIL_COMPLETED.ordinal -> {
                mTvCountDown?.visibility = View.GONE
            }
            else -> {

            }
        }
    }

    private fun getAppResourceString(resId: Int): String {
        return TTApplication.getAppResources().getString(resId)
    }

    private fun initialView(inflater: LayoutInflater, container: View) {
        container.findViewById<TextView>(R.id.playlist_common_dialog_title).text = "定时关闭"
        container.findViewById<View>(
                R.id.playlist_common_dialog_cancel)
                .setOnClickListener {
                    dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
        val playlistContainer = container.findViewById<ViewGroup>(R.id.playlist_container)
        // It is inflated without a parent, so it only gets layout params when addView attaches it.
        val sleepTimerLayout: View = inflater.inflate(
            R.layout.layout_sleep_timer_container,
            /*root*/null, false)
        //初始化view内容
        attachItemContent(sleepTimerLayout, R.id.timer_item_none, getAppResourceString(R.string.sleep_timer_none))
        // The call order sets each row's index in mItemList, and that order must match the
        // SleepTimer ordinals.
        attachItemContent(sleepTimerLayout, R.id.timer_item_play_until_this_program, getAppResourceString(R.string.sleep_timer_play_until_this_program))
        attachItemContent(sleepTimerLayout, R.id.timer_item_10_minutes, getAppResourceString(R.string.sleep_timer_10_mins))
        attachItemContent(sleepTimerLayout, R.id.timer_item_20_minutes, getAppResourceString(R.string.sleep_timer_20_mins))
        attachItemContent(sleepTimerLayout, R.id.timer_item_30_minutes, getAppResourceString(R.string.sleep_timer_30_mins))
        attachItemContent(sleepTimerLayout, R.id.timer_item_60_minutes, getAppResourceString(R.string.sleep_timer_60_mins))
        attachItemContent(sleepTimerLayout, R.id.timer_item_90_minutes, getString(R.string.sleep_timer_90_mins))
        playlistContainer.addView(sleepTimerLayout)
    }

    /**
     * Listeners are dropped and the field is cleared, so the next countdown builds a new animator.
     */
    private fun resetAnim() {
        mSleepTimerAnim?.removeAllListeners()
        mSleepTimerAnim?.cancel()
        mSleepTimerAnim = null
    }

    /**
     * A value of zero or less ends the countdown and returns the highlight to row 0 (none) without
     * storing the value. For example, ticks of 600, 600, 599 update the text twice, and the tick
     * of 0 resets.
     */
    private fun setMCurrentValue(value: Int) {
        if (mCurrentValue != value) {
            when {
                value > 0 -> {
                    mCurrentValue = value
                    val duration = mResource.getString(R.string.sleep_timer_place_holder, formatDuration(value.toLong()))
                    mTvCountDown?.text = duration
                }
                else -> {
                    resetAnim()
                    chooseCurrentSleepFlagItem(0)
                }
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // Each row only sends its choice to the view model. The highlight follows through the
        // sleepFlag observer, and only NONE also stops the local countdown right away.
        when (v.id) {
            R.id.timer_item_none -> {
                mViewModel.sendSleepTimer(PlaybackManager.SleepTimer.NONE)
                resetAnim()
            }
            R.id.timer_item_play_until_this_program -> {
                mViewModel.sendSleepTimer(PlaybackManager.SleepTimer.PLAY_UNTIL_COMPLETED)
            }
            R.id.timer_item_10_minutes -> {
                mViewModel.sendSleepTimer(PlaybackManager.SleepTimer.COUNT_10_MINS)
            }
            R.id.timer_item_20_minutes -> {
                mViewModel.sendSleepTimer(PlaybackManager.SleepTimer.COUNT_20_MINS)
            }
            R.id.timer_item_30_minutes -> {
                mViewModel.sendSleepTimer(PlaybackManager.SleepTimer.COUNT_30_MINS)
            }
            R.id.timer_item_60_minutes -> {
                mViewModel.sendSleepTimer(PlaybackManager.SleepTimer.COUNT_60_MINS)
            }
            R.id.timer_item_90_minutes -> {
                mViewModel.sendSleepTimer(PlaybackManager.SleepTimer.COUNT_90_MINS)
            }
            else -> {

            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fallback of 1 applies only when there are no arguments; a bundle without the key
        // gives 0.
        mType = arguments?.getInt("type") ?: 1
        mViewModel = ViewModelProviders.of(this).get(SleepTimerViewModel::class.java)
        // The view model is registered as a lifecycle observer, so it receives this fragment's
        // lifecycle events.
        lifecycle.addObserver(mViewModel)
        mViewModel.metadata.observe(this, Observer { metadataCompat ->
            metadataCompat?.let {
                val type = AudioMetadataUtils.getAlbumType(it)
                // The dialog closes when the playing album's type becomes 3, unless it was opened
                // with type 3.
                if (mType != 3 && type == 3) {
                    dismiss()
                }
            }
        })
        mViewModel.sleepFlag.observe(this, Observer {
            it ?: return@Observer
            // Both the stored highlight and the visibility of the countdown text follow this flag.
            chooseCurrentSleepFlagItem(it)
        })
        mViewModel.sleepDelay.observe(this, Observer { count ->
            if (count!! > 0) {
                beginCountDownAnim(count)
            }
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog uses the custom defind_dialog style.
        return Dialog(context!!, R.style.defind_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature must be requested before the dialog's content is set.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mRootView = inflater.inflate(R.layout.fragment_playlist, null, false)
        initialView(inflater, mRootView!!)
        // type 3 hides the "play until this program" option
        if (mType == 3) {
            mRootView?.findViewById<ViewGroup>(R.id.timer_item_play_until_this_program)?.let {
                ViewUtils.setVisibility(it, View.GONE)
            }
        }
        // Row 0 is selected until sleepFlag delivers the real setting.
        chooseCurrentSleepFlagItem(0)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setWindowAnimations(R.style.dialog_animation_style)
        return mRootView
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart, after the dialog window exists, and makes it full width and as
        // tall as its content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onStop() {
        super.onStop()
        // A stopped dialog keeps no animator, and a countdown resumes only when sleepDelay
        // delivers another positive value.
        resetAnim()
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // This and the callbacks below only pass lifecycle and visibility events on to the
        // SensorsData tracking helper.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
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
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
