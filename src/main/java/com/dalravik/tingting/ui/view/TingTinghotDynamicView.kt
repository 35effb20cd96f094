/*
 * Horizontal list of hot timeline items that reports each item id's display to statistics once for
 * the life of this view. The adapter calls onBind whenever it binds an item. uploadedIds keeps the
 * reported ids across data reloads, and setHotTimeline uses that list to flag incoming items
 * before handing them to the adapter. toggleLike flips an item's like state and count in place.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AnchorCircleHotTLine
import com.dalravik.tingting.ui.adapter.AnchorHotRecyclerViewAdapter
import com.tt.base.utils.statistics.StatisticsUtil

class TingTinghotDynamicView : LinearLayout ,AnchorHotRecyclerViewAdapter.OnBindListener {

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: AnchorHotRecyclerViewAdapter

    private var uploadedIds: MutableList<String> = mutableListOf()

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.anchor_circle_hot_dynamic_tingtingh, this)
        recyclerView = findViewById(R.id.anchor_hot_recycler_view)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        adapter = AnchorHotRecyclerViewAdapter()
        adapter.setAnchorHotRecyclerViewUploadListener(this)
        recyclerView.adapter = adapter
    }

    /**
     * Incoming items may have isUploadStatistics false even when their id was already reported, so
     * the flag is restored from uploadedIds. For example, uploadedIds [a] with list [a, b] flags a
     * but not b, so only b is reported when bound. The inner loop stops at the first matching item
     * for each id.
     */
    private fun markUploaded(list: ArrayList<AnchorCircleHotTLine>): ArrayList<AnchorCircleHotTLine> {
        if (uploadedIds.size <= 0) {
            return list
        }
        for (id in uploadedIds) {
            for (item in list) {
                if (item.id == id) {
                    item.isUploadStatistics = true
                    break
                }
            }
        }
        return list
    }

    /**
     * Two guards prevent repeat reports: the item flag skips rebinding the same object, and the id
     * list skips other objects that carry an id already sent.
     */
    override fun onBind(hotLine: AnchorCircleHotTLine) {
        if (!hotLine.isUploadStatistics) {
            if (!uploadedIds.contains(hotLine.id)) {
                uploadedIds.add(hotLine.id)
                StatisticsUtil.uploadTimeLineShowInHostList(hotLine.id, 1)
            }
            hotLine.isUploadStatistics = true
        }
    }

    fun setHotTimeline(hotTimeline: ArrayList<AnchorCircleHotTLine>, scrollToTop: Boolean) {
        adapter.setData(markUploaded(hotTimeline))
        adapter.notifyDataSetChanged()
        if (scrollToTop) {
            recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * Does nothing before initView runs, when the adapter has no data, or when id is empty. For
     * each item with that id, an is_like of 0 becomes 1 and total rises by one. Any other is_like
     * becomes 0 and total falls by one. The adapter then gets a new list holding the same item
     * objects.
     */
    fun toggleLike(id: String) {
        if (::adapter.isInitialized) {
            val originData = adapter.publicData
            if (originData != null && originData.isNotEmpty() && id.isNotEmpty()) {
                val data = ArrayList<AnchorCircleHotTLine>()
                for (item in originData) {
                    if (item.id == id) {
                        if (item.like.is_like == 0) {
                            item.like.is_like = 1
                            item.like.total++
                        } else {
                            item.like.is_like = 0
                            item.like.total--
                        }
                    }
                    data.add(item)
                }
                adapter.setData(data)
            }
        }
    }

}
