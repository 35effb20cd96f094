/*
 * Starts the system image picker, video picker or camera, then turns the returned result into a
 * media type, a Uri and a file path for a callback. Each start method stores the activity as the
 * shared context, and captureImage also stores the output file path. So onActivityResult depends
 * on state left by the matching start call. Picked media are resolved to a path by querying the
 * content resolver on an io thread, with the result delivered on the main thread. A captured photo
 * is reported directly from the stored path.
 */
package com.tt.base.utils.photo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import com.tt.common.log.Logger
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class PhotoUtils private constructor() {
    enum class MediaTypeEnum {
        IMAGE_TYPE,
        VIDEO_TYPE,
        DEFAULT_TYPE
    }

    companion object {
        private const val REQUEST_CODE_PICK_IMAGE = 105
        private const val REQUEST_CODE_CAPTURE_IMAGE = 106
        private const val REQUEST_CODE_PICK_VIDEO = 107

        /**
         * Creates one shared instance on the first call and returns it afterwards. The companion's
         * context and temp path are shared by all callers either way.
         */
        fun getInstance(): PhotoUtils {
            if (instance == null) {
                instance = PhotoUtils()
            }
            return instance as PhotoUtils
        }

        private var instance: PhotoUtils? = null
        private lateinit var mContext: Context
        private var mTempPath = ""

        /**
         * Reads the DATA column of the first row as the file path. A null or empty cursor emits an
         * error, and the cursor is closed on both branches.
         */
        private fun queryMediaPath(uri: Uri, emitter: SingleEmitter<String>) {
            val cursor = mContext.contentResolver.query(uri, null, null, null, null)
            if (cursor != null && cursor.count > 0) {
                try {
                    if (cursor.moveToFirst()) {
                        val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                        emitter.onSuccess(path)
                    }
                } finally {
                    cursor.close()
                }
            } else {
                cursor?.close()
                emitter.onError(Throwable("query uri is null"))
            }
        }

        private fun notifySuccess(
                callback: ((MediaTypeEnum, Uri, String) -> Unit)?,
                type: MediaTypeEnum,
                uri: Uri,
                path: String?) {
            // A null path from the cursor reaches the callback as an empty string.
            callback?.invoke(type, uri, path ?: "")
        }

        private fun notifyError(callback: ((MediaTypeEnum, Uri, String) -> Unit)?,
                                type: MediaTypeEnum,
                                uri: Uri,
                                e: Throwable) {
            // The error is not passed on, so callers see a failure only as an empty path.
            callback?.invoke(type, uri, "")
        }
    }

    private val mTag: String by lazy { Logger.makeLogTag(PhotoUtils::class.java) }

    @SuppressLint("CheckResult")
    private fun loadMediaAsync(mediaType: MediaTypeEnum,
                               uri: Uri,
                               callback: ((MediaTypeEnum, Uri, String) -> Unit)? = null) {

        // Query the file path off the main thread, deliver the result on the main thread
        Single.create<String> {
            queryMediaPath(uri, it)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ notifySuccess(callback, mediaType, uri, it) }, { notifyError(callback, mediaType, uri, it) });
    }

    /**
     * Only RESULT_OK is handled, and request codes other than the three defined here are ignored.
     * For cancelled or unrelated results the callback is not invoked.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?, callback: ((MediaTypeEnum, Uri, String) -> Unit)? = null) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_PICK_IMAGE -> {
                    intent ?: return
                    Logger.debug(mTag, "image_temp:" + intent.data.toString())
                    // A result with no data Uri is queried as an empty Uri instead of being
                    // skipped.
                    loadMediaAsync(MediaTypeEnum.IMAGE_TYPE, intent.data
                            ?: Uri.parse(""), callback)
                }
                REQUEST_CODE_CAPTURE_IMAGE -> {
                    // The camera writes to the file chosen in captureImage, so the returned intent
                    // is not read and the path comes from mTempPath.
                    File(mTempPath).let {
                        Logger.debug(mTag, "image_temp:" + it.absoluteFile)
                        callback?.invoke(MediaTypeEnum.IMAGE_TYPE, Uri.fromFile(it), it.absolutePath)
                    }
                }
                REQUEST_CODE_PICK_VIDEO -> {
                    intent ?: return
                    Logger.debug(mTag, "video_temp:" + intent.data.toString())
                    loadMediaAsync(MediaTypeEnum.VIDEO_TYPE, intent.data
                            ?: Uri.parse(""), callback)
                }
            }
        }
    }

    /**
     * 获取图片
     */
    fun pickImage(activity: Activity) {
        mContext = activity
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE)
    }

    /**
     * 拍照
     */
    fun captureImage(activity: Activity) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        mContext = activity
        // The file name is the current time in milliseconds followed by .jpeg, placed under the
        // app's external DCIM directory.
        mTempPath = "${activity.getExternalFilesDir(Environment.DIRECTORY_DCIM)?.absolutePath}" + File.separator + "${System.currentTimeMillis()}.jpeg"
        val file = File(mTempPath)
        // From Android N on, the camera gets a content Uri from the FileProvider whose authority
        // is packageName + ".fileprovider". Older versions get a plain file Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
        } else {
            Uri.fromFile(file)
        })
        activity.startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE)
    }

    /**
     * 获取视频
     */
    fun pickVideo(activity: Activity) {
        mContext = activity
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        intent.type = "vnd.android.cursor.dir/video"
        activity.startActivityForResult(intent, REQUEST_CODE_PICK_VIDEO)
    }
}
