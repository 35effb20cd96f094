/*
 * Binds AlbumInfo items into album rows that show the cover, title, description and anchors, and a
 * tap opens AlbumDetailsActivity with the album's h_album_id under "ALBUM_CLASS_ID_KEY". The
 * visible count is capped at nine unless setMaxCount(true) has been called.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlbumInfo
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.image.ImageShowUtils

class SubAlbumAdapter : RVBaseAdapter<AlbumInfo, SubAlbumAdapter.AlbumMainViewHolder>() {

    private fun newAlbumInfoActIntent(context: Context, clsID: String) =
        Intent(context, AlbumDetailsActivity::class.java).apply {
            putExtra("ALBUM_CLASS_ID_KEY", clsID)
        }

    inner class AlbumMainViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val mImgCover: ImageView? = itemView.findViewById(R.id.item_album_cover)
        val mTvTitle: TextView? = itemView.findViewById(R.id.item_album_title)
        val mTvSubTitle: TextView? = itemView.findViewById(R.id.item_album_subtitle)
        val mTvAnchor: TextView? = itemView.findViewById(R.id.item_album_anchors)
    }

    private var isShowMaxCount: Boolean = false

    /**
     * Returns the full size when the flag is set or there are at most nine items. With 12 items
     * and the flag off it returns 9, so the last three are never bound.
     */
    override fun getItemCount(): Int {
        return if (isShowMaxCount || super.getItemCount() <= 9) {
            super.getItemCount()
        } else 9
    }

    /**
     * Only stores the flag; the count changes on the next getItemCount call.
     */
    fun setMaxCount(isShowMaxCount: Boolean) {
        this.isShowMaxCount = isShowMaxCount
    }

    override fun bindHolder(holder: AlbumMainViewHolder, position: Int, data: AlbumInfo) {
        // The listener is set again on every bind, so a recycled row opens the album it currently
        // shows.
        holder.itemView.setOnClickListener {
            it.context.run {
                startActivity(
                    newAlbumInfoActIntent(
                        this,
                        data.h_album_id
                    )
                )
            }
        }
        // A null or empty cover sets the default image directly. Otherwise the cover loads rounded
        // and resized to 77 dp square, with the same default as placeholder. Setting an image in
        // both branches keeps a recycled row from showing the previous album's cover.
        if (!TextUtils.isEmpty(data.cover)) {
            holder.mImgCover?.run {

                ImageShowUtils.loadRoundedResized(
                    data.cover, this, R.mipmap.def_cover,
                    DensityUtils.dp2px(TTApplication.getAppContext(), 77F),
                    DensityUtils.dp2px(TTApplication.getAppContext(), 77F)
                )
            }
        } else {
            holder.mImgCover?.setImageResource(R.mipmap.def_cover)
        }
        holder.mTvTitle?.text = data.title
        holder.mTvSubTitle?.text = data.description
        // anchor must be non-null here. An empty list clears the text so a recycled row does not
        // keep a stale anchor line.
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
        return R.layout.item_list_sub_album
    }
}
