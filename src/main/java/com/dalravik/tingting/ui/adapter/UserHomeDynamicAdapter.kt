/*
 * Binds each AnchorCircleListInfo to a DynamicViewHolder: a title view, text and images, comments,
 * share/like, and an audio or program card. Row 0 also shows a strip with the total count and two
 * sort labels. Taps on those labels go out through AdapterListener.onSortChanged, but the
 * highlight only changes through setTimeHighlight. One listener set by setBtnListner is used for
 * the adapter's own clicks and is passed to child views on every bind. Rows bound before it is set
 * get null, and the adapter's own click handlers then do nothing.
 */
package com.dalravik.tingting.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AnchorCircleListInfo
import com.dalravik.tingting.core.TTApplication
import com.tt.base.utils.TextDisplayUtils

class UserHomeDynamicAdapter(val userId: String) : FooterHeaderAdapter<AnchorCircleListInfo, BaseViewHolder>() {
    /**
     * Starts at SortTypes.sortByTime. It only decides which sort label is highlighted
     * in row 0.
     */
    private var reqType: Int = SortTypes.sortByTime
    /**
     * Null until setBtnListner runs. It is read again on every bind, so rows bound later pick up a
     * newly set listener.
     */
    private var adapterListener: AdapterListener? = null
    fun setBtnListner(listenr: AdapterListener) {
        this.adapterListener = listenr
    }

    interface AdapterListener {
        fun onSortChanged(sortType: Int)
        fun onLikeClick(circleId: String, likeStatus: String)
        fun onCommentClick(circleId: String, action: Int)
        fun onDynamicDelete(circleId: String)
        fun onDynamicShare(imgUrl: String, shareUrl: String, summary: String)
        fun onItemClick(circleId: String)
    }

    override fun bindHolder(holder: BaseViewHolder, position: Int, data: AnchorCircleListInfo) {
        if (holder is DynamicViewHolder) {
            updateAlbumLayout(holder, position, data)
        }
    }

    /**
     * Returns 0 as the header layout id, because the sort strip is drawn inside item row 0
     * instead.
     */
    override fun getHeaderLayoutId(): Int {
        return 0
    }

    override fun getFooterLayoutId(): Int {
        return R.layout.tt_common_no_data_text
    }

    override fun getItemViewId(): Int {
        return R.layout.user_home_dynamic_item
    }

    override fun getViewHolder(itemView: View): BaseViewHolder {
        return DynamicViewHolder(itemView)
    }

    /**
     * Only stores the value and triggers no rebind. Row 0 shows the new highlight the next time it
     * is bound.
     */
    fun setTimeHighlight(sortType: Int) {
        reqType = sortType
    }

    @SuppressLint("SetTextI18n")
    private fun updateAlbumLayout(holder: DynamicViewHolder, position: Int, dynamicInfo: AnchorCircleListInfo) {
        // Only position 0 shows the count and sort strip. Every other row uses GONE so the strip
        // takes no space in recycled holders.
        if (position == 0) {
            holder.user_home_dynamic_item_layout.visibility = View.VISIBLE
            // The count comes from the total field of the item at position 0, placed into the
            // dynamic_dyn_num_txt string.
            holder.user_home_dynamic_item_msgNum.text = TTApplication.getAppContext().getString(R.string.dynamic_dyn_num_txt, TextDisplayUtils.formatCount(dynamicInfo.total));
            // Any value other than sortByTime highlights the hot label. For example, reqType 2
            // gives hot #333333 and time #b4b4b4.
            if (reqType == SortTypes.sortByTime) {
                holder.user_home_dynamic_item_hot_txt.setTextColor(TTApplication.getAppContext().getResources().getColor(R.color.color_b4b4b4))
                holder.user_home_dynamic_item_time_txt.setTextColor(TTApplication.getAppContext().getResources().getColor(R.color.color_333333))
            } else {
                holder.user_home_dynamic_item_hot_txt.setTextColor(TTApplication.getAppContext().getResources().getColor(R.color.color_333333))
                holder.user_home_dynamic_item_time_txt.setTextColor(TTApplication.getAppContext().getResources().getColor(R.color.color_b4b4b4))
            }
        } else {
            holder.user_home_dynamic_item_layout.visibility = View.GONE
        }
        holder.user_home_dynamic_title_layoutView.setOpeInfo(5, dynamicInfo.id)
        holder.user_home_dynamic_title_layoutView.setlistener(adapterListener)
        holder.user_home_dynamic_title_layoutView.bindData(dynamicInfo.user, dynamicInfo.c_time, dynamicInfo.server_time, dynamicInfo.is_edited, true)

        //文案
        holder.user_home_dynamic_txt_img_layoutView.setContent(dynamicInfo.content, dynamicInfo.id, true)

        holder.user_home_dynamic_item_commentView.setData(dynamicInfo.comments)
        holder.user_home_dynamic_item_shareLike.bindData(dynamicInfo.user, dynamicInfo.id, dynamicInfo.like)
        holder.user_home_dynamic_item_shareLike.setListern(adapterListener)
        // Each branch sets the visibility of both cards, so a recycled holder never keeps the
        // other type's card. timeline_type 2 shows the audio card, 3 the program card, and any
        // other value hides both.
        when (dynamicInfo.timeline_type) {
            TimelineTypes.audioType -> {
                holder.dacvCardView.setData(dynamicInfo.content.audio)
                holder.dacvCardView.setVisibility(View.VISIBLE)
                holder.dppcvCardView.setVisibility(View.GONE)
            }
            TimelineTypes.programType -> {
                holder.dppcvCardView.setData(dynamicInfo.content.program)
                holder.dacvCardView.setVisibility(View.GONE)
                holder.dppcvCardView.setVisibility(View.VISIBLE)
            }
            else -> {
                holder.dacvCardView.setVisibility(View.GONE)
                holder.dppcvCardView.setVisibility(View.GONE)
            }
        }
        // The labels send fixed codes whatever reqType is, so tapping the label that is already
        // selected still calls onSortChanged.
        holder.user_home_dynamic_item_hot.setOnClickListener(View.OnClickListener {
            adapterListener?.onSortChanged(SortTypes.sortByHot)
        })
        holder.user_home_dynamic_item_time.setOnClickListener(View.OnClickListener {
            adapterListener?.onSortChanged(SortTypes.sortByTime)
        })
        // Listeners are set again on every bind so they capture this row's dynamicInfo.id.
        holder.user_home_dynamic_root.setOnClickListener(View.OnClickListener() {
            adapterListener?.onItemClick(dynamicInfo.id)
        })
    }
}
