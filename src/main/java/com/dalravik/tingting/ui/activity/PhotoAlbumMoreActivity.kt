/*
 * A multi-image picker screen that shows the images of one folder in a grid and lets the user
 * switch folders through a slide-down list above it. handleCreate finds the views, builds both
 * adapters, subscribes to the view model and then asks it to load folders, so the observers are in
 * place before any result arrives. The grid adapter reports camera taps through openCameraFunction
 * and the current selection through selectPhotoResource, which keeps selectDatas. Picked paths go
 * back to the caller as RESULT_OK under "KEY:Photo_Album_More_Select_Image_Path", either directly,
 * from the preview screen or from the camera.
 */
package com.dalravik.tingting.ui.activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.repository.PicFolderItem
import com.dalravik.tingting.ui.adapter.PhotoAlbumListAdapter
import com.dalravik.tingting.ui.adapter.PhotoAlbumMoreGridAdapter
import com.dalravik.tingting.ui.view.interpolator.CubicBezierInterpolator
import com.dalravik.tingting.viewmodel.PhotoAlbumViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageUtil
import com.tt.base.utils.permission.PermissionHelper
import com.tt.common.log.Logger
import com.tt.common.utils.FileUtils
import java.io.File
import java.util.ArrayList

/**
 * 多图选择页面
 */
class PhotoAlbumMoreActivity : BaseOtherActivity() {

    override fun initContentView(): View = LayoutInflater
        .from(this)
        .inflate(R.layout.activity_photo_album, null)

    override fun onCustomClick(v: View?) {}

    /**
     * Runs the action behind a permission request code; 5 and 10 are the codes passed to
     * PermissionHelper in openCameraFunction and in the preview click handler.
     */
    override fun onHasPermission(requestCode: Int) {
        when (requestCode) {
            5 -> { // 打开相机
                openCamera()
            }
            10 -> // 预览图片
                previewAllImage()
        }
    }

    /**
     * 初始化根视图
     */
    private fun initRootView() {
        // Every lateinit view below is assigned here, so this must run before initAnimation,
        // addListener or any adapter callback touches them.
        lvPhotoAlbumListContent = findViewById(R.id.lv_photo_album_list_content)
        glPhotoAlbumContent = findViewById(R.id.gl_photo_album_content)
        tvPhotoAlbumPreview = findViewById(R.id.tv_photo_album_preview)
        flPhotoAlbumUseImageRes = findViewById(R.id.fl_photo_album_use_image_res)
        tvPhotoAlbumUseImageResContent = findViewById(R.id.tv_photo_album_use_image_res_content)
        tvPhotoAlbumCancel = findViewById(R.id.tv_photo_album_cancel)
        tvPhotoAlbumTitle = findViewById(R.id.tv_photo_album_title)
        ivPhotoAlbumArrows = findViewById(R.id.iv_photo_album_arrows)
        flPhotoAlbumListMasking = findViewById(R.id.fl_photo_album_list_masking)
        rlPhotoAlbumBottomPreviewLayout = findViewById(R.id.rl_photo_album_bottom_preview_layout)
        llHaveNotPictureLayout = findViewById(R.id.ll_have_not_picture_layout)
        flPhotoAlbumListContentLayout = findViewById(R.id.fl_photo_album_list_content_layout)
        rlPhotoAlbumTitleLayout = findViewById(R.id.rl_photo_album_title_layout)
    }

    /**
     * 标题是否可以点击（动画结束后才可再次点击）
     */
    private var isClickTitle = true

    /**
     * 动画集合
     */
    private lateinit var animatorSetBefore: AnimatorSet

    /**
     * animatorSetBefore opens the folder list and animatorSetAfter closes it; both are built once
     * in initAnimation.
     */
    private lateinit var animatorSetAfter: AnimatorSet

    /**
     * Shared duration in milliseconds for all five animators, so the list slide, arrow turn and
     * mask fade finish together.
     */
    private val animatorDuration = 200L

