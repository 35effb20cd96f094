/*
 * Centred full-width dialog with three actions, use-all, use-one and close, plus a message line
 * that callers can change. Views are bound in the constructor, so the setters are safe to call
 * before showDialog. Each action dismisses the dialog and then calls its listener, but only when a
 * listener was given; with a null listener, a tap is tracked and the dialog stays open.
 */
package com.dalravik.tingting.ui.view

import android.app.Dialog
import android.support.annotation.StringRes
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.dalravik.tingting.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class Wifi4gDialog : Dialog {
    var activity: FragmentActivity
    private lateinit var closeImg: ImageView
    private lateinit var useOne: TextView
    private lateinit var useAll: TextView
    private lateinit var mTvMessage : TextView

    constructor(acti: FragmentActivity) : super(acti, R.style.DialogStyle1) {
        this.activity = acti
        // Binding the views here means every lateinit field is set before any setter or showDialog
        // can be called.
        initViews()
    }

    private fun initViews() {
        val window = window!!
        // Must come before setContentView, or the window will not accept the feature request.
        window.requestFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.wifi_4g_dialog)

        closeImg = findViewById<View>(R.id.wifi_dialog_closeImg) as ImageView
        useOne = findViewById<View>(R.id.wifi_dialog_one) as TextView
        useAll = findViewById<View>(R.id.wifi_dialog_all) as TextView
        mTvMessage = findViewById<View>(R.id.wifi_dialog_message) as TextView

        // Clearing the decor padding lets the MATCH_PARENT width span the whole screen.
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes

        layoutParams.windowAnimations = R.style.MyDialogAnimation
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
    }

    /**
     * The dialog is dismissed before the listener runs, so the listener can open another dialog
     * without this one still on screen.
     */
    @SensorsDataInstrumented
    private fun onUseAllClick(listener: UseAllListener?, view: View) {
        if (listener != null) {
            dismiss()
            listener.onClick()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onCloseClick(listener: CloseListener?, view: View) {
        if (listener != null) {
            dismiss()
            listener.onClick()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onUseOneClick(listener: UseOneListener?, view: View) {
        if (listener != null) {
            dismiss()
            listener.onClick()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * A null listener makes the button only record the click. Calling this again replaces the
     * earlier listener.
     */
    fun setOnUseAllClickListener(listener: UseAllListener?) {
        useAll.setOnClickListener { onUseAllClick(listener, it) }
    }

    fun setOnCloseClickListener(listener: CloseListener?) {
        closeImg.setOnClickListener { onCloseClick(listener, it) }
    }

    fun setMessage(@StringRes resId: Int) {
        mTvMessage.setText(resId)
    }

    fun setMessage(content: String) {
        mTvMessage.setText(content)
    }

    fun setOnUseOneClickListener (listener: UseOneListener?){
        useOne.setOnClickListener { onUseOneClick(listener, it) }
    }

    fun showDialog(){
        show()
    }

    interface UseAllListener {
        fun onClick()
    }

    interface CloseListener {
        fun onClick()
    }

    interface UseOneListener {
        fun onClick()
    }

    /**
     * Takes an integer choice, unlike the three no-argument button interfaces above.
     */
    interface ChoiceListener {
        fun onChoice(choice: Int)
    }
}
