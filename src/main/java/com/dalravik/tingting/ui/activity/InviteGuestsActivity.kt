/*
 * Shows an invite card with the signed-in user's nickname, avatar and a QR code, and lets the user
 * save it as a JPEG, share it as a bitmap, or copy the invite link. On create it builds the share
 * helper, title, views and view model, then shows a progress dialog and asks the view model to
 * refresh. The view model reports back through the GuestValueListener callback updateGuestValue,
 * which stores the link and loads the QR image. Saving and sharing both render the card layout
 * into a bitmap, and onDestroy disposes the pending save subscription.
 */
package com.dalravik.tingting.ui.activity

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaScannerConnection
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.setOnThrottledClick
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.viewmodel.InviteGuestsViewModel
import com.squareup.picasso.Picasso
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.RxUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.permission.PermissionHelper.SimpleCallback
import com.tt.base.utils.share.ShareUtils
import com.tt.common.net.api.ApiUrls
import com.tt.common.prefs.AppConstants
import com.tt.common.user.UserSession

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

import java.io.File
import java.io.FileOutputStream

/**
 * 邀请嘉宾
 */
class InviteGuestsActivity : BaseOtherActivity(), GuestValueListener {

    private lateinit var rlInviteGuestsBgLayout: RelativeLayout

    private lateinit var ivInviteCode: ImageView

    private lateinit var tvInviteUserNickname: TextView

    private lateinit var ivInviteUserFace: ImageView

    private lateinit var llInviteDownloadLocationLayout: LinearLayout

    private lateinit var llInviteShareWeixinLayout: LinearLayout

    private lateinit var llInviteCopyLinkLayout: LinearLayout

    /**
     * Saved images go into this subfolder, which saveImage creates on first use.
     */
    private val mAppFolder = File(AppConstants.tingtingDir, "chatroom")

    private lateinit var viewModel: InviteGuestsViewModel

    private lateinit var mShareUtils: ShareUtils

    /**
     * Holds the save subscription so that onDestroy can dispose it.
     */
    private var mDisposable: Disposable? = null

    /**
     * copyUrl copies whatever this holds at click time, so a click before updateGuestValue copies
     * the initial value.
     */
    private var h5Url: String = ""

    override fun initContentView(): View {
        return LayoutInflater.from(this)
                .inflate(R.layout.activity_invite_guests, null)
    }

    /**
     * initViewMode must run before startLoading, because startLoading reads the lateinit viewModel
     * and would throw if it were still unset.
     */
    override fun handleCreate() {
        mShareUtils = ShareUtils(this)
        initTitle()
        initView()
        initViewMode()
        startLoading()
    }

    private fun initTitle() {
        rl_basic_root_layout.setBackgroundColor(Color.WHITE)
        setCenterViewContent(getString(R.string.invite_guests_title))
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(R.string.bottom_navigation_my)
    }

