/*
 * Shows a vertical list of albums in one of two modes, chosen by the "TTFM:Discovery_type" intent
 * extra: ALUME_TYPE uses DiscoveryViewModel.albumListLiveData, and any other value uses
 * recentUpdateLiveData in a recommended-subscription mode. handleCreate sets up the view models,
 * then the RecyclerView with its ExquisiteAlbumAdapter, then the data observers, in that order.
 * Row clicks come back through the AlbumClickListener callbacks, and subscribe taps go to
 * SubscribeViewModel. Its result observers flip is_subscribe on the row stored in mPosition. In
 * recommendation mode, later onResume calls reload subscription data, and the
 * SubscribeDataViewModel observer uses it to reconcile the flags in subscribeBeans.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DiscoveryAlbumBean
import com.dalravik.tingting.ui.adapter.ExquisiteAlbumAdapter
import com.dalravik.tingting.ui.view.NotNetViewHelper
import com.dalravik.tingting.viewmodel.DiscoveryViewModel
import com.dalravik.tingting.viewmodel.SubscribeDataViewModel
import com.dalravik.tingting.viewmodel.SubscribeViewModel
import com.tt.base.bean.SubscribeResultBean
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls

/**
 * Implements ExquisiteAlbumAdapter.AlbumClickListener and passes itself to the adapter, so row
 * taps arrive in clickItem and clickSubscription.
 */
class ExquisiteAlbumActivity : BaseOtherActivity(), ExquisiteAlbumAdapter.AlbumClickListener {

    private lateinit var discoveryViewModel: DiscoveryViewModel
    private lateinit var type: String
    private lateinit var rvData: RecyclerView
    private lateinit var tvNotDataText: TextView
    private lateinit var flMyExquisiteAlbumLayout: FrameLayout
    private val TAG: String = Logger.getTag(ExquisiteAlbumActivity::class.java)

    private lateinit var subscribeViewModel: SubscribeViewModel

    private lateinit var subscribeDataViewModel: SubscribeDataViewModel

    /**
     * Row index of the latest subscription tap. The subscribe and cancel result observers change
     * is_subscribe on the adapter item at this index, so it is set in clickSubscription before the
     * request is sent.
     */
    private var mPosition = 0

    //用于第一次进来不会在onResume进行刷新数据
    private var isFirst = true

    //根据当前已订阅的数据设置订阅状态
    private var subscribeBeans = mutableListOf<DiscoveryAlbumBean>()

    override fun handleCreate() {
        // A missing extra becomes "", which is not equal to ALUME_TYPE, so it takes the
        // recommendation branches here and everywhere else type is tested.
        type = intent.getStringExtra("TTFM:Discovery_type") ?: ""

        if (ALUME_TYPE == type) {
            setCenterViewContent(R.string.exquisite_album_title)
            pageCode = StatisticsEventBean.TTStatisticsPageType.FX004.toString()
        } else {
            setCenterViewContent(R.string.recommend_subscription_title)
            pageCode = StatisticsEventBean.TTStatisticsPageType.FX003.toString()
        }


        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(getString(R.string.bottom_navigation_discovery))
        tvNotDataText = findViewById(R.id.ea_not_data_text)
        flMyExquisiteAlbumLayout = findViewById(R.id.fl_my_exquisite_album_layout)
        // The order matters: loadData and the observers cast rvData.adapter, so the view models
        // and the adapter must exist before loadData attaches its observer.
        initViewModel()
        initRecycleView()
        loadData()
    }

    override fun onCustomClick(v: View?) {

    }


    override fun initContentView(): View {
        // Inflated with a null root; handing the view to the base class is left to the caller.
        return LayoutInflater.from(this).inflate(R.layout.activity_exquisite_album, null)
    }

