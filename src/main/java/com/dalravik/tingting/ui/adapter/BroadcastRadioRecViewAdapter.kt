/*
 * Feeds an image strip that scrolls without end: the item count is Int.MAX_VALUE, and each
 * position is wrapped onto the data list by modulo. setData swaps in a new list and refreshes
 * everything. Two optional callbacks report clicks and, after the first few binds, which image was
 * shown.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadcastRadioBjBean
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.image.ImageShowUtils

class BroadcastRadioRecViewAdapter(private val mContext: Context) : RecyclerView.Adapter<BroadcastRadioRecViewAdapter.BroadcastRViewHolder>() {
    private var mDatas = listOf<BroadcastRadioBjBean>()

    private var mCallBack: ((position: Int) -> Unit)? = null

    private var mStatisticsCallBack: ((position: Int) -> Unit)? = null

    /**
     * Real number of images, unlike getItemCount.
     */
    fun getImgSize() = mDatas.size

    fun setData(datas: List<BroadcastRadioBjBean>) {
        this.mDatas = datas
        notifyDataSetChanged()
    }

    inner class BroadcastRViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    fun setStatisticsCallBakc(sc: ((position: Int) -> Unit)?) {
        this.mStatisticsCallBack = sc
    }

    fun setViewClickListener(callback: (position: Int) -> Unit) {
        mCallBack = callback
    }

    /**
     * Counts binds; the statistics callback stays silent until this count exceeds 4, so the first
     * five binds are never reported.
     */
    private var isRunCodeInt = 0

    override fun onBindViewHolder(holder: BroadcastRViewHolder, position: Int) {
        if (mDatas.isNotEmpty()) {
            // Wraps the endless position onto the list, e.g. with 3 images, position 7 shows index
            // 1.
            val r = mDatas[position % mDatas.size]
            val view: SimpleDraweeView = holder.view.findViewById(R.id.broadcast_radio_img_view)
            if (!TextUtils.isEmpty(r.img)) {
                ImageShowUtils.loadFrescoWhenLaidOut(r.img, view)
            } else {
                view.setController(null)
            }
        }
        // The click callback gets the raw, unwrapped position, which can be far beyond the list
        // size; the statistics callback below gets the wrapped index.
        holder.view.setOnClickListener {
            mCallBack?.invoke(position)
        }
        if(isRunCodeInt > 4 && mDatas.isNotEmpty()){
            mStatisticsCallBack?.invoke(position % mDatas.size)
        }
        isRunCodeInt += 1
    }

    // 条目数取最大值，实现循环滚动
    override fun getItemCount() = Int.MAX_VALUE

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BroadcastRViewHolder {
        // The view is inflated without a parent, then given a fixed 90dp width in LinearLayout
        // params with wrap-content height.
        val anotherView = LayoutInflater.from(mContext).inflate(R.layout.broadcast_radio_time, null)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val width = DensityUtils.dp2px(mContext, 90.0f)
        lp.width = width
        anotherView.layoutParams = lp
        return BroadcastRViewHolder(anotherView)
    }
}
