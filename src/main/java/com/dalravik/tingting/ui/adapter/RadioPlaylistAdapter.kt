/*
 * Feeds a ListView with a program list and renders each row as live, bookable or replayable. Row
 * state comes from four fields: programs, livingPosition, selectedPosition and mDateStamp.
 * setPrograms, setLivingPosition, setSelectedPosition and clearSelection each refresh the list
 * themselves. setDateStamp only stores its value, so a refresh must follow it. getView picks each
 * row's state and calls bindAppointedState or updateReplayButton, and clicks on the appointment
 * area go to the registered ProgramClickListener.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.DensityUtils
import com.tt.player.bean.ProgramInfo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 *  节目单
 */
class RadioPlaylistAdapter(private var mDateStamp: Int) : BaseAdapter() {

    private val programs = ArrayList<ProgramInfo>()
    private var clickListener: ProgramClickListener? = null
    /**
     * getView uses these by index: 0 for the selected row, 1 for unselected times and 2 for
     * unselected titles.
     */
    private val colorIds = arrayOf(R.color.color_4a90e2, R.color.color_777777, R.color.color_333333)
    /**
     * -1 marks no row, since list positions start at 0.
     */
    private var livingPosition = -1
    private var selectedPosition = -1
    /**
     * Parsing with this pattern places every time on the same base day, which lets isExpired
     * compare times of day directly.
     */
    private val dateFormat = SimpleDateFormat("HH:mm:ss", Locale.CHINA)

    private fun getCurrentTime(): Date {
        // Formatting and then parsing drops the date part, so the result can be compared with
        // parsed s_time values.
        val dateString = dateFormat.format(Date(System.currentTimeMillis()))
        return dateFormat.parse(dateString)
    }

    class ViewHolder {
        var timeView: TextView? = null
        var titleView: TextView? = null
        var statusView: TextView? = null
        var appointedText: TextView? = null
        var appointedIcon: ImageView? = null
        var appointedLayout: RelativeLayout? = null
    }

    private fun updateReplayButton(info: ProgramInfo, holder: ViewHolder, context: Context) {
        // With no play URL the label becomes INVISIBLE rather than GONE, so it still takes up its
        // space in the row.
        if (info.play_url.isNotEmpty()) {
            holder.statusView?.visibility = View.VISIBLE
            holder.statusView?.text = context.resources.getString(R.string.radio_player_replay_text)
            holder.statusView?.setBackgroundResource(R.drawable.bg_radio_btn_replay)
            holder.statusView?.setTextColor(ContextCompat.getColor(context, R.color.color_52bc80))
        } else {
            holder.statusView?.visibility = View.INVISIBLE
        }
    }

    private fun getAppointmentText(info: ProgramInfo, context: Context): CharSequence {
        return if (info.is_appointed == 1) {
            context.getString(R.string.have_already_made_an_appointment)
        } else {
            context.getString(R.string.not_make_an_appointment)
        }
    }

    private fun getAppointmentColor(info: ProgramInfo, context: Context): String {
        return if (info.is_appointed == 1) "#B4B4B4" else "#FAAD2F"
    }

    private fun getAppointedVisibility(info: ProgramInfo): Int {
        return if (info.is_appointed == 1) View.INVISIBLE else View.VISIBLE
    }

    private fun getItemBackgroundRes(info: ProgramInfo): Int {
        return if (info.is_appointed == 1) R.drawable.bg_item_pl_b4b4b4_shape else R.drawable.bg_item_pl_faad2f_shape
    }

    /**
     * Returns true when the current time of day is before s_time, meaning the program has not
     * started. For example, at 14:30:00 with s_time "15:00:00" the difference is negative, so the
     * result is true. A malformed s_time or e_time makes parse throw ParseException.
     */
    private fun isExpired(info: ProgramInfo): Boolean {
        val currentTime = getCurrentTime()
        val sTime = dateFormat.parse(info.s_time)
        val eTime = dateFormat.parse(info.e_time)
        return if (currentTime != null && sTime != null && eTime != null)
            (currentTime.time - sTime.time) < 0
        else false
    }

    private fun getColor(context: Context, id: Int): Int {
        return ContextCompat.getColor(context, id)
    }

    /**
     * The text's end margin is 16dp when is_appointed is 1 and 14dp otherwise; the cast needs the
     * text to sit in a RelativeLayout.
     */
    private fun bindAppointedState(holder: ViewHolder, info: ProgramInfo, context: Context) {
        val layout = holder.appointedLayout
        // An empty h_id hides the whole appointment area, but the remaining properties are still
        // set.
        layout?.visibility = if (TextUtils.isEmpty(info.h_id)) View.GONE else View.VISIBLE
        layout?.setBackgroundResource(getItemBackgroundRes(info))
        holder.appointedIcon?.visibility = getAppointedVisibility(info)
        holder.appointedText?.text = getAppointmentText(info, context)
        holder.appointedText?.setTextColor(Color.parseColor(getAppointmentColor(info,context)))
        (holder.appointedText?.layoutParams as RelativeLayout.LayoutParams).marginEnd = if(info.is_appointed==1)DensityUtils.dp2px(context,16f) else DensityUtils.dp2px(context,14f)
    }

