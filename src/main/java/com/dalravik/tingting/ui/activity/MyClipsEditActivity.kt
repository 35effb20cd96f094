/*
 * Lets the user edit an audio clip's title and cover image, then saves both through
 * AudioClipsViewModel. Intent extras seed the clip id, cover and title. A new cover goes from
 * camera or gallery through PhotoUtils and a square UCrop crop, then to FileUploadViewModel, whose
 * result fills cover and relative. Saving sends the id, typed title and relative to updateClip,
 * and LiveData observers close the loading dialog and leave or report errors. The shared isEdit
 * flag records unsaved changes and decides whether leaving asks to save first.
 */
package com.dalravik.tingting.ui.activity

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.DialogInterface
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
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.ui.view.dialog.refactoring.TTNewProgressLoadingDialog
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.photo.PhotoUtils
import com.tt.common.bean.FileUploadEnum
import com.tt.common.eventbus.BaseEvent
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File

class MyClipsEditActivity : BaseOtherActivity() {
    private val TAG: String = Logger.makeLogTag(AudioClipsSaveActivity::class.java)

    private lateinit var audioId: String
    private lateinit var cover: String
    private lateinit var title: String
    /**
     * Server path of the uploaded cover; this, not the cover URL, is what updateClip receives, and
     * it keeps its initIntent value until an upload succeeds.
     */
    private lateinit var relative: String

    private lateinit var headPortraitDialog: HeadPortraitDialog
    private var mTempPhotoPath: String? = null
    private var mDestinationUri: Uri? = null

    private lateinit var etAudioClipsSaveName: EditText
    private lateinit var flAudioClipsSaveLayout: FrameLayout
    private lateinit var ibClearAudioName: ImageButton
    private lateinit var ibAudioClipsSave: ImageButton
    private lateinit var ivIcon: SimpleDraweeView

    /**
     * Set by the text watcher and by a successful upload; cleared after a save, after "don't
     * save", and at the end of handleCreate.
     */
    private var isEdit = false

    private lateinit var fileUploadViewModel: FileUploadViewModel
    private lateinit var audioClipsViewModel: AudioClipsViewModel

    /**
     * initIntent must run before cover and title are read, or the lateinit fields throw.
     * addListener runs before the initial setText so the watcher calls updateSaveView and shows
     * the save icon and clear button for a prefilled title.
     */
    override fun handleCreate() {
        // The guard keeps a second register call from throwing if this instance is already
        // subscribed.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }

        setCenterViewContent(getString(R.string.edit_audio_information))
        setLeftView2Visibility(View.VISIBLE)

        initIntent()

        initRootView()

        ivIcon = findViewById(R.id.iv_clips_save)
        if (!TextUtils.isEmpty(cover)){
            ivIcon.setImageURI(cover)
        }

        etAudioClipsSaveName.hint = getString(R.string.please_print_audio_clips_name)

        addListener()

        if (!TextUtils.isEmpty(title)){
            etAudioClipsSaveName.setText(title)
        }

        fileUploadViewModel = obtainViewModel(FileUploadViewModel::class.java)
        audioClipsViewModel = obtainViewModel(AudioClipsViewModel::class.java)

        // dismissDlg runs even when the result is null or has no URL, so the progress dialog
        // opened in handleCropResult always closes.
        fileUploadViewModel.getUploadResult().observe(this, Observer {
            if (it != null && !TextUtils.isEmpty(it.url)) {
                isEdit = true

                ivIcon.setImageURI(it.url)
                cover = it.url
                relative = it.path
            }

            dismissDlg()
        })

        // Only errors for the upload URL are handled here, so failures of other requests on this
        // view model do not close the dialog or show this toast.
        fileUploadViewModel.getErrorLiveData().observe(this, Observer {
            if (it?.url == ApiUrls.UPLOAD_URL) {
                ToastUtils.showMessageWithNetCheck(this@MyClipsEditActivity, getString(R.string.fail_to_upload))
                dismissDlg()
            }
        })

        // isEdit is cleared before onLeftView2Click so that call takes the direct-exit branch
        // instead of asking to save again.
        audioClipsViewModel.getUpdateClipResult().observe(this,Observer{
            if (it != null){
                TTNewProgressLoadingDialog.getLazyInstance().dismiss()
                ToastUtils.showMessageWithNetCheck(this,getString(R.string.save_success))
                isEdit = false
                onLeftView2Click()
            }
        })

        // A positive error code shows a toast, a negative one also prints the stack trace, and
        // code 0 only closes the loading dialog.
        audioClipsViewModel.getRepository().errorLiveData.observe(this,Observer{
            if (it!!.url == ApiUrls.EDIT_CUT_AUDIO_URL){
                TTNewProgressLoadingDialog.getLazyInstance().dismiss()
                if (it.exception.code > 0){
                    ToastUtils.showErrorCodeToast(it.exception.errorMessage, it.exception.code)
                }else if (it.exception.code<0){
                    it.exception.printStackTrace()
                    ToastUtils.showErrorCodeToast(it.exception.errorMessage, it.exception.code)
                }
            }
        })

        // 上面设置初始标题会触发文本监听，这里重置编辑状态
        isEdit = false
    }

