/*
 * Frame view that shows an endlessly scrolling image carousel with a row of indicator dots.
 * Construction inflates the content layout and places a GuideGallery in its container. Data
 * arrives later through setGrudeGalleryData, which builds one dot per item, sets an adapter
 * reporting Integer.MAX_VALUE items, restores the last selection and starts auto-scrolling.
 * Adapter positions are mapped back to real items with modulo, and updateIndicator highlights the
 * selected item's dot each time a view is bound. Callers drive start, stop and destroy through the
 * public methods.
 */
package com.dalravik.tingting.ui.view.guidegallery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dalravik.tingting.R
import com.tt.base.bean.CarouselBean
import com.dalravik.tingting.common.utils.ImageUtils.ImageLoader
import com.dalravik.tingting.common.utils.ScreenUtils
import com.facebook.drawee.view.SimpleDraweeView

class GalleryCustomView : FrameLayout {

    constructor(context: Context) : super(context) {
        // initViews must run first, because initGallery adds the gallery to llGalleryLayout, which
        // initViews assigns.
        initViews()
        initGallery()
    }
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initViews()
        initGallery()
    }
    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : super(context, attributeSet, defStyle) {
        initViews()
        initGallery()
    }

    private lateinit var mGuideGallery: GuideGallery
    private lateinit var llGalleryLayout: LinearLayout
    private lateinit var llPotLayout: LinearLayout
    /**
     * Real item index in the range 0 until the list size; it survives data updates so that a
     * refresh can restore it.
     */
    private var currentIndex = 0
    private var onGalleryClickListener: GalleryClickListener? = null
    /**
     * One indicator ImageView per carousel item, rebuilt in populateGallery and unset until the
     * first non-empty data arrives.
     */
    private lateinit var tips: Array<ImageView>
    private var carouselBeans: List<CarouselBean> = ArrayList()

    private fun inflateContentLayout(): View {
        // Inflated without attaching; initViews adds it to this view afterwards.
        val advertWheelLayout = LayoutInflater.from(context).inflate(R.layout.include_gallery_content_layout, this, false)
        val layout = advertWheelLayout.findViewById<RelativeLayout>(R.id.rl_gallery_content_layout)
        val advertLayoutParams = layout.layoutParams as ViewGroup.LayoutParams
        // 初始化顶部滚动广告视图容器的高
        advertLayoutParams.height = (ScreenUtils.getScreenWidth() * 0.41666667).toInt()
        return advertWheelLayout
    }

    private fun initGallery() {
        mGuideGallery = GuideGallery(context)
        mGuideGallery.isSoundEffectsEnabled = false

        llGalleryLayout.removeAllViews()
        llGalleryLayout.addView(mGuideGallery)
        mGuideGallery.setOnItemClickListener(GalleryItemClickListener(this))
    }

    private fun initViews() {
        val advertWheelContent = inflateContentLayout()
        // 取得 滚动广告布局
        llGalleryLayout = advertWheelContent.findViewById<LinearLayout>(R.id.ll_guide_gallery_layout)
        // 取得 滚动广告指示点布局
        llPotLayout = advertWheelContent.findViewById<LinearLayout>(R.id.ll_pot_layout)

        addView(advertWheelContent)
    }

    private fun populateGallery() {
        // Empty data does nothing, so the old dots, adapter and selection stay as they were.
        if (carouselBeans.size > 0) {
            mGuideGallery.setImageContent(carouselBeans.size)

            // 初始化顶部滚动广告视图指示点布局的布局参数
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The 13 is a left margin in pixels, because setMargins takes raw pixels.
            layoutParams.setMargins(13, 0, 0, 0)
            // 初始化顶部广告轮播指示点数量
            llPotLayout.removeAllViews()
            // All dots share the same layoutParams instance, and each is added to llPotLayout as
            // it is created.
            tips = Array(carouselBeans.size) {
                ImageView(context).apply {
                    setLayoutParams(layoutParams)
                    llPotLayout.addView(this)
                }
            }
            mGuideGallery.adapter = AdvertAdapter(carouselBeans)
            restoreSelection()
            startGallery()
        }
    }

    private fun restoreSelection() {
        // Index 0 needs no restore, and an index beyond the new list's size is skipped, leaving
        // the gallery at its default position.
        if (currentIndex != 0 && currentIndex < carouselBeans.size) {
            mGuideGallery.setSelection(currentIndex)
            updateIndicator()
        }
    }

    inner class AdvertAdapter (aAdvertWheelPic: List<CarouselBean>) : BaseAdapter() {
        // 用以保存顶部滚动广告数据
        private val beans = aAdvertWheelPic

        /**
         * The huge count makes the gallery appear endless; getView maps each position back to a
         * real item.
         */
        override fun getCount(): Int = Integer.MAX_VALUE

        override fun getItem(position: Int): Any? = null

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            // 用以保存一个广告视图
            var view: View?
            val viewHolder: ViewHolder?
            if (null == convertView) {
                viewHolder = ViewHolder()
                view = LayoutInflater.from(this@GalleryCustomView.context).inflate(R.layout.advert_wheel_item, parent, false)
                viewHolder.imageView = view.findViewById<SimpleDraweeView>(R.id.gallery_image)
                view.tag = viewHolder
            } else {
                view = convertView
                viewHolder = view.tag as ViewHolder
            }
            // 广告顶部Pics包含的图片数量
            val realCount = beans.size
            // For example, with 3 items, position 7 gives index 1. realCount is never zero,
            // because an adapter is created only for a non-empty list.
            val index = position % realCount
            // 用以保存一个广告包含的图片
            viewHolder.imageView?.let {
                ImageLoader.displayImage(beans[index].file_url, it)
            }
            // Each bind refreshes the dots from the gallery's current selection.
            updateIndicator()
            return view
        }

        inner class ViewHolder {
            var imageView: SimpleDraweeView? = null
        }
    }

    /**
     * These lifecycle calls are no-ops until the gallery has been created.
     */
    fun startGallery() {
        if (::mGuideGallery.isInitialized) {
            mGuideGallery.start()
        }
    }

    fun stopGallery() {
        if (::mGuideGallery.isInitialized) {
            mGuideGallery.stop()
        }
    }

    fun setGrudeGalleryData(data: List<CarouselBean>){
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        carouselBeans = data.toMutableList()
        populateGallery()
    }

    fun setOnGalleryClickCallBackListener(aListener: GalleryClickListener){
        onGalleryClickListener = aListener
    }

    fun updateIndicator() {
        if (carouselBeans.isEmpty()) {
            return
        }
        // 用以保存当前广告顶部滚动条的位置
        val index = mGuideGallery.selectedItemPosition
        // 获得实际滚动的位置参数
        currentIndex = index % carouselBeans.size
        for (i in tips.indices) {
            // 如果相等，则设置当前滚动条选中点为highlight
            if (i == currentIndex) {
                tips[i].setBackgroundResource(R.mipmap.home_silde_point_pressed)
            } else {
                tips[i].setBackgroundResource(R.mipmap.home_silde_point_normal)
            }
        }
    }

    fun destoryGallery() {
        if (::mGuideGallery.isInitialized) {
            mGuideGallery.destroy()
        }
    }
}