    fun initViewModel() {

        discoveryViewModel = obtainViewModel(DiscoveryViewModel::class.java)
        // The repository reports errors for any discovery request, so each URL is matched against
        // the current mode. Only the request this screen displays shows the no-network view and
        // error toast, while the progress dialog is dismissed for either URL.
        discoveryViewModel.discoveryRepository.errorLiveData.observe(this, Observer {

            if (it != null) {
                val exception = it!!.exception
                val url = it!!.url

                when (url) {
                    ApiUrls.allBestAlbumUrl -> {
                        if (ALUME_TYPE == type) {
                            // A retry view that is already present is hidden and its animation
                            // stopped before adddNoNetView shows it again.
                            if (netView != null) {
                                netView?.visibility = View.GONE
                                NotNetViewHelper.stopRotateAnimation()
                            }
                            adddNoNetView()
                            ToastUtils.showErrorCodeToast(exception.message, exception.code)
                        }
                        dismissDlg()
                    }
                    ApiUrls.allSubscribeUrl -> {
                        if (RECOMMEND_SUBSCRIPTION == type) {
                            if (netView != null) {
                                netView?.visibility = View.GONE
                                NotNetViewHelper.stopRotateAnimation()
                            }
                            adddNoNetView()
                            ToastUtils.showErrorCodeToast(exception.message, exception.code)
                        }

                        dismissDlg()
                    }
                }
            }

        })

        subscribeViewModel = obtainViewModel(SubscribeViewModel::class.java)
        // Only failures of the add-subscription and unsubscribe URLs are logged and toasted; other
        // URLs on this repository are ignored here.
        subscribeViewModel.repository.errorLiveData.observe(this, Observer {
            if (it != null) {
                val exception = it!!.exception
                val url = it!!.url
                if (url == ApiUrls.addSubscribeUrl) {
                    Logger.info(TAG, "url:${it.url}+ ApiException: ${exception.code}+:${exception.message}")
                    dismissDlg()
                    ToastUtils.showErrorCodeToast(exception.message, exception.code)
                } else if (url == ApiUrls.unSubscribeUrl) {
                    Logger.info(TAG, "url:${it.url}+ ApiException: ${exception.code}+:${exception.message}")
                    dismissDlg()
                    ToastUtils.showErrorCodeToast(exception.message, exception.code)
                }
            }
        })

        subscribeViewModel.getSubscribeResult().observe(this, Observer {
            if (it != null) {
                val subscribeResultBean = it.data
                // On SUCCESS the item at mPosition is marked subscribed (1) and the list is
                // redrawn. Any other result only shows the returned tips text, and the row keeps
                // its previous state.
                if (subscribeResultBean!!.result == SubscribeResultBean.ResultType.SUCCESS) {
                    val adapter = rvData.adapter as ExquisiteAlbumAdapter
                    adapter.getItem(mPosition).is_subscribe = 1
                    adapter.notifyDataSetChanged()
                    ToastUtils.showMessageWithNetCheck(this, subscribeResultBean!!.tips)
                } else {
                    ToastUtils.showMessageWithNetCheck(this, subscribeResultBean!!.tips)
                }
            }
        })

        subscribeViewModel.getCancelResult().observe(this, Observer {
            if (it != null) {
                val subscribeResultBean = it.data
                if (subscribeResultBean!!.result == SubscribeResultBean.ResultType.SUCCESS) {
                    val adapter = rvData.adapter as ExquisiteAlbumAdapter
                    // Mirrors the subscribe observer, but a successful cancel sets the flag back
                    // to 0.
                    adapter.getItem(mPosition).is_subscribe = 0
                    adapter.notifyDataSetChanged()
                    ToastUtils.showMessageWithNetCheck(this, subscribeResultBean!!.tips)
                } else {
                    ToastUtils.showMessageWithNetCheck(this, subscribeResultBean!!.tips)
                }
            }
        })

        subscribeDataViewModel = obtainViewModel(SubscribeDataViewModel::class.java)
        // For each loaded recommendation, scans the user's current subscriptions for a
        // subscribe_id equal to its content. Each mismatch writes 0, and a match writes 1 and
        // stops the scan. For example, with content "a" and ids ["b","a"], the flag goes 0 and
        // then 1, so it ends as 1 only when some id matches.
        subscribeDataViewModel.subscribeData.observe(this, Observer {

            if (it != null && !subscribeBeans.isNullOrEmpty()) {
                val length = subscribeBeans.size
                if (length > 0) {
                    for (i in 0 until length) {
                        if (!it.isNullOrEmpty()) {
                            for (subscribeDataBean in it) {
                                if (subscribeBeans[i].content == subscribeDataBean.subscribe_id) {
                                    subscribeBeans[i].is_subscribe = 1
                                    break
                                } else subscribeBeans[i].is_subscribe = 0
                            }
                        } else {
                            if (subscribeBeans[i].is_subscribe == 1) {
                                subscribeBeans[i].is_subscribe = 0
                            }
                        }
                    }
                }
            }

            // The adapter is reset to subscribeBeans even when the reconciliation loop was
            // skipped.
            val adapter = rvData.adapter as ExquisiteAlbumAdapter
            adapter.setData(subscribeBeans)
            adapter.notifyDataSetChanged()
        })

    }


    private fun initRecycleView() {
        rvData = findViewById(R.id.rv_list_data)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rvData.layoutManager = layoutManager
        // The second argument is true only outside ALUME_TYPE mode, so the adapter is told which
        // of the two list kinds it renders.
        val allAdapter = ExquisiteAlbumAdapter(this, ALUME_TYPE != type, this)

        rvData.adapter = allAdapter

    }


