/*
 * Shows a titled section of topic search results as a vertical list, with a "more" area and click
 * callbacks for the section and for each item. Each constructor inflates the layout and calls
 * onFinishInflate, which finds the views, attaches a LinearLayoutManager and the inner
 * SelectionSpecialAdapter, and wires the more click. updateData writes the title with a count that
 * is capped at "999+", shows the more area only when that count is above 2, and hands the list to
 * the adapter. The adapter binds each SearchTopicBean through the inner view holder and sends item
 * clicks to selectionClickListener, which it reads at click time, so the listeners can be set
 * before or after the data.
 */
package com.dalravik.tingting.ui.view.searchview

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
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
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.dalravik.tingting.ui.view.BaseFrameLayout
import com.bumptech.glide.Glide
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.image.glide.transform.BorderTransformation

class SearchResultSelectionSpecialView : BaseFrameLayout {

    private var title: String = ""
    private var topics: List<SearchTopicBean> = arrayListOf()
    /**
     * Holds the showCount argument of updateData, while the title text and the visibility of the
     * more area use its count argument.
     */
    private var count: Int = 0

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

    private fun initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_search_result_selection_special_layout, this, false) as RelativeLayout
        addView(rootView)
        // As with direct construction, this call is the only one that runs the lookups unless the
        // view is also inflated from XML.
        onFinishInflate()
    }

    private lateinit var tvTitle: TextView
    private lateinit var rlMore: RelativeLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var viewLine: View

    override fun onFinishInflate() {
        super.onFinishInflate()

        viewLine = rootView.findViewById(R.id.view_search_result_selection_special_line)
        tvTitle = rootView.findViewById(R.id.tv_search_result_selection_special_title)
        rlMore = rootView.findViewById(R.id.rl_search_result_selection_special_change_data_layout)
        recyclerView = rootView.findViewById(R.id.rv_search_result_selection_special_content)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        // One adapter is created per view, and updateData casts it back to
        // SelectionSpecialAdapter, so setting an adapter of another type would make that cast
        // throw ClassCastException.
        recyclerView.adapter = SelectionSpecialAdapter()

        // The listener is looked up on each click, so while none is set the click does nothing.
        rlMore.setOnClickListener { moreClickListener?.invoke() }
    }

    /**
     * 点击更多数据的响应
     */
    private var moreClickListener: (() -> Unit)? = null

    fun setOnClickMoreView(function: () -> Unit) {
        moreClickListener = function
    }

    /**
     * 点击子项的响应
     */
    private var selectionClickListener: ((SearchTopicBean) -> Unit)? = null
    inner class SelectionSpecialAdapter : RVBaseAdapter<SearchTopicBean, BaseViewHolder>() {
        override fun getItemViewId(): Int = R.layout.item_search_result_special_layout
        override fun getViewHolder(itemView: View): BaseViewHolder = SearchResultSelectionSpecialViewHolder(itemView)

        override fun bindHolder(holder: BaseViewHolder, position: Int, data: SearchTopicBean) {
            super.bindHolder(holder, position, data)
            // getViewHolder always builds this holder type, so this check passes for every holder
            // this adapter creates.
            if (holder is SearchResultSelectionSpecialViewHolder) {

                // Only the image load is skipped here; the text, the divider and the click are
                // bound regardless.
                if (!isActivityDestroyed(ActivityStack.getInstance().currentActivity())) {

                    // Null or empty img loads the placeholder resource directly, using the same
                    // border as a real image.
                    if (!TextUtils.isEmpty(data.img)) {
                        Glide.with(ActivityStack.getInstance().currentActivity()).load(data.img)
                                .placeholder(R.mipmap.hot_program_default)
                                .transform(BorderTransformation(DensityUtils.dpToPx(context, 0.3f), Color.parseColor("#b4b4b4"), DensityUtils.dpToPx(context, 3f)))
                                .into(holder.ivSpecialImage)

                    } else {
                        Glide.with(ActivityStack.getInstance().currentActivity())
                                .load(R.mipmap.hot_program_default)
                                .transform(BorderTransformation(DensityUtils.dpToPx(context, 0.3f), Color.parseColor("#b4b4b4"), DensityUtils.dpToPx(context, 3f)))
                                .into(holder.ivSpecialImage)
                    }
                }

                holder.tvSpecialTitle.text = data.title
                holder.tvSpecialSubTitle.text = data.sub_title

                // Only the last row hides its divider, with INVISIBLE so the row keeps its height;
                // with 3 items, position 2 is invisible and positions 0 and 1 are visible.
                holder.viewSpecialLine.visibility = if (itemCount - 1 == position) View.INVISIBLE else View.VISIBLE

                // The lambda captures the data from this bind, and rebinding a recycled holder
                // replaces the listener, so a click always reports the item currently shown.
                holder.rlBaseLayout.setOnClickListener { selectionClickListener?.invoke(data) }

            }
        }
    }

    inner class SearchResultSelectionSpecialViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val ivSpecialImage: ImageView = itemView.findViewById(R.id.iv_search_special_image)
        val viewSpecialLine: View = itemView.findViewById(R.id.view_search_special_line)
        val tvSpecialTitle: TextView = itemView.findViewById(R.id.tv_search_special_title_content)
        val tvSpecialSubTitle: TextView = itemView.findViewById(R.id.tv_search_special_subtitle_content)

        val rlBaseLayout: RelativeLayout = itemView.findViewById(R.id.rl_search_special_base_layout)
    }

    /**
     * 条目点击
     */
    fun setOnClickSelectionSpecialView(method: ((SearchTopicBean) -> Unit)) {
        selectionClickListener = method
    }

    fun updateData(title: String, list: List<SearchTopicBean>, count: Int, showCount: Int) {
        this.title = title
        this.count = showCount
        this.topics = list

        applyVisibility(viewLine)

        // An empty title leaves tvTitle with whatever text it had before.
        if (!TextUtils.isEmpty(this.title)) {

            // For example, a count of 1500 gives "999+" and a count of 42 with the title "Topics"
            // gives "Topics  (42)".
            var titleString = if (count > 999) "999+" else count.toString()

            tvTitle.text = this.title + "  (" + titleString + ")"
        }

        // A count of 3 or more shows the more area, and 2 or fewer removes it from the layout;
        // showCount plays no part here.
        rlMore.visibility = if (count > 2) View.VISIBLE else View.GONE

        (recyclerView.adapter as SelectionSpecialAdapter).setData(this.topics)
    }

}
