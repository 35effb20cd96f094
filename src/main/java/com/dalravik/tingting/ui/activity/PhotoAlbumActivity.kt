/*
 * Shows the device's photo folders as a grid with a slide-down folder picker, lets the user take a
 * camera photo or pick an image, and returns the chosen path to the caller. handleCreate binds
 * views, adapters, view-model observers and the open/close animations, then asks the view model to
 * load albums. The observers fill both adapters and select the first folder. An image or camera
 * tap passes a permission request, then openFile launches PhotoAlbumShowImageActivity, whose
 * returned path is sent back with RESULT_OK. Every folder-list toggle goes through the title's
 * click listener, which owns isShowList and isClickTitle.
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
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.text.TextUtils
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
import com.dalravik.tingting.ui.adapter.PhotoAlbumGridAdapter
import com.dalravik.tingting.ui.adapter.PhotoAlbumListAdapter
import com.dalravik.tingting.ui.view.interpolator.CubicBezierInterpolator
import com.dalravik.tingting.viewmodel.PhotoAlbumViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageUtil
import com.tt.base.utils.permission.PermissionHelper
import com.tt.common.log.Logger
import com.tt.common.utils.FileUtils
import java.io.File

class PhotoAlbumActivity : BaseOtherActivity() {

    private val tag by lazy { Logger.makeLogTag(PhotoAlbumActivity::class.java) }

    private lateinit var lvPhotoAlbumListContent: ListView
    private lateinit var glPhotoAlbumContent: GridView
    private lateinit var tvPhotoAlbumCancel: TextView
    private lateinit var tvPhotoAlbumTitle: TextView
    private lateinit var ivPhotoAlbumArrows: ImageView
    private lateinit var flPhotoAlbumListMasking: FrameLayout
    private lateinit var flPhotoAlbumListContentLayout: FrameLayout
    private lateinit var rlPhotoAlbumTitleLayout: RelativeLayout
    private lateinit var llHaveNotPictureLayout: LinearLayout

    private lateinit var listAdapter: PhotoAlbumListAdapter
    private lateinit var gridAdapter: PhotoAlbumGridAdapter

    private lateinit var viewModel: PhotoAlbumViewModel

    private lateinit var animatorSetBefor: AnimatorSet
    private lateinit var animatorSetAfter: AnimatorSet

    private lateinit var picFolder: PicFolderItem

    /**
     * True while the folder list panel is open or opening; flipped at the start of a toggle,
     * before its animation runs, so back presses and mask taps see the target state.
     */
    private var isShowList: Boolean = false
    /**
     * Guards the title toggle: it is cleared when an open or close animation starts and set again
     * only in each AnimatorSet's onAnimationEnd, so taps during the 200 ms animation are ignored.
     */
    private var isClickTitle: Boolean = true

    /**
     * Holds the image url tapped in the grid so the permission callbacks can open it after the
     * permission prompt returns.
     */
    private var currentChangeImageUrl: String = ""
    /**
     * Path of the file the camera writes to; it is assigned in openCamera and read again in
     * onActivityResult, so it is saved and restored with the instance state.
     */
    private lateinit var mTempPhotoPath: String

    /**
     * Shared duration in milliseconds for every translation, rotation and fade animator.
     */
    private val animatorDuration = 200L

    override fun onCustomClick(v: View?) {
    }

    /**
     * Request codes 5 and 2 are the ones openCameraFunction and openFileFunction pass to
     * PermissionHelper, so this repeats the action each of those requested.
     */
    override fun onHasPermission(requestCode: Int) {
        when(requestCode) {
            5 -> {
                openCamera()
            }
            2 -> {
                openFile(currentChangeImageUrl, 24578)
            }
        }
    }

    /**
     * Order matters: views must be found before adapters, observers, animations and listeners use
     * them, and the observers are registered before loadAlbums so its result is delivered; the
     * progress dialog shown here is dismissed by either observer.
     */
    override fun handleCreate() {
        setTitleVisiable(View.GONE)
        initRootView()
        listAdapter = PhotoAlbumListAdapter(this, R.layout.item_photo_album_list_layout)
        // The first callback is wired to openCameraFunction and the second receives the url of the
        // tapped image.
        gridAdapter = PhotoAlbumGridAdapter(this, R.layout.item_photo_album_grid_layout, {
            openCameraFunction()
        }, { url ->
            openFileFunction(url)
        })
        lvPhotoAlbumListContent.adapter = listAdapter
        glPhotoAlbumContent.adapter = gridAdapter
        initViewModel()
        initAnimation()
        addListener()

        showProgressDlg()
        viewModel.loadAlbums()
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_photo_album, null)
    }


    /**
     * Any result other than RESULT_OK is only logged. 28673 is the code openFile uses for
     * PhotoAlbumShowImageActivity, and 32770 is the code openCamera uses for the camera.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(resultCode) {
            Activity.RESULT_OK -> {
                when(requestCode) {
                    28673 -> {
                        data?.run {
                            // The returned path is passed on as "" when missing, which
                            // loadBackImageData ignores, so the album stays open.
                            val photoPath = getStringExtra("ttfm::photo_album_show_iamge_change_path_key")
                            loadBackImageData(photoPath ?: "")
                        }
                    }

                    32770 -> {
                        // The captured photo is opened with type 24577 and isCamera set, so its
                        // EXIF rotation is applied to the file before it is previewed.
                        openFile(mTempPhotoPath, 24577, true)
                    }
                }
            }

            else -> Logger.error(tag, "Photo Album Activity Requset Code isn't Result_Ok")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // lateinit is checked first because the path is only set once the camera has been opened;
        // reading it earlier would throw.
        if (::mTempPhotoPath.isInitialized) {
            outState.putString("ttfm::photo_album_temp_photo_path_key", mTempPhotoPath)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restoring the path lets the 32770 branch of onActivityResult find the photo after the
        // activity has been recreated.
        savedInstanceState.getString("ttfm::photo_album_temp_photo_path_key")?.let { mTempPhotoPath = it }
    }

    override fun onBackPressed() {
        // An open folder list is closed through the title's click handler, so the animation and
        // flags stay in step; only a closed list ends the activity as cancelled.
        if (isShowList) {
            tvPhotoAlbumTitle.callOnClick()
        } else {
            setResult(Activity.RESULT_CANCELED)
            super.onBackPressed()
            overridePendingTransition(0, R.anim.act_bottom_outb)
        }
    }

    private fun addListener() {
        tvPhotoAlbumCancel.setOnClickListener { v ->
            setResult(Activity.RESULT_CANCELED)
            closePhotoAlbumActivity()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Starts the closing set when the list is shown and the opening set otherwise;
        // isClickTitle is reset only by the sets' end listeners.
        tvPhotoAlbumTitle.setOnClickListener { v ->
            if (isClickTitle) {
                isClickTitle = false
                if (isShowList) {
                    isShowList = false
                    animatorSetAfter.start()
                } else {
                    isShowList = true
                    animatorSetBefor.start()
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // Selecting a folder loads its images into the grid, shows the camera tile only when the
        // folder's isSelectAll is set, toggles the empty-state layout, and then closes the list
        // via the title click.
        lvPhotoAlbumListContent.setOnItemClickListener { parent, view, position, id ->
            picFolder = listAdapter.getItem(position) as PicFolderItem
            tvPhotoAlbumTitle.text = picFolder.name
            val list = picFolder.coverImages
            gridAdapter.setShowCamera(picFolder.isSelectAll)
            gridAdapter.setData(list)
            gridAdapter.notifyDataSetInvalidated()

            // A folder with images hides the empty-state layout; an empty folder shows it.
            if (list.isNotEmpty()) {
                setNotPictureLayoutShowState(View.VISIBLE, View.GONE)
            } else {
                setNotPictureLayoutShowState(View.GONE, View.VISIBLE)
            }
            tvPhotoAlbumTitle.callOnClick()
            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
        }
        ivPhotoAlbumArrows.setOnClickListener { v ->
            tvPhotoAlbumTitle.callOnClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // The dimmed mask only closes the list; a tap while the list is closed does nothing but
        // tracking.
        flPhotoAlbumListMasking.setOnClickListener { v ->
            if (isShowList) {
                tvPhotoAlbumTitle.callOnClick()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Builds two sets that run three animators together: the list panel slides, the arrow turns
     * and the mask fades. The opening set makes the panel and mask visible when it starts, and the
     * closing set hides them when it ends.
     */
    private fun initAnimation() {

        // The panel slides from the title height minus the value dip2px returns for 281.5, up to
        // 0. For example, a title height of 100 and a dip2px result of 560 gives a start of -460,
        // so the panel moves down 460 into place. The height is read once, when initAnimation
        // runs.
        val animatorTranslationBefore = ObjectAnimator.ofInt(flPhotoAlbumListContentLayout, "translationY", rlPhotoAlbumTitleLayout.height - DensityUtils.dip2px(this, 281.5f), 0)
        animatorTranslationBefore.interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
        animatorTranslationBefore.duration = animatorDuration
        animatorTranslationBefore.addUpdateListener { animation ->
            flPhotoAlbumListContentLayout.translationY = (animation.animatedValue as Int).toFloat()
            flPhotoAlbumListContentLayout.invalidate()
        }
        animatorTranslationBefore.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                flPhotoAlbumListContentLayout.visibility = View.VISIBLE
            }
        })

        val animatorTranslationAfter = ObjectAnimator.ofInt(flPhotoAlbumListContentLayout, "translationY", 0, rlPhotoAlbumTitleLayout.height - DensityUtils.dip2px(this, 281.5f))
        animatorTranslationAfter.interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
        animatorTranslationAfter.duration = animatorDuration
        animatorTranslationAfter.addUpdateListener { animation ->
            flPhotoAlbumListContentLayout.translationY = (animation.animatedValue as Int).toFloat()
            flPhotoAlbumListContentLayout.invalidate()
        }
        animatorTranslationAfter.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                flPhotoAlbumListContentLayout.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })

        // The arrow turns 0 to 180 on open and 180 to 360 on close; 360 looks the same as 0, so
        // the next open starting at 0 shows no jump.
        val animatorSaRotateBefore = ObjectAnimator.ofFloat(ivPhotoAlbumArrows, "rotation", 0f, 180f).apply {
            interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
            duration = animatorDuration
            addUpdateListener { animation ->
                ivPhotoAlbumArrows.rotation = animation.animatedValue as Float
                ivPhotoAlbumArrows.invalidate()
            }
        }
        val animatorSaRotateAfter = ObjectAnimator.ofFloat(ivPhotoAlbumArrows, "rotation", 180f, 360f).apply {
            interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
            duration = animatorDuration
            addUpdateListener { animation ->
                ivPhotoAlbumArrows.rotation = animation.animatedValue as Float
                ivPhotoAlbumArrows.invalidate()
            }
        }

        // The mask fades in to 40% opacity, not full, so the grid stays visible behind it.
        val animatorAlphaBefore = ObjectAnimator.ofFloat(flPhotoAlbumListMasking, "alpha", 0f, 0.4f).apply {
            interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
            duration = animatorDuration
            addUpdateListener { animation ->
                flPhotoAlbumListMasking.alpha = animation.animatedValue as Float
                flPhotoAlbumListMasking.invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                    flPhotoAlbumListMasking.visibility = View.VISIBLE
                }
            })
        }
        val animatorAlphaAfter = ObjectAnimator.ofFloat(flPhotoAlbumListMasking, "alpha", 0.4f, 0f).apply {
            interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1f)
            duration = animatorDuration
            addUpdateListener { animation ->
                flPhotoAlbumListMasking.alpha = animation.animatedValue as Float
                flPhotoAlbumListMasking.invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    flPhotoAlbumListMasking.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }

        // Two play(...).with(...) calls anchored on the same translation make all three animators
        // start together.
        animatorSetBefor = AnimatorSet().apply {
            play(animatorTranslationBefore).with(animatorSaRotateBefore)
            play(animatorTranslationBefore).with(animatorAlphaBefore)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    isClickTitle = true
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }

        animatorSetAfter = AnimatorSet().apply {
            play(animatorTranslationAfter).with(animatorSaRotateAfter)
            play(animatorTranslationAfter).with(animatorAlphaAfter)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    isClickTitle = true
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }
    }

    private fun initRootView() {
        lvPhotoAlbumListContent = findViewById(R.id.lv_photo_album_list_content)
        glPhotoAlbumContent = findViewById(R.id.gl_photo_album_content)
        tvPhotoAlbumCancel = findViewById(R.id.tv_photo_album_cancel)
        tvPhotoAlbumTitle = findViewById(R.id.tv_photo_album_title)
        ivPhotoAlbumArrows = findViewById(R.id.iv_photo_album_arrows)
        flPhotoAlbumListMasking = findViewById(R.id.fl_photo_album_list_masking)
        llHaveNotPictureLayout = findViewById(R.id.ll_have_not_picture_layout)
        flPhotoAlbumListContentLayout = findViewById(R.id.fl_photo_album_list_content_layout)
        rlPhotoAlbumTitleLayout = findViewById(R.id.rl_photo_album_title_layout)
    }

    /**
     * Both observers end with dismissDlg, pairing the showProgressDlg call made before loadAlbums.
     */
    private fun initViewModel() {
        viewModel = obtainViewModel(PhotoAlbumViewModel::class.java).apply {
            getAlbumsLiveData().observe(this@PhotoAlbumActivity, Observer {
                // A null album list changes nothing but still dismisses the dialog; a non-empty
                // one selects its first folder, and the folder list adapter gets any non-null
                // list, even an empty one.
                if (it != null) {
                    if (it.isNotEmpty()) {
                        picFolder = it[0] as PicFolderItem
                        tvPhotoAlbumTitle.text = picFolder.name
                        val list = picFolder.coverImages
                        gridAdapter.setShowCamera(picFolder.isSelectAll)
                        gridAdapter.setData(list)
                        gridAdapter.notifyDataSetInvalidated()

                        if (list.isNotEmpty()) {
                            setNotPictureLayoutShowState(View.VISIBLE, View.GONE)
                        } else {
                            setNotPictureLayoutShowState(View.GONE, View.VISIBLE)
                        }
                    }
                    listAdapter.setData(it)
                    listAdapter.notifyDataSetChanged()
                }
                dismissDlg()
            })
            // On a load error a single folder is built with isSelectAll set, so the grid still
            // offers the camera tile, and the empty-state layout is shown.
            getErrorLiveData().observe(this@PhotoAlbumActivity, Observer {
                picFolder = PicFolderItem("最近项目", "", isSelectAll = true)
                val list = ArrayList<PicFolderItem>().apply {
                    add(picFolder)
                }
                tvPhotoAlbumTitle.text = picFolder.name
                gridAdapter.setShowCamera(picFolder.isSelectAll)
                gridAdapter.setData(picFolder.coverImages)
                gridAdapter.notifyDataSetInvalidated()

                listAdapter.setData(list)
                listAdapter.notifyDataSetChanged()

                setNotPictureLayoutShowState(View.GONE, View.VISIBLE)
                dismissDlg()
            })
        }
    }

    /**
     * Reads the EXIF rotation and, if it is not 0, decodes the file, rotates the bitmap, deletes
     * the original and saves the rotated bitmap to the same path at quality 100, so later readers
     * see an upright image.
     */
    private fun isRotateCameraFile(path: String) {
        val degree = ImageUtil.getExifRotation(path)
        if (degree != 0) {
            val bitmap = BitmapFactory.decodeFile(path)
            val bitmapAfter = ImageUtil.rotateBitmap(bitmap, degree)
            FileUtils.deleteFile(File(path))
            ImageUtil.saveBitmap(bitmapAfter, path, 100)
        }
    }

    /**
     * An empty path returns nothing and leaves the activity open; otherwise the path goes back
     * under the same extra key PhotoAlbumShowImageActivity used.
     */
    private fun loadBackImageData(imagePath: String) {
        if (!TextUtils.isEmpty(imagePath)) {
            val intent = Intent()
            intent.putExtra("ttfm::photo_album_show_iamge_change_path_key", imagePath)
            setResult(Activity.RESULT_OK, intent)
            closePhotoAlbumActivity()
        }
    }

    private fun closePhotoAlbumActivity() {
        finish()
        overridePendingTransition(0, R.anim.act_bottom_outb)
    }

    /**
     * Changes visibility only when the layout currently has oldStatus. For example, (VISIBLE,
     * GONE) hides a visible layout but leaves a GONE or INVISIBLE one untouched.
     */
    private fun setNotPictureLayoutShowState(oldStatus: Int, newStatus: Int) {
        if (llHaveNotPictureLayout.visibility == oldStatus) {
            llHaveNotPictureLayout.visibility = newStatus
        }
    }

    /**
     * The path is set before the intent is sent so onActivityResult can reopen the same file; the
     * timestamp in the name keeps each capture separate.
     */
    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        mTempPhotoPath = externalCacheDir?.absolutePath + File.separator + "photo_" + TimeUtils.getCurrentTimeString() + ".jpeg"

        // From SDK 24 on a FileProvider content Uri is passed to the camera. The authority is
        // packageName + ".fileprovider" and must match the provider declared for the app.
        val mPhotoOutputUri = if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(this, this.packageName + ".fileprovider", File(mTempPhotoPath))
        } else {
            Uri.fromFile(File(mTempPhotoPath))
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoOutputUri)
        startActivityForResult(intent, 32770)
    }

    /**
     * The camera needs the camera and storage permissions; opening only after all are granted
     * keeps code 5 in step with onHasPermission.
     */
    fun openCameraFunction() {
        PermissionHelper.requestPermissionsWithCallback(
                this,
                arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                5,
                object : PermissionHelper.SimpleCallback {
                    override fun onAllGranted() {
                        openCamera()
                    }
                }
        )
    }

    /**
     * A missing file shows the deleted-photo toast instead of opening the preview. fileType is
     * passed to the preview as 24577 for camera captures and 24578 for grid images.
     */
    private fun openFile(url: String, fileType: Int, isCamera: Boolean = false) {
        if (FileUtils.isFileExist(url)) {
            if (isCamera) {
                isRotateCameraFile(url)
            }
            startActivityForResult(
                    Intent(this, PhotoAlbumShowImageActivity::class.java)
                            .putExtra("ttfm::photo_album_show_image_key", url)
                            .putExtra("ttfm::photo_album_show_image_file_type_key", fileType),
                    28673)
        } else {
            ToastUtils.showPhotoDeleteToast()
        }
    }

    /**
     * The url is stored before the request so both the granted callback and onHasPermission's code
     * 2 branch open the same image.
     */
    fun openFileFunction(url: String) {
        currentChangeImageUrl = url
        PermissionHelper.requestPermissionsWithCallback(
                this,
                arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                2,
                object : PermissionHelper.SimpleCallback {
                    override fun onAllGranted() {
                        openFile(currentChangeImageUrl, 24578)
                    }
                }
        )
    }
}
