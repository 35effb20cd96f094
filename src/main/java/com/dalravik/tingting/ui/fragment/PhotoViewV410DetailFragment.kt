/*
 * Shows one image from a list passed in the fragment arguments and lets the user save it, inside a
 * pager hosted by PhotoViewV410Activity. create() packs the positions and list; onCreate reads the
 * positions, onCreateView binds views and picks the thumbnail and full URLs, then
 * onActivityCreated sets the download directory before loadPictureResource runs. That method shows
 * a local file directly, or shows the thumbnail from Glide's disk cache and then fetches the full
 * image with FileDownloader. Decoded bitmaps above MAX_BITMAP_BYTE_VALUE go to LoadTask to be
 * shrunk off the main thread. bitmap, currentFile, downloadStatus and singleTask are shared by the
 * loading, saving, transition and teardown code.
 */
package com.dalravik.tingting.ui.fragment

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadUtils

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ReplyImageContent
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.PhotoViewV410Activity
import com.dalravik.tingting.ui.view.dialog.SaveImageDialog
import com.dalravik.tingting.ui.view.photoview.PhotoView
import com.dalravik.tingting.ui.view.progressview.DownloadProgressView
import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.signature.EmptySignature
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageUtil
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.image.glide.key.CacheKey
import com.tt.common.log.Logger
import com.tt.common.prefs.AppConstants
import com.tt.common.utils.FileUtils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

import pl.droidsonroids.gif.GifDrawable

/**
 * Per-page viewer; most of its state is written by asynchronous download callbacks and delayed
 * Handler posts, all delivered on the main thread.
 */
@Suppress("UNUSED_ANONYMOUS_PARAMETER")
class PhotoViewV410DetailFragment : Fragment() {

    /**
     * Argument keys for create(), plus the values stored in downloadStatus.
     */
    companion object {
        const val ARG_CURRENT_POSITION = "current_position"
        const val ARG_START_POSITION = "start_position"
        const val ARG_DATA_KEY = "ttfm:arg_data_key"

        /**
         * The whole list is stored, not just one item; getRootData indexes it with
         * currentPosition.
         */
        @JvmStatic
        fun create(currentPosition: Int, startPosition: Int, datas: ArrayList<ReplyImageContent>):
                PhotoViewV410DetailFragment {
            val bundle = Bundle()
            bundle.putInt(ARG_CURRENT_POSITION, currentPosition)
            bundle.putInt(ARG_START_POSITION, startPosition)
            bundle.putParcelableArrayList(ARG_DATA_KEY, datas)
            return PhotoViewV410DetailFragment().apply {
                arguments = bundle
            }
        }
        /**
         * Written by the download listener and the delayed start; only DOWNLOAD_START is tested,
         * to decide whether singleTask needs pausing.
         */
        const val DOWNLOAD_DEFAULT = 0
        const val DOWNLOAD_START = 1
        const val DOWNLOAD_PAUSE = 2
        const val DOWNLOAD_COMPLETED = 3
        const val DOWNLOAD_ERROR = 4
    }

    /**
     * File behind the full image on screen; set when a file is found or downloaded, null after a
     * failure, and saveFileLogic refuses to save while it is null.
     */
    private var currentFile: File? = null

    private var mCurrentPosition = 0
    private var mStartPosition = 0

    /**
     * Full-size bitmap owned by this fragment; it is recycled before each replacement and in
     * onDestroy.
     */
    private var bitmap: Bitmap? = null

    private var downloadStatus = DOWNLOAD_DEFAULT

    /**
     * Directory the download task writes into; assigned only when the task path is treated as a
     * directory.
     */
    private lateinit var singlePath: String

    /**
     * Assigned in loadBigPicture; other code touches it only when downloadStatus is
     * DOWNLOAD_START, which is set only after assignment, so the lateinit is never read early.
     */
    private lateinit var singleTask: BaseDownloadTask

    private var mSmallImgUri: String = ""
    private var mOriginalImgUri: String = ""

    private var singleTaskId = 0

    /**
     * 100 MiB, i.e. 104,857,600 bytes; for example a 5000x6000 ARGB_8888 bitmap is 120,000,000
     * bytes and would be sent to LoadTask.
     */
    private val MAX_BITMAP_BYTE_VALUE = 100 * 1024 * 1024

