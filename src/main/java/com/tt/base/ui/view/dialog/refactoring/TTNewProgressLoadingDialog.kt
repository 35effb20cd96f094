/*
 * Keeps one shared TTNewProgressLoadingDialog that owns at most one Dialog at a time. showDialog
 * and showUpContentDialog inflate a layout with two text lines and hand it to showDialogWithView,
 * which dismisses any dialog still showing, builds a full-screen dialog from that view and shows
 * it; dismiss closes the current one.
 */
package com.tt.base.ui.view.dialog.refactoring

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.tt.base.R

class TTNewProgressLoadingDialog private constructor() {

    private object Holder {
        /**
         * Created when Holder is first loaded; the lazy companion property only reads it.
         */
        private val instance: TTNewProgressLoadingDialog = TTNewProgressLoadingDialog()
        fun getInstance(): TTNewProgressLoadingDialog {
            return Holder.instance
        }
    }

    private var dialog: Dialog? = null

    companion object {
        val instance: TTNewProgressLoadingDialog by lazy {
            Holder.getInstance()
        }

        fun getLazyInstance(): TTNewProgressLoadingDialog = instance
    }

    /**
     * Does nothing when no dialog was built or it is already hidden; the reference is kept after
     * dismissing.
     */
    fun dismiss() {
        if (dialog != null) {
            val dialog = dialog
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
    }

    /**
     * Both lines take the given text and visibility as passed, so View.GONE for one removes it
     * from the layout.
     */
    fun showDialog(context: Context,upContent: String = "努力保存中",downContent: String = "请稍等",upVisibility: Int = View.VISIBLE,downVisibility: Int = View.VISIBLE): Unit {
        showDialogWithView(context) {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_audio_clips_save, null) as RelativeLayout
            val upContentTv = view.findViewById<TextView>(R.id.tv_loading_dilaog_up_content)
            val downContentTv = view.findViewById<TextView>(R.id.tv_loading_dilaog_down_content)
            upContentTv.text = upContent
            downContentTv.text = downContent
            upContentTv.visibility = upVisibility
            downContentTv.visibility = downVisibility
            view
        }
    }

    fun showDialogWithView(context: Context, loadView: () -> View) {
       // A new Dialog is built on every call; an earlier one still showing is dismissed first.
       dismiss()
       dialog = android.app.Dialog(context, R.style.defind_dialog1)
        dialog?.setCancelable(true)
        val window = dialog?.window
        val lp = dialog?.window?.attributes
        window?.setContentView(loadView())
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
       // Writing the modified attributes back applies the MATCH_PARENT width and height to the
       // window.
       dialog?.window?.attributes = lp
       dialog?.window?.setGravity(Gravity.CENTER_HORIZONTAL)
        // 拦截返回键，返回键不关闭弹窗
        dialog?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                true
            } else {
                false
            }
        })
       dialog?.show()
    }

    fun showUpContentDialog(context: Context,upContent: String = "",upVisibility: Int = View.VISIBLE): Unit {
        // The lower line gets empty text and INVISIBLE, so unlike GONE it still takes its layout
        // space.
        showDialog(context,upContent,"",upVisibility,View.INVISIBLE)
    }

}
