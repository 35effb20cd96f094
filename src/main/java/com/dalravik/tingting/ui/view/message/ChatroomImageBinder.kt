/*
 * Declares five binding operations for a ChatroomImage message, and each one receives the same
 * TextView used for retry, the same LottieAnimationView used for loading, and the message, so an
 * implementation can update those views together from one message.
 */
package com.dalravik.tingting.ui.view.message

import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.chatroom.message.ChatroomImage

interface ChatroomImageBinder {

    fun bindDone(
        imgView : ImageView,
        retryView : TextView,
        loadingView : LottieAnimationView,
        message: ChatroomImage,
    )

    fun bindUploading(
        imgView : ImageView,
        retryView : TextView,
        loadingView : LottieAnimationView,
        message: ChatroomImage,
    )

    fun bindUploaded(
        imgView : ImageView,
        retryView : TextView,
        loadingView : LottieAnimationView,
        message: ChatroomImage,
    )

    fun bindFailed(
        imgView : ImageView,
        retryView : TextView,
        loadingView : LottieAnimationView,
        message: ChatroomImage,
    )

    /**
     * This is the only one of the five that takes no ImageView, so an implementation can change
     * just the retry and loading views here.
     */
    fun bindStatusText(
        retryView : TextView,
        loadingView : LottieAnimationView,
        message: ChatroomImage,
    )

}
