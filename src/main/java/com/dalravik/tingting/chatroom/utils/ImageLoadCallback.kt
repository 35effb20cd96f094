/*
 * Forwards the outcome of a Picasso load for a ChatroomImage to ChatroomImageBinder. The
 * isInMemory flag is fixed when the load starts. On success it picks bindStatusText for a cached
 * image or bindUploaded otherwise, and a failure goes to bindFailed.
 */
package com.dalravik.tingting.chatroom.utils

import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.chatroom.message.ChatroomImage
import com.dalravik.tingting.ui.view.message.ChatroomImageBinder
import com.squareup.picasso.Callback

class ImageLoadCallback(private val isInMemory: Boolean, private val binder: ChatroomImageBinder, private val tvAgain: TextView, private val lavLoad: LottieAnimationView, private val message: ChatroomImage, private val iv: ImageView): Callback {
    override fun onSuccess() {
        if(isInMemory){
            binder.bindStatusText(tvAgain, lavLoad, message)
        }else{
            binder.bindUploaded(iv, tvAgain, lavLoad, message)
        }
        // bindDone runs after either branch, so it always follows bindStatusText or bindUploaded.
        binder.bindDone(iv, tvAgain, lavLoad, message)
    }

    override fun onError(e: Exception?) {
        binder.bindFailed(iv, tvAgain, lavLoad, message)
    }

}
