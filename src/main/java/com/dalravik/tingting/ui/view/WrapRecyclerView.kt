/*
 * Wraps the grid layout manager's span lookup so that header positions of a WrapRecyclerAdapter
 * fill a whole row, while other positions are shifted past the headers before the original lookup
 * sees them. spanHeaders runs after both setAdapter and setLayoutManager, so either call order
 * works; nothing happens when the manager is not a grid.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import com.dalravik.tingting.ui.adapter.WrapRecyclerAdapter

/**
 * RecyclerView for a [WrapRecyclerAdapter]: with a grid layout, each header takes a whole row.
 */
class WrapRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun setAdapter(adapter: Adapter<*>?) {
        super.setAdapter(adapter)
        spanHeaders()
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        spanHeaders()
    }

    private fun spanHeaders() {
        val grid = layoutManager as? GridLayoutManager ?: return
        // Checking the lookup's type stops it from being wrapped twice when both setters run.
        if (adapter !is WrapRecyclerAdapter || grid.spanSizeLookup is HeaderSpanSizeLookup) return
        grid.spanSizeLookup = HeaderSpanSizeLookup(grid, grid.spanSizeLookup)
    }

    private inner class HeaderSpanSizeLookup(
        private val grid: GridLayoutManager,
        private val inner: GridLayoutManager.SpanSizeLookup
    ) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val wrap = adapter as? WrapRecyclerAdapter ?: return inner.getSpanSize(position)
            // With 2 headers and spanCount 3, positions 0 and 1 get 3 spans, and position 5 asks
            // the inner lookup about position 3.
            return if (wrap.isHeaderPosition(position)) grid.spanCount
            else inner.getSpanSize(position - wrap.headersCount)
        }
    }
}
