/*
 * Binds albums to cards laid out in rows of two, at most nine cards unless setShowMaxCount(true)
 * lifts the cap. Each bind first sets the card's width from its position. It then wires a click
 * that builds the details intent through the overridable newAlbumInfoActIntent, and finally fills
 * the rounded cover, title, description and anchor names. handleItemView is overridden to do
 * nothing.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlbumInfo
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.image.ImageShowUtils

open class AlbumMainAdapter : RVBaseAdapter<AlbumInfo, AlbumMainAdapter.AlbumMainViewHolder>() {
    private val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
    )
    private val mScreenWidth: Int = DisplayUtils.getScreenWidth()
    private var isShowMaxCount = false
    /**
     * Every branch assigns the shared params and returns. Five items give row 2 and score 1, so
     * position 4, alone on the last row, gets the full screen width and positions 0 to 3 get 93
     * percent. Four items give score 0, so positions 2 and 3 get full width and 0 and 1 get 93
     * percent.
     */
    private fun setLayoutM(position: Int, holder: AlbumMainViewHolder) {
        // Rows are counted from itemCount, so only the items on display are laid out.
        val row: Int = itemCount / 2
        val score: Int = itemCount % 2
        //最后一行 没有了，特殊处理
        if (position >= row * 2 && score != 0) {
            when (position % 2) {
                0 -> {
                    params.width = mScreenWidth
                    holder.itemView.layoutParams = params
                    return
                }
                1 -> {
                    params.width = mScreenWidth
                    holder.itemView.layoutParams = params
                    return
                }
            }
        } else if (score == 0) { // 倍数个的情况下
            if (itemCount - position <= 2) {
                if (itemCount - 2 == position || itemCount - 1 == position || itemCount - 2 == position) { //最后一行的某一个
                    params.width = mScreenWidth
                    holder.itemView.layoutParams = params
                    return
                } else if (row == 0) {
                    params.width = mScreenWidth
                    holder.itemView.layoutParams = params
                    return
                } else {
                    params.width = (mScreenWidth * .93).toInt()
                    holder.itemView.layoutParams = params
                    return
                }
            } else {
                params.width = (mScreenWidth * .93).toInt()
                holder.itemView.layoutParams = params
                return
            }
        } else {
            params.width = (mScreenWidth * .93).toInt()
            holder.itemView.layoutParams = params
            return
        }
        holder.itemView.layoutParams = params
    }

    override fun getItemCount(): Int {
        // When the cap applies the count is nine, an odd number, so the last card, position 8,
        // sits alone in its row and gets full width.
        return if (isShowMaxCount || super.getItemCount() <= 9) {
            super.getItemCount()
        } else {
            9
        }
    }

    /**
     * Because it is open, a subclass may return a different intent; this one carries only the
     * album id, under the class id key.
     */
    protected open fun newAlbumInfoActIntent(context: Context, clsID: String): Intent {
        val intent = Intent(context, AlbumDetailsActivity::class.java)
        intent.putExtra("ALBUM_CLASS_ID_KEY", clsID)
        return intent
    }

    /**
     * Sets the flag that getItemCount reads to decide whether to keep the nine-item cap.
     */
    fun setShowMaxCount(showMaxCount: Boolean){
        isShowMaxCount = showMaxCount
    }

    override fun bindHolder(holder: AlbumMainViewHolder, position: Int, data: AlbumInfo) {
        setLayoutM(position, holder)
        holder.itemView.setOnClickListener { v ->
            val context = v.context
            context.startActivity(
                    newAlbumInfoActIntent(
                            context,
                            data.h_album_id
                    )
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        if (!TextUtils.isEmpty(data.cover)) {
            holder.mImgCover?.let{
                // The cover is loaded rounded and resized to 90 by 90 dp, converted to pixels,
                // with the default cover resource passed along.
                ImageShowUtils.instance.loadRoundedResized(data.cover,it,R.mipmap.def_cover,DensityUtils.dp2px(TTApplication.getAppContext(),90f),DensityUtils.dp2px(TTApplication.getAppContext(),90f))
            }
        } else {
            holder.mImgCover?.setImageResource(R.mipmap.def_cover)
        }
        holder.mTvTitle?.text = data.title
        holder.mTvSubTitle?.text = data.description
        // Clearing the anchor text when the list is empty keeps a recycled card from showing a
        // previous album's names.
        if (data.anchor.isNotEmpty()) {
            holder.mTvAnchor?.text = ListJoinUtils.join(data.anchor)
        } else {
            holder.mTvAnchor?.text = ""
        }
    }

    override fun getViewHolder(itemView: View): AlbumMainViewHolder {
        return AlbumMainViewHolder(itemView)
    }

    override fun getItemViewId(): Int {
        return R.layout.item_main_album
    }

    /**
     * Overridden to do nothing, so this adapter adds no setup of its own to a new item view.
     */
    override fun handleItemView(itemView: View) {
    }

    inner class AlbumMainViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val mImgCover: ImageView? = itemView.findViewById(R.id.item_album_cover)
        val mTvTitle: TextView? = itemView.findViewById(R.id.item_album_title)
        val mTvSubTitle: TextView? = itemView.findViewById(R.id.item_album_subtitle)
        val mTvAnchor: TextView? = itemView.findViewById(R.id.item_album_anchors)
    }
}
