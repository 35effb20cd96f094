/*
 * Backs a photo picker grid in which getCount and getItem put a camera cell ahead of the path list
 * when showCamera is set. getView records the position and then calls convert to size and fill
 * each cell. A cell shows the camera icon, a downsampled GIF bitmap cached by path index, or a
 * still image loaded by Fresco, along with a badge giving its selection order. A tap adds the path
 * to selectedPaths or removes it, up to maxSelectCount, then refreshes the grid and reports the
 * list through selectPhotoResource.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dalravik.tingting.R
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.image.ImageUtil
import com.tt.common.log.Logger
import com.tt.common.utils.FileUtils
import java.io.File

class PhotoAlbumMoreGridAdapter(
    context: Context,
    layoutId: Int,
    val maxSelectCount: Int,
    val openCamera : () -> Unit,                  // 打开相机
    val selectPhotoResource: (List<String>) -> Unit)    // 选择图片
    : CommonAdapter<String>(context, layoutId) {

    /**
     * getView sets this just before convert runs, because convert receives only the path. It
     * counts the camera cell, so with showCamera the first photo sits at position 1.
     */
    private var currentPosition : Int = 0
    private var limitReached = false
    /**
     * Downsampled GIF bitmaps keyed by the path's index in data, so a GIF is decoded once and
     * later binds reuse it.
     */
    private var bitmapCache = HashMap<Int, Bitmap>()

    /**
     * 是否显示相机图标
     */
    var showCamera = false

    /**
     * 已选中的图片列表
     */
    private var selectedPaths = mutableListOf<String>()

    override fun convert(holder: CommonViewHolder, t: String) {
        val sdvGif = holder.getViewById(R.id.sdv_photo_album_more_grid_icon) as SimpleDraweeView
        // Each cell is a square 0.2416667 times the screen width, for example 261 px on a 1080 px
        // screen, and the camera icon and both image views get the same size.
        sdvGif.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.2416667f).toInt()
        sdvGif.layoutParams.height = (DisplayUtils.getScreenWidth() * 0.2416667f).toInt()
        val ivGif = holder.getViewById(R.id.iv_photo_album_more_grid_icon) as ImageView
        ivGif.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.2416667f).toInt()
        ivGif.layoutParams.height = (DisplayUtils.getScreenWidth() * 0.2416667f).toInt()
        val ivCamera = holder.getViewById(R.id.iv_photo_album_more_camera) as ImageView
        ivCamera.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.2416667f).toInt()
        ivCamera.layoutParams.height = (DisplayUtils.getScreenWidth() * 0.2416667f).toInt()
        val tvSelect = holder.getViewById(R.id.tv_photo_album_more_change_select) as TextView
        val flClickLayout = holder.getViewById(R.id.fl_photo_album_more_click_layout) as FrameLayout
        val viewItemGrid : View = holder.getViewById(R.id.view_item_photo_album_more_grid)
        // The separator and the limit mask start hidden on every bind because views are reused,
        // and the branches below turn them on only where needed.
        viewItemGrid.visibility = View.GONE
        val flMasking = holder.getViewById(R.id.fl_photo_album_more_masking) as FrameLayout
        flMasking.visibility = View.GONE

        // 如果是第一个且显示相机图标 直接显示相机
        if (currentPosition == 0 && showCamera) {
            ivCamera.visibility = View.VISIBLE
            sdvGif.visibility = View.GONE
            ivGif.visibility = View.GONE
            tvSelect.visibility = View.GONE
        }
        // 如果是普通图片，直接加载展示
        else {
            ivCamera.visibility = View.GONE
            tvSelect.visibility = View.VISIBLE
            // A GIF is detected by its extension or by ImageUtil and shown as a static downsampled
            // bitmap in the plain ImageView, while other images go through Fresco in the
            // SimpleDraweeView.
            if (t.isGifFile() || ImageUtil.isGifFile(File(t))) {
                sdvGif.visibility = View.INVISIBLE
                ivGif.visibility = View.VISIBLE
                // indexOf returns the first match, so duplicate paths share one cache entry.
                val index = data.indexOf(t)
                if (bitmapCache.keys.contains(index)) ivGif.setImageBitmap(bitmapCache[index])
                else {
                    val bitmap = createBitmap(t)
                    bitmapCache[index] = bitmap
                    ivGif.setImageBitmap(bitmap)
                }

            } else {
                sdvGif.visibility = View.VISIBLE
                ivGif.visibility = View.GONE
                ImageShowUtils.instance.loadFrescoWhenLaidOut("file://$t", sdvGif)
            }
            // 显示相机图标，只显示最后一条的灰色背景条
            if (showCamera) {
                    // With the camera cell the count is data.size + 1, so the last photo sits at
                    // position data.size, for example position 20 for 20 photos. The strip appears
                    // only when there are more than 16 photos.
                    if (data.size > 16 && currentPosition == data.size) {
                        viewItemGrid.visibility = View.VISIBLE
                    }
            }
            // 不显示相机图标，显示最后一条的灰色背景条
            else {
                    // Without the camera cell the last position is data.size - 1.
                    if (data.size > 16 && currentPosition == data.size - 1) {
                        viewItemGrid.visibility = View.VISIBLE
                    }
                }
            Logger.info("tester","data.size:${data.size}===currentPosition:${currentPosition}")
        }

        // 显示选择框
        if (tvSelect.visibility == View.VISIBLE) {
            // 如果当前图片已经选中了，设置为选中的背景，文字显示选中图片的顺序
            if (selectedPaths.contains(t)) {
                // The badge shows the 1-based pick order, so the second path picked shows 2, and
                // after the first is removed it shows 1 on the next refresh.
                val index = selectedPaths.indexOf(t)
                tvSelect.setBackgroundResource(R.drawable.tv_more_album_bg_select_shape)
                tvSelect.text = (index + 1).toString()
            }
            // 没有被选中，灰色背景，文字为空
            else {
                tvSelect.setBackgroundResource(R.drawable.tv_more_album_bg_default_shape)
                tvSelect.text = ""
                // Once the limit is reached, every unselected photo is covered by the mask, and
                // tapping the mask shows the limit toast.
                if (selectedPaths.size >= maxSelectCount) flMasking.visibility = View.VISIBLE
                else flMasking.visibility = View.GONE
            }
        }

        // 设置选择框的点击事件
        flClickLayout.setOnClickListener {
            // 如果点击了相机图标
            if ("TTFM::ACTION_OPEN_CAMERA" == t) {
                openCamera.invoke()
            } else {
                // 如果点击的图片已经存在，执行去掉操作，刷新数据源
                if (selectedPaths.contains(t)) {
                    // Removing a path renumbers the remaining badges, which is why the whole grid
                    // is refreshed.
                    selectedPaths.remove(t)
                    notifyDataSetChanged()
                }
                // 点击的图片不存在，判断选中的图片是否大于限制的图片个数，小于的话添加并刷新数据源，大于的话显示toast
                else {
                    if (selectedPaths.size < maxSelectCount) {
                        if (FileUtils.isFileExist(t)) {
                            // A GIF over 2 MiB (2,097,152 bytes) is refused. Tracking is called
                            // here because the early return skips the call at the end of the
                            // listener.
                            if (t.isGifFile() && File(t).length() > 2 * 1024 * 1024) {
                                ToastUtils.showImageOutOfRangeToast()
                                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                                return@setOnClickListener
                            }
                            selectedPaths.add(t)
                            notifyDataSetChanged()
                        }
                        else{
                            // A path whose file no longer exists is not added, but the callback
                            // below still runs with the unchanged list.
                            ToastUtils.showPhotoDeleteToast()
                        }
                    } else {
                        ToastUtils.showCharSequenceToast(context.getString(R.string.tip_photo_album_more_select_content,selectedPaths.size))
                    }
                }
                // 回调接口
                selectPhotoResource(selectedPaths)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        flMasking.setOnClickListener {
            ToastUtils.showCharSequenceToast(context.getString(R.string.tip_photo_album_more_select_content,selectedPaths.size))
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * 是否是GIF的文件
     */
    private fun String.isGifFile(): Boolean {
        return this.endsWith(".gif") || this.endsWith(".GIF")
    }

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
        // The sample size set above is the longer side divided by 200, so 4000x3000 gives 20, and
        // an image under 200 px gives 0, which decodes at full size.
        opts.inJustDecodeBounds = false

        // When decoding fails, a 1x1 ARGB_8888 bitmap is returned, so callers and the cache never
        // hold null.
        return BitmapFactory.decodeFile(path, opts) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }
    override fun getCount(): Int {
        if (showCamera) {
            // The extra cell is the camera at position 0.
            return super.getCount() + 1
        }
        return super.getCount()
    }

    override fun getItem(position: Int): String {
        if (showCamera) {
            if (position <= 0) {
                return "TTFM::ACTION_OPEN_CAMERA"
            }

            // The position is shifted back by one so that photo positions map onto data indices.
            return super.getItem(position - 1)
        }

        return super.getItem(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // This must be set before getItem and convert run, because convert reads it to find the
        // camera cell and the last photo.
        currentPosition = position
        val holder = CommonViewHolder.getHolder(context, convertView, parent, layoutId, position)
        val photoPath: String = getItem(position)
        convert(holder, photoPath)

       return holder.itemView
    }

}
