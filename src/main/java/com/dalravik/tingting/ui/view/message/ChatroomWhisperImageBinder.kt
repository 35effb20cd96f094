/*
 * Declares five binding operations for a ChatroomWhisperImg message, and each receives the retry
 * TextView, the loading LottieAnimationView and the message.
 */
package com.dalravik.tingting.ui.view.message

import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.chatroom.message.ChatroomWhisperImg

interface ChatroomWhisperImageBinder {
    fun bindUploading(imgView : ImageView, retryView: TextView, loadingView: LottieAnimationView, message : ChatroomWhisperImg)

    fun bindUploaded(imgView : ImageView, retryView: TextView, loadingView: LottieAnimationView, message : ChatroomWhisperImg)

    fun bindFailed(imgView : ImageView, retryView: TextView, loadingView: LottieAnimationView, message : ChatroomWhisperImg)

    /**
     * Among the five operations, only this one lacks an ImageView, so an implementation can touch
     * only the retry and loading views here.
     */
    fun bindStatusText(retryView: TextView, loadingView: LottieAnimationView, message : ChatroomWhisperImg)

    fun bindDone(imgView : ImageView, retryView: TextView, loadingView: LottieAnimationView, message : ChatroomWhisperImg)
}
