/*
 * Shows and edits the user's profile: avatar, nickname, gender, birthday, location, introduction
 * and, for identity 1, personal tags. handleCreate binds the views, wires each row's click to an
 * editor and fills the rows from UserRoomViewModel. Picker edits and the avatar upload are saved
 * through the view model, whose SaveCallback refreshes the matching row. Nickname, intro and tags
 * open child activities whose results return in onActivityResult keyed by enum ordinals, while
 * photos go through pick or capture, then crop, then upload. onResume sets the crop destination
 * and temp photo path, and may show a one-time tags guide popup.
 */
package com.dalravik.tingting.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.event.ScoreHolder
import com.dalravik.tingting.common.utils.setClickAction
import com.dalravik.tingting.ui.view.RoomUserEditPopup
import com.dalravik.tingting.ui.view.UserRoomEditPicker
import com.dalravik.tingting.ui.view.dialog.PortraitEditDialog
import com.dalravik.tingting.viewmodel.UserRoomEditSaveTypeEnum
import com.dalravik.tingting.viewmodel.UserRoomViewModel
import com.kevin.crop.UCrop
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.photo.PhotoUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean.TTStatisticsUmengEvent
import com.tt.common.prefs.PreferenceStore
import org.greenrobot.eventbus.EventBus
import java.io.File

class UserRoomEditActivity : BaseOtherActivity() {
    /**
     * Holds every profile value the rows show; it is assigned in handleCreate, so nothing may read
     * it before that.
     */
    private lateinit var uRoomViewModel: UserRoomViewModel
    private var userPortraitDialog: PortraitEditDialog? = null
    private lateinit var userEditSelectView: UserRoomEditPicker
    /**
     * Set in onResume; deleteTempPhotoFile builds a File from it after each crop success or error.
     */
    private lateinit var mTempPhotoPath: String
    /**
     * Stays null until onResume runs; startCropActivity starts no crop while it is null.
     */
    private var mDestinationUri: Uri? = null
    private var tagsGuidancePopupWindow: RoomUserEditPopup? = null//tags引导弹窗
    /**
     * Registered with the view model in handleCreate. onSaved closes the progress dialog and
     * redraws only the row for the saved type. For gender, birthday and location it also closes
     * the picker, so a picker stays open until its save succeeds. Other types are ignored here
     * because their rows are refreshed in onActivityResult.
     */
    var dataBackInterface = object : UserRoomViewModel.SaveCallback {

        override fun onSaved(saveType: UserRoomEditSaveTypeEnum) {
            dismissDlg()
            when (saveType) {
                UserRoomEditSaveTypeEnum.FACE_URL_TYPE -> {
                    setFaceUrl()
                }
                UserRoomEditSaveTypeEnum.GENDER_TYPE -> {
                    setGender()
                    userEditSelectView.dismissPicker()
                }
                UserRoomEditSaveTypeEnum.BIRTHDAY_TYPE -> {
                    setBirthday()
                    userEditSelectView.dismissPicker()
                }
                UserRoomEditSaveTypeEnum.LOCATION_TYPE -> {
                    setLocation()
                    userEditSelectView.dismissPicker()
                }
                else -> {
                }
            }
        }

        // A failed save only clears the dialog; the row keeps its old value and an open picker
        // stays open.
        override fun onFailed(saveType: UserRoomEditSaveTypeEnum?) {
            dismissDlg()
        }
    }

    private lateinit var userRoomEditDate: TextView
    private lateinit var userRoomEditDateRoot: LinearLayout

    private lateinit var userRoomEditFaceUrl: ImageView
    private lateinit var userRoomEditFaceUrlRoot: LinearLayout

    private lateinit var userRoomEditGender: TextView
    private lateinit var userRoomEditGenderRoot: LinearLayout

    private lateinit var userRoomEditLocation: TextView
    private lateinit var userRoomEditLocationRoot: LinearLayout

    private lateinit var userRoomEditMyIntro: TextView
    private lateinit var userRoomEditMyIntroRoot: LinearLayout


    /**
     * One map reused for every save, so it is cleared before each request and carries only that
     * request's keys.
     */
    private val updateUserinfoParams = HashMap<String, Any>()
    private lateinit var userRoomEditMyTtanth: TextView
    private lateinit var userRoomEditMyTtanthRoot: LinearLayout

