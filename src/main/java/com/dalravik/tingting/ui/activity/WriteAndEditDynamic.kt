/*
 * Runs a screen for writing a new dynamic post or editing an existing one, made of text plus up to
 * nine images and an optional audio clip or program preview. Intent extras are read first, then
 * views, view model and listeners are set up, and setDataShow fills in any existing content and
 * switches to edit mode. Picked local images upload one at a time, and the imgUpdata flag makes
 * sure only one chain runs. Publishing goes through the view model, which is expected to call back
 * into setResultFinish or dismissDlgFun. The image strip's child views are the only record of the
 * chosen images.
 */
package com.dalravik.tingting.ui.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DynamicContentAudioInfo
import com.dalravik.tingting.bean.DynamicContentImgsInfo
import com.dalravik.tingting.bean.DynamicContentProgramInfo
import com.dalravik.tingting.bean.DynamicImgInfoBean
import com.dalravik.tingting.bean.ReplyImageContent
import com.dalravik.tingting.common.utils.gotoPhotoView
import com.dalravik.tingting.common.utils.handleChooseShareResult
import com.dalravik.tingting.common.utils.gotoChooseWhatToShare
import com.dalravik.tingting.common.utils.setSafeClick
import com.dalravik.tingting.ui.view.dynamicview.DynamicImageLView
import com.dalravik.tingting.viewmodel.WriteEditDynamicViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean.TTStatisticsUmengEvent
import com.tt.common.log.Logger
import com.tt.common.prefs.PreferenceStore

/**
 * Also acts as the listener for each image tile, so tile taps, deletes and retries arrive at
 * lookImg, deleteImg and reloadImg.
 */
class WriteAndEditDynamic : AbstractActivity(), DynamicImageLView.ImageActionListener {

    private lateinit var writeAndEditTitle: TextView
    private lateinit var editDynamicAudioUrl: SimpleDraweeView
    private lateinit var editText: EditText
    private lateinit var writeAndEditRoot: RelativeLayout
    private lateinit var editDynamicAudioLayout: RelativeLayout
    private lateinit var editDynamicAudioTime: TextView
    private lateinit var writeAndEditAudioImg: ImageView
    private lateinit var editDynamicAudioName: TextView
    private lateinit var editDynamicAudioDelete: LinearLayout
    private lateinit var editDynamicAudioRoot: RelativeLayout
    private lateinit var writeAndEditTop: RelativeLayout
    private lateinit var writeAndEditSelectpic: ImageView
    private lateinit var writeAndEditHorizontalContentView: LinearLayout
    private lateinit var horizontalView: HorizontalScrollView
    private lateinit var writeAndEditSelectLayout: LinearLayout
    private lateinit var numTv: TextView

    /**
     * Starts as publish mode; setDataShow switches it to 2 when the intent carries text, images or
     * an audio/program attachment.
     */
    private var dynamicType = 1 // 1是发布，2是编辑
    /**
     * Debounce shared by lookImg and deleteImg: set on the first tap and cleared 400 ms later, so
     * taps in that window are ignored.
     */
    private var isClick = false
    /**
     * Stays false for 200 ms after handleCreate, so the setText in setDataShow does not count as a
     * user change in setIssueBtnColor.
     */
    private var isModifyFlag = false//动态发布界面文本内容是否修改过
    /**
     * Checked by cancleFun in edit mode to decide whether to confirm before leaving.
     */
    private var contentIsModify = false
    private var timeline_type = 1  //音频时间线的类型：1普通动态，2节目音频，3节目预告
    /**
     * Gates issued(): only true when there is text, an image or an attachment id, as set by
     * setIssueBtnColor.
     */
    private var isSetIssueBtn = false //设置动态发送按钮的属性
    /**
     * Text longer than this makes setDataNum show the overflow count, and issued() then refuses to
     * publish.
     */
    private var dataMaxNum = 200  //文本框最多输入文本限制
    /**
     * True while an image upload is in flight; uploadDataSuc clears it and starts the next pending
     * image.
     */
    private var imgUpdata = false
    /**
     * Blocks repeat publishes for 1 s after a tap in issued().
     */
    private var isSendTxt = false //是否点击发送
    /**
     * Null when opening for a new post; any non-null value, even empty, puts the screen into edit
     * mode.
     */
    private var netConTxt: String? = null
    /**
     * An empty placeholder is kept instead of null so the id lookups in cancleFun,
     * setIssueBtnColor and issued can read h_audio_id or fore_id without null checks.
     */
    private var dynamicAudio = DynamicContentAudioInfo("", "", "", 0, 0, "")
    private var dynamicProgram = DynamicContentProgramInfo("", "", "", 0, 0, "")
    private var netImgS = ArrayList<DynamicContentImgsInfo>()
    private var dynamicId: String? = null

