/*
 * Function object that creates a ProgramListView from a context and a NewProgramBean list; invoke
 * delegates to createProgramView, so the object can be passed wherever a two-argument function is
 * expected.
 */
package com.dalravik.tingting.ui.fragment

import android.content.Context
import com.dalravik.tingting.bean.NewProgramBean
import com.dalravik.tingting.ui.view.ProgramListView

internal object ProgramViewFactory : Function2<Context, List<NewProgramBean>, ProgramListView> {
    fun createProgramView(context: Context, data: List<NewProgramBean>): ProgramListView = ProgramListView(context, data)

    override fun invoke(context: Context, data: List<NewProgramBean>): ProgramListView = createProgramView(context, data)
}
