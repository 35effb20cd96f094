/*
 * Declares five binding operations for a ChatroomNewImage message, each given the retry TextView,
 * the LottieAnimationView and the message, with bindStatusText the only one lacking an ImageView.
 */
package com.dalravik.tingting.ui.view.message

import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.chatroom.message.ChatroomNewImage

interface ChatroomNewImageBinder {
    /**
     * The parameters run image, retry, loading, message, the same order
     * ChatroomNewImageLoadListener uses for its showLoaded and showFailed callbacks.
     */
    fun bindUploading(imgView : ImageView, retryView: TextView, loadingView: LottieAnimationView, message : ChatroomNewImage)

    fun bindUploaded(imgView : ImageView, retryView: TextView, loadingView: LottieAnimationView, message : ChatroomNewImage)

    fun bindFailed(imgView: ImageView, retryView:TextView, loadingView: LottieAnimationView, message : ChatroomNewImage)

    fun bindStatusText(retryView:TextView, loadingView: LottieAnimationView, message : ChatroomNewImage)

    fun bindDone(imgView: ImageView, retryView: TextView, loadingView: LottieAnimationView, message : ChatroomNewImage)

}
