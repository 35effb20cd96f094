/*
 * Shows at most three categories, each as a name label. Tapping one opens the album list activity
 * for that category with a load type, a combined title and the category's class id, then reports
 * the click to the analytics helper.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.Category
import com.dalravik.tingting.ui.activity.AlbumListActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class AlbumCategoryAdapter(private val parentTitle: String) : RVBaseAdapter<Category, AlbumCategoryAdapter.CategoryViewHolder>() {
    override fun getItemCount(): Int {
        // Caps the count at three, so a list of five shows only its first three; shorter lists
        // show in full, and an empty one shows nothing.
        return if (super.getItemCount() > 3) {
            3
        } else {
            super.getItemCount()
        }
    }

    inner class CategoryViewHolder(view: View) : BaseViewHolder(view) {
        val mName: TextView = view.findViewById(R.id.category_name)
    }

    override fun bindHolder(holder: CategoryViewHolder, position: Int, data: Category) {
        holder.mName.text = data.name
        val context = holder.itemView.context
        holder.itemView.setOnClickListener { v ->
            val intent = Intent(context, AlbumListActivity::class.java)
            intent.putExtra("LOAD_ALBUMS_TYPE", 3)
            // The title joins the parent title and the category name, so "Music" and "Jazz" give
            // "Music | Jazz".
            intent.putExtra("ALBUM_TITLE_KEY", parentTitle + " | " + data.name)
            intent.putExtra("ALBUM_CLASS_ID_KEY", data.h_class_id)
            context.startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    override fun getViewHolder(itemView: View): CategoryViewHolder {
        return CategoryViewHolder(itemView)
    }

    override fun getItemViewId(): Int {
        return R.layout.album_category_view
    }
}
