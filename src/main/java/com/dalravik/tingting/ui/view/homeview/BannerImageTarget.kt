/*
 * Glide target for one banner page: it puts the loaded drawable into the image view and shows the
 * gradient mask view only while a drawable is present.
 */
package com.dalravik.tingting.ui.view.homeview

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

/**
 * 描述：banner image加载target
 */
internal class BannerImageTarget : ImageViewTarget<Drawable> {

    constructor(imageView: ImageView, maskView: View) : super(imageView) {
        this.imageView = imageView
        this.maskView = maskView
    }

    private var imageView: ImageView? = null

    private var maskView: View? = null

    override fun setResource(drawable: Drawable?) {
        imageView?.setImageDrawable(drawable)
        // A null drawable sets the mask to INVISIBLE rather than GONE, so it still keeps its place
        // in the layout.
        maskView?.visibility = if (drawable != null) View.VISIBLE else View.INVISIBLE
    }
}
