/*
 * Binds AlbumInfo items into album rows with cover, title, description and anchors, but before
 * each bind it sets the row's width from its position. Rows in the final group of three get the
 * full screen width and the others get 93% of it. A tap opens AlbumDetailsActivity with the album
 * id and the text from setBackText as extras, and getItemCount caps the list at nine unless
 * isShowMaxCount is true.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlbumInfo
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.ImageShowUtils

class SubAlbumDataAdapter : RVBaseAdapter<AlbumInfo, SubAlbumDataAdapter.AlbumMainViewHolder>() {

    /**
     * The screen width is read once, when the adapter is created, and reused for every row.
     */
    private val mScreenWidth = DisplayUtils.getScreenWidth()
    /**
     * Every row shares this one LayoutParams object: each bind changes its width and assigns the
     * same instance to the row being bound.
     */
    private val params = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT
    )

    private var mDefaultBackText = ""
    /**
     * Works from the full data size, not the capped count, and needs data to be non-null. With 7
     * items (div 2, remain 1), positions 0 to 5 get 93% width and position 6 gets full width. With
     * 6 items (remain 0), positions 3 to 5 get full width. With 12 items shown as 9, full width
     * goes to positions 9 to 11, so all nine visible rows get 93%.
     */
    private fun setLayoutM(position: Int, holder: AlbumMainViewHolder) {
        val div: Int = data!!.size / 3
        val remain = data!!.size % 3
        when {
            remain == 0 -> {
                // Matches exactly the last three positions of a list whose size is a multiple of
                // three.
                when {
                    ((div * 3) - position) <= 3 &&
                            (((div * 3) - 3 == position) ||
                                    ((div * 3) - 1 == position) ||
                                    ((div * 3) - 2 == position)) -> {
                        params.width = mScreenWidth
                    }
                    // Only reached when the list is empty.
                    div == 0 -> {
                        params.width = mScreenWidth
                    }
                    else -> {
                        params.width = (mScreenWidth * 0.93).toInt()
                    }
                }
            }
            position < (div * 3) -> {
                params.width = (mScreenWidth * 0.93).toInt()
            }
            else -> {
                // In the trailing partial group, every position gets the full width.
                when (position % 3) {
                    0 -> {
                        params.width = mScreenWidth
                    }
                    1 -> {
                        params.width = mScreenWidth
                    }
                    2 -> {
                        params.width = mScreenWidth
                    }
                }
            }
        }
        holder.itemView.layoutParams = params

    }

    /**
     * The text is read when a tap builds the intent, so a value set after binding still reaches
     * the next album page that opens.
     */
    fun setBackText(text: String) {
        this.mDefaultBackText = text
    }

    private fun newAlbumInfoActIntent(context: Context, clsID: String) =
        Intent(context, AlbumDetailsActivity::class.java).apply {
            putExtra("ALBUM_CLASS_TITLE_KEY", mDefaultBackText)
            putExtra("ALBUM_CLASS_ID_KEY", clsID)
        }

    inner class AlbumMainViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val mImgCover: ImageView? = itemView.findViewById(R.id.item_album_cover)
        val mTvTitle: TextView? = itemView.findViewById(R.id.item_album_title)
        val mTvSubTitle: TextView? = itemView.findViewById(R.id.item_album_subtitle)
        val mTvAnchor: TextView? = itemView.findViewById(R.id.item_album_anchors)
    }

    private var isShowMaxCount: Boolean = false

    override fun getItemCount(): Int {
        return if (isShowMaxCount || super.getItemCount() <= 9) {
            super.getItemCount()
        } else 9
    }

    override fun bindHolder(holder: AlbumMainViewHolder, position: Int, data: AlbumInfo) {
        setLayoutM(position, holder)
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
        return R.layout.item_sub_album_data
    }
}
