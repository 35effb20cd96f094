/*
 * Wraps a Banner carousel sized to the screen width and fills it from BannerInfo items.
 * updateBanners decides whether the list has really changed, refills the parallel lists and hands
 * the image URLs to the banner. The banner's loader then finds each page's info by URL, loads the
 * picture and paints a colour gradient mask over it. Page scrolls turn the item colours into
 * background colours for the callers, while page selection and clicks send statistics events
 * carrying the item's name, type, id and 1-based slot. The scroll, select and click paths all read
 * from the loader's source, bannerInfos, so it must be filled before pages render.
 */
package com.dalravik.tingting.ui.view.homeview

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BannerInfo
import com.dalravik.tingting.ui.view.BaseFrameLayout
import com.dalravik.tingting.ui.view.EventTypeEnum
import com.bumptech.glide.Glide
import com.tt.banner.Banner
import com.tt.banner.loader.ImageLoaderInterface
import com.tt.base.utils.DisplayUtils

/**
 * 描述：banner
 */
class BannerView : BaseFrameLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Both listeners get the current page's own colour on every scroll frame; only
     * updateBackgroundColorListener also gets the blend toward the next page.
     */
    private var updateBackgroundColorListener: ((Int) -> Unit)? = null
    private var currentBannerBackgroundColorListener: ((Int) -> Unit)? = null

    private var onClickBanenerListener: ((BannerInfo) -> Unit)? = null

    private lateinit var banner: Banner

    /**
     * Holds the last setAutoLoop choice so that updateBanners can apply it again after rebuilding
     * the pages.
     */
    @Volatile
    private var autoLoop = false

    /**
     * This is the banner's block position, taken from the last updateBanners call; it is sent with
     * every item exposure and click event.
     */
    private var exposurePosition: Int = 0

    private val bannerInfos = arrayListOf<BannerInfo>()

    /**
     * Kept index-aligned with bannerInfos; this is the list that is passed to banner.update.
     */
    private val imageUrls = arrayListOf<String>()

    private val grayImageUrls = arrayListOf<String>()

    /**
     * Starts at -1 so the first onPageSelected always reports; reselecting the page already
     * recorded sends nothing.
     */
    private var currentPosition = -1

    private fun initView() {
        banner =
            LayoutInflater.from(context).inflate(R.layout.view_banner_layout, this, false) as Banner
        banner.layoutParams.width = DisplayUtils.getScreenWidth()
        // The height is a fixed fraction of the screen width, e.g. 1000 px wide gives 520 px tall
        // after toInt truncation.
        banner.layoutParams.height = (DisplayUtils.getScreenWidth() * 0.5203703703703704).toInt()
        addView(banner)
        // Called here so the image loader and the page and click listeners are installed on the
        // banner that was just added.
        onFinishInflate()
    }

    /**
     * Acts only when a click listener has been set: it passes the item to the listener, then logs
     * a click whose location_number is 1-based, e.g. position 2 gives "3".
     */
    private fun dispatchBannerClick(position: Int) {
        onClickBanenerListener?.let { listener ->
            listener.invoke(bannerInfos[position])
            val info = if (position >= 0 && position < bannerInfos.size) {
                bannerInfos[position]
            } else {
                null
            }
            clickEventStatistics(EventTypeEnum.SY_banner_item_click, exposurePosition, position, invokeMapSupplier {
                var map = HashMap<String, Any>()
                info?.run {
                    map["banner_name"] = this.banner_name
                    map["url_type"] = this.type.toString()
                    map["url_id"] = this.content
                    map["location_number"] = (position + 1).toString()
                }
                map
            }, info, 1)
        }
    }

    fun isAutoLoop() = autoLoop

    /**
     * Logs a block exposure on every call. It rebuilds only if the old list is empty, the sizes
     * differ, force is set, or some index differs in type, color, content, img or img_gray; a
     * change to banner_name alone leaves the pages as they are.
     */
    fun updateBanners(infos: List<BannerInfo>, whetherToOpenForceUpdate: Boolean, position: Int) {
        exposurePosition = position
        exposureEventStatistics(EventTypeEnum.SY_banner_exposure, position, extras = buildBlockInfo("banner", 1))
        val whetherToUpdate = if (bannerInfos.isNotEmpty() && bannerInfos.size == infos.size) {
            infos.indices.any {
                val value = infos[it]
                val oldValue = bannerInfos[it]
                (value.type != oldValue.type
                        || value.color != oldValue.color
                        || value.content != oldValue.content
                        || value.img != oldValue.img
                        || value.img_gray != oldValue.img_gray)
            }
        } else {
            true
        }
        // Clearing and refilling keeps the three lists index-aligned, and autoplay is set before
        // update so the rebuilt pages follow the current setAutoLoop choice.
        if (whetherToUpdate || whetherToOpenForceUpdate) {
            bannerInfos.clear()
            imageUrls.clear()
            grayImageUrls.clear()
            infos.forEach {
                bannerInfos.add(it)
                imageUrls.add(it.img)
                grayImageUrls.add(it.img_gray)
            }
            banner.isAutoPlay(autoLoop)
            banner.setBannerPagerAdapter(null)
            banner.update(imageUrls)
        }
        // Grey mode is applied again even when nothing was rebuilt.
        onGreyModelChanged()
    }

    fun release() {
        if (::banner.isInitialized) {
            banner.setHasDestroy(true)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        banner.setImageLoader(object : ImageLoaderInterface<RelativeLayout> {
            // Looks up the first item whose img equals the page path. If there is no match, or no
            // items at all, nothing loads and the mask stays hidden; otherwise Glide loads the
            // picture and the mask gets a gradient from the opaque item colour at the top to
            // transparent at the bottom.
            override fun displayImage(context: Context, path: Any, rootView: RelativeLayout) {
                val imageView = rootView.findViewById<ImageView>(R.id.iv_banner_show_image)
                val maskingView = rootView.findViewById<View>(R.id.view_banner_image_masking)
                // The mask stays hidden until BannerImageTarget receives a drawable, so the
                // placeholder shows without a mask.
                maskingView.setVisibility(View.INVISIBLE)
                if (bannerInfos.isNotEmpty()) {
                    val data = bannerInfos.firstOrNull {
                        it.img == path.toString()
                    }
                    if (data == null) {
                        return
                    }
                    Glide.with(this@BannerView)
                        .load(path.toString())
                        .placeholder(R.drawable.ic_banner_default_bg)
                        .into(BannerImageTarget(imageView, maskingView))
                    // For example, "#336699" becomes "336699", which gives "#ff336699" and
                    // "#00336699". An 8-digit colour yields 10 digits, parseColor throws and the
                    // mask is left transparent.
                    var color = data.color
                    if (color.startsWith("#")) {
                        color = color.substring(1, color.length)
                    }

                    try {
                        val colors = IntArray(2)
                        colors[0] = Color.parseColor("#ff$color")
                        colors[1] = Color.parseColor("#00$color")
                        maskingView.setBackground(
                            GradientDrawable(
                                GradientDrawable.Orientation.TOP_BOTTOM,
                                colors
                            )
                        )
                    } catch (exception: IllegalArgumentException) {
                        maskingView.setBackgroundColor(Color.TRANSPARENT)
                        exception.printStackTrace()
                    }
                }
            }

            override fun createImageView(context: Context?, path: Any?): RelativeLayout {
                val relativeLayout: RelativeLayout = LayoutInflater.from(context)
                    .inflate(R.layout.view_banner_image_layout, null) as RelativeLayout
                val view = relativeLayout.findViewById<View>(R.id.view_banner_image_masking)
                // The mask height is 2.5% of the screen width, e.g. 25 px on a 1000 px screen.
                view.layoutParams.height = (DisplayUtils.getScreenWidth() * 0.025).toInt()
                return relativeLayout
            }
        })
        banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // position is the page on the left of the swipe and positionOffset is the fraction
            // moved, from 0 to 1. The update listener gets the ARGB blend toward the next page,
            // and the last page blends back to item 0, e.g. with 3 items position 2 blends toward
            // item 0. A malformed colour throws and cuts that frame's remaining calls short.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                try {
                    val evaluator = ArgbEvaluator()
                    updateBackgroundColorListener?.run {
                        this(parseBannerColor(bannerInfos[position].color))
                    }
                    currentBannerBackgroundColorListener?.run {
                        this(parseBannerColor(bannerInfos[position].color))
                    }
                    val colorEvaluator = if (position == bannerInfos.size - 1) {
                        evaluator.evaluate(positionOffset, parseBannerColor(bannerInfos[position].color), parseBannerColor(bannerInfos[0].color))
                    } else {
                        evaluator.evaluate(positionOffset, parseBannerColor(bannerInfos[position].color), parseBannerColor(bannerInfos[position + 1].color))
                    }
                    // A blend equal to 0 (transparent black) is not passed on.
                    if (updateBackgroundColorListener != null && colorEvaluator as Int != 0) {
                        updateBackgroundColorListener?.run {
                            this(colorEvaluator)
                        }
                    }
                } catch (exception: IllegalArgumentException) {
                    exception.printStackTrace()
                }
            }

            // Reports an item exposure once per page change, with the same fields and 1-based slot
            // that a click sends.
            override fun onPageSelected(position: Int) {
                if (currentPosition != position) {
                    currentPosition = position
                    val info = if (position >= 0 && position < bannerInfos.size) {
                        bannerInfos[position]
                    } else {
                        null
                    }
                    exposureEventStatistics(EventTypeEnum.SY_banner_item_exposure, exposurePosition, position, invokeMapSupplier {
                        var map = HashMap<String, Any>()
                        info?.run {
                            map["banner_name"] = this.banner_name
                            map["url_type"] = this.type.toString()
                            map["url_id"] = this.content
                            map["location_number"] = (position + 1).toString()
                        }
                        map
                    }, info, 1)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // The banner supplies the index of the clicked page.
        banner.setOnBannerListener {
            dispatchBannerClick(it)
        }
    }

    /**
     * Accepts colours with or without a leading '#', e.g. "336699" becomes "#336699".
     */
    private fun parseBannerColor(color: String): Int =
        Color.parseColor(if (color.startsWith("#")) color else "#$color")

    override fun onGreyModelChanged() {
        // When allowGreyModel is set, the whole view is greyed, banner included.
        if (allowGreyModel) {
            setViewGreyModel(this)
        }
    }

    /**
     * Stores the flag before acting so later rebuilds keep it, then starts or stops playback
     * immediately.
     */
    fun setAutoLoop(isOpen: Boolean = false) {
        autoLoop = isOpen
        banner.isAutoPlay(autoLoop)
        if (autoLoop) {
            banner.startAutoPlay()
        } else {
            banner.stopAutoPlay()
        }
    }

    fun setCurrentBannerBackgroundColor(method: (Int) -> Unit) {
        this.currentBannerBackgroundColorListener = method
    }

    fun setOnClickBanenerMethod(method: (BannerInfo) -> Unit) {
        this.onClickBanenerListener = method
    }

    fun setUpdateBackgroundColorMethod(method: (Int) -> Unit) {
        this.updateBackgroundColorListener = method
    }
}
