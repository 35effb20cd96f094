/*
 * Shows a pull-to-refresh list of PayFineInfo items, optionally topped by a header with a carousel
 * and a recommended album, fed by PayFineViewModel's LiveData. handleCreate reads the intent
 * extras, builds the list, registers the observers and then requests data; initListView depends on
 * couponsId from initTitle and on lvPayFineContent from initRootView. Without a couponsId the head
 * data is requested first, and its observer then asks for the list. With a couponsId the list is
 * requested directly and no header exists. Each pull-up asks for more using apt, the apt of the
 * last received item, and appends the result to data, which the adapter shows.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.PayFineInfo
import com.dalravik.tingting.bean.RecommendBean
import com.dalravik.tingting.common.utils.rotateTheGraphClickEvent
import com.dalravik.tingting.common.utils.setOnClickAction
import com.dalravik.tingting.ui.adapter.PayFineListAdapter
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.PayFineViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.bean.CarouselBean
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.ui.view.guidegallery.GalleryClickListener
import com.tt.base.ui.view.guidegallery.GalleryCustomView
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.net.api.ApiUrls

class PayFineActivity : NetworkBaseActivity() {

    companion object {
        /**
         * 启动该页面时Intent携带的返回文字code的key
         */
        const val BACK_TEXT_CODE_KEY = "TTFM:Pay_Fine_Back_Text_Code"
        /**
         * 启动该页面时Intent携带的couponsId的key
         */
        const val COUPONS_ID_KEY = "TTFM:Pay_Fine_CouponsId"
    }

    /**
     * 是否第一次创建
     */
    private var isFirst = true

    /**
     * 推荐专辑信息
     */
    private var recommendBean: RecommendBean? = null

    /**
     * 上拉加载时使用的apt，取自列表最后一项
     */
    private var apt = ""

    /**
     * 数据请求类
     */
    private lateinit var payFineViewModel: PayFineViewModel

    private lateinit var playbackControllerFragmentLayout: LinearLayout
    private lateinit var lvPayFineContent: PullToRefreshListView
    private lateinit var headLayout: RelativeLayout
    private lateinit var footLayout: View
    private lateinit var viewBotton: TextView
    /**
     * The header views from here down are assigned only in initListViewHeadView, which runs only
     * when couponsId is empty; the head observer that writes to them fires only after
     * loadPayFineHead, which getNetData also calls only in that case.
     */
    private lateinit var sdvRemmondIcon: SimpleDraweeView
    private lateinit var tvRemmondTitle: TextView
    private lateinit var tvRemmondLabel: TextView
    private lateinit var tvRemmondPrice: TextView
    private lateinit var tvRemmondOriginPrice: TextView
    private lateinit var tvRemmondDescription: TextView
    private lateinit var rlRemmondDescriptionLayout: RelativeLayout
    private lateinit var actPayFineNoTargetAlbums: RelativeLayout

    /**
     * 第一次获取数据成功之后，在滚动回调中检查列表是否一屏显示完
     */
    private var isScroll = false
    /**
     * Cleared after the first list result of any kind, so isScroll can be armed at most once.
     */
    private var isFirstLoad = true

    /**
     * 操作返回的数据集合
     */
    private var data = ArrayList<PayFineInfo>()

    /**
     * Empty means the full page with a header; any other value filters the list and skips the
     * header and head request.
     */
    private var couponsId = ""

    private lateinit var adapter: PayFineListAdapter

    /**
     * 轮播图GalleryCustomView
     */
    private var galleryCustomView: GalleryCustomView? = null

    /**
     * 获取数据
     */
    private fun getNetData() {
        // reloadNetView reruns this same branch, so a retry repeats whichever request started the
        // page.
        if (TextUtils.isEmpty(couponsId)) {
            payFineViewModel.loadPayFineHead()
        } else {
            playbackControllerFragmentLayout.visibility = View.GONE
            // The empty first argument equals apt's initial value, before any item has been
            // received.
            payFineViewModel.payFine("", couponsId)
        }
    }

    private fun initListViewFootView() {
        val layoutInflater = LayoutInflater.from(this)
        footLayout = layoutInflater.inflate(R.layout.tt_common_botton_text, null)
        viewBotton = footLayout
            .findViewById(R.id.tv_not_more)
        // Stays hidden until a pull-up returns an empty page while items are already shown,
        // marking the end of the list.
        viewBotton.visibility = View.GONE
    }

    private fun initListViewHeadView() {
        val layoutInflater = LayoutInflater.from(this)
        headLayout = layoutInflater
            .inflate(R.layout.head_pay_fine_lv_layout, null) as RelativeLayout
        val includeView = headLayout
            .findViewById<View>(R.id.include_head_pay_fine_layout)
        includeView.setOnClickAction {
            openRecommendAlbum()
        }
        galleryCustomView = headLayout
            .findViewById(R.id.gcv_pay_fine_layout)
        //设置GalleryCustomView监听点击事件
        galleryCustomView?.setOnGalleryClickCallBackListener(object : GalleryClickListener {
            override fun onGalleryClick(carouse: CarouselBean) {
                rotateTheGraphClickEvent(
                    this@PayFineActivity,
                    carouse!!.content_type_id,
                    carouse!!.content,
                    carouse!!.mp_id,
                    carouse!!.mp_path
                )
            }
        })
        sdvRemmondIcon = headLayout.findViewById(R.id.iv_pay_fine_left_icon)
        tvRemmondTitle = headLayout.findViewById(R.id.tv_pay_fine_remmond_title)
        tvRemmondLabel = headLayout.findViewById(R.id.tv_pay_fine_remmond_label)
        tvRemmondPrice = headLayout.findViewById(R.id.tv_pay_fine_remmond_price)
        tvRemmondOriginPrice = headLayout.findViewById(R.id.tv_pay_fine_remmond_origin_price)
        // Assigning flags replaces every paint flag with these two; the head observer sets the
        // same pair again after each update.
        tvRemmondOriginPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        tvRemmondDescription = headLayout.findViewById(R.id.tv_pay_fine_remmond_description)
        rlRemmondDescriptionLayout = headLayout
            .findViewById(R.id.rl_pay_fine_remmond_description_layout)
    }

    private fun initRootView() {
        playbackControllerFragmentLayout = findViewById(R.id.playback_controller_fragment_layout)
        lvPayFineContent = findViewById(R.id.lv_pay_fine_content)
        actPayFineNoTargetAlbums = findViewById(R.id.act_pay_fine_no_target_albums)
    }

    private fun initTitle() {
        val backTextCode = intent.getStringExtra(BACK_TEXT_CODE_KEY)
        // A missing or empty extra both yield "", so later checks only need TextUtils.isEmpty.
        couponsId = if (TextUtils.isEmpty(intent.getStringExtra(COUPONS_ID_KEY))) {
            ""
        } else {
            intent.getStringExtra(COUPONS_ID_KEY) ?: ""
        }

        /// 初始化标题设置
        setCenterViewContent(R.string.pay_quick_entry_text)

        // 设置返回按钮
        setLeftView2Visibility(View.VISIBLE)
        // Falls back to the generic back string when no back-text extra was passed or it is empty.
        if (backTextCode != null && backTextCode.length > 0) {
            setLeftView2Content(backTextCode)
        } else {
            setLeftView2Content(R.string.back)
        }
    }

    private fun initViewModel() {
        payFineViewModel = obtainViewModel<PayFineViewModel>(PayFineViewModel::class.java)

        // One error stream serves both the head and list requests; errors for any other URL only
        // dismiss the progress dialog.
        payFineViewModel.getRepository().errorLiveData.observe(this, Observer {
            it?.let {

                val error = it.apiException
                val apiUrls = it.url

                // 因为获取详情数据与获取更多列表数据共享一个处理错误的操作，所以在此要进行URL判断
                if (apiUrls == ApiUrls.payBestIndexUrl) {
                    // A head failure leaves nothing to show, so the no-network view always
                    // replaces the page.
                    this@PayFineActivity.addNotNetworkView()

                    ToastUtils.showErrorCodeToast(error.msg, error.code)
                } else if (apiUrls == ApiUrls.payBestListUrl) {
                    // With items already shown, a failed pull-up keeps the list and only ends the
                    // loading indicator.
                    if (data.isEmpty()) {
                        this@PayFineActivity.addNotNetworkView()
                    } else {
                        lvPayFineContent.onRefreshComplete()
                    }

                    ToastUtils.showErrorCodeToast(error.msg, error.code)
                }

                this@PayFineActivity.dismissDlg()
            }

        })

        payFineViewModel.getPayFineHeadData().observe(this, Observer {
            it?.let {
                // The carousel keeps its previous content when the list is null or empty.
                if (it!!.carousel != null && !it!!.carousel.isEmpty()) {
                    galleryCustomView?.setGrudeGalleryData(it.carousel)
                }

                // Kept so openRecommendAlbum can read h_album_id when the header is tapped.
                recommendBean = it!!.recommend
                var file_url = recommendBean!!.file_url
                ImageShowUtils.loadFrescoWhenLaidOut(file_url, sdvRemmondIcon)
                tvRemmondTitle.text = recommendBean!!.title
                if (recommendBean!!.label!!.isEmpty()) {
                    tvRemmondLabel.text = ""
                    // INVISIBLE rather than GONE keeps the label's space in the header layout.
                    tvRemmondLabel.visibility = View.INVISIBLE
                } else {
                    tvRemmondLabel.text = recommendBean!!.label
                    tvRemmondLabel.visibility = View.VISIBLE
                }

                tvRemmondPrice.text = recommendBean!!.price

                if (recommendBean!!.origin_price!!.isEmpty()) {
                    tvRemmondOriginPrice.visibility = View.INVISIBLE
                    tvRemmondOriginPrice.text = ""
                } else {
                    tvRemmondOriginPrice.visibility = View.VISIBLE
                    tvRemmondOriginPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                    // The price string gets the yuan unit appended, e.g. "30" shows as "30元",
                    // struck through.
                    tvRemmondOriginPrice.text = recommendBean!!.origin_price + "元"
                }
                tvRemmondOriginPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

                // The description block is collapsed entirely when there is no text.
                if (recommendBean!!.description!!.length > 0) {
                    rlRemmondDescriptionLayout.visibility = View.VISIBLE
                } else {
                    rlRemmondDescriptionLayout.visibility = View.GONE
                }

                tvRemmondDescription.text = recommendBean!!.description
            }

            // Runs even when the head data is null, so the list is always requested once the head
            // request returns.
            payFineViewModel.payFine()
        })

        payFineViewModel.getPayFineData().observe(this, Observer {
            // Any list result, even null, counts as a successful response and removes an earlier
            // no-network view.
            this@PayFineActivity.hideNoNetworkView()

            lvPayFineContent.onRefreshComplete()

            if (it != null) {
                if (it!!.list.isNotEmpty()) {
                    // The next pull-up continues after this item; e.g. with 10 items shown and a
                    // page of 10 arriving, data grows to 20 and apt comes from item 20.
                    apt = it!!.list.last().apt

                    if (data.isNotEmpty()) {
                        // Inserting at data.size is the same as appending to the end.
                        data.addAll(data.size, it!!.list)
                    } else {
                        data.addAll(it!!.list)
                    }

                    // The adapter receives the same list object that later pages keep growing.
                    adapter.data = data
                    adapter.notifyDataSetChanged()

                    if (isFirstLoad) {
                        // Arms the one-time check in onScroll that disables pull-up when the first
                        // page fits on screen.
                        isScroll = true
                    }
                } else {
                    // An empty page with no prior items shows the no-target view only for a
                    // coupon-filtered list; without couponsId the empty list is left visible.
                    if (data.size <= 0) {
                        // 指定了couponsId却没有数据时显示无对应专辑的视图
                        if (!TextUtils.isEmpty(couponsId)) {
                            ViewUtils.setViewVisibility(actPayFineNoTargetAlbums, View.VISIBLE)
                            ViewUtils.setViewVisibility(lvPayFineContent, View.GONE)
                        }
                    } else {
                        viewBotton.visibility = View.VISIBLE
                    }

                    // Any empty page stops further pull-ups, since there is nothing after the last
                    // apt.
                    lvPayFineContent.mode = PullToRefreshBase.Mode.DISABLED
                }
            }

            // 设置不再是第一次加载了
            isFirstLoad = false

            this@PayFineActivity.dismissDlg()
        })
    }

    /**
     * 打开系列专辑详情页面
     *
     * @param albumlass_id 系列专辑ID
     */
    private fun openAlbumActivity(albumlass_id: String) {
        startActivity(
            Intent(
                this@PayFineActivity,
                AlbumDetailsActivity::class.java
            ).putExtra("ALBUM_CLASS_ID_KEY", albumlass_id)
        )
    }

    /**
     * 打开推荐的系列专辑详情页面
     */
    fun openRecommendAlbum() {
        // recommendBean is null until head data arrives, and an empty album id is ignored, so
        // early taps do nothing.
        if (recommendBean != null && recommendBean!!.h_album_id.length > 0) {
            openAlbumActivity(recommendBean!!.h_album_id)
        }
    }

    private fun setListViewAdapter() {
        adapter = PayFineListAdapter(this@PayFineActivity)
        adapter.setCouponsId(couponsId)
        lvPayFineContent.setAdapter(adapter)
    }

    /**
     * Observers are registered before getNetData, and the dialog shown here is dismissed by
     * whichever observer handles the response.
     */
    override fun handleCreate() {
        super.handleCreate()
        /** 初始化Title信息 */
        initTitle()
        /** 初始化视图信息 */
        initRootView()
        /** 初始化列表 */
        initListView()
        /** 初始化数据信息 */
        initViewModel()
        /** 显示进度条对话框 */
        showProgressDlg()
        /** 获取数据信息 */
        getNetData()
    }

    override fun onCustomClick(v: View?) {
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_pay_fine, null)
    }

    /**
     * 重载点击重新加载按钮操作
     */
    override fun reloadNetView() {
        this@PayFineActivity.getNetData()
    }

    /**
     * 初始化ListView信息
     */
    fun initListView() {
        initListViewFootView()
        setListViewAdapter()
        val refreshableView = lvPayFineContent.refreshableView
        refreshableView.addFooterView(footLayout)

        // Without a couponsId the header is built and added; with one, the header views stay
        // uninitialized.
        if (TextUtils.isEmpty(couponsId)) {
            initListViewHeadView()
            refreshableView.addHeaderView(headLayout)
        }

        // 上拉加载更多
        lvPayFineContent.mode = PullToRefreshBase.Mode.PULL_FROM_END
        lvPayFineContent.setOnRefreshListener(object :
            PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                // Sends the apt of the last received item, plus the same couponsId as the first
                // request, so a filtered list stays filtered.
                payFineViewModel.payFine(apt, couponsId)
            }
        });

        lvPayFineContent.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }

            override fun onScroll(
                view: AbsListView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // Runs once, on the first onScroll after the first non-empty page, since the flag
                // is cleared immediately.
                if (isScroll) {
                    isScroll = false

                    // If the top row is visible and every row fits, e.g. header, 5 items and
                    // footer give total 7 and visible 7, there is nothing to pull for, so pull-up
                    // is disabled and the end text stays hidden.
                    if (firstVisibleItem == 0 && totalItemCount == visibleItemCount) {
                        lvPayFineContent.mode = PullToRefreshBase.Mode.DISABLED
                        viewBotton.visibility = View.GONE
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // 对GalleryCustomView资源回收操作
        galleryCustomView?.releaseGallery()
    }

    override fun onPause() {
        super.onPause()

        // Auto-scroll stops while the screen is not in the foreground.
        galleryCustomView?.stopAutoScroll()
    }

    override fun onResume() {
        super.onResume()

        // 如果是第一次创建,不用开启Gallery循环播放;下一次重启再开启Gallery播放
        if (!isFirst) {
            // Skipped on the first resume after creation and restarted on every later resume to
            // undo the stop in onPause.
            galleryCustomView?.startAutoScroll()
        }

        isFirst = false
    }
}
