/*
 * Shows a strip of photo thumbnails in a RecyclerView adapter and highlights the one at
 * currentPosition. bindHolder sets margins by position, loads a downsampled bitmap cached by
 * position and shows or hides the highlight. A tap moves the highlight and reports the position
 * through clickSmallImage, while setCurrentPosition moves it from outside without calling back.
 */
package com.dalravik.tingting.ui.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.core.TTApplication
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.DensityUtils

class PreviewPhotoAlbumRecycleAdapter(val clickSmallImage : (position : Int) -> Unit)
    : RVBaseAdapter<String, PreviewPhotoAlbumRecycleAdapter.PreviewPhotoViewHolder>() {

    /**
     * Decoded thumbnails keyed by adapter position, so each position is decoded once and rebinding
     * reuses it.
     */
    private var mHashMap = HashMap<Int, Bitmap>()
    private var currentPosition = 0
    /**
     * This reads as 0 while data is null.
     */
    private val count: Int
        get() = data?.size ?: 0


    /**
     * Moves the highlight without invoking clickSmallImage, then refreshes every item so the old
     * highlight is cleared.
     */
    fun setCurrentPosition(position : Int) {
        this.currentPosition = position
        notifyDataSetChanged()
    }

    override fun bindHolder(holder: PreviewPhotoViewHolder, position: Int, data: String) {
        super.bindHolder(holder, position, data)
        val layoutParams = holder.ivSmallView.layoutParams as RelativeLayout.LayoutParams
        // The first item gets 16 dp before it and 5 dp after, the last item the reverse, and the
        // rest 5 dp on each side, giving 16 dp at the outer edges and 10 dp gaps. With only one
        // item, only this branch runs, so its end margin stays 5 dp.
        if (position == 0) {
            layoutParams.marginStart = DensityUtils.dp2px(TTApplication.getAppContext(),16f)
            layoutParams.marginEnd = DensityUtils.dp2px(TTApplication.getAppContext(),5f)
        } else if (position == count - 1) {
            layoutParams.marginEnd = DensityUtils.dp2px(TTApplication.getAppContext(),16f)
            layoutParams.marginStart = DensityUtils.dp2px(TTApplication.getAppContext(),5f)
        } else {
            layoutParams.marginStart = DensityUtils.dp2px(TTApplication.getAppContext(),5f)
            layoutParams.marginEnd = DensityUtils.dp2px(TTApplication.getAppContext(),5f)
        }
        // An empty path is skipped rather than decoded.
        if (data.isNotEmpty()){
            if (mHashMap.keys.contains(position)){
                val bitmap = mHashMap[position]
                holder.ivSmallView.setImageBitmap(bitmap)
            }
            else{
                val bitmap = createBitmap(data)
                mHashMap[position] = bitmap
                holder.ivSmallView.setImageBitmap(bitmap)
            }
        }

        if (position == currentPosition) holder.viewBeforeBackground.visibility = View.VISIBLE
        else holder.viewBeforeBackground.visibility = View.GONE
        holder.rlBaseLayout.setOnClickListener {
            // The position is captured at bind time, and the full refresh draws the highlight on
            // the tapped item and clears it from the old one.
            currentPosition = position
            clickSmallImage.invoke(currentPosition)
            notifyDataSetChanged()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Decodes the same way as the grid adapter: it reads the bounds first, then uses a sample size
     * of the longer side divided by 200, for example 20 for 4000x3000, and returns a 1x1 bitmap
     * when decoding fails.
     */
    fun createBitmap(path: String): Bitmap {
        val opts = BitmapFactory.Options()
        //设置inJustDecodeBounds为true后，decodeFile并不分配空间，但计算原始图片的长度和宽度，即opts.outWidth和opts.outHeight
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, opts)
        val width = opts.outWidth
        val height = opts.outHeight

        //缩放的比例，按较长的一边计算
        //inSampleSize的作用就是缩放比例
        opts.inSampleSize = if (height > width) height / 200 else width / 200
        opts.inJustDecodeBounds = false

        return BitmapFactory.decodeFile(path, opts) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }

    override fun getViewHolder(itemView: View): PreviewPhotoViewHolder {
        return PreviewPhotoViewHolder(itemView)
    }

    override fun getItemViewId(): Int {
        return R.layout.item_preview_photo_album_recycle_view
    }

    inner class PreviewPhotoViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val rlBaseLayout = itemView.findViewById<RelativeLayout>(R.id.rl_item_preview_photo_album_base_layout)
        val ivSmallView = itemView.findViewById<ImageView>(R.id.iv_item_preview_photo_album_small_icon)
        val viewBeforeBackground = itemView.findViewById<View>(R.id.view_item_preview_photo_album_small_before_bg)

    }
}
