/*
 * Translucent activity that hosts a DynamicInputDialog for writing a comment or reply and hands
 * the outcome back to its caller. handleCreate binds the WriteEditDynamicViewModel, reads the
 * reply fields from the intent and opens the dialog after a short delay, and the keyboard is shown
 * in a later posted step. setCommentData, setCommentReply and dismissDlgFun are public entry
 * points, and showDialogFun arrives through the callback registered on the view model. Each path
 * either finishes with a fade-out transition or keeps the dialog open with the keyboard restored.
 */
package com.dalravik.tingting.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.CommentReplyInfo
import com.dalravik.tingting.bean.SendCommentData
import com.dalravik.tingting.ui.view.dynamicview.DynamicInputDialog
import com.dalravik.tingting.viewmodel.ShowDialogCallback
import com.dalravik.tingting.viewmodel.WriteEditDynamicViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.TranslucentUtils

class DynamicInputActivity() : AbstractActivity(), ShowDialogCallback {

    private lateinit var dynamicViewModel: WriteEditDynamicViewModel

    private lateinit var rootView: RelativeLayout
    private var inputDialog: DynamicInputDialog? = null

    /**
     * Read from the "viewFlag" extra (default 0), passed to the dialog and sent back in a reply
     * result.
     */
    private var viewFlag = 0

    companion object {
        /**
         * Result codes given to setResult: COMMENT_DATA_CODE for a new comment and REPLY_DATA_CODE
         * for a reply.
         */
        const val COMMENT_DATA_CODE = 594192
        const val REPLY_DATA_CODE = 594193
    }

    /**
     * Filled from intent extras by getIntentData and passed to the dialog as reply info.
     */
    private var commId = ""
    private var userId = ""
    private var userName = ""
    private var replyId = ""

    override fun initContentView(): View {
        SELECTCOLOR = R.color.color_66000000
        return LayoutInflater.from(this).inflate(R.layout.dynamic_input_activity, null)
    }

    // API 30 gets a longer delay
    private fun getAnimTime(time: Long): Long{
        // For example, 50 becomes 230 ms on API 30 and stays 50 on every other level.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            return time + 180
        }
        return time
    }

    private fun getIntentData() {
        // Each of the four string extras must be present, or !! throws during handleCreate.
        commId = intent.getStringExtra("commId")!!
        userId = intent.getStringExtra("userId")!!
        userName = intent.getStringExtra("userName")!!
        replyId = intent.getStringExtra("replyId")!!
        viewFlag = intent.getIntExtra("viewFlag", 0)
    }

    private fun initViewModel() {
        dynamicViewModel = obtainViewModel(WriteEditDynamicViewModel::class.java)
        dynamicViewModel.observeData(this)
        dynamicViewModel.setCallback(this)
    }

    override fun handleCreate() {
        // The view model is bound before the intent is read, and the dialog opens 50 ms after the
        // window is made translucent.
        initViewModel()
        getIntentData()
        TranslucentUtils.makeActivityTranslucent(this)
        rootView = findViewById(R.id.dynamic_input_activity_root)
        basicHandler.postDelayed({
            openInput()
        }, 50)
    }

    override fun customOnClick(v: View?) {

    }

    private fun openInput() {
        inputDialog = DynamicInputDialog(this@DynamicInputActivity)
        inputDialog?.let {
            it.setListener(object : DynamicInputDialog.SendListener {
                override fun onSend(type: Int) {
                    when (type) {
                        // Only send type 1 shows the progress dialog; other types do nothing here.
                        1 -> {
                            showProgressDlg()
                        }
                    }
                }
            })
            // The dialog is shown before the view model and reply info are bound; the keyboard and
            // edit area follow 50 ms later (230 ms on API 30).
            it.show()
            it.bindViewModel(dynamicViewModel)

            it.setReplyInfo(viewFlag, userId, userName, commId, replyId)

            basicHandler.postDelayed(DialogShowRunnable(it), getAnimTime(50))
        }
    }

    fun setCommentData(endCommentData: SendCommentData) {
        // Dismisses both dialogs, then after 100 ms returns the comment and commId with
        // COMMENT_DATA_CODE; if inputDialog is null, no result is set and the activity stays open.
        dismissDlg()
        inputDialog?.let {
            it.dismiss()
            it.resetSending()
            basicHandler.postDelayed({
                val intent = Intent()
                intent.putExtra("commentData", endCommentData)
                intent.putExtra("commId", commId)
                setResult(COMMENT_DATA_CODE, intent)
                finish()
                overridePendingTransition(R.anim.no_anim, R.anim.alpha_out_200)
            }, 100)
        }
    }

    fun setCommentReply(replyInfo: CommentReplyInfo) {
        dismissDlg()
        inputDialog?.let {
            it.dismiss()
            it.resetSending()
            basicHandler.postDelayed({
                val intent = Intent()
                intent.putExtra("replyInfo", replyInfo)
                intent.putExtra("commId", commId)
                // Unlike the comment result, the reply result also carries viewFlag.
                intent.putExtra("viewFlag", viewFlag)
                setResult(REPLY_DATA_CODE, intent)
                finish()
                overridePendingTransition(R.anim.no_anim, R.anim.alpha_out_200)
            }, 100)
        }
    }

    fun backFun() {
        // Finishes after 100 ms without setting a result.
        basicHandler.postDelayed({
            finish()
            overridePendingTransition(R.anim.no_anim, R.anim.alpha_out_200)
        }, 100)
    }

    override fun showDialogFun(flag: Int, str: String) {
        // The flag is ignored, so every callback shows the same confirm dialog with str.
        showMuteDialogFun(str)
    }

    private fun showMuteDialogFun(tips: String) {
        inputDialog?.let {
            it.dismiss()
            it.resetSending()
        }
        // The activity finishes only when the user confirms this dialog.
        CommonDialogHelper.showConfirmDialog(this,
                getString(R.string.showInfo),
                tips,
                getString(R.string.ok),
                DialogInterface.OnClickListener { di, i ->
                    finish()
                    overridePendingTransition(R.anim.no_anim, R.anim.alpha_out_200)
                    SensorsDataAutoTrackHelper.trackDialog(di, i)
                })
    }

    fun dismissDlgFun() {
        dismissDlg()
        // Leaves the input dialog open: resets its sending state and reopens the keyboard after
        // 100 ms.
        inputDialog?.let {
            it.resetSending()
            basicHandler.postDelayed({
                it.showKeyboard()
            }, 100)
        }
    }
}
