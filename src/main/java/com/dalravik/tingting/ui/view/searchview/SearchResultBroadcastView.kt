/*
 * Renders one broadcast topic search result with a bordered thumbnail, a title and a formatted
 * live subtitle, and passes taps to a caller-set listener together with the bound bean. The
 * constructors inflate the layout and bind its views, and setOnClickSearchBroadcastView stores the
 * callback. setSearchBroadcastData stores the bean, loads the image through Glide tied to the
 * current activity and fills in the text fields.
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

class SearchResultBroadcastView : BaseFrameLayout {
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
    private lateinit var ivBroadcastImage: ImageView
    private lateinit var viewBroadcastLine: View
    private lateinit var tvBroadcastTitle: TextView
    private lateinit var tvBroadcastSubTitle: TextView
    private var topicBean: SearchTopicBean? = null

    private var clickListener: ((bean: SearchTopicBean) -> Unit)? = null

    /**
     * Child views are looked up by calling onFinishInflate right after the detached inflated root
     * is added, so they exist before data binding.
     */
    private fun initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_search_result_broadcast_layout, this, false) as RelativeLayout
        addView(rootView)
        onFinishInflate()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ivBroadcastImage = rootView.findViewById(R.id.iv_search_broadcast_image)
        viewBroadcastLine = rootView.findViewById(R.id.view_search_broadcast_line)
        tvBroadcastTitle = rootView.findViewById(R.id.tv_search_broadcast_title_content)
        tvBroadcastSubTitle = rootView.findViewById(R.id.tv_search_broadcast_subtitle_content)
        rootView.setOnClickListener {
            // A tap does something only when both a listener and a bound bean are present.
            val listener = clickListener ?: return@setOnClickListener
            val bean = topicBean ?: return@setOnClickListener
            listener.invoke(bean)
        }
    }

    fun setOnClickSearchBroadcastView(method: (bean: SearchTopicBean) -> Unit) {
        this.clickListener = method
    }

    @SuppressLint("CheckResult")
    fun setSearchBroadcastData(bean: SearchTopicBean) {
        topicBean = bean

        // Glide is bound to the activity on top of ActivityStack, so image loading is skipped if
        // that activity is destroyed. The text fields below are still set in that case.
        if (!isActivityDestroyed(ActivityStack.current().activity())) {
            if (!TextUtils.isEmpty(bean.img)) {
                // The 0.3dp and 3dp arguments are converted to pixels with this view's context
                // before being passed to BorderTransformation. The default mipmap is shown while
                // the URL loads.
                Glide.with(ActivityStack.current().activity())
                        .load(bean.img)
                        .placeholder(R.mipmap.hot_program_default)
                        .transform(BorderTransformation(DensityUtils.dip2px(context, 0.3f), Color.parseColor("#b4b4b4"), DensityUtils.dip2px(context, 3f)))
                        .into(ivBroadcastImage)
            } else {
                // With no URL, the default mipmap itself is loaded with the same border transform,
                // so items without an image still show a bordered default picture.
                Glide.with(ActivityStack.current().activity())
                        .load(R.mipmap.hot_program_default)
                        .transform(BorderTransformation(DensityUtils.dip2px(context, 0.3f), Color.parseColor("#b4b4b4"), DensityUtils.dip2px(context, 3f)))
                        .into(ivBroadcastImage)
            }
        }

        tvBroadcastTitle.text = bean.title
        // The subtitle is passed as the format argument of the chat_room_living string resource
        // rather than shown as is.
        tvBroadcastSubTitle.text = context.getString(R.string.chat_room_living, bean.sub_title)

        applyVisibility(viewBroadcastLine)
    }
}
