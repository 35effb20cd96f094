/*
 * Wraps an Android Dialog that shows a common playlist frame with a title, sort button and cancel
 * button around a layout supplied by a subclass. The content view is built and handed to
 * onViewCreated during construction, while the Dialog itself is created on the first show. Every
 * dismissal, whether from the cancel button, a touch outside or dismiss(), passes through the
 * Dialog's dismiss listener into onDismiss.
 */
package com.dalravik.tingting.ui.view.playlistview

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.support.annotation.LayoutRes
import android.support.annotation.StringRes
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.dalravik.tingting.R
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils

abstract class BasePlaylistDialog(context: Context) {

    private val mContext = context
    private var mDialog: Dialog? = null
    private var mDismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Built in init before any method can run, so the title and sort helpers can always look up
     * their views.
     */
    private val mView: View

    @LayoutRes
    abstract fun getLayoutId(): Int
    open fun onViewCreated(rootView: View) {

    }

    /**
     * Outside touches also close the dialog and therefore also reach onDismiss.
     */
    private fun createDialog(context: Context) {
        mDialog = Dialog(context, R.style.defind_dialog)
        mDialog?.setContentView(mView)
        mDialog?.setOnDismissListener {
            onDismiss()
        }
        mDialog!!.setCanceledOnTouchOutside(true)
        mDialog!!.window?.setWindowAnimations(R.style.dialog_animation_style)
    }

    private fun createContentView(): View {
        val contenView: View = LayoutInflater.from(mContext).inflate(R.layout.fragment_playlist, null, false)
        val viewView: View = LayoutInflater.from(mContext).inflate(getLayoutId(), null)

        val flPlaylist = contenView.findViewById<FrameLayout>(R.id.playlist_container)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // The container height is 80% of the reported screen height, minus 102dp, minus the gap
        // between the real and reported heights. For example, 1920 reported, 2000 real and 306px
        // for 102dp give 1536 - 306 - 80 = 1150.
        val screenHeight = DisplayUtils.getScreenHeight().toDouble()
        val realHeight = DisplayUtils.getRealScreenHeight()
        val statusBarHeight = realHeight - screenHeight
        params.height = (screenHeight * 0.8 - DensityUtils.dipToPx(mContext, 102F) - statusBarHeight).toInt()
        flPlaylist.layoutParams = params
        contenView.findViewById<View>(R.id.playlist_common_dialog_cancel).setOnClickListener {
            dismiss()
        }
        flPlaylist.addView(viewView)
        return contenView
    }

    private fun setTitle(title: String) {
        mView.findViewById<TextView>(R.id.playlist_common_dialog_title).text = title
    }

    /**
     * cancel() still dismisses the Dialog, so onDismiss runs the same way as for the other close
     * paths.
     */
    open fun dismiss() {
        if (mDialog?.isShowing == true) {
            mDialog?.cancel()
        }
    }

    fun getContext(): Context {
        return mContext
    }

    fun isShowing(): Boolean {
        return mDialog?.isShowing ?: false
    }

    open fun onDismiss() {
        mDismissListener?.onDismiss(mDialog)
    }

    fun setTitleRes(@StringRes title: Int) {
        setTitle(mView.context.resources.getString(title))
    }

    fun setOnDismissListener(dismissListener: DialogInterface.OnDismissListener) {
        mDismissListener = dismissListener
    }

    fun setSortClickListener(listener: View.OnClickListener) {
        mView.findViewById<View>(R.id.tv_playlist_change_sort).setOnClickListener(listener)
    }

    fun setSortVisibility(visibility: Int) {
        mView.findViewById<View>(R.id.tv_playlist_change_sort).visibility = visibility
    }

    /**
     * Window size and bottom gravity are reapplied each time the dialog is opened; calling it
     * while already showing does nothing.
     */
    open fun show() {
        if (mDialog == null) {
            createDialog(mContext)
        }
        if (!mDialog!!.isShowing) {
            mDialog?.show()
            mDialog?.window?.setLayout(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)
            mDialog?.window?.setGravity(Gravity.BOTTOM)
        }
    }

    /**
     * onViewCreated runs inside this constructor, before a subclass's own property initializers
     * run. Overrides can therefore rely only on mView and on the fields they assign there.
     */
    init {
        mView = createContentView()
        onViewCreated(mView)
    }
}
