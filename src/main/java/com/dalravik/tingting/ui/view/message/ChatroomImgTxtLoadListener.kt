/*
 * Does the same job as the plain-image listener, but for an image-with-text message. Glide's
 * failure and ready callbacks each pass the four views and the ChatroomImgTxt captured at
 * construction to one abstract hook. The subclass decides which of the image, retry text and
 * Lottie animation to show.
 */
package com.dalravik.tingting.ui.view.message

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.chatroom.message.ChatroomImgTxt
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

abstract class ChatroomImgTxtLoadListener (val iv: ImageView,
                                            val tvAgain: TextView,
                                            val lavLoad: LottieAnimationView,
                                            val message: ChatroomImgTxt) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        showLoadFailed(iv, tvAgain, lavLoad, message)
        return false
    }

    /**
     * Returning false means the listener does not consume the event, so Glide goes on to set the
     * drawable on its target, and on failure applies its usual error handling.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        showLoadSuccess(iv, tvAgain, lavLoad, message)
        return false
    }

    abstract fun showLoadSuccess(imageView: ImageView, retryText: TextView, loadingAnimation: LottieAnimationView, message: ChatroomImgTxt)

    abstract fun showLoadFailed(imageView: ImageView, retryText: TextView, loadingAnimation: LottieAnimationView, message: ChatroomImgTxt)
}
