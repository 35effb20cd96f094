/*
 * Holds the sub-views of one dynamic item on the anchor home page, found once by id when the
 * holder is built so binding code can reuse them. These include the title header, the text and
 * image block, the comment preview, the share and like bar, the hot and time labels, and two
 * cards.
 */
package com.dalravik.tingting.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.view.ListCommentItemView
import com.dalravik.tingting.ui.view.ListUserShareLikeView
import com.dalravik.tingting.ui.view.dynamicview.DynamicAudioCardView
import com.dalravik.tingting.ui.view.dynamicview.DynamicHeadTextImgView
import com.dalravik.tingting.ui.view.dynamicview.DynamicHeadTitleView
import com.dalravik.tingting.ui.view.dynamicview.DynamicProgramParadeCardView

/**
 * 说明： 主播主页动态视图
 */
class DynamicViewHolder constructor(itemView: View) : BaseViewHolder(itemView) {

    /**
     * The type is given only as a findViewById type argument, so this is a platform type. A
     * missing id yields null and fails only when the view is used.
     */
    val user_home_dynamic_title_layoutView = itemView.findViewById<DynamicHeadTitleView>(R.id.user_home_dynamic_title_layoutView)

    val user_home_dynamic_txt_img_layoutView = itemView.findViewById<DynamicHeadTextImgView>(R.id.user_home_dynamic_txt_img_layoutView)

    val user_home_dynamic_item_commentView = itemView.findViewById<ListCommentItemView>(R.id.user_home_dynamic_item_commentView)

    val user_home_dynamic_item_shareLike = itemView.findViewById<ListUserShareLikeView>(R.id.user_home_dynamic_item_shareLike)

    /**
     * Declared var, unlike the header views, so binding code may replace these references.
     */
    var user_home_dynamic_root = itemView.findViewById<LinearLayout>(R.id.user_home_dynamic_root)

    var user_home_dynamic_item_layout = itemView.findViewById<RelativeLayout>(R.id.user_home_dynamic_item_layout)

    var user_home_dynamic_item_msgNum = itemView.findViewById<TextView>(R.id.user_home_dynamic_item_msgNum)

    var user_home_dynamic_item_hot = itemView.findViewById<LinearLayout>(R.id.user_home_dynamic_item_hot)

    var user_home_dynamic_item_hot_txt = itemView.findViewById<TextView>(R.id.user_home_dynamic_item_hot_txt)

    var user_home_dynamic_item_time = itemView.findViewById<LinearLayout>(R.id.user_home_dynamic_item_time)

    var user_home_dynamic_item_time_txt = itemView.findViewById<TextView>(R.id.user_home_dynamic_item_time_txt)

    /**
     * The explicit non-null type makes Kotlin check the lookup, so building the holder throws if
     * the layout lacks this id.
     */
    val dacvCardView:DynamicAudioCardView=itemView.findViewById(R.id.dacv_audio_card)

    val dppcvCardView:DynamicProgramParadeCardView=itemView.findViewById(R.id.dppcv_program_parade_card)
}