    /**
     * Target fraction of MAX_BITMAP_BYTE_VALUE that LoadTask aims for when shrinking.
     */
    private val MAX_BITMAP_RATIO = 0.7

    private lateinit var rlBaseLayout: RelativeLayout
    private lateinit var ivPhotoView: PhotoView
    private lateinit var rlDownloadErrorLayout: RelativeLayout
    private lateinit var ivDownloadErrorLayout: ImageView
    private lateinit var rlMaskingLayout: RelativeLayout
    private lateinit var dpvProgressView: DownloadProgressView
    private lateinit var ivSavePhoto: ImageView
    /**
     * Set in onActivityCreated before loadBigPicture reads it.
     */
    private lateinit var mCacheBigPicturePath: File
    /**
     * Main-thread handler for the delayed display and delayed download start; onDestroy clears its
     * queue.
     */
    private val basicHandler = Handler()
    /**
     * A single LoadTask instance created with the fragment.
     */
    private val task: LoadTask = LoadTask()

    /**
     * Checked right before the delayed download starts.
     */
    private var isShowBigPicture = true

    private val mTag by lazy {
        Logger.getTag(PhotoViewV410DetailFragment::class.java)
    }

    /**
     * Length in ms of the error-layout fades and of the pause before the full image loads.
     */
    private val mDuration = 200L

    /**
     * Called after loadPictureResource; taps on the image or background leave, long presses offer
     * saving.
     */
    private fun addListener() {
        ivPhotoView.setOnClickListener {
            backPressed()
        }
        ivPhotoView.setOnLongClickListener {
            showSaveImageDialog()
            true
        }

        // A tap on the mask first fades out a visible error (that fade then leaves the page);
        // during loading it goes back directly.
        rlMaskingLayout.setOnClickListener {
            if (rlDownloadErrorLayout.visibility == View.VISIBLE) {
                hideDownloadErrorLayoutAnimator()
            } else {
                if (dpvProgressView.visibility == View.VISIBLE) {
                    if (activity is PhotoViewV410Activity) {
                        (activity as PhotoViewV410Activity).onBackPressed()
                    }
                }
            }
        }

        rlMaskingLayout.setOnLongClickListener {
            showSaveImageDialog()
            true
        }

        ivSavePhoto.setOnClickListener {
            saveFileLogic()
        }

        // 点击背景返回
        rlBaseLayout.setOnClickListener {
            backPressed()
        }
    }

    /**
     * Web-sourced pages finish with a fade-out; otherwise updateTransitionName runs first so the
     * return transition targets this image. Hosts other than PhotoViewV410Activity are ignored.
     */
    private fun backPressed() {
        if (activity is PhotoViewV410Activity) {
            val activity = activity as PhotoViewV410Activity
            if (activity.isWebSourceTag()) {
                activity.finish()
                activity.overridePendingTransition(0, R.anim.web_view_enter_picture_alpha_out)
            } else {
                updateTransitionName()
                activity?.onBackPressed()
            }
        }
    }

    /**
     * Both sides are multiplied by ratio, so the byte count shrinks by ratio squared; 0.5 on
     * 4000x3000 gives 2000x1500, a quarter of the memory.
     */
    private fun createCompressBitmap(temporary: Bitmap, ratio: Double): Bitmap {
        val width = (temporary.width * ratio).toInt()
        val height = (temporary.height * ratio).toInt()
        return Bitmap.createScaledBitmap(temporary, width, height, true)
    }

    /**
     * Save names come from the current time in milliseconds; only the extension differs from the
     * GIF variant.
     */
    private fun generationFileName(): String {
        return "TTFM_CHATROOM_${System.currentTimeMillis()}.JPG"
    }

    private fun generationGifFileName(): String {
        return "TTFM_CHATROOM_${System.currentTimeMillis()}.gif"
    }

