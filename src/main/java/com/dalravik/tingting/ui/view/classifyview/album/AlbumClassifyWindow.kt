/*
 * Shows a dialog listing album categories, each row with an icon and a name, and opens
 * AlbumCategoryActivity for the tapped category. The base dialog supplies the content view through
 * createContentView and initContentView. initContentView must have filled listView before this
 * class's init block runs, because that block attaches the adapter and the click handler to it.
 * The adapter and the click handler both read categories by position, so each row position maps to
 * the same list index.
 */
package com.dalravik.tingting.ui.view.classifyview.album

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.Category
import com.dalravik.tingting.ui.activity.AlbumCategoryActivity
import com.dalravik.tingting.ui.view.classifyview.BaseClassifyDialog
import com.squareup.picasso.Picasso
import com.tt.common.bean.StatisticsEventBean

class AlbumClassifyWindow(data: List<Category>, context: Context) : BaseClassifyDialog(context) {

    private var categories: List<Category> = data

    /**
     * The layout is inflated with a null parent, so its root layout params are not resolved
     * against any container; the annotation only silences the lint warning about that.
     */
    @SuppressLint("InflateParams")
    override fun createContentView(): View {
        return LayoutInflater.from(context).inflate(R.layout.window_broadcasting_classify, null)
    }


    private lateinit var listView : ListView
    override fun initContentView(view: View) {
        listView = view.findViewById(R.id.lv_broadcasting_classify)
    }

    /**
     * This block runs after categories is assigned, since property initializers and init blocks
     * execute in declaration order. listView is lateinit, so reading it here throws
     * UninitializedPropertyAccessException unless initContentView has already run.
     */
    init {
        setCloseVisibility(View.VISIBLE)
        setTitleRes(R.string.category_text)
        setTitleVisibility(View.VISIBLE)

        val adapter = ClassifyAdapter()
        listView.adapter = adapter
        // The dialog is dismissed first, then the activity is started with the tapped row's
        // context. pos indexes categories directly, the same way getItem does.
        listView.setOnItemClickListener { adapterView, view, pos, l ->
            dismiss()
            val context = view.context
            val category = categories[pos]
            val intent = Intent(context, AlbumCategoryActivity::class.java)
            intent.putExtra("ALBUM_CATEGORY_TITLE", category.name)
            intent.putExtra("ALBUM_CATEGORY_CLS_ID", category.h_class_id)
            context.startActivity(intent)
        }
        // Tags this dialog's statistics events with the ZJ007 page type.
        pageId = StatisticsEventBean.TTStatisticsPageType.ZJ007.toString()
    }

    override fun onContentClick(v: View?) {

    }


    inner class ClassifyAdapter : BaseAdapter() {

        /**
         * Holds one flag per position that decides whether that row's mark is visible. Every entry
         * is put as false here and the shown code never sets one true, so each mark stays hidden.
         */
        private var checkedPositions = SparseBooleanArray()
        init {
            for (i in 0..categories.size) {
                checkedPositions.put(i, false)
            }
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view : View?
            var holder : ViewHolder
            // A fresh row is inflated and its child views are cached in a ViewHolder tag; a
            // recycled row reuses that tag instead of calling findViewById again.
            if (convertView == null) {
                view = LayoutInflater.from(parent?.context).inflate(R.layout.item_album_classify,parent,false)

                holder = ViewHolder()
                holder.icon = view.findViewById(R.id.item_album_classify_ic)
                holder.name = view.findViewById(R.id.item_album_classify_name)
                holder.mark = view.findViewById(R.id.item_album_classify_mark)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }

            val category = categories[position]
            // Both branches set an image, so a recycled row never keeps the previous category's
            // icon. fit() scales the download to the ImageView's measured bounds.
            if (!TextUtils.isEmpty(category.icon)) {
                Picasso.get().load(category.icon).fit().into(holder.icon)
            } else {
                holder.icon?.setImageResource(R.mipmap.ic_dev_src_album_classify)
            }
            // INVISIBLE keeps the mark's space, so the row layout is the same whether or not it is
            // marked.
            if (checkedPositions[position]) {
                holder.mark?.visibility = View.VISIBLE
            } else {
                holder.mark?.visibility = View.INVISIBLE
            }

            holder.name?.text = category.name

            // view is assigned in both branches above, so this !! cannot throw.
            return view!!
        }

        override fun getItem(position: Int): Any = categories[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getCount(): Int = categories.size

    }

    inner class ViewHolder {
        var icon : ImageView? = null
        var name : TextView? = null
        var mark : ImageView? = null
    }

}
