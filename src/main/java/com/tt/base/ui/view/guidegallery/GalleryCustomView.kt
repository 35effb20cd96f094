/*
 * Shows CarouselBean images in a GuideGallery whose adapter reports an endless count, with a row
 * of dot indicators beneath it. The constructors inflate the layout and create the gallery.
 * setGrudeGalleryData copies the list and rebuilds the dots and the adapter, and each getView call
 * refreshes the dots from the gallery's selected position. Gallery positions are folded onto the
 * list with a modulo, both for images and for clicks. currentIndex carries the selection across
 * data updates, and the scroll methods forward to the gallery only once it has been assigned.
 */
package com.tt.base.ui.view.guidegallery

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.R
import com.tt.base.bean.CarouselBean
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.img.loadimage.ImageFrescoUtils

class GalleryCustomView : FrameLayout {
    private var carouselBeans: MutableList<CarouselBean> = mutableListOf()
    private lateinit var llGalleryLayout: LinearLayout
    private lateinit var guideGallery: GuideGallery
    private var clickListener: GalleryClickListener? = null
    private lateinit var llPotLayout: LinearLayout
    private lateinit var tips: Array<ImageView?>
    private var currentIndex = 0

    private fun inflateContentLayout(): View {
        val contentView = LayoutInflater.from(context).inflate(
            R.layout.include_gallery_content_layout,
            this,
            false
        )
        contentView.findViewById<RelativeLayout>(R.id.rl_gallery_content_layout).apply {
            // Height follows screen width by a fixed ratio; for example, a 1080 px wide screen
            // gives 450 px.
            layoutParams.height = (DisplayUtils.getScreenWidth() * 0.41666667).toInt()
        }
        return contentView
    }

    private fun setupGallery() {
        guideGallery = GuideGallery(context).apply {
            isSoundEffectsEnabled = false
        }
        // Clears any earlier gallery so that only this one sits in the container.
        llGalleryLayout.removeAllViews()
        llGalleryLayout.addView(guideGallery)
        // Click positions run far past the end of the list, so they are folded with a modulo:
        // position 7 in a 3-item list opens item 1. The item is read from carouselBeans because
        // the adapter's getItem returns null.
        guideGallery.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, position, id ->
            val item = carouselBeans[position % carouselBeans.size]
            clickListener?.onGalleryClick(item)
        }
    }


    /**
     * Each constructor must call initViews before setupGallery, because setupGallery adds the
     * gallery into the llGalleryLayout that initViews looks up.
     */
    constructor(context: Context) : super(context) {
        initViews()
        setupGallery()
    }

    private fun initViews() {
        val contentView = inflateContentLayout()
        llGalleryLayout = contentView.findViewById(R.id.ll_guide_gallery_layout)
        llPotLayout = contentView.findViewById(R.id.ll_pot_layout)
        addView(contentView)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
        setupGallery()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
        setupGallery()
    }

    private fun updateGallery() {
        // With an empty list nothing is rebuilt, and the earlier dots and adapter stay in place.
        if (carouselBeans.size <= 0) return
        guideGallery.setImageContent(carouselBeans.size)

        val pointLp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Margins are given in pixels, so the gap between dots does not scale with screen
            // density.
            setMargins(13, 0, 0, 0)
        }
        llPotLayout.removeAllViews()
        // tips is sized to the list and filled before the adapter is set, because getView calls
        // updateIndicators, which dereferences every entry.
        tips = arrayOfNulls(carouselBeans.size)
        tips.indices.forEach { index ->
            tips[index] = ImageView(context).apply {
                layoutParams = pointLp
                llPotLayout.addView(this)
            }
        }
        guideGallery.adapter = AdvertAdapter(carouselBeans)
        restoreSelection()
        // Auto-scroll is stopped after each data change; callers restart it with startAutoScroll.
        stopAutoScroll()
    }

    private fun restoreSelection() {
        // Reapplies the index kept from the previous list only when it is non-zero and still fits
        // the new one: a saved index of 2 is dropped if the new list has 2 items.
        if (currentIndex != 0 && currentIndex < carouselBeans.size) {
            guideGallery.setSelection(currentIndex)
            updateIndicators()
        }
    }


    fun updateIndicators() {
        if (carouselBeans.isEmpty()) return
        // selectedItemPosition is a position in the endless adapter, so it is folded the same way
        // and saved for restoreSelection.
        currentIndex = guideGallery.selectedItemPosition % carouselBeans.size
        tips.indices.forEach { position ->
            if (position == currentIndex) {
                tips[position]!!.setBackgroundResource(R.mipmap.home_silde_point_pressed)
            } else {
                tips[position]!!.setBackgroundResource(R.mipmap.home_silde_point_normal)
            }
        }
    }

    fun startAutoScroll() {
        // Calls are forwarded only once the lateinit guideGallery has been assigned.
        if (::guideGallery.isInitialized) {
            guideGallery.startAutoScroll()
        }
    }

    fun stopAutoScroll() {
        if (::guideGallery.isInitialized) {
            guideGallery.stopAutoScroll()
        }
    }


    fun releaseGallery() {
        if (::guideGallery.isInitialized) {
            guideGallery.release()
        }
    }


    /**
     * Reads wheelPics, the list it was created with, not the live carouselBeans field.
     */
    inner class AdvertAdapter(private val wheelPics: List<CarouselBean>) : BaseAdapter() {

        override fun getCount(): Int {
            // Endless count; positions are mapped onto the list with a modulo
            return Integer.MAX_VALUE

        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            val holder: ViewHolder
            val view: View
            // Recycled views keep their ViewHolder in the tag, so only new views are inflated and
            // searched for the image.
            if (convertView == null) {
                holder = ViewHolder()
                view = LayoutInflater.from(context).inflate(
                    R.layout.advert_wheel_item,
                    parent,
                    false
                )
                holder.imageView = view.findViewById<View>(R.id.gallery_image) as SimpleDraweeView
                view.tag = holder
            } else {
                holder = convertView.tag as ViewHolder
                view = convertView
            }
            val currentIndex = position % wheelPics.size

            holder.imageView?.let {
                ImageFrescoUtils.displayImage(wheelPics[currentIndex].file_url, it)
            }

            // Refreshing the dots here keeps them in step as the gallery builds views while
            // scrolling.
            updateIndicators()
            return view
        }

        inner class ViewHolder {
            var imageView: SimpleDraweeView? = null
        }
    }

    fun setGrudeGalleryData(it: List<CarouselBean>) {
        // The list is copied, so later changes to the caller's list do not reach the gallery.
        carouselBeans = it.toMutableList()
        updateGallery()
    }

    fun setOnGalleryClickCallBackListener(pListener: GalleryClickListener) {
        clickListener = pListener
    }
}