    private lateinit var userRoomEditNickname: TextView
    private lateinit var userRoomEditNicknameRoot: LinearLayout

    override fun onCustomClick(v: View?) {

    }

    /**
     * Called before any editor opens and in onDestroy. The field is nulled so later calls do
     * nothing and the popup is not shown twice.
     */
    private fun anthTagGuidanceGone() {//关闭标签引导弹窗
        if (tagsGuidancePopupWindow != null) {
            tagsGuidancePopupWindow?.dismiss()
            tagsGuidancePopupWindow = null
        }
    }

    /**
     * Removes the file only when the path names an existing regular file; a missing file or a
     * directory is left alone.
     */
    private fun deleteTempPhotoFile() {
        val tempFile = File(mTempPhotoPath)
        if (tempFile.exists() && tempFile.isFile) {
            tempFile.delete()
        }
    }

    /**
     * Deletes the temp photo first, then shows the message of whatever UCrop.a returns for the
     * intent. If the intent is null or no error comes back, it shows the generic not-cut string
     * instead.
     */
    private fun handleCropError(result: Intent?) {
        deleteTempPhotoFile()
        val cropError = if (result == null) null else UCrop.a(result)
        if (cropError != null) {
            showToast(cropError.message)
        } else {
            showToast(R.string.permission_not_cut)
        }
    }

    /**
     * A null result intent does nothing beyond deleting the temp file. A null uri from UCrop.c
     * gives the not-cut toast.
     */
    private fun handleCropResult(result: Intent?) {
        deleteTempPhotoFile()
        if (result != null) {
            val resultUri = UCrop.c(result)
            if (resultUri != null) {
                showProgressDlg()
                var uriPath = resultUri.toString()
                if (uriPath.startsWith("file://")) {
                    uriPath = uriPath.substring(7)
                }
                StatisticsUtil.recordUmengEventWithUser(TTStatisticsUmengEvent.MY_AVATAR_EDIT_SUCCESS)
                showLoadDialog(R.string.user_room_edit_saveing, true)
                updateUserinfoParams.clear()
                updateUserinfoParams["face_url"] = uriPath
                // On success the callback's FACE_URL_TYPE branch calls setFaceUrl, which reloads
                // the avatar from the view model.
                uRoomViewModel.saveParams(updateUserinfoParams, UserRoomEditSaveTypeEnum.FACE_URL_TYPE)
            } else {
                showToast(com.dalravik.tingting.R.string.permission_not_cut)
            }
        }
    }

    /**
     * Must run before viewClick and viewShow, since every lateinit view used there is assigned
     * only here.
     */
    private fun initRootView() {
        userRoomEditMyTtanthRoot = findViewById<View>(R.id.user_room_edit_my_ttanth_root) as LinearLayout
        userRoomEditNicknameRoot = findViewById<View>(R.id.user_room_edit_nickname_root) as LinearLayout
        userRoomEditMyIntroRoot = findViewById<View>(R.id.user_room_edit_my_intro_root) as LinearLayout
        userRoomEditFaceUrlRoot = findViewById<View>(R.id.user_room_edit_face_url_root) as LinearLayout
        userRoomEditGenderRoot = findViewById<View>(R.id.user_room_edit_gender_root) as LinearLayout
        userRoomEditDateRoot = findViewById<View>(R.id.user_room_edit_date_root) as LinearLayout
        userRoomEditLocationRoot = findViewById<View>(R.id.user_room_edit_location_root) as LinearLayout
        userRoomEditLocation = findViewById<View>(R.id.user_room_edit_location) as TextView
        userRoomEditDate = findViewById<View>(R.id.user_room_edit_date) as TextView
        userRoomEditFaceUrl = findViewById<View>(R.id.user_room_edit_face_url) as ImageView

        userRoomEditMyIntro = findViewById<View>(R.id.user_room_edit_my_intro) as TextView
        userRoomEditMyTtanth = findViewById<View>(R.id.user_room_edit_my_ttanth) as TextView

        userRoomEditNickname = findViewById<View>(R.id.user_room_edit_nickname) as TextView
        userRoomEditGender = findViewById<View>(R.id.user_room_edit_gender) as TextView
    }

    fun openPhotoPick() {
        PhotoUtils.getInstance().pickImage(this)
    }

    fun openPhotograph() {
        PhotoUtils.getInstance().captureImage(this)
    }

