/*
 * Base for dialogs anchored to the bottom at full width and content height; the constructor sets
 * up the window and calls the subclass's initContent partway through.
 */
package com.dalravik.tingting.ui.view

import android.app.Dialog
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

import com.dalravik.tingting.R

abstract class BaseBottomDialog(acti: FragmentActivity) : Dialog(acti, R.style.MyDialogStyle) {

    var activity = acti

    abstract fun initContent()

    init {
        initWindow()
    }

    private fun initWindow() {
        val window = window!!
        window.requestFeature(Window.FEATURE_NO_TITLE)
        // Runs after requestFeature, which Android accepts only before content is set, and inside
        // the superclass constructor, so subclass fields are not yet initialised here.
        initContent()
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.windowAnimations = R.style.MyDialogAnimation
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM

        window.attributes = lp
    }

    fun showDialog() {
        show()
    }
}
