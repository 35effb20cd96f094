/*
 * Shows one picture slot backed by a DynamicContentImgsInfo, with loading, retry and caption
 * overlays and a delete button. setData stores the info object and starts loading at once: image
 * type 0 loads thumb_url through ImageShowUtils, which reports back through ImageLoadListener, and
 * any other type decodes localImg on an AsyncTask. Overlay changes also write a state code into
 * imgObj.imgState: 0 when a reload is handed off, 2 on success, 3 on failure and 4 for text only.
 * Taps for deleting, viewing and non-type-0 retries go to the ImageActionListener. setData must
 * run before any click, load or setUrls call, because imgObj is lateinit.
 */
package com.dalravik.tingting.ui.view.dynamicview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DynamicContentImgsInfo
import com.dalravik.tingting.common.utils.setClickAction
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.log.Logger
import java.io.File

class DynamicImageLView : LinearLayout {

    /**
     * The limit is 10,485,760 bytes of decoded pixel memory, compared against Bitmap.byteCount
     * rather than the file size.
     */
    private val MAX_BYTE_COUNT = 10 * 1024 * 1024 // 10MB 限制
    private val SCALE_RATIO = 0.7 // 缩放系数


    private lateinit var picImage: ImageView
    lateinit var write_pic_imgv_zz: ImageView
    private lateinit var retryText: TextView
    private lateinit var loadingLayout: RelativeLayout
    private var listener: ImageActionListener? = null
    private lateinit var picTextView: TextView
    private lateinit var deleteButton: LinearLayout // 首先声明变量，但不初始化
    private lateinit var imgObj: DynamicContentImgsInfo

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * The same ratio is applied to both width and height. The resulting pixel memory therefore
     * shrinks by the ratio squared.
     */
    private fun scaleBitmap(origin: Bitmap, ratio: Double): Bitmap {
        val newWidth = (origin.width * ratio).toInt()
        val newHeight = (origin.height * ratio).toInt()
        // 使用Bitmap.createScaledBitmap方法进行缩放
        return Bitmap.createScaledBitmap(origin, newWidth, newHeight, true)
    }

    /**
     * 删除某一张图片
     */
    private fun deletePic() {
        Logger.error("dyImgView", "deletePic")
        listener?.deleteImg(this)
    }