    fun loadData() {
        // This dialog is dismissed either by the data observer below or by the error observer for
        // the matching URL.
        showProgressDlg()
        if (ALUME_TYPE == type) {
            // Each emission first hides any retry view. A null list leaves the screen unchanged,
            // and an empty list shows the no-data text instead of clearing the adapter.
            discoveryViewModel.albumListLiveData.observe(this, Observer {
                if (netView != null) {
                    netView?.visibility = View.GONE
                    NotNetViewHelper.stopRotateAnimation()
                }
                if (it != null) {
                    if (it.isEmpty()) {
                        tvNotDataText.visibility = View.VISIBLE
                    } else {
                        tvNotDataText.visibility = View.GONE
                        val adapter = rvData.adapter as ExquisiteAlbumAdapter
                        adapter.setData(it)
                        adapter.notifyDataSetChanged()
                    }
                }
                dismissDlg()
            })
        } else {
            discoveryViewModel.recentUpdateLiveData.observe(this, Observer {
                if (netView != null) {
                    netView?.visibility = View.GONE
                    NotNetViewHelper.stopRotateAnimation()
                }
                if (it != null) {
                    if (it.isEmpty()) {
                        tvNotDataText.visibility = View.VISIBLE
                    } else {
                        tvNotDataText.visibility = View.GONE
                        val adapter = rvData.adapter as ExquisiteAlbumAdapter
                        adapter.setData(it)
                        adapter.notifyDataSetChanged()
                    }
                    // Keeps a reference to the list just received, so the reconciliation observer
                    // in initViewModel edits the same beans it later hands to the adapter.
                    subscribeBeans = it as MutableList<DiscoveryAlbumBean>
                }
                dismissDlg()
            })
        }

    }

    /**
     * Only a non-null id opens AlbumDetailsActivity; the position is not used here.
     */
    override fun clickItem(albumId: String?, position: Int) {
        if (albumId != null) {
            startActivity(Intent(this, AlbumDetailsActivity::class.java).putExtra("ALBUM_CLASS_ID_KEY", albumId))
        }
    }

    //订阅专辑
    override fun clickSubscription(albumId: String?, subscribe: Int, position: Int) {
        // Stored before the null check, so a null albumId still moves mPosition even though no
        // request is sent.
        mPosition = position
        // A current flag of 0 means "not subscribed", so the tap subscribes; any other value
        // unsubscribes.
        if (subscribe == 0) {
            albumId?.let {
                subscribeViewModel.subscribeAlbum(1, it!!)
            }
        } else {
            albumId?.let {
                subscribeViewModel.unsubscribeAlbum(1, it!!)
            }
        }
    }


    companion object {
        const val ALUME_TYPE = "ALUME_TYPE"
        const val RECOMMEND_SUBSCRIPTION = "RECOMMEND_SUBSCRIPTION"
    }


    /**
     * The first call only clears isFirst, because loadData already fetched the list. Later returns
     * reload subscription data in recommendation mode, so changes made on other screens show up
     * here.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirst) {
            if (RECOMMEND_SUBSCRIPTION == type) {
                subscribeDataViewModel.loadSubscribeData()
            }
        }
        isFirst = false
    }

    private var netView: View? = null

    /**
     * The first failure creates the retry view, wired to handler, and adds it to fill the layout.
     * Later failures re-show that same view and stop its rotation after 1000 ms.
     */
    private fun adddNoNetView() {
        if (netView == null) {
            netView = NotNetViewHelper.createView(this, handler)
            // MATCH_PARENT in both directions, so the view fills the layout.
            flMyExquisiteAlbumLayout.addView(netView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        } else {
            netView?.visibility = View.VISIBLE
            flMyExquisiteAlbumLayout.postDelayed({ NotNetViewHelper.stopRotateAnimation() }, 1000)
        }
    }

    /**
     * Receives messages from the retry view. A RETRY_MESSAGE while the view exists binds
     * not_net_imageView to NotNetViewHelper and starts its rotation animation.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg?.what == NotNetViewHelper.RETRY_MESSAGE && netView != null) {
                val imageView = netView!!.findViewById<ImageView>(R.id.not_net_imageView)
                NotNetViewHelper.setImageView(imageView)
                NotNetViewHelper.startRotateAnimation(this@ExquisiteAlbumActivity)


                //点击刷新操作
                if (ALUME_TYPE == type) {
                    discoveryViewModel.albumListLiveData
                } else {
                    discoveryViewModel.recentUpdateLiveData
                }
            }
        }

    }


}