    /**
     * Tells EventBus listeners that this page is closing by posting a ScoreHolder with score 1. It
     * runs from both back paths before the base class handles them.
     */
    private fun pageBack() {
        EventBus.getDefault().post(ScoreHolder().apply {
            score = 1
        })
    }

    private fun setBirthday() {
        userRoomEditDate.text = TimeUtils.formatDate(uRoomViewModel.birthday)
    }

    private fun setFaceUrl() {
        // An empty or null faceUrl falls back to the bundled large default header. Otherwise the
        // image is loaded at 34dp square.
        if (TextUtils.isEmpty(uRoomViewModel.faceUrl)) {
            userRoomEditFaceUrl.setImageResource(R.mipmap.default_header_large)
        } else {
            ImageShowUtils.loadAvatarKeepPlaceholder(uRoomViewModel.faceUrl, userRoomEditFaceUrl, DensityUtils.dipToPx(this, 34f), DensityUtils.dipToPx(this, 34f))
        }
    }

    private fun setGender() {
        // Maps the stored code to a label: 0 is the "select" prompt, 1 and 2 the two genders, 3
        // secrecy. Any other value leaves the row blank.
        var value: String = when (uRoomViewModel.gender) {
            0 -> {
                getString(R.string.user_room_edit_sele)
            }
            1 -> {
                getString(R.string.masculinity)
            }
            2 -> {
                getString(R.string.woman)
            }
            3 -> {
                getString(R.string.user_room_edit_secrecy)
            }
            else -> {
                ""
            }
        }
        userRoomEditGender.text = value
    }

    private fun setIntroViewData() {
        userRoomEditMyIntro.text = uRoomViewModel.intro
    }

    private fun setLocation() {
        userRoomEditLocation.text = uRoomViewModel.location
    }

    private fun setNickNameViewData() {
        userRoomEditNickname.text = uRoomViewModel.nickname
    }

    private fun setTasData() {//个性标签
        // Tags are stored as one comma-joined string. For example, "a,b,c" splits into 3 entries
        // and the row reads user_room_label filled with "3". An empty string shows the initial
        // prompt instead.
        var listTag = if (!TextUtils.isEmpty(uRoomViewModel.tagsText)) uRoomViewModel.tagsText.split(",") else arrayListOf()
        userRoomEditMyTtanth.text = if (listTag.size == 0) getString(R.string.user_room_edit_init_ttanth) else getString(R.string.user_room_label, listTag.size.toString())//设置多少个标签
    }

    fun showBirthdyPickerView() {
        // Each editor entry point opens only while the view model is not loading. It hands
        // basicHandler to postResetLoading and closes the tag guide before opening.
        if (!uRoomViewModel.loading) {
            uRoomViewModel.postResetLoading(basicHandler)
            anthTagGuidanceGone()
            userEditSelectView.showBirthdayPicker()
            StatisticsUtil.recordUmengEventWithUser(TTStatisticsUmengEvent.MY_BIRTHDAY_EDIT)
        }
    }

    fun showGenderPickerView() {
        if (!uRoomViewModel.loading) {
            uRoomViewModel.postResetLoading(basicHandler)
            anthTagGuidanceGone()
            userEditSelectView.showGenderPicker()
            StatisticsUtil.recordUmengEventWithUser(TTStatisticsUmengEvent.MY_GENDER_EDIT)
        }
    }

    fun showLocationView() {
        if (!uRoomViewModel.loading) {
            uRoomViewModel.postResetLoading(basicHandler)
            anthTagGuidanceGone()
            userEditSelectView.showLocationPicker()
            StatisticsUtil.recordUmengEventWithUser(TTStatisticsUmengEvent.MY_LOCATION_EDIT)
        }
    }

    /**
     * Marks CropActivity.cropStage as 1 and starts the UCrop chain from the picked uri to
     * mDestinationUri. It passes a 1:1 pair and 512, 512, names CropActivity, and starts it from
     * this activity.
     */
    private fun startCropActivity(uri: Uri?) {
        CropActivity.cropStage = 1
        mDestinationUri?.also {
            UCrop.e(uri!!, it).m(1f, 1f).n(512, 512).p(CropActivity::class.java).f(this)
        }
    }

