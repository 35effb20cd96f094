/*
 * A translucent full-screen overlay that places a button and guide images next to views owned by
 * its caller. The constructor sizes the overlay to its parent and gives it a semi-transparent
 * black background. It then adds the button and the image group, and finally wires the button to
 * the `method` callback. The button and the image group are positioned from the on-screen y of
 * `controlView` and `audioTimeView`, minus the status bar height. The horizontal insets come from
 * the seek bar's padding and thumb width. These offsets are read once, at construction, so they
 * match wherever those views sit at that moment.
 */
package com.dalravik.tingting.ui.view.clipsview

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.view.rangseekbar.RangeSeekBar
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils

class AudioClipsSupernatantView (context: Context, seekbar1: RangeSeekBar, controlView: RelativeLayout, audioTimeView: RelativeLayout,  val method:()->Unit) : FrameLayout(context) {
    private val seekBar = seekbar1
    private val controlView = controlView
    private val audioTimeView = audioTimeView
    private lateinit var btnIKnow: Button

    init {
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setBackgroundColor(Color.parseColor("#99000000"))
        initViews()
        // Called by hand because the view is built in code, not inflated. It must run after
        // initViews, since it looks the button up by the id that addIKnowButton assigned.
        onFinishInflate()
    }

    private fun initViews() {
        addIKnowButton()
        addIconViews()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        btnIKnow = this.findViewById(R.id.audio_clips_supernatant_view_btn_id)
        btnIKnow.setOnClickListener{onIKnowClick()}
    }