    /**
     * Reads the launch extras; images are only read when imgsNum is above 0, so "dynImgs" is
     * ignored otherwise.
     */
    private fun getData() {
        dynamicId = intent.getStringExtra("dynamicId")
        netConTxt = intent.getStringExtra("conTxt")  //首次进入页面的文本内容
        timeline_type = intent.getIntExtra("timeline_type", 1)
        if (timeline_type == 2) {//音频
            // The parcelable result replaces the empty placeholder, so the caller must supply
            // "audio" whenever timeline_type is 2, and "program" when it is 3.
            dynamicAudio = intent.getParcelableExtra("audio")
        } else if (timeline_type == 3) {//节目预告
            dynamicProgram = intent.getParcelableExtra("program")
        }
        val imgNum = intent.getIntExtra("imgsNum", 0) //首次进入页面的图片个数
        if (imgNum > 0) {
            netImgS.addAll(intent.getParcelableArrayListExtra("dynImgs"))
        }
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.write_and_edit_dynamic, null)
    }

    /**
     * Order matters: getData must run before setDataShow, and every view must be found before the
     * init calls that use them.
     */
    override fun handleCreate() {
        getData()
        editText = findViewById(R.id.write_and_edit_editText)
        writeAndEditTitle = findViewById(R.id.write_and_edit_title)
        numTv = findViewById(R.id.write_and_edit_num)
        writeAndEditTop = findViewById(R.id.write_and_edit_top)
        writeAndEditIssue = findViewById(R.id.write_and_edit_issue)
        editDynamicAudioLayout = findViewById(R.id.edit_dynamic_audio_layout)
        editDynamicAudioDelete = findViewById(R.id.edit_dynamic_audio_delete)
        writeAndEditCancle = findViewById(R.id.write_and_edit_cancle)
        writeAndEditAudioImg = findViewById(R.id.write_and_edit_audio_img)
        editDynamicAudioRoot = findViewById(R.id.edit_dynamic_audio_root)
        editDynamicAudioUrl = findViewById(R.id.edit_dynamic_audio_url)
        editDynamicAudioName = findViewById(R.id.edit_dynamic_audio_name)
        editDynamicAudioTime = findViewById(R.id.edit_dynamic_audio_time)
        writeAndEditSelectLayout = findViewById(R.id.write_and_edit_select_layout)
        writeAndEditRoot = findViewById(R.id.write_and_edit_root)
        writeAndEditHorizontalContentView = findViewById(R.id.write_and_edit_horizontal_content_view)
        horizontalView = findViewById(R.id.write_and_edit_horizontal_view)
        writeAndEditSelectpic = findViewById(R.id.write_and_edit_selectPic)
        initImgView()
        initViewModel()
        initViewClick()
        setEditText()
        backgroundLayoutListener()
        // Resets the stored height so the first keyboard layout change always resizes the edit box
        // in setEditTextHeight.
        PreferenceStore.putInt("softHeight", 0)
        setDataShow()
        // Enables change tracking only after the initial content has been shown.
        basicHandler.postDelayed({ isModifyFlag = true }, 200)
        StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.BF001_selectsharedfile_exposure)
    }

    /**
     * Clears the image strip so getPicNum starts from zero before setDataShow adds any existing
     * images.
     */
    private fun initImgView() {
        writeAndEditHorizontalContentView.removeAllViews()
    }

    private lateinit var dynamicViewModel: WriteEditDynamicViewModel
    /**
     * observeData lets the view model reach this activity for its callbacks.
     */
    private fun initViewModel() {
        dynamicViewModel = obtainViewModel(WriteEditDynamicViewModel::class.java)
        dynamicViewModel.observeData(this)
    }

    private lateinit var writeAndEditCancle: TextView
    private lateinit var writeAndEditIssue: TextView
    private fun initViewClick() {
        writeAndEditSelectpic.setSafeClick {
            selectPicFun()
        }
        writeAndEditCancle.setSafeClick {
            cancleFun()
        }
        writeAndEditIssue.setSafeClick {
            issued()
        }
        editDynamicAudioDelete.setSafeClick { audioDeleteFun() }
        writeAndEditAudioImg.setSafeClick { selectAudioFun() }
        editDynamicAudioRoot.setSafeClick { selectAudioFun() }
    }

    /**
     * 删除节目音频动态内容音频区域
     */
    fun audioDeleteFun() {
        // Drops the attachment back to a plain post and clears both id holders, so audioId becomes
        // "" everywhere it is read. The layout is hidden, then its height is animated to 0;
        // HeightAnimatorUpdater restores the height and sets it GONE when the animation reaches 0.
        timeline_type = 1
        contentIsModify = true
        dynamicAudio = DynamicContentAudioInfo("", "", "", 0, 0, "")
        dynamicProgram = DynamicContentProgramInfo("", "", "", 0, 0, "")
        setIssueBtnColor()
        editDynamicAudioLayout.visibility = View.INVISIBLE
        aotoAnimator(editDynamicAudioLayout, editDynamicAudioLayout.height, 0)
    }

    /**
     * 点击多媒体区添加按钮选择音频
     */
    fun selectAudioFun() {
        // The chosen audio or program comes back through onActivityResult's
        // handleChooseShareResult block.
        gotoChooseWhatToShare(this@WriteAndEditDynamic)
        StatisticsUtil.recordUmengEvent(TTStatisticsUmengEvent.BF001_selectsharedfile_click)
    }

    /**
     * Builds the photo viewer list from every tile in strip order and opens it at the tapped
     * tile's position.
     */
    override fun lookImg(imgUrl: String, thumUri: String, view: DynamicImageLView) {
        if (!isClick) {
            isClick = true
            basicHandler.postDelayed({ isClick = false }, 400)
            Logger.error("dyImgView", "lookPic")
            var index = 0
            val replyImageContentList = ArrayList<ReplyImageContent>()
            val imagePicList = ArrayList<ImageView>()
            for (i in 0 until getPicNum()) {
                val view_item = writeAndEditHorizontalContentView.getChildAt(i) as DynamicImageLView
                val bigPic = if (view_item.getImgObj().imgType == 1) "file://" + view_item.getImgObj().localImg else view_item.getImgObj().big_url
                val thumbnailPic = if (view_item.getImgObj().imgType == 1) bigPic else view_item.getImgObj().thumb_url
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The transition name matches the big image path so the viewer can run a
                    // shared element transition from this tile on API 21 and above.
                    view_item.write_pic_imgv_zz.transitionName = bigPic
                }
                imagePicList.add(view_item.write_pic_imgv_zz)
                val replyImageContent = ReplyImageContent(bigPic, thumbnailPic, i)
                replyImageContentList.add(replyImageContent)
                // Position of the tapped tile, e.g. tapping the third tile opens the viewer at
                // index 2.
                if (view == view_item) {
                    index = i
                }
            }
            gotoPhotoView(this, imagePicList, replyImageContentList, index, false)
        }
    }

    override fun onBackPressed() {
        cancleFun()
    }

    /**
     * In publish mode leaving is silent only when there are no images, no text and no attachment
     * id; any of these asks for confirmation. In edit mode only a tracked modification asks.
     */
    fun cancleFun() {
        if (dynamicType == 1) {
            val audioId = when (timeline_type) {
                2 -> dynamicAudio.h_audio_id
                3 -> dynamicProgram.fore_id
                else -> ""
            }
            if (getPicNum() == 0) {
                if (TextUtils.isEmpty(editText.text.toString()) && TextUtils.isEmpty(audioId)) {
                    actFinish()
                } else {
                    showTwoDialog()
                }
            } else {
                showTwoDialog()
            }
        } else {
            if (contentIsModify) {
                showTwoDialog()
            } else {
                actFinish()
            }
        }
    }

    /**
     * The negative button has no listener and just closes the dialog; the positive button leaves
     * the screen.
     */
    private fun showTwoDialog() {
        showTwoButtonDialog(true, false, getString(R.string.anchor_cancle_dyn), getString(R.string.write_issue_cancle_txt),
                getString(R.string.released_audio_back_cancel), getString(R.string.anchor_cancle_ok), null, DialogInterface.OnClickListener { dialog, which -> actFinish() }
        )
    }

    /**
     * 返回界面
     */
    private fun actFinish() {
        finish()
        // Must follow finish() so the exit uses the slide-down animation.
        overridePendingTransition(R.anim.no_anim, R.anim.dialog_slide_down)
    }

    /**
     * Delayed so the keyboard is asked for after the window is ready; onResume uses 50 ms and
     * returning from a picker uses 300 ms.
     */
    fun showSoft(dem: Long) {
        basicHandler.postDelayed({ showSoftInput(editText) }, dem)
    }

    override fun showSoftInput(view: View) {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view.requestFocus()
        inputManager.showSoftInput(view, 0)
    }

    private fun setEditText() {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Each edit updates the length counter and rechecks whether publishing is allowed.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    setDataNum(s.length)
                }
                setIssueBtnColor()
            }
        })
    }

    /**
     * Sizes the edit box to the root height minus 184 dp of fixed chrome and the status bar.
     * Example: root 1200 px at density 3 gives 184 dp = 552 px, and with a 72 px status bar the
     * box becomes 576 px. The logged value leaves out the status bar.
     */
    private fun setEditTextHeight() {
        val bottomHeight = writeAndEditRoot.height
        Logger.error("write_and_edit_root", "显示 bottom:" + bottomHeight)
        val lastHeight = PreferenceStore.getInt("softHeight", 0)
        // Skips the resize when the root height matches the last stored one, so repeated layout
        // passes with the same keyboard do nothing.
        if (lastHeight != bottomHeight) {
            PreferenceStore.putInt("softHeight", bottomHeight)
            var lastHigh = DensityUtils.dp2px(this, 100f)
            lastHigh += DensityUtils.dp2px(this, 45f)
            lastHigh += DensityUtils.dp2px(this, 39f)
            val param = editText.layoutParams
            param.height = bottomHeight - lastHigh - DisplayUtils.getStatusBarHeight()
            val edHeight = bottomHeight - lastHigh
            Logger.error("write_and_edit_root", "显示 height:" + edHeight)
            editText.layoutParams = param
        }
    }

    /**
     * 修改发布按钮显示状态
     */
    private fun setIssueBtnColor() {
        // Any call after the 200 ms start-up delay marks the content as modified, even if the
        // result is unchanged.
        if (isModifyFlag) {//动态发布界面文本有修改，就认为是有修改，不管怎么样的修改
            contentIsModify = true
            val txtStr = editText.text.toString()
            val audioId = when (timeline_type) {
                2 -> dynamicAudio.h_audio_id
                3 -> dynamicProgram.fore_id
                else -> ""
            }
            // Disabled look only when text, images and attachment id are all empty;
            // whitespace-only text still counts as content here.
            if (TextUtils.isEmpty(txtStr) && getPicNum() == 0 && TextUtils.isEmpty(audioId)) {
                isSetIssueBtn = false
                writeAndEditIssue.setBackgroundResource(R.drawable.write_dyn_send_backgroundb)
                writeAndEditIssue.setTextColor(resources.getColor(R.color.color_dbdbdb))
            } else {
                isSetIssueBtn = true
                writeAndEditIssue.setBackgroundResource(R.drawable.write_dyn_send_background)
                writeAndEditIssue.setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    /**
     * 发布的接口
     */
    fun issued() {
        // Checks run in order: word limit, upload in progress, failed local upload, rejected
        // image, then empty content. The first match shows its message and stops the publish.
        if (isSetIssueBtn) {
            if (numTv.visibility == View.VISIBLE) {
                ToastUtils.showWordLimitToast()
            } else if (imgUpdata) {
                ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.dynamic_edit_sending)) //图片正在上传中
            } else if (picHaveFail()) {
                ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.dynamic_edit_upload_fail))// 照片上传失败
            } else if (picIsPass()) {
                ToastUtils.showPictureNotApprovedToast()// 上传的图片存在审核未通过
            } else {
                val text = editText.text.toString()
                val audioId = when (timeline_type) {
                    2 -> dynamicAudio.h_audio_id
                    3 -> dynamicProgram.fore_id
                    else -> ""
                }
                if (getPicNum() == 0) {
                    // Unlike setIssueBtnColor, text is trimmed here, so whitespace-only text with
                    // no image or attachment is refused.
                    if (TextUtils.isEmpty(text.trim()) && TextUtils.isEmpty(audioId)) {
                        ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.anchor_txt_no_empty))// 不能发送空动态
                        return
                    }
                }
                if (!isSendTxt) {
                    isSendTxt = true
                    showProgressDlg()
                    basicHandler.postDelayed({ isSendTxt = false }, 1000)
                    // The same attachment id is passed in both id parameters; which one the view
                    // model uses for type 2 or 3 is decided there.
                    dynamicViewModel.publishDynamic(text, getPicData(), dynamicType, dynamicId, timeline_type, audioId, audioId)
                }
            }
        }
    }

    /**
     * 是否有上传失败的本地图片
     */
    private fun picHaveFail(): Boolean {
        // Only local images (imgType 1) are checked, and any tile in state 3 blocks publishing.
        for (i in 0 until getPicNum()) {
            val view_item = writeAndEditHorizontalContentView.getChildAt(i) as DynamicImageLView
            if (view_item.getImgObj().imgType == 1) {
                if (view_item.getImgObj().imgState == 3)
                    return true
            }
        }
        return false
    }

    /**
     * Checks every tile, local or already on the server, for state 4.
     */
    private fun picIsPass(): Boolean {
        for (i in 0 until getPicNum()) {
            val view_item = writeAndEditHorizontalContentView.getChildAt(i) as DynamicImageLView
            if (view_item.getImgObj().imgState == 4)
                return true
        }
        return false
    }

    fun dismissDlgFun() {
        dismissDlg()
    }

    /**
     * Removes the matching tile, tells the view model to cancel that tile's upload, and collapses
     * the strip with an animation once no images remain.
     */
    override fun deleteImg(view: DynamicImageLView) {
        if (!isClick) {
            isClick = true
            basicHandler.postDelayed({ isClick = false }, 400)
            for (i in 0 until getPicNum()) {
                val view_item = writeAndEditHorizontalContentView.getChildAt(i) as DynamicImageLView
                if (view == view_item) {
                    writeAndEditHorizontalContentView.removeView(view_item)
                    setIssueBtnColor()
                    break
                }
            }
            dynamicViewModel.cancelUpload(view)
            if (getPicNum() == 0) {
                aotoAnimator(horizontalView, horizontalView.height, 0)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        showSoft(50)
    }

    /**
     * Skipped while another upload is running, so a retry never starts a second parallel chain.
     */
    override fun reloadImg(view: DynamicImageLView) {
        if (!imgUpdata) {
            imgUpdata = true
            isNetConnected(true)
            dynamicViewModel.uploadPicFile(view)
        }
    }

    /**
     * 一张图片上传完成后继续上传下一张
     */
    fun uploadDataSuc() {
        imgUpdata = false
        Logger.error("updataFlag", "上传结束 false")
        uploadData()
    }

    /**
     * Starts an upload only for the first local tile in state 0 (left to right), so images go up
     * one at a time. If none is found, imgUpdata keeps whatever value it had before, which is
     * false after uploadDataSuc.
     */
    private fun uploadData() {
        for (i in 0 until getPicNum()) {
            val view_item = writeAndEditHorizontalContentView.getChildAt(i) as DynamicImageLView
            if (view_item.getImgObj().imgType == 1) {
                if (view_item.getImgObj().imgState == 0) {
                    imgUpdata = true
                    Logger.error("updataFlag", "上传开始 true")
                    dynamicViewModel.uploadPicFile(view_item)
                    break
                }
            }
        }
    }

    /**
     * Request code 5 matches the permission request in selectPicFun.
     */
    override fun onHasPermission(requestCode: Int) {
        when (requestCode) {
            5 -> {
                gotoPhotoAlbum()
            }
        }
    }

    //相册
    private fun selectPicFun() {
        // At most nine images in total; the album picker is opened only after both storage
        // permissions are granted.
        if (getPicNum() < 9) {
            PermissionHelper.requestPermissionsWithCallback(this@WriteAndEditDynamic, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"), 5, object : PermissionHelper.SimpleCallback {
                override fun onAllGranted() {
                    gotoPhotoAlbum()
                }
            })
        } else {
            ToastUtils.showMessageWithNetCheck(this@WriteAndEditDynamic, getString(R.string.dynamic_nine_pic))
        }
    }

    private fun gotoPhotoAlbum() {
        val intentPictureGallery = Intent(this@WriteAndEditDynamic, PhotoAlbumMoreActivity::class.java)
        // The picker may return only the remaining slots, e.g. 6 tiles already shown gives 3.
        var optionalCount = 9 - getPicNum()
        if (getPicNum() >= 9) {
            optionalCount = 0
        }
        intentPictureGallery.putExtra("KEY:Photo_Album_More_Optional_Count", optionalCount)
        // 24577 is the request code matched in onActivityResult.
        startActivityForResult(intentPictureGallery, 24577)
        overridePendingTransition(R.anim.slide_in_top_300, R.anim.holder_anim_top_bottom)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data or an empty list adds nothing; the keyboard is still shown again for any
        // finished result.
        if (resultCode == Activity.RESULT_OK && requestCode == 24577) {
            if (data != null) {
                val imgList = data.getStringArrayListExtra("KEY:Photo_Album_More_Select_Image_Path")
                if (imgList.size > 0) {
                    horizontalView.visibility = View.VISIBLE
                    imgList.forEach { url ->
                        val imgBean = DynamicContentImgsInfo("", "", 0, url, 1)
                        val dyImgView = DynamicImageLView(this)
                        dyImgView.setListener(this@WriteAndEditDynamic)
                        writeAndEditHorizontalContentView.addView(dyImgView)
                        dyImgView.setData(imgBean)
                    }
                    // Starts the upload chain only if none is running. When offline,
                    // uploadViewNoNet marks pending tiles as failed and clears the flag.
                    if (!imgUpdata) {
                        imgUpdata = true
                        if (isNetConnected(true)) {
                            uploadData()
                        } else {
                            uploadViewNoNet()
                        }
                    }
                    setIssueBtnColor()
                }
                showSoft(300)
            }
        } else {
            showSoft(300)
        }
        // Runs for every result, not only the album one, so audio or program picks from
        // gotoChooseWhatToShare are handled here too.
        handleChooseShareResult(requestCode, resultCode, data) { audio, program ->
            audio?.let {
                contentIsModify = true
                // The duration is scaled by 1000 before storing, and setAudioDataShow passes this
                // scaled value to formatDuration.
                dynamicAudio = DynamicContentAudioInfo(it.h_id, it.title, it.cover, it.c_time, it.duration * 1000, it.belong_name)
                setAudioDataShow()
            }
            program?.let {
                contentIsModify = true
                dynamicProgram = DynamicContentProgramInfo(it.fore_id, it.title, it.cover, it.s_time, it.e_time, it.web_url)
                setPredictionDataShow()
            }
            setIssueBtnColor()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Shows the failed state on local tiles still in state 0 or 3, so they can later be retried
     * through reloadImg.
     */
    fun uploadViewNoNet() {
        for (i in 0 until getPicNum()) {
            val view_item = writeAndEditHorizontalContentView.getChildAt(i) as DynamicImageLView
            if (view_item.getImgObj().imgType == 1) {
                if (view_item.getImgObj().imgState == 0 || view_item.getImgObj().imgState == 3) {
                    view_item.showLoadFailed()
                }
            }
        }
        imgUpdata = false
    }

    /**
     * Returns a JSON array whose items are themselves JSON strings, one per tile in strip order,
     * with only big_url and thumb_url. With no images it returns an empty string rather than "[]".
     */
    private fun getPicData(): String {
        val imgData = StringBuilder()
        val gson = Gson()
        if (getPicNum() > 0) {
            val strList = ArrayList<String>()
            for (i in 0 until getPicNum()) {
                val view_item = writeAndEditHorizontalContentView.getChildAt(i) as DynamicImageLView
                val obj = DynamicImgInfoBean()
                obj.big_url = view_item.getImgObj().big_url
                obj.thumb_url = view_item.getImgObj().thumb_url
                strList.add(gson.toJson(obj))
            }
            imgData.append(gson.toJson(strList))
        }
        return imgData.toString()
    }

    /**
     * 获取上传图片的总个数
     */
    private fun getPicNum(): Int {
        // The strip's children are the only image list, so every image loop above casts them to
        // DynamicImageLView.
        return writeAndEditHorizontalContentView.childCount
    }

    /**
     * Animates the view's layout height from start to end over 200 ms; an end of 0 also hides the
     * view through HeightAnimatorUpdater.
     */
    private fun aotoAnimator(view: View, startFloat: Int, endFloat: Int) {
        val anim = ValueAnimator()
        anim.setIntValues(startFloat, endFloat)
        anim.addUpdateListener(HeightAnimatorUpdater(view.layoutParams, startFloat, view))
        anim.duration = 200
        anim.start()
    }

    /**
     * Result 2001 signals a publish and returns only the id. Result 2002 signals an edit and also
     * returns text, attachments, timeline type and images, so the caller can update its item
     * without reloading.
     */
    fun setResultFinish() {
        val intent = Intent()
        var resultCode = 2001
        intent.putExtra("dynamicId", dynamicId)
        if (dynamicType == 2) {//编辑时的返回
            resultCode = 2002
            intent.putExtra("conTxt", editText.text.toString())
            intent.putExtra("conAudio", dynamicAudio)
            intent.putExtra("conProgram", dynamicProgram)
            intent.putExtra("conTimeline_type", timeline_type)
            if (getPicNum() > 0) {
                val imgView_item = arrayListOf<DynamicContentImgsInfo>()
                for (i in 0 until getPicNum()) {
                    val view_item = writeAndEditHorizontalContentView.getChildAt(i) as DynamicImageLView
                    // Returned images are marked as no longer local, so the caller treats them as
                    // server images; this changes the tile objects themselves.
                    view_item.getImgObj().imgType = 0
                    imgView_item.add(view_item.getImgObj())
                }
                intent.putExtra("imgsNum", imgView_item.size)
                intent.putParcelableArrayListExtra("dynImgs", imgView_item)
            }
        }
        Logger.error("writeAndEditDynamic", "resultCode:" + resultCode)
        setResult(resultCode, intent)
        dismissDlg()
        actFinish()
    }

    /**
     * Sets timeline_type to 2, so the audio id becomes the active attachment for publish and the
     * cancel checks. A missing cover uses the default icon, and a zero duration shows no time.
     */
    private fun setAudioDataShow() {
        val data = dynamicAudio
        timeline_type = 2
        editDynamicAudioLayout.visibility = View.VISIBLE
        if (TextUtils.isEmpty(data.cover)) {
            editDynamicAudioUrl.setImageResource(R.mipmap.interaction_radio_icon)
        } else {
            editDynamicAudioUrl.setImageURI(data.cover)
        }
        if (TextUtils.isEmpty(data.title)) {
            editDynamicAudioName.text = ""
        } else {
            editDynamicAudioName.text = data.title
        }
        if (data.duration == 0) {
            editDynamicAudioTime.text = ""
        } else {
            editDynamicAudioTime.text = getString(R.string.duration_audio_content, TimeUtils.formatDuration(data.duration))
        }
    }

    /**
     * Sets timeline_type to 3 for the program preview; the time text is left empty only when both
     * start and end are 0.
     */
    private fun setPredictionDataShow() {
        val data = dynamicProgram
        timeline_type = 3
        editDynamicAudioLayout.visibility = View.VISIBLE
        if (TextUtils.isEmpty(data.cover)) {
            editDynamicAudioUrl.setImageResource(R.mipmap.interaction_radio_icon)
        } else {
            editDynamicAudioUrl.setImageURI(data.cover)
        }
        if (TextUtils.isEmpty(data.title)) {
            editDynamicAudioName.text = ""
        } else {
            editDynamicAudioName.text = data.title
        }
        if (data.s_time == 0 && data.e_time == 0) {
            editDynamicAudioTime.text = ""
        } else {
            // Multiplying by 1000L makes the product a Long, so e.g. 3,000,000 * 1000 =
            // 3,000,000,000 does not overflow the Int range.
            val startTime = TimeUtils.formatStartTime(data.s_time * 1000L)
            val endTime = TimeUtils.formatEndTime(data.e_time * 1000L)
            editDynamicAudioTime.text = startTime + " - " + endTime
        }
    }

    /**
     * 文本字数处理，超出上限时显示超出的字数
     */
    private fun setDataNum(dataNum: Int) {
        // Example with the limit of 200: 205 characters gives 200 - 205 = -5, which is shown; 200
        // or fewer hides the counter.
        var num = dataNum
        if (num > dataMaxNum) {
            num = dataMaxNum - num
        }
        if (num < 0) {
            numTv.visibility = View.VISIBLE
            numTv.text = num.toString()
        } else {
            numTv.visibility = View.GONE
        }
    }

    /**
     * 显示编辑动态的内容(图片、文本、音频)
     */
    private fun setDataShow() {
        // Edit mode is chosen if any of these is present: the original text, original images, or a
        // type 2/3 attachment. The cursor is placed at the end of the restored text.
        if (netConTxt != null) {
            editText.setText(netConTxt)
            editText.setSelection(netConTxt!!.length)
            writeAndEditTitle.text = getString(R.string.dynamic_edit_title)
            dynamicType = 2
        }
        if (netImgS.size > 0) {//第一次进入编辑
            horizontalView.visibility = View.VISIBLE
            dynamicType = 2
            writeAndEditTitle.text = getString(R.string.dynamic_edit_title)
            netImgS.forEach { imgInfo ->
                val dyImgView = DynamicImageLView(this)
                dyImgView.setListener(this@WriteAndEditDynamic)
                writeAndEditHorizontalContentView.addView(dyImgView)
                dyImgView.setData(imgInfo)
            }
        }
        if (timeline_type == 3) {//第一次进入预告编辑
            dynamicType = 2
            writeAndEditTitle.text = getString(R.string.dynamic_edit_title)
            setPredictionDataShow()
        } else if (timeline_type == 2) {//第一次进入语音编辑
            dynamicType = 2
            writeAndEditTitle.text = getString(R.string.dynamic_edit_title)
            setAudioDataShow()
        }
    }

    override fun customOnClick(v: View?) {

    }

    /**
     * Resizes the edit box when the keyboard changes the root height.
     */
    protected fun backgroundLayoutListener() {
        val screenHeight = DisplayUtils.getScreenHeight()
        writeAndEditRoot.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            // 根布局高度变化且低于屏幕高度的80%时视为软键盘弹出
            if (oldBottom != 0 && bottom != oldBottom && bottom.toDouble() / screenHeight < 0.8) {
                setEditTextHeight()
            }
        }
    }

    /**
     * Restores the original height at the final value 0 while setting the view GONE, so making it
     * visible again shows it at full size.
     */
    private class HeightAnimatorUpdater(internal var params: ViewGroup.LayoutParams, val mStartHeight: Int, val mView: View) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator?) {
            // The animator is always built with int values, so the cast holds for animations
            // started by aotoAnimator.
            val value = animation?.animatedValue as Int
            if (value != 0) {
                params.height = value
            } else {
                params.height = mStartHeight
                mView.visibility = View.GONE
            }
            mView.layoutParams = params
        }
    }

}
