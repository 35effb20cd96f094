/*
 * Holds the views of one live-list card, looked up by id once when the holder is built, so binding
 * code can set the cover, status dot, status and date texts, media-type icon and title without
 * searching again. These are the same ids that LiveListSearchAllAdapter reads on cards inflated
 * from activity_live_list_item.
 */
package com.dalravik.tingting.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R

class LiveStreamViewHolder(itemView: View) : BaseViewHolder(itemView) {
         val llItemRoot = itemView.findViewById<LinearLayout>(R.id.live_list_item_root)
         val rlLiveListlayout=itemView.findViewById<RelativeLayout>(R.id.live_list_relativeLyout)
         val ivItemCover = itemView.findViewById<ImageView>(R.id.live_list_item_cover)
         val ivFlag = itemView.findViewById<ImageView>(R.id.live_list_item_flag)
         val tvJName = itemView.findViewById<TextView>(R.id.live_list_item_jName)
         val tvDate = itemView.findViewById<TextView>(R.id.live_list_item_date)
         /**
          * tvAudioType is an ImageView, matching how LiveListSearchAllAdapter sets an image
          * resource on live_list_audio_type.
          */
         val tvAudioType = itemView.findViewById<ImageView>(R.id.live_list_audio_type)
         val tvTitle = itemView.findViewById<TextView>(R.id.live_list_item_title)
}
