/*
 * Binds each program prediction item to a row of a list whose footer is a no-data text layout.
 * Rows are built as MyProgramParadeRecyclerViewHolder, and bindHolder fills in the cover, the
 * title and a start–end time range. A click on a row passes its item to the callback stored by
 * setSelect and then reports the click to the Sensors analytics helper, so setSelect must be
 * called before any row can be clicked.
 */
package com.dalravik.tingting.ui.fragment

import android.text.TextUtils
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DynamicProgramPredictionInfo
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.FooterHeaderAdapter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils

/**
 * Adapter that displays [DynamicProgramPredictionInfo] items.
 */
class MyProgramParadeRecyclerViewAdapter() : FooterHeaderAdapter<DynamicProgramPredictionInfo, BaseViewHolder>() {

    private lateinit var mSelect: (program: DynamicProgramPredictionInfo) -> Unit

    fun setSelect(select: (program: DynamicProgramPredictionInfo) -> Unit) {
        mSelect = select
    }

    override fun getItemViewId(): Int {
        return R.layout.fragment_my_program_parade
    }

    override fun getFooterLayoutId(): Int {
        return R.layout.tt_common_no_data_text
    }

    override fun getHeaderLayoutId(): Int {
        return 0
    }

    override fun getViewHolder(itemView: View): BaseViewHolder {
        return MyProgramParadeRecyclerViewHolder(itemView)
    }

    override fun bindHolder(holder: BaseViewHolder, position: Int, data: DynamicProgramPredictionInfo) {
        if (holder is MyProgramParadeRecyclerViewHolder) {

            data?.let {
                // A null or empty cover clears the image.
                if (!TextUtils.isEmpty(it?.cover)) {
                    ImageShowUtils.loadFrescoWhenLaidOut(it.cover, holder.sdvCover)
                } else {
                    holder.sdvCover.setController(null)
                }

                holder?.let {
                    it?.tvAudioName?.text = data?.title
                    it?.tvPlayTime?.text = showTime(data)

                    // The listener is set again on every bind so that a recycled holder reports
                    // the item it now shows, not the one it held before.
                    it?.baseView?.setOnClickListener(View.OnClickListener { view ->
                        mSelect.invoke(data)
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    })
                }
            }
        }
    }

    private fun showTime(data: DynamicProgramPredictionInfo): String? {
        // Times are in seconds and are scaled to milliseconds before formatting, so an s_time of
        // 90 becomes 90000.
        val start = TimeUtils.formatStartTime(data.s_time * 1000L)
        val end = TimeUtils.formatEndTime(data.e_time * 1000L)
        return "${start} - ${end}"
    }

}
