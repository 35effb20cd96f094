/*
 * Headers take positions 0 to headersCount - 1, and every later position p maps to p -
 * headersCount in the wrapped adapter. Header rows get view types counting up from
 * HEADER_TYPE_BASE, which onCreateViewHolder turns back into a header index. The observer
 * registered in init keeps the two position spaces in step when the wrapped adapter changes, and
 * every wrapped row gets a click listener bound in onBindViewHolder.
 */
package com.dalravik.tingting.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * Wraps a list adapter and shows header views above its rows. Changes announced by the wrapped
 * adapter are passed on shifted by the header count; item clicks report the wrapped adapter's
 * position.
 */
class WrapRecyclerAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View?, postion: Int)
    }

    /**
     * The cast lets onCreateViewHolder and onBindViewHolder pass holders typed as plain ViewHolder
     * straight to the wrapped adapter.
     */
    @Suppress("UNCHECKED_CAST")
    private val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?
    private val headerViews = ArrayList<View>()
    private var onItemClickListener: OnItemClickListener? = null

    init {
        this.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()
            // Example: with two headers, a change at wrapped position 3 is announced at position
            // 5.
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                notifyItemRangeChanged(positionStart + headersCount, itemCount)
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                notifyItemRangeInserted(positionStart + headersCount, itemCount)
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                notifyItemRangeRemoved(positionStart + headersCount, itemCount)
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) =
                notifyDataSetChanged()
        })
    }

    val headersCount: Int
        get() = headerViews.size

    fun addHeaderView(view: View) {
        if (!headerViews.contains(view)) {
            headerViews.add(view)
            // The new header is the last header, so it sits at position headers.size - 1; a view
            // already added is ignored.
            notifyItemInserted(headerViews.size - 1)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    fun isHeaderPosition(position: Int) = position < headerViews.size

    override fun getItemCount(): Int = headerViews.size + (adapter?.itemCount ?: 0)

    /**
     * Example: the header at position 1 gets type 100001; wrapped types pass through unchanged, so
     * they must stay outside the header range or onCreateViewHolder would take them for headers.
     */
    override fun getItemViewType(position: Int): Int =
        if (isHeaderPosition(position)) HEADER_TYPE_BASE + position
        else adapter!!.getItemViewType(position - headerViews.size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val headerIndex = viewType - HEADER_TYPE_BASE
        // A type in the header range with no header at that index falls through to the wrapped
        // adapter.
        if (headerIndex in headerViews.indices) {
            return object : RecyclerView.ViewHolder(headerViews[headerIndex]) {}
        }
        return adapter!!.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (isHeaderPosition(position)) return
        adapter!!.onBindViewHolder(holder, position - headerViews.size)
        // The position is read when clicked, not when bound, so a row shifted after binding still
        // reports its current place, and a row being removed (NO_POSITION) reports nothing.
        holder.itemView.setOnClickListener {
            val adapterPosition = holder.adapterPosition
            if (adapterPosition != RecyclerView.NO_POSITION) {
                // Example: with one header, the row at adapter position 4 reports position 3.
                onItemClickListener?.onItemClick(it, adapterPosition - headerViews.size)
            }
        }
    }

    companion object {
        private const val HEADER_TYPE_BASE = 100000
    }
}