    /**
     * Rebuilds the key Glide uses for a URL loaded with an empty signature, hashes it with
     * SafeKeyGenerator, and looks it up in Glide's default disk cache directory. Returns null on a
     * miss or an IOException. The cache is opened with one value per entry, so index 0 is the only
     * file, and it is closed in finally whether or not an entry was found.
     */
    private fun getCacheFile(url: String): File? {
        val cacheKey = CacheKey(GlideUrl(url), EmptySignature.obtain())
        val safeKey = SafeKeyGenerator().getSafeKey(cacheKey)

        try {
            val cacheDir = TTApplication.getAppContext().cacheDir.path
            val diskLruCache = DiskLruCache.open(File(cacheDir, "image_manager_disk_cache"), 1, 1, (250 * 1024 * 1024).toLong())
            try {
                diskLruCache.get(safeKey)?.let {
                    return it.getFile(0)
                }
            } finally {
                diskLruCache.close()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * A null list leaves both URIs empty; an index outside the list makes ArrayList.get throw.
     */
    private fun getRootData() {
        val arrays = arguments!!.getParcelableArrayList<ReplyImageContent>(ARG_DATA_KEY)
        val imageContent = arrays?.get(mCurrentPosition)
        if (imageContent != null) {
            mSmallImgUri = imageContent.thumb_url
            mOriginalImgUri = imageContent.big_url
        }
        Logger.info(mTag, "mOriginalImgUri:$mOriginalImgUri")
    }

    /**
     * Fades the error layout from opaque to transparent over mDuration, then hides it and leaves
     * the page. updateTransitionName passes false so the end callback does not call it again.
     */
    private fun hideDownloadErrorLayoutAnimator(updateTransition: Boolean = true) {
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.duration = mDuration
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            rlDownloadErrorLayout.alpha = value
            ivDownloadErrorLayout.alpha = value
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(p0: Animator?) {
                rlDownloadErrorLayout.visibility = View.GONE
                if (updateTransition) {
                    updateTransitionName()
                }
                if (activity is PhotoViewV410Activity) {
                    val activity = activity as PhotoViewV410Activity
                    if (activity.isWebSourceTag()) {
                        activity.finish()
                        activity.overridePendingTransition(0, R.anim.web_view_enter_picture_alpha_out)
                    } else {
                        activity?.onBackPressed()
                    }
                }
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            // Makes the image visible again so the return transition has a target.
            override fun onAnimationStart(p0: Animator?) {
                ivPhotoView.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(p0: Animator?) {
            }
        })
        animator.start()
    }

    /**
     * Zoom stays off until a full image is shown.
     */
    private fun initRootView(rootView: View) {
        rlBaseLayout = rootView.findViewById(R.id.rl_photo_view_v410_base_layout)
        ivPhotoView = rootView.findViewById(R.id.item_photo_view_v410_img)
        rlDownloadErrorLayout = rootView.findViewById(R.id.rl_item_photo_view_download_error_layout)
        ivDownloadErrorLayout = rootView.findViewById(R.id.iv_item_photo_view_download_logo)
        rlMaskingLayout = rootView.findViewById(R.id.rl_item_photo_view_masking_layout)
        dpvProgressView = rootView.findViewById(R.id.dpv_photo_loading_progress)
        ivSavePhoto = rootView.findViewById(R.id.iv_item_photo_view_save)

        //是否允许双击图片
        ivPhotoView.setZoomable(false)
    }

    /**
     * Only the extension is checked, in lower or upper case; callers also require
     * ImageUtil.isGifFile before decoding as GIF.
     */
    private fun isGifType(mOriginalImgUri: String): Boolean {
        return mOriginalImgUri.endsWith(".gif") || mOriginalImgUri.endsWith(".GIF")
    }

    private fun isLocationImage(imgUri: String = mOriginalImgUri): Boolean {
       return imgUri.startsWith("file://")
    }

    /**
     * Builds a download task whose path is a directory, so the file name comes from
     * FileDownloadUtils.generateFileName(url). If that file already exists it is shown after 0 ms
     * when animating or 600 ms otherwise, and currentFile is set at once. Otherwise showLoading
     * runs and the download starts 500 ms later. The listener fills in the same view and state
     * when the download ends.
     */
    private fun loadBigPicture(isAnimation: Boolean, showLoading: () -> Unit) {
        singleTask = FileDownloader.getImpl()
                .create(mOriginalImgUri)
                .setPath(mCacheBigPicturePath.path, true)
                .setListener(object : FileDownloadListener() {
                    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                        downloadStatus = DOWNLOAD_PAUSE
                    }

                    override fun started(task: BaseDownloadTask) {
                        downloadStatus = DOWNLOAD_START
                    }

                    // Hides the progress UI, then shows the file as a GIF or bitmap; bitmaps over
                    // the limit are handed to LoadTask.
                    override fun completed(task: BaseDownloadTask) {
                        downloadStatus = DOWNLOAD_COMPLETED
                        rlMaskingLayout.visibility = View.GONE
                        dpvProgressView.visibility = View.GONE
                        if (FileUtils.isExistsFile(task.targetFilePath)) {
                            val file = File(task.targetFilePath)
                            if (isGifType(mOriginalImgUri) && ImageUtil.isGifFile(file)) {
                                ivPhotoView.setImageDrawable(GifDrawable(file))
                                //是否允许双击图片
                                ivPhotoView.setZoomable(true)
                            } else {
                                //回收内存存储
                                recycleBitmap()
                                // If decoding fails, nothing new is shown and zoom stays off, but
                                // currentFile is still set below.
                                bitmap = BitmapFactory.decodeFile(file.absolutePath)
                                bitmap?.let {
                                    if (it.byteCount > MAX_BITMAP_BYTE_VALUE) {
                                        // Qualified because the callback parameter named task
                                        // shadows the fragment's LoadTask.
                                        this@PhotoViewV410DetailFragment.task.execute(file)
                                    } else {
                                        ivPhotoView.setImageBitmap(it)
                                    }
                                    //是否允许双击图片
                                    ivPhotoView.setZoomable(true)
                                }
                            }
                            currentFile = file
                        } else {
                            rlMaskingLayout.visibility = View.VISIBLE
                            dpvProgressView.visibility = View.GONE
                            showDownloadErrorLayoutAnimator()
                            ivPhotoView.visibility = View.GONE
                            currentFile = null
                        }

                        if (isAnimation) {
                            //动画的时候，不支持文件保存
                            ivSavePhoto.visibility = View.GONE
                        } else {
                            ivSavePhoto.visibility = View.GONE
                        }
                        Logger.info(mTag, "[completed]:${task.targetFilePath}")
                    }

                    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    }

                    // Percent of bytes received; 512 of 2048 gives 25.0. Values of 1 or less are
                    // skipped so the bar keeps the 1 set by showLoading.
                    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                        val progressValue = (soFarBytes.toDouble() / totalBytes.toDouble() * 100).toFloat()
                        if (progressValue > 1f) {
                            dpvProgressView.setPercent(progressValue)
                        }
                        Logger.info(mTag, "[progress]:$progressValue")
                    }

                    // Shows the error layout with a fade and clears currentFile so saving reports
                    // failure.
                    override fun error(task: BaseDownloadTask, e: Throwable) {
                        e.printStackTrace()
                        Logger.info(mTag, "[error]:$e")
                        downloadStatus = DOWNLOAD_ERROR
                        rlMaskingLayout.visibility = View.VISIBLE
                        dpvProgressView.visibility = View.GONE
                        showDownloadErrorLayoutAnimator()
                        ivPhotoView.visibility = View.GONE
                        ivSavePhoto.visibility = View.GONE
                        currentFile = null
                    }

                    override fun warn(task: BaseDownloadTask) {

                    }
                })

        // True here because setPath was called with the directory flag.
        if (singleTask.isPathAsDirectory) {
            singlePath = singleTask.path
            val fileName = FileDownloadUtils.generateFileName(mOriginalImgUri)
            if (FileUtils.isExistsFile("$singlePath${File.separator}$fileName")) {
                val loadPath = "$singlePath${File.separator}$fileName"
                val file = File(loadPath)
                // Display is posted rather than done at once; the delay is 0 when the page opens
                // with an animation.
                basicHandler.postDelayed({
                    if (isGifType(mOriginalImgUri) && ImageUtil.isGifFile(file)) {
                        ivPhotoView.setImageDrawable(GifDrawable(file))
                        //是否允许双击图片
                        ivPhotoView.setZoomable(true)
                    } else {
                        //回收内存存储
                        recycleBitmap()
                        bitmap = BitmapFactory.decodeFile(file.absolutePath)
                        bitmap?.let {
                            if (it.byteCount > MAX_BITMAP_BYTE_VALUE) {
                                task.execute(file)
                            } else {
                                ivPhotoView.setImageBitmap(bitmap)
                            }
                        }
                        //是否允许双击图片
                        ivPhotoView.setZoomable(true)
                    }

                    if (isAnimation) {
                        //动画的时候，不支持文件保存
                        ivSavePhoto.visibility = View.GONE
                    } else {
                        ivSavePhoto.visibility = View.GONE
                    }
                }, if (isAnimation) 0 else 600)

                // Set before the delayed display runs, so saving works as soon as the file is
                // known to exist.
                currentFile = file
                Logger.info(mTag, "[FileUtils.isExistsFile]:true")
            } else {
                // Shows the mask and progress at 1 percent before the delayed start.
                showLoading()
                basicHandler.postDelayed({
                    if (isShowBigPicture) {
                        singleTaskId = singleTask.start()
                        downloadStatus = DOWNLOAD_START
                        Logger.info(mTag, "[Download]:Start——one")
                    }
                }, 500)
            }
        }
    }

