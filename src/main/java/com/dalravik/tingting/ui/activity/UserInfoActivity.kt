/*
 * Lets the user edit their avatar, nickname and gender and save them through LoginViewModel.
 * handleCreate fills the views from the cached user, registers for BusEvent messages, attaches
 * LiveData observers and adds listeners, each built around this activity. An avatar goes from
 * camera or gallery into a square crop, and the cropped file is then uploaded through
 * FileUploadViewModel. The isIcon, isNickname and isSex flags set the save button colour and
 * decide whether saving runs. onResume must run before any pick or crop, because it sets both file
 * locations.
 */
package com.dalravik.tingting.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.app.config.AppConfig
import com.dalravik.tingting.app.event.BusEvent
import com.tt.common.bean.FileUploadEnum
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.bean.UserBean
import com.dalravik.tingting.common.cache.UserCache
import com.dalravik.tingting.common.utils.DensityUtils
import com.dalravik.tingting.common.utils.ToastUtils
import com.dalravik.tingting.common.utils.ImageLoader
import com.dalravik.tingting.common.utils.permission.PermissionRequester
import com.dalravik.tingting.ui.activity.base.BaseOtherActivity
import com.dalravik.tingting.ui.view.dialog.HeadPortraitDialog
import com.dalravik.tingting.ui.view.dialog.SexDialog
import com.dalravik.tingting.viewmodel.FileUploadViewModel
import com.dalravik.tingting.viewmodel.LoginViewModel
import com.kevin.crop.UCrop

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 用户编辑设定页面
 */
class UserInfoActivity : BaseOtherActivity() {

    lateinit var ivIcon: ImageView //头像
    private lateinit var llIconLayout: LinearLayout//头像布局
    lateinit var etNickName: EditText//昵称输入框
    private lateinit var tvSex: TextView//性别文本
    lateinit var ivClear: ImageView//清除昵称内容按钮
    var isIcon = false//是否修改头像
    var isNickname = false//是否修改昵称
    private var isSex = false//是否修改性别
    var gender = 0//性别

    private val CAMERA_REQUEST_CODE = 1 // 相机请求码
    /**
     * onActivityResult checks the camera code first, so any other code with RESULT_OK is then
     * matched against this code and UCrop's request code.
     */
    private var GALLERY_REQUEST_CODE = 0 // 相册请求码
    private var mDestinationUri: Uri? = null //图片裁剪地址
    private var mTempPhotoPath: String? = null //拍照临时文件地址

    /**
     * Sent as the avatar argument of updateUserInfo on save. It starts empty, and no code in this
     * class assigns it.
     */
    var url = ""
    private lateinit var fileUploadViewModel: FileUploadViewModel
    private lateinit var loginViewModel: LoginViewModel
    var userBean: UserBean? = null
    lateinit var headPortraitDialog: HeadPortraitDialog //选择图片Diaog
    lateinit var sexDialog: SexDialog //性别Dialog

