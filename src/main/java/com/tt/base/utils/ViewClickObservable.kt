package com.tt.base.utils

import android.os.Looper
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import io.reactivex.b0
import io.reactivex.c0

class ViewClickObservable(val view: View): c0<View> {
    override fun a(emitter: b0<View>) {
        // Subscribing off the main thread throws instead of attaching the listener.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalStateException(
                    "Must be called from the main thread. Was: "
                            + Thread.currentThread()
            )
        } else {
            // This replaces any click listener already on the view.
            view.setOnClickListener { res ->
                run {
                    // Clicks after disposal are not emitted but are still tracked.
                    if (!emitter.isDisposed()) {
                        emitter.d(view);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(res)
                }
            }
        }
    }


}
