/*
 * Function object that pushes a list of LiveListInfo into an existing view, which must be a
 * LiveListView or the cast in bindLiveData throws.
 */
package com.dalravik.tingting.ui.fragment

import android.view.View
import com.dalravik.tingting.bean.LiveListInfo
import com.dalravik.tingting.ui.view.LiveListView

internal object LiveViewBinder : Function2<View, List<LiveListInfo>, Unit> {
    fun bindLiveData(view: View, data: List<LiveListInfo>) {
        (view as LiveListView).setViewData(data)
    }

    override fun invoke(view: View, data: List<LiveListInfo>) {
        bindLiveData(view, data)
    }
}