    private fun initIntent() {
        // Missing extras become empty strings, so the isEmpty checks in handleCreate skip setting
        // the image and title.
        audioId = intent.getStringExtra("TTFM:Audio_Clips_Audio_Id") ?: ""
        cover = intent.getStringExtra("TTFM:Audio_Clips_Cover") ?: ""
        title = intent.getStringExtra("TTFM:Audio_Clips_Title") ?: ""

        relative = ""
    }

    private fun initRootView() {
        etAudioClipsSaveName = findViewById(R.id.et_audio_clips_save_name)
        flAudioClipsSaveLayout = findViewById(R.id.fl_audio_clips_save_layout)
        ibClearAudioName = findViewById(R.id.ib_clear_audio_name)
        ibAudioClipsSave = findViewById(R.id.ib_audio_clips_save)
    }

    private fun addListener() {
        // A new dialog is built on every tap of the cover area.
        flAudioClipsSaveLayout.setOnClickListener {
            headPortraitDialog = HeadPortraitDialog(this)
            headPortraitDialog.show()
        }

        etAudioClipsSaveName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) {
                isEdit = true   //内容被编辑
                updateSaveView()
            }
        })

        // Clearing fires the text watcher, which sets isEdit and hides this button again through
        // updateSaveView.
        ibClearAudioName.setOnClickListener {
            etAudioClipsSaveName.text.clear()
        }

        ibAudioClipsSave.setOnClickListener {
            // An empty name is ignored silently here; the leave dialog shows its own toast for
            // that case.
            if (etAudioClipsSaveName.text.isNotEmpty()) {
                TTNewProgressLoadingDialog.getLazyInstance().showDialog(this)

                audioClipsViewModel.updateClip(audioId,etAudioClipsSaveName.text.toString(),relative)
            }
        }
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_audio_clips_save, null)
    }

    /**
     * PhotoUtils handles the camera or gallery result first and sends images on to cropping. The
     * crop outcome is then routed by codes: RESULT_OK with request 69 goes to handleCropResult,
     * and result code 96 goes to handleCropError whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        PhotoUtils.getInstance().onActivityResult(requestCode, resultCode, data)
        { mediaType, mediaUri, _ ->
            when (mediaType) {
                PhotoUtils.MediaTypeEnum.IMAGE_TYPE -> startCropActivity(mediaUri)
                else -> {}
            }
        }

        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                69 -> handleCropResult(data)
                96 -> handleCropError(data)
            }
            96 -> handleCropError(data)
        }
    }

    /**
     * The temporary camera photo is deleted whether or not the crop produced output.
     */
    private fun handleCropResult(result: Intent?) {
        deleteTempPhotoFile()
        if (result != null) {
            val resultUri = UCrop.getOutput(result)
            if (null != resultUri) {
                showProgressDlg()
                val path = resultUri.toString()
                        .let { if (it.startsWith("file://")) it.substring(7) else it }
                fileUploadViewModel.uploadFile(FileUploadEnum.COVER, path)
            } else {
                showToast(R.string.permission_not_cut)
            }
        }
    }

    /**
     * Falls back to the generic crop message when the intent is null or carries no error.
     */
    private fun handleCropError(result: Intent?) {
        deleteTempPhotoFile()
        val cropError = result?.let { UCrop.getError(it) }
        if (cropError != null) {
            showToast(cropError.message)
        } else {
            showToast(R.string.permission_not_cut)
        }
    }

    private fun deleteTempPhotoFile() {
        val tempFile = File(mTempPhotoPath ?: "")
        if (tempFile.exists() && tempFile.isFile) {
            tempFile.delete()
        }
    }

    /**
     * mDestinationUri is only set in onResume, so no crop starts before that. Each crop writes a
     * square image of at most 512 by 512 to the same cacheDir file, replacing the last one.
     */
    private fun startCropActivity(uri: Uri?) {
        if (mDestinationUri != null) {
            UCrop.of(uri!!, mDestinationUri!!)
                    .withAspectRatio(1F, 1F)
                    .withMaxResultSize(512, 512)
                    .withTargetActivity(CropActivity::class.java)
                    .start(this)
        }
    }

    @Subscribe
    fun onEventMainThread(event: BaseEvent) {
        //调用系统相机
        if (event.what == 4116) {
            // Request code 5 here and 2 below match the cases in onHasPermission, which open the
            // same camera or gallery action.
            PermissionHelper.requestPermissionsWithCallback(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 5,
                    object : PermissionHelper.SimpleCallback {
                        override fun onAllGranted() {
                            openPhotograph()
                        }
                    })
        }
        //调用系统相册
        else if (event.what == 4117) {
            PermissionHelper.requestPermissionsWithCallback(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 2,
                    object : PermissionHelper.SimpleCallback {
                        override fun onAllGranted() {
                            openPhotoPick()
                        }
                    })
        }
    }

    /**
     * Maps the request codes used in onEventMainThread back to their actions; other codes do
     * nothing.
     */
    override fun onHasPermission(requestCode: Int) {
        when (requestCode) {
            5 -> openPhotograph()
            2 -> openPhotoPick()
            else -> {
            }
        }
    }

    /**
     * 打开系统相机 拍照
     */
    private fun openPhotograph() {
        PhotoUtils.getInstance().captureImage(this)
    }

    /**
     * 打开系统相册
     */
    private fun openPhotoPick() {
        PhotoUtils.getInstance().pickImage(this)
    }

    /**
     * Both paths are rebuilt on every resume; the crop destination is needed by startCropActivity
     * and the temp photo path by deleteTempPhotoFile.
     */
    override fun onResume() {
        super.onResume()

        //获取本地sd卡缓存文件

        mDestinationUri = Uri .fromFile(File(cacheDir, "cropImage.jpeg"))

        val externalFilesDir = getExternalFilesDir(Environment.DIRECTORY_DCIM)
        // This DCIM file under the app's external files directory is what deleteTempPhotoFile
        // removes after each crop.
        mTempPhotoPath = externalFilesDir?.absolutePath + File.separator + "photo.jpeg"
    }

    override fun onDestroy() {
        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Back is routed through the same unsaved-changes check as the left title button.
     */
    override fun onBackPressed() {
        onLeftView2Click()
    }
    // 音频信息被编辑过，提醒用户是否先保存
    override fun onLeftView2Click() {
        // With unsaved changes the user chooses between saving and discarding; without them the
        // base class handles leaving.
        if (isEdit) {   //被编辑过
            CommonDialogHelper.createNoTitleDialog(this, getString(R.string.audio_info_change_is_save),
                    DialogInterface.OnClickListener { _, _ ->
                        // 保存
                        if (etAudioClipsSaveName.text.isNotEmpty()) {
                            // Reuses the save button's handler, so a successful update reaches the
                            // result observer, which clears isEdit and leaves.
                            ibAudioClipsSave.callOnClick()
                        } else {
                            ToastUtils.showMessageWithNetCheck(this, getString(R.string.audio_name_is_not_empty))
                        }
                    }, DialogInterface.OnClickListener { _, _ ->
                //不保存，直接退出
                isEdit = false
                // With isEdit now false this call falls through to super.onLeftView2Click.
                onLeftView2Click()
            },getString(R.string.save_text))
        } else { //无编辑，直接退出
            super.onLeftView2Click()
        }
    }

    /**
     * A non-empty name shows the active save icon and the clear button; an empty one shows the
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

    override fun onCustomClick(view: View?) {
    }
}
