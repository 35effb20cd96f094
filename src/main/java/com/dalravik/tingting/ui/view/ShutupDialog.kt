/*
 * Bottom-sheet dialog for one room user: it shows their portrait, name and gender, and offers a
 * silence button. The constructor builds the window and views right away, so bindUserInfo,
 * updateShutupButton and setOnShutupClickListener can be called once it returns. A tap on the root
 * layout closes the dialog. The silence button does nothing until a ShutupListener is attached.
 */
package com.dalravik.tingting.ui.view

import android.app.Dialog
import android.content.res.ColorStateList
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.RoomUserInfo
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ShutupDialog : Dialog {
    private val userInfo: RoomUserInfo
    private lateinit var shutupHead: SimpleDraweeView
    private lateinit var shutupUserName: TextView
    private lateinit var shutupGender: ImageView
    private lateinit var shutupBtn: TextView
    private lateinit var shutupBtnColors: ColorStateList
    private lateinit var shutupRoot: LinearLayout

    /**
     * Window setup runs in the constructor, so the views are bound before any public method can
     * reach the lateinit fields.
     */
    constructor(activity: FragmentActivity, userInfo: RoomUserInfo) : super(activity, R.style.MyDialogStyle) {
        this.userInfo = userInfo
        this.initWindow()
    }

    private fun initWindow() {
        val window = this.window!!
        // The no-title feature must be requested before setContentView, which is why initViews
        // runs after this call and not before.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        this.initViews()
        // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges.
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        layoutParams.windowAnimations = R.style.MyDialogAnimaShutput
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.BOTTOM

        window.attributes = layoutParams
    }

    fun initViews() {
        setContentView(R.layout.shutup_dialog)
        shutupHead = findViewById(R.id.interaction_shutup)
        shutupUserName = findViewById(R.id.shutup_userTv)
        shutupGender = findViewById(R.id.shutup_gender)
        shutupBtn = findViewById(R.id.shutup_btn)
        // Keeps the layout's own colour list so updateShutupButton(false) can put back the
        // original colours after the silent colour was applied.
        shutupBtnColors = shutupBtn.textColors
        shutupRoot = findViewById(R.id.shuptup_root)
        // The root layout fills the dialog, so tapping it dismisses the dialog.
        this.shutupRoot.setOnClickListener { onCloseClick(it) }

    }

    @SensorsDataInstrumented
    private fun onCloseClick(view: View) {
        this.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onShutupClick(click: ShutupListener, view: View) {
        // The duration passed is always 0. The !! throws if the bound RoomUserInfo has no nested
        // userInfo.
        click.onShutup(userInfo.userInfo!!.userId, 0)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }


    /**
     * Each call replaces the previous click listener on the silence button. The button stays inert
     * until this is called.
     */
    fun setOnShutupClickListener(click: ShutupListener) {
        this.shutupBtn.setOnClickListener { onShutupClick(click, it) }
    }

    /**
     * The silent branch sets the text colour; the other branch restores the layout's colour.
     */
    fun updateShutupButton(isSilent: Boolean) {
        if (isSilent) {
            this.shutupBtn.text = this.context.getText(R.string.live_hb_silent)
            this.shutupBtn.setTextColor(ContextCompat.getColor(this.context, R.color.color_f0f1f7))
        } else {
            shutupBtn.text = this.context.getText(R.string.live_silent)
            shutupBtn.setTextColor(shutupBtnColors)
        }
    }


    /**
     * Does nothing when the nested user is null. An empty name leaves the layout's default text in
     * place.
     */
    fun bindUserInfo() {
        if (this.userInfo.userInfo != null) {
            val user = this.userInfo.userInfo!!
            val isEmpty = TextUtils.isEmpty(user.portraitUri.toString())
            if (!isEmpty) {
                this.shutupHead.setImageURI(user.portraitUri.toString())
            } else {
                this.shutupHead.setImageResource(R.mipmap.default_header_large)
            }
            if (!TextUtils.isEmpty(user.name)) {
                this.shutupUserName.text = user.name
            }
            // Gender 1 shows the boy icon and 2 the girl icon. Any other value hides the icon with
            // GONE, and this method never makes it visible again.
            if (this.userInfo.gender == 1) {
                this.shutupGender.setImageDrawable(ContextCompat.getDrawable(this.context, R.mipmap.live_boy))
            } else if (this.userInfo.gender == 2) {
                this.shutupGender.setImageDrawable(ContextCompat.getDrawable(this.context, R.mipmap.live_girl))
            } else {
                shutupGender.visibility = View.GONE
            }
        }
    }

    /**
     * Receives the id of the user to silence and a duration. This dialog always passes a duration
     * of 0.
     */
    interface ShutupListener {
        fun onShutup(userId: String, duration: Int)
    }
}
