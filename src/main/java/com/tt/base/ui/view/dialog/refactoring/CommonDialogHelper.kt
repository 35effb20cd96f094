/*
 * Builds and immediately shows CommonDialog instances for confirm, two-button, untitled and
 * three-button prompts. Every public method funnels its arguments into the private buildDialog,
 * which fills a CommonDialog.Builder with title, message, up to three buttons with listener and
 * color, cancel behavior and key listener, then calls show(). Methods named create also show the
 * dialog before returning it, and the show methods drop the returned instance, so their callers
 * cannot dismiss it later through this helper.
 */
package com.tt.base.ui.view.dialog.refactoring

import android.content.Context
import android.content.DialogInterface
import com.tt.base.R

object CommonDialogHelper {

    /**
     * 确认Dialog
     */
    fun showConfirmDialog(context: Context,
                     title: String,
                     message: String,
                     positiveTextContent: String,
                     positiveListener: DialogInterface.OnClickListener,
                     cancelable: Boolean = false,
                     cancelListener: DialogInterface.OnCancelListener? = null,
                     keyListener: DialogInterface.OnKeyListener? = null,
                     positiveColor: Int = -1) {
        // Only the positive button is set; negative and neutral stay at buildDialog's null text,
        // null listener and -1 color, and the built dialog is not returned.
        buildDialog(context, title, message, positiveTextContent, positiveColor, positiveListener,
                cancelable = cancelable, cancelListener = cancelListener, keyListener = keyListener)
    }

    /**
     * 创建Dialog
     */
    private fun buildDialog(
            context: Context,
            title: String? = null,
            message: String,
            positiveTextContent: String,
            positiveColor: Int = -1,
            positiveListener: DialogInterface.OnClickListener,
            negativeTextContent: String? = null,
            negativeColor: Int = -1,
            negativeListener: DialogInterface.OnClickListener? = null,
            neutralTextContent: String? = null,
            neutralColor: Int = -1,
            neutralListener: DialogInterface.OnClickListener? = null,
            cancelable: Boolean = false,
            cancelListener: DialogInterface.OnCancelListener? = null,
            keyListener: DialogInterface.OnKeyListener? = null): CommonDialog {
        // Each setter receives its value unchanged, including nulls and -1 colors; the explicit
        // cast fixes the title argument at type CharSequence? for setTitle. The chain ends in
        // show(), so the returned dialog is already on screen.
        return CommonDialog.Builder(context)
                .setTitle(title as CharSequence?)
                .setMessage(message)
                .setPositiveButton(positiveTextContent, positiveListener, positiveColor)
                .setNegativeButton(negativeTextContent, negativeListener, negativeColor)
                .setNeutralButton(neutralTextContent, neutralListener, neutralColor)
                .withCancelable(cancelable)
                .setOnCancelListener(cancelListener)
                .setOnKeyListener(keyListener)
                .show()
    }

    /**
     * 创建Dialog
     */
    private fun buildDialogWithDefaults(
            context: Context,
            title: String,
            message: String,
            positiveTextContent: String,
            positiveListener: DialogInterface.OnClickListener,
            negativeTextContent: String,
            negativeListener: DialogInterface.OnClickListener,
            neutralTextContent: String,
            neutralListener: DialogInterface.OnClickListener,
            cancelable: Boolean = false,
            cancelListener: DialogInterface.OnCancelListener? = null,
            keyListener: DialogInterface.OnKeyListener? = null,
            positiveColor: Int = -1,
            negativeColor: Int = -1,
            neutralColor: Int = -1): CommonDialog {
        // Arguments are passed by position in buildDialog's order, which interleaves each color
        // with its text and listener unlike this method's own list; since several neighbours share
        // types, reordering buildDialog's parameters would still compile and misroute them.
        return buildDialog(context, title, message, positiveTextContent, positiveColor, positiveListener,
                negativeTextContent, negativeColor, negativeListener,
                neutralTextContent, neutralColor, neutralListener,
                cancelable, cancelListener, keyListener)
    }

    /**
     * 双按钮Dialog
     */
    fun showDoubleButtonDialog(context: Context,
                      title: String,
                      message: String,
                      positiveTextContent: String = "确定",
                      positiveListener: DialogInterface.OnClickListener,
                      negativeTextContent: String = "取消",
                      negativeListener: DialogInterface.OnClickListener?,
                      cancelable: Boolean = false,
                      cancelListener: DialogInterface.OnCancelListener? = null,
                      keyListener: DialogInterface.OnKeyListener? = null,
                      positiveColor: Int = -1,
                      negativeColor: Int = R.color.color_b4b4b4) {
        // Switching to named arguments skips the neutral parameters, so this dialog has no third
        // button. The negative color defaults to the resource id R.color.color_b4b4b4 while the
        // positive one defaults to -1.
        buildDialog(context, title, message, positiveTextContent, positiveColor, positiveListener,
                negativeTextContent, negativeColor, negativeListener,
                cancelable = cancelable, cancelListener = cancelListener, keyListener = keyListener)
    }

    /**
     * 无标题双按钮Dialog
     */
    fun createNoTitleDialog(context: Context,
                   message: String,
                   positiveListener: DialogInterface.OnClickListener,
                   negativeListener: DialogInterface.OnClickListener?,
                   positiveTextContent: String = "确定",
                   negativeTextContent: String = "取消",
                   cancelable: Boolean = false,
                   cancelListener: DialogInterface.OnCancelListener? = null,
                   keyListener: DialogInterface.OnKeyListener? = null,
                   positiveColor: Int = -1,
                   negativeColor: Int = R.color.color_b4b4b4): CommonDialog {
        // A null title goes to the builder, and the dialog is returned after it has been shown.
        return buildDialog(context, null, message, positiveTextContent, positiveColor, positiveListener,
                negativeTextContent, negativeColor, negativeListener,
                cancelable = cancelable, cancelListener = cancelListener, keyListener = keyListener)
    }

    /**
     * 三按钮Dialog
     */
    fun createThreeButtonDialog(context: Context,
                       message: String,
                       positiveListener: DialogInterface.OnClickListener,
                       negativeListener: DialogInterface.OnClickListener,
                       neutralListener: DialogInterface.OnClickListener,
                       cancelable: Boolean = false,
                       cancelListener: DialogInterface.OnCancelListener? = null,
                       keyListener: DialogInterface.OnKeyListener? = null): CommonDialog {
        // Title and all three labels are fixed strings: positiveListener belongs to the first
        // label, negativeListener to the second and neutralListener to the third, and all three
        // buttons use R.color.color_4a90e2.
        return buildDialogWithDefaults(context, "流量提醒", message, "总是允许", positiveListener,
                "允许本次", negativeListener, "取消", neutralListener,
                cancelable, cancelListener, keyListener,
                R.color.color_4a90e2, R.color.color_4a90e2, R.color.color_4a90e2)
    }
}
