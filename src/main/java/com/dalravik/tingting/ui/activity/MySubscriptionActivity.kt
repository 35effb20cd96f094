/*
 * Shows the user's subscription list in a ListView with a header row, and fetches the list through
 * SubscribeViewModel on every resume and on reload. handleCreate binds the views, adds the header
 * and the adapter, and then calls initViewMode. initViewMode registers two LiveData observers. One
 * swaps between the empty view and the filled list. The other shows the no-network view and a
 * toast for subscribe-list errors. Both close the progress dialog that handleCreate opens last.
 * Two nested listeners reach the activity through a Weak delegate: one opens album or program
 * details, the other fades the centre title in as the header scrolls away.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.ExposureReporter
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.adapter.MySubscriptionAdapter
import com.dalravik.tingting.viewmodel.SubscribeViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tt.base.bean.SubscribeListBean
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.net.api.ApiUrls
import com.tt.common.user.UserSession
import com.tt.common.utils.weakReference.Weak

class MySubscriptionActivity : NetworkBaseActivity() {
    /**
     * Text for the second left view, read from the intent extra "TTFM:My_subscribe_code"; it is
     * empty when the extra is absent.
     */
    private var leftTitle: String = ""
    private lateinit var tvHeadTitle: TextView
    private lateinit var headLayout: RelativeLayout
    private lateinit var my_subscription_ll_login_tips: LinearLayout
    private lateinit var tv_not_data_text: TextView
    private lateinit var tv_head_lv_title: TextView
    private lateinit var lv_my_subscription: ListView
    private lateinit var include_head_not_data: View
    /**
     * 订阅页面的ViewModel对象
     */
    private lateinit var viewmodel: SubscribeViewModel

    /**
     * 订阅列表适配器
     */
    private lateinit var adapter: MySubscriptionAdapter
    /**
     * 列表滚动监听器
     */
    private lateinit var mOnScrollListener: WeakRefreshOnScrollListener
    /**
     * 列表点击监听器
     */
    private lateinit var mOnItemClickListener: WeakRefreshOnItemClickListener

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_my_subscription, null)
    }

    override fun handleCreate() {
        super.handleCreate()
        pageCode = StatisticsEventBean.TTStatisticsPageType.WD009.toString()
        leftTitle = intent.getStringExtra("TTFM:My_subscribe_code") ?: ""
        setCenterViewContent(R.string.my_subscribe_title)
        // The centre title starts fully transparent; WeakRefreshOnScrollListener raises its alpha
        // as the header scrolls off.
        setCenterViewAlpha(0.0f)
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(leftTitle)
        // Must run before the login branch below, because that branch reads lateinit views that
        // initRootView assigns.
        initRootView()
        headLayout = LayoutInflater.from(this).inflate(R.layout.head_hot_broadcast_lv_layout, null) as RelativeLayout
        tvHeadTitle = headLayout.findViewById(R.id.tv_head_lv_title) as TextView
        tvHeadTitle.text = getString(R.string.my_subscribe_title)

        // Signed-out users see the login tips, and signed-in users get the no-data text used by
        // the empty view.
        if (!UserSession.isLoggedIn()) {
            my_subscription_ll_login_tips.visibility = View.VISIBLE
        } else {
            tv_not_data_text.text = getString(R.string.my_subscribe_no_data)
        }
        tv_head_lv_title.text = getString(R.string.my_subscribe_title)
        // The header takes list position 0, so every adapter row sits one position lower, and the
        // click listener subtracts 1 to undo this; it is added before the adapter is set.
        lv_my_subscription.addHeaderView(headLayout)
        adapter = MySubscriptionAdapter(this, R.layout.item_my_subscription_lv)
        lv_my_subscription.adapter = adapter
        // Runs after the adapter is assigned, because the list observer calls adapter.setData.
        initViewMode()
        mOnItemClickListener = WeakRefreshOnItemClickListener(this, adapter)
        mOnScrollListener = WeakRefreshOnScrollListener(this, headLayout)
        lv_my_subscription.setOnItemClickListener(mOnItemClickListener)
        lv_my_subscription.setOnScrollListener(mOnScrollListener)
        // Closed by either observer in initViewMode, whichever fires first.
        showProgressDlg()
    }

    private fun initRootView() {
        my_subscription_ll_login_tips = findViewById(R.id.my_subscription_ll_login_tips) as LinearLayout
        tv_not_data_text = findViewById(R.id.tv_not_data_text) as TextView
        tv_head_lv_title = findViewById(R.id.tv_head_lv_title) as TextView
        lv_my_subscription = findViewById(R.id.lv_my_subscription) as ListView
        include_head_not_data = findViewById(R.id.include_head_not_data)
    }

    private fun initViewMode() {
        viewmodel = obtainViewModel(SubscribeViewModel::class.java)
        viewmodel.run {
            // Only failures for ApiUrls.subscribeListUrl show the no-network view and a toast, but
            // every error closes the dialog; the !! expects a non-null error object.
            repository.errorLiveData.observe(this@MySubscriptionActivity, Observer {
                val e = it!!.exception
                when (it.url) {
                    ApiUrls.subscribeListUrl -> {
                        addNotNetworkView()
                        ToastUtils.showMessageWithNetCheck(this@MySubscriptionActivity, e.errorMessage)
                    }
                }
                dismissDlg()
            })
            // A null or empty list shows the empty include and hides the ListView; any result
            // first clears the no-network view.
            getSubscribeList().observe(this@MySubscriptionActivity, Observer {
                hideNoNetworkView()
                if (it==null||it.isEmpty()) {
                    include_head_not_data.visibility = View.VISIBLE
                    lv_my_subscription.visibility = View.GONE
                } else {
                    lv_my_subscription.visibility = View.VISIBLE
                    include_head_not_data.visibility = View.GONE
                    adapter.setData(it)
                    adapter.notifyDataSetChanged()
                }
                dismissDlg()
            })
        }
    }

    override fun onBackPressed() {
        onLeftView2Click()
    }

    /**
     * If HomeActivity is not in the activity stack, it is started before the base handling, so
     * leaving this screen still lands on home; the back key takes the same path.
     */
    override fun onLeftView2Click() {
        if (!ActivityStack.getInstance().hasActivity(HomeActivity::class.java)) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        super.onLeftView2Click()
    }

    override fun onResume() {
        super.onResume()
        // Refetches on each resume, including the first one after handleCreate, which has already
        // set viewmodel.
        viewmodel.getSubscribeHistory()
    }

    /**
     * 重新加载界面
     */
    override fun reloadNetView() {
        viewmodel.getSubscribeHistory()
    }

    override fun onCustomClick(v: View?) {

    }

    /**
     * Keeps the adapter directly and reads the activity through the Weak delegate; when that gives
     * null, no screen is started.
     */
    internal class WeakRefreshOnItemClickListener(context: MySubscriptionActivity, val adapter: MySubscriptionAdapter) : AdapterView.OnItemClickListener {
        val activity: MySubscriptionActivity? by Weak({ context })

        @SensorsDataInstrumented
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // Position 0 is the header, so it opens nothing; position 3 maps to adapter item 2.
            if (position > 0) {
                val bean = adapter.getItem(position - 1) as SubscribeListBean
                ExposureReporter.reportExposure(TTApplication.getAppResources().getString(R.string.my_subscribe), "", "", 10002, bean,0)
                // Type 1 opens album details with the extra ALBUM_FROM_PAGE, and every other type
                // opens program details with the extra "from"; both pass h_id under
                // ALBUM_CLASS_ID_KEY.
                when (bean.type) {
                    //专辑
                    1 -> activity?.let {
                        //进入专辑详情页面，传入来源页面
                        it.startActivity(Intent(it, AlbumDetailsActivity::class.java).putExtra("ALBUM_FROM_PAGE", it.getString(R.string.my_subscribe_title)).putExtra("ALBUM_CLASS_ID_KEY", bean.h_id))
                    }

                    //节目
                    else -> activity?.let {
                        it.startActivity(Intent(it, ProgramDetailsActivity::class.java).putExtra("from", it.getString(R.string.my_subscribe_title)).putExtra("ALBUM_CLASS_ID_KEY", bean.h_id))
                    }
                }
            }
            // Tracked for every click, header included.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position)
        }

    }

    /*
     * 订阅列表的滚动监听器，根据Header的位置调整标题的透明度
     *
     */
    internal class WeakRefreshOnScrollListener(context: MySubscriptionActivity, val headLayout: RelativeLayout) : AbsListView.OnScrollListener {
        val activity: MySubscriptionActivity? by Weak({ context })
        /**
         * Works out how far the header has scrolled, headerY, and sets the title alpha to headerY
         * divided by the header height, capped at 1.
         */
        override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            var firstPos = view?.firstVisiblePosition ?: 0
            //ListView第一个可见的Item为0时，Header是完全显示的，如果第一个可见的Item大于0，
            //说明header完全不可见,
            firstPos = if (firstPos > 0) firstPos - 1 else 0
            // Example: with a header 200 tall, top at -50 and firstVisiblePosition 0, firstPos is
            // 0, headerY is 50 and alpha is 0.25; a headerY of 200 or more gives full opacity.
            val headerY = -headLayout.top + firstPos * headLayout.height
            if (headerY >= headLayout.height) {
                activity?.run {
                    setCenterViewAlpha(1f)
                    setCenterViewContent(R.string.my_subscribe_title)
                }
            } else if (headerY < headLayout.height) {
                activity?.run {
                    val alpha = headerY * 1.0f / headLayout.height
                    setCenterViewContent(R.string.my_subscribe_title)
                    setCenterViewAlpha(alpha)
                }
            } else if (firstVisibleItem == 0) {
                activity?.run {
                    setCenterViewContent("")
                }
            }

        }


        override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

        }

    }
}
