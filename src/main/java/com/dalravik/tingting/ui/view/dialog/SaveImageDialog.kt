/*
 * A bottom dialog with save and cancel actions. Save invokes the optional callback, then
 * dismisses. Cancel and cancellation only dismiss.
 */
package com.dalravik.tingting.ui.view.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dalravik.tingting.R

class SaveImageDialog (context: Activity) : BaseDialog(context) {
    private var saveButton: TextView? = null
    private var cancelButton: TextView? = null
    private var onSave: (() -> Unit)? = null

    override fun createBottomView(): View {
        return LayoutInflater.from(activity).inflate(R.layout.view_save_image_dialog_layout, null)
    }

    /**
     * The lookups must precede bindClickListeners, which asserts both views are non-null.
     */
    override fun fillContent(view: View) {
        saveButton = view.findViewById(R.id.dialog_save_img_tv_action_save)
        cancelButton = view.findViewById(R.id.dialog_save_img_tv_action_cancel)
        bindClickListeners()
    }

    override fun onCancelled() {
        dismiss()
    }

    /**
     * The callback is read at tap time, so it can be set any time before the user taps save.
     */
    fun setOnSaveListener(save: () -> Unit) {
        onSave = save
    }

    private fun bindClickListeners() {
        saveButton!!.setOnClickListener {
            onSaveClick()
        }
        cancelButton!!.setOnClickListener {
            onCancelClick()
        }
    }

    private fun onSaveClick() {
        // With no callback set, save simply closes the dialog.
        if (onSave != null) {
            onSave!!.invoke()
        }
        dismiss()
    }

    private fun onCancelClick() {
        dismiss()
    }

}
