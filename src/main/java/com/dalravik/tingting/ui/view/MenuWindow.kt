package com.dalravik.tingting.ui.view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.activity.CropActivity
import com.dalravik.tingting.ui.view.dialog.PortraitEditDialog
import com.kevin.crop.UCrop
import com.tt.base.utils.ToastUtils
import com.tt.common.CommonEnvironment
import java.io.File

/**
 * The picture menu of a screen: photograph, album or cancel, each handed to the callback. It also
 * opens the album or the camera and hands the chosen picture to the crop screen, whose result
 * comes back under UCrop.REQUEST_CROP.
 */
class MenuWindow(private val activity: Activity, private val callback: MenuWindowCallback) {

    interface MenuWindowCallback {
        fun tvPhotoAlbum()
        fun tvPhotograph()
        fun onCancel()
    }

    private val dialog = PortraitEditDialog(activity).apply {
        setListener(object : PortraitEditDialog.PortraitActionListener {
            override fun tvPhotograph() = callback.tvPhotograph()
            override fun tvPhotoAlbum() = callback.tvPhotoAlbum()
            override fun tvCancle() = callback.onCancel()
        })
    }

    fun show() = dialog.show()

    fun close() = dialog.dismiss()

    fun openAlbum(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        activity.startActivityForResult(intent, REQUEST_CODE_ALBUM)
    }

    /** The photo is written to [PHOTO_PATH]. */
    fun openCamera(activity: Activity) {
        val file = File(PHOTO_PATH)
        file.parentFile?.mkdirs()
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA)
    }

    /** Opens the crop screen on the picture; editMode starts it in its edit mode. */
    fun handleImage(uri: Uri?, activity: Activity, editMode: Boolean) {
        if (uri == null) {
            ToastUtils.show(activity, R.string.permission_not_cut)
            return
        }
        CropActivity.isEditMode = editMode
        val destination = Uri.fromFile(File(activity.cacheDir, "menu_crop_${System.currentTimeMillis()}.jpg"))
        UCrop.of(uri, destination).withAspectRatio(1f, 1f).withMaxResultSize(512, 512)
                .withTargetActivity(CropActivity::class.java).start(activity)
    }

    /** A crop that failed: tells why. */
    fun handleResult(data: Intent, activity: Activity) {
        val error = UCrop.getError(data)
        if (error?.message != null) {
            ToastUtils.show(activity, error.message)
        } else {
            ToastUtils.show(activity, R.string.permission_not_cut)
        }
    }

    companion object {
        const val REQUEST_CODE_CAMERA = 1001
        const val REQUEST_CODE_ALBUM = 1002

        /** Where the camera writes the photo. */
        @JvmStatic
        val PHOTO_PATH: String
            get() = CommonEnvironment.AppContextHolder.getAppContext()
                    .getExternalFilesDir(Environment.DIRECTORY_DCIM)?.absolutePath + File.separator + "menu_photo.jpeg"
    }
}
