/*
 * Shows the live follows of the user as a list under a header whose title fades into the toolbar
 * as the list scrolls. handleCreate builds the list and its adapters before it subscribes to
 * LiveViewModel. Each onResume asks for the follows again. The reply reaches attentionObserve,
 * which fills MyAttentionAdapter through addDataToAdapter and refreshes the wrapping adapter. With
 * no network a NoNetView covers the screen, and its retry message comes back through
 * processMessage to ask again. A tapped row opens that follow's room through LiveRoomUtils.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.LiveFollowUser
import com.tt.common.bean.StatisticsEventBean
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.net.exception.ApiException2
import com.dalravik.tingting.ui.adapter.MyAttentionAdapter
import com.dalravik.tingting.ui.adapter.WrapRecyclerAdapter
import com.dalravik.tingting.ui.view.NoNetView
import com.dalravik.tingting.ui.view.WrapRecyclerView
import com.dalravik.tingting.viewmodel.LiveViewModel

/**
 * 我关注的电台
 */

class MyAttentionActivity : BaseOtherActivity(), WrapRecyclerAdapter.OnItemClickListener {
    var netView: View? = null
    lateinit var topTv: TextView
    /**
     * Set only when a non-empty list arrives; onItemClick maps row positions into it.
     */
    lateinit var followData: List<LiveFollowUser>
    var dataAdapter: MyAttentionAdapter? = null
    var wrapRecyclerAdapter: WrapRecyclerAdapter? = null
    var followTxt: TextView? = null
    lateinit var playLayout: LinearLayout
    private var rootView: LinearLayout? = null
    private lateinit var recyclerView: WrapRecyclerView
    private lateinit var mViewModel: LiveViewModel
    private var headTV: TextView? = null
    /**
     * Window y of the header title, recorded by DelayedInitRunnable after layout; the scroll
     * listener measures how far the title has risen from it.
     */
    var titlePos: Int = 0
    /**
     * Runs on every follows reply. It hides the progress dialog and any no-network view, and shows
     * the list area. It then either fills the list or, for null or empty data, shows followTxt
     * instead.
     */
    private val attentionObserve = Observer<List<LiveFollowUser>> { data ->
        LiveRoomUtils.settings.getLiveCount()
        dismissDlg()
        if (netView != null) {
            netView!!.visibility = View.GONE
        }
        playLayout.visibility = View.VISIBLE
        if (data != null && data!!.isNotEmpty()) {
            followData = data!!
            addDataToAdapter(data)
            dataAdapter!!.setFollowFlag(1)
            followTxt!!.visibility = View.GONE
            // The RecyclerView is bound to the wrapper, not to dataAdapter, so the wrapper is the
            // one notified.
            wrapRecyclerAdapter!!.notifyDataSetChanged()
        } else {
            followTxt!!.visibility = View.VISIBLE
        }
    }

    /**
     * Clears the adapter, then adds a null item before the follows when the last follow is live
     * and no live follow's id equals getOpenedLiveId(). For example, with ids [5, 8] both live and
     * getOpenedLiveId() == 3, a null is added. If 5 is not live, 8 is live and getOpenedLiveId() == 5, a null is
     * still added, because only live entries can set lastId. setLiveCount(1) is called for every live
     * entry.
     */
    private fun addDataToAdapter(followData: List<LiveFollowUser>) {
        var follow: LiveFollowUser
        val followSize = followData.count()
        var lastId = 0
        dataAdapter!!.clear()
        for (i in 0 until followSize) {
            follow = followData[i]
            val playing = LiveRoomUtils.settings.isLiveStatus(follow.live_status)
            if (playing) {
                val id = LiveRoomUtils.settings.getOpenedLiveId()
                LiveRoomUtils.settings.setLiveCount(1)
                if (id == follow.id) {
                    lastId = 1
                }
                if (i == followSize - 1) {
                    if (lastId == 0) {
                        dataAdapter!!.addItem(null)
                    }
                }
            }
        }
        // The follows go in after any null item, which is why onItemClick subtracts the extra
        // count.
        dataAdapter!!.addData(followData)
    }

    /**
     * The first call creates NoNetView over the whole root (-1 is MATCH_PARENT for both sizes).
     * Later calls show it again and post RetryRunnable to reset it a second later. Either way the
     * list area stays hidden until attentionObserve shows it.
     */
    private fun addNoNetView() {
        if (netView == null) {
            netView = NoNetView.create(this@MyAttentionActivity, basicHandler)
            this.rootView!!.addView(netView, -1, -1)
            this.playLayout.setVisibility(View.GONE)
        } else {
            playLayout.setVisibility(View.GONE)
            netView!!.setVisibility(View.VISIBLE)
            basicHandler.postDelayed(RetryRunnable, 1000)
        }
    }

