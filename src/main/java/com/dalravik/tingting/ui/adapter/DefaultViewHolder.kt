/*
 * Holder that looks up the item's default text view once, when the row is created.
 */
package com.dalravik.tingting.ui.adapter

import android.view.View
import android.widget.TextView

import com.dalravik.tingting.R

class DefaultViewHolder(itemView: View) : BaseViewHolder(itemView) {

    val tvContent: TextView = itemView.findViewById(R.id.tv_default_content)
}
