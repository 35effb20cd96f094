/*
 * Inflates a search-result row into this frame layout, binds its cover image, divider and two text
 * views, and passes row clicks to a callback supplied by the caller. Callers register the callback
 * with setOnClickSearchSpecialView and pass a SearchTopicBean to setSearchSpecialData. That method
 * stores the bean, loads the cover with Glide and fills the title texts. The stored bean is the
 * state the two paths share: a click reaches the callback only after data has been set, so earlier
 * clicks do nothing.
 */
package com.dalravik.tingting.ui.view.searchview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.SearchTopicBean
import com.dalravik.tingting.common.utils.isActivityDestroyed
import com.dalravik.tingting.ui.view.BaseFrameLayout
import com.bumptech.glide.Glide
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.image.glide.transform.BorderTransformation

/**
 * 专辑结果
 */
class SearchResultSpecialView : BaseFrameLayout {
    private lateinit var rootView: RelativeLayout
    private lateinit var ivSpecialImage: ImageView
    private lateinit var viewSpecialLine: View
    private lateinit var tvSpecialTitle: TextView
    private lateinit var tvSpecialSubTitle: TextView
    /**
     * Holds the last bean passed to setSearchSpecialData; the click handler reads it.
     */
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
        // The layout is inflated without attaching and then added explicitly, so the
        // RelativeLayout becomes the single child of this frame layout.
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.item_search_result_special_layout, this, false) as RelativeLayout
        addView(rootView)
        // onFinishInflate is called directly so the child lookups and the click listener are set
        // up during construction, before any setter touches the lateinit view fields.
        onFinishInflate()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ivSpecialImage = rootView.findViewById(R.id.iv_search_special_image)
        viewSpecialLine = rootView.findViewById(R.id.view_search_special_line)
        tvSpecialTitle = rootView.findViewById(R.id.tv_search_special_title_content)
        tvSpecialSubTitle = rootView.findViewById(R.id.tv_search_special_subtitle_content)
        // The clicked view is ignored. Nothing is invoked unless both a callback and a bean are
        // present.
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
    fun setOnClickSearchSpecialView(method: (SearchTopicBean?) -> Unit) {
        onClickListener = method
    }

    /**
     * 设置数据
     */
    @SuppressLint("CheckResult")
    fun setSearchSpecialData(bean: SearchTopicBean) {
        mTopicBean = bean
        // Glide is bound to the activity on top of ActivityStack, not to this view's context. When
        // isActivityDestroyed reports that activity as gone, no load is started and the image view
        // keeps whatever it showed before.
        if (!isActivityDestroyed(ActivityStack.getInstance().topActivity)) {
            // A null or empty image URL loads the placeholder drawable itself as the image, with
            // the same border transformation, so the row never stays blank.
            if (!TextUtils.isEmpty(bean.img)) {
                Glide.with(ActivityStack.getInstance().topActivity).load(bean.img)
                    .placeholder(R.mipmap.hot_program_default)
                    .transform(
                        BorderTransformation(
                            DensityUtils.dp2px(context, 0.3f),
                            Color.parseColor("#b4b4b4"),
                            DensityUtils.dp2px(context, 3f)
                        )
                    )
                    .into(ivSpecialImage)
            } else {
                Glide.with(ActivityStack.getInstance().topActivity)
                    .load(R.mipmap.hot_program_default)
                    .transform(
                        BorderTransformation(
                            DensityUtils.dp2px(context, 0.3f),
                            Color.parseColor("#b4b4b4"),
                            DensityUtils.dp2px(context, 3f)
                        )
                    )
                    .into(ivSpecialImage)
            }
        }
        // The texts and divider are updated even when the image load was skipped.
        tvSpecialTitle.text = bean.title
        tvSpecialSubTitle.text = bean.sub_title
        applyVisibility(viewSpecialLine)
    }

}