    /**
     * 初始化动画
     */
    private fun initAnimation() {
        // Slides the folder list from its hidden offset down to 0. The offset is the title layout
        // height minus what DensityUtils.dipToPx returns for 281.5f, read once when initAnimation
        // runs: a 100 px title and a 563 px result give -463, so the list starts 463 px above its
        // place.
        val animatorTranslationBefore = ObjectAnimator
            .ofInt(
                flPhotoAlbumListContentLayout, "translationY",
                rlPhotoAlbumTitleLayout.height - DensityUtils.dipToPx(this, 281.5f),
                0
            ).apply {
                interpolator =  CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
                duration = animatorDuration
                addUpdateListener {
                    flPhotoAlbumListContentLayout.translationY = (it.animatedValue as Int).toFloat()
                    flPhotoAlbumListContentLayout.invalidate()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationEnd(animation: Animator?) {}

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {
                        // The list is made visible when the slide starts, because the closing
                        // animator leaves it GONE.
                        flPhotoAlbumListContentLayout.visibility = View.VISIBLE
                    }
                })
            }

        // Reverse slide from 0 back to the same negative offset, used when the list closes.
        val animatorTranslationAfter = ObjectAnimator
            .ofInt(
                flPhotoAlbumListContentLayout, "translationY",
                0,
                rlPhotoAlbumTitleLayout.height - DensityUtils.dipToPx(this, 281.5f)
            ).apply {
                interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
                duration = animatorDuration
                addUpdateListener {
                    flPhotoAlbumListContentLayout.translationY = (it.animatedValue as Int).toFloat()
                    flPhotoAlbumListContentLayout.invalidate()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {
                        // Hiding the list at the end stops it from taking touches while it sits
                        // off screen.
                        flPhotoAlbumListContentLayout.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {}
                })
            }


        // Turns the arrow from 0 to 180 degrees while the list opens; the closing animator
        // continues from 180 to 360, which looks the same as 0, so the next opening starts from
        // the same angle.
        val animatorAlphaHide = ObjectAnimator
            .ofFloat(
                ivPhotoAlbumArrows, "rotation",
                0f, 180f
            ).apply {
                interpolator =  CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
                duration = animatorDuration
                addUpdateListener {
                    ivPhotoAlbumArrows.rotation = it.animatedValue as Float
                    ivPhotoAlbumArrows.invalidate()
                }
            }

        val animatorAlphaShow = ObjectAnimator
            .ofFloat(
                ivPhotoAlbumArrows, "rotation",
                180f, 360f
            ).apply {
                interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
                duration = animatorDuration
                addUpdateListener {
                    ivPhotoAlbumArrows.rotation = it.animatedValue as Float
                    ivPhotoAlbumArrows.invalidate()
                }
            }