    fun clearSelection() {
        selectedPosition = -1
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return programs.size
    }

    override fun getItem(position: Int): Any {
        return programs[position]
    }

    /**
     * Ids are positions, so they do not follow an item when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val context = parent.context
        val holder: ViewHolder
        if (null == convertView) {
            // Inflating with a null parent drops the layout's root params, so the row height is
            // fixed here at 46dp with AbsListView params.
            convertView = LayoutInflater.from(parent.context).inflate(R.layout.item_radio_playlist, null, false)
            val lp = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(parent.context, 46f))
            convertView.layoutParams = lp
            holder = ViewHolder()
            holder.timeView = convertView!!.findViewById(R.id.item_radio_pl_tv_s_time)
            holder.statusView = convertView.findViewById(R.id.item_radio_pl_tv_status)
            holder.appointedText = convertView.findViewById(R.id.tv_item_pl_tv_appointed)
            holder.titleView = convertView.findViewById(R.id.item_radio_pl_tv_title)
            holder.appointedIcon = convertView.findViewById(R.id.iv_item_pl_tv_appointed)
            holder.appointedLayout = convertView.findViewById(R.id.rl_item_pl_tv_appointed_layout)
            // The holder is stored in the view's tag so that a recycled row can skip the view
            // lookups.
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        val redColor = getColor(context, colorIds[0])
        val grayColor = getColor(context, colorIds[1])
        val darkColor = getColor(context, colorIds[2])
        val info = programs[position]
        // Every branch below sets both the status label and the appointment area, because a
        // recycled row may still carry another row's state.
        if (position == livingPosition) {//是否在直播
            holder.statusView?.visibility = View.VISIBLE
            holder.statusView?.text = context.resources.getString(R.string.radio_player_living_text)
            holder.statusView?.setBackgroundResource(R.drawable.bg_radio_btn_living)
            holder.statusView?.setTextColor(ContextCompat.getColor(context, R.color.color_e25667))
            holder.appointedLayout?.visibility = View.GONE
        } else {
            holder.statusView?.visibility = View.INVISIBLE
            // A value of 6 shows the appointment state for every row. A value of 5 decides per row
            // through isExpired. Any other value shows the replay state.
            if (mDateStamp == 6) {
                bindAppointedState(holder, info, context)
            } else if (mDateStamp == 5) {
                if (isExpired(info)) {// 节目尚未开始
                    bindAppointedState(holder, info, context)
                } else {// 回听
                    holder.appointedLayout?.visibility = View.GONE
                    updateReplayButton(info, holder, context)
                }
            } else {// 回听
                holder.appointedLayout?.visibility = View.GONE
                updateReplayButton(info, holder, context)
            }

        }
        // Selection changes only the text colors. The living state above is set independently, so
        // one row can be both living and selected.
        if (selectedPosition == position) {
            holder.timeView!!.setTextColor(redColor)
            holder.titleView?.setTextColor(redColor)
        } else {
            holder.titleView?.setTextColor(darkColor)
            holder.timeView?.setTextColor(grayColor)
        }
        val sTime = programs[position].s_time
        // Keeps the hours and minutes of s_time ("08:00:00" shows "08:00"). A value shorter than 5
        // characters throws StringIndexOutOfBoundsException.
        val segment = sTime.substring(0, 5)
        holder.titleView?.text = programs[position].title
        holder.timeView?.text = segment
        // The listener is replaced on each bind and passes this row's position and program.
        holder.appointedLayout?.setOnClickListener {
            clickListener?.onProgramClick(position, info)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        return convertView
    }

    fun setPrograms(newData: List<ProgramInfo>) {
        // Both branches clear the list, so an empty input leaves the adapter empty. Items are
        // copied into the adapter's own list.
        if (!newData.isEmpty()) {
            programs.clear()
            programs.addAll(newData)
        } else {
            programs.clear()
        }
        notifyDataSetChanged()
    }

    fun setDateStamp(dateStamp: Int) {
        this.mDateStamp = dateStamp
    }

    fun setClickListener(listener: ProgramClickListener) {
        this.clickListener = listener
    }

    fun setLivingPosition(position: Int) {
        this.livingPosition = position
        notifyDataSetChanged()
    }


    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }

}