    fun toIntro() {//编辑介绍
        if (!uRoomViewModel.loading) {
            uRoomViewModel.postResetLoading(basicHandler)
            anthTagGuidanceGone()
            // The enum ordinal doubles as the request code so onActivityResult can tell which
            // child screen returned.
            var requestCode = UserRoomEditSaveTypeEnum.INTRO_TYPE.ordinal
            startActivityForResult(Intent(this, UserEditIntroActivity::class.java), requestCode)
            StatisticsUtil.recordUmengEventWithUser(TTStatisticsUmengEvent.MY_INTRODUCTION_EDIT)
        }
    }

    fun toNickname() {//编辑昵称
        if (!uRoomViewModel.loading) {
            uRoomViewModel.postResetLoading(basicHandler)
            anthTagGuidanceGone()
            var requestCode = UserRoomEditSaveTypeEnum.NICK_NAME_TYPE.ordinal
            startActivityForResult(Intent(this, UserNickNameActivity::class.java), requestCode)
            StatisticsUtil.recordUmengEventWithUser(TTStatisticsUmengEvent.MY_NICK_NAME_EDIT)
        }
    }

    /**
     * Unlike the other entries, this one has no loading check. Each call builds a new dialog,
     * whose album and camera actions first request the listed permissions.
     */
    fun toReplaceFace() {
        anthTagGuidanceGone()
        userPortraitDialog = PortraitEditDialog(this)
        userPortraitDialog?.setListener(object : PortraitEditDialog.PortraitActionListener {
            override fun tvPhotoAlbum() {
                PermissionHelper.requestPermissionsWithCallback(
                        this@UserRoomEditActivity
                        , arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        , 2
                        , object : PermissionHelper.SimpleCallback {
                            override fun onAllGranted() {
                                openPhotoPick()
                            }
                        }
                )//穿入回调对象 重写该方法
            }

            override fun tvPhotograph() {
                PermissionHelper.requestPermissionsWithCallback(
                        this@UserRoomEditActivity
                        , arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        , 5
                        , object : PermissionHelper.SimpleCallback {
                            override fun onAllGranted() {
                                openPhotograph()
                            }
                        }
                )//穿入回调对象 重写该方法
            }

            override fun tvCancle() {
            }
        })
        userPortraitDialog?.show()
        StatisticsUtil.recordUmengEventWithUser(TTStatisticsUmengEvent.MY_AVATAR_EDIT)
    }

    fun ttAnthFun() {
        if (!uRoomViewModel.loading) {
            uRoomViewModel.postResetLoading(basicHandler)
            anthTagGuidanceGone()
            var requestCode = UserRoomEditSaveTypeEnum.TT_ANTH_TYPE.ordinal
            startActivityForResult(Intent(this, UserEditTtAnthActivity::class.java), requestCode)
            StatisticsUtil.recordUmengEventWithUser(TTStatisticsUmengEvent.MY_INTRODUCTION_EDIT)
        }
    }

    private fun viewClick() {
        userRoomEditNicknameRoot.setClickAction { toNickname() }
        userRoomEditMyIntroRoot.setClickAction { toIntro() }

        userRoomEditFaceUrlRoot.setClickAction { toReplaceFace() }
        userRoomEditGenderRoot.setClickAction { showGenderPickerView() }
        userRoomEditDateRoot.setClickAction { showBirthdyPickerView() }
        userRoomEditLocationRoot.setClickAction { showLocationView() }
        userRoomEditMyTtanthRoot.setClickAction { ttAnthFun() }
    }

    private fun viewShow() {
        setFaceUrl()
        setNickNameViewData()
        setGender()
        setBirthday()
        setLocation()
        setIntroViewData()
        setTasData()
    }

    /**
     * The back label falls back to the default string when the extra is missing or empty. The view
     * model is attached and given the callback before viewShow reads it. The picker is bound
     * afterwards.
     */
    override fun handleCreate() {
        var backText: String? = intent.getStringExtra("KEY:User_Room_Edit_Back_Text_Key")
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(
                if (TextUtils.isEmpty(backText))
                    getString(R.string.back) else backText
        )
        initRootView()
        uRoomViewModel = obtainViewModel(UserRoomViewModel::class.java)
        uRoomViewModel.attach(this)
        uRoomViewModel.setSaveCallback(dataBackInterface)
        viewClick()
        viewShow()
        userEditSelectView = UserRoomEditPicker()
        userEditSelectView.bind(this, uRoomViewModel, basicHandler)
        uRoomViewModel.bind(this)
        // Only identity 1 shows the tags row; onResume checks this visibility to decide whether to
        // show the guide.
        if (uRoomViewModel.identity == 1) {//判断身份
            userRoomEditMyTtanthRoot.visibility = View.VISIBLE
        } else {
            userRoomEditMyTtanthRoot.visibility = View.GONE
        }
    }