    private fun loadLocationPicture() {
        if (mOriginalImgUri.isNotEmpty()) {
            val filePath = mOriginalImgUri.substring(7)
            if (FileUtils.isExistsFile(filePath)) {
                val file = File(filePath)
                if (isGifType(mOriginalImgUri) && ImageUtil.isGifFile(file)) {
                    ivPhotoView.setImageDrawable(GifDrawable(file))
                    //是否允许双击图片
                    ivPhotoView.setZoomable(true)
                } else {
                    //回收内存存储
                    recycleBitmap()
                    bitmap = BitmapFactory.decodeFile(file.absolutePath)
                    bitmap?.let {
                        if (it.byteCount > MAX_BITMAP_BYTE_VALUE) {
                            task.execute(file)
                        } else {
                            ivPhotoView.setImageBitmap(bitmap)
                        }
                        //是否允许双击图片
                        ivPhotoView.setZoomable(true)
                    }
                }
                currentFile = file
            } else {
                rlMaskingLayout.visibility = View.VISIBLE
                dpvProgressView.visibility = View.GONE
                rlDownloadErrorLayout.visibility = View.VISIBLE
                ivPhotoView.visibility = View.GONE
                currentFile = null
            }
            ivSavePhoto.visibility = View.GONE
        }
    }

