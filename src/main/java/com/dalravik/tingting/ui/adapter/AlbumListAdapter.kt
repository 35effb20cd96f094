/*
 * Lists albums, at most nine unless setMaxCount(true) lifts the cap. Each row shows a rounded
 * cover, title, description and the joined anchor names. Tapping a row opens album details with
 * that album's id and reports the click to the analytics helper.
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.image.ImageShowUtils

class AlbumListAdapter : RVBaseAdapter<AlbumInfo, AlbumListAdapter.AlbumMainViewHolder>() {
    private var isShowMaxCount = false


    private fun newAlbumInfoActIntent(context: Context, clsID: String): Intent {
        val intent = Intent(context, AlbumDetailsActivity::class.java)
        intent.putExtra("ALBUM_CLASS_ID_KEY", clsID)
        return intent
    }


    override fun getItemCount(): Int {
        // With twelve albums and the flag off, nine rows show; after setMaxCount(true) all twelve
        // are counted.
        return if (isShowMaxCount || super.getItemCount() <= 9) {
            super.getItemCount()
        } else {
            9
        }
    }

    fun setMaxCount(isShowMaxCount: Boolean){
        this.isShowMaxCount = isShowMaxCount
    }

    override fun bindHolder(holder: AlbumMainViewHolder, position: Int, data: AlbumInfo) {
        // The listener takes its context from the clicked view and the album id captured for this
        // position when it was bound.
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
                // The cover is loaded rounded and resized to 77 by 77 dp, converted to pixels, and
                // the default cover resource is passed along with it.
                ImageShowUtils.instance.loadRoundedResized(
                    data.cover,
                    it,
                    R.mipmap.def_cover,
                    DensityUtils.dp2px(TTApplication.getAppContext(), 77f),
                    DensityUtils.dp2px(TTApplication.getAppContext(), 77f)
                )
            }
        } else {
            holder.mImgCover?.setImageResource(R.mipmap.def_cover)
        }
        holder.mTvTitle?.text = data.title
        holder.mTvSubTitle?.text = data.description
        // An empty anchor list clears the text, so a recycled row does not show the names from a
        // previous album.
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
        return R.layout.item_list_album
    }

    inner class AlbumMainViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val mImgCover: ImageView? = itemView.findViewById(R.id.item_album_cover)
        val mTvTitle: TextView? = itemView.findViewById(R.id.item_album_title)
        val mTvSubTitle: TextView? = itemView.findViewById(R.id.item_album_subtitle)
        val mTvAnchor: TextView? = itemView.findViewById(R.id.item_album_anchors)
    }
}
