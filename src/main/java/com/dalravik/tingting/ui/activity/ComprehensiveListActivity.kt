/*
 * Shows a paged list of items that the view model fetches for the box id and type passed in the
 * intent, and opens or plays an item when it is tapped. handleCreate reads the extras, builds the
 * title bar and the list, and registers the view model and media-state observers. It then asks for
 * source ids. The view model reports back through the WaterfallFlowCallback methods here, which
 * append each page to data and advance page. Pulling up on the list requests the next page, and a
 * media-state listener stores the last media id and state in preferences and redraws the list.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.WaterfallFlowInfo
import com.dalravik.tingting.ui.adapter.ComprehensiveListAdapter
import com.dalravik.tingting.ui.view.ProgramListPtrRecyclerView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.viewmodel.ComprehensiveListViewModel
import com.dalravik.tingting.viewmodel.WaterfallFlowCallback
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.prefs.PreferenceStore
import com.tt.player.audio.CommonAudioRequest
import com.tt.player.bean.MediaStateBean
import com.tt.player.mediastate.MediaStateDispatcher

@Suppress("all")
class ComprehensiveListActivity: NetworkBaseActivity(), WaterfallFlowCallback {

    private lateinit var rlNoDataLayout: RelativeLayout
    private lateinit var listView: ProgramListPtrRecyclerView
    private lateinit var adapter: ComprehensiveListAdapter
    private lateinit var viewModel: ComprehensiveListViewModel
    /**
     * Next page number sent to requestIds. It starts at 1 and grows by one after each response,
     * except an empty first page that shows the no-data layout.
     */
    private var page = 1
    /**
     * Type read from the intent, sent to the view model as a string.
     */
    private var mType = 0
    /**
     * Lets the scroll listener run its check on the first onScrolled call only.
     */
    private var isFirstScroll: Boolean = true
    private var backText = ""
    private var mTitle = ""
    private var mContent = ""
    private val mediaStateObserver: Observer<MediaStateBean> = MediaStateDispatcher.instance.createObserver()
    /**
     * Every item received so far across all pages, passed whole to the adapter on each append.
     */
    private val data = mutableListOf<WaterfallFlowInfo>()

    /**
     * Order matters: the intent values must be read before the title and the request use them, and
     * the view model must exist before requestSourceIdsByBoxId is called on it.
     */
    override fun handleCreate() {
        super.handleCreate()
        getIntentData()
        initTitle()
        initView()
        initViewModel()
        showProgressDlg()
        viewModel.requestSourceIdsByBoxId(mContent)
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_comprehensive_list, null)
    }

    /**
     * Undoes the two media-state registrations made in initViewModel.
     */
    override fun onDestroy() {
        MediaStateDispatcher.instance.removeListener(this::updateMediaStateListener)
        MediaStateDispatcher.instance.getLiveData().removeObserver(mediaStateObserver)
        super.onDestroy()
    }

    /**
     * A tapped row's type, content, sub-type, free flag and owner id are handed to
     * controlGraddingViewOpanOrPlay.
     */
    private fun createComprehensiveListAdapter(): ComprehensiveListAdapter {
        val adapter = ComprehensiveListAdapter(this)
        adapter.setOnClickLeftImageRightTextView {
            controlGraddingViewOpanOrPlay(it.type, it.content, it.audio_sub_type, it.belong_album_is_free, it.belong_id)
        }
        return adapter
    }

    /**
     * A missing or empty back text falls back to the R.string.back string, a missing title or
     * content becomes an empty string, and a missing type becomes 0.
     */
    private fun getIntentData() {
        backText = intent.getStringExtra("key:comprehensive_list_back_text") ?: ""
        if (TextUtils.isEmpty(backText)) {
            backText = getString(R.string.back)
        }
        mTitle = intent.getStringExtra("key:comprehensive_list_title_text") ?: ""
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = ""
        }
        mType = intent.getIntExtra("key:comprehensive_list_type_text", 0)
        mContent = intent.getStringExtra("key:comprehensive_list_content_text") ?: ""
        if (TextUtils.isEmpty(mContent)) {
            mContent = ""
        }
    }

    private fun initTitle() {
        setCenterViewContent(mTitle)
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(backText)
    }

    private fun initView() {
        rlNoDataLayout = findViewById(R.id.rl_not_data_layout)
        listView = findViewById(R.id.rv_comprehensive_list_content)
        adapter = createComprehensiveListAdapter()
        listView.refreshableView.adapter = adapter
        listView.refreshableView.layoutManager = LinearLayoutManager(this)
        listView.mode = PullToRefreshBase.Mode.PULL_FROM_END
        // Only a pull up requests the next page; a pull down does nothing.
        listView.setOnRefreshListener(object: PullToRefreshBase.OnRefreshListener2<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                requestData()
            }
        })
        listView.refreshableView.addOnScrollListener(scrollListener)
    }

    private fun initViewModel() {
        viewModel = obtainViewModel(ComprehensiveListViewModel::class.java)
        lifecycle.addObserver(viewModel)
        // Gives the view model this activity as its WaterfallFlowCallback, through which the
        // results below come back.
        viewModel.setReference(this)
        // Each LiveData is observed with an observer the view model supplies, tied to this
        // activity's lifecycle.
        viewModel.responseWaterfallFlowMoreDataLiveData.observe(this, viewModel.waterfallFlowMoreDataObserver)
        viewModel.waterfallFlowIdsLiveData.observe(this, viewModel.waterfallFlowIdsObserver)
        viewModel.requestWaterfallFlowErrorLiveData.observe(this, viewModel.waterfallFlowErrorObserver)
        viewModel.albumDetailsLiveData.observe(this, viewModel.albumDetailsObserver)
        viewModel.recordLiveData.observe(this, viewModel.audioRecordObserver)
        viewModel.metadata.observe(this, viewModel.currentPlayingMediaIdObserver)
        // Registered here and removed in onDestroy.
        MediaStateDispatcher.instance.addListener(this::updateMediaStateListener)
        MediaStateDispatcher.instance.getLiveData().observe(this, mediaStateObserver)
    }

    /**
     * Asks for the current page. The callback checks the adapter. If it already holds items,
     * pull-ups are turned off, the refresh spinner stops and the footer is shown. If it holds
     * none, the progress and network-error views are hidden and the no-data layout is shown.
     */
    private fun requestData() {
        viewModel.requestIds(mContent, mType.toString(), page) {
            if (adapter.publicData != null && adapter.publicData?.size != 0) {
                setPullToRefreshMode(PullToRefreshBase.Mode.DISABLED)
                listView.onRefreshComplete()
                adapter.isShowFooter = true
                adapter.notifyDataSetChanged()
            } else {
                dismissDlg()
                hideNoNetworkView()
                rlNoDataLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onCustomClick(v: View?) {
    }

    /**
     * Retrying from the network-error view repeats the first request made in handleCreate.
     */
    override fun reloadNetView() {
        showProgressDlg()
        viewModel.requestSourceIdsByBoxId(mContent)
    }

    override fun requestWaterfallFlowMoreData() {
        requestData()
    }

    /**
     * Example: a first page of 10 items makes data 10 long and sets page to 2. The list is handed
     * to the adapter only when new items arrive.
     */
    override fun responseWaterfallFlowMoreData(list: List<WaterfallFlowInfo>) {
        dismissDlg()
        hideNoNetworkView()
        listView.onRefreshComplete()
        if (list.isNotEmpty()) {
            data.addAll(list)
            adapter.setData(data)
            page += 1
        } else {
            // An empty first page shows the no-data layout and keeps page at 1, unless
            // hasFullWaterfallPage returns true. Any other empty page still moves page on by one.
            if (page == 1) {
                if (!viewModel.hasFullWaterfallPage()) {
                    rlNoDataLayout.visibility = View.VISIBLE
                    return
                }
            }
            page += 1
        }
    }

    /**
     * The title extra is always the back string, not the album's name.
     */
    override fun openAlbumDetailActivity(albumId: String) {
        startActivity(Intent(this, AlbumDetailsActivity::class.java).putExtra("ALBUM_CLASS_ID_KEY", albumId)
                .putExtra("ALBUM_CLASS_TITLE_KEY", getString(R.string.back)))
    }

    /**
     * Plays with play type 1. A null owner id becomes an empty string and a null play type becomes
     * 1 before reaching CommonAudioRequest.
     */
    override fun playAlbumAudio(audioId: String, albumId: String) {
        viewModel.playMediaOrAlbum(audioId, albumId, 1) { mediaId, belongId, playType ->
            CommonAudioRequest.playAlbumOrProgramsWithListener(mediaId, belongId ?: "", playType ?: 1)
        }
    }

    /**
     * If nothing is shown yet, the full network-error view appears. Once items exist, only a toast
     * with the message and code appears, so the list stays visible. Either way the progress dialog
     * and the refresh spinner stop.
     */
    override fun requestDataException(message: String, code: Int) {
        if (data.size == 0) {
            addNotNetworkView()
        } else {
            ToastUtils.showErrorCodeToast(message, code)
        }
        dismissDlg()
        listView.onRefreshComplete()
    }

    /**
     * A failed id request always shows the network-error view, whatever data holds.
     */
    override fun requestIdsException() {
        addNotNetworkView()
        dismissDlg()
    }

    /**
     * On the first scroll event, if the top item is visible and the number of laid-out children
     * equals data.size, pull-ups are turned off and the footer is hidden. This matches the case
     * noted below, where the first load does not fill the screen.
     */
    private val scrollListener = object: RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val visibleSize = layoutManager.childCount
                if (isFirstScroll && firstVisibleItemPosition == 0
                        && data.size == visibleSize) { // 首次加载没有充满屏幕，滚动不够
                    setPullToRefreshMode(PullToRefreshBase.Mode.DISABLED)
                    adapter.isShowFooter = false
                    adapter.notifyDataSetChanged()
                }
                // Cleared after the first call whatever the outcome, so later scrolls never repeat
                // the check.
                isFirstScroll = false
            }
        }
    }

    /**
     * Ignores calls made before initView assigns listView.
     */
    protected fun setPullToRefreshMode(mode: PullToRefreshBase.Mode) {
        if (::listView.isInitialized) {
            listView.mode = mode
        }
    }

    /**
     * Routes a tapped item by type. Type 1 opens album details with content as the id, type 4
     * opens program details, and any type other than 1, 2 or 4 shows a not-supported toast.
     */
    private fun controlGraddingViewOpanOrPlay(type: Int, content:String, audioSubType: Int, isAudioFree: Int, belongId: String) {
        when (type) {
            // 按大类id显示数据
            1 -> {
                val intent = Intent(this, AlbumDetailsActivity::class.java)
                intent.putExtra("ALBUM_CLASS_ID_KEY", content)
                startActivity(intent)
            }

            // Sub-type 1 with free flag 1 plays content within belongId with play type 1. Sub-type
            // 1 with any other flag loads album details for belongId and content instead. Any
            // other sub-type plays with play type 2.
            2 -> {
                if (audioSubType == 1) {
                    if (isAudioFree == 1) {
                        viewModel.playMediaOrAlbum(content, belongId, 1) { mediaId, belongAlbumId, playType ->
                            CommonAudioRequest.playAlbumOrProgramsWithListener(mediaId, belongAlbumId ?: "", playType ?: 1)
                        }
                    } else {
                        viewModel.loadAlbumDetails(belongId, content)
                    }
                } else {
                    viewModel.playMediaOrAlbum(content, belongId, 2) { mediaId, belongAlbumId, playType ->
                        CommonAudioRequest.playAlbumOrProgramsWithListener(mediaId, belongAlbumId ?: "", playType ?: 1)
                    }
                }
            }

            4 -> {
                startActivity(Intent(this, ProgramDetailsActivity::class.java).putExtra("ALBUM_CLASS_ID_KEY", content))
            }

            else -> {
                ToastUtils.showMessageWithNetCheck(this, resources.getString(R.string.not_support_tips))
            }
        }
    }

    /**
     * The preference holds "id#TT#state" for the last media update. A missing or short value
     * leaves lastId empty and lastState at the -1010 sentinel. A second part that is not an
     * integer makes toInt throw.
     */
    fun updateMediaStateListener(mediaId: String, mediaState: Int) {
        val meidaTemp = PreferenceStore.instance.getString("Mode_Meida_State_Key")
        val temp = if (TextUtils.isEmpty(meidaTemp)) listOf() else meidaTemp.split("#TT#")
        var lastId = ""
        var lastState = -1010
        if (temp.size >= 2) {
            lastId = temp[0]
            lastState = temp[1].toInt()
        }
        // With no stored state, lastId is empty, so any non-empty mediaId takes the first branch,
        // which stores the id and state and redraws the list.
        if (lastState == -1010) {
            when {
                mediaId != lastId -> { // the first state for click new program
                    PreferenceStore.instance.putString("Mode_Meida_State_Key", "$mediaId#TT#$mediaState")
                    adapter.notifyDataSetChanged()
                }
                mediaState == 3 ->  {
                    if (lastState == 3)
                        return
                    PreferenceStore.instance.putString("Mode_Meida_State_Key", "$mediaId#TT#$mediaState")
                    adapter.notifyDataSetChanged()
                }
                lastState == 3 -> {
                    PreferenceStore.instance.putString("Mode_Meida_State_Key", "$mediaId#TT#$mediaState")
                    adapter.notifyDataSetChanged()
                }
            }
        } else {
            // Once a state is stored, every update overwrites it and redraws the list, even when
            // the id and state are unchanged.
            PreferenceStore.instance.putString("Mode_Meida_State_Key", "$mediaId#TT#$mediaState")
            adapter.notifyDataSetChanged()
        }
    }
}