    /**
     * Web-sourced pages load the full image straight away in animation mode; other pages show the
     * cached thumbnail first and start the full load mDuration ms later.
     */
    private fun loadPictureResource() {
        if (isLocationImage()) {
            loadLocationPicture()
        } else {
            if (activity is PhotoViewV410Activity) {
                if ((activity as PhotoViewV410Activity).isWebSourceTag()) {
                    loadBigPicture(true) {
                        rlMaskingLayout.visibility = View.VISIBLE
                        dpvProgressView.visibility = View.VISIBLE
                        dpvProgressView.setPercent(1f)
                        rlDownloadErrorLayout.visibility = View.GONE
                    }
                } else {
                    loadSmallPicture()
                    ivPhotoView.postDelayed({
                        loadBigPicture(false) {
                            rlMaskingLayout.visibility = View.VISIBLE
                            dpvProgressView.visibility = View.VISIBLE
                            dpvProgressView.setPercent(1f)
                            rlDownloadErrorLayout.visibility = View.GONE
                        }
                    }, mDuration)
                }
            }
        }
    }

    /**
     * Reads only Glide's disk cache and never the network; on a miss the view stays empty until
     * the full image arrives.
     */
    private fun loadSmallPicture() {
        if (mSmallImgUri.isNotEmpty()) {
            val file: File? = getCacheFile(mSmallImgUri)
            file?.let {
                val isGifFile = isGifType(mSmallImgUri)
                if (isGifFile && ImageUtil.isGifFile(file)) {
                    ivPhotoView.setImageDrawable(GifDrawable(file))
                } else {
                    ivPhotoView.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
                }
            }
        }
    }

    /**
     * Adds the saved file to the media store so galleries can list it; the scan result is ignored.
     */
    private fun notifySystemScanner(context: Context, image: File) {
        MediaScannerConnection.scanFile(context, arrayOf(image.absolutePath), arrayOf("image/jpeg",
                "image/jpg",
                "image/png",
                "image/gif")) { _, _ ->
        }
    }

