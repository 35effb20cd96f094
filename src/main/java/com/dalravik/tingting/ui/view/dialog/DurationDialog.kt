/*
 * A bottom dialog offering duration choices 1, 2 and 3, with a tick icon shown beside the current
 * value. fillContent wires each row so that a tap updates the ticks, posts an EventBus BaseEvent
 * with what = 8193 and arg1 = the chosen value, then dismisses. Cancel only dismisses.
 */
package com.dalravik.tingting.ui.view.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dalravik.tingting.R
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import org.greenrobot.eventbus.EventBus

class DurationDialog(activity: Activity, duration: Int = 1) : BaseDialog(activity) {
    private val activity: Activity = activity
    private lateinit var oneSecondIcon: ImageView
    private lateinit var twoSecondIcon: ImageView
    private lateinit var threeSecondIcon: ImageView
    /**
     * The current selection, defaulting to 1. Both updateIcons and setDuration write it.
     */
    private var duration: Int = duration

    override fun createBottomView(): View {
        val mView: View =
            LayoutInflater.from(activity).inflate(R.layout.dialog_setting_duration, null)
        return mView
    }

    override fun fillContent(view: View?) {
        view?.let {
            oneSecondIcon = it.findViewById(R.id.iv_1s_duration)
            twoSecondIcon = it.findViewById(R.id.iv_2s_duration)
            threeSecondIcon = it.findViewById(R.id.iv_3s_duration)
            // Ticks the stored value when the content is built. A setDuration call made before
            // this point therefore decides the initial tick.
            updateIcons(getDuration())
            it.findViewById<RelativeLayout>(R.id.rl_1s_layout).setOnClickListener {
                onOneSecondClick()
            }
            it.findViewById<RelativeLayout>(R.id.rl_2s_layout).setOnClickListener {
                onTwoSecondClick()
            }
            it.findViewById<RelativeLayout>(R.id.rl_3s_layout).setOnClickListener {
                onThreeSecondClick()
            }
            it.findViewById<RelativeLayout>(R.id.rl_cancle).setOnClickListener {
                onCancelClick()
            }
        }
    }

    private fun onOneSecondClick() {
        selectDuration(1)
    }

    private fun onTwoSecondClick() {
        selectDuration(2)
    }

    private fun onThreeSecondClick() {
        selectDuration(3)
    }

    private fun onCancelClick() {
        dismiss()
    }

    /**
     * The ticks and the stored value are updated before the event is posted, and the dialog closes
     * last.
     */
    private fun selectDuration(duration: Int) {
        updateIcons(duration)
        postDurationEvent(duration)
        dismiss()
    }

    /**
     * Subscribers that filter on `what` read the chosen value from arg1.
     */
    private fun postDurationEvent(duration: Int) {
        val event: BaseEvent =
            ReflectEventFactory().createEvent(BaseEvent::class.java)
        event.what = 8193
        event.arg1 = duration
        EventBus.getDefault().post(event)
    }

    /**
     * Stores the value first. Values outside 1..3 are kept, but the icons are left as they were.
     * INVISIBLE keeps each row's icon space reserved.
     */
    private fun updateIcons(duration: Int) {
        this.duration = duration
        if (duration == 1) {
            oneSecondIcon.visibility = View.VISIBLE
            twoSecondIcon.visibility = View.INVISIBLE
            threeSecondIcon.visibility = View.INVISIBLE
        } else if (duration == 2) {
            oneSecondIcon.visibility = View.INVISIBLE
            twoSecondIcon.visibility = View.VISIBLE
            threeSecondIcon.visibility = View.INVISIBLE
        } else if (duration == 3) {
            oneSecondIcon.visibility = View.INVISIBLE
            twoSecondIcon.visibility = View.INVISIBLE
            threeSecondIcon.visibility = View.VISIBLE
        }
    }

    fun getDuration(): Int {
        return duration
    }

    /**
     * Only stores the value. The icons are not refreshed if the content is already built.
     */
    fun setDuration(duration: Int) {
        this.duration = duration
    }

    fun getActivity(): Activity {
        return activity
    }

}