    private fun initView() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.write_pic_item, this)

        picImage = findViewById<View>(R.id.write_pic_imgv) as ImageView
        picTextView = findViewById<View>(R.id.write_pic_imgv_tv) as TextView

        retryText = findViewById<View>(R.id.write_pic_fail) as TextView
        loadingLayout = findViewById<View>(R.id.write_pic_loading) as RelativeLayout
        write_pic_imgv_zz = findViewById<View>(R.id.write_pic_imgv_zz) as ImageView

        deleteButton = findViewById<View>(R.id.write_delete_pic) as LinearLayout

        retryText.setClickAction { reLoadImg() }
        deleteButton.setClickAction { deletePic() }
        picImage.setClickAction { lookPic() }
        loadingLayout.setClickAction { loadingFun() }

    }

    private fun loadingFun() {
        // Tapping the loading overlay opens the same viewer as tapping the picture itself.
        listener?.lookImg(imgObj.big_url, imgObj.thumb_url, this)
    }

    private fun lookPic() {

        listener?.lookImg(imgObj.big_url, imgObj.thumb_url, this)
    }

    private fun reLoadImg() {
        Logger.error("dyImgView", "reLoadImg")
        retryText.visibility = View.GONE
        // Type 0 refetches the remote thumbnail directly. Other types mark the slot as pending
        // (state 0), keep the spinner visible and leave the reload to the listener.
        if (imgObj.imgType == 0) {
            loadImage()
        } else {
            loadingLayout.visibility = View.VISIBLE
            imgObj.imgState = 0
            listener?.reloadImg(this)
        }
    }

    /**
     * These overlay methods are public so an owner that loads or uploads the image elsewhere can
     * report the outcome.
     */
    fun showSuccess() {
        loadingLayout.visibility = View.GONE
        retryText.visibility = View.GONE
        picTextView.visibility = View.GONE
        imgObj.imgState = 2
    }

    fun showTextOnly() {
        loadingLayout.visibility = View.GONE
        retryText.visibility = View.GONE
        picTextView.visibility = View.VISIBLE
        imgObj.imgState = 4
    }


    fun loadImage() {
        loadingLayout.visibility = View.VISIBLE
        // 处理不同的图片来源
        if (imgObj.imgType == 0) {
            // The listener receives the retry text and the loading layout so Glide callbacks can
            // switch the overlays without holding a reference to this view.
            ImageShowUtils.loadChatImageDontAnimate(picImage, imgObj.thumb_url, ImageLoadListener(imgObj, retryText, loadingLayout))
        } else {
            val loc = imgObj.localImg
            val selectFile = File(loc)
            // Decoding runs off the main thread. The result is applied in onPostExecute on the
            // main thread.
            BitmapDecodeTask().execute(selectFile)
        }
    }

    /**
     * 显示加载失败的情况
     */
    fun showLoadFailed() {
        loadingLayout.visibility = View.GONE
        retryText.visibility = View.VISIBLE
        // This failure text differs from the retry prompt that ImageLoadListener shows when a
        // Glide load fails.
        retryText.text = context.getString(R.string.dynamic_edit_img_fail)
        imgObj.imgState = 3
    }

    inner class BitmapDecodeTask : AsyncTask<File, Any, Bitmap>() {

        override fun doInBackground(vararg params: File): Bitmap? {
            var bitmap = BitmapFactory.decodeFile(params[0].absolutePath)

            // 检查Bitmap是否超出最大尺寸限制，如果是，则进行缩放
            if (bitmap != null && bitmap.byteCount > MAX_BYTE_COUNT) {
                // Example: a 41,943,040-byte bitmap gives 10,485,760 × 0.7 / 41,943,040 = 0.175.
                // Each side is scaled by 0.175, leaving about 3% of the original pixel memory,
                // roughly 1.28 MB.
                val scaleRatio = (MAX_BYTE_COUNT * SCALE_RATIO) / bitmap.byteCount
                bitmap = scaleBitmap(bitmap, scaleRatio)
            }

            Thread.sleep(100)
            return bitmap
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            // If decodeFile returned null because the file is missing or unreadable, the image is
            // left unchanged.
            if (bitmap != null) {
                picImage.setImageBitmap(bitmap)
            }
        }
    }
    /**
     * 这里主要是监听图片的加载进度，然后进行一些处理，比如加载失败和加载成功后我们希望实现的效果等；
     *
     */
    class ImageLoadListener(val msgobj: DynamicContentImgsInfo, val tvAgain: TextView, val loading: RelativeLayout) :
        RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            msgobj.imgState = 3
            tvAgain.visibility = View.VISIBLE
            tvAgain.text = tvAgain.context.getString(R.string.room_cur_click_try)
            loading.visibility = View.GONE
            // Returning false lets Glide go on and set the failure result on the target as usual.
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            msgobj.imgState = 2
            tvAgain.visibility = View.GONE
            loading.visibility = View.GONE
            // Returning false lets Glide put the drawable into the ImageView itself.
            return false
        }
    }


    /**
     * Implemented by the owner of this slot. Every callback passes the slot so the owner can tell
     * which picture acted.
     */
    interface ImageActionListener {
        /**
         * 当需要重新加载图片时调用
         */
        fun reloadImg(view: DynamicImageLView)

        /**
         * 当需要删除图片时调用
         */
        fun deleteImg(view: DynamicImageLView)

        /**
         * 当需要查看图片时调用
         */
        fun lookImg(bigUrl: String, thumbUrl: String, img: DynamicImageLView)
    }



    /**
     * This overwrites fields on the shared info object, so the owner's copy sees the new URLs too.
     * It does not reload the image.
     */
    fun setUrls(url: String, thumbnailUrl: String) {
        this.imgObj.big_url = url
        this.imgObj.thumb_url = thumbnailUrl
    }

    /**
     * Stores the object by reference, not as a copy, so later imgState writes are visible to the
     * caller.
     */
    fun setData(imgInfo: DynamicContentImgsInfo) {
        this.imgObj = imgInfo
        loadImage()
    }

    fun getImgObj(): DynamicContentImgsInfo {
        return imgObj
    }


    fun setListener(listenerL: ImageActionListener) {
        this.listener = listenerL
    }
}
