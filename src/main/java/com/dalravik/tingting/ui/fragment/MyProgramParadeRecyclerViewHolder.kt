/*
 * Holds the views of one program parade row, looked up by id once when the holder is built, plus
 * the row's root view, which the adapter makes clickable.
 */
package com.dalravik.tingting.ui.fragment

import android.view.View
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView

class MyProgramParadeRecyclerViewHolder(view: View) : BaseViewHolder(view) {

    val baseView = view
    val tvAudioName: TextView = view.findViewById(R.id.tv_my_program_parade_name)
    val sdvCover: SimpleDraweeView = view.findViewById(R.id.sdv_my_program_parade_logo)
    val tvPlayTime: TextView = view.findViewById(R.id.tv_program_parade_time_quantum)
}
