/*
 * Runs a pick-then-crop flow without setting any content view. onCreate asks for storage
 * permissions, and a grant opens the photo picker. An image result then starts a crop into
 * cacheDir/uniCropImage.jpg, and the cropped URI is handed to CommunityHelper.sendPicUse. The
 * flags canTouchFinish and isShowCrop decide when the activity may close: once the picker has been
 * opened, a touch, or a later resume with no crop running, finishes it. Permission outcomes come
 * back through PermissionCallback, which holds the activity weakly and routes each outcome to one
 * of the handler methods. Every exit goes through finishWithNoTransition.
 */
package com.dalravik.tingting.ui.activity.unimp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.MotionEvent

import com.dalravik.tingting.R
import com.dalravik.tingting.common.unimp.CommunityHelper
import com.dalravik.tingting.ui.activity.CropActivity
import com.kevin.crop.UCrop
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.permission.PermissionDialogs
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.photo.PhotoUtils

import java.io.File
import java.lang.ref.WeakReference

class UnimpGalleryActivity : FragmentActivity() {

    /**
     * Set once the picker has been opened or a denial has been handled; from then on a touch, or a
     * later resume with no crop running, closes the activity.
     */
    private var canTouchFinish = false
    /**
     * Set when cropping starts and never cleared in this class, so after that, closing is left to
     * the crop result handlers.
     */
    private var isShowCrop = false
    /**
     * Crop output target; it is null until the first onResume, and startCropActivity does nothing
     * while it is null.
     */
    private var mDestinationUri: Uri? = null
    /**
     * True only until the end of the first onResume, so the delayed close check skips the resume
     * that follows creation.
     */
    private var isFirst = true
    private val handler = Handler(Looper.getMainLooper())

    /**
     * canTouchFinish is set right after the picker is launched, so coming back from it with no
     * image lets the resume check or a touch close the activity.
     */
    private fun openPhotoPick() {
        PhotoUtils.getInstance().pickImage(this@UnimpGalleryActivity)
        canTouchFinish = true
    }

    /**
     * Runs only when mDestinationUri is set. The UCrop chain receives the picked uri, the
     * destination, CropActivity's class and this activity, and isShowCrop is then set so the
     * delayed resume check does not close the activity while cropping.
     */
    private fun startCropActivity(uri: Uri) {
        mDestinationUri?.also {
            UCrop.e(uri, it)
                    .m(1f, 1f)
                    .n(512, 512)
                    .p(CropActivity::class.java)
                    .f(this@UnimpGalleryActivity)
            isShowCrop = true
        }
    }

    fun finishWithNoTransition() {
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * A null result skips straight to closing. Otherwise the URI obtained from the result goes to
     * sendPicUse as a string, or the not-cut toast is shown when no URI is obtained.
     */
    private fun handleCropResult(result: Intent?) {
		result?.also {
            UCrop.c(it)?.also { uri ->
                CommunityHelper.getInstance().apply {
                    sendPicUse(uri.toString())
                }
            } ?: showToast(R.string.permission_not_cut)
        }
        finishWithNoTransition()
    }

    /**
     * Shows the message of the error obtained from the result; if the result is null or yields
     * nothing, it shows the not-cut string instead, then closes.
     */
    private fun handleCropError(result: Intent?) {
        result?.let { UCrop.a(it) }?.also { cropError ->
            showToast(cropError.message)
        } ?: showToast(R.string.permission_not_cut)
        finishWithNoTransition()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // PhotoUtils sees every result first, and only an image-type result starts cropping.
        // Because onActivityResult runs before onResume, isShowCrop is already set when the
        // delayed check in onResume reads it.
        PhotoUtils.getInstance().onActivityResult(requestCode, resultCode, data) { type, uri, path ->
            when (type) {
                PhotoUtils.MediaTypeEnum.IMAGE_TYPE -> startCropActivity(uri)
                else -> {
                }
            }
        }

        // With RESULT_OK, request code 69 goes to handleCropResult and 96 goes to handleCropError.
        // A result code of 96 goes to handleCropError whatever the request code; any other
        // combination does nothing here.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    69 -> handleCropResult(data)
                    96 -> handleCropError(data)
                }
            }
            96 -> handleCropError(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Request code 2 covers both storage permissions; this callback handles only the
        // all-granted case, by opening the picker.
        PermissionHelper.requestPermissionsWithCallback(this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                2,
                object : PermissionHelper.SimpleCallback {
                    override fun onAllGranted() {
                        openPhotoPick()
                    }
                })
    }

