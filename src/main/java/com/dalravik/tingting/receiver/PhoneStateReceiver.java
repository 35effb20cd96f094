/*
 * Pauses audio playback around phone calls. An outgoing-call broadcast pauses a playing controller
 * directly. Any other broadcast makes sure one static CallStateListener is registered with
 * TelephonyManager for the current AudioServiceController, and replaces it when the controller
 * instance has changed. That listener pauses on a non-idle call state and, on idle, resumes only
 * playback it paused itself.
 */
package com.dalravik.tingting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tt.common.log.Logger;
import com.dalravik.tingting.play.AudioServiceController;

/**
 * 监听电话状态，打电话的时候暂停播放
 *
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    /**
     * Static so it outlives each short-lived receiver instance. It lets a later broadcast compare
     * controllers and unregister the old listener.
     */
    private static CallStateListener sCallStateListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioServiceController serviceController = AudioServiceController
                .getInstance();
        // Outgoing calls are handled without the listener, so playback pauses even before any
        // listener is registered. A null controller is skipped.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            Logger.debug("TTFM/PhoneStateReceiver" + "ACTION_NEW_OUTGOING_CALL");
            if (serviceController != null && serviceController.isPlaying()) {
                serviceController.pause();
            }
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null
                    && (sCallStateListener == null || sCallStateListener.controller != serviceController)) {
                if (sCallStateListener != null) {
                    // LISTEN_NONE unregisters the old listener first, so two listeners never both
                    // react to the same call.
                    telephonyManager.listen(sCallStateListener, PhoneStateListener.LISTEN_NONE);
                }
                sCallStateListener = new CallStateListener(this, serviceController);
                telephonyManager
                        .listen(sCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    /** A call coming in or going on pauses the older player; when it ends, what it paused plays on. */
    static class CallStateListener extends PhoneStateListener {
        private final AudioServiceController controller;
        /**
         * Set only when this listener paused playback, so the idle state after a call does not
         * start audio that the user had paused.
         */
        private boolean pausedByCall;

        CallStateListener(PhoneStateReceiver receiver, AudioServiceController controller) {
            this.controller = controller;
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // A listener built while getInstance returned null ignores every state. The next
            // broadcast replaces it once a controller exists.
            if (controller == null) {
                return;
            }
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (pausedByCall) {
                    pausedByCall = false;
                    controller.play();
                }
            } else if (controller.isPlaying()) {
                // While already paused, isPlaying is false, so a second non-idle state changes
                // nothing and pausedByCall stays true.
                pausedByCall = true;
                controller.pause();
            }
        }
    }
}
