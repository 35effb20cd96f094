/*
 * Lays out album cards for an index grid of at most nine, fills each card's cover, title and
 * description, and sizes it by its place in rows of three. bindHolder sets the width first, then
 * the click action. The click opens album details with the album id and a back title, which
 * setBackText can replace. Every card is given the same LayoutParams object, and its width is
 * reset before each assignment.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlbumInfo
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.ImageShowUtils

class AlbumIndexAdapter : RVBaseAdapter<AlbumInfo, AlbumIndexAdapter.AlbumMainViewHolder>() {
    private val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
    )
    private val mScreenWidth: Int = DisplayUtils.getScreenWidth()
    /**
     * Read when a card is clicked, not when it is bound, so a text passed to setBackText later
     * still reaches cards already on screen.
     */
    private var mDefaultBackText = TTApplication.getAppResources().getString(R.string.bottom_navigation_album)
    private var isShowMaxCount = false

    private fun newAlbumInfoActIntent(context: Context, clsID: String): Intent {
        val intent = Intent(context, AlbumDetailsActivity::class.java)
        intent.putExtra("ALBUM_CLASS_TITLE_KEY", mDefaultBackText)
        intent.putExtra("ALBUM_CLASS_ID_KEY", clsID)
        return intent
    }

    /**
     * Example with nine items shown: row is 3 and score 0, so positions 6 to 8 get the full screen
     * width and 0 to 5 get 93 percent. With seven items, score is 1, so only position 6, alone on
     * the last row, gets full width and the rest get 93 percent.
     */
    private fun setLayoutM(position: Int, holder: AlbumMainViewHolder) {
        // Rows are counted over the items shown, as given by itemCount.
        val row: Int = itemCount / 3
        val score: Int = itemCount % 3
        //最后一行 没有了，特殊处理
        if (position >= row * 3 && score != 0) {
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
        } else if (score == 0) { // 倍数个的情况下
            if (itemCount - position <= 3) { //最后3个
                if (itemCount - 3 == position || itemCount - 1 == position || itemCount - 2 == position) { //最后一行的某一个
                    params.width = mScreenWidth
                } else if (row == 0) {
                    params.width = mScreenWidth
                } else {
                    params.width = (mScreenWidth * .93).toInt()
                }
            } else {
                params.width = (mScreenWidth * .93).toInt()
            }
        } else {
            params.width = (mScreenWidth * .93).toInt()
        }
        holder.itemView.layoutParams = params
    }


    override fun getItemCount(): Int {
        // The count is nine unless the data holds fewer items or isShowMaxCount is set, in which
        // case every item shows.
        return if (isShowMaxCount || super.getItemCount() <= 9) {
            super.getItemCount()
        } else {
            9
        }
    }

    fun setBackText(text: String){
        mDefaultBackText = text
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
        // A card with an empty or null cover gets the default image, so a recycled card does not
        // keep an earlier album's cover.
        if (!TextUtils.isEmpty(data.cover)) {
            holder.mImgCover?.let {
                // The cover is requested at the width and height given by the image view's own
                // layout params.
                ImageShowUtils.instance.loadCover(data.cover, it, it.layoutParams.width, it.layoutParams.height)
            }
        } else {
            holder.mImgCover?.setImageResource(R.mipmap.def_cover)
        }
        holder.mTvTitle?.text = data.title
        holder.mTvSubTitle?.text = data.description
    }

    override fun getViewHolder(itemView: View): AlbumMainViewHolder {
        return AlbumMainViewHolder(itemView)
    }

    override fun getItemViewId(): Int {
        return R.layout.item_index_album
    }

    inner class AlbumMainViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val mImgCover: SimpleDraweeView? = itemView.findViewById(R.id.item_album_cover)
        val mTvTitle: TextView? = itemView.findViewById(R.id.item_album_title)
        val mTvSubTitle: TextView? = itemView.findViewById(R.id.item_album_subtitle)
    }
}
