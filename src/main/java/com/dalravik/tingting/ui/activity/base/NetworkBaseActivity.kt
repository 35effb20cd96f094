/*
 * Shows an overlay for a missing network on top of the activity's content, placed with a copy of
 * the content area's layout params so it covers the same region. handleCreate must run before
 * addNotNetworkView, because it fills the two lateinit fields that the placement reads. NoNetView
 * builds the overlay with this activity's handler. When a message with what 139777 arrives, the
 * handler starts the loading animation on the overlay's image, hides the overlay through NoNetView
 * and calls the subclass's reloadNetView.
 */
package com.dalravik.tingting.ui.activity.base

import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.LayoutParamsUtils
import com.dalravik.tingting.ui.view.NoNetView
import java.lang.ref.WeakReference

abstract class NetworkBaseActivity : BaseOtherActivity() {

    private lateinit var mLayoutParams: RelativeLayout.LayoutParams
    private lateinit var mllRootElement: RelativeLayout

    protected var mNoNetworkView: View? = null
    private val mHandler = NetworkHandler(this)

    /**
     * Holds the activity through a WeakReference so a pending message does not keep a finished
     * activity in memory; a cleared reference or a missing overlay ends handling early.
     */
    class NetworkHandler(activity: NetworkBaseActivity) : Handler() {
        private val activityRef: WeakReference<NetworkBaseActivity>

        init {
            activityRef = WeakReference(activity)
        }


        override fun handleMessage(msg: Message) {
            if (msg.what == 139777) {
                val activity = activityRef.get()
                if (activity == null || activity.mNoNetworkView == null) {
                    return
                }
                // If the overlay has no not_net_imageView child, the message is dropped without
                // reloading.
                val view = activity.mNoNetworkView!!.findViewById(R.id.not_net_imageView) as ImageView? ?: return
                NoNetView.startLoading(view)
                NoNetView.hideIn(activity)
                activity.reloadNetView()
            }
        }
    }

    override fun handleCreate() {
        mllRootElement = this.findViewById(R.id.tt_basic_root_element) as RelativeLayout
        val layout = this.findViewById(R.id.content_lay)
        mLayoutParams = layout.layoutParams as RelativeLayout.LayoutParams
    }

    fun addNotNetworkView() {
        if (mNoNetworkView == null) {
            mNoNetworkView = NoNetView.createView(applicationContext, mHandler)
            // The RelativeLayout.LayoutParams copy constructor exists only from API 19, so older
            // versions copy the params through LayoutParamsUtils.
            var params = if (Build.VERSION.SDK_INT < 19) {
                LayoutParamsUtils.copyLayoutParams(this.mLayoutParams)

            } else {
                RelativeLayout.LayoutParams(this.mLayoutParams)
            }
            mllRootElement!!.addView(mNoNetworkView, params)
        } else {
            mNoNetworkView!!.visibility = View.VISIBLE
            mHandler.postDelayed({ }, 1000L)
        }
    }

    fun hideNoNetworkView() {
        if (mNoNetworkView == null) {
            return
        }
        // NoNetView.release runs only when the overlay was visible, so repeated hide calls release
        // once.
        if (mNoNetworkView!!.visibility == View.VISIBLE) {
            mNoNetworkView!!.visibility = View.GONE
            NoNetView.release()
        }
    }

    abstract fun reloadNetView()
}
