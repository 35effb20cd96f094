/*
 * Binds currently airing broadcasts, where rows before the final group are 93% of the screen width
 * and the final group spans the full width. bindHolder sets that width through setLayoutM, loads
 * the cover, and fills the names, description and time. It also makes the row load the radio's
 * programs on click and switches between two name layouts by the interaction flag.
 */
package com.dalravik.tingting.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadcastBean
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.player.audio.CommonAudioRequest

/**
 * 在听
 */
class IsLiveAdapter : RVBaseAdapter<BroadcastBean.ShowingBean, IsLiveAdapter.IsLiveViewHolder>() {
    override fun getViewHolder(itemView: View): IsLiveViewHolder = IsLiveViewHolder(itemView)

    override fun getItemViewId(): Int = R.layout.item_is_live_rc

    override fun handleItemView(itemView: View) {
    }

    /**
     * Here data is the adapter's list, not bindHolder's item. When the count is a multiple of
     * three, the last three positions get full width; otherwise only the leftover positions past
     * the last full group do. For example, size 6 makes positions 3 to 5 full and 0 to 2 93%,
     * while size 7 makes only position 6 full.
     */
    private fun setLayoutM(position: Int, holder: IsLiveViewHolder) {
        // Height stays WRAP_CONTENT, and only the width is replaced below.
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val parent = data!!.size / 3 // 一共分几组
        val mod = data!!.size % 3 // 最后一行有几个
        if (position < parent * 3 || mod == 0) {
            if (mod == 0) {
                if (parent * 3 - position <= 3 && (parent * 3 - 3 == position || parent * 3 - 1 == position || parent * 3 - 2 == position)) {
                    layoutParams.width = DisplayUtils.getScreenWidth()
                } else if (parent == 0) {
                    layoutParams.width = DisplayUtils.getScreenWidth()
                } else {
                    layoutParams.width = (DisplayUtils.getScreenWidth() * 0.93).toInt()
                }
            } else {
                layoutParams.width = (DisplayUtils.getScreenWidth() * 0.93).toInt()
            }

        } else {
            // Positions here lie in the trailing partial group, and every remainder gets the full
            // screen width.
            when (position % 3) {
                0 -> layoutParams.width = DisplayUtils.getScreenWidth()
                1 -> layoutParams.width = DisplayUtils.getScreenWidth()
                2 -> layoutParams.width = DisplayUtils.getScreenWidth()
            }
        }
        holder.itemView.layoutParams = layoutParams
    }

    @SuppressLint("SetTextI18n")
    override fun bindHolder(holder: IsLiveViewHolder, position: Int, data: BroadcastBean.ShowingBean) {
        super.bindHolder(holder, position, data)

        setLayoutM(position, holder)
        holder.ivIcon?.let {
            ImageShowUtils.loadFrescoWhenLaidOut(data.cover, it)
        }
        holder.tvName?.let { it.text = data.name }
        holder.tvName1?.let { it.text = data.name }
        holder.tvDescription?.let { it.text = data.description }
        holder.tvDescription?.let { it.maxLines = 2 }

        holder.tvTime?.let { it.text = data.st + " - " + data.et }
        holder.rlLayout?.let {
            // The whole row layout plays through ViewUtils.singleClick, using the item's
            // h_radio_id.
            ViewUtils.singleClick(it) {
                // 播放在播节目
                CommonAudioRequest.loadRadioPrograms(data.h_radio_id)
            }
        }

        if (data.isIsnteraction) {
            // 有互动
            holder.tvName?.visibility = View.INVISIBLE
            holder.rlNameLayout?.visibility = View.VISIBLE
        } else {
            // 无互动
            holder.tvName?.visibility = View.VISIBLE
            holder.rlNameLayout?.visibility = View.GONE
        }
    }

    inner class IsLiveViewHolder(view: View) : BaseViewHolder(view) {
        val ivIcon: SimpleDraweeView? = view.findViewById<SimpleDraweeView>(R.id.iv_live_icon)
        val tvTime: TextView? = view.findViewById<TextView>(R.id.tv_live_time)
        val tvName: TextView? = view.findViewById<TextView>(R.id.tv_live_name)
        val tvName1: TextView? = view.findViewById<TextView>(R.id.tv_live_name_1)
        val tvDescription: TextView? = view.findViewById<TextView>(R.id.tv_live_description)
        val rlLayout: RelativeLayout? = view.findViewById<RelativeLayout>(R.id.rl_broadcast_layout)
        val rlNameLayout: RelativeLayout? = view.findViewById<RelativeLayout>(R.id.rl_live_name_layout)

    }
}
