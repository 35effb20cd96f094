/*
 * A holder that keeps its item view under its concrete view type, along with an integer type tag.
 */
package com.dalravik.tingting.ui.adapter

import android.view.View

class SearchModelViewHolder<out T : View>(itemView: T, val type: Int) : BaseViewHolder(itemView) {

    val view = itemView
}
