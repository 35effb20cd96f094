/*
 * Declares five binding operations for a ChatroomWhisperImgTxt message, each taking the retry
 * TextView, the loading LottieAnimationView and the message.
 */
package com.dalravik.tingting.ui.view.message

import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.chatroom.message.ChatroomWhisperImgTxt

interface ChatroomWhisperImgTxtBinder {
    /**
     * This method is listed first, but that says nothing about call order, and it is the only
     * operation without an ImageView.
     */
    fun bindStatusText(retryView: TextView, loadingView: LottieAnimationView, message: ChatroomWhisperImgTxt)
    fun bindUploading(imgView: ImageView, retryView: TextView, loadingView: LottieAnimationView, message: ChatroomWhisperImgTxt)
    fun bindUploaded(imgView: ImageView, retryView: TextView, loadingView: LottieAnimationView, message: ChatroomWhisperImgTxt)
    fun bindFailed(imgView: ImageView, retryView: TextView, loadingView: LottieAnimationView, message: ChatroomWhisperImgTxt)
    fun bindDone(imgView: ImageView, retryView: TextView, loadingView: LottieAnimationView, message : ChatroomWhisperImgTxt)
}
