/*
 * Binds one grid cell of recommended hosts, with its avatar, nickname and a follow button whose
 * text, background and color depend on is_follow. A tap on the cell's base layout hands the item
 * to the followType callback. The adapter itself never changes is_follow.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.HostRecommendInfo
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.image.ImageShowUtils

/**
 * followType is called with the tapped item; any follow action and refresh are left to the caller.
 */
class HostRecommendGridAdapter(
        context: Context,
        layoutId: Int,
        val followType: (t: HostRecommendInfo) -> Unit
) : CommonAdapter<HostRecommendInfo>(context, layoutId) {
    override fun convert(holder: CommonViewHolder, t: HostRecommendInfo) {
        val img = holder.getView<SimpleDraweeView>(R.id.sdv_host_recommend_img)
        val btnSubscribe = holder.getView<Button>(R.id.btn_host_recommend_subscribe)
        val tvName = holder.getView<TextView>(R.id.tv_host_recommend_nick_name)
        val baseLayout = holder.getView<LinearLayout>(R.id.ll_host_recommend_base_layout)
        // Adds 3.7dp of extra line spacing and keeps the view's current multiplier.
        tvName.setLineSpacing(DensityUtils.dp2pxFloat(context, 3.7f), tvName.lineSpacingMultiplier)
        // With an empty url no load is requested, and the image view is cleared.
        if (!TextUtils.isEmpty(t.face_url)) {
            ImageShowUtils.loadFrescoWhenLaidOut(t.face_url, img)
        } else {
            img.setImageURI(null as String?)
        }
        tvName.text = t.nick_name.toString()
        // is_follow 0 selects the attention_content text and the first style; any other value
        // selects live_hb_concern and the pressed style.
        btnSubscribe.setText(if (t.is_follow == 0) {
            btnSubscribe.setBackgroundResource(R.drawable.btn_host_recommend_item_gv_bg_shape)
            btnSubscribe.setTextColor(Color.parseColor("#4a90e2"))
            context.getString(R.string.attention_content)
        } else {
            btnSubscribe.setBackgroundResource(R.drawable.btn_host_recommend_item_gv_bg_press_shape)
            btnSubscribe.setTextColor(Color.parseColor("#878787"))
            context.getString(R.string.live_hb_concern)
        })
        // The listener sits on the whole cell layout, and it is set again on each bind so it
        // reports the item currently shown.
        baseLayout.setOnClickListener {
            followType.invoke(t)
        }
    }

}
