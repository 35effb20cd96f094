/*
 * Shows a card built from intent extras (an image URL, a title, a subtitle and two counts), then
 * lets the user save the card as a JPEG or share it as a bitmap. handleCreate fills the fields
 * from the intent first, then binds the views, because initView reads those fields. Both actions
 * get their bitmap from cropImageBitmap, which draws the laid-out root container. Saving first
 * goes through a storage permission request, writes the file inside an Rx Observable, and then
 * asks the media scanner to index the new file.
 */
package com.dalravik.tingting.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaScannerConnection
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.common.utils.formatCountLimit
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.applyIoMainObservable
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.share.ShareUtils
import com.tt.common.prefs.AppConstants
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileOutputStream

/**
 * 小程序二维码分享的界面
 */
class WeiChatMinProjectCodeActivity : BaseOtherActivity() {
    /** 图片的链接  */
    private var mImageUrl = ""

    /** 标题  */
    private var mTitle = ""

    /** 副标题  */
    private var mSubtitle = ""

    /** 人数  */
    private var mPersonCount = 0

    /** 话题数  */
    private var mTopicCount = 0

    /** 分享类  */
    private var mShareUtils: ShareUtils? = null

    /** 图片保存目录  */
    private val mAppFolder = File(AppConstants.instance.tingtingDir, "chatroom")

    /** 保存时的Disposable */
    private var mDisposable: Disposable? = null

    private lateinit var llMinProjectAllContentLayout: LinearLayout
    private lateinit var llMinProjectContentLayout: LinearLayout
    private lateinit var sdvMinProjectCode: SimpleDraweeView
    private lateinit var tvMinProjectCodeTitle: TextView
    private lateinit var tvMinProjectCodeSubtitle: TextView
    private lateinit var tvMinProjectCodePersonCount: TextView
    private lateinit var tvMinProjectCodeTopicCount: TextView
    private lateinit var flMinProjectSaveLayout: FrameLayout
    private lateinit var flMinProjectShareLayout: FrameLayout

