/*
 * Binds the hot radio cards and gives the first card a left margin and the last card a right
 * margin. Each card loads its image at 127dp square and shows the title and frequency. A tap on
 * the card layout asks CommonAudioRequest to load the programs of the item's content. The button
 * on the card forwards its click to that layout.
 */
package com.dalravik.tingting.ui.adapter

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.HotRadioBean
import com.dalravik.tingting.core.TTApplication
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.ViewUtils
import com.tt.player.audio.CommonAudioRequest

class HotBroadcastingAdapter : RVBaseAdapter<HotRadioBean, HotBroadcastingAdapter.HotRadioViewHolder>() {

    /**
     * Gives 0 for a null or empty list and the list size otherwise.
     */
    private val count: Int
        get() {
            val list = data
            return if (list == null || list.isEmpty()) {
                0
            } else {
                list.size
            }
        }

    override fun bindHolder(holder: HotRadioViewHolder, position: Int, data: HotRadioBean) {
        super.bindHolder(holder, position, data)
        val params = (holder.llLayout?.layoutParams as LinearLayout.LayoutParams)
        // Both margins are reset first because holders are reused, and a margin left from an
        // earlier position would remain.
        params.leftMargin = 0
        params.rightMargin = 0
        // With only one card, just the left margin is applied, because the last-card branch is an
        // else-if.
        if (position == 0) {
            params.leftMargin = DensityUtils.dp2px(TTApplication.getAppContext(),8f)
        } else if (position == count - 1) {
            params.rightMargin = DensityUtils.dp2px(TTApplication.getAppContext(),16F)
        }
        holder.ivIcon?.let {
            // Requests the image at 127dp by 127dp, converted to pixels.
            ImageShowUtils.loadFresco(data.file_url, it,DensityUtils.dp2px(TTApplication.getAppContext(),127f),DensityUtils.dp2px(TTApplication.getAppContext(),127f))
        }
        holder.tvRadioName?.text = data.title
        holder.tvRadioFrequency?.text = data.fm

        // The click goes through ViewUtils.singleClick, and the action loads programs for
        // data.content.
        holder.llLayout?.let { ViewUtils.singleClick(it) { CommonAudioRequest.loadRadioPrograms(data.content) } }

        holder.btn66ffffff?.setOnClickListener {
            // callOnClick runs the layout's listener, so the button and the card trigger the same
            // load.
            holder.llLayout?.callOnClick()
        }
    }

    override fun getItemViewId(): Int = R.layout.item_hot_radio_rc

    override fun getViewHolder(itemView: View): HotRadioViewHolder {
        return HotRadioViewHolder(itemView)
    }

    /**
     * Nothing extra is done to the item view when it is created.
     */
    override fun handleItemView(itemView: View) {

    }

    /**
     * Each view is looked up once per holder and is null if the layout lacks its id.
     */
    inner class HotRadioViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val ivIcon: SimpleDraweeView? =  itemView.findViewById<SimpleDraweeView>(R.id.iv_radio_icon)
        val tvRadioName: TextView? = itemView.findViewById<TextView>(R.id.tv_radio_name)
        val tvRadioFrequency: TextView? = itemView.findViewById<TextView>(R.id.tv_radio_frequency)
        val llLayout: RelativeLayout? = itemView.findViewById<RelativeLayout>(R.id.ll_hot_radio_rc_layout)
        val btn66ffffff: Button? = itemView.findViewById<Button>(R.id.btn_66ffffff)
    }
}
