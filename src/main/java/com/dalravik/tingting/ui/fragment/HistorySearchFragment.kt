/*
 * Shows the search page's keyword history and a hot-search panel, and passes a chosen keyword to
 * the rest of the app over EventBus. History keywords come from SearchHistoryCache and are drawn
 * twice: once into a collapsed flow layout and once into an expanded one, with a button that
 * switches from the first to the second. Hot words are requested once through SearchViewModel, and
 * its LiveData observers fill the hot panel and dismiss the host's dialog. onCreate must set up
 * the view model before onActivityCreated calls getLabelHotData, and the host activity is cast to
 * SearchActivity wherever it is used.
 */
package com.dalravik.tingting.ui.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.cache.SearchHistoryCache
import com.dalravik.tingting.ui.activity.SearchActivity
import com.dalravik.tingting.ui.view.HotSearchLayout
import com.dalravik.tingting.ui.view.layouts.FlowLayout
import com.dalravik.tingting.viewmodel.SearchViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import com.tt.common.net.api.ApiUrls
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HistorySearchFragment : BaseFragment() {

    private lateinit var mFlowLayout01: FlowLayout
    private lateinit var llHotSearchLayout: LinearLayout
    private lateinit var ibtnV: ImageButton
    private lateinit var mFlowLayout03: FlowLayout
    private lateinit var ibHeadHistorySearchDelete: ImageButton
    private lateinit var llHistorySearchLayout: LinearLayout
    private lateinit var svHistorySearchBaseLayout: ScrollView

    companion object {
        @JvmStatic
        fun newInstance(): HistorySearchFragment {
            val fragment = HistorySearchFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }
    /**
     * Makes the hot-word request fire only on the first getLabelHotData call; later calls only
     * rebuild the history labels.
     */
    private var isFirst = true
    private lateinit var searchLiveModel: SearchViewModel

    override fun getLayoutResId(): Int {
        return R.layout.fragment_history_search
    }

    /**
     * Builds one history chip and stores the full keyword in the TextView tag, so a click uses the
     * whole keyword even when the visible label is cut short.
     */
    private fun buildLayoutView(data: String, parentFl: FlowLayout): RelativeLayout {
        val relativeLayout: RelativeLayout = LayoutInflater.from(activity)
                .inflate(R.layout.item_history_label_layout, parentFl, false) as RelativeLayout
        val text = relativeLayout.findViewById<TextView>(R.id.tv_content)
        text.tag = data
        var label: String? = data
        // A keyword longer than 15 characters shows its first 14 plus "...", so a 20-character
        // keyword shows 14 characters and an ellipsis; a keyword of exactly 15 characters shows in
        // full.
        if (data.length > 15) {
            label = data.substring(0, 14) + "..."
        }
        text.text = label
        text.setOnClickListener(labelClickListener)
        return relativeLayout
    }

    private val labelClickListener = SearchLabelClickListener()

    /**
     * 加载热词
     */
    private fun loadHotSearch() {
        // 第一次加载的时候，请求热词
        if (isFirst) {
            isFirst = false
            searchLiveModel.getAptLiveData()
        }
    }

    inner class SearchLabelClickListener(): View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(view: View?) {
            if (view is TextView) {
                // Reads the tag rather than the shown text, so a truncated label still searches
                // the untruncated keyword.
                val keyword = view.getTag().toString()
                SearchHistoryCache.getInstance().saveKeyword(keyword)
                // 发送关键字
                val event = ReflectEventFactory().createEvent(BaseEvent::class.java)
                // Event code 4144 carries the keyword in obj with arg1 set to 2, posted on the
                // default bus for a subscriber elsewhere.
                event.what = 4144
                event.obj = keyword
                event.arg1 = 2
                EventBus.getDefault().post(event)
            }
            // Click tracking runs for every clicked view, including ones that are not a TextView.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Clears both flow layouts before refilling them, so repeated calls do not duplicate chips;
     * each keyword gets a separate view per layout because a view can have only one parent.
     */
    private fun updateLabelData() {
        mFlowLayout01.removeAllViews()
        mFlowLayout03.removeAllViews()
        val labels = SearchHistoryCache.getInstance().getKeywords()
        if (labels.isNotEmpty()) {
            // The collapsed state (first layout shown, expand button hidden) is reset only when
            // the section goes from hidden to visible, so an expanded view stays expanded across
            // refreshes.
            if (llHistorySearchLayout.visibility == View.GONE) {
                llHistorySearchLayout.visibility = View.VISIBLE
                mFlowLayout01.visibility = View.VISIBLE
                mFlowLayout03.visibility = View.GONE
                ibtnV.visibility = View.GONE
            }
            //添加数据
            for (label in labels) {
                mFlowLayout01.addView(buildLayoutView(label, mFlowLayout01))
                mFlowLayout03.addView(buildLayoutView(label, mFlowLayout03))
            }
        } else {
            if (llHistorySearchLayout.visibility == View.VISIBLE) {
                llHistorySearchLayout.visibility = View.GONE
            }
        }
    }

    /**
     * 获取页面数据
     */
    fun getLabelHotData() {
        loadHotSearch()
        updateLabelData()
    }

    /**
     * Must run before getLabelHotData, because loadHotSearch uses searchLiveModel; onCreate calls
     * it first.
     */
    fun initViewModel() {
        searchLiveModel = obtainViewModel(SearchViewModel::class.java)

        // Reacts only to failures of the hot-search URL by emptying the hot panel and closing the
        // dialog; errors from other requests are ignored here.
        searchLiveModel.getSearchRepository().errorLiveData
                .observe(this, { apiResource ->
                    if (apiResource != null && apiResource.url == ApiUrls.hotSearchUrl) {
                        llHotSearchLayout.removeAllViews()
                        (activity as SearchActivity).dismissDlg()
                    }
                })

        // A non-empty word list replaces the hot panel and posts event 4148 with the first word;
        // the dialog is dismissed either way, including on a null or empty result.
        searchLiveModel.getPrefixLiveData().observe(this, { words ->
            if (words != null && !words.isEmpty()) {
                llHotSearchLayout.removeAllViews()
                llHotSearchLayout.addView(context?.let { HotSearchLayout(it, words) })
                val event = ReflectEventFactory().createEvent(BaseEvent::class.java)
                event.what = 4148
                event.obj = words[0]
                EventBus.getDefault().post(event)
            }
            (activity as SearchActivity).dismissDlg()
        })

    }


    override fun initViews(rootView: View) {

        mFlowLayout01 = rootView.findViewById(R.id.flowlayout_history_search_1)
        mFlowLayout03 = rootView.findViewById(R.id.flowlayout_history_search_3)

        llHotSearchLayout = rootView.findViewById(R.id.ll_hot_search_layout)
        ibtnV = rootView.findViewById(R.id.btn_V)
        ibHeadHistorySearchDelete = rootView.findViewById(R.id.ib_head_history_search_delete)
        llHistorySearchLayout = rootView.findViewById(R.id.ll_history_search_layout)
        svHistorySearchBaseLayout = rootView.findViewById(R.id.sv_history_search_base_layout)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getLabelHotData()

        // Switches to the expanded layout and hides the button; nothing here switches back, only
        // updateLabelData's reset when the section reappears.
        ibtnV.setOnClickListener {
            mFlowLayout03.visibility = View.VISIBLE
            mFlowLayout01.visibility = View.GONE
            ibtnV.visibility = View.GONE
            SensorsDataAutoTrackHelper.trackViewOnClick(it);

        }

        // Clearing happens only in the dialog's positive branch; updateLabelData then finds an
        // empty cache and leaves the chips removed.
        ibHeadHistorySearchDelete.setOnClickListener(View.OnClickListener {

            activity?.let {
                CommonDialogHelper.showDoubleButtonDialog(it, "", "确定清空全部历史记录？",
                        positiveListener = { dialog, which ->
                    SearchHistoryCache.getInstance().clearAll()
                    updateLabelData()
                    llHistorySearchLayout.visibility = View.GONE
                }, negativeListener = { dialog, which ->  })

            }

            SensorsDataAutoTrackHelper.trackViewOnClick(it);

        })

        // View.setOnScrollChangeListener exists only from API 23, so on older versions scrolling
        // does not close the keyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            svHistorySearchBaseLayout.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                //隐藏键盘
                activity?.let {
                    (activity as SearchActivity).closeKeyboard()
                }

            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check keeps a second register call from throwing if this instance is already
        // subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (getArguments() != null) {
        }
        initViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters in onDestroy to match the registration in onCreate, so the bus drops its
        // reference to this fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe
    fun onEventMainThread(event: BaseEvent) {
        // Event 4147 shows the expand button, but only while the expanded layout is not already on
        // screen.
        if (event.what == 4147) {
            if (mFlowLayout03.visibility != View.VISIBLE) {
                ibtnV.visibility = View.VISIBLE
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Rebuilds the history when the fragment is shown again, so keywords saved while it was
        // hidden appear; hot words are not requested again.
        if (!hidden) {
            updateLabelData()
        }
    }

}
