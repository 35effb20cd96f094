/*
 * Full-screen viewer for one image whose small and large URIs arrive as intent extras. On each
 * resume, a large URI containing ".gif" or ".GIF" sends loading through Glide: the small gif file
 * is fetched first, and its success schedules the large one, each shown as a GifDrawable. Any
 * other URI sends loading through Picasso: the small image goes straight into the view, and the
 * large one goes through mCallback, which keeps the bitmap for saving. Tapping the view closes the
 * activity. A long press saves after storage permissions are granted, either as a JPEG of the kept
 * bitmap or as a copy of the last downloaded gif, and then asks the media scanner to index the
 * file.
 */
package com.dalravik.tingting.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.os.Build
import android.transition.Fade
import android.view.LayoutInflater
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.view.dialog.SaveImageDialog
import com.dalravik.tingting.ui.view.photoview.PhotoView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.utils.RxUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.permission.PermissionHelper
import com.tt.common.log.Logger
import com.tt.common.prefs.AppConstants
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import pl.droidsonroids.gif.GifDrawable

class PhotoViewActivity : AbstractActivity() {

    private var mSaveImageDlg: SaveImageDialog? = null
    private lateinit var mImageView: PhotoView
    /**
     * Only the value 1 on API 21+ enables the 300 ms fade enter and exit transitions; the default
     * 0 leaves the window transitions as they are.
     */
    private var mTransitionType = 0
    //小图地址
    private var mSmallImgUri: String = ""
    //大图地址
    private var mOriginalImgUri: String = ""
    //大图的bitmap
    private var mOriginalBitmap: Bitmap? = null
    /**
     * Holds only the latest JPEG save subscription, which onDestroy disposes if it is still
     * running.
     */
    private var mDisposable: Disposable? = null
    /**
     * Collects every gif download so onDestroy can stop them together; anything added after
     * dispose() is disposed at once.
     */
    private val mGifDisposables = CompositeDisposable()
    /**
     * Target folder for both JPEG and gif saves; save and saveGifFile create it on demand.
     */
    private val mAppFolder = File(AppConstants.instance.getTingtingDir, "chatroom")
    /**
     * Assigned only when a gif download succeeds; saveGifFile checks isInitialized first, so
     * saving before any gif has loaded shows the failure toast.
     */
    private lateinit var currentFile: File

