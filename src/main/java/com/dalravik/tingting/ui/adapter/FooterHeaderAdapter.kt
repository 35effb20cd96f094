/*
 * Wraps the rows of RVBaseAdapter with an optional header at position 0 and an optional footer
 * after the last data row. getItemCount adds one row for each part that is shown, and
 * getItemViewType marks those rows with the header or footer type. onCreateViewHolder and
 * onBindViewHolder pick the header, footer or base path from that type. When the header is shown,
 * data positions are shifted back by one before they reach the base class.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 说明：带底部item的adapter
 */
abstract class FooterHeaderAdapter<T, VH : BaseViewHolder> : RVBaseAdapter<T, BaseViewHolder>() {

    /**
     * 供外面调用是否展示尾部
     */
    var isShowFooter: Boolean = false
        set(_isShowFooter) {
            // Turning the footer on or off changes the item count, so the whole list is refreshed.
            field = _isShowFooter
            notifyDataSetChanged()
        }

    /**
     * 供外面调用是否展示头部
     */
    var isShowHeader: Boolean = false
        set(value) {
            // Showing or hiding the header changes both the count and every data position, so a
            // full refresh is needed.
            field = value
            notifyDataSetChanged()
        }


    /**
     * 获取尾部的布局id
     */
    abstract fun getFooterLayoutId(): Int


    /**
     * Hook that does nothing by default; subclasses fill the footer holder here.
     */
    open fun bindFooter(holder: BaseViewHolder) {}

    /**
     * 获取头部的布局id
     */
    abstract fun getHeaderLayoutId(): Int


    /**
     * Hook that does nothing by default; subclasses fill the header holder here.
     */
    open fun bindHeader(holder: BaseViewHolder) {}

    /**
     * 加载布局
     */
    private fun inflater(context: Context?, resId: Int, parent: ViewGroup): View =
        LayoutInflater.from(context).inflate(resId, parent, false)


    /**
     * Open so a subclass can build the footer view some other way than from getFooterLayoutId.
     */
    protected open fun getFooterView(context: Context, parent: ViewGroup): View =
        inflater(context, getFooterLayoutId(), parent)


    protected open fun getHeaderView(context: Context, parent: ViewGroup): View =
        inflater(context, getHeaderLayoutId(), parent)

    /**
     * Example: 8 data rows with both header and footer shown give 10 rows.
     */
    override fun getItemCount(): Int {
        var superCount = super.getItemCount()
        if (isShowHeader) {
            //是否显示头部
            superCount++
        }
        if (isShowFooter) {
            //是否显示尾部
            superCount++
        }
        return superCount
    }

    override fun getItemViewType(position: Int): Int {
        // With neither part shown, every row is a data row and no position checks are made.
        if (!isShowFooter && !isShowHeader) {
            //正常情况
            return 0
        }
        //是否显示头部
        if (isHeaderPosition(position)) {
            return VIEW_TYPE_HEADER
        }
        //是否显示尾部
        return if (isFooterPosition(position)) {
            VIEW_TYPE_FOOTER
        } else 0
    }

    /**
     * 是否是尾部
     */
    fun isFooterPosition(pos: Int): Boolean {
        // Null data counts as size 0, so the footer then sits straight after the header, or at
        // position 0.
        var size = 0
        if (mData != null) {
            size = mData!!.size
        }
        // Example: with the header and 8 data rows, rows 1 to 8 hold data and the footer is at 9,
        // since 9 - 1 >= 8.
        if (isShowHeader) {
            //如果显示头部，尾部的下标是数据源+头部
            //例如 头部+数据源为8+1，下标最大是8，尾部下标应该大于8，所以pos-1
            return pos - 1 >= size
        }
        // Without a header, a list of 8 data rows puts the footer at position 8.
        return pos >= size
    }

    /**
     * 是否
     * 头部
     * @param pos
     */
    protected fun isHeaderPosition(pos: Int): Boolean {
        // The header can only be at position 0, and only while it is shown.
        return isShowHeader && pos == 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        //如果需要添加头部，会对position进行加一个总数，范做坐标的时候，需要重新计算
        val type = getItemViewType(position)
        if (type == VIEW_TYPE_HEADER) {
            bindHeader(holder)
        } else if (type == VIEW_TYPE_FOOTER) {
            bindFooter(holder)
        } else {
            // Undoes the header offset, so position 1 reaches the base class as data index 0.
            super.onBindViewHolder(holder, if (isShowHeader) position - 1 else position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Header and footer rows get a plain BaseViewHolder around the inflated view; every other
        // type is built by the base class.
        val holder: BaseViewHolder = when (viewType) {
            VIEW_TYPE_HEADER -> {
                BaseViewHolder(getHeaderView(parent.context, parent))
            }
            VIEW_TYPE_FOOTER -> {
                BaseViewHolder(getFooterView(parent.context, parent))
            }
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
        return holder
    }
}
