/*
 * Shows Topic items as rows with a cover image and a title, and never reports more than maxCount
 * rows. The base adapter holds the data and calls getViewHolder, getItemViewId and bindHolder.
 * bindHolder fills the row and wires the overlay view's click to the Topic bound at that moment.
 */
package com.dalravik.tingting.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.Topic
import com.tt.base.utils.image.ImageShowUtils

class RecentTopicAdapter(private val maxCount: Int) : RVBaseAdapter<Topic, RecentTopicAdapter.RecentTopicViewHolder>() {

    /**
     * Null until setOnItemClickListener is called, so clicks before then do nothing.
     */
    private var listener: ((Topic) -> Unit)? = null

    // Shows at most maxCount items
    override fun getItemCount(): Int {
        val count = super.getItemCount()

        // Example: with 12 topics and maxCount 5 this returns 5, and with 3 topics it returns 3.
        return if (count > maxCount) maxCount else count
    }

    fun setOnItemClickListener(listener: (Topic) -> Unit) {
        this.listener = listener
    }

    override fun bindHolder(holder: RecentTopicViewHolder, position: Int, data: Topic) {
        super.bindHolder(holder, position, data)
        holder.mImgCover?.let {
            ImageShowUtils.loadImage(data.file_url, it)
        }
        holder.mTvTitle?.text = data.title
        // The listener is set again on every bind, so a recycled holder reports its current Topic
        // and not an earlier one.
        holder.mLayerView?.setOnClickListener {
            listener?.invoke(data)
        }
    }

    override fun getViewHolder(itemView: View): RecentTopicViewHolder {
        return RecentTopicViewHolder(itemView)
    }

    override fun getItemViewId(): Int {
        return R.layout.item_recent_topic_layout
    }


    class RecentTopicViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * These views are nullable, so bindHolder skips any view that the layout lacks.
         */
        val mImgCover: ImageView? = itemView.findViewById(R.id.item_topic_cover)
        val mTvTitle: TextView? = itemView.findViewById(R.id.item_topic_title)
        val mLayerView: View? = itemView.findViewById(R.id.click_layer_view)
    }
}
