/*
 * Shows Topic items as full-width cover images whose height follows each picture's aspect ratio,
 * and never reports more than maxCount rows. The item width is computed once, from the screen
 * width minus 32dp. bindHolder then sizes the container, sets padding by position and
 * isInTopicAct, loads the cover by URL and sends clicks with the bound Topic to the listener from
 * setOnItemClickListener.
 */
package com.dalravik.tingting.ui.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.Topic
import com.dalravik.tingting.core.TTApplication
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils

class RecommendTopicAdapter(private val isInTopicAct: Boolean, private val maxCount: Int) : RVBaseAdapter<Topic, BaseViewHolder>() {

    /**
     * Computed once when the adapter is built, so a later change in screen width does not resize
     * rows. Example: a 1080px screen at density 3 gives 1080 minus 96, or about 984px.
     */
    private val mItemWidth = DisplayUtils.getScreenWidth() - DensityUtils.dp2px(TTApplication.getAppContext(), 32f)

    private var listener: ((Topic) -> Unit)? = null

    // Shows at most maxCount items
    override fun getItemCount(): Int {
        val count = super.getItemCount()

        return if (count > maxCount) maxCount else count
    }

    override fun getViewHolder(itemView: View): BaseViewHolder {
        return BaseViewHolder(itemView)
    }

    fun setOnItemClickListener(listener: (Topic) -> Unit) {
        this.listener = listener
    }

    override fun bindHolder(holder: BaseViewHolder, position: Int, data: Topic) {
        var height = 0.0
        holder.let {
            val container = it.getView<FrameLayout>(R.id.item_topic_container)
            // Fall back to a fixed aspect ratio when the picture size is unknown
            height = if (data.pic_height == 0 || data.pic_width == 0) {
                mItemWidth.toDouble() * 0.366869919
            } else {
                // Example: with a width of 984px and a 600-wide, 300-high picture, the height is
                // 984 × 0.5 = 492px. toInt below drops any fraction.
                mItemWidth.toDouble() * (data.pic_height.toDouble() / data.pic_width)
            }
            // The cast needs the container's parent in the item layout to be a RelativeLayout.
            // With any other parent type it throws ClassCastException.
            val layoutParam = container.layoutParams as RelativeLayout.LayoutParams
            layoutParam.width = mItemWidth
            layoutParam.height = height.toInt()
            container.layoutParams = layoutParam
        }
        // Only the first row in topic-activity mode gets this extra 16/4/16/12dp padding. Other
        // rows get the layout's own 8dp bottom padding back, as their holder may have been the
        // first row's.
        if (position == 0 && isInTopicAct) {
            holder.itemView.setPadding(DensityUtils.dp2px(TTApplication.getAppContext(), 16f), DensityUtils.dp2px(TTApplication.getAppContext(), 4f),
                    DensityUtils.dp2px(TTApplication.getAppContext(), 16f), DensityUtils.dp2px(TTApplication.getAppContext(), 12f))
        } else {
            holder.itemView.setPadding(0, 0, 0, DensityUtils.dp2px(TTApplication.getAppContext(), 8f))
        }
        (holder.getView<SimpleDraweeView>(R.id.item_topic_cover)).setImageURI(data.file_url)
        // The click listener is replaced on each bind so that the captured data matches the row's
        // current item.
        holder.itemView.setOnClickListener {
            listener?.invoke(data)
        }
    }

    override fun getItemViewId(): Int {
        return R.layout.item_recomment_topic
    }

}
