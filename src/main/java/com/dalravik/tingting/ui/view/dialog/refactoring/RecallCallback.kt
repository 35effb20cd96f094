package com.dalravik.tingting.ui.view.dialog.refactoring

/**
 * The answer of a confirm dialog: its cancel or its confirm button.
 */
interface RecallCallback {
    fun onCancel()
    fun onConfirm()
}