    private fun initView() {
        rlInviteGuestsBgLayout = findViewById(R.id.rl_invite_guests_bg_layout)
        ivInviteCode = findViewById(R.id.iv_invite_code)
        tvInviteUserNickname = findViewById(R.id.tv_invite_user_nickname)
        ivInviteUserFace = findViewById(R.id.iv_invite_user_face)
        llInviteDownloadLocationLayout = findViewById(R.id.ll_invite_download_location_layout)
        llInviteShareWeixinLayout = findViewById(R.id.ll_invite_share_weixin_layout)
        llInviteCopyLinkLayout = findViewById(R.id.ll_invite_copy_link_layout)

        // Card size is derived from the screen width. For example, a 1080 px screen gives a width
        // of 1002 and a height of 1114, because toInt truncates 1114.99. The QR view is 345 px
        // square, and its top margin is 430.
        rlInviteGuestsBgLayout.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.92777778).toInt()
        rlInviteGuestsBgLayout.layoutParams.height = (rlInviteGuestsBgLayout.layoutParams.width * 1.11277445).toInt()
        ivInviteCode.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.32037037).toInt()
        ivInviteCode.layoutParams.height = ivInviteCode.layoutParams.width
        val layoutParams = (ivInviteCode.layoutParams as RelativeLayout.LayoutParams)
        layoutParams.topMargin = (rlInviteGuestsBgLayout.layoutParams.height * 0.3866021).toInt()

        // If no user is loaded, the nickname and avatar keep their layout defaults. The avatar is
        // loaded at 23 dp square.
        UserSession.loadUser()?.apply {
            tvInviteUserNickname.text = this.nickname
            ImageShowUtils.loadAvatarResized(this.face_url, ivInviteUserFace, DensityUtils.dpToPx(this@InviteGuestsActivity, 23F), DensityUtils.dpToPx(this@InviteGuestsActivity, 23F))
        }

        // Throttled clicks keep rapid taps from starting repeated saves, shares or copies.
        llInviteDownloadLocationLayout.setOnThrottledClick(this::downloadImage)
        llInviteShareWeixinLayout.setOnThrottledClick(this::shareWeiXin)
        llInviteCopyLinkLayout.setOnThrottledClick(this::copyUrl)
    }

    private fun initViewMode() {
        val guestViewModel = obtainViewModel(InviteGuestsViewModel::class.java)
        guestViewModel.setListener(this)

        // A toast is shown only for errors from the guest data URL, but the progress dialog is
        // dismissed on every emission, including null.
        guestViewModel.guestErrorLiveData.observe(this, Observer { error ->
            if (error != null)
                if (error.url == ApiUrls.guestDataUrl)
                    ToastUtils.showErrorCodeToast(error.error.message, error.error.code)
            dismissDlg()
        })

        // The view model's own observer handles the data and passes the result to this activity
        // through the listener set above.
        guestViewModel.guestLiveData.observe(this, guestViewModel.guestObserver)
        viewModel = guestViewModel
    }

    private fun startLoading() {
        showProgressDlg()
        viewModel.refreshGuest()
    }

    override fun onCustomClick(v: View?) {
    }

    override fun updateGuestValue(link: String, qrcodeUrl: String) {
        h5Url = link
        // Resizes to the same square size that initView gives ivInviteCode, so the image fits the
        // view.
        val picasso = Picasso.get().load(qrcodeUrl).resize((DisplayUtils.getScreenWidth() * 0.32037037).toInt(), (DisplayUtils.getScreenWidth() * 0.32037037).toInt())
        picasso.into(ivInviteCode)
        dismissDlg()
    }

    internal fun downloadImage() {
        // Request code 2 ties this request to the onHasPermission branch below, and both routes
        // end in saveImage.
        PermissionHelper.requestPermissionsWithCallback(this, arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), 2, object : SimpleCallback {
            override fun onAllGranted() {
                saveImage()
            }
        })
    }

    /**
     * Code 2 matches the request made in downloadImage.
     */
    override fun onHasPermission(requestCode: Int) {
        when (requestCode) {
            2 -> {
                saveImage()
            }
        }
    }

    private fun cropImageBitmap(): Bitmap {
        // Uses the measured size, so the card must already be laid out. The solid fill is drawn
        // first because JPEG has no alpha, so transparent areas get this colour instead.
        val bitmap = Bitmap.createBitmap(rlInviteGuestsBgLayout.measuredWidth, rlInviteGuestsBgLayout.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.parseColor("#f2f5f7"))
        rlInviteGuestsBgLayout.draw(canvas)
        return bitmap
    }

    private fun saveImage() {
        if (!mAppFolder.exists()) mAppFolder.mkdirs()
        val file = File(mAppFolder, generationFileName())
        // The view is rendered on the calling thread before subscribing. Only compression and
        // writing run inside the observable.
        val bitmap = cropImageBitmap()
        // The last lambda is onSubscribe and shows the dialog. onNext and onError both dismiss it.
        // The emitter sends a single value and never completes, so the empty onComplete is never
        // reached.
        mDisposable = RxUtils.applyIoMainObservable(Observable.create(ObservableOnSubscribe<Int> { emitter ->
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.close()
            emitter.onNext(0)
        })).subscribe(
                {
                    dismissDlg()
                    ToastUtils.showSavedToAlbumToast()
                    // Scanning the new file lets the gallery list it.
                    notifySystemScanner(this, file)
                },
                {
                    dismissDlg()
                    it.printStackTrace()
                    ToastUtils.showKeepFailToast()
                },
                {},
                {
                    showProgressDlg()
                })
    }

    internal fun shareWeiXin() {
        // Shares a freshly rendered bitmap without writing a file, so no storage permission is
        // requested.
        mShareUtils.shareBitmapDirect(cropImageBitmap())
    }

    internal fun copyUrl() {
        // The application context is used to get the clipboard service.
        val clipboard = TTApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", h5Url)
        clipboard.primaryClip = clip
        ToastUtils.showCopiedLinkToast()
    }

    private fun generationFileName(): String {
        // The timestamp keeps successive saves from sharing a name, for example
        // TTFM_CHATROOM_<timestamp>.jpeg.
        return "TTFM_CHATROOM_" + TimeUtils.timestamp() + ".jpeg"
    }

    private fun notifySystemScanner(context: Context, image: File) {
        // The completion callback ignores its path and URI.
        MediaScannerConnection.scanFile(context,
                arrayOf(image.absolutePath), arrayOf(
                "image/jpeg",
                "image/jpg",
                "image/png",
                "image/gif"
        )) { path, uri -> }
    }

    override fun onDestroy() {
        // Disposing stops a late save result from touching the dialog or showing toasts after the
        // activity is gone.
        if (mDisposable != null && !mDisposable!!.isDisposed) mDisposable!!.dispose()
        super.onDestroy()
    }

}
