/*
 * Shows the live background music list and drives its syncing and downloading through
 * MusicDownloadManager, with every screen update routed through messages on basicHandler.
 * handleCreate registers basicHandler with the manager, builds the wrapped RecyclerView with its
 * header, observes LiveViewModel and creates the no-network view. A new list from the view model
 * replaces liveBgmData in place and is handed to the manager's sync. The sync button passes a
 * storage permission request, a network check and a Wi-Fi or mobile-download check before
 * getLiveData loads, syncs or resumes according to liveDownState. processMessage updates
 * liveDownState and each item's down_state from the companion codes, then posts UPDATA_ADAPTER to
 * redraw.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.tt.common.bean.LiveBgMusiceInfo
import com.dalravik.tingting.common.download.music.MusicDownloadManager
import com.tt.common.net.manager.NetworkManager2
import com.tt.base.utils.ToastUtils
import com.dalravik.tingting.common.utils.permission.core.PermissionRequester
import com.dalravik.tingting.core.TTApplication
import com.tt.common.log.Logger
import com.dalravik.tingting.app.config.AppConfig
import com.dalravik.tingting.app.config.TokenHelper
import com.tt.base.ui.activity.AbstractActivity
import com.dalravik.tingting.ui.adapter.LiveBgMusiceAdapter
import com.dalravik.tingting.ui.adapter.WrapRecyclerAdapter
import com.dalravik.tingting.ui.view.NoNetView
import com.dalravik.tingting.ui.view.WrapRecyclerView
import com.tt.base.ui.view.dialog.refactoring.CommonDialog
import com.dalravik.tingting.viewmodel.LiveViewModel

class LiveBackgroundMusic : AbstractActivity(), WrapRecyclerAdapter.OnItemClickListener {
    override fun onItemClick(view: View?, postion: Int) {

    }

    private var wrapRecyclerAdapter: WrapRecyclerAdapter? = null

    private lateinit var topTv: TextView
    private lateinit var bgmBgLayout: RelativeLayout
    private lateinit var bgmbgOkTv: TextView
    private lateinit var backTxt: TextView
    private lateinit var titleTxt: TextView
    private lateinit var synTxt: TextView
    private var musicMode: MusicDownloadManager? = null

    private lateinit var mViewModel: LiveViewModel


    private var liveBgmData: MutableList<LiveBgMusiceInfo> = ArrayList()
    private lateinit var recyclerView: WrapRecyclerView
    private var followTxt: TextView? = null
    private var rootView: RelativeLayout? = null
    private var getDataFlag = false
    private var dataAdapter: LiveBgMusiceAdapter? = null
    private var netView: View? = null
    private var wifi4GDialog: CommonDialog? = null
    /**
     * Window Y of titleTxt, captured 300 ms after the list is set up; the scroll listener measures
     * how far the header has moved above it.
     */
    var titlePos = 0
    private var autoDownFlag = false
    //0未同步，1同步中，2暂停

    private var liveDownState = 0


    /**
     * Acts only when the dialog exists and is showing: it dismisses the dialog, clears the
     * reference so the next showWifi4GDialog builds a new one, and resumes the manager's sync. If
     * no dialog is showing, sync is not resumed here.
     */
    fun hideDailog() {
        if (wifi4GDialog != null && wifi4GDialog!!.isShowing) {
            wifi4GDialog!!.dismiss()
            wifi4GDialog = null
            if (musicMode != null)
                musicMode!!.resumeSync()
        }
    }

    /**
     * The first call creates NoNetView with basicHandler and adds it full-size to rootView, so
     * rootView must already be set by initRecycleView. Later calls show the view only when the
     * list is empty; otherwise they toast a network error.
     */
    private fun addNoNetView() {
        if (netView == null) {
            netView = NoNetView.create(this, basicHandler)
            rootView!!.addView(netView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        } else {
            if (liveBgmData.size == 0) {
                netView!!.visibility = View.VISIBLE
                basicHandler.postDelayed({ }, 1000)
            } else
                ToastUtils.show(this, getString(R.string.net_exception))
        }
    }

    /**
     * 初始化内容界面
     */
    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_live_bgm, null)
    }

    /**
     * True when the stored token flag for the mobile download key is set; otherwise falls back to
     * AppConfig.isMobileDownloadAllowed().
     */
    protected fun isHavePermission(): Boolean {
        return if (TokenHelper.getBoolean(AppConfig.getMobileDownloadKey())) true else AppConfig.isMobileDownloadAllowed()
    }

    override fun handleCreate() {
        // The handler is registered before the views are built, so manager messages can reach
        // processMessage from the start.
        musicMode = MusicDownloadManager.get(TTApplication.getAppContext())
        musicMode!!.setHandler(basicHandler)
        musicMode!!.initialize()
        bgmBgLayout = findViewById(R.id.live_bgm_bglayout)
        bgmBgLayout.setOnClickListener(this)
        bgmbgOkTv = findViewById(R.id.live_bgm_oktv)
        bgmbgOkTv.setOnClickListener(this)
        backTxt = findViewById(R.id.live_bgm_back)
        titleTxt = findViewById(R.id.live_bgm_title_content)
        titleTxt.alpha = 0f
        synTxt = findViewById(R.id.live_bgm_syntxt)
        backTxt.setOnClickListener(this)
        synTxt.setOnClickListener(this)
        // An empty value under the bgm key means the guide overlay has not been dismissed yet; its
        // OK button stores "show" under that key.
        val notFirst = TokenHelper.get(AppConfig.getBgmKey())
        if (TextUtils.isEmpty(notFirst)) {
            bgmBgLayout.visibility = View.VISIBLE
        } else {
            bgmBgLayout.visibility = View.GONE
        }
        // Order matters: initRecycleView sets rootView, which addNoNetView needs. netView is
        // created and hidden at once, so later unguarded uses of netView find it non-null.
        initRecycleView()
        initViewModel()
        addNoNetView()
        netView!!.visibility = View.GONE
    }

    private fun initViewModel() {
        mViewModel = this.obtainViewModel(LiveViewModel::class.java)
        // A null value keeps the old list but still redraws. A non-null list is copied into the
        // same liveBgmData object that the adapter receives through setData, then passed to the
        // manager's sync.
        mViewModel.bgmListLiveData.observe(this, Observer {
            if (it != null) {
                liveBgmData.clear()
                liveBgmData.addAll(it)
                musicMode?.sync(it)
            }
            basicHandler.sendEmptyMessage(UPDATA_ADAPTER)
        })
        // Only triggers a redraw; the emitted value is ignored.
        mViewModel.downloadStateLiveData.observe(this, Observer { basicHandler.sendEmptyMessage(UPDATA_ADAPTER) })
    }

    override fun customOnClick(v: View?) {
        when (v!!.id) {
            R.id.live_bgm_back -> backFun()
            R.id.live_bgm_oktv -> {
                TokenHelper.put(AppConfig.getBgmKey(), "show")
                bgmBgLayout.visibility = View.GONE
            }
            R.id.live_bgm_syntxt -> {
                // false marks a manual tap. The retry message sets it to true, and the flag is
                // forwarded to isNetConnected.
                getDataFlag = false
                // Request code 5. The granted callback and onHasPermission both end in
                // getLiveBgmData.
                PermissionRequester.request(this, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"), 5) { getLiveBgmData(getDataFlag) }
            }
        }
    }

    /**
     * Example: on mobile data with neither setting on, the dialog opens and its confirm action
     * runs getLiveData. When offline, an empty list shows the no-network view, while an existing
     * list keeps showing and a toast appears.
     */
    fun getLiveBgmData(getDataFlag: Boolean) {
        if (this.isNetConnected(getDataFlag)) {
            //is wifi
            if (NetworkManager2.getNetworkType() == "NETWORK_TYPE_WIFI" || isHavePermission()) {
                getLiveData()
            } else {
                autoDownFlag = false
                showWifi4GDialog()
            }
        } else {
            if (liveBgmData.size == 0) {
                netView!!.visibility = View.VISIBLE
                basicHandler.postDelayed({ }, 1000)
            } else
                ToastUtils.show(this, getString(R.string.net_exception))
        }
    }

    /**
     * State 0 shows progress and asks the view model to load; the result arrives through the
     * bgmListLiveData observer. State 1 calls syncMusic(false) and state 2 resumes a paused sync.
     * Any other value does nothing.
     */
    fun getLiveData() {
        when (liveDownState) {
            0 -> {
                showProgressDlg()
                mViewModel.loadData()
            }
            1 -> musicMode!!.syncMusic(false)
            2 -> musicMode!!.resumeSync()
        }
    }

    /**
     * liveState 同步状态(0未同步，1同步中，2.暂停 )
     * downState 下载状态(0未下载，1已下载，2下载失败，3下载暂停)
     */
    private fun initRecycleView() {
        recyclerView = findViewById(R.id.rv_my_attention)
        rootView = findViewById(R.id.my_follow_root)
        followTxt = findViewById(R.id.my_follow_txt)
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.setLayoutManager(manager)
        dataAdapter = LiveBgMusiceAdapter(this)
        //使用RecyclerView适配器对Adapter进行包装
        wrapRecyclerAdapter = WrapRecyclerAdapter(dataAdapter)
        recyclerView.setAdapter(wrapRecyclerAdapter)

        wrapRecyclerAdapter!!.setOnItemClickListener(this)
        val inflater = LayoutInflater.from(this)
        // Inflated against recyclerView without attaching, so the header gets RecyclerView layout
        // params before the wrapper adds it.
        val infl = inflater.inflate(R.layout.head_hot_broadcast_lv_layout, recyclerView, false)
        topTv = infl.findViewById(R.id.tv_head_lv_title)
        topTv.text = getString(R.string.live_live_bgm)
        wrapRecyclerAdapter!!.addHeaderView(infl)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val location = IntArray(2)
                topTv.getLocationInWindow(location)
                // Once the header has moved more than its own height above titlePos, the title is
                // fully opaque.
                if (titlePos - location[1] > topTv.height) {
                    titleTxt.alpha = 1f
                } else {
                    // alphaStep / 255 reduces to 1 / height. Example: titlePos 200, header top at
                    // 150, height 100 gives 50 * 2.55 / 255 = 0.5.
                    val alphaStep = 255 / (topTv.height * 1.0f)
                    titleTxt.alpha = (titlePos - location[1]) * alphaStep / 255
                }
            }
        })
        // Delayed so the layout has been measured before the title position is read; scrolling
        // before then compares against 0.
        basicHandler.postDelayed({
            val location = IntArray(2)
            titleTxt.getLocationInWindow(location)
            titlePos = location[1]
        }, 300)
    }

    /**
     * The first callback runs getLiveData, the next two dismiss the stored dialog, and the last
     * clears autoDownFlag. The dialog is kept so hideDailog can close it.
     */
    private fun showWifi4GDialog() {
        val msgStr = getString(R.string.live_isok_down)
        wifi4GDialog = CommonDialog.show(this, msgStr,
                { getLiveData() }, { wifi4GDialog?.dismiss() }, { wifi4GDialog?.dismiss() }, true, { autoDownFlag = false })
    }

    /**
     * Keeps the sync button label in step with liveDownState; any other value leaves the text
     * unchanged.
     */
    fun rightTextVSetText() {
        when (liveDownState) {
            0 -> synTxt.setText(R.string.live_synchronous)
            1 -> synTxt.setText(R.string.live_pause1)
            2 -> synTxt.setText(R.string.live_continue1)
        }
    }

    /**
     * Clears the handler handed to the manager in handleCreate before finishing. onDestroy does
     * the same, so either exit path detaches it.
     */
    private fun backFun() {
        if (musicMode != null) {
            musicMode!!.setHandler(null)
        }
        this.finish()
    }

    override fun onHasPermission(requestCode: Int) {
        getLiveBgmData(getDataFlag)
    }

    override fun processMessage(msg: Message?) {
        super.processMessage(msg)
        when (msg?.what) {
            LIVE_UPDATA -> {
                // obj is a comma-separated list of audio ids. Example: "a1,b2" resets the items
                // whose h_audio_id is a1 or b2 to down_state 0, meaning not downloaded.
                val audioIds = (msg?.obj as String).split(",")
                if (!audioIds.isEmpty()) {
                    for (liveBgmMusiceInfo in liveBgmData) {
                        val h_Audio_id = liveBgmMusiceInfo.h_audio_id
                        for (id in audioIds) {
                            if (h_Audio_id == id) {
                                liveBgmMusiceInfo.down_state=0
                                break
                            }
                        }
                    }
                    basicHandler.sendEmptyMessage(UPDATA_ADAPTER)
                }
            }
            // obj has the form "id_path"; updateAdater parses it.
            DOWN_SUC -> updateAdater(msg?.obj as String, true)
            DOWN_FAIL -> updateAdater(msg?.obj as String, false)
            DOWN_START -> {
                liveDownState = 1
                rightTextVSetText()
            }
            DOWN_END -> {
                liveDownState = 0
                rightTextVSetText()
                // The toast message goes through a background thread that posts back to
                // basicHandler, so it is still handled by processMessage.
                Thread { basicHandler.sendEmptyMessage(SHOW_TOAST) }.start()
            }
            DOWN_PAUSE -> {
                liveDownState = 2
                rightTextVSetText()
                if (liveBgmData == null) {
                    return
                }
                // Only the first item with this id is marked 3, meaning download paused.
                val musicCode = msg?.obj as String
                for (liveBgMusiceInfo in liveBgmData) {
                    if (liveBgMusiceInfo.h_audio_id == musicCode) {
                        liveBgMusiceInfo.down_state = 3
                        break
                    }
                }
                basicHandler.sendEmptyMessage(UPDATA_ADAPTER)
            }
            // followTxt acts as the empty-list hint and is visible only when there is no data.
            UPDATA_ADAPTER-> {
                if (liveBgmData.size > 0) {
                    followTxt!!.visibility = View.GONE
                } else {
                    followTxt!!.visibility = View.VISIBLE
                }
                if (wrapRecyclerAdapter != null) {
                    dataAdapter!!.setData(liveBgmData)
                    wrapRecyclerAdapter!!.notifyDataSetChanged()
                }
            }
            SHOW_TOAST->{
                Logger.d("th_toast","toast syn suc")
                ToastUtils.show(TTApplication.getAppContext(), R.string.live_syn_suc)
            }
            // A retry code arriving on basicHandler, which NoNetView also received. It stops the
            // no-network animation, recycles the view and requests permissions again. Nothing
            // happens if netView was never created.
            139777 -> {
                getDataFlag = true
                if (netView != null) {
                    NoNetView.clearAnimation(netView!!.findViewById(R.id.not_net_imageView))
                    NoNetView.recycle(this)
                    PermissionRequester.request(this, arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"), 5) { getLiveBgmData(getDataFlag) }
                }
            }
            // Sets autoDownFlag before opening the same confirmation dialog that getLiveBgmData
            // uses.
            SHOW_DIALOG -> {
                autoDownFlag = true
                showWifi4GDialog()
            }
            HIND_DIALOG->hideDailog()
        }
    }

    override fun onDestroy() {
        musicMode?.setHandler(null)
        super.onDestroy()
    }

    /**
     * Refreshes the button label and the list whenever the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        setRightText()
        Thread { basicHandler.sendEmptyMessage(UPDATA_ADAPTER) }.start()
    }


    override fun onBackPressed() {
        backFun()
    }

    private fun setRightText() {
        // Hops to a worker thread only to post the label update back to the UI thread.
        Thread { runOnUiThread { rightTextVSetText() } }.start()
    }

    /**
     * musicCode must split on "_" into exactly two parts: the id and the file path. Example:
     * "a1_song.mp3" on success sets a1 to state 1 with path "song.mp3", and on failure to state 2.
     * A path containing another "_" gives more than two parts, so the message is ignored.
     */
    private fun updateAdater(musicCode: String, downFlag: Boolean) {
        if (TextUtils.isEmpty(musicCode))
            return
        val musicArr = musicCode.split("_")
        if (musicArr.size == 2) {
            if (liveBgmData == null) {
                return
            }
            for (liveBgMusiceInfo in liveBgmData) {
                if (liveBgMusiceInfo.h_audio_id == musicArr[0]) {
                    if (downFlag) {
                        liveBgMusiceInfo.down_state = 1
                    } else {
                        liveBgMusiceInfo.down_state = 2
                    }
                    liveBgMusiceInfo.down_file_path = musicArr[1]
                    break
                }
            }
            basicHandler.sendEmptyMessage(UPDATA_ADAPTER)
        }
    }

    /**
     * Message codes handled in processMessage.
     */
    companion object {
        var LIVE_UPDATA = 8738
            private set
        var DOWN_SUC = 8739
            private set
        var DOWN_FAIL = 8740
            private set
        var DOWN_START = 8741
            private set
        var DOWN_END = 8742
            private set
        var DOWN_PAUSE = 8743
            private set
        var UPDATA_ADAPTER = 8744
            private set
        var SHOW_DIALOG = 8745
            private set
        var SHOW_TOAST = 8752
        var HIND_DIALOG = 8753
            private set
    }
}
