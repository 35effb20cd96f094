/*
 * Full-screen image pager that shows the list of reply images passed in the launching intent, with
 * one PhotoViewV410DetailFragment per image. handleCreate reads the extras, builds every fragment
 * up front, attaches the adapter and tracks the selected page in mCurrentPosition. savePhoto and
 * onBackPressed use that index to pick the active fragment. The adapter never removes pages, so
 * the fragments list and the pager stay index-aligned. Back navigation either fades out at once
 * for web-launched views or first asks the current fragment to update its transition name.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.TargetApi
import android.os.Build
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ReplyImageContent
import com.dalravik.tingting.common.utils.bindClick
import com.dalravik.tingting.ui.fragment.PhotoViewV410DetailFragment
import com.dalravik.tingting.ui.view.viewpager.ImageTouchPager
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.log.Logger

class PhotoViewV410Activity : AbstractActivity() {

    private lateinit var vpPhotoViewV410: ImageTouchPager
    private lateinit var ivPhotoViewV410Save: ImageView
    /**
     * Images to show; empty when the intent carries no list, in which case no fragments are built
     * and the pager has zero pages.
     */
    private lateinit var datas: ArrayList<ReplyImageContent>
    private lateinit var adapter: DetailsFragmentPagerAdapter

    /**
     * Initial page index from the intent, defaulting to 0; it is also passed to every fragment.
     */
    private var mStartPosition = 0
    /**
     * Index of the page on screen, kept current by the page-change listener.
     */
    private var mCurrentPosition = 0
    private var isWebEnterSource = false

    private val mTag by lazy {
        Logger.makeLogTag(PhotoViewV410Activity::class.java)
    }
    private var isShowDownloadFlag:Boolean = true

    /**
     * One fragment per image, index-aligned with datas.
     */
    private val fragments = ArrayList<PhotoViewV410DetailFragment>()

    override fun handleCreate() {
        SELECTCOLOR = R.color.color_000000
        mStartPosition = intent.getIntExtra("ttfm:start_position", 0)
        isWebEnterSource = intent.getBooleanExtra("ttfm::web_photo_view_v410_enter_source_tag", false)
        isShowDownloadFlag = intent.getBooleanExtra("ttfm::show_download_flag", true)
        mCurrentPosition = mStartPosition
        datas = intent.getParcelableArrayListExtra<ReplyImageContent>("ttfm:photo_view_v410_show_image_tag") ?: ArrayList()
        // Fragments must exist before the adapter is attached, since getItem reads from this list.
        initFragment()
        adapter = DetailsFragmentPagerAdapter()
        vpPhotoViewV410 = findViewById(R.id.vp_photo_view_v410)
        ivPhotoViewV410Save = findViewById(R.id.iv_photo_view_v410_save)
        vpPhotoViewV410.adapter = adapter
        vpPhotoViewV410.currentItem = mCurrentPosition
        // The limit equals the page count, so with 5 images every page stays within the offscreen
        // range.
        vpPhotoViewV410.offscreenPageLimit = datas.size // 缓存
        vpPhotoViewV410.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mCurrentPosition = position
            }
        })
        setImageViewTransitionValue()

        if (isShowDownloadFlag)
           // The save button appears 600 ms after creation, and only when the intent allows
           // downloads (default true).
           basicHandler.postDelayed({ivPhotoViewV410Save.visibility = View.VISIBLE} , 600L)

        ivPhotoViewV410Save.bindClick {
            savePhoto()
        }
    }

    override fun initContentView(): View = LayoutInflater.from(this).inflate(R.layout.activity_photo_view_v410, null)

    fun isWebSourceTag() = isWebEnterSource

    private fun savePhoto() {
        try {
            // An out-of-range index, such as on an empty list, and any failure inside the fragment
            // both reach the catch and show the keep-failed toast.
            fragments[mCurrentPosition].savePhotoFile()
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showKeepFailToast()
        }
    }

    private fun initFragment() {
        val splitNum = datas.size
        if (splitNum > 0) {
            for (i in 0 until splitNum) {
                // Each fragment gets its own index, the start position and the whole image list.
                fragments.add(PhotoViewV410DetailFragment.create(i, mStartPosition, datas))
            }
        }
    }

    inner class DetailsFragmentPagerAdapter : FragmentStatePagerAdapter(supportFragmentManager) {

        override fun getItem(position: Int): Fragment =
                fragments[position]

        override fun getCount(): Int = datas.size

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Pages are kept alive; nothing is removed here.
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
            val f = super.instantiateItem(container, position) as Fragment
            // commit() runs asynchronously, so the show takes effect after this method has
            // returned.
            supportFragmentManager.beginTransaction().show(f).commit()
            return f
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setImageViewTransitionValue() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the current image's big URL as the pager's transition name; nothing is set when
            // the index has no image.
            datas.getOrNull(mCurrentPosition)?.let { vpPhotoViewV410.transitionName = it.big_url }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun clearImageViewTransitionValue() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vpPhotoViewV410.transitionName = ""
        }
    }

    override fun customOnClick(v: View?) {

    }

    override fun onBackPressed() {
        // Web-launched viewers finish right away with no enter animation and a fade-out exit.
        if (isWebSourceTag()) {
            finish()
            overridePendingTransition(0, R.anim.web_view_enter_picture_alpha_out)
        } else {
            val fragment = fragments.getOrNull(mCurrentPosition)
            if (fragment == null) {
                super.onBackPressed()
                return
            }
            // Back proceeds only when the fragment's callback reports true; a false result leaves
            // the activity open.
            fragment.updateTransitionName(true) {
                if (it) {
                    super.onBackPressed()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only on API levels above 28 is a check scheduled, one second after each resume.
        if (Build.VERSION.SDK_INT >28)
             basicHandler.sendEmptyMessageDelayed(1001,1000)
    }

    override fun processMessage(msg: Message) {
        if (msg.what ==1001){
            // If the pager is still hidden after that delay, the activity relaunches itself with
            // the same intent, fades the new instance in and finishes this one.
            if (vpPhotoViewV410.visibility ==View.INVISIBLE|| vpPhotoViewV410.visibility ==View.GONE) {
                startActivity(intent)
                overridePendingTransition(R.anim.photo_view_v410_alpha_in, 0)
                Logger.info("dev_tester","vp_photo_view_v410.visibility:"+vpPhotoViewV410.visibility)
                finish()
            }
        }
    }

}
