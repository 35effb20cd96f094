/*
 * Lists the programs that offer voice interaction, with one header row in front of them. Position
 * 0 is always the header, and positions 1 to n map to data[position - 1]. The type argument sets
 * up the header: 1 hides the title layout and shows the "choose programs" subheading, and any
 * other value shows the layout with the "preview" subheading. Rows reuse the live-list item layout
 * with extra padding, and tapping a row passes its bean to method.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.core.TTApplication
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.player.bean.ProgramInteractiveBean
import java.util.ArrayList

class BroadcastVoiceInteractiveAdapter(val data: ArrayList<ProgramInteractiveBean>,
                                       val type:Int,
                                       val method: (info:ProgramInteractiveBean) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The two view type values only need to differ from each other: 0 for the header and -1 for
     * program rows.
     */
    private var ITEM_HEANDER: Int = 0
    private  val ITEM_OTHER = -1


    // one header row in front of the items
    override fun getItemCount(): Int = data.size + 1

    /**
     * With three programs, getItemCount is 4; position 0 gives ITEM_HEANDER and positions 1 to 3
     * give ITEM_OTHER.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < 1) {
            return ITEM_HEANDER
        }
        return ITEM_OTHER
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, position: Int) {

        // Each branch casts to the holder type that onCreateViewHolder built for the same view
        // type, so the two methods must keep their view type checks matching.
        when (getItemViewType(position)) {
            ITEM_HEANDER -> {//header
                val holer = p0 as HeaderViewHolder
                holer.llTitleLayout?.visibility = if (type == 1) View.GONE else View.VISIBLE

                holer.tvSubheadingTitle?.text = if (type == 1) TTApplication.getAppResources().getText(
                        R.string.choose_interactive_programs) else TTApplication.getAppResources().getText(
                        R.string.interactive_program_preview)

            }
            else -> {
                val holder = p0  as ItemViewHolder
                data?.let {
                    // The header takes position 0, so the offset is one: position 1 reads data[0]
                    // and position 3 reads data[2].
                    val programbean = it[position-1]
                    holder.ivIcon?.let { icon ->
                        ImageShowUtils.loadFrescoWhenLaidOut(programbean.cover, icon)
                    }
                    holder.tvTime?.text = programbean.st + " - " + programbean.et
                    holder.tvName?.text = programbean.name
                    holder.tvDescription?.text =    programbean.description

                    // The listener is set again on every bind, so a recycled row always reports
                    // the bean it currently shows.
                    holder.rlLayout?.setOnClickListener {
                        method(programbean)
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)

                    }
                    // The divider is shown on every program row, including the last one.
                    holder.viewLine?.visibility = View.VISIBLE
                }

            }
        }
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder
        // p1 is the value returned by getItemViewType; any value other than the header type gets a
        // program row.
        if (p1 == ITEM_HEANDER) {
            val view = LayoutInflater.from(p0.context)
                    .inflate(R.layout.item_voice_interactive_header_list, p0, false)
            vh = HeaderViewHolder(view)
        }else {
            val view = LayoutInflater.from(p0.context).inflate(R.layout.item_is_live_rc, p0, false)
            vh = ItemViewHolder(view)
        }
        return vh
    }


    /**
     * Only the subheading and the title layout are bound in onBindViewHolder.
     */
    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val sdvHeaderIcon: SimpleDraweeView? = itemView.findViewById(R.id.sdv_header_interactive_icon)
        val tvVoiceInteractiveTitle: TextView? = itemView.findViewById(R.id.tv_voice_interactive_list_title)
        val tvSubheadingTitle: TextView? = itemView.findViewById(R.id.tv_subheading_title)
        val llTitleLayout:LinearLayout? = itemView.findViewById(R.id.ll_header_layout)
    }


    /**
     * Takes the live-list row layout and changes it for this list. It adds 20dp of right padding
     * to the time, name and description, and limits the description to two lines with an ellipsis
     * at the end.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //封面
        val ivIcon: SimpleDraweeView? = itemView.findViewById(R.id.iv_live_icon)
        //时间
        val tvTime: TextView?  = itemView.findViewById<TextView>(R.id.tv_live_time).apply {
            setPadding(0, 0, DensityUtils.dp2px(context, 20f), 0)
        }
        //标题
        val tvName: TextView? = itemView.findViewById<TextView>(R.id.tv_live_name).apply {
            setPadding(0, 0, DensityUtils.dp2px(context, 20f), 0)
        }

        //描述
        val tvDescription: TextView? = itemView.findViewById<TextView>(R.id.tv_live_description).apply {
            setMaxLines(2)
            setEllipsize(TextUtils.TruncateAt.END)
            setPadding(0, 0, DensityUtils.dp2px(context, 20f), 0)
        }

        //点击
        val rlLayout: RelativeLayout? = itemView.findViewById(R.id.rl_broadcast_layout)
        //底部分割线
        val viewLine: View? = itemView.findViewById(R.id.view_line)

    }
}
