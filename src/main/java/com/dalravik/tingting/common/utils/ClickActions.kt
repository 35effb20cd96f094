package com.dalravik.tingting.common.utils

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun setOnClickWithTracking(t: View, method: () -> Unit) {
    t.setOnClickListener{
        // Tracking runs after the handler, so an exception in method skips it.
        method()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

/*
 * The names under which the screens and views set a tracked click handler; each is
 * setOnClickWithTracking, as a function of the view or as an extension of it (under another JVM
 * name where a name has both forms). setOnSafeClickListener, the throttled one, is in SafeClick.kt.
 */
fun setOnClickAction(t: View, method: () -> Unit) = setOnClickWithTracking(t, method)
fun setClickAction(t: View, method: () -> Unit) = setOnClickWithTracking(t, method)
fun setSafeClick(t: View, method: () -> Unit) = setOnClickWithTracking(t, method)
fun setViewClickListener(t: View, method: () -> Unit) = setOnClickWithTracking(t, method)
fun setSafeClickListener(t: View, method: () -> Unit) = setOnClickWithTracking(t, method)
fun setThrottledClickListener(t: View, method: () -> Unit) = setOnClickWithTracking(t, method)
@JvmName("setOnClickActionOnView")
fun View.setOnClickAction(method: () -> Unit) = setOnClickWithTracking(this, method)
@JvmName("setClickActionOnView")
fun View.setClickAction(method: () -> Unit) = setOnClickWithTracking(this, method)
@JvmName("setSafeClickOnView")
fun View.setSafeClick(method: () -> Unit) = setOnClickWithTracking(this, method)
@JvmName("setViewClickListenerOnView")
fun View.setViewClickListener(method: () -> Unit) = setOnClickWithTracking(this, method)
fun View.onClick(method: () -> Unit) = setOnClickWithTracking(this, method)
fun View.bindClick(method: () -> Unit) = setOnClickWithTracking(this, method)
fun View.setOnClick(onClick: () -> Unit) = setOnClickWithTracking(this, onClick)
fun View.setOnSingleClick(method: () -> Unit) = setOnClickWithTracking(this, method)
fun View.setOnSingleClickListener(method: () -> Unit) = setOnClickWithTracking(this, method)
fun View.setClickListener(method: () -> Unit) = setOnClickWithTracking(this, method)
fun View.setOnDebouncedClick(method: () -> Unit) = setOnClickWithTracking(this, method)
fun View.onSingleClick(method: () -> Unit) = setOnClickWithTracking(this, method)
fun View.onViewClick(method: (View) -> Unit) = setOnClickWithTracking(this) { method(this) }
fun View.setOnClickListenerSafely(method: () -> Unit) = setOnClickWithTracking(this, method)
fun View.setOnSafeClick(method: () -> Unit) = setOnClickWithTracking(this, method)
fun View.setOnThrottledClick(method: () -> Unit) = setOnClickWithTracking(this, method)
fun View.setThrottleClickListener(method: () -> Unit) = setOnClickWithTracking(this, method)

/**
 * The request on an io thread, its result on the main thread.
 */
fun <T> Observable<T>.switchThreadScheduler(): Observable<T> = subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
