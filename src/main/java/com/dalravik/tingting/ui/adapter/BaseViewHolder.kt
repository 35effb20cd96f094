/*
 * Base RecyclerView holder that finds child views of its item by id, with the view type inferred
 * from the caller.
 */
package com.dalravik.tingting.ui.adapter

import android.support.annotation.IdRes
import android.support.v7.widget.RecyclerView
import android.view.View

open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun <T : View> getView(@IdRes id: Int): T {
        return itemView.findViewById<T>(id)
    }
}
