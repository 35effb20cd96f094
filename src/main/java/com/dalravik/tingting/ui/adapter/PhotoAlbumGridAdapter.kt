/*
 * Shows a grid of local image paths, with an optional camera cell placed first. When showCamera is
 * set, getCount adds one slot and getItem shifts every position by one, returning a marker string
 * at position 0. getView stores the position in currentPosition before calling convert, and
 * convert uses it to choose between the camera icon and the photo. Clicks call openCamera for the
 * marker and openFile with the path otherwise.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.dalravik.tingting.R
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.ImageShowUtils

/**
 * 扫描手机图片下图片库的项目(显示相机按钮)
 */
class PhotoAlbumGridAdapter(context: Context, res_id: Int,
                            val openCamera: () -> Unit,
                            val openFile: (file: String) -> Unit) : CommonAdapter<String>(context, res_id) {

    private var showCamera = false
    /**
     * This is written by getView just before convert, so convert only sees the right value when
     * called from getView.
     */
    private var currentPosition = 0

    override fun convert(holder: CommonViewHolder, data: String) {
        val sdv_photo_album_grid_icon = holder.getView(R.id.sdv_photo_album_grid_icon)  as SimpleDraweeView
        sdv_photo_album_grid_icon.layoutParams.apply {
            // Each cell is a square scaled from the screen width. For example, a width of 1080 px
            // gives (1080 × 0.2416667).toInt() = 261 px per side.
            width = (DisplayUtils.getScreenWidth() * 0.2416667f).toInt()
            height = (DisplayUtils.getScreenWidth() * 0.2416667f).toInt()
        }

        val iv_photo_album_camera = holder.getView(R.id.iv_photo_album_camera)  as ImageView    //相机的图标
        iv_photo_album_camera.layoutParams.apply {
            width = (DisplayUtils.getScreenWidth() * 0.2416667f).toInt()
            height = (DisplayUtils.getScreenWidth() * 0.2416667f).toInt()
        }

        val fl_photo_album_click_layout = holder.getView(R.id.fl_photo_album_click_layout)  as FrameLayout    //点击的布局
        // The camera icon appears only for position 0 when showCamera is on. Every other cell
        // loads its image and hides the icon.
        if (currentPosition == 0 && showCamera){
            iv_photo_album_camera.visibility = View.VISIBLE
            sdv_photo_album_grid_icon.visibility = View.GONE
        } else{
            iv_photo_album_camera.visibility = View.GONE
            sdv_photo_album_grid_icon.visibility = View.VISIBLE
            ImageShowUtils.loadFrescoWhenLaidOut("file://" + data, sdv_photo_album_grid_icon)
        }

        fl_photo_album_click_layout.setOnClickListener {
            onItemClick(data, this, it)
        }
    }

    private fun onItemClick(data: String, photoAlbumGridAdapter: PhotoAlbumGridAdapter, view: View) {
        // The marker comes from getItem, so it is the camera cell's data whenever showCamera is
        // on.
        if ("TTFM::ACTION_OPEN_CAMERA" == data){
            photoAlbumGridAdapter.openCamera()
        } else{
            photoAlbumGridAdapter.openFile(data)
        }
    }

    /**
     * With showCamera on and paths [p0, p1, p2], position 0 gives the marker and position 2 gives
     * p1.
     */
    override fun getItem(position: Int): String{
        if (showCamera){
            //如果默认是显示相机那么position == 0时应该返回相机的标识参数
            return if (position <= 0) "TTFM::ACTION_OPEN_CAMERA" else super.getItem(position - 1)
        } else{
            return super.getItem(position)
        }
    }

    /**
     * With three paths and showCamera on, the grid reports four cells.
     */
    override fun getCount(): Int {
        //如果允许显示相机那么相机需要一个位置
        return if (showCamera) super.getCount() + 1 else super.getCount()
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so it moves along with the camera shift.
        return position.toLong()
    }

    /**
     * The order matters here: setting the position, then getting the holder and the item, then
     * binding, is what lets convert read currentPosition.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        currentPosition = position
        val holder = CommonViewHolder.getHolder(context, convertView, parent, layoutId, position)
        val data = getItem(position)
        convert(holder, data)
        return holder.itemView
    }

    fun setShowCamera(showCamera: Boolean) {
        // This changes getCount, getItem and the camera check in convert all together.
        this.showCamera = showCamera
    }
}
