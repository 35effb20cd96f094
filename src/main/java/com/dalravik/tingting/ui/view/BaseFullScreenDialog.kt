/*
 * Base for dialogs that fill the whole screen; the constructor drops the title bar, calls the
 * subclass's initContent, then sizes the window to match its parent and applies the exit animation
 * style.
 */
package com.dalravik.tingting.ui.view

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

import com.dalravik.tingting.R

abstract class BaseFullScreenDialog(acti: FragmentActivity) : Dialog(acti, R.style.NewDialog) {

    var activity = acti

    abstract fun initContent()

    init {
        initWindow()
    }

    private fun initWindow() {
        val window = window!!
        window.requestFeature(Window.FEATURE_NO_TITLE)
        // Called during the superclass constructor, after requestFeature as Android requires, so
        // subclass property initialisers have not run yet and must not be relied on.
        initContent()
        window.decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.BOTTOM

        window.attributes = lp
        window.setWindowAnimations(R.style.dialog_animation_exit)
    }

    fun showDialog() {
        show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

}
