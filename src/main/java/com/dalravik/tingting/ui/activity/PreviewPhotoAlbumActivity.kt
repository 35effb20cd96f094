/*
 * Shows local image files from the launching Intent as a swipeable full-size pager, with a
 * horizontal thumbnail strip below it. The path list read in initDataBase drives both views: one
 * prebuilt SimpleDraweeView per path feeds the pager, and the same list goes to the thumbnail
 * adapter. Paging and thumbnails stay in step, because a thumbnail tap moves the pager and each
 * page change highlights and scrolls to the matching thumbnail. Closing returns either a cancel
 * result or the whole path list as the accepted selection.
 */
package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.adapter.PreviewPhotoAlbumRecycleAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.image.ImageShowUtils

/**
 * 文件名:预览图片大图页面
 */
class PreviewPhotoAlbumActivity : BaseOtherActivity() {

    private var paths: ArrayList<String> = arrayListOf()            //图片路径
    private lateinit var vpPreviewPhotoAlbumShowImageBig: ViewPager//大图
    private lateinit var rvPreviewPhotoAlbumShowImageSmall: RecyclerView//小图列表

    private lateinit var flPreviewPhotoAlbumShowImageBack: FrameLayout  //返回
    private lateinit var btnPreviewPhotoAlbumShowImageUse: Button      //使用了多少图片

    private lateinit var mLayoutParents: ArrayList<SimpleDraweeView>   //存放大图的列表

    private lateinit var previewPhotoAlbumRecycleAdapter: PreviewPhotoAlbumRecycleAdapter

    /**
     * The order matters: paths must be read before anything is sized on it, views must be bound
     * before use, and the thumbnail adapter must exist before the page listener that calls it is
     * added.
     */
    override fun handleCreate() {
        SELECTCOLOR = R.color.color_000000
        setTitleVisiable(View.GONE)
        initDataBase()
        initRootView()
        initActivityView()
        initRecycleView()
        addListener()
    }

    /**
     * 初始化View
     */
    private fun initActivityView() {
        // The label is formatted with the number of images, so 3 paths fill the string's argument
        // with 3.
        btnPreviewPhotoAlbumShowImageUse.text =
            getString(R.string.use_pictures_content_02, paths.size)

        mLayoutParents = arrayListOf() //存放转换的图片

        createLayoutParents()
        val myPreviewBigPagerAdapter = PreviewBigPagerAdapter()
        vpPreviewPhotoAlbumShowImageBig.adapter = myPreviewBigPagerAdapter
        // The limit equals the page count, so every page stays attached once it is created; with 3
        // paths, all 3 views are kept.
        vpPreviewPhotoAlbumShowImageBig.offscreenPageLimit = paths.size
    }

    /**
     * 创建数据源
     */
    private fun createLayoutParents() {
        // Views are built up front in path order, so index i in mLayoutParents always matches
        // paths[i] and pager position i.
        for (i in 0 until paths.size) {
            val mInflater = LayoutInflater.from(this)
            val mLayout =
                mInflater.inflate(R.layout.item_preview_photo_album_big_view, null) as SimpleDraweeView
            ImageShowUtils.instance.loadFrescoWhenLaidOut("file://" + paths[i], mLayout)
            mLayoutParents.add(mLayout)
        }


    }

    /**
     * 获取传入的图片路径
     */
    private fun initDataBase() {
        paths = intent.getStringArrayListExtra("KEY:Preview_Photo_Album_Data")
    }

    /**
     * 绑定页面中的View
     */
    private fun initRootView() {
        rvPreviewPhotoAlbumShowImageSmall = findViewById(R.id.rv_preview_photo_album_show_image_small)
        vpPreviewPhotoAlbumShowImageBig = findViewById(R.id.vp_preview_photo_album_show_image_big)

        flPreviewPhotoAlbumShowImageBack = findViewById(R.id.fl_preview_photo_album_show_image_back)
        btnPreviewPhotoAlbumShowImageUse = findViewById(R.id.btn_preview_photo_album_show_image_use)

    }

    /**
     * 初始化列表
     */

    private fun initRecycleView() {
        rvPreviewPhotoAlbumShowImageSmall.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        previewPhotoAlbumRecycleAdapter = PreviewPhotoAlbumRecycleAdapter(::clickSmallImage)
        previewPhotoAlbumRecycleAdapter.setData(paths)
        rvPreviewPhotoAlbumShowImageSmall.adapter = previewPhotoAlbumRecycleAdapter
    }


    /**
     * 小图的点击事件
     */
    fun clickSmallImage(pos: Int) {
        // Changing the current item fires onPageSelected when pos differs from the shown page, and
        // that callback updates the thumbnail highlight.
        vpPreviewPhotoAlbumShowImageBig.currentItem = pos
    }

    inner class PreviewBigPagerAdapter : PagerAdapter() {
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount(): Int {
            return paths.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)

        }

        /**
         * Reuses the prebuilt view for the position instead of inflating a new one. A view that
         * still has a parent is removed first, because adding a child that already has a parent
         * throws IllegalStateException.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val mLayoutParent = mLayoutParents[position]
            if (mLayoutParent.parent != null) {
                destroyItem(container, position, mLayoutParent)
            }
            container.addView(mLayoutParent)
            return mLayoutParent
        }
    }

    /**
     * 事件
     */
    private fun addListener() {
        vpPreviewPhotoAlbumShowImageBig.addOnPageChangeListener(object:ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                previewPhotoAlbumRecycleAdapter.setCurrentPosition(position)
                rvPreviewPhotoAlbumShowImageSmall.smoothScrollToPosition(position)
            }

        })
        // The result is set before onBackPressed finishes the activity, so the caller receives it.
        flPreviewPhotoAlbumShowImageBack.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            onBackPressed()
        }

        btnPreviewPhotoAlbumShowImageUse.setOnClickListener {
            // Returns the full path list unchanged, since this screen never removes entries from
            // it.
            setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY:Preview_Photo_Album_Result_Data", paths))
            onBackPressed()
        }

    }


    override fun initContentView(): View {
        val mInflater = LayoutInflater.from(this)
        return mInflater.inflate(R.layout.activity_preview_photo_album, null)
    }

    override fun onCustomClick(v: View?) {
    }

}
