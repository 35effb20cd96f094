/*
 * Shows host anchor cards. Each card is sized from the screen width and gets extra outer margin
 * only at the first and last positions. It shows the face image, the nickname and the tags joined
 * into one label, and a tap opens that user's home page.
 */
package com.dalravik.tingting.ui.adapter

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.HostAnchorInfo
import com.dalravik.tingting.common.utils.openUserHomePage
import com.dalravik.tingting.core.TTApplication
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.ImageShowUtils

class TTHostAnchorAdapter :
    RVBaseAdapter<HostAnchorInfo, TTHostAnchorAdapter.TTHostAnchorViewHolder>() {
    inner class TTHostAnchorViewHolder(view: View) : BaseViewHolder(view) {
        val llCardLayout = view.findViewById<LinearLayout>(R.id.ll_tingting_host_anchor_card_layout)
        val sdvFace = view.findViewById<SimpleDraweeView>(R.id.sdv_tingting_host_anchor_card_face)
        val tvNickName = view.findViewById<TextView>(R.id.tv_tingting_host_anchor_nickname)
        val tvLabels = view.findViewById<TextView>(R.id.tv_tingting_host_anchor_labels)
    }

    override fun getViewHolder(itemView: View): TTHostAnchorViewHolder {
        return TTHostAnchorViewHolder(itemView)
    }

    override fun getItemViewId(): Int {
        return R.layout.item_tingting_host_anchor_rc
    }

    /**
     * Treats null data as zero items.
     */
    private fun getCount(): Int {
        val list = this.data
        return if (list.isNullOrEmpty()) 0 else list.size
    }

    /**
     * Null or empty tags give the default tag text. Otherwise the tags are joined with "、" and the
     * trailing separator is dropped, so ["a", "b"] becomes "a、b".
     */
    private fun getLabelContent(tags: List<String>?): String {
        if (tags.isNullOrEmpty()) {
            return TTApplication.getAppContext().getString(R.string.tingting_host_tag_default_content)
        }
        val builder = StringBuilder()
        for (s in tags) {
            builder.append(s + "、")
        }
        if (builder.isNotEmpty()) {
            builder.deleteCharAt(builder.lastIndex)
        }
        return builder.toString()
    }

    override fun bindHolder(holder: TTHostAnchorViewHolder, position: Int, data: HostAnchorInfo) {
        super.bindHolder(holder, position, data)

        var params = holder.llCardLayout.layoutParams as RelativeLayout.LayoutParams
        // On a 1080 px wide screen the width is 389 px, and the height is 389 × 1.376923 = 535 px
        // after truncation.
        params.width = (DisplayUtils.getScreenWidth() * 0.3611111).toInt()
        params.height = (params.width * 1.376923).toInt()
        // Both margins are reset first because recycled holders keep the margins from their
        // previous position.
        params.marginStart = 0
        params.marginEnd = 0
        if (position == 0) {
            params.marginStart = DensityUtils.dp2px(TTApplication.getAppContext(), 11f)
        } else if (position == getCount() - 1) {
            params.marginEnd = DensityUtils.dp2px(TTApplication.getAppContext(), 11f)
        }

        if (!TextUtils.isEmpty(data.face_url)) {
            ImageShowUtils.loadFrescoWhenLaidOut(data.face_url, holder.sdvFace)
        } else {
            // Clears the image so a recycled card does not keep another anchor's face.
            holder.sdvFace.setImageURI(null as String?)
        }
        holder.tvNickName.text = data.nick_name
        holder.tvLabels.text = getLabelContent(data.tags)

        holder.llCardLayout.setOnClickListener {
            it.context.run {
                openUserHomePage(this, data.user_id)
            }
        }
    }
}