    /**
     * The field still points at the recycled bitmap until it is reassigned.
     */
    private fun recycleBitmap() {
        bitmap?.recycle()
    }

    /**
     * Copies currentFile into a chatroom folder under tingtingDir, creating it if needed, with a
     * .gif or .JPG name chosen from the full URL; the media scan runs only if the copy exists.
     */
    private fun saveFile() {
        val cacheDir: File = File(AppConstants.instance.tingtingDir, "chatroom")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        val fileName: String = if (isGifType(mOriginalImgUri)) generationGifFileName() else generationFileName()
        val file = File(cacheDir, fileName)
        copy(currentFile, file)
        if (file.exists()) notifySystemScanner(context!!, file)
    }

    /**
     * Asks for storage read and write permission with request code 2; after the grant the file is
     * checked again because it may have gone since currentFile was set.
     */
    private fun saveFileLogic() {
        if (currentFile != null) {
            PermissionHelper.requestPermissionsWithCallback(context!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 2, object : PermissionHelper.SimpleCallback {
                override fun onAllGranted() {
                    if (FileUtils.isExistsFile(currentFile?.path)) {
                        saveFile()
                    } else {
                        ToastUtils.showKeepFailToast()
                    }
                }
            })
        } else {
            ToastUtils.showKeepFailToast()
        }
    }

