package com.dalravik.tingting.ui.activity

import com.dalravik.tingting.ui.view.dynamicview.DynamicInputDialog

/**
 * Runnable, posted with a delay, that shows the input dialog's keyboard and then its edit area.
 */
class DialogShowRunnable(private val dialog: DynamicInputDialog) : Runnable {
    override fun run() {
        dialog.showKeyboard()
        dialog.showEditRoot()
    }
}
