/*
 * Loading indicator that inflates a layout holding one image and spins it. startAnim and stopAnim
 * act on that image, which is bound while the view is built.
 */
package com.dalravik.tingting.ui.view.animview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.dalravik.tingting.R

class AlbumDetailLoadingView : AbstractLoadingAnimView {
    private lateinit var  mImgLoading : ImageView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attri: AttributeSet?) : super(context, attri) {
        initView()
    }

    constructor(context: Context, attri: AttributeSet?, defStyleAttr: Int) : super(context, attri, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // Inflating children into this view does not trigger this view's onFinishInflate, so it is
        // called by hand to bind mImgLoading. If the view itself comes from XML, the framework
        // calls it again and the same image is looked up once more.
        View.inflate(context, R.layout.include_album_sub_fragment_loading, this)
        onFinishInflate()
    }

    override fun startAnim() {
        val rotate = AnimationUtils.loadAnimation(context, R.anim.rotate)
        rotate.duration = 1000
        // A 1000 ms linear rotation. fillAfter keeps the image at its final angle instead of
        // snapping back when the animation ends.
        rotate.fillAfter = true
        rotate.interpolator = LinearInterpolator()
        mImgLoading.startAnimation(rotate)
    }

    override fun stopAnim() {
        mImgLoading.clearAnimation()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mImgLoading = this.findViewById<ImageView>(R.id.album_fragment_img_loading)
    }
}