    /**
     * Alpha is zeroed and the views made visible at start, so the layout fades in from transparent
     * over mDuration.
     */
    private fun showDownloadErrorLayoutAnimator() {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = mDuration
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            rlDownloadErrorLayout.alpha = value
            ivDownloadErrorLayout.alpha = value
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {
            }

            override fun onAnimationEnd(p0: Animator?) {
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {
                rlDownloadErrorLayout.alpha = 0f
                ivDownloadErrorLayout.alpha = 0f
                rlDownloadErrorLayout.visibility = View.VISIBLE
                ivDownloadErrorLayout.visibility = View.VISIBLE
            }
        })
        animator.start()
    }

    /**
     * Long-press entry point; saving goes through the same permission path as the save button.
     */
    private fun showSaveImageDialog() {
        val dialog = SaveImageDialog(activity!!)
        dialog.setOnSaveListener {
            saveFileLogic()
        }
        dialog.show()
    }


    /**
     * Shows the host's progress dialog and copies with a 1 KB buffer until read returns -1. A null
     * or unreadable src throws inside the try and counts as failure. If closing throws, copied is
     * reset; on any failure the partial dst is deleted and a failure toast shown. The dialog is
     * dismissed in every case. The host must be PhotoViewV410Activity or the cast throws.
     */
    fun copy(src: File?, dst: File?) {
        (activity as PhotoViewV410Activity).showProgressDlg()
        var `in`: FileInputStream? = null
        var out: FileOutputStream? = null
        var copied = false
        try {
            `in` = FileInputStream(src)
            out = FileOutputStream(dst)
            val buf = ByteArray(1024)
            var len = `in`.read(buf)
            while (len > 0) {
                out.write(buf, 0, len)
                len = `in`.read(buf)
            }
            copied = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                `in`?.close()
                out?.close()

                // The success toast appears only after both streams closed without error.
                if (copied) ToastUtils.showSavedToAlbumToast()

            } catch (e: IOException) {
                copied = false
                e.printStackTrace()
            } finally {
                if (!copied) {
                    dst?.delete()
                    ToastUtils.showKeepFailToast()
                }
                (activity as PhotoViewV410Activity).dismissDlg()
            }
        }
    }

    /**
     * The download directory must be set before loadPictureResource; getExternalFilesDir may
     * return null when external storage is unavailable, and the !! then throws.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            mCacheBigPicturePath = it.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        }
        loadPictureResource()
        addListener()
    }

    /**
     * Positions are read before the view exists so getRootData can use mCurrentPosition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mCurrentPosition = arguments!!.getInt(ARG_CURRENT_POSITION)
        mStartPosition = arguments!!.getInt(ARG_START_POSITION)
    }

    /**
     * Views are bound and URIs read here, before onActivityCreated starts loading.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.item_photo_view_v410_layout, container, false)
        initRootView(view)
        getRootData()
        return view
    }

    /**
     * Drops pending delayed display and download start, pauses a running download, cancels
     * LoadTask without interrupting it, and recycles the bitmap.
     */
    override fun onDestroy() {
        super.onDestroy()
        basicHandler.removeCallbacksAndMessages(null)
        if (downloadStatus == DOWNLOAD_START) {
            singleTask.pause()
        }
        task.cancel(false)
        recycleBitmap()
    }

    /**
     * Entry point for the host activity to save the current image.
     */
    fun savePhotoFile() {
        saveFileLogic()
    }

    /**
     * Prepares the shared-element return: hides the save button, pauses a running download and, on
     * API 21 and above, asks the host to clear transition names before giving this image its URL
     * as the name. A visible image calls callback(true). With only the mask showing, isAnimation
     * set and the error visible, the error is faded out, which also leaves the page, and
     * callback(false) is called. In every other case the callback is not called.
     */
    fun updateTransitionName(isAnimation: Boolean = false, callback: ((Boolean) -> Unit) = {}) {
        ivSavePhoto.visibility = View.GONE
        if (downloadStatus == DOWNLOAD_START) {
            singleTask.pause()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            (activity as PhotoViewV410Activity).clearImageViewTransitionValue()
            if (ivPhotoView.visibility == View.VISIBLE) {
                ivPhotoView.transitionName = mOriginalImgUri
                callback(true)
            } else if (rlMaskingLayout.visibility == View.VISIBLE) {
                if (isAnimation) {
                    if (rlDownloadErrorLayout.visibility == View.VISIBLE) {
                        ivPhotoView.transitionName = mOriginalImgUri
                        hideDownloadErrorLayoutAnimator(false)
                        callback(false)
                    }
                }
            }
        }
    }

    /**
     * Decodes and shrinks an oversized image off the main thread and stores the smaller copy in
     * the app's files directory under the same name, so later loads decode that copy. The scale is
     * (MAX_BITMAP_BYTE_VALUE × MAX_BITMAP_RATIO) / byteCount per side; for 120,000,000 bytes that
     * is 73,400,320 / 120,000,000 ≈ 0.612, leaving about 44.9 MB.
     */
    inner class LoadTask : AsyncTask<File, Any, Bitmap?>() {
        override fun doInBackground(vararg params: File): Bitmap? {
            // If the fragment is detached, the template puts the text null where the directory
            // should be.
            val filesDir: String = "${activity?.filesDir?.absolutePath}${File.separator}${params[0].name}"
            var loaded: Bitmap? = null
            // A stored copy is decoded as is, without checking its size again.
            if (FileUtils.isExistsFile(filesDir)) {
                loaded = BitmapFactory.decodeFile(filesDir)
                loaded?.let {
                    Logger.info(mTag, "New:Bitmap:${it.byteCount}:Path:$filesDir")
                }
            } else {
                loaded = BitmapFactory.decodeFile(params[0].absolutePath)
                loaded?.let {
                    Logger.info(mTag, "Old:Bitmap:ByteCount:${it.byteCount}")

                    // Shrinks only if the fresh decode is still above the limit.
                    if (loaded!!.byteCount > MAX_BITMAP_BYTE_VALUE) {
                        val mResult = (MAX_BITMAP_BYTE_VALUE * MAX_BITMAP_RATIO) / loaded!!.byteCount
                        val temporary = createCompressBitmap(loaded!!, mResult)
                        //回收内存
                        loaded?.recycle()
                        loaded = temporary

                        loaded?.let {
                            //保存当前压缩后的文件
                            ImageUtil.saveBitmap(it, filesDir, 100)

                            Logger.info(mTag, "New:Bitmap:ByteCount:${it.byteCount}")
                        } ?: let {
                            Logger.info(mTag, "New:Bitmap:null")
                        }
                    }
                }
            }
            return loaded
        }

        /**
         * Runs on the main thread; it replaces the held bitmap and shows the result, and a null
         * result leaves the view unchanged.
         */
        override fun onPostExecute(result: Bitmap?) {
            result?.let {
                recycleBitmap()
                bitmap = it
                ivPhotoView.setImageBitmap(it)
            }
        }

        /**
         * After a cancel the result is never shown, so it is recycled here.
         */
        override fun onCancelled(result: Bitmap?) {
            result?.recycle()
        }

    }
}
