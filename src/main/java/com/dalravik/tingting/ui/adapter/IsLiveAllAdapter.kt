/*
 * Binds the full list of live radios for the live room. Each row gets its cover, the name in two
 * views, the description and the time span, a click that loads the radio's programs, and a name
 * layout chosen by the interaction flag.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.IsLiveListBean
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.image.ImageShowUtils
import com.tt.player.audio.CommonAudioRequest

/**
 * 直播间全部电台
 */
class IsLiveAllAdapter(context: Context, layoutId: Int) : CommonAdapter<IsLiveListBean>(context, layoutId) {

    private fun playLiveRadio(live: IsLiveListBean, view: View) {
        // Passes h_radio_id with the fixed arguments true and null.
        CommonAudioRequest.loadRadioPrograms(live.h_radio_id, true, null)
    }

    override fun convert(holder: CommonViewHolder, live: IsLiveListBean) {
        val ivIcon = holder.getViewById<SimpleDraweeView>(R.id.iv_live_icon)
        val tvName = holder.getViewById<TextView>(R.id.tv_live_name)
        val tvName1 = holder.getViewById<TextView>(R.id.tv_live_name_1)
        val tvDescription = holder.getViewById<TextView>(R.id.tv_live_description)
        val tvTime = holder.getViewById<TextView>(R.id.tv_live_time)
        val rlNameLayout = holder.getViewById<RelativeLayout>(R.id.rl_live_name_layout)
        ImageShowUtils.loadFrescoWhenLaidOut(live.cover, ivIcon)
        tvName.text = live.name
        tvName1.text = live.name
        tvDescription.text = live.description
        // Start and end strings are joined with " — ".
        tvTime.text = live.st + " — " + live.et

        holder.getViewById<View>(R.id.rl_broadcast_layout).setOnClickListener {
            // 播放在播节目
            playLiveRadio(live, it)
        }

        if (live.isIsnteraction) {
            // 有互动
            tvName.visibility = View.INVISIBLE
            rlNameLayout.visibility = View.VISIBLE
        } else {
            // 无互动
            tvName.visibility = View.VISIBLE
            rlNameLayout.visibility = View.GONE
        }
    }
}
