/*
 * Base fragment that inflates the layout a subclass names, hands the root view to the subclass to
 * find its children, and keeps the host activity from attach time. currentActivity, mActivity and
 * hostActivity all return that one stored activity.
 */
package com.dalravik.tingting.ui.fragment

import android.app.Activity
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class AbstractFragment : Fragment() {

    protected var attachedActivity: Activity? = null

    /**
     * The same attached activity under the names the screens read it by.
     */
    protected val currentActivity: Activity?
        get() = attachedActivity

    protected val mActivity: Activity?
        get() = attachedActivity

    protected val hostActivity: Activity?
        get() = attachedActivity

    protected var rootView: View? = null

    protected var pageCode: String = ""

    abstract fun getLayoutResId(): Int

    abstract fun initViews(rootView: View)

    /**
     * The provider is scoped to this fragment, so repeated calls with the same class return the
     * same ViewModel while the fragment lives.
     */
    fun <T : ViewModel> obtainViewModel(modelClass: Class<T>): T = ViewModelProviders.of(this).get(modelClass)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set on attach and not cleared in this class, so it is null only before attach.
        attachedActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(getLayoutResId(), container, false)
        // initViews runs before the view is returned to the framework, so subclasses can store
        // view references there.
        initViews(rootView!!)
        return rootView
    }

}
