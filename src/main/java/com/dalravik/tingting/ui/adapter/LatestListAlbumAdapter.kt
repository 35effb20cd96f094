/*
 * Lists albums in a RecyclerView with a rounded cover, title, description and joined anchor names,
 * and opens the album detail screen when a row is tapped. By default it shows at most nine rows.
 * setMaxCount(true) lifts that cap, and getItemCount reads the flag each time it is called. Each
 * bind sets a click listener on the whole row, built through newAlbumInfoActIntent, and reports
 * the click to Sensors analytics.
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
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.image.ImageShowUtils

class LatestListAlbumAdapter : RVBaseAdapter<AlbumInfo, LatestListAlbumAdapter.AlbumMainViewHolder>() {
    /**
     * When true, getItemCount returns the full list size instead of capping it at nine.
     */
    private var isShowMaxCount = false

    /**
     * 创建专辑详情界面的Intent.
     */

    private fun newAlbumInfoActIntent(context: Context, clsID: String): Intent {
        // The album id goes under the same "ALBUM_CLASS_ID_KEY" extra that LatestAlbumAdapter
        // uses.
        val i = Intent(context, AlbumDetailsActivity::class.java)
        i.putExtra("ALBUM_CLASS_ID_KEY", clsID)
        return i
    }

    /**
     * With 15 albums this returns 9 normally and 15 once setMaxCount(true) has been called. With 5
     * albums it returns 5 either way.
     */
    override fun getItemCount(): Int = if (isShowMaxCount || super.getItemCount() <= 9) super.getItemCount() else 9

    /**
     * Only stores the flag and makes no notify call here, so the row count changes the next time
     * the list queries getItemCount.
     */
    fun setMaxCount(isShowMaxCount: Boolean) {
        this.isShowMaxCount = isShowMaxCount
    }

    override fun bindHolder(holder: AlbumMainViewHolder, position: Int, data: AlbumInfo) {
        // The whole row is the tap target. Each bind replaces the listener, so a recycled row
        // opens the album it currently shows.
        holder.itemView.setOnClickListener {
            val context = it.context
            context.startActivity(newAlbumInfoActIntent(context, data.h_album_id))
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
        // An empty cover skips loading, and the view shows the default cover.
        if (!TextUtils.isEmpty(data.cover))
            holder.mImgCover?.let {
                // Loads the cover rounded and resized to a 77 dp square, with def_cover as the
                // fallback image.
                ImageShowUtils.loadRoundedResized(
                        data.cover, it, R.mipmap.def_cover,
                        DensityUtils.dp2px(TTApplication.getAppContext(), 77f),
                        DensityUtils.dp2px(TTApplication.getAppContext(), 77f)
                )
            }
        else
            holder.mImgCover?.setImageResource(R.mipmap.def_cover)
        holder.mTvTitle?.text = data.title
        holder.mTvSubTitle?.text = data.description
        // With no anchors, the anchor text is cleared.
        if (data.anchor.isNotEmpty()) {
            // Anchors are joined into one string by ListJoinUtils.
            holder.mTvAnchor?.text = ListJoinUtils.join(data.anchor)
        } else {
            holder.mTvAnchor?.text = ""
        }
    }

    override fun getViewHolder(itemView: View): AlbumMainViewHolder = AlbumMainViewHolder(itemView)

    override fun getItemViewId(): Int = R.layout.item_list_latest_album

    /**
     * Nullable lookups let bindHolder skip views the layout lacks instead of failing.
     */
    inner class AlbumMainViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val mImgCover: ImageView? = itemView.findViewById<ImageView>(R.id.item_album_cover)
        val mTvTitle: TextView? = itemView.findViewById<TextView>(R.id.item_album_title)
        val mTvSubTitle: TextView? = itemView.findViewById<TextView>(R.id.item_album_subtitle)
        val mTvAnchor: TextView? = itemView.findViewById<TextView>(R.id.item_album_anchors)
    }
}
