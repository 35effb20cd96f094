/*
 * Shows a list of categories, one CollectionTagView row per category, with a title, a "more"
 * button and a horizontal grid of the category's items filled by an AlbumIndexAdapter. A row view
 * is fully set up only when the list has none to recycle; recycled rows are just rebound with a
 * new title, new grid data and a new "more" listener. The "more" listener looks up its category in
 * the adapter's own copy at click time and starts AlbumCategoryActivity with the category's name
 * and h_class_id as extras.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.Category
import com.dalravik.tingting.common.utils.GridDividerItemDecoration
import com.dalravik.tingting.ui.activity.AlbumCategoryActivity
import com.dalravik.tingting.ui.view.CollectionTagView
import com.dalravik.tingting.ui.view.snaphelper.GridSnapHelper
import com.tt.base.utils.DensityUtils

/**
 * 分类中的专辑适配
 */
class AlbumAdapter(private val context: Context, data: List<Category>) : BaseAdapter() {

    /**
     * Own copy of the rows, so later changes to the caller's list do not reach the adapter until
     * setData is called.
     */
    private val categories = ArrayList<Category>()

    init {
        categories.addAll(data)
    }

    fun setData(newData: List<Category>) {
        // Kotlin == calls ArrayList.equals, which compares element by element with any List, so a
        // list with equal contents skips the copy and the notifyDataSetChanged call.
        if (categories == newData) return
        categories.clear()
        categories.addAll(newData)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = categories.size

    override fun getItem(position: Int): Any = categories[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: CollectionTagView
        val contentView: View
        // All setup happens only for a new view; repeating it on a recycled row would add another
        // divider decoration each time the row is rebound.
        if (convertView == null) {
            viewHolder = CollectionTagView(context)
            // Three spans on a horizontal grid means items fill columns three rows high and the
            // grid scrolls sideways.
            val linearLayoutManager = GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false)
            val snapHelper = GridSnapHelper()
            viewHolder.setupRecyclerView(linearLayoutManager, snapHelper)
            viewHolder.setMoreTextVisibility(true)
            viewHolder.recyclerView.setHasFixedSize(true)
            viewHolder.recyclerView.isNestedScrollingEnabled = false
            viewHolder.recyclerView.adapter = AlbumIndexAdapter()
            viewHolder.recyclerView.addItemDecoration(GridDividerItemDecoration(viewHolder.context, ContextCompat.getColor(context, R.color.color_d7d7d7), DensityUtils.dp2pxFloat(context, 1f), 0f, 0f, 3))
            viewHolder.setupStyle(true)
            contentView = viewHolder
        } else {
            contentView = convertView
            // The cast holds because this method only ever creates CollectionTagView rows.
            viewHolder = contentView as CollectionTagView
        }
        // A new listener is set on every bind, so a recycled row never keeps the position of the
        // row it showed before.
        viewHolder.setOnMoreClickListener(CategoryMoreClickListener(viewHolder.context, position))
        val category = categories[position]
        viewHolder.setTagTitle(category.name)
        val adapter = viewHolder.recyclerView.adapter as AlbumIndexAdapter
        adapter.setData(category.data)
        return contentView
    }

    inner class CategoryMoreClickListener(val context: Context, val position: Int): View.OnClickListener {
        override fun onClick(v: View?) {
            // The category is read when the click happens, so it is whatever categories holds at
            // that index after the latest setData.
            val category = categories[position]
            val categoryName = category.name
            val id = category.h_class_id
            val intent = Intent(context, AlbumCategoryActivity::class.java)
            intent.putExtra("ALBUM_CATEGORY_TITLE", categoryName)
            intent.putExtra("ALBUM_CATEGORY_CLS_ID", id)
            context.startActivity(intent)
        }
    }

}
