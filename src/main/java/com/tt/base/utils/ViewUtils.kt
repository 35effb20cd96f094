package com.tt.base.utils

import android.view.View

/**
 * Null-safe visibility changes and click listeners that ignore repeated taps.
 */
object ViewUtils {

    @JvmStatic
    fun setVisibility(view: View?, visibility: Int) {
        if (view != null && view.visibility != visibility) {
            view.visibility = visibility
        }
    }

    @JvmStatic
    fun setViewVisibility(view: View?, visibility: Int) = setVisibility(view, visibility)

    @JvmStatic
    fun setVisibilityIfChanged(view: View?, visibility: Int) = setVisibility(view, visibility)

    /**
     * The listener runs for the first tap; taps within intervalMs of the last accepted tap are
     * dropped.
     */
    @JvmStatic
    fun setOnSingleClick(view: View, intervalMs: Long, block: (View) -> Unit) {
        var lastClick = 0L
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastClick >= intervalMs) {
                lastClick = now
                block(it)
            }
        }
    }

    @JvmStatic
    fun singleClick(view: View, block: (View) -> Unit) = setOnSingleClick(view, 600L, block)
}
