/*
 * Forwards the outcome of a Picasso load for a ChatroomWhisperImg to ChatroomWhisperImageBinder.
 * The isInMemory flag, fixed when the load starts, picks the success path.
 */
package com.dalravik.tingting.chatroom.utils

import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.chatroom.message.ChatroomWhisperImg
import com.dalravik.tingting.ui.view.message.ChatroomWhisperImageBinder
import com.squareup.picasso.Callback

class WhisperImageLoadCallback(private val isInMemory: Boolean, private val binder: ChatroomWhisperImageBinder, private val tvAgain: TextView, private val lavLoad: LottieAnimationView, private val message: ChatroomWhisperImg, private val iv: ImageView):
    Callback {
    override fun onSuccess() {
        if(isInMemory){
            binder.bindStatusText(tvAgain, lavLoad, message)
        }else{
            // For an image that was not cached, success calls bindUploading here and then bindDone
            // on the next line.
            binder.bindUploading(iv, tvAgain, lavLoad, message)
        }
        binder.bindDone(iv, tvAgain, lavLoad, message)
    }

    /**
     * Any load failure, with or without an exception, goes to bindFailed.
     */
    override fun onError(e: Exception?) {
        binder.bindFailed(iv, tvAgain, lavLoad, message)
    }
}
