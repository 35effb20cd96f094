/*
 * Holds an item view and keeps its concrete View type for typed access.
 */
package com.dalravik.tingting.ui.adapter

import android.view.View

class ModelViewHolder<out T : View>(itemView: T) : BaseViewHolder(itemView) {

    val view: T

    init {
        this.view = itemView
    }
}
