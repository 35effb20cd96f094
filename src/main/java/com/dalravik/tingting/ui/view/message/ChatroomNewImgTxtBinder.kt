/*
 * Declares five binding operations for a ChatroomNewImgTxt message, each sharing the retry
 * TextView, the loading LottieAnimationView and the message.
 */
package com.dalravik.tingting.ui.view.message

import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.chatroom.message.ChatroomNewImgTxt

interface ChatroomNewImgTxtBinder {
    fun bindUploading(imgView: ImageView, retryView: TextView, loadingView: LottieAnimationView, message: ChatroomNewImgTxt)
    fun bindUploaded(imgView: ImageView, retryView: TextView, loadingView: LottieAnimationView, message: ChatroomNewImgTxt)
    fun bindFailed(imgView: ImageView, retryView: TextView, loadingView: LottieAnimationView, message: ChatroomNewImgTxt)
    fun bindDone(imgView: ImageView, retryView: TextView, loadingView: LottieAnimationView, message: ChatroomNewImgTxt)
    /**
     * Of the five operations, only this one takes no ImageView, so it can reach only the retry and
     * loading views.
     */
    fun bindStatusText(retryView: TextView, loadingView: LottieAnimationView, message: ChatroomNewImgTxt)
}
