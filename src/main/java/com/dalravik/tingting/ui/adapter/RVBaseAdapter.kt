/*
 * Serves as a base for RecyclerView adapters that keep their items in one lazily created ArrayList
 * and inflate a single layout for every view type. Subclasses supply the layout id, the holder
 * factory and bindHolder, and onCreateViewHolder and onBindViewHolder call them. The data methods
 * copy incoming items into mData and send the matching change notice.
 */
package com.dalravik.tingting.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class RVBaseAdapter<T, VH : BaseViewHolder> : RecyclerView.Adapter<VH>() {

    protected val VIEW_TYPE_FOOTER = -1 shl 1
    protected val VIEW_TYPE_HEADER = -3

    /**
     * Stays null until the first setData or addData call; getItemCount reports 0 while it is null.
     */
    protected var mData: ArrayList<T>? = null

    protected val data: ArrayList<T>?
        get() = mData

    /**
     * Both getters return the live list, not a copy, so changes made through them bypass the
     * change notices.
     */
    open val publicData: ArrayList<T>?
        get() = mData

    override fun getItemCount(): Int {
        return if (mData == null) 0 else mData!!.size
    }

    /**
     * The first call announces a range insert starting at 0. Later calls replace the contents and
     * fall back to a full refresh.
     */
    open fun setData(newData: List<T>) {
        if (mData == null) {
            mData = ArrayList()
            mData!!.addAll(newData)
            notifyItemRangeInserted(0, newData.size)
        } else {
            mData!!.clear()
            mData!!.addAll(newData)
            notifyDataSetChanged()
        }
    }

    open fun addData(newData: List<T>) {
        if (mData == null) {
            mData = ArrayList()
        }
        val orgSize = mData!!.size
        mData!!.addAll(newData)
        notifyItemRangeInserted(orgSize, newData.size)
    }

    /**
     * Items are always appended at the end and announced as inserted there. size names one row
     * that is refreshed as well, e.g. the last row from before the append.
     */
    open fun addData(newData: List<T>, size: Int) {
        if (mData == null) {
            mData = ArrayList()
        }
        val orgSize = mData!!.size
        mData!!.addAll(newData)
        // The second argument is a payload, so the added count is passed as the payload for the
        // row at index size.
        notifyItemChanged(size, newData.size)
        notifyItemRangeInserted(orgSize, newData.size)
    }

    protected abstract fun getItemViewId(): Int

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Positions at or past the end of the list are left unbound, and a null element throws at
        // !!.
        if (position < mData!!.size)
            bindHolder(holder, position, mData?.get(position)!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // viewType is ignored, so every row uses getItemViewId. handleItemView runs on the fresh
        // view before the holder is built.
        val itemView = LayoutInflater.from(parent.context).inflate(getItemViewId(), parent, false)
        handleItemView(itemView)
        return getViewHolder(itemView)
    }

    protected open fun bindHolder(holder: VH, position: Int, data: T) {
        // Do nothing
    }

    protected open fun handleItemView(itemView: View) {
        // Do nothing
    }

    protected abstract fun getViewHolder(itemView: View): VH

}