    /**
     * 设置布局对应的view
     */
    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_user_info, null)
    }


    override fun onCustomClick(v: View?) {

    }

    /**
     * 初始化变量
     */
    override fun handleCreate() {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        pageCode = StatisticsEventBean.TTStatisticsPageType.WD007.toString()
        userBean = UserCache.getUser()
        leftView2Visibility = View.VISIBLE//显示返回键
        leftView2Content = getString(R.string.bottom_navigation_my)//设置标题名称
        rightView3Visibility = View.VISIBLE//显示保存按钮
        rightView3Content = getString(R.string.save_text)//按钮文本
        // The save button starts grey; updateTitleRightView turns it blue once any change flag is
        // set.
        rightView3TextColor = R.color.color_777777//置灰

        ivIcon = findViewById(R.id.iv_user_info_icon)
        llIconLayout = findViewById(R.id.ll_icon_layout)
        etNickName = findViewById(R.id.et_nickname)
        tvSex = findViewById(R.id.tv_six_content)
        ivClear = findViewById(R.id.iv_clear)
        //设置用户信息
        userBean?.let {
            // The emptiness check is what makes the later non-null assertion on face_url hold. The
            // image is sized 64.3dp square, converted to pixels.
            if (!TextUtils.isEmpty(it.face_url)) {
                val mUrl = it.face_url
                ImageLoader.loadImage(mUrl!!, ivIcon, DensityUtils.dp2px(this, 64.3f), DensityUtils.dp2px(this, 64.3f))
            }
            etNickName.setText(it.nickname)
            // A gender outside 0..2 matches no branch and leaves the layout's default text in
            // place.
            gender = it.gender
            //性别0未知,1男,2女
            when (gender) {
                0 -> tvSex.text = ""
                1 -> tvSex.text = "男"
                2 -> tvSex.text = "女"
            }
        }

        fileUploadViewModel = obtainViewModel(FileUploadViewModel::class.java)
        loginViewModel = obtainViewModel(LoginViewModel::class.java)
        //观察选择图片至后台的返回
        fileUploadViewModel.uploadResult.observe(this, UploadResultObserver(this))
        //个人信息更改通知
        loginViewModel.userInfoResult.observe(this, LoginResultObserver(this))
        //上传图片错误通知
        fileUploadViewModel.uploadError.observe(this, UploadErrorObserver(this))
        // Each observer receives this activity, so its callbacks can reach the public fields and
        // views above.
        loginViewModel.userInfoStatus.updateState.observe(this, UserInfoObserver(this))
        addListener()
    }

    /**
     * 为控件添加监听器
     */
    private fun addListener() {
        //设置头像布局点击事件
        llIconLayout.setOnClickListener(IconLayoutClickListener(this))
        //设置性别布局点击事件
        findViewById<LinearLayout>(R.id.ll_sex_layout).setOnClickListener(SexLayoutClickListener(this))
        //点击清除昵称事件
        ivClear.setOnClickListener(ClearClickListener(this))
        //昵称设置文本变更监听，对设置文本没有对错考虑
        etNickName.addTextChangedListener(NicknameTextWatcher(this))
        //Edittext 监听焦点是否改变
        etNickName.onFocusChangeListener = NicknameFocusListener(this)
    }

    /**
     * 打开相册选择图片
     */
    internal fun open_photo_pick() {
        // The picked image Uri comes back as data.data under GALLERY_REQUEST_CODE.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.type = "image/*"
        startActivityForResult(intent, GALLERY_REQUEST_CODE)
    }

    /**
     * 打开相机拍照
     */
    internal fun open_photograph() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera writes the full image to mTempPhotoPath through EXTRA_OUTPUT, so the result
        // intent's data is not used for camera shots.
        val file = File(mTempPhotoPath)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        startActivityForResult(intent, CAMERA_REQUEST_CODE)
    }


    /**
     * 有修改内容时右上部的保存按钮颜色修改
     */
    internal fun updateTitleRightView() {
        // For example, a changed nickname alone turns the button blue; reverting every change
        // turns it grey again.
        if (isIcon || isNickname || isSex) {
            rightView3TextColor = R.color.color_4a90e2
        } else {
            rightView3TextColor = R.color.color_777777
        }
    }

    /**
     * Activity返回信息处理
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            //选择图片为相机时
            if (requestCode == CAMERA_REQUEST_CODE) {
                // The photo is read back from the same temp path passed to the camera.
                startCropActivity(Uri.fromFile(File(mTempPhotoPath)))
            } else {
                //选择图片为相册时
                if (requestCode == GALLERY_REQUEST_CODE && data != null) {
                    startCropActivity(data.data)
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    //剪切结果
                    handleCropResult(data)
                } else if (requestCode == UCrop.RESULT_ERROR) {
                    //剪切错误
                    handleCropError(data)
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            //剪切错误
            handleCropError(data)
        }
    }

    /**
     * Define a name for the cache picture file and make a uri of the file,for crop the image to image
     */
    override fun onResume() {
        super.onResume()
        // Every crop overwrites the same file in cacheDir, while the camera photo goes to the root
        // of external storage.
        mDestinationUri = Uri.fromFile(File(cacheDir, "cropImage.jpeg"))
        mTempPhotoPath = Environment.getExternalStorageDirectory().toString() + File.separator + "photo.jpeg"
    }

    /**
     * 开始剪切
     */
    fun startCropActivity(uri: Uri?) {
        // Cropping starts only after onResume has set the destination. Output is fixed at a 1:1
        // ratio, capped at 512x512 and shown in CropActivity, and the result returns under
        // UCrop.REQUEST_CROP.
        if (mDestinationUri != null) {
            UCrop.of(uri!!, mDestinationUri!!)
                    .withAspectRatio(1.0f, 1.0f)
                    .withMaxResultSize(512, 512)
                    .withTargetActivity(CropActivity::class.java)
                    .start(this)
        }
    }

    private fun handleCropResult(result: Intent?) {
        // The camera temp file is removed on success and on error alike; after a gallery pick it
        // is usually absent, so nothing is deleted.
        deleteTempPhotoFile()
        if (result != null) {
            val resultUri = UCrop.getOutput(result)
            if (resultUri != null) {
                showProgressDlg()
                var mPath = resultUri.toString()
                if (mPath.startsWith("file://")) {
                    mPath = mPath.substring(7)
                }
                // The progress dialog stays up until the upload observers react.
                fileUploadViewModel.upload(FileUploadEnum.USER_PORTRAITS, mPath)
            } else {//【裁剪错误】
                showToast(R.string.permission_not_cut)
            }
        }
    }

    private fun handleCropError(result: Intent?) {
        deleteTempPhotoFile()
        // A null intent, or one with no error attached, falls back to the generic crop-failed
        // toast.
        val cropError = result?.let { UCrop.getError(it) }
        if (cropError != null) {//【裁剪错误】
            showToast(cropError.message)
        } else {//【裁剪错误】
            showToast(R.string.permission_not_cut)
        }
    }

    private fun deleteTempPhotoFile() {
        val tempFile = File(mTempPhotoPath)
        if (tempFile.exists() && tempFile.isFile) {
            tempFile.delete()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        ActivityCompat.finishAfterTransition(this)
    }


    override fun onHasPermission(requestCode: Int) {
        // These codes match the request codes passed to PermissionRequester in onEventMainThread:
        // 2 for the gallery and 5 for the camera.
        when (requestCode) {
            //图库权限
            2 ->
                open_photo_pick()
            //拍照权限
            5 ->
                open_photograph()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEventMainThread(event: BusEvent) {
        // The camera asks for the camera and both storage permissions, while the gallery asks for
        // the storage permissions only. Each opens its picker only through onHasPermission.
        if (event.type == AppConfig.eventTypes.cameraEvent)
        //拍照
            PermissionRequester.request(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 5, CameraPermissionCallback(this))
        else if (event.type == AppConfig.eventTypes.storageEvent)
        //图库
            PermissionRequester.request(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 2, StoragePermissionCallback(this))
        else if (event.type == AppConfig.eventTypes.genderEvent) {//性别
            // The gender event carries the chosen value; only 1 and 2 change the text.
            gender = event.value
            when (gender) {
                1 -> tvSex.text = "男"
                2 -> tvSex.text = "女"
            }
            userBean?.let {
                // The choice is compared with the cached user, so picking the original gender
                // again clears isSex; without a cached user the flag stays unchanged.
                if (gender != it.gender) {
                    isSex = true
                } else {
                    isSex = false
                }
            }
            updateTitleRightView()
        }
    }

    override fun onLeftView2Click() {
        ActivityCompat.finishAfterTransition(this)
        // The keyboard is hidden after the finish call, using the title's back view.
        hideSoftInput(mLeftView2)
    }


    /**
     * onRightView3Click 只有昵称有可能输入有问题
     */
    override fun onRightView3Click() {
        super.onRightView3Click()
        // With no change the click does nothing. The nickname is trimmed first, so "  " counts as
        // empty and shows a toast. Saving also needs a cached user for its h_user_id.
        if (isIcon || isNickname || isSex) {
            val nickName = etNickName.text.toString().trim()
            if (TextUtils.isEmpty(nickName)) {
                ToastUtils.show(this, "昵称不能为空")
            } else {
                userBean?.let {
                    showProgressDlg()
                    loginViewModel.updateUserInfo(url, gender, nickName, it.h_user_id)
                }
            }
        }
    }
}
