/*
 * Binds each radio program card in a horizontal row. The card's size comes from the screen width,
 * and the first and last cards get wider outer margins. A card whose h_program_id matches an entry
 * in programInteractInfo shows a different badge icon. Tapping a matched card passes that entry to
 * the constructor's callback, and tapping any other card starts radio playback with the bean's
 * content. Every tap also logs a statistics event with a 1-based rank. programInteractInfo is read
 * at bind time, so a change to it only shows once rows are bound again.
 */
package com.dalravik.tingting.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BJRadioBean
import com.dalravik.tingting.core.TTApplication
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.player.audio.CommonAudioRequest
import com.tt.player.bean.ProgramInteractInfo

/**
 * method receives the matched ProgramInteractInfo when a card that has interaction info is tapped.
 */
class BJBroadcastingStationAdapter(val method: (ProgramInteractInfo) -> Unit) :
        RVBaseAdapter<BJRadioBean, BJBroadcastingStationAdapter.StationViewHolder>() {

    /**
     * Searched linearly for each bound row; when it is empty, every card keeps the default icon
     * and plays the radio when tapped.
     */
    var programInteractInfo: List<ProgramInteractInfo> = arrayListOf()

    /**
     * Reads the adapter's data property, not the bindHolder parameter of the same name, and gives
     * 0 when it is null or empty; used only to find the last position.
     */
    private val count: Int
        get() = if (data == null || data!!.isEmpty())
            0
        else
            data!!.size

    override fun getViewHolder(itemView: View): StationViewHolder = StationViewHolder(itemView)

    override fun getItemViewId(): Int = R.layout.item_bj_broadcasting_station_layout

    inner class StationViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val tv_title: TextView = itemView.findViewById(R.id.tv_bj_title)
        val tv_content: TextView = itemView.findViewById(R.id.tv_bj_content)
        val tv_time: TextView = itemView.findViewById(R.id.tv_bj_time)
        val sdv_bj_icon: SimpleDraweeView = itemView.findViewById(R.id.sdv_bj_icon)
        val iv_img_bj_icon: ImageView = itemView.findViewById(R.id.iv_img_bj_icon)
        val rl_base_layout: RelativeLayout = itemView.findViewById(R.id.rl_bj_broadcasting_station_layout)
    }

    override fun bindHolder(holder: StationViewHolder, position: Int, data: BJRadioBean) {
        super.bindHolder(holder, position, data)

        // The cast assumes the card's root sits in a LinearLayout. Every margin is reset on each
        // bind because a recycled view keeps the values from its previous position.
        val params = holder.rl_base_layout.layoutParams as LinearLayout.LayoutParams

        params.leftMargin = 0
        params.rightMargin = DensityUtils.dp2px(TTApplication.getAppContext(), 4f)
        params.topMargin = DensityUtils.dp2px(TTApplication.getAppContext(), 0f)
        params.bottomMargin = DensityUtils.dp2px(TTApplication.getAppContext(), 10f)

        // 宽高按屏幕宽度比例计算
        val width = DisplayUtils.getScreenWidth() * 0.71944444
        // Example: on a 1080 px wide screen the width is 1080 × 0.71944444 ≈ 777 px and the height
        // is about 777 × 0.44401544 ≈ 345 px, both truncated by toInt().
        val height = DisplayUtils.getScreenWidth() * 0.71944444 * 0.44401544

        params.width = width.toInt()
        params.height = height.toInt()


        // With a single item, position 0 takes the first branch, so the else-if leaves that card's
        // right margin at 4 dp.
        if (position == 0) {
            //第一个 左边距增大
            params.leftMargin = DensityUtils.dp2px(TTApplication.getAppContext(), 13f)
        } else if (position == count - 1) {
            //最后一个 右边距增大
            params.rightMargin = DensityUtils.dp2px(TTApplication.getAppContext(), 13f)
        }

        // Defaults for a card with no matching entry; a null info makes the tap play the radio
        // instead.
        var bjProgramYear = R.drawable.bj_item_icon
        var bjProgramYearInfo: ProgramInteractInfo? = null

        // Widths are reset before the lookup so that a recycled view from a matched card goes back
        // to the 100 dp text width.
        holder.iv_img_bj_icon.layoutParams.width = DensityUtils.dp2px(TTApplication.getAppContext(), 33f)
        holder.tv_content.layoutParams.width = DensityUtils.dp2px(TTApplication.getAppContext(), 100f)

        if (programInteractInfo.isNotEmpty()) {
            for (info in programInteractInfo) {
                // The first match wins; break stops the loop there, so later entries with the same
                // id are ignored.
                if (info.h_program_id == data.h_program_id) {
                    bjProgramYear = R.drawable.bj_hd_icon
                    bjProgramYearInfo = info
                    holder.iv_img_bj_icon.layoutParams.width = DensityUtils.dp2px(TTApplication.getAppContext(), 33f)
                    holder.tv_content.layoutParams.width = DensityUtils.dp2px(TTApplication.getAppContext(), 100.6f)
                    break
                }
            }
        }

        // Both sides use the same fraction of the screen width, so the icon is square, e.g. 1080 ×
        // 0.21111111 ≈ 228 px.
        val sdv_bj_icon_width = DisplayUtils.getScreenWidth() * 0.21111111
        val sdv_bj_icon_height = DisplayUtils.getScreenWidth() * 0.21111111

        holder.sdv_bj_icon.layoutParams.width = sdv_bj_icon_width.toInt()
        holder.sdv_bj_icon.layoutParams.height = sdv_bj_icon_height.toInt()

        ImageShowUtils.loadFrescoWhenLaidOut(data.file_url, holder.sdv_bj_icon)

        holder.tv_title.text = data.radio_name.toString()
        holder.tv_content.text = data.program_name.toString()
        holder.iv_img_bj_icon.setImageResource(bjProgramYear)
        holder.tv_time.text = data.s_time + " - " + data.e_time

        // The lambda captures this bind's info, data and position, and each new bind replaces the
        // listener with current values.
        holder.rl_base_layout.setOnClickListener({
            if (bjProgramYearInfo != null) {
                method.invoke(bjProgramYearInfo!!)
            } else {
                CommonAudioRequest.loadRadioPrograms(data.content)
            }

            // The rank is position + 1, so the first card reports 1.
            StatisticsUtil.recordUmengEventWithRankAndPair(
                    StatisticsEventBean.TTStatisticsUmengEvent.DISCOVER_BEIJING_FM,
                    position + 1,
                    arrayOf("radio_id", data.content))
        })
    }
}
