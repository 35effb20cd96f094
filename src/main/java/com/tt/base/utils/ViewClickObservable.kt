/*
 * Adapts a view's clicks into an RxJava stream for Observable.create. Subscribing installs a click
 * listener that emits the view itself, and disposal removes it. Subscription must happen on the
 * main thread; on any other thread it throws before a listener is set.
 */
package com.tt.base.utils

import android.os.Looper
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class ViewClickObservable(val view: View): ObservableOnSubscribe<View> {
    override fun subscribe(emitter: ObservableEmitter<View>) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw IllegalStateException(
                    "Must be called from the main thread. Was: "
                            + Thread.currentThread()
            )
        } else {
            view.setOnClickListener { res ->
                run {
                    // Clicks after disposal are not emitted.
                    if (!emitter.isDisposed()) {
                        emitter.onNext(view);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(res)
                }
            }
            // Setting null on cancel drops whatever click listener the view holds at that moment.
            emitter.setCancellable { view.setOnClickListener(null) }
        }
    }


}