    override fun initContentView(): View {
        return View.inflate(this, R.layout.activity_user_room_edit, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PhotoUtils checks the result first. A picked or captured image is sent straight to
        // cropping, and other media types are ignored.
        PhotoUtils.getInstance().onActivityResult(requestCode, resultCode, data) { mediaType, uri, _ ->
            when (mediaType) {
                PhotoUtils.MediaTypeEnum.IMAGE_TYPE -> {
                    startCropActivity(uri)
                }
                else -> {
                }
            }
        }
        // 69: 裁剪请求码, 96: 裁剪出错
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                69 -> {
                    handleCropResult(data)
                }
                96 -> {
                    handleCropError(data)
                }
            }

        } else if (resultCode == 96) {
            handleCropError(data)
        } else {
            // Child editors report through custom result codes held by the view model. Any result
            // matching one of them is dispatched by requestCode, which is an enum ordinal. Each
            // branch writes the returned value to the view model and then redraws its row. A null
            // data intent is ignored.
            if (resultCode == uRoomViewModel.faceRequestCode ||
                    resultCode == uRoomViewModel.nicknameRequestCode ||
                    resultCode == uRoomViewModel.introRequestCode) {
                data?.let {
                    when (requestCode) {//requestCode = UserRoomEditSaveTypeEnum 的值
                        UserRoomEditSaveTypeEnum.NICK_NAME_TYPE.ordinal -> {
                            var nickName = it.getStringExtra("nickName")
                            uRoomViewModel.updateNicknameDb(nickName)
                            setNickNameViewData()
                        }
                        UserRoomEditSaveTypeEnum.INTRO_TYPE.ordinal -> {//个人介绍返回信息
                            var intro = it.getStringExtra("tt_intro_str")
                            uRoomViewModel.updateIntroDb(intro)
                            setIntroViewData()
                        }
                        UserRoomEditSaveTypeEnum.TT_ANTH_TYPE.ordinal -> {//个性标签
                            var tags = it.getStringExtra("tt_tags_str")
                            uRoomViewModel.setTags(tags)
                            setTasData()
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        pageBack()
        super.onBackPressed()
    }

    override fun onDestroy() {
        anthTagGuidanceGone()
        ToastUtils.dismissToasts()
        super.onDestroy()
    }

    /**
     * Mirrors the callbacks in toReplaceFace for grants reported through the base activity: 2
     * opens the picker, 5 the camera.
     */
    override fun onHasPermission(requestCode: Int) {
        when (requestCode) {
            2 -> {
                openPhotoPick()
            }
            5 -> {
                openPhotograph()
            }
        }
    }

    override fun onLeftView2Click() {
        pageBack()
        super.onLeftView2Click()
    }

    override fun onResume() {
        super.onResume()
        // The crop output always goes to the same cache file, so each new crop overwrites the
        // previous one.
        mDestinationUri = Uri.fromFile(File(cacheDir, "cropImage.jpeg"))
        mTempPhotoPath = getExternalFilesDir(Environment.DIRECTORY_DCIM)?.absolutePath + File.separator + "photo.jpeg"

        // The guide shows at most once: the preference flag is set before the popup appears. The
        // 60ms post lets the row lay out first, and the finishing or destroyed check skips a popup
        // on a closing window. The inner post closes it after 5000ms if no editor has already done
        // so.
        if (userRoomEditMyTtanthRoot.visibility == View.VISIBLE && !PreferenceStore.getBoolean("ttfm:user_eidt_anth_tags_flag")) {
            userRoomEditMyTtanthRoot.postDelayed({
                if (isFinishing || isDestroyed) return@postDelayed
                PreferenceStore.putBoolean("ttfm:user_eidt_anth_tags_flag", true)
                tagsGuidancePopupWindow = RoomUserEditPopup(this)
                tagsGuidancePopupWindow?.showAsDropDown(userRoomEditMyTtanthRoot, 0, 0)
                userRoomEditMyTtanthRoot.postDelayed({
                    anthTagGuidanceGone()
                }, 5000)
            }, 60)
        }
    }
}