    /**
     * ShareUtils is created before the views are bound, so onCustomClick finds it ready; onDestroy
     * clears it again.
     */
    override fun handleCreate() {
        mShareUtils = ShareUtils(this)
        initTitle()
        initData()
        initView()
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_wei_chat_min_project_code, null)
    }

    private fun initTitle() {
        setLeftView2Visibility(View.VISIBLE)
        setCenterViewContent(getString(R.string.weichat_min_project_code_title))
    }

    private fun initData() {
        // Each missing int extra falls back to 0, so the count labels then show the formatted
        // value of zero.
        mImageUrl = intent.getStringExtra("WEICHAT:MIN_PROJECT_COEE_IMAGE_KAY")
        mTitle = intent.getStringExtra("WEICHAT:MIN_PROJECT_COEE_TITLE_KAY")
        mSubtitle = intent.getStringExtra("WEICHAT:MIN_PROJECT_COEE_SUBTITLE_KAY")
        mPersonCount = intent.getIntExtra("WEICHAT:MIN_PROJECT_COEE_PERSON_COUNT_KAY", 0)
        mTopicCount = intent.getIntExtra("WEICHAT:MIN_PROJECT_COEE_TOPIC_COUNT_KAY", 0)
    }

    private fun initView() {
        llMinProjectAllContentLayout = findViewById(R.id.ll_min_project_all_content_layout)
        llMinProjectContentLayout = findViewById(R.id.ll_min_project_content_layout)
        sdvMinProjectCode = findViewById(R.id.sdv_min_project_code)
        tvMinProjectCodeTitle = findViewById(R.id.tv_min_project_code_title)
        tvMinProjectCodeSubtitle = findViewById(R.id.tv_min_project_code_subtitle)
        tvMinProjectCodePersonCount = findViewById(R.id.tv_min_project_code_person_count)
        tvMinProjectCodeTopicCount = findViewById(R.id.tv_min_project_code_topic_count)
        flMinProjectSaveLayout = findViewById(R.id.fl_min_project_save_layout)
        flMinProjectShareLayout = findViewById(R.id.fl_min_project_share_layout)
        // Both sizes scale with the screen width, so the box keeps the same shape on every screen;
        // for example, a 1080-pixel-wide screen gives 1000 by 1034 after truncation.
        llMinProjectContentLayout.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.926851851).toInt()
        llMinProjectContentLayout.layoutParams.height = (DisplayUtils.getScreenWidth() * 0.95804195).toInt()
        // With an empty URL no load is started, and the drawee keeps whatever the layout gives it.
        if (mImageUrl.isNotEmpty()) {
            ImageShowUtils.instance.loadFrescoWhenLaidOut(mImageUrl, sdvMinProjectCode)
        }
        tvMinProjectCodeTitle.text = mTitle
        tvMinProjectCodeSubtitle.text = mSubtitle
        tvMinProjectCodePersonCount.text = formatCountLimit(mPersonCount) + "个粉丝"
        tvMinProjectCodeTopicCount.text = formatCountLimit(mTopicCount) + "个话题"
        flMinProjectSaveLayout.setOnClickListener(this)
        flMinProjectShareLayout.setOnClickListener(this)
        // The share button is shown only when AppInitializer.isWeixinPackageInstalled returns
        // true, so the share branch of onCustomClick can only be reached in that case.
        flMinProjectShareLayout.visibility = if (AppInitializer.isWeixinPackageInstalled(this)) View.VISIBLE else View.GONE
    }

    /**
     * 裁剪图像
     */
    private fun cropImageBitmap(): Bitmap {
        // The bitmap uses the container's measured size, so this must run after layout; a zero
        // width or height makes createBitmap throw. Both callers are click handlers, which run
        // after layout.
        val bitmap = Bitmap.createBitmap(llMinProjectAllContentLayout.measuredWidth, llMinProjectAllContentLayout.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The background is filled before the views are drawn, so areas the views leave
        // transparent get this colour instead of staying empty; JPEG has no alpha channel.
        canvas.drawColor(Color.parseColor("#f2f5f7"))
        llMinProjectAllContentLayout.draw(canvas)
        return bitmap
    }

    private fun saveImage() {
        if (!mAppFolder.exists()) {
            mAppFolder.mkdirs()
        }
        // The file path and the bitmap are taken once, before the Observable, so the success
        // handler scans the same file that was written.
        val saveFile = File(mAppFolder, generationFileName())
        val bitmap = cropImageBitmap()
        // Any exception thrown while the file is opened or compressed goes to the error lambda,
        // which hides the dialog and shows the failure toast.
        mDisposable = Observable.create<Int> { emitter ->
            val fileOutputStream = FileOutputStream(saveFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            fileOutputStream.close()
            // Success is signalled by onNext alone, since the emitter never calls onComplete. That
            // is why the empty completion lambda has nothing to do.
            emitter.onNext(0)
        }
                .applyIoMainObservable()
                .subscribe({
                    dismissDlg()
                    // 保存成功提示
                    ToastUtils.showSavedToAlbumToast()
                    notifySystemScanner(this@WeiChatMinProjectCodeActivity, saveFile)
                }, {
                    dismissDlg()
                    it.printStackTrace()
                    // 保存失败提示
                    ToastUtils.showKeepFailToast()
                }, {}, {
                    // This fourth lambda runs when the subscription starts, so the progress dialog
                    // is on screen before the write begins, and both result paths hide it.
                    showProgressDlg()
                })
    }

    /**
     * 生成文件名称
     */
    private fun generationFileName(): String {
        // The name is the fixed prefix, the current time string and the extension, all inside the
        // folder held in mAppFolder.
        return "TTFM_CHATROOM_" + TimeUtils.currentTimeString() + ".jpeg"
    }

    /**
     * 通知系统扫描器扫描成功，更新至系统相册
     */
    private fun notifySystemScanner(context: Context, file: File) {
        // scanFile pairs MIME types with paths by position, so only "image/jpeg" goes with the
        // single path given here; the empty callback ignores the scan result.
        MediaScannerConnection.scanFile(
                context,
                arrayOf(file.absolutePath),
                arrayOf("image/jpeg", "image/jpg", "image/png", "image/gif")) { _, _ -> }
    }

    override fun onDestroy() {
        mShareUtils = null
        // Disposing stops a save that is still running from hiding the dialog or showing a toast
        // after the activity is gone.
        mDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Only the save and share layouts register this listener, so every click that is not a share
     * click is a save request.
     */
    override fun onCustomClick(v: View) {
        if (v.id == R.id.fl_min_project_share_layout) {
            if (mShareUtils != null) {
                mShareUtils!!.shareBitmap(cropImageBitmap(), true)
            }
        } else {
            // Request code 2 ties this request to the case in onHasPermission; saving starts from
            // onAllGranted only once every listed permission is granted.
            PermissionHelper.requestPermissionsWithCallback(this,
                    arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"),
                    2, object : PermissionHelper.SimpleCallback {
                override fun onAllGranted() {
                    saveImage()
                }
            }
            )
        }
    }

    /**
     * Code 2 is the save request made in onCustomClick, so both permission paths lead to the same
     * saveImage call.
     */
    override fun onHasPermission(requestCode: Int) {
        when (requestCode) {
            2 -> saveImage()
        }
    }
}
