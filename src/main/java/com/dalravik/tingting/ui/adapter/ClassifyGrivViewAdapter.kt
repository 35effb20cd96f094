/*
 * Binds each classify entry as a clickable label inside the discovery classify window. A tap first
 * dismisses the window, then starts a screen chosen by clickMode. Mode 3 builds an
 * AlbumCategoryActivity intent here, while modes 1 and 2 get their intent from the caller's
 * callback with fixed arguments. Any other mode only closes the window. The click is reported to
 * Sensors Analytics in every case.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ClassifyBean
import com.dalravik.tingting.ui.activity.AlbumCategoryActivity
import com.dalravik.tingting.ui.view.classifyview.DiscoveryClassifyWindow
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ClassifyGrivViewAdapter(private val classifyView: DiscoveryClassifyWindow,
                              private val clickMode: Int,
                              context: Context,
                              layoutId: Int, var callback: (classId: String, categoryId: Int, categoryTitle: String, prefix: Int, name: String, playAll: Boolean, hasSubscribe: Boolean, type: String
                              ) -> Intent) : CommonAdapter<ClassifyBean>(context, layoutId) {

    /**
     * The category title and key go in as extras, with the discovery tab name as the back title.
     */
    private fun createAlbumCategoryActIt(title: String, tag: String): Intent {
        val intent = Intent(context, AlbumCategoryActivity::class.java)
        intent.putExtra("ALBUM_CATEGORY_TITLE", title)
        intent.putExtra("ALBUM_CATEGORY_CLS_ID", tag).putExtra("ALBUM_CATEGORY_BACK_TITLE",
                context.getString(R.string.bottom_navigation_discovery))
        return intent
    }

    override fun convert(holder: CommonViewHolder?, bean: ClassifyBean?) {
        // A null bean leaves the label untouched. When a bean is present, a null holder throws.
        if (bean != null) {
            val clst_grid_name = holder!!.getViewById(R.id.classify_gridview_name) as TextView
            clst_grid_name.text = bean.value
            clst_grid_name.setOnClickListener {
                classifyView.dismiss()
                when (clickMode) {
                    3 -> {//分类
                        context.startActivity(createAlbumCategoryActIt(bean.value, bean.key))
                    }
                    1 -> {//热播
                        // Mode 1 passes category id 1 and prefix 1, with play-all off, subscribe
                        // on, and the discovery tab name as the type.
                        context.startActivity(callback(bean.key, 1,
                                context.getString(R.string.hot_broadcast_title),
                                1,
                                bean.value,
                                false,
                                true,
                                context.getString(R.string.bottom_navigation_discovery)))
                    }
                    2 -> {
                        // Mode 2 differs from mode 1 only in category id 3, prefix 2, the program
                        // title and play-all on.
                        context.startActivity(callback(bean.key, 3,
                                context.getString(R.string.hot_program_text),
                                2,
                                bean.value,
                                true,
                                true,
                                context.getString(R.string.bottom_navigation_discovery)))
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }
}
