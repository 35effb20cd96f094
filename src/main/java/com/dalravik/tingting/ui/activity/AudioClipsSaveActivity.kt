/*
 * Lets the user name an audio clip, optionally replace its cover image, and submit the clip. The
 * audio id, points, cover and audio URL arrive as intent extras and are held in fields until save.
 * A new cover takes this path: the cover area opens a dialog, a bus event asks for permissions,
 * PhotoUtils captures or picks an image, onActivityResult starts a crop, and the cropped file goes
 * to FileUploadViewModel, whose result replaces cover and relative. Save sends the fields to
 * AudioClipsViewModel.addClip; on success the share screen opens, and when it returns OK this
 * screen sets RESULT_OK and calls onLeftView2Click.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton

import com.dalravik.tingting.R
import com.dalravik.tingting.ui.view.dialog.HeadPortraitDialog
import com.dalravik.tingting.viewmodel.AudioClipsViewModel
import com.dalravik.tingting.viewmodel.FileUploadViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.kevin.crop.UCrop
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.TTNewProgressLoadingDialog
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.photo.PhotoUtils
import com.tt.common.bean.FileUploadEnum
import com.tt.common.eventbus.BaseEvent
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AudioClipsSaveActivity : BaseOtherActivity() {
    private val TAG = Logger.makeLogTag(AudioClipsSaveActivity::class.java)
    /**
     * Request code for the share screen; onActivityResult matches it to finish this screen with
     * RESULT_OK.
     */
    private val REQUEST_CODE = 0x101
    private lateinit var audioId: String
    private lateinit var points: String
    private lateinit var cover: String
    private lateinit var audioUrl: String
    /**
     * Server path of the uploaded cover, passed to addClip; it stays empty unless an upload in
     * this session succeeds.
     */
    private lateinit var relative: String

    private lateinit var ivIcon: SimpleDraweeView
    private lateinit var etAudioClipsSaveName: EditText
    private lateinit var ibClearAudioName: ImageButton
    private lateinit var ibAudioClipsSave: ImageButton
    private lateinit var headPortraitDialog: HeadPortraitDialog
    private lateinit var fileUploadViewModel: FileUploadViewModel
    private lateinit var audioClipsViewModel: AudioClipsViewModel

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_audio_clips_save, null)
    }

    /**
     * Registers for bus events here and unregisters in onDestroy, so cover-source events reach
     * only a live screen.
     */
    override fun handleCreate() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setCenterViewContent(getString(R.string.save_text))
        setLeftView2Visibility(View.VISIBLE)
        ivIcon = findViewById(R.id.iv_clips_save)

        // Must run before the cover check below, since reading an unset lateinit field throws.
        initIntent()
        if(!TextUtils.isEmpty(cover)){
            ImageShowUtils.loadFrescoWhenLaidOut(cover, ivIcon)
        }
        addListener()
        fileUploadViewModel = obtainViewModel(FileUploadViewModel::class.java)
        audioClipsViewModel = obtainViewModel(AudioClipsViewModel::class.java)
        // Upload success shows the new cover and stores both its URL and relative path for the
        // later addClip call.
        fileUploadViewModel.getUploadResult().observe(this, Observer {
            if (it != null && !TextUtils.isEmpty(it.url)) {
                ImageShowUtils.loadFrescoWhenLaidOut(it.url, ivIcon)
                cover = it.url
                relative = it.path
            }
            // Runs even for a null or empty result, so the progress dialog from handleCropResult
            // always closes.
            dismissDlg()
        })

        fileUploadViewModel.getErrorLiveData().observe(this, Observer {
            // The error stream is filtered by request URL, so only upload failures are handled
            // here.
            if (it?.requestUrl == ApiUrls.uploadUrl) {
                ToastUtils.showMessageWithNetCheck(this@AudioClipsSaveActivity, getString(R.string.fail_to_upload))
                dismissDlg()
            }
        })
        // A non-null result means the clip was added; its returned id is handed to the share
        // screen.
        audioClipsViewModel.getAddTaskResult().observe(this, Observer {
            if (it != null) {
                Logger.info(TAG, "H_Audio_id" + it.h_audio_id)
                TTNewProgressLoadingDialog.getLazyInstance().dismiss()
                val intent = Intent(this, AudioClipsShareActivity::class.java)
                intent.putExtra("TTFM:Audio_Clips_Audio_Id", it.h_audio_id)//返回的ID
                startActivityForResult(intent, REQUEST_CODE)
            }
        })
        // Only add-task errors are handled; for errorCode 0 the loading dialog closes but no toast
        // shows, while positive and negative codes both toast and negative codes also print the
        // stack trace.
        audioClipsViewModel.getRepository().errorLiveData.observe(this, Observer {
            val apiException = it!!.exception
            if (it.requestUrl == ApiUrls.addCutTaskUrl) {
                TTNewProgressLoadingDialog.getLazyInstance().dismiss()
                when {
                    apiException.errorCode > 0 -> ToastUtils.showErrorCodeToast(it.exception.errorMsg, it.exception.errorCode)
                    apiException.errorCode < 0 -> {apiException.printStackTrace()
                        ToastUtils.showErrorCodeToast(it.exception.errorMsg, it.exception.errorCode)
                    }
                }
            }
        })
    }

    /**
     * Looks up the name, clear and save views, which updateSaveView later needs; it must run
     * before any text change.
     */
    private fun addListener() {
        etAudioClipsSaveName = findViewById(R.id.et_audio_clips_save_name)
        ibClearAudioName = findViewById(R.id.ib_clear_audio_name)
        ibAudioClipsSave = findViewById(R.id.ib_audio_clips_save)
        val flAudioClipsSave: FrameLayout = findViewById(R.id.fl_audio_clips_save_layout)
        flAudioClipsSave.setOnClickListener {
            // A new dialog is built on every tap of the cover area.
            headPortraitDialog = HeadPortraitDialog(this)
            headPortraitDialog.show()
        }
        etAudioClipsSaveName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Each edit refreshes the save icon and the clear button's visibility.
                updateSaveView()
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
        ibClearAudioName.setOnClickListener {
            etAudioClipsSaveName.text.clear()
        }
        ibAudioClipsSave.setOnClickListener {
            // An empty name makes the tap do nothing; no dialog and no request.
            if (etAudioClipsSaveName.text.isNotEmpty()) {
                TTNewProgressLoadingDialog.getLazyInstance().showDialog(this)
                val name: String = etAudioClipsSaveName.text.toString()
                // relative is still empty here if no new cover was uploaded.
                audioClipsViewModel.addClip(audioId, points, name, relative, audioUrl)
            }
        }
    }

    private fun initIntent() {
        // Missing extras become empty strings, so every lateinit field is set even for a bare
        // intent.
        audioId = intent.getStringExtra("TTFM:Audio_Clips_Audio_Id") ?: ""
        points = intent.getStringExtra("TTFM:Audio_Clips_Points") ?: ""
        cover = intent.getStringExtra("TTFM:Audio_Clips_Cover") ?: ""
        audioUrl = intent.getStringExtra("TTFM:Audio_Clips_Url") ?: ""
        relative = ""
    }

    @Subscribe
    fun onEventMainThread(event: BaseEvent) {
        when (event.what) {
            // Camera plus storage permissions under request code 5; once all are granted, the
            // camera opens.
            4116 ->
                PermissionHelper.requestPermissionsWithCallback(this,
                    arrayOf("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"), 5,
                    object : PermissionHelper.SimpleCallback {
                        override fun onAllGranted() {
                            openPhotograph()
                        }
                    })
            // Storage permissions only, under request code 2; once all are granted, the picker
            // opens.
            4117 ->
                PermissionHelper.requestPermissionsWithCallback(
                    this,
                    arrayOf("android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"),
                    2,
                    object : PermissionHelper.SimpleCallback {
                        override fun onAllGranted() {
                            openPhotoPick()
                        }
                    })
        }
    }

    /**
     * Uses the same codes as onEventMainThread: 2 opens the picker and 5 opens the camera.
     */
    override fun onHasPermission(requestCode: Int) {
        when (requestCode) {
            2 -> openPhotoPick()
            5 -> openPhotograph()
        }
    }

    private var mDestinationUri: Uri? = null
    private var mTempPhotoPath: String? = null
    /**
     * Rebuilds both paths on every resume; the crop cannot start before this, since
     * startCropActivity needs mDestinationUri.
     */
    override fun onResume() {
        super.onResume()
        mDestinationUri = Uri.fromFile(File(this.cacheDir, "cropImage.jpeg"))
        // The camera's temporary file, which deleteTempPhotoFile removes after a crop finishes or
        // fails.
        mTempPhotoPath = "${this.getExternalFilesDir(Environment.DIRECTORY_DCIM)?.absolutePath}${File.separator}photo.jpeg"
    }

    private fun openPhotograph() {
        PhotoUtils.getInstance().captureImage(this)
    }

    private fun openPhotoPick() {
        PhotoUtils.getInstance().pickImage(this)
    }

    private fun startCropActivity(uri: Uri) {
        // Without a destination URI the image is dropped and no crop starts.
        if (mDestinationUri != null) {
            val uCrop = UCrop.e(uri, mDestinationUri!!)
                .m(1f, 1f)
                .n(512, 512)
                .p(CropActivity::class.java)
            uCrop.f(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PhotoUtils sees every result first; only image results start a crop, and all other types
        // are ignored.
        PhotoUtils.getInstance().onActivityResult(requestCode, resultCode, data) { type, uri, _ ->
            when (type) {
                PhotoUtils.MediaTypeEnum.IMAGE_TYPE -> startCropActivity(uri)
                else -> {
                }
            }
        }
        // 69: crop request code, 96: crop error code
        when (resultCode) {
            RESULT_OK -> when (requestCode) {
                69 -> handleCropResult(data)
                96 -> handleCropError(data)
                // The share screen returned OK, so this screen also reports OK back to its caller.
                REQUEST_CODE -> {
                    setResult(RESULT_OK)
                    onLeftView2Click()
                }
            }
            96 -> if (requestCode == 69) handleCropError(data) else showToast(R.string.permission_not_cut)
        }
    }

    private fun handleCropResult(result: Intent?) {
        // The temporary photo is deleted before the result is checked, so it is removed on both
        // paths.
        deleteTempPhotoFile()
        if (result != null) {
            val resultUri = UCrop.c(result)
            if (resultUri != null) {
                showProgressDlg()
                var resultUriStr = resultUri.toString()
                if (resultUriStr.startsWith("file://")) {
                    resultUriStr = resultUriStr.substring("file://".length)
                }
                // Completion is reported through the upload observers set up in handleCreate,
                // which also close the progress dialog.
                fileUploadViewModel.uploadFile(FileUploadEnum.COVER, resultUriStr)
            } else {
                showToast(R.string.permission_not_cut)
            }
        }
    }


    private fun deleteTempPhotoFile() {
        // A null path becomes an empty file name, which does not exist, so nothing is deleted.
        val tempFile = File(mTempPhotoPath ?: "")
        if (tempFile.exists() && tempFile.isFile) {
            tempFile.delete()
        }
    }

    private fun handleCropError(result: Intent?) {
        deleteTempPhotoFile()
        // The error's message is shown if the result has one; otherwise the generic cut failure
        // message is shown.
        val cropError = if (result != null) UCrop.a(result) else null
        if (cropError != null) {
            showToast(cropError.message)
        } else {
            showToast(R.string.permission_not_cut);
        }
    }


    override fun onCustomClick(v: View?) {
    }

    /**
     * Unregisters from the bus so no events arrive after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * A non-empty name shows the active save icon and the clear button; an empty name shows the
     * inactive icon and hides the clear button.
     */
    private fun updateSaveView() {
        if (etAudioClipsSaveName.text.isNotEmpty()) {
            ibAudioClipsSave.setImageResource(R.mipmap.audio_clips_save_click)
            ibClearAudioName.visibility = View.VISIBLE
        } else {
            ibAudioClipsSave.setImageResource(R.mipmap.audio_clips_save_no_push)
            ibClearAudioName.visibility = View.GONE
        }
    }

}
