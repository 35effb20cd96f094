/*
 * Callback that receives image views, their reply image contents and an index.
 */
package com.dalravik.tingting.ui.adapter

import android.widget.ImageView
import com.dalravik.tingting.bean.ReplyImageContent

interface ImageShowListener {
    fun onClickImageShow(imageShows: List<ImageView>, list: List<ReplyImageContent>, currentItem: Int)
}
