/*
 * Holds direct references to every view of the production item layout, which contains an album
 * section and an audio section side by side. ProductionAdapter shows one section per row by
 * toggling the two base layouts' visibility and fills the fields declared here. The album fields
 * serve updateAlbumLayout and the audio fields serve updateAudioLayout, so a recycled holder can
 * switch between album and audio rows.
 */
package com.dalravik.tingting.ui.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 作品列表的ViewHolder（专辑与音频）
 */
class ProductionViewHolder(itemView: View) : BaseViewHolder(itemView) {


    /*-------------------专辑-------------------*/
    //专辑基础布局
    val rlAlbumBaseLayout: RelativeLayout
    //专辑内容布局（专辑封面、名字的布局）
    val rlAlbumContentLayout: RelativeLayout
    //专辑-专辑标题基础布局（专辑个数、更多按钮）
    val rlAlbumTitleBaseLayout: RelativeLayout
    //专辑-专辑个数
    val tvAlbumCount: TextView
    //专辑-更多
    val tvAlbumMore: TextView

    //专辑-专辑icon
    val sdvAlbumCover: SimpleDraweeView
    //专辑-专辑标题
    val tvAlbumTitle: TextView
    //专辑-专辑简介
    val tvAlbumIntro: TextView
    //专辑-专辑类型
    val tvAlbumName: TextView

    //分割线
    val viewLine: View

    /*-------------------音频-------------------*/
    //音频基础布局
    val rlAudioBaseLayout: RelativeLayout
    //音频内容布局（音频封面、名字的布局）
    val rlAudioContentLayout: RelativeLayout
    //音频-音频标题基础布局（音频个数）
    val rlAudioTitleBaseLayout: RelativeLayout
    //音频-音频个数
    val tvAudioCount: TextView

    //音频-音频icon
    val sdvAudioConver: SimpleDraweeView
    //音频-音频标题
    val tvAudioTitle: TextView
    //音频-音频日期
    val tvAudioDate: TextView
    //音频-音频时长
    val tvAudioDuration: TextView

    /**
     * Every view is looked up once, when the holder is created, so later binds reuse these
     * references instead of searching the view tree; the adapter relies on each id being present
     * in the item layout it inflates.
     */
    init {
        rlAlbumBaseLayout = itemView.findViewById(R.id.rl_p_item_album_base_layout)
        rlAlbumContentLayout = itemView.findViewById(R.id.rl_production_header_top_layout)
        rlAlbumTitleBaseLayout = itemView.findViewById(R.id.rl_p_item_album_title_base_layout)
        tvAlbumCount = itemView.findViewById(R.id.tv_p_album_number)
        tvAlbumMore = itemView.findViewById(R.id.tv_p_album_more)

        sdvAlbumCover = itemView.findViewById(R.id.sdv_album_p_icon)
        tvAlbumTitle = itemView.findViewById(R.id.tv_album_p_title)
        tvAlbumIntro = itemView.findViewById(R.id.tv_album_p_intro)
        tvAlbumName = itemView.findViewById(R.id.tv_album_p_name)
        // The divider belongs to the album section; updateAlbumLayout shows or hides it depending
        // on the row position and albumNumber.
        viewLine = itemView.findViewById(R.id.view_p_item_album_bottom_line)

        rlAudioBaseLayout = itemView.findViewById(R.id.rl_p_item_audio_base_layout)
        rlAudioContentLayout = itemView.findViewById(R.id.rl_production_item_lv_top_layout)
        rlAudioTitleBaseLayout = itemView.findViewById(R.id.rl_p_item_lv_title_layout)
        tvAudioCount = itemView.findViewById(R.id.tv_p_audio_number)

        sdvAudioConver = itemView.findViewById(R.id.sdv_album_p_item_lv_icon)
        tvAudioTitle = itemView.findViewById(R.id.tv_album_p_item_lv_title)
        tvAudioDate = itemView.findViewById(R.id.tv_album_p_item_lv_date)
        tvAudioDuration = itemView.findViewById(R.id.tv_album_p_item_lv_duration)
    }
}
