/*
 * Shows the sleep timer options, lets the user pick one, and shows a live countdown inside the
 * chosen option. Each option's click goes to the view model as a `PlaybackManager.SleepTimer`
 * value. The view model answers through three LiveData streams: `sleepFlag` picks which highlight
 * to show, `sleepDelay` starts a `ValueAnimator` that counts seconds down to 0, and `metadata`
 * hides the "play until this program ends" option for album type 3. The animator writes each value
 * into `mCount`, whose setter updates the countdown text and, at 0, goes back to option 0.
 * `onResume` reloads the timer state, which restarts the countdown that `onPause` cancels.
 */
package com.dalravik.tingting.ui.activity

import android.animation.ValueAnimator
import android.support.annotation.IdRes
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.formatDuration
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ViewUtils
import com.tt.player.audio.AudioMetadataUtils
import com.tt.player.audio.playback.PlaybackManager
import com.tt.player.viewmodel.SleepTimerViewModel

import java.util.ArrayList

/**
 * 描述：定时关闭页面
 */
class SleepDelayActivity : BaseOtherActivity(), View.OnClickListener {

    /**
     * The "play until this program ends" option, whose visibility follows the album type of the
     * current metadata.
     */
    private lateinit var mLayout: ViewGroup
    /**
     * Highlight views in the order `initViews` attaches them, so a sleep flag index is used
     * directly as a position in this list.
     */
    private val mItemList = ArrayList<View>()
    /**
     * Countdown label inside the currently highlighted item, looked up again on each selection so
     * the text lands in the chosen option.
     */
    private var mTvCountDown: TextView? = null
    private var mRlHighLightView: RelativeLayout? = null
    // 倒数动画
    private var mSleepTimerAnim: ValueAnimator? = null
    /**
     * The setter acts only when the value changes, so per-frame animator updates refresh the text
     * about once per second; a value of 0 or less is never stored, it stops the animation and
     * selects option 0 instead.
     */
    private var mCount: Int = 0
        set(value) {
            if (field != value) {
                if (value > 0) {
                    field = value
                    // Placeholder string filled with the formatted remaining count.
                    var countText = resources.getString(R.string.sleep_timer_place_holder, formatDuration(value.toLong()))
                    mTvCountDown?.setText(countText)
                } else {
                    resetSleepTimerAnimator()
                    chooseCurrentSleepFlagItem(0) //定时时间到，就默认恢复不关闭状态
                }
            }
        }

    private lateinit var mViewModel: SleepTimerViewModel

    override fun initContentView(): View {
        return layoutInflater.inflate(R.layout.activity_sleep_delay, null, false)
    }

    override fun handleCreate() {
        initViews()

        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(getString(R.string.bottom_navigation_my))

        val mRlLeftTitleLayout = findViewById<RelativeLayout>(R.id.rl_common_title_layout)
        val mTvLeftTitle = mRlLeftTitleLayout.findViewById<TextView>(R.id.tv_head_lv_title)
        mTvLeftTitle.setText(R.string.sleep_timer_activity_title)

        // Registering the view model as a lifecycle observer lets it follow this activity's
        // lifecycle events.
        mViewModel = obtainViewModel<SleepTimerViewModel>(SleepTimerViewModel::class.java)
        lifecycle.addObserver(mViewModel)
        mViewModel.metadata.observe(this, android.arch.lifecycle.Observer { metadata ->
            if (null == metadata) return@Observer
            val albumType = AudioMetadataUtils.getAlbumType(metadata)
            // Album type 3 hides the option for playing until the program ends; any other type
            // shows it.
            if (albumType == 3) {
                ViewUtils.setVisibility(mLayout, View.GONE)
            } else {
                ViewUtils.setVisibility(mLayout, View.VISIBLE)
            }
        })
        mViewModel.sleepFlag.observe(this, android.arch.lifecycle.Observer { index ->
            if (null == index) return@Observer
            chooseCurrentSleepFlagItem(index)
        })

        mViewModel.sleepDelay.observe(this, android.arch.lifecycle.Observer { delay ->
            if (delay!! > 0L) beginSleepTimerAnimation(delay)
        })
    }

