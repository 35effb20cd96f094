/*
 * Base activity that overlays a no-network view on the root layout and drives its rotating retry
 * image. handleCreate captures the root RelativeLayout and the content area's layout params, so it
 * must run before addNotNetworkView, which copies those params so the overlay covers the same
 * region. The overlay is created once with mHandler, and a message with what 139777 delivered to
 * that handler restarts the rotation and calls the subclass's reloadNetView.
 */
package com.tt.base.ui.activity

import android.os.Build
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.tt.base.R
import com.tt.base.ui.view.NotNetView
import com.tt.base.utils.RxUtils
import java.lang.ref.WeakReference

abstract class NetworkBaseActivity : BaseOtherActivity() {
    protected var mNoNetworkView: View? = null
    private val mHandler = NetworkHandler(this)
    protected var mllBaseRootElement: RelativeLayout? = null
    /**
     * Set in handleCreate. Calling addNotNetworkView earlier throws on this uninitialised field.
     */
    private lateinit var mLayoutParams: RelativeLayout.LayoutParams

    class NetworkHandler(activity: NetworkBaseActivity) : Handler() {
        /**
         * Holding the activity weakly lets it be collected while messages are still queued;
         * handleMessage then does nothing.
         */
        private val activityRef: WeakReference<NetworkBaseActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                139777 -> {
                    val activity = activityRef.get()
                    if (activity != null) {
                        // Returns early if the overlay was never created or lacks its image view.
                        val notNetView: View = activity.mNoNetworkView ?: return
                        val imageView = notNetView.findViewById<ImageView>(R.id.not_net_imageView) ?: return
                        NotNetView.setView(imageView)
                        NotNetView.startRotate(activity)
                        activity.reloadNetView()
                    }
                }
            }
        }
    }

    protected fun addNotNetworkView() {
        if (mNoNetworkView == null) {
            mNoNetworkView = NotNetView.createView(applicationContext, mHandler)
            // Below KitKat, a helper copies the params. From KitKat on, the
            // RelativeLayout.LayoutParams copy constructor is used, so the relative layout rules
            // carry over too.
            val p = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                RxUtils.copyLayoutParams(mLayoutParams)
            } else {
                RelativeLayout.LayoutParams(mLayoutParams)
            }
            mllBaseRootElement?.addView(mNoNetworkView, p)
        } else {
            // On reuse, the overlay is shown again and its rotation is stopped one second later.
            mNoNetworkView?.visibility = View.VISIBLE
            mHandler.postDelayed({ NotNetView.stopRotate() }, 1000)
        }
    }

    override fun handleCreate() {
        mllBaseRootElement = findViewById(R.id.tt_basic_root_element)
        // This cast fails unless content_lay sits in a RelativeLayout.
        mLayoutParams = findViewById<View>(R.id.content_lay).layoutParams as RelativeLayout.LayoutParams
    }

    protected fun hideNoNetworkView() {
        val view = mNoNetworkView ?: return
        // The check skips stopRotate when the overlay is already hidden.
        if (view.visibility == View.VISIBLE) {
            mNoNetworkView?.visibility = View.GONE
            NotNetView.stopRotate()
        }
    }

    abstract fun reloadNetView()
}
