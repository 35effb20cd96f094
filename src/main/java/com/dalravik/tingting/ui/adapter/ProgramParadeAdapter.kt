/*
 * Binds a list of upcoming programs to RecyclerView rows, each showing a title, a start-to-end
 * time span and a button whose look depends on is_appointed. RVBaseAdapter drives the binding
 * through getItemViewId, getViewHolder and bindHolder. The two row callbacks are stored in fields
 * set by the public setters and are read only when a row is clicked.
 */
package com.dalravik.tingting.ui.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.PredictionsInfo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.TimeUtils

/**
 * 节目预约adapter
 */
class ProgramParadeAdapter : RVBaseAdapter<PredictionsInfo, ProgramParadeAdapter.ProgramParadeViewHolder>() {

    /**
     * Both callbacks are read at click time, not at bind time, so setting one later also covers
     * rows already on screen. While a callback is null, a click is only tracked.
     */
    private var onSelected: ((PredictionsInfo) -> Unit)? = null
    private var onAppointment: ((PredictionsInfo) -> Unit)? = null

    override fun bindHolder(holder: ProgramParadeViewHolder, position: Int, data: PredictionsInfo) {
        val rlBaseLayout = holder.rlBaseLayout
        // The cast needs the row's base layout to sit in a RelativeLayout; any other parent throws
        // ClassCastException. The margin is set on every bind because holders are recycled: the
        // first row gets 6dp and every other row gets 4dp.
        val mLayoutParams = rlBaseLayout.layoutParams as RelativeLayout.LayoutParams
        if (position == 0) {
            mLayoutParams.topMargin = DensityUtils.dp2px(rlBaseLayout.context, 6f)
        } else {
            mLayoutParams.topMargin = DensityUtils.dp2px(rlBaseLayout.context, 4f)
        }
        holder.tvTitle.text = data.title
        holder.tvTime.text = showTime(data)
        // Both branches set the background and both visibilities, so a recycled row never keeps
        // the other state.
        if (data.is_appointed == 1) {//已预约
            holder.rlBtnLayout.setBackgroundResource(R.drawable.bg_item_pl_b4b4b4_12_5_shape)
            holder.llNoAppointment.visibility = View.GONE
            holder.tvAlreadyAppointment.visibility = View.VISIBLE
        } else {
            holder.rlBtnLayout.setBackgroundResource(R.drawable.bg_item_pl_faad2f_12_5_shape)
            holder.llNoAppointment.visibility = View.VISIBLE
            holder.tvAlreadyAppointment.visibility = View.GONE
        }
        // Listeners are replaced on each bind so that each lambda captures this row's current
        // data.
        holder.rlBaseLayout.setOnClickListener {
            onSelected?.invoke(data)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        holder.rlBtnLayout.setOnClickListener {
            onAppointment?.invoke(data)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun getViewHolder(itemView: View): ProgramParadeViewHolder {
        return ProgramParadeViewHolder(itemView)
    }

    override fun getItemViewId(): Int {
        return R.layout.item_program_parade_layout
    }

    inner class ProgramParadeViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val tvTitle: TextView = itemView.findViewById(R.id.tv_item_program_parade_title)
        val tvTime: TextView = itemView.findViewById(R.id.tv_item_program_parade_time)
        val rlBtnLayout: RelativeLayout = itemView.findViewById(R.id.rl_item_program_parade_btn_layout)
        val llNoAppointment: LinearLayout = itemView.findViewById(R.id.ll_item_program_parade_no_appointment_layout)
        val tvAlreadyAppointment: TextView = itemView.findViewById(R.id.tv_item_program_parade_already_appointment)
        val rlBaseLayout: RelativeLayout = itemView.findViewById(R.id.rl_item_program_parade_content_base_layout)
    }


    private fun showTime(data: PredictionsInfo): String {
        // s_time and e_time are multiplied by 1000L, so they are read as seconds and widened to
        // Long milliseconds before formatting. The result reads "start - end".
        val sTime = TimeUtils.formatStartTime(data.s_time * 1000L)
        val eTime = TimeUtils.formatEndTime(data.e_time * 1000L)
        return "$sTime - $eTime"
    }

    fun setAudioClickListener(onSelected: (PredictionsInfo) -> Unit) {
        this.onSelected = onSelected
    }

    fun setMakeAnAppointmentListener(onAppointment: (PredictionsInfo) -> Unit) {
        this.onAppointment = onAppointment
    }

}
