/*
 * Shows a dialog listing sub-categories by name. On a tap it opens AlbumListActivity with a title
 * joined from the parent title and the tapped name, plus that sub-category's class id. Its init
 * block depends on the base dialog having inflated the content and set listView, because that
 * block attaches the adapter and the click listener. The adapter and the listener share the
 * categories copy by index.
 */
package com.dalravik.tingting.ui.view.classifyview.album

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.Category
import com.dalravik.tingting.ui.activity.AlbumListActivity
import com.dalravik.tingting.ui.view.classifyview.BaseClassifyDialog
import com.tt.common.bean.StatisticsEventBean

class AlbumSubClassifyWindow(fromTitle: String, data: List<Category>, context: Context) : BaseClassifyDialog(context) {

    private var title: String = fromTitle

    /**
     * This empty list is replaced in init by a copy of data, so later changes to the caller's list
     * never reach the adapter.
     */
    private var categories = ArrayList<Category>(0)

    override fun createContentView(): View {
        return LayoutInflater.from(context).inflate(R.layout.window_broadcasting_classify, null)
    }

    private lateinit var listView : ListView

    override fun initContentView(view: View) {
        listView = view.findViewById(R.id.lv_broadcasting_classify)
    }

    init {
        setCloseVisibility(View.VISIBLE)
        setTitleVisibility(View.VISIBLE)
        setTitleRes(R.string.category_text)

        categories = ArrayList(data)
        val adapter = ClassifyAdapter()
        listView.adapter = adapter
        // The listener dismisses first and builds the intent with the dialog's context, but starts
        // it from the tapped row's context. The load type 3 is passed on as is.
        listView.setOnItemClickListener { adapterView, view, pos, l ->
            dismiss()
            val viewContext = view.context
            val category = categories[pos]
            val intent = Intent(context, AlbumListActivity::class.java)
            intent.putExtra("LOAD_ALBUMS_TYPE", 3)
            // For example, title "Rock" and sub-category "Classic" give "Rock | Classic".
            val alTitle = title + " | " + category.name
            intent.putExtra("ALBUM_TITLE_KEY", alTitle)
            intent.putExtra("ALBUM_CLASS_ID_KEY", category.h_class_id)
            viewContext.startActivity(intent)
        }
        // Tags this dialog's statistics events with the ZJ008 page type.
        pageId = StatisticsEventBean.TTStatisticsPageType.ZJ008.toString()
    }

    private fun reset() {

    }

    override fun onContentClick(v: View?) {

    }

    inner class ClassifyAdapter : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view : View?
            var holder : ViewHolder
            // A new row caches its views in a ViewHolder tag; a recycled row reads that tag back.
            if (convertView == null) {
                view = LayoutInflater.from(parent?.context).inflate(R.layout.item_broadcast_classify_lv,parent,false)

                holder = ViewHolder()
                holder.name = view.findViewById(R.id.tv_value)
                holder.check = view.findViewById(R.id.iv_duihao)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as ViewHolder
            }

            // The check is reset on every bind, so a recycled row never shows a check left from
            // its earlier use. No row here is ever marked.
            holder.check?.visibility = View.INVISIBLE

            val category = categories[position]
            holder.name?.text = category.name

            // view is set in both branches, so this !! cannot throw.
            return view!!
        }

        override fun getItem(position: Int): Any = categories[position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getCount(): Int = categories.size

    }

    inner class ViewHolder {
        var name : TextView? = null
        var check : ImageView? = null
    }
}