    /**
     * Passes the results to PermissionHelper with a callback that holds the activity only through
     * a WeakReference, so a pending outcome does not keep a finished activity alive.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.requestPermissionsWithRationale(this, permissions,
                PermissionCallback(this@UnimpGalleryActivity, requestCode))
    }

    override fun onResume() {
        super.onResume()

        // Recomputed on every resume; it always points at the same file name in cacheDir, so each
        // crop writes to the same file.
        mDestinationUri = Uri.fromFile(File(cacheDir, "uniCropImage.jpg"))

        // Skipped on the first resume. On later resumes the activity closes 300 ms after resuming
        // if the picker was opened and no crop is running, for example when the picker returns no
        // image.
        if (!isFirst) {
            handler.postDelayed({
                if (!isShowCrop && canTouchFinish) {
                    finishWithNoTransition()
                }
            }, 300)
        }
        isFirst = false
    }

    /**
     * Once closing is allowed, any touch that reaches the activity finishes it; the event is still
     * passed to super.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (canTouchFinish) {
            finishWithNoTransition()
        }
        return super.onTouchEvent(event)
    }

    fun onHasPermission(requestCode: Int) {
        openPhotoPick()
    }

    /**
     * Called for a partial grant and does nothing, so the picker is not opened and the activity is
     * not closed.
     */
    fun onHasPermission(requestCode: Int, permissions: List<String>) {

    }

    /**
     * Reached from onShowRationale; it closes the activity at once instead of showing a rationale.
     */
    fun onUserHasAlreadyTurnedDown(requestCode: Int, permissions: List<String>) {
        canTouchFinish = true
        finishWithNoTransition()
    }

    /**
     * Reached from onDeniedPermanently; in the permission dialog, the first action only enables
     * touch-to-close, while the second also closes the activity.
     */
    fun onUserHasAlreadyTurnedDownAndDontAsk(requestCode: Int, permissions: List<String>) {
        PermissionDialogs.showPermissionDialog(this@UnimpGalleryActivity, permissions,
                {
                    canTouchFinish = true
                },
                {
                    canTouchFinish = true
                    finishWithNoTransition()
                })
    }

    /**
     * Posts to the UI thread, so it can be called from any thread; the toast goes through the
     * network-checking helper.
     */
    fun showToast(msg: String?) {
        runOnUiThread {
            ToastUtils.showMessageWithNetCheck(this@UnimpGalleryActivity, msg)
        }
    }

    fun showToast(res: Int) {
        showToast(getString(res))
    }

    /**
     * Maps PermissionHelper outcomes onto the activity's handlers; each call is dropped if the
     * weakly held activity has already been collected.
     */
    class PermissionCallback(activity: UnimpGalleryActivity, private val requestCode: Int) : PermissionHelper.PermissionRequestCallback {

        private val activityRef: WeakReference<UnimpGalleryActivity> = WeakReference(activity)

        override fun onAllGranted() {
            activityRef.get()?.onHasPermission(requestCode)
        }

        override fun onGranted(permissions: List<String>) {
            activityRef.get()?.onHasPermission(requestCode, permissions)
        }

        override fun onDeniedPermanently(permissions: List<String>) {
            activityRef.get()?.onUserHasAlreadyTurnedDownAndDontAsk(requestCode, permissions)
        }

        override fun onShowRationale(permissions: List<String>) {
            activityRef.get()?.onUserHasAlreadyTurnedDown(requestCode, permissions)
        }
    }

}
