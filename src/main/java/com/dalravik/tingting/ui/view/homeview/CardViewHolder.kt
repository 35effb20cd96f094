/*
 * Caches the views of one card item, each found by id in itemView once when the holder is built,
 * so binding code can reuse the references instead of searching the layout again. Any id that is
 * absent from the inflated layout leaves its field null.
 */
package com.dalravik.tingting.ui.view.homeview

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.adapter.BaseViewHolder

class CardViewHolder(itemView: View) : BaseViewHolder(itemView) {

    val rlBaseLayout = itemView.findViewById<RelativeLayout>(R.id.rl_aap_card_base_layout) // 根布局

    val rlLayout = itemView.findViewById<RelativeLayout>(R.id.rl_aap_card_layout)    //部分区域点击事件
    val ivCover = itemView.findViewById<ImageView>(R.id.iv_aap_cover)    //封面
    val flMaskingLayout = itemView.findViewById<FrameLayout>(R.id.fl_aap_card_masking_layout)    //蒙板
    val ivControlerPlay = itemView.findViewById<ImageView>(R.id.iv_aap_controler_play)
    val ivControlerLoading = itemView.findViewById<ImageView>(R.id.iv_aap_controler_loading)  //按钮加载中

    val tvTitle = itemView.findViewById<TextView>(R.id.tv_aap_card_title)    //标题
}