    private fun addIKnowButton() {
        btnIKnow = Button(context)
        btnIKnow.id = R.id.audio_clips_supernatant_view_btn_id
        val btnWH = getIKnowButtonWH()
        // Screen y of the control view, less 3dp, less the status bar height, turns screen
        // coordinates into this overlay's coordinates. For example, y = 1500, 3dp = 9px and a
        // status bar of 72px give a top margin of 1419.
        val btnMarginTop = getControlViewLocationOnScreen()[1] - DensityUtils.dp2px(context, 3.0f) - DisplayUtils.getStatusBarHeight()
        val btnParam = FrameLayout.LayoutParams(btnWH[0], btnWH[1])
        // Centres the button horizontally: a 1080px screen and a 299px button give a start margin
        // of (1080 - 299) / 2 = 390.
        val leftRightMargin = (DisplayUtils.getScreenWidth() - btnWH[0]) / 2
        btnParam.topMargin = btnMarginTop
        btnParam.marginStart = leftRightMargin
        btnIKnow.layoutParams = btnParam
        btnIKnow.setPadding(DensityUtils.dp2px(context, 1.0f), 0, 0, 0)
        btnIKnow.setBackgroundResource(R.drawable.btn_audio_clips_background_shape)
        btnIKnow.setGravity(Gravity.CENTER)
        btnIKnow.setTextColor(Color.WHITE)
        // The 17dp size is converted to pixels with density alone, so the text does not follow the
        // user's font scale as sp would.
        btnIKnow.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,17f,context.resources.displayMetrics))
        btnIKnow.text = context.getString(R.string.audio_clips_supernatant_iknow_text)
        btnIKnow.includeFontPadding = false
        addView(btnIKnow)
    }

    private fun addIconViews() {
        val rlBackGroundLeft = createIconView(R.id.audio_clips_supernatant_view_iv_left_id, R.drawable.audio_clips_supernatant_view_iv_left_icon)
        val rlBackGroundRight = createIconView(R.id.audio_clips_supernatant_view_iv_right_id, R.drawable.audio_clips_supernatant_view_iv_right_icon)
        val leftIconParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 24f))
        // Moves the left image a quarter of a thumb width outside the seek bar's start padding, so
        // it lines up with the thumb. The right image below mirrors this from the end padding.
        leftIconParam.marginStart = seekBar.paddingStart - seekBar.leftSeekBar.getThumbWidth()/4
        val rightIconParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 24f))
        rightIconParam.marginEnd = seekBar.paddingEnd - seekBar.leftSeekBar.getThumbWidth()/4
        rightIconParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

        // content bg
        val contentWH: Array<Int> = getContentImageViewWH()
        val rlContent = RelativeLayout(context)
        val contentRLParam = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The content group holds the image (with a 10dp bottom margin) above a 24dp icon row.
        // Subtracting those heights and the status bar from the time view's screen y makes the
        // group's bottom edge land on the time view's top.
        contentRLParam.topMargin = getAudioTimeViewLocationOnScreen()[1] - leftIconParam.height - contentWH[1] - DensityUtils.dp2px(context, 10f) - DisplayUtils.getStatusBarHeight()
        rlContent.layoutParams = contentRLParam
        val ivContent = createIconView(R.id.audio_clips_supernatant_view_iv_content_id, R.drawable.audio_clips_supernatant_view_iv_content_icon)
        val contentParams = RelativeLayout.LayoutParams(contentWH[0], contentWH[1])
        contentParams.marginEnd = seekBar.paddingEnd + DensityUtils.dp2px(context, 18.33f)
        contentParams.bottomMargin = DensityUtils.dp2px(context, 10f)
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        ivContent.layoutParams = contentParams
        rlContent.addView(ivContent)


        val rlBackGround = RelativeLayout(context)
        val rlBackground1Param = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rlBackGround.layoutParams = rlBackground1Param
        rlBackGround.id = R.id.audio_clips_supernatant_view_rl_id
        // Adding the rule after the params are assigned still takes effect, because the same
        // params object is passed to addView below. It keeps the icon row under the content image.
        rlBackground1Param.addRule(RelativeLayout.BELOW, R.id.audio_clips_supernatant_view_iv_content_id)
        rlBackGround.addView(rlBackGroundLeft, leftIconParam)
        rlBackGround.addView(rlBackGroundRight, rightIconParam)
        rlContent.addView(rlBackGround, rlBackground1Param)
        addView(rlContent)
    }

    private fun onIKnowClick() {
        method()
    }

    /**
     * Only index 1, the screen y, is used by callers.
     */
    private fun getControlViewLocationOnScreen(): IntArray {
        val intArray = IntArray(2)
        controlView.getLocationOnScreen(intArray)
        return intArray
    }

    private fun getAudioTimeViewLocationOnScreen(): IntArray {
        val intArray = IntArray(2)
        audioTimeView.getLocationOnScreen(intArray)
        return intArray
    }

    private fun getIKnowButtonWH() : Array<Int> {
        // (screenWidth * d) / screenWidth equals d in integer arithmetic, so the width is simply
        // the pixel value of 99.67dp. The height keeps the 99.67:32 ratio. For example, if dp2px
        // gives 299 and 96, the height is 299 * 96 / 299 = 96. A screen width of 0 throws
        // ArithmeticException.
        val realWidth = DisplayUtils.getScreenWidth() * DensityUtils.dp2px(context, 99.67f) / DisplayUtils.getScreenWidth()
        val height = DisplayUtils.getScreenWidth() * DensityUtils.dp2px(context, 99.67f) / DisplayUtils.getScreenWidth()
        val realHeight = height * DensityUtils.dp2px(context, 32.0f) / DensityUtils.dp2px(context, 99.67f)
        return arrayOf(realWidth, realHeight)
    }

    private fun getContentImageViewWH() : Array<Int> {
        // Same scheme for the 243.67 x 103 dp content image. For example, if dp2px gives 731 and
        // 309, the height is 731 * 309 / 731 = 309.
        val realWidth = DisplayUtils.getScreenWidth() * DensityUtils.dp2px(context, 243.67f) / DisplayUtils.getScreenWidth()
        val width = DisplayUtils.getScreenWidth() * DensityUtils.dp2px(context, 243.67f) / DisplayUtils.getScreenWidth()
        val realHeight = width * DensityUtils.dp2px(context, 103.0f) / DensityUtils.dp2px(context, 243.67f)
        return arrayOf(realWidth, realHeight)
    }

    private fun createIconView(id: Int, resId: Int): ImageView {
        val imageView = ImageView(context)
        imageView.id = id
        imageView.setImageResource(resId)
        return imageView
    }
}
