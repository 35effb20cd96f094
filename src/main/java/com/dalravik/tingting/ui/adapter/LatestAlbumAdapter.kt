/*
 * Shows up to six albums in a RecyclerView list with cover, title and description, and opens the
 * album's detail screen when an entry is tapped. LatestAlbumVH looks up its views once, and
 * bindHolder fills them for each position. The click handler puts the album's h_album_id into an
 * Intent under "ALBUM_CLASS_ID_KEY", starts AlbumDetailsActivity, and then reports the click to
 * Sensors analytics.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlbumInfo
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.image.ImageShowUtils

/**
 * 最近更新的专辑列表，最多显示 6 条
 */
class LatestAlbumAdapter : RVBaseAdapter<AlbumInfo, LatestAlbumAdapter.LatestAlbumVH>() {
    /**
     * Caps the visible rows at six: a list of 4 albums shows 4, and a list of 10 shows only the
     * first 6.
     */
    override fun getItemCount(): Int = if (super.getItemCount() <= 6) super.getItemCount() else 6

    override fun bindHolder(holder: LatestAlbumVH, position: Int, data: AlbumInfo) {
        holder?.mImgCover?.let { ImageShowUtils.loadCover(data.cover, it) }
        holder?.mTvTitle?.text = data.title
        holder?.mTvDesc?.text = data.description
        // The listener goes on the overlay view, not on itemView, and it captures this position's
        // data, so each rebind replaces the previous album's target.
        holder?.mLayerView?.setOnClickListener {
            val context = it.context
            val intent = Intent(context, AlbumDetailsActivity::class.java)
            intent.putExtra("ALBUM_CLASS_ID_KEY", data.h_album_id);
            context.startActivity(intent)
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
    }

    override fun getViewHolder(itemView: View): LatestAlbumVH = LatestAlbumVH(itemView)

    override fun getItemViewId(): Int = R.layout.item_latest_updated_album

    /**
     * Every field is nullable, so the ?. calls in bindHolder skip any view that the layout does
     * not contain.
     */
    inner class LatestAlbumVH(itemView: View) : BaseViewHolder(itemView) {
        val mImgCover: ImageView? = itemView.findViewById<ImageView>(R.id.item_album_cover)
        val mTvTitle: TextView? = itemView.findViewById<TextView>(R.id.item_album_title)
        val mTvDesc: TextView? = itemView.findViewById<TextView>(R.id.item_album_subtitle)
        val mLayerView: View? = itemView.findViewById<View>(R.id.click_layer_view)
    }
}
