/*
 * Holds the child views of one program row, resolved by id once when the holder is created, so
 * BroadcastProgramAdapter can bind each row without repeated lookups.
 */
package com.dalravik.tingting.ui.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.facebook.drawee.view.SimpleDraweeView

class BroadcastProgramViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Each lookup is typed through findViewById's generic parameter, so no cast is needed.
     */
    val rlBaseLayout = itemView.findViewById<RelativeLayout>(R.id.rl_p_item_program_base_layout)//基础布局
    val rlProgramTitleBaseLayout = itemView.findViewById<RelativeLayout>(R.id.rl_p_item_program_title_base_layout)//标题基础布局
    val tvProgramCount = itemView.findViewById<TextView>(R.id.tv_p_program_number)//节目数量
    val sdvProgramCover = itemView.findViewById<SimpleDraweeView>(R.id.sdv_program_p_icon)//节目封面
    val tvProgramTitle = itemView.findViewById<TextView>(R.id.tv_program_p_title)//节目标题
    val tvProgramIntro = itemView.findViewById<TextView>(R.id.tv_program_p_intro)//节目简介
    val tvProgramName = itemView.findViewById<TextView>(R.id.tv_program_p_name)//电台名称
}
