/*
 * Each bound card feeds the optional OnBindListener, while the RVBaseAdapter overrides supply the
 * row layout, a plain BaseViewHolder and the binding. bindHolder loads the author's avatar once
 * the view is laid out and formats the like total through TextDisplayUtils before notifying.
 */
package com.dalravik.tingting.ui.adapter

import android.view.View
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AnchorCircleHotTLine
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.TextDisplayUtils
import com.tt.base.utils.image.ImageShowUtils

/**
 * The row of hot posts in the anchors' circle: each card shows the author, the text and the likes,
 * and tells the listener as it is bound.
 */
class AnchorHotRecyclerViewAdapter : RVBaseAdapter<AnchorCircleHotTLine, BaseViewHolder>() {

    interface OnBindListener {
        fun onBind(hotLine: AnchorCircleHotTLine)
    }

    private var onBindListener: OnBindListener? = null

    /**
     * Only one listener is kept; a later call replaces the earlier one, and none set means binding
     * just skips the callback.
     */
    fun setAnchorHotRecyclerViewUploadListener(listener: OnBindListener) {
        onBindListener = listener
    }

    override fun getItemViewId(): Int {
        return R.layout.item_anchor_hot_dynamic
    }

    override fun getViewHolder(itemView: View): BaseViewHolder {
        return BaseViewHolder(itemView)
    }

    override fun bindHolder(holder: BaseViewHolder, position: Int, data: AnchorCircleHotTLine) {
        ImageShowUtils.instance.loadFrescoWhenLaidOut(data.user.avatar, holder.getView<SimpleDraweeView>(R.id.anchor_hot_item_avatar))
        holder.getView<TextView>(R.id.anchor_hot_item_name).text = data.user.name
        holder.getView<TextView>(R.id.anchor_hot_item_text).text = data.content.text
        holder.getView<TextView>(R.id.anchor_hot_item_like).text = TextDisplayUtils.formatCount(data.like.total)
        // The listener runs on every bind, not once per post, so a card scrolled back into view is
        // reported again.
        onBindListener?.onBind(data)
    }
}
