/*
 * Feeds a RecyclerView with text messages that repeat without end. getItemCount reports a huge
 * count for any non-empty list, and onBindViewHolder folds each position back onto the list by
 * remainder.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalravik.tingting.R

class InteractionRecViewAdapter(context: Context) : RecyclerView.Adapter<InteractionRecViewAdapter.IntViewHolder>() {

    private var datas: List<String>? = null
    private val mContext: Context = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.interaction_rec_view, parent, false)
        val holder = IntViewHolder(view)
        return holder
    }

    override fun getItemCount(): Int {
        // A list with messages reports Int.MAX_VALUE items so the list appears endless.
        // onBindViewHolder wraps positions back onto the real data.
        return if (datas.isNullOrEmpty()) 0 else Int.MAX_VALUE
    }

    fun setData(data: List<String>?) {
        // Only swaps the reference; the RecyclerView is not notified here.
        this.datas = data
    }

    override fun onBindViewHolder(holder: IntViewHolder, position: Int) {
        if (datas == null) return
        // With three messages, position 7 shows index 7 % 3 = 1, the second message.
        holder.interaction_rec_view_txtview.text = datas!![position % datas!!.size]
    }

    inner class IntViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val interaction_rec_view_txtview: TextView = itemView.findViewById(R.id.interaction_rec_view_txtview)
    }
}