    override fun initContentView(): View {
        val mInflater = LayoutInflater.from(this)
        return mInflater.inflate(R.layout.activity_my_attention, null)
    }

    override fun onCustomClick(v: View?) {

    }

    /**
     * showToast is false on resume and true on a retry. When connected, the progress dialog stays
     * up until attentionObserve dismisses it.
     */
    private fun getFollows(showToast: Boolean) {
        if (isNetConnected(showToast)) {
            showProgressDlg()
            mViewModel.loadFollows()
        } else {
            addNoNetView()
        }
    }

    private fun initRecycleView() {
        recyclerView = findViewById(R.id.rv_my_attention)
        rootView = findViewById(R.id.my_follow_root)
        followTxt = findViewById(R.id.my_follow_txt)
        playLayout = findViewById(R.id.my_attention_play_layout)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        dataAdapter = MyAttentionAdapter()
        wrapRecyclerAdapter = WrapRecyclerAdapter(dataAdapter)
        recyclerView.adapter = wrapRecyclerAdapter
        wrapRecyclerAdapter!!.setOnItemClickListener(this)
        val mInflater = LayoutInflater.from(this)
        val headLV = mInflater.inflate(R.layout.head_hot_broadcast_lv_layout, recyclerView, false)
        topTv = headLV.findViewById<View>(R.id.tv_head_lv_title) as TextView
        topTv.setText(getString(R.string.live_my_follow))
        // The header sits in the wrapper ahead of every adapter item, so adapter positions are
        // offset by it.
        wrapRecyclerAdapter!!.addHeaderView(headLV)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val location = IntArray(2)
                topTv.getLocationInWindow(location)
                val y = location[1]
                // Alpha is the distance the title has risen divided by its height, capped at 1.
                // With height 60, titlePos 300 and y 270, values is 4.25, alphaThis is 127.5 and
                // the alpha is 0.5.
                if (titlePos - y > topTv.height) {
                    setCenterViewAlpha(1f)
                } else {
                    val values = 255.0f / (topTv.height * 1.0f)
                    val alphaThis = (titlePos - y) * values
                    setCenterViewAlpha(alphaThis / (255 * 1f))
                }
            }
        })
        // Layout is not finished yet, so the title's starting position is read 300 ms later.
        basicHandler.postDelayed(DelayedInitRunnable(this@MyAttentionActivity), 300)
    }

    private fun initViewModel() {
        mViewModel = obtainViewModel(LiveViewModel::class.java)
        mViewModel.attentionLiveData.observe(this, attentionObserve)
        mViewModel.errorLiveData.observe(this, ToastErrorObserver)

    }

    override fun handleCreate() {
        pageCode = StatisticsEventBean.TTStatisticsPageType.WD012.toString()
        setCenterViewContent(R.string.live_my_follow)
        // The toolbar title starts hidden; scrolling fades it in.
        setCenterViewAlpha(0f)
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(R.string.bottom_navigation_my)
        // The views must exist before the observers are registered, because attentionObserve uses
        // them.
        initRecycleView()
        initViewModel()
    }

    override fun onItemClick(view: View?, postion: Int) {
        // The null placeholder row, if any, comes before the follows, so it is counted off. Its
        // row and positions past the end of followData are ignored.
        val index = postion - (dataAdapter!!.itemCount - followData.size)
        if (index in followData.indices) {
            LiveRoomUtils.settings.enterRoom(this, followData[index].h_user_id)
        }

    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list is refreshed each time the screen returns to the
        // foreground.
        getFollows(false)
    }


    override fun processMessage(msg: Message?) {
        super.processMessage(msg)
        when (msg?.what) {
            // retry from the no-network view
            139777 -> {
                // Acts only when the no-network view exists. This retry asks with showToast true,
                // unlike the resume path.
                netView?.run {
                    NoNetView.bindImage(findViewById(R.id.not_net_imageView))
                    NoNetView.hide(this@MyAttentionActivity)
                    getFollows(true)
                }
            }
        }
    }

}

/** Reads where the header title sits once laid out; the scroll listener fades the title from there. */
internal class DelayedInitRunnable(private val activity: MyAttentionActivity) : Runnable {
    override fun run() {
        val location = IntArray(2)
        activity.topTv.getLocationInWindow(location)
        activity.titlePos = location[1]
    }
}

/** A failed request shows its message and code in a toast. */
internal object ToastErrorObserver : Observer<ApiException2> {
    override fun onChanged(t: ApiException2?) {
        // A null error, or one without an exception, shows nothing.
        t?.exception?.let { ToastUtils.showErrorCodeToast(it.message, it.code) }
    }
}
