/*
 * Forwards scroll events with the RecyclerView and the horizontal and vertical deltas dx and dy,
 * matching the arguments of the support library's RecyclerView.OnScrollListener.onScrolled.
 */
package com.dalravik.tingting.ui.fragment

import android.support.v7.widget.RecyclerView

interface ScrollCallback {
    fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int
    )
}
