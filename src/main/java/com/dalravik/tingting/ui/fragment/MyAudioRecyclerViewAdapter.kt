/*
 * Fills each audio row from a DynamicAudioInfo, using the fragment_my_audio item layout, a no-data
 * text footer and header id 0. On each bind it sets the cover, title, upload time and duration,
 * and sends row clicks to the callback given through setSelect.
 */
package com.dalravik.tingting.ui.fragment

import android.text.TextUtils
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DynamicAudioInfo
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.FooterHeaderAdapter
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils

class MyAudioRecyclerViewAdapter : FooterHeaderAdapter<DynamicAudioInfo, BaseViewHolder>() {

    override fun getFooterLayoutId(): Int {
        return R.layout.tt_common_no_data_text
    }

    override fun getHeaderLayoutId(): Int {
        return 0
    }

    override fun getItemViewId(): Int {
        return R.layout.fragment_my_audio
    }

    override fun getViewHolder(itemView: View): BaseViewHolder {
        return MyAudioRecyclerViewHolder(itemView)
    }

    /**
     * Lateinit, so setSelect must run before any row is clicked; otherwise the click handler
     * throws.
     */
    private lateinit var mSelect: (data: DynamicAudioInfo) -> Unit

    fun setSelect(select: (data: DynamicAudioInfo) -> Unit) {
        mSelect = select
    }

    override fun bindHolder(holder: BaseViewHolder, position: Int, data: DynamicAudioInfo) {
        // Only MyAudioRecyclerViewHolder rows are filled; any other holder is left as is.
        if (holder is MyAudioRecyclerViewHolder) {
            if (!TextUtils.isEmpty(data.cover)) {
                ImageShowUtils.loadFrescoWhenLaidOut(data.cover, holder.sdvCover)
            } else {
                // Clearing the image stops a recycled row from showing the previous item's cover.
                holder.sdvCover.setImageURI(null as String?)
            }
            holder.tvAudioName.text = data.title
            // c_time is scaled by 1000 as a Long before formatting, so 60 becomes 60000.
            holder.tvUploadTime.text = TimeUtils.formatDate(data.c_time * 1000.toLong())
            holder.tvAudioDuration.text = TimeUtils.formatSeconds(data.duration)
            holder.baseView.setOnClickListener {
                mSelect.invoke(data)
            }
        }
    }
}
