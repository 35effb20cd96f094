/*
 * Turns telephony broadcasts into EventBus events, each carrying a numeric what code. An
 * outgoing-call broadcast posts 4131 at once. Any other broadcast registers one
 * PhoneStateListener, kept in a companion field shared by all receiver instances. That listener
 * then posts 4130 on idle and 4129 on ringing or off-hook.
 */
package com.tt.base.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import com.tt.common.log.Logger
import org.greenrobot.eventbus.EventBus

class PhoneStateReceiver : BroadcastReceiver() {
    private val tag by lazy { Logger.makeLogTag(PhoneStateReceiver::class.java) }

    companion object {
        /**
         * Static, so it outlives any one receiver instance. Non-null means listening is already
         * set up, and it is never cleared here, so registration happens once per process.
         */
        private var callStateListener: PhoneStateListener? = null
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A null action becomes empty, which falls to the else branch and can trigger
        // registration.
        val action = intent.action ?: ""
        if (Intent.ACTION_NEW_OUTGOING_CALL == action) {
            // 去电广播
            Logger.info(tag, "Intent.ACTION_NEW_OUTGOING_CALL")
            postEvent(4131)
        } else {
            // 打电话广播
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // The first non-outgoing broadcast registers one listener; state changes then arrive
            // through it, not through this intent.
            if (callStateListener != null) return
            val listener = object : PhoneStateListener() {
                override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                    super.onCallStateChanged(state, incomingNumber)
                    // Ringing and off-hook post the same code, so subscribers cannot tell them
                    // apart; other states post nothing.
                    when (state) {
                        TelephonyManager.CALL_STATE_IDLE -> {
                            Logger.info(tag, "Constants.CALL_STATE_IDLE")
                            postEvent(4130)
                        }
                        TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK -> {
                            Logger.info(tag, "Constants.CALL_STATE_RINGING")
                            postEvent(4129)
                        }
                    }
                }

            }
            // Stored before listen so that later broadcasts hit the early return above.
            callStateListener = listener
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE)
        }
    }

    private fun postEvent(what: Int) {
        // A fresh BaseEvent is made per call and posted on the default bus to any subscribers.
        val e = ReflectEventFactory().createEvent(BaseEvent::class.java)
        e.what = what
        EventBus.getDefault().post(e)
    }
}
