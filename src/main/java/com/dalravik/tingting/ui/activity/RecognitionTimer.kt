package com.dalravik.tingting.ui.activity

import android.view.View
import com.dalravik.tingting.R
import com.tt.common.utils.timer.CountdownTimer
import com.tt.common.utils.weakReference.Weak

class RecognitionTimer(context: BroadcastVoiceInteractiveInfomationActivity, millisInFuture: Long, countDownInterval: Long)
    : CountdownTimer(millisInFuture, countDownInterval) {

    /**
     * A weak reference keeps the timer from holding the activity alive. Once it is cleared,
     * onFinish does nothing.
     */
    private val weakContext by Weak { context }
    /**
     * 多少秒听不到识别的内容表示超时
     */
    private var timeUp = false

    override fun onFinish() {
        weakContext?.also { ctx ->
            if (ctx.isOpenRecog) {
                if (ctx.flVoiceInteractiveTemporaryContent.visibility == View.VISIBLE) {
                    // The view change goes through runOnUiThread, so onFinish need not run on the
                    // main thread.
                    ctx.runOnUiThread { ctx.flVoiceInteractiveTemporaryContent.visibility = View.GONE }
                }
                // Set before confirmSendMessage so isTimeUp() already reads true during that call.
                setTimeUp(true)
                //发送超时消息
                ctx.confirmSendMessage(ctx.getString(R.string.identify_command_05), true)
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        // Every tick clears the flag. Only onFinish sets it to true.
        timeUp = false
    }

    fun isTimeUp(): Boolean = timeUp

    fun setTimeUp(timeUp: Boolean) {
        this.timeUp = timeUp
    }

    /** Starts the countdown from its full length; the time is not up until it finishes again. */
    fun startTiming() {
        timeUp = false
        start2()
    }

    /** Stops the countdown; whether the time was up stays as it is. */
    fun stopTiming() {
        cancel()
    }
}
