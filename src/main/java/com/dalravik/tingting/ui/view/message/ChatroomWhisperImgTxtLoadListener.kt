/*
 * Links a Glide image request to chatroom views by keeping the image, retry and loading views
 * together with a ChatroomWhisperImgTxt message. On each Glide outcome it passes those kept values
 * on to showLoaded or showFailed, and a subclass has to supply both.
 */
package com.dalravik.tingting.ui.view.message

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.chatroom.message.ChatroomWhisperImgTxt
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

abstract class ChatroomWhisperImgTxtLoadListener(
    val iv: ImageView,
    val tvAgain: TextView,
    val lavLoad: LottieAnimationView,
    val message: ChatroomWhisperImgTxt
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        showFailed(iv, tvAgain, lavLoad, message)
        // Because this returns false, Glide still goes on to the target's failure handling, such
        // as an error drawable, after showFailed.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        showLoaded(iv, tvAgain, lavLoad, message)
        // Because this returns false, Glide still sets the drawable on its target after
        // showLoaded, whereas true would stop it from doing so.
        return false
    }

    abstract fun showLoaded(
        img: ImageView,
        retry: TextView,
        loading: LottieAnimationView,
        message: ChatroomWhisperImgTxt
    )

    abstract fun showFailed(
        img: ImageView,
        retry: TextView,
        loading: LottieAnimationView,
        message: ChatroomWhisperImgTxt
    )
}