    private fun initViews() {
        var text: String
        /*当前不关闭*/
        text = getString(R.string.sleep_timer_none)
        attachItemContent(R.id.timer_item_none, text)
        /*播放到节目结束*/
        text = getString(R.string.sleep_timer_play_until_this_program)
        attachItemContent(R.id.timer_item_play_until_this_program, text)
        /*延迟10分钟*/
        text = getString(R.string.sleep_timer_10_mins)
        attachItemContent(R.id.timer_item_10_minutes, text)
        /*延迟20分钟*/
        text = getString(R.string.sleep_timer_20_mins)
        attachItemContent(R.id.timer_item_20_minutes, text)
        /*延迟30分钟*/
        text = getString(R.string.sleep_timer_30_mins)
        attachItemContent(R.id.timer_item_30_minutes, text)
        /*延迟60分钟*/
        text = getString(R.string.sleep_timer_60_mins)
        attachItemContent(R.id.timer_item_60_minutes, text)
        /*延迟90分钟*/
        text = getString(R.string.sleep_timer_90_mins)
        attachItemContent(R.id.timer_item_90_minutes, text)

        // Assigned after the items are attached, and before any observer can fire.
        mLayout = findViewById(R.id.timer_item_play_until_this_program)
    }

    private fun attachItemContent(@IdRes id: Int, content: String) {
        // An id missing from the layout is skipped; an item without a text view or highlight view
        // still gets the click listener but is not added to `mItemList`.
        val itemLayout = findViewById<ViewGroup>(id) ?: return
        itemLayout.setOnClickListener(this)
        val textContent = itemLayout.findViewById<TextView>(R.id.delay_time_textview1) ?: return

        val highLightView = itemLayout.findViewById<View>(R.id.delay_timer_rl_selected) ?: return
        textContent.text = content
        mItemList.add(highLightView)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on resume makes the view model publish the current flag and remaining delay,
        // which restarts the countdown cancelled in `onPause`.
        mViewModel.loadSleepTimer()
    }

    override fun onPause() {
        super.onPause()
        resetSleepTimerAnimator()
    }

    override fun onCustomClick(v: View) {
        when (v.id) {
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
            R.id.timer_item_none -> {
                mViewModel.sendSleepTimer(PlaybackManager.SleepTimer.NONE)
                // Only this option cancels the countdown here; the timed options get their
                // countdown from the `sleepDelay` observer.
                resetSleepTimerAnimator() //重置倒数动画
            }
            R.id.timer_item_play_until_this_program -> {
                mViewModel.sendSleepTimer(PlaybackManager.SleepTimer.PLAY_UNTIL_COMPLETED)
            }
            else -> {
            }
        }
    }

    /***
     * 定时结束动画体验，数值从current秒钟到0秒钟
     */
    private fun beginSleepTimerAnimation(current: Long) {
        resetSleepTimerAnimator()
        // Counts from `current` to 0 over `current * 1000` ms; with the linear interpolator, 600
        // gives 600000 ms and the value drops by one each second.
        mSleepTimerAnim = android.animation.ValueAnimator.ofInt(current.toInt(), 0).setDuration(current * 1000)
        mSleepTimerAnim!!.interpolator = LinearInterpolator()
        mSleepTimerAnim!!.addUpdateListener{ valueAnimator -> mCount = valueAnimator.animatedValue as Int
        }
        mSleepTimerAnim!!.start()
    }

    /**
     * 重置动画
     */
    private fun resetSleepTimerAnimator() {
        if (mSleepTimerAnim == null) return
        // Listeners are removed before cancelling so no further value reaches `mCount`.
        mSleepTimerAnim!!.removeAllUpdateListeners()
        mSleepTimerAnim!!.cancel()
        mSleepTimerAnim = null
    }

    /**
     * 高亮当前选中的定时项
     */
    private fun chooseCurrentSleepFlagItem(index: Int) {
        if (mRlHighLightView != null) {
            mRlHighLightView!!.visibility = View.GONE
        }
        // The index is used as a list position here and compared with enum ordinals below, so the
        // item order must match the `SleepTimer` ordinals.
        mRlHighLightView = mItemList[index] as RelativeLayout?
        mRlHighLightView?.visibility = View.VISIBLE
        mTvCountDown = mRlHighLightView?.findViewById<TextView>(R.id.delay_timer_tv_count_down)
        // The untimed options, "none" and "play until completed", hide the countdown label.
        if (index == PlaybackManager.SleepTimer.NONE.ordinal || index == PlaybackManager.SleepTimer.PLAY_UNTIL_COMPLETED.ordinal) {
            mTvCountDown?.visibility = View.GONE
        }
    }

}