        // Fades the mask in to 0.4 alpha behind the open list; it is made visible at start so that
        // it can take the outside taps handled in addListener.
        val animatorAlphaShowMasking = ObjectAnimator
            .ofFloat(
                flPhotoAlbumListMasking, "alpha",
                0f, 0.4f
            ).apply {
                interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
                duration = animatorDuration
                addUpdateListener {
                    flPhotoAlbumListMasking.alpha = it.animatedValue as Float
                    flPhotoAlbumListMasking.invalidate()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationEnd(animation: Animator?) {}

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {
                        flPhotoAlbumListMasking.visibility = View.VISIBLE
                    }
                })
            }

        val animatorAlphaHideMasking = ObjectAnimator
            .ofFloat(
                flPhotoAlbumListMasking, "alpha",
                0.4f, 0f
            ).apply {
                interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
                duration = animatorDuration
                addUpdateListener {
                    flPhotoAlbumListMasking.alpha = it.animatedValue as Float
                    flPhotoAlbumListMasking.invalidate()
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {
                        // Setting the mask GONE after the fade-out lets taps reach the grid again.
                        flPhotoAlbumListMasking.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {}
                })
            }

        // The two play(...).with(...) calls make the slide, arrow turn and mask fade start
        // together; the set's end listener unlocks the title.
        animatorSetBefore = AnimatorSet().apply {
            play(animatorTranslationBefore).with(animatorAlphaHide)
            play(animatorTranslationBefore).with(animatorAlphaShowMasking)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    isClickTitle = true
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationStart(animation: Animator?) {}

            })
        }

        // Mirror of animatorSetBefore for closing: slide up, finish the arrow turn, fade out and
        // hide the mask.
        animatorSetAfter = AnimatorSet().apply {
            play(animatorTranslationAfter).with(animatorAlphaShow)
            play(animatorTranslationAfter).with(animatorAlphaHideMasking)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}

                override fun onAnimationEnd(animation: Animator?) {
                    isClickTitle = true
                }

                override fun onAnimationCancel(animation: Animator?) {}

                override fun onAnimationStart(animation: Animator?) {}

            })
        }
    }

    /**
     * Views assigned in initRootView; reading any of them before that throws because they are
     * lateinit.
     */
    private lateinit var lvPhotoAlbumListContent: ListView
    private lateinit var glPhotoAlbumContent: GridView
    private lateinit var tvPhotoAlbumPreview: TextView
    private lateinit var flPhotoAlbumUseImageRes: FrameLayout
    private lateinit var tvPhotoAlbumUseImageResContent: TextView
    private lateinit var tvPhotoAlbumCancel: TextView
    private lateinit var tvPhotoAlbumTitle: TextView
    private lateinit var ivPhotoAlbumArrows: ImageView
    private lateinit var flPhotoAlbumListMasking: FrameLayout
    private lateinit var rlPhotoAlbumBottomPreviewLayout: RelativeLayout
    private lateinit var llHaveNotPictureLayout: LinearLayout
    private lateinit var flPhotoAlbumListContentLayout: FrameLayout
    private lateinit var rlPhotoAlbumTitleLayout: RelativeLayout

    private lateinit var viewModel: PhotoAlbumViewModel

    /**
     * 列表视图配适器
     */
    private lateinit var listAdapter: PhotoAlbumListAdapter
    /**
     * 网格视图适配器
     */
    private lateinit var gridAdapter: PhotoAlbumMoreGridAdapter

    /**
     * 图片文件夹Bean
     */
    private lateinit var picFolder: PicFolderItem

    override fun handleCreate() {
        setTitleVisiable(View.GONE)
        initRootView()
        // Caps how many images the grid adapter lets the user select; 9 when the caller sets no
        // extra.
        val maxImageCount = intent.getIntExtra("KEY:Photo_Album_More_Optional_Count", 9)
        listAdapter = PhotoAlbumListAdapter(
            this,
            R.layout.item_photo_album_list_layout)
        // The two method references are the adapter's callbacks: the first for a camera tap, the
        // second for a change in the selected paths.
        gridAdapter = PhotoAlbumMoreGridAdapter(
            this,
            R.layout.item_photo_album_more_grid_layout,
            maxImageCount,
            this::openCameraFunction, this::selectPhotoResource
        )
        lvPhotoAlbumListContent.adapter = listAdapter
        glPhotoAlbumContent.adapter = gridAdapter
        // Order matters: observers are registered before loadAlbums so the result is not missed,
        // and initAnimation runs after initRootView because it reads the views.
        initViewModel()
        initAnimation()
        addListener()
        // The progress dialog is dismissed in onFoldersLoaded or onRecentFolder, whichever the
        // view model triggers.
        showProgressDlg()
        viewModel.loadAlbums()
    }

    /**
     * 监听器
     */
    private fun addListener() {
        // Cancel returns RESULT_CANCELED with no data and closes with the bottom exit animation.
        tvPhotoAlbumCancel.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            closePhotoAlbumActivity()
        }

        // Toggles the folder list. isShowList flips at once, before the animation runs, so it
        // describes where the list is heading, not where it is now.
        tvPhotoAlbumTitle.setOnClickListener {
            if (isClickTitle) {
                isClickTitle = false
                if (isShowList) { // 隐藏
                    isShowList = false
                    animatorSetAfter.start()
                } else { // 展示
                    isShowList = true
                    animatorSetBefore.start()
                }
            }
        }

        lvPhotoAlbumListContent.setOnItemClickListener { parent, view, position, id ->
            picFolder = listAdapter.getItem(position) as PicFolderItem
            tvPhotoAlbumTitle.text = picFolder.name
            val coverImages = picFolder.coverImages
            gridAdapter.showCamera = picFolder.isSelectAll
            gridAdapter.data = coverImages
            // notifyDataSetInvalidated is used, not notifyDataSetChanged, because the whole data
            // set is replaced.
            gridAdapter.notifyDataSetInvalidated()
            if (coverImages.isNotEmpty()) {
                setNotPictureLayoutShowState(View.VISIBLE, View.GONE)
            } else {
                setNotPictureLayoutShowState(View.GONE, View.VISIBLE)
            }
            tvPhotoAlbumTitle.callOnClick()
        }

        ivPhotoAlbumArrows.setOnClickListener {
            tvPhotoAlbumTitle.callOnClick()
        }

        // Taps on the dim mask close the list only while it is shown or opening.
        flPhotoAlbumListMasking.setOnClickListener {
            if (isShowList)
                tvPhotoAlbumTitle.callOnClick()
        }

        tvPhotoAlbumPreview.setOnClickListener {
            // Storage permissions are requested with code 10 before previewing; previewAllImage
            // does nothing when nothing is selected.
            PermissionHelper.requestPermissionsWithCallback(this, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), 10, object : PermissionHelper.SimpleCallback {
                override fun onAllGranted() {
                    previewAllImage()
                }
            })
        }

        flPhotoAlbumUseImageRes.setOnClickListener {
            // With an empty selection this button does nothing, so the caller never gets RESULT_OK
            // with an empty list from here.
            if (selectDatas.size > 0) {
                Logger.info(tag, selectDatas.toString())
                setResult(Activity.RESULT_OK,
                    Intent().putStringArrayListExtra("KEY:Photo_Album_More_Select_Image_Path", selectDatas)
                )
                closePhotoAlbumActivity()
            }
        }
    }

    /**
     * 关闭相册Activity
     */
    private fun closePhotoAlbumActivity() {
        // overridePendingTransition is called right after finish so that this screen's exit uses
        // act_bottom_outb and nothing plays on entry.
        finish()
        overridePendingTransition(0, R.anim.act_bottom_outb)

    }

    /**
     * Target file of the last camera capture, set in openCamera and read when the camera result
     * arrives.
     */
    private lateinit var mTempPhotoPath: String

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Guarded because reading a lateinit property before it is set throws; the path survives
        // recreation while the camera app is in front.
        if (::mTempPhotoPath.isInitialized) {
            outState.putString("KEY:Photo_Album_More_Temp_Photo_Path", mTempPhotoPath)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.getString("KEY:Photo_Album_More_Temp_Photo_Path")?.let {
            mTempPhotoPath = it
        }
    }

    private val tag: String by lazy {
        Logger.getTag(PhotoAlbumMoreActivity::class.java)
    }

    /**
     * Back closes the open folder list first; only a second back cancels the screen.
     */
    override fun onBackPressed() {
        if (isShowList) {
            tvPhotoAlbumTitle.callOnClick()
        } else {
            setResult(Activity.RESULT_CANCELED)
            super.onBackPressed()
            overridePendingTransition(0, R.anim.act_bottom_outb)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // After the camera reports success, the saved photo opens in
                // PhotoAlbumShowImageActivity, whose result returns with code 28673.
                24578 -> {
                    openFile(mTempPhotoPath, 24577)
                }
                // Result from PreviewPhotoAlbumActivity: a non-empty path list is returned to the
                // caller at once; an empty or missing list leaves the picker open.
                24579 -> {
                    if (data != null) {
                        val stringArrayListExtra =
                            data.getStringArrayListExtra("KEY:Preview_Photo_Album_Result_Data") ?: ArrayList()
                        if (stringArrayListExtra.size > 0) {
                            Logger.info(tag, stringArrayListExtra.toString())
                            setResult(Activity.RESULT_OK,
                                Intent().putStringArrayListExtra("KEY:Photo_Album_More_Select_Image_Path", stringArrayListExtra)
                            )
                            closePhotoAlbumActivity()
                        }
                    }
                }
                28673 -> {
                    if (data != null) {
                        // A single path from PhotoAlbumShowImageActivity is wrapped in a list. The
                        // list always holds one entry, so this branch always returns a result and
                        // closes.
                        val stringExtra = data.getStringExtra("ttfm::photo_album_show_iamge_change_path_key")?: ""
                        val images = arrayListOf(stringExtra)
                        if (images.size > 0) {
                            Logger.info(tag, images.toString())
                            setResult(Activity.RESULT_OK,
                                Intent().putStringArrayListExtra("KEY:Photo_Album_More_Select_Image_Path", images)
                            )
                            closePhotoAlbumActivity()
                        }
                    }
                }
            }
        } else {
            // Any non-OK result, including a cancelled camera or preview, is only logged and the
            // picker stays open.
            Logger.error(tag, "Photo Album Activity Requset Code isn't Result_Ok")
        }
    }

    /**
     * 打开相机
     */
    private fun openCamera() {
        val openCameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Each capture gets a new timestamped name in the app's external cache directory, so
        // earlier captures are not overwritten.
        mTempPhotoPath = "${externalCacheDir?.absolutePath}" +
                "${File.separator}photo_${TimeUtils.getCurrentTimestamp()}.jpeg"
        // 兼容7.0及以上版本
        val imageUri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val authority = "${packageName}.fileprovider"
            imageUri = FileProvider.getUriForFile(this, authority, File(mTempPhotoPath))
        } else {
            imageUri = Uri.fromFile(File(mTempPhotoPath))
        }
        // EXTRA_OUTPUT makes the camera app write the full-size image to this Uri instead of
        // returning a thumbnail.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        startActivityForResult(openCameraIntent, 24578)
    }

    /**
     * 打开一个图片文件
     */
    private fun openFile(filePath: String, fileType: Int) {
        // A missing file, for example one deleted before the result came back, shows a toast
        // instead of opening the viewer.
        if (FileUtils.exists(filePath)) {
            isRotateCameraFile(filePath)
            startActivityForResult(Intent(this, PhotoAlbumShowImageActivity::class.java)
                .putExtra("ttfm::photo_album_show_image_key", filePath)
                .putExtra("ttfm::photo_album_show_image_file_type_key", fileType),
                28673
            )
        } else {
            ToastUtils.showPhotoDeleteToast()
        }
    }

    /**
     * 如果从相机中拿的图片，需要判断图片是否需要旋转，如果需要旋转，则重新生成文件
     */
    private fun isRotateCameraFile(filePath: String) {
        // Camera images can carry an EXIF rotation rather than rotated pixels; a nonzero value
        // such as 90 makes this decode the file, rotate the bitmap, delete the original and save
        // the rotated bitmap at quality 100 under the same path.
        val exifRotation = ImageUtil.getExifRotation(filePath)
        if (exifRotation != 0) {
            // The whole image is decoded into memory at full size.
            val bitmap = BitmapFactory.decodeFile(filePath)
            val rotateBitmap = ImageUtil.rotateBitmap(bitmap, exifRotation)
            val file = File(filePath)
            FileUtils.deleteFile(file)
            ImageUtil.saveBitmap(rotateBitmap, filePath, 100)
        }
    }

    /**
     * 拍照
     */
    internal fun openCameraFunction() {
        // Passed to the grid adapter as its camera callback; it asks for camera and storage
        // permissions with code 5, and onAllGranted opens the camera.
        PermissionHelper.requestPermissionsWithCallback(this, arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE), 5, object : PermissionHelper.SimpleCallback {
            override fun onAllGranted() {
                openCamera()
            }
        })
    }

    /**
     * 初始化viewModel
     */
    private fun initViewModel() {
        // Both observers are tied to this activity's lifecycle. A folder list goes to
        // onFoldersLoaded; any error value switches to the placeholder folder in onRecentFolder,
        // whose message argument is not read.
        viewModel = obtainViewModel(PhotoAlbumViewModel::class.java)
            .apply {
                getAlbumsLiveData().observe(this@PhotoAlbumMoreActivity, Observer<List<PicFolderItem>?> {
                    onFoldersLoaded(it)
                })
                getErrorLiveData().observe(this@PhotoAlbumMoreActivity, Observer<String?> {
                    onRecentFolder(it)
                })
            }
    }

    /**
     * 选中的图片路径
     */
    private val selectDatas = ArrayList<String>()

    /**
     * 预览图片
     */
    private fun previewAllImage() {
        // The preview screen gets the current selection, and its result returns with code 24579.
        if (selectDatas.size > 0) {
            startActivityForResult(
                Intent(this, PreviewPhotoAlbumActivity::class.java)
                    .putStringArrayListExtra("KEY:Preview_Photo_Album_Data", selectDatas),
                24579
            )
        }
    }

    /**
     * 是否展示了列表
     */
    private var isShowList = false

    /**
     * 记录当前更改图片的Uri
     */
    private var currentChangeImageUrl = ""

    /**
     * 加载了文件夹的图片数据
     */
    private fun onFoldersLoaded(picFolderItems: List<PicFolderItem>?) {
        // A null list only dismisses the dialog. A non-empty list shows its first folder by
        // default; an empty list still clears the folder list and shows the bottom bar, leaving
        // the grid unchanged.
        picFolderItems?.let {
            if (it.isNotEmpty()) {
                picFolder = it[0]
                tvPhotoAlbumTitle.text = picFolder.name
                val coverImages = picFolder.coverImages
                gridAdapter.showCamera = picFolder.isSelectAll
                gridAdapter.data = coverImages
                gridAdapter.notifyDataSetInvalidated()
                if (coverImages.isNotEmpty()) {
                    setNotPictureLayoutShowState(View.VISIBLE, View.GONE)
                } else {
                    setNotPictureLayoutShowState(View.GONE, View.VISIBLE)
                }
            }
            listAdapter.data = it
            listAdapter.notifyDataSetChanged()
            rlPhotoAlbumBottomPreviewLayout.visibility = View.VISIBLE
        }
        dismissDlg()
    }

    /**
     * 选定了最近项目
     */
    private fun onRecentFolder(path: String?) {
        // With no folders loaded, a single placeholder folder with isSelectAll set is shown, so
        // the grid still offers the camera cell.
        picFolder = PicFolderItem("最近项目", "", isSelectAll = true)
        val picFolderItems = ArrayList<PicFolderItem>()
        picFolderItems.add(picFolder)
        tvPhotoAlbumTitle.text = picFolder.name
        gridAdapter.showCamera = picFolder.isSelectAll
        gridAdapter.data = picFolder.coverImages
        gridAdapter.notifyDataSetInvalidated()
        listAdapter.data = picFolderItems
        listAdapter.notifyDataSetChanged()
        // The empty hint is shown and the bottom preview bar hidden, since there is nothing to
        // preview or use.
        setNotPictureLayoutShowState(View.GONE, View.VISIBLE)
        rlPhotoAlbumBottomPreviewLayout.visibility = View.GONE
        dismissDlg()
    }

    /**
     * 选中图片
     */
    internal fun selectPhotoResource(paths: List<String>) {
        // Cleared first because paths is the full current selection, not a change to it.
        selectDatas.clear()
        if (paths.size <= 0) {
            // An empty selection resets the preview text, the use button background and its label
            // to their inactive look; otherwise the label shows the count, for example 3 for three
            // paths.
            tvPhotoAlbumPreview.setTextColor(Color.parseColor("#7fffffff"))
            flPhotoAlbumUseImageRes.setBackgroundResource(R.drawable.fl_photo_album_use_res_shape)
            tvPhotoAlbumUseImageResContent.text = getString(R.string.use_pictures_content)
        } else {
            selectDatas.addAll(paths)
            tvPhotoAlbumPreview.setTextColor(Color.WHITE)
            flPhotoAlbumUseImageRes.setBackgroundResource(R.drawable.fl_photo_album_use_res_02_shape)
            tvPhotoAlbumUseImageResContent.text = getString(R.string.use_pictures_content_02, paths.size)
        }
    }

    /**
     * 设置是否显示没有图片的提示界面
     * @param limitState 限制的条件
     * @param setState 改变的状态
     */
    private fun setNotPictureLayoutShowState(limitState: Int, setState: Int) {
        // Changes visibility only when it currently equals limitState. (VISIBLE, GONE) hides a
        // visible hint and leaves a hidden one alone; (GONE, VISIBLE) shows it only if it was
        // hidden.
        if (llHaveNotPictureLayout.visibility == limitState) {
            llHaveNotPictureLayout.visibility = setState
        }
    }
}
