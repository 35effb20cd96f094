/*
 * Declares five binding operations for a ChatroomImgTxt message, and every one receives the
 * message with the retry TextView and the loading LottieAnimationView, while four of them also
 * receive the ImageView.
 */
package com.dalravik.tingting.ui.view.message

import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.chatroom.message.ChatroomImgTxt

interface ChatroomImgTxtBinder {

    fun bindDone(
        imgView : ImageView,
        retryView : TextView,
        loadingView : LottieAnimationView,
        message: ChatroomImgTxt,
    )

    fun bindUploading(
        imgView : ImageView,
        retryView : TextView,
        loadingView : LottieAnimationView,
        message: ChatroomImgTxt,
    )

    fun bindUploaded(
        imgView : ImageView,
        retryView : TextView,
        loadingView : LottieAnimationView,
        message: ChatroomImgTxt,
    )

    fun bindFailed(
        imgView : ImageView,
        retryView : TextView,
        loadingView : LottieAnimationView,
        message: ChatroomImgTxt,
    )

    /**
     * It has no ImageView parameter, so here an implementation is limited to the retry view, the
     * loading view and the message.
     */
    fun bindStatusText(
        retryView : TextView,
        loadingView : LottieAnimationView,
        message: ChatroomImgTxt,
    )

}
