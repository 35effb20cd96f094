/*
 * A single-method contract that delivers a new duration as a Long.
 */
package com.dalravik.tingting.ui.fragment

interface DurationCallback {
    fun onDurationChanged(duration: Long)
}
