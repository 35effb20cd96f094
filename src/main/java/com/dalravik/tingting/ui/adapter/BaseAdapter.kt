/*
 * A base RecyclerView adapter that owns a lazily created item list and turns list changes into
 * change notifications. Subclasses supply the item layout, the holder type and the binding. Every
 * view type inflates the single layout from getItemViewId.
 */
package com.dalravik.tingting.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseAdapter<T, VH : BaseViewHolder> : RecyclerView.Adapter<VH>() {

    private var mData: ArrayList<T>? = null
    private val VIEW_TYPE_FOOTER = 0X2
    private val VIEW_TYPE_HEADER = 0X3


    /**
     * Appends after the current end and reports only the new range; with 3 items and 2 new ones it
     * notifies an insertion at 3 for 2 items.
     */
    open fun addData(newData: List<T>) {
        if (mData == null) {
            mData = ArrayList()
        }
        val positionStart = mData!!.size
        mData?.addAll(newData)
        notifyItemRangeInserted(positionStart, newData.size)
    }

    protected fun getData(): ArrayList<T>? {
        return mData
    }

    override fun getItemCount(): Int {
        return if (mData == null) 0 else mData!!.size
    }

    protected fun getMData(): ArrayList<T>? {
        return mData
    }

    protected fun getVIEW_TYPE_FOOTER(): Int {
        return VIEW_TYPE_FOOTER
    }

    protected fun getVIEW_TYPE_HEADER(): Int {
        return VIEW_TYPE_HEADER
    }


    /**
     * The first call reports an insertion starting at 0; later calls replace the contents in place
     * and refresh the whole list.
     */
    open fun setData(newData: List<T>) {
        if (mData == null) {
            mData = ArrayList()
            mData?.addAll(newData)
            notifyItemRangeInserted(0, newData.size)
        } else {
            mData!!.clear()
            mData!!.addAll(newData)
            notifyDataSetChanged()
        }
    }

    /**
     * Swaps the backing list without sending any change notification.
     */
    protected fun setMData(mData: ArrayList<T>?) {
        this.mData = mData
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Positions at or past the data size, such as extra rows a subclass counts, are left
        // unbound.
        if (position < mData!!.size) {
            bindHolder(holder, position, mData?.get(position)!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(getItemViewId(), parent, false)
        handleItemView(view)
        return getViewHolder(view)
    }


    protected open fun bindHolder(holder: VH, position: Int, data: T) {
    }

    protected abstract fun getItemViewId(): Int

    protected abstract fun getViewHolder(itemView: View): VH

    protected open fun handleItemView(itemView: View) {
    }

}
