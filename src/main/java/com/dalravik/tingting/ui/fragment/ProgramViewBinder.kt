/*
 * Function object that hands a list of NewProgramBean to an existing view by casting it to
 * ProgramListView, so any other view type throws ClassCastException.
 */
package com.dalravik.tingting.ui.fragment

import android.view.View
import com.dalravik.tingting.bean.NewProgramBean
import com.dalravik.tingting.ui.view.ProgramListView

internal object ProgramViewBinder : Function2<View, List<NewProgramBean>, Unit> {
    fun bindProgramData(view: View, data: List<NewProgramBean>) {
        (view as ProgramListView).setViewData(data)
    }

    override fun invoke(view: View, data: List<NewProgramBean>) {
        bindProgramData(view, data)
    }
}
