/*
 * Renders one search result item with an optional cover, a title, a subtitle and a relative time,
 * and passes taps back with the bound bean. Each constructor inflates the layout and binds its
 * child views. setSearchType should be called before setSearchBeiGuangData, because the type is
 * only read while binding. Taps are ignored until a bean has been bound.
 */
package com.dalravik.tingting.ui.view.searchview

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.SearchBGBean
import com.dalravik.tingting.common.utils.formatTimeAgo
import com.dalravik.tingting.ui.view.BaseFrameLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.img.loadimage.ImageFrescoUtils

class SearchResultBeiGuangView : BaseFrameLayout {
    constructor(context: Context) : super(context) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private lateinit var rootView: RelativeLayout
    private lateinit var sdvBeiguangCover: SimpleDraweeView
    /**
     * A value of 1 hides the cover, while the default of -1 lets it show whenever the bean has an
     * image.
     */
    private var searchType = -1
    private lateinit var viewBGLine: View
    private lateinit var tvBGTitle: TextView
    private lateinit var tvBGSubTitle: TextView
    private lateinit var tvBGTime: TextView
    private var bgBean: SearchBGBean? = null
    private var clickListener: ((SearchBGBean) -> Unit)? = null

    /**
     * The layout is inflated with attachToRoot false and the root is added by hand.
     * onFinishInflate is then called directly, so the lateinit child views are assigned before any
     * data is set.
     */
    private fun initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_search_result_beiguang_view, this, false) as RelativeLayout
        addView(rootView)
        onFinishInflate()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        sdvBeiguangCover = rootView.findViewById(R.id.sdv_search_beiguang_cover)
        viewBGLine = rootView.findViewById(R.id.view_search_result_beiguang_line)
        tvBGTitle = rootView.findViewById(R.id.tv_search_beiguang_title)
        tvBGSubTitle = rootView.findViewById(R.id.tv_search_beiguang_subtitle)
        tvBGTime = rootView.findViewById(R.id.tv_search_beiguang_time)

        rootView.setOnClickListener {
            // With no listener set, the argument is never evaluated, and a tap before any bean is
            // bound is dropped.
            clickListener?.invoke(bgBean ?: return@setOnClickListener)
        }
    }

    fun setOnClickSearchBGView(method: (bean: SearchBGBean) -> Unit) {
        this.clickListener = method
    }

    @SuppressLint("CheckResult")
    fun setSearchBeiGuangData(bean: SearchBGBean) {
        bgBean = bean
        // The cover is shown only when the type is not 1 and the image URL is non-empty; otherwise
        // it is set to GONE and takes no layout space.
        if (searchType != 1 && !TextUtils.isEmpty(bean.img)) {
            ImageFrescoUtils.displayImage(bean.img, sdvBeiguangCover)
            sdvBeiguangCover.visibility = View.VISIBLE
        } else {
            sdvBeiguangCover.visibility = View.GONE
        }

        tvBGTitle.text = bean.title
        tvBGSubTitle.text = bean.sub_title
        // The relative time is built from the server time and the item time, both carried by the
        // bean.
        tvBGTime.text = formatTimeAgo(bean.serviceTime, bean.time)
        applyVisibility(viewBGLine)
    }

    fun setSearchType(type: Int) {
        searchType = type
    }
}
