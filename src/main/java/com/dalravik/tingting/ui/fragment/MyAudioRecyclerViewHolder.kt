/*
 * Finds one audio row's cover image and three text views once, when the holder is built, so each
 * bind can set them directly.
 */
package com.dalravik.tingting.ui.fragment

import android.view.View
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView

class MyAudioRecyclerViewHolder(view: View) : BaseViewHolder(view) {
    val baseView: View = view
    val sdvCover: SimpleDraweeView = view.findViewById(R.id.sdv_my_audio_logo)

    val tvAudioName: TextView = view.findViewById(R.id.tv_my_audio_name)
    val tvUploadTime: TextView = view.findViewById(R.id.tv_upload_time)
    val tvAudioDuration: TextView = view.findViewById(R.id.tv_audio_duration)
}
