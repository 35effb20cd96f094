/*
 * Inflates a search-result row for a person-style entry, binds its Fresco cover, name, intro and
 * divider views, and passes row clicks to a callback supplied by the caller. setSearchTingTingData
 * stores the bean, shows the cover or a fixed resource URI, then fills the texts. The name is
 * first shown hidden and is only revealed after a posted pass has truncated it to its measured
 * width. Clicks reach the callback only once a bean has been set.
 */
package com.dalravik.tingting.ui.view.searchview

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.SearchTopicBean
import com.dalravik.tingting.ui.view.BaseFrameLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.img.loadimage.ImageFrescoUtils

/**
 * 主播结果
 */
class SearchResultTingTingView : BaseFrameLayout {
    private lateinit var rootView: RelativeLayout
    private lateinit var sdvCover: SimpleDraweeView
    private lateinit var tvUserName: TextView
    private lateinit var tvIntro: TextView
    private lateinit var viewHostRecommendLine: View
    private var mTopicBean: SearchTopicBean? = null
    private var onClickListener: ((SearchTopicBean?) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.common_shear_tt_achor_layout, this, false) as RelativeLayout
        addView(rootView)
        // Called directly so the view lookups and the listener exist before any setter runs.
        onFinishInflate()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        sdvCover = rootView.findViewById(R.id.sdv_search_host_recommend_img)
        tvUserName = rootView.findViewById(R.id.tv_search_user_name)
        tvIntro = rootView.findViewById(R.id.tv_search_tt_intro)
        viewHostRecommendLine = rootView.findViewById(R.id.view_search_host_recommend__line)
        // A click is dropped unless both a callback and a bean are present.
        rootView.setOnClickListener { v: View? ->
            onClickListener?.run {
                mTopicBean?.let {
                    this.invoke(it)
                }
            }
        }
    }

    /**
     * 设置点击事件
     */
    fun setOnClickSearchTingTingView(method: (SearchTopicBean?) -> Unit) {
        onClickListener = method
    }

    /**
     * 设置数据
     */
    fun setSearchTingTingData(bean: SearchTopicBean) {
        mTopicBean = bean
        if (!TextUtils.isEmpty(bean.img)) {
            ImageFrescoUtils.displayImage(bean.img, sdvCover)
        } else {
            val pkg = context.packageName
            // 默认封面资源
            val imagePath = "res://$pkg/" + 2131231434
            ImageFrescoUtils.displayImage(imagePath, sdvCover)
        }
        // The name is capped at a fraction of the screen width. For example, on a 1080 px screen,
        // 1080 × 0.384259 = 414.9997, which toInt truncates to 414 px.
        tvUserName.maxWidth = (DisplayUtils.getScreenWidth() * 0.384259f).toInt()
        // INVISIBLE keeps the view's layout space, so the name can be measured without the
        // untruncated text showing.
        tvUserName.visibility = INVISIBLE
        tvUserName.text = if (bean.title.isNullOrEmpty()) "" else bean.title
        // Posting defers this until after layout, when measuredWidth holds the real width. The
        // text is cut with a trailing ellipsis. If the ellipsized result is empty, the current
        // text is kept, and the name is made visible either way.
        tvUserName.post { // 处理title 过长显示
            val ellipsize = TextUtils.ellipsize(
                tvUserName.text, tvUserName.paint,
                tvUserName.measuredWidth.toFloat(), TextUtils.TruncateAt.END
            )
            if (!TextUtils.isEmpty(ellipsize)) {
                tvUserName.text = ellipsize
            }
            tvUserName.visibility = VISIBLE
        }
        tvIntro.text = bean.sub_title
        applyVisibility(viewHostRecommendLine)
    }

}
