/*
 * Shows a vertical list of live-room anchors loaded through LiveViewModel and enters a live room
 * when an item is clicked. Creation sets up LiveRoomUtils, the list and the view-model observers,
 * then requests anchors. With no network, a NoNetView overlay is added to the root layout instead.
 * Retries come in as a handler message that hides the overlay and requests again, guarded by
 * isClick. Every load shows a progress dialog, which the anchor observer, the live-state observer
 * and observe each dismiss.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.LiveAnchorInfos
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils
import com.tt.base.ui.activity.BaseOtherActivity
import com.dalravik.tingting.ui.adapter.LiveCompereItemAdapter
import com.dalravik.tingting.ui.view.NoNetView
import com.dalravik.tingting.viewmodel.LiveViewModel

class LiveCompereActivity : BaseOtherActivity(), LiveCompereItemAdapter.ClickListener,
    LiveRoomUtils.LiveRoomListener {
    internal lateinit var liveList: RecyclerView
    internal lateinit var auchors: LiveAnchorInfos
    /**
     * True for 500 ms after a retry message is accepted, so repeated retry messages in that window
     * are dropped.
     */
    internal var isClick: Boolean = false
    private lateinit var rootView: FrameLayout
    private lateinit var viewModel: LiveViewModel
    private var netView: View? = null

    private var liveRoomUtils: LiveRoomUtils? = null
    override fun handleCreate() {
        liveRoomUtils = LiveRoomUtils()
        liveRoomUtils!!.init(this, this)
        setLeftView2Content(getString(R.string.back))
        setLeftView2Visibility(View.VISIBLE)
        setCenterViewContent(getString(R.string.live_recommend_au))
        initViewModel()
        liveList = findViewById(R.id.live_compere_list)
        rootView = findViewById(R.id.live_compere_reLayout)
        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        liveList.layoutManager = manager
        // The adapter must be set before getAnchorData, because the anchor observer casts
        // liveList.adapter and dereferences it with !!.
        liveList.adapter = LiveCompereItemAdapter(this)
        (liveList.adapter as LiveCompereItemAdapter).setClickListener(this)
        getAnchorData(false)
    }

    /**
     * showTip is passed to isNetConnected. The first load passes false and retries pass true.
     */
    private fun getAnchorData(showTip:Boolean) {
        if (isNetConnected(showTip)) {
            if (netView != null) {
                NoNetView.reset()
                netView!!.visibility = View.GONE
            }
            showProgressDlg()
            viewModel.loadAnchors()
        } else {
            addNoNetView()
        }
    }

    /**
     * The first call creates the overlay and adds it to fill the root. Later calls only make it
     * visible again and call NoNetView.reset after 1000 ms.
     */
    private fun addNoNetView() {
        if (netView == null) {
            netView = NoNetView.create(this, basicHandler)
            rootView.addView(netView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            netView!!.visibility = View.VISIBLE
            basicHandler.postDelayed({ NoNetView.reset() }, 1000)
        }
    }

    override fun processMessage(msg: Message?) {
        super.processMessage(msg)
        val state = msg?.what
        // A message whose what is 139777 triggers a retry only when netView exists and no retry
        // was accepted in the last 500 ms.
        if (state != null && state == 139777) {
            if (!isClick) {
                isClick = true
                // Debounce repeated retry clicks
                basicHandler.postDelayed({ isClick = false }, 500)
                if (netView != null) {
                    NoNetView.hideImage(netView!!.findViewById(R.id.not_net_imageView))
                    NoNetView.hide(this)
                    //处理重新获取数据
                    getAnchorData(true)
                }
            }
        }
    }

    private fun initViewModel() {
        viewModel = obtainViewModel(LiveViewModel::class.java)
        viewModel.getAnchors().observe(this, Observer {
            dismissDlg()
            (liveList.adapter as LiveCompereItemAdapter).setData(it ?: emptyList())
            liveList.adapter!!.notifyDataSetChanged()
        })
        viewModel.getLiveState().observe(this, Observer {
            dismissDlg()
        })
    }

    override fun observe() {
        dismissDlg()
    }

    override fun onCustomClick(v: View?) {
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_compere, null)
    }

    override fun onClick(liveId: String) {
        // When there is no connection, the click does nothing: no dialog is shown and no room is
        // entered.
        if (isNetConnected()) {
            showProgressDlg()
            liveRoomUtils!!.enterLiveRoom(this, liveId, "",false)
        }
    }

}
