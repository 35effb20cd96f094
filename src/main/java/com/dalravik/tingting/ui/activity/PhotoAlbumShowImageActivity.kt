/*
 * Shows a local image full-screen and, once the user confirms, hands its path back to the calling
 * activity. handleCreate reads the path and a file type from the intent, loads the image through
 * Fresco and wires the back and use buttons. The use button asks for storage read and write
 * permissions; once they are granted, userCurrentImagePath checks the file and either re-encodes
 * it as a JPEG under DCIM/Camera on an IO thread or waits 300 ms. It then sets RESULT_OK with the
 * path and closes. mDisposable holds the save subscription so that onDestroy can dispose it.
 */
package com.dalravik.tingting.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.dalravik.tingting.R
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.RxUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.permission.PermissionHelper
import com.tt.common.utils.FileUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileOutputStream

/**
 * 相册图片显示
 */
class PhotoAlbumShowImageActivity : BaseOtherActivity() {

    /**
     * Set only from the intent in initData; it stays null when the extra is absent, and then no
     * image is loaded.
     */
    private var imagePath: String? = null // 图片地址

    /**
     * Holds the subscription from saveCameraFile, so onDestroy can cancel a save that is still
     * running.
     */
    private var mDisposable: Disposable? = null
    /**
     * Only 24577 triggers the re-save path; this default and any other value return the path
     * unchanged.
     */
    private var fileType = 24578

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_photo_album_show_image, null)
    }

    override fun handleCreate() {
        // Runs before initData and initView, so the title and colour settings apply before the
        // image loads.
        SELECTCOLOR = R.color.color_000000
        setTitleVisiable(View.GONE)
        initData()
        initView()
        addListener()
    }

    private fun addListener() {
        // Leaving with the back button always reports RESULT_CANCELED, with no path extra.
        findViewById<FrameLayout>(R.id.fl_photo_album_show_image_back).setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            onBackPressed()
        }

        findViewById<Button>(R.id.btn_photo_album_show_image_use).setOnClickListener {
            // Request code 2 must match the one checked in onHasPermission.
            PermissionHelper.requestPermissionsWithCallback(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 2, object : PermissionHelper.SimpleCallback {
                override fun onAllGranted() {
                    userCurrentImagePath()
                }
            })
        }
    }

    private fun initData() {
        imagePath = intent.getStringExtra("ttfm::photo_album_show_image_key")
        fileType = intent.getIntExtra("ttfm::photo_album_show_image_file_type_key", 24578)
    }

    private fun initView() {
        imagePath?.also {
            ImageShowUtils.loadFrescoWhenLaidOut("file://$it", findViewById<SimpleDraweeView>(R.id.sdv_photo_album_show_image))
        }
    }

    /**
     * Checks only the file extension, in lower or upper case; the file contents are not read.
     */
    private fun isGifType(): Boolean {
        imagePath?.also {
            return it.endsWith(".gif") || it.endsWith(".GIF")
        }
        return false
    }

    private fun saveCameraFile(oldPath: String, action: (String) -> Unit) {
        // Decodes the file and writes it again as a quality-100 JPEG named IMG_ plus the current
        // time, for example DCIM/Camera/IMG_<time>.jpeg. If decoding returns null, the error path
        // shows a toast instead.
        val observable = Observable.create<File> {
            val deleteBitmap = BitmapFactory.decodeFile(oldPath)
            if (deleteBitmap == null) {
                it.onError(Throwable("Camera File Save Error!"))
            } else {
                val dcimPath = Environment.getExternalStorageDirectory().absolutePath + File.separator + "DCIM/Camera"
                val newFilePath = dcimPath + File.separator + "IMG_" + TimeUtils.formatCurrentTime() + ".jpeg"
                val file = File(dcimPath)
                if (!file.exists()) {
                    file.mkdirs()
                }
                val newFile = File(newFilePath)
                FileOutputStream(newFile).use { fos ->
                    deleteBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                }

                it.onNext(newFile)
            }
            it.onComplete()
        }
        // The work runs on an IO thread and the callbacks run on the main thread. On success the
        // new file is scanned, so it shows up in the media store, before action receives its
        // absolute path.
        RxUtils.applyIoMainObservable(observable).subscribe({
            notifySystemScanner(this@PhotoAlbumShowImageActivity, it)
            action(it.absolutePath)
        }, {
            dismissDlg()
            ToastUtils.showPhotoDeleteToast()
        }, {
            dismissDlg()
        }).also {
            mDisposable = it
        }
    }

    private fun userCurrentImagePath() {
        // An invalid path only shows a toast. A GIF larger than 2097152 bytes (2 MiB) is refused
        // before the loading dialog appears.
        if (FileUtils.isPathValid(imagePath)) {
            // 检查图片大小
            if (isGifType() && File(imagePath!!).length() > 2097152L) {
                ToastUtils.showImageOutOfRangeToast()
                return
            }
            showLoadDialog(R.string.loading_dialog_processing, true)
            // 相机文件需要再保存一次
            if (fileType == 24577) {
                // The callback sends back the path of the new copy, not the original imagePath.
                if (imagePath != null) {
                    saveCameraFile(imagePath!!) {
                        val intent = Intent()
                        intent.putExtra("ttfm::photo_album_show_iamge_change_path_key", it)
                        setResult(Activity.RESULT_OK, intent)
                        dismissDlg()
                        onBackPressed()
                    }
                }
            } else {
                // Other file types keep the original path; the 300 ms delay keeps the loading
                // dialog on screen briefly before closing.
                basicHandler.postDelayed({
                    if (imagePath != null) {
                        val intent = Intent()
                        intent.putExtra("ttfm::photo_album_show_iamge_change_path_key", imagePath)
                        setResult(Activity.RESULT_OK, intent)
                    }
                    dismissDlg()
                    onBackPressed()
                }, 300L)
            }
        } else {
            ToastUtils.showPhotoDeleteToast()
        }
    }

    /**
     * Continues the use action when permission is granted through this callback; any other request
     * code is ignored.
     */
    override fun onHasPermission(requestCode: Int) {
        if (requestCode == 2) {
            userCurrentImagePath()
        }
    }

    /**
     * The completion callback is empty, so the scan's result is never used.
     */
    private fun notifySystemScanner(context: Context, image: File) {
        MediaScannerConnection.scanFile(context, arrayOf(image.absolutePath), arrayOf("image/jpeg", "image/jpg", "image/png", "image/gif")) { path, uri ->
        }
    }

    override fun onCustomClick(v: View?) {
    }

    override fun onDestroy() {
        // Disposing stops pending callbacks from running setResult or onBackPressed after the
        // activity is destroyed.
        mDisposable?.also {
            if (!it.isDisposed) {
                mDisposable?.dispose()
            }
        }
        super.onDestroy()
    }
}
