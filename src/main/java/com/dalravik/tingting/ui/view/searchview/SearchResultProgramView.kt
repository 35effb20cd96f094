/*
 * Shows one program row in search results by inflating a layout into itself and binding a
 * SearchAlbumAndProgramBean to its image, finished label, title and subtitle. Each constructor
 * runs initView, which adds the inflated layout and then calls onFinishInflate itself, so the
 * child views and the click handler exist before any data is bound. setSearchProgramData stores
 * the bean that the click handler later passes to the listener from setOnClickSearchProgramView.
 * Because the handler reads the listener and the bean only when a click happens, the two setters
 * may be called in either order.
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
import com.dalravik.tingting.bean.SearchAlbumAndProgramBean
import com.dalravik.tingting.common.utils.isActivityDestroyed
import com.dalravik.tingting.ui.view.BaseFrameLayout
import com.bumptech.glide.Glide
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.image.glide.transform.BorderTransformation

class SearchResultProgramView : BaseFrameLayout {

    private lateinit var rootView: RelativeLayout
    private lateinit var mAlbumAndProgramBean: SearchAlbumAndProgramBean

    private var clickListener: ((SearchAlbumAndProgramBean) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        // The layout is inflated with attachToRoot false and then added by hand, so rootView is
        // the layout's own RelativeLayout rather than this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_search_result_program_layout, this, false) as RelativeLayout
        addView(rootView)
        // Calling this here means the lookups also run for views built in code; when this view
        // comes from XML, the framework calls it again, which repeats the same lookups on the same
        // rootView.
        onFinishInflate()
    }

    private lateinit var ivProgramImage: ImageView
    private lateinit var viewProgramLine: View
    private lateinit var tvProgramLabelOver: TextView

    private lateinit var tvProgramTitle: TextView
    private lateinit var tvProgramSubTitle: TextView

    override fun onFinishInflate() {
        super.onFinishInflate()
        ivProgramImage = rootView.findViewById(R.id.iv_search_program_image)

        viewProgramLine = rootView.findViewById(R.id.view_search_program_line)

        tvProgramLabelOver = rootView.findViewById(R.id.tv_search_program_label_over)

        tvProgramTitle = rootView.findViewById(R.id.tv_search_program_title_content)

        tvProgramSubTitle = rootView.findViewById(R.id.tv_search_program_subtitle_content)

        // Clicks are only forwarded once data has been bound
        rootView.setOnClickListener {
            clickListener?.let {
                // Clicks that come before setSearchProgramData are dropped, because reading an
                // unset lateinit field would throw.
                if (::mAlbumAndProgramBean.isInitialized) {
                    it.invoke(mAlbumAndProgramBean)
                }
            }
        }
    }

    /**
     * 条目点击
     */
    fun setOnClickSearchProgramView(method: ((SearchAlbumAndProgramBean) -> Unit)) {
        clickListener = method
    }

    @SuppressLint("CheckResult")
    fun setSearchProgramData(bean: SearchAlbumAndProgramBean) {
        this.mAlbumAndProgramBean = bean

        // Only image loading depends on this check; the label, title and subtitle below are set
        // either way.
        if (!isActivityDestroyed(ActivityStack.getInstance().currentActivity())) {

            // TextUtils.isEmpty is true for both null and "", and in either case the placeholder
            // resource itself is loaded with the same border transformation, so rows without an
            // image look the same as rows whose image is still loading.
            if (!TextUtils.isEmpty(this.mAlbumAndProgramBean.img)) {
                Glide.with(ActivityStack.getInstance().currentActivity()).load(this.mAlbumAndProgramBean.img)
                        .placeholder(R.mipmap.hot_program_default)
                        .transform(BorderTransformation(DensityUtils.dpToPx(context, 0.3f), Color.parseColor("#b4b4b4"), DensityUtils.dpToPx(context, 3f)))
                        .into(ivProgramImage)
            } else {
                Glide.with(ActivityStack.getInstance().currentActivity())
                        .load(R.mipmap.hot_program_default)
                        .transform(BorderTransformation(DensityUtils.dpToPx(context, 0.3f), Color.parseColor("#b4b4b4"), DensityUtils.dpToPx(context, 3f)))
                        .into(ivProgramImage)
            }
        }

        // Only an is_end of exactly 1 shows the label; 0 or any other value removes it from the
        // layout.
        tvProgramLabelOver.visibility = if (bean.is_end == 1) View.VISIBLE else View.GONE

        tvProgramTitle.text = bean.title
        tvProgramSubTitle.text = bean.sub_title

        applyVisibility(viewProgramLine)
    }
}
