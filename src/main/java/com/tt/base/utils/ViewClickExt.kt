/*
 * Extension functions that wire click handlers through a per-view throttle and report each click
 * to Sensors Data analytics. The throttle keeps a delay and a last-click time in two view tags.
 * isClickAllowed compares the two and overwrites the time on every click. So the delay must be
 * stored, by clickWithTrigger or withTriggerDelay, before the clicks it should limit arrive.
 */
package com.tt.base.utils

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * Stores no delay of its own. Unless withTriggerDelay ran first, getTriggerDelay gives -1 and the
 * check passes.
 */
fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener {
        if (isClickAllowed(this)) run {
            block(it as T)
        }
        // Tracking runs after the check, so clicks the throttle suppressed are still reported.
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

// True when the trigger delay has passed since the last click; always records this click's time.
private fun <T : View> isClickAllowed(view: T): Boolean {
    val currentTime = System.currentTimeMillis()
    // Example with a 600 ms delay and the last click at 1000: a click at 1400 gives 400 < 600 and
    // is dropped. The stored time still becomes 1400, so a click at 1900 (500 later) is dropped
    // too.
    val isPassed = currentTime - getLastClickTime(view) >= getTriggerDelay(view)
    setLastClickTime(view, currentTime)
    return isPassed
}

fun <T : View> T.clickWithTrigger(triggerDelayMs: Long = 600, block: (T) -> Unit) {
    setTriggerDelay(this, triggerDelayMs)
    setOnClickListener {
        if (isClickAllowed(this)) run {
            block(it as T)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }
}

fun View.setVisibilityIfChanged(newVisibility: Int) {
    if (visibility != newVisibility) {
        visibility = newVisibility
    }
}

private fun <T : View> getTriggerDelay(view: T): Long {
    // A view with no stored delay gets -1; a view with no stored click time gets 0, so its first
    // click always passes.
    return if (view.getTag(1123461123) != null) view.getTag(1123461123) as Long else -1L
}

private fun <T : View> getLastClickTime(view: T): Long {
    return if (view.getTag(1123460103) != null) view.getTag(1123460103) as Long else 0L
}

private fun <T : View> setTriggerDelay(view: T, triggerDelay: Long) {
    view.setTag(1123461123, triggerDelay)
}

private fun <T : View> setLastClickTime(view: T, lastClickTime: Long) {
    view.setTag(1123460103, lastClickTime)
}

/**
 * Returns the same view for chaining, e.g. view.withTriggerDelay(1000).click { }.
 */
fun<T: View> T.withTriggerDelay(tiggerDelay: Long = 600): T {
    setTriggerDelay(this,tiggerDelay)
    return this
}
