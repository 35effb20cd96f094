/*
 * Binds one photo-folder row: it shows the folder name and loads the first cover image from its
 * local file path. An overlay frame showing a default picture appears when there is no cover, when
 * the first path is empty, or when the path contains ".gif" or ".GIF". In all other cases the
 * overlay is hidden.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.repository.PicFolderItem
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.image.ImageShowUtils

/**
 * 扫描手机图片下图片库的项目
 */
class PhotoAlbumListAdapter(context: Context, res_id: Int) : CommonAdapter<PicFolderItem>(context, res_id) {

    override fun convert(holder: CommonViewHolder, data: PicFolderItem) {
        val sdv_photo_album_list_icon = holder.getView(R.id.sdv_photo_album_list_icon)   as SimpleDraweeView    //照片文件图片
        val tv_photo_album_list_file_name = holder.getView(R.id.tv_photo_album_list_file_name)   as TextView    //照片文件名称
        val fl_photo_album_list_icon_layout = holder.getView(R.id.fl_photo_album_list_icon_layout)   as FrameLayout    //该布局只是用于显示一个默认图

        data.apply {
            tv_photo_album_list_file_name.text = data.name
            if (data.coverImages.isNotEmpty()){
                // Only the first entry of coverImages is used as the cover.
                var filePath = data.coverImages[0]
                if (!TextUtils.isEmpty(filePath)){
                    //IgnoreCheckGif
                    ImageShowUtils.loadFrescoWhenLaidOut("file://" + filePath, sdv_photo_album_list_icon)
                    //gif图片显示默认图，其余隐藏
                    if (filePath.contains(".gif") || filePath.contains(".GIF")){
                        fl_photo_album_list_icon_layout.visibility = View.VISIBLE
                    } else{
                        fl_photo_album_list_icon_layout.visibility = View.GONE
                    }
                } else {
                    // No image is loaded here, and the overlay covers the icon.
                    fl_photo_album_list_icon_layout.visibility = View.VISIBLE
                }
            } else {
                fl_photo_album_list_icon_layout.visibility = View.VISIBLE
            }
        }
    }

}
