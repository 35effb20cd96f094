package com.dalravik.tingting.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ListAdapter

/**
 * A GridView with header views above its items. Each header fills a whole row and the cells
 * beside it stay empty, so positions count those cells first: getItemAtPosition gives null for
 * a header cell and the adapter's item for the others, and header cells take no clicks.
 */
class MyGridViewHeadFoot @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.gridViewStyle
) : GridView(context, attrs, defStyleAttr) {

    private val headers = ArrayList<View>()
    private var items: ListAdapter? = null

    /** Cells taken by the header rows: one row of numColumns cells for each header. */
    private val headerCells: Int
        get() = headers.size * numColumns.coerceAtLeast(1)

    /** Adds a header below those added before; the items' adapter is wrapped again if set. */
    fun addHeaderView(header: View) {
        headers.add(header)
        items?.let { setAdapter(it) }
    }

    override fun setAdapter(adapter: ListAdapter?) {
        items = adapter
        super.setAdapter(if (adapter == null) null else HeaderAdapter(adapter))
    }

    private inner class HeaderAdapter(private val inner: ListAdapter) : ListAdapter by inner {
        override fun getCount(): Int = headerCells + inner.count

        override fun isEmpty(): Boolean = headers.isEmpty() && inner.isEmpty

        override fun getItem(position: Int): Any? =
            if (position < headerCells) null else inner.getItem(position - headerCells)

        override fun getItemId(position: Int): Long =
            if (position < headerCells) -1L else inner.getItemId(position - headerCells)

        override fun areAllItemsEnabled(): Boolean = headers.isEmpty() && inner.areAllItemsEnabled()

        override fun isEnabled(position: Int): Boolean =
            position >= headerCells && inner.isEnabled(position - headerCells)

        override fun getItemViewType(position: Int): Int =
            if (position < headerCells) AdapterView.ITEM_VIEW_TYPE_IGNORE
            else inner.getItemViewType(position - headerCells)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            if (position >= headerCells) {
                return inner.getView(position - headerCells, convertView, parent)
            }
            val columns = numColumns.coerceAtLeast(1)
            val header = headers[position / columns]
            if (position % columns != 0) {
                return HeaderSpacer(context, header)
            }
            (header.parent as? ViewGroup)?.removeView(header)
            return HeaderRow(context).apply { addView(header) }
        }
    }

    /** Holds a header at the grid's whole inner width, though its cell is one column wide. */
    private inner class HeaderRow(context: Context) : FrameLayout(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val grid = this@MyGridViewHeadFoot
            val width = grid.measuredWidth - grid.paddingLeft - grid.paddingRight
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec)
        }
    }

    /** An empty cell beside a header, as tall as the header so the row keeps its height. */
    private class HeaderSpacer(context: Context, private val header: View) : View(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.measuredHeight)
        }
    }
}
