/*
 * Pull-to-refresh recycler view whose start and end pulls can each be switched off while it runs.
 * Both flags start true and are ANDed with the base class's readiness checks. A side that is
 * switched off therefore never reports ready, and the other side keeps its normal behaviour.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.util.AttributeSet

import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshRecyclerView

class ProgramListPtrRecyclerView : PullToRefreshRecyclerView {

    private var pullFromStartEnabled = true

    private var pullFromEndEnabled = true

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, mode: PullToRefreshBase.Mode?) : super(context, mode)

    override fun isReadyForPullEnd(): Boolean {
        return super.isReadyForPullEnd() && pullFromEndEnabled
    }

    override fun isReadyForPullStart(): Boolean {
        return super.isReadyForPullStart() && pullFromStartEnabled
    }

    /**
     * Setting a flag only affects later readiness checks; it does not re-layout the view or cancel
     * a refresh.
     */
    fun setCanPullToRefreshFromEnd(enable: Boolean) {
        if (pullFromEndEnabled != enable) {
            pullFromEndEnabled = enable
        }
    }

    fun setCanPullToRefreshFromStart(enable: Boolean) {
        if (pullFromStartEnabled != enable) {
            pullFromStartEnabled = enable
        }
    }
}