    //大图加载结果回调
    private val mCallback = object : Target {

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            dismissDlg()
        }

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            if (bitmap != null) {
                mOriginalBitmap = bitmap
                // The bitmap is kept at once for saving, but it replaces the small image Picasso
                // already placed in the view only 500 ms later.
                mImageView.postDelayed({ mImageView.setImageBitmap(bitmap) }, 500)
            }
            dismissDlg()
        }

        // Called when Picasso starts the large load; both the success and failure callbacks
        // dismiss the dialog shown here.
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            showProgressDlg()
        }
    }

    /**
     * Used only by save when no large bitmap is held: the small image becomes mOriginalBitmap and
     * is written as a JPEG, while failures are ignored.
     */
    private val mSmallCallback = object : Target {
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            if (bitmap != null) {
                mOriginalBitmap = bitmap
                saveImage(File(mAppFolder, generationFileName()))
            }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }

    override fun initContentView(): View = LayoutInflater.from(this).inflate(R.layout.activity_photo_view, null, false)

    /**
     * Order matters: initView must assign the lateinit mImageView before addListener uses it.
     * Loading starts in onResume, not here.
     */
    override fun handleCreate() {
        SELECTCOLOR = R.color.color_000000
        initData()
        initView()
        addListener()
    }

    override fun customOnClick(v: View?) {}

    private fun initData() {
        // Missing extras become empty strings, and the isNotEmpty checks later skip those loads.
        mSmallImgUri = intent.getStringExtra(SMALL_SIZE_PATH) ?: ""
        mOriginalImgUri = intent.getStringExtra(LARGE_SIZE_PATH) ?: ""
        mTransitionType = intent.getIntExtra(TRANSITION_ANIMATION_TYPE, 0)
        if (mTransitionType == 1 && Build.VERSION.SDK_INT >= 21) {
            window.enterTransition = Fade().setDuration(300)
            window.exitTransition = Fade().setDuration(300)
        }
    }

    private fun addListener() {
        // A tap anywhere closes the viewer through onBackPressed, which plays the fade exit if it
        // was enabled.
        mImageView.setOnViewTapListener { _, _, _ ->
            onBackPressed()
        }
        // Returning true consumes the long press.
        mImageView.setOnLongClickListener {
            showSaveDialog()
            true
        }

    }

    @SuppressLint("CheckResult")
    private fun downloadGifFile(path: String, isLageFile: Boolean = false) {
        mGifDisposables.add(Observable.create<File> {
            if (isLageFile) Thread.sleep(500)
            // The dialog call is posted through basicHandler rather than made from the io thread.
            if (isLageFile) basicHandler.post { showProgressDlg() }
            val options = RequestOptions().dontAnimate()
                    .priority(Priority.HIGH)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

            // The later skipMemoryCache(false) replaces the true set in options, so the memory
            // cache stays enabled. Int.MIN_VALUE asks Glide for the original size.
            val file = Glide.with(this)
                    .asFile()
                    .load(path)
                    .apply(options)
                    .skipMemoryCache(false)
                    .submit(Int.MIN_VALUE, Int.MIN_VALUE)
                    .get() as File?
            if (file != null) {
                it.onNext(file)
            } else {
                // A throw from get() also reaches onError, because Observable.create routes
                // exceptions from its body there.
                it.onError(Throwable("file download faile"))
            }
            // Only the large download completes, and the completion handler dismisses the progress
            // dialog shown above.
            if (isLageFile) it.onComplete()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    mImageView.setImageDrawable(GifDrawable(it))
                    currentFile = it
                    if (!isLageFile) logicGlide(true)
                    Logger.debug("demo_dev", "gif:success=====" + it.absolutePath)
                }, {
                    Logger.debug("demo_dev", "gif:error!!!!!!!!")
                    dismissDlg()
                }, {
                    dismissDlg()
                }))

    }

    /**
     * The millisecond clock keeps names distinct, for example TTFM_CHATROOM_123456789.JPG.
     */
    private fun generationFileName(): String {
        return "TTFM_CHATROOM_${System.currentTimeMillis()}.JPG"
    }

    private fun generationGifFileName(): String {
        return "TTFM_CHATROOM_${System.currentTimeMillis()}.gif"
    }

    private fun initView() {
        mImageView = findViewById(R.id.act_photo_view_img)
    }

    /**
     * The small image is shown directly, while the large one goes to mCallback only when its URI
     * is non-empty.
     */
    private fun logicPicasso() {
        val call = Picasso.get().load(mSmallImgUri)
        call.into(mImageView)
        if (mOriginalImgUri.isNotEmpty()) Picasso.get().load(mOriginalImgUri).into(mCallback)
    }

    /**
     * Called with the default false, this fetches only the small gif; with true it fetches the
     * large gif 400 ms later, plus the 500 ms sleep inside downloadGifFile.
     */
    private fun logicGlide(isLageFile: Boolean = false) {
        if (mSmallImgUri.isNotEmpty() && !isLageFile) downloadGifFile(mSmallImgUri)
        if (mOriginalImgUri.isNotEmpty() && isLageFile) {
            basicHandler.postDelayed({
                downloadGifFile(mOriginalImgUri, isLageFile)
            }, 400)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the activity starts the loads again.
        if (isGifType()) logicGlide() else logicPicasso()

    }


    override fun onDestroy() {
        // Cancelling mCallback keeps a late Picasso result from setting a bitmap on this destroyed
        // view.
        mDisposable?.apply { if (!isDisposed) dispose() }
        mGifDisposables.dispose()
        mImageView.setImageBitmap(null)
        Picasso.get().cancelRequest(mCallback)
        super.onDestroy()
    }

    /**
     * Only the large URI decides the gif path, and only these two spellings count; an empty large
     * URI therefore takes the Picasso path.
     */
    internal fun isGifType(): Boolean = mOriginalImgUri.contains(".gif") || mOriginalImgUri.contains(".GIF")

    private fun showSaveDialog() {
        // If mSaveImageDlg is null, a new dialog is built.
        val saveDlg = mSaveImageDlg ?: SaveImageDialog(this)
        saveDlg.setOnSaveListener {
            // Request code 2 asks for both storage permissions, and only the all-granted case acts
            // here.
            PermissionHelper.requestPermissionsWithCallback(this,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE), 2,
                    object : PermissionHelper.SimpleCallback {
                        override fun onAllGranted() {
                            if (isGifType()) saveGifFile() else save()
                        }
                    })
        }
        saveDlg.show()
    }

    /**
     * When the large bitmap has not arrived, the save falls back to reloading the small image
     * through mSmallCallback.
     */
    internal fun save() {
        if (!mAppFolder.exists()) mAppFolder.mkdirs()
        if (mOriginalBitmap == null) {
            Picasso.get().load(mSmallImgUri).into(mSmallCallback)
        } else {
            saveImage(File(mAppFolder, generationFileName()))
        }
    }

    internal fun saveGifFile() {
        // This resolves to the same folder as mAppFolder.
        val appFolder = File(AppConstants.instance.getTingtingDir, "chatroom")
        if (!appFolder.exists()) appFolder.mkdirs()
        val sdRoot = appFolder
        if (!::currentFile.isInitialized) {
            ToastUtils.showKeepFailToast()
            return
        }
        val dest = File(sdRoot, generationGifFileName())
        // The copy runs synchronously on the calling thread; because a failed copy deletes dest,
        // the scanner is asked only after a successful copy.
        copy(currentFile, dest)
        if (dest.exists()) notifySystemScanner(this, dest)

    }

    /**
     * Copies the file in 1024-byte chunks until read returns -1. Any exception, including a null
     * source or target, leaves copied false. The success toast appears only after both streams
     * close, and a failure in close flips copied to false so the partial target is deleted and the
     * failure toast shown.
     */
    fun copy(source: File?, target: File?) {
        showProgressDlg()
        var fileInputStream: FileInputStream? = null
        var fileOutputStream: FileOutputStream? = null
        var copied = false
        try {
            fileInputStream = FileInputStream(source)
            fileOutputStream = FileOutputStream(target)
            val buffer = ByteArray(1024)
            var length = fileInputStream.read(buffer)
            while (length > 0) {
                fileOutputStream.write(buffer, 0, length)
                length = fileInputStream.read(buffer)
            }
            copied = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fileInputStream?.close()
                fileOutputStream?.close()
                if (copied) ToastUtils.showSavedToAlbumToast()
            } catch (e: IOException) {
                copied = false
                e.printStackTrace()
            }
            if (!copied) {
                target?.delete()
                ToastUtils.showKeepFailToast()
            }
            dismissDlg()
        }
    }

    /**
     * Writes a JPEG at quality 75 and emits 0 only as a done signal. The fourth subscribe lambda
     * shows the progress dialog on subscription, and an exception from the stream or compress goes
     * to the failure toast.
     */
    private fun saveImage(file: File) {
        val observable = Observable.create<Int> {
            val bitmap = mOriginalBitmap
            bitmap?.run {
                val out = FileOutputStream(file)
                compress(Bitmap.CompressFormat.JPEG, 75, out)
                out.close()
                it.onNext(0)
            }
        }
        mDisposable = RxUtils.applyIoMainObservable(observable).subscribe(
                {
                    dismissDlg()
                    ToastUtils.showSavedToAlbumToast()
                    notifySystemScanner(this, file)
                }, {
            dismissDlg()
            it.printStackTrace()
            ToastUtils.showKeepFailToast()
        }, {}, { showProgressDlg() })
    }


    /**
     * Asks the system to index the single saved file, and ignores the completion callback.
     */
    private fun notifySystemScanner(context: Context, image: File) {
        MediaScannerConnection.scanFile(context,
                arrayOf(image.absolutePath),
                arrayOf("image/jpeg", "image/jpg", "image/png", "image/gif")) { _, _ -> }
    }

    /**
     * Intent extra keys that initData reads.
     */
    companion object {
        const val TRANSITION_ANIMATION_TYPE = "TTFM:transition_animation_type"
        const val SMALL_SIZE_PATH = "TTFM:Small_Size_Path"
        const val LARGE_SIZE_PATH = "TTFM:Large_Size_Path"
    }

}
