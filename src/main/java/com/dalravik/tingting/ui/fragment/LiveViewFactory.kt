/*
 * Function object that builds a new LiveListView from a context and a list of LiveListInfo; invoke
 * delegates to createLiveView, so both calls give the same result.
 */
package com.dalravik.tingting.ui.fragment

import android.content.Context
import com.dalravik.tingting.bean.LiveListInfo
import com.dalravik.tingting.ui.view.LiveListView

internal object LiveViewFactory : Function2<Context, List<LiveListInfo>, LiveListView> {
    fun createLiveView(context: Context, data: List<LiveListInfo>): LiveListView = LiveListView(context, data)

    override fun invoke(context: Context, data: List<LiveListInfo>): LiveListView = createLiveView(context, data)
}
