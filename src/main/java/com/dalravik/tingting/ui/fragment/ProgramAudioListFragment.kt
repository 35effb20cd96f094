/*
 * Shows the audios of one album in a pull-to-refresh list, loads pages through ProgramAudioVM, and
 * starts playback or downloads for single items. The request fields mDate, mApt, mDirection and
 * isLoadMore are set by setRequestParam, sent by loadData, and read again by mAudioListObserver to
 * decide how a returned page is merged into mData. A download goes from the download click,
 * through an optional storage-permission request, to requestDownload. It continues in
 * mDownloadObserver, then an optional cellular dialog, then prepareDownload, which writes album
 * and audio rows through the player view model. Album details come from an activity-scoped
 * ProgramDetailsViewModel and supply the item count and the year and month lists used by the date
 * picker. The adapter is created in onActivityCreated, so the divider and observers that touch it
 * only work after that call.
 */
package com.dalravik.tingting.ui.fragment

import android.Manifest
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ProgramDetail
import com.dalravik.tingting.bean.ProgramInfoBean
import com.dalravik.tingting.bean.SimpleProgramBean
import com.dalravik.tingting.mvp.view.PickerLoadingView
import com.dalravik.tingting.ui.adapter.ProgramAudiosAdapter
import com.dalravik.tingting.ui.view.ProgramListPtrRecyclerView
import com.dalravik.tingting.ui.view.animview.AlbumDetailLoadingView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.viewmodel.ProgramAudioVM
import com.dalravik.tingting.viewmodel.ProgramDetailsViewModel
import com.bigkoo.pickerview.g.b_2
import com.tt.base.bean.DownloadResp
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.download.TTDownloadManager
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.AlbumDbBean
import com.tt.common.bean.AudioDbBean
import com.tt.common.bean.AudioPositionBean
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.media.MediaItem as IMediaData
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.player.bean.eventbus.AlbumEvent
import com.tt.player.bean.eventbus.AudioEvent
import com.tt.player.event.PlayerEventBus
import com.tt.player.viewmodel.MediaViewModel
import com.tt.player.viewmodel.PlayerViewModel
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Implements PickerLoadingView so the loading, progress, refresh and picker callbacks can be
 * driven through that interface as well as from this class.
 */
class ProgramAudioListFragment : LazyBaseFragment(), PickerLoadingView, View.OnClickListener {

    /**
     * Direction codes are stored in mDirection and sent with each page request. mAudioListObserver
     * compares them to decide whether a page is prepended or appended.
     */
    companion object {

        // 表示数据是从顶部滚动而来
        const val DIRECTION_PULL_FROM_START = 1
        // 表示数据是从底部滚动而来
        const val DIRECTION_PULL_FROM_END = 2

        /**
         * 创建fragment的方法
         *
         * @param albumId
         * @param isDefaultTab 是否为默认的TAB节目列表
         */
        @JvmStatic
        fun newInstance(albumId: String, isDefaultTab: Boolean): ProgramAudioListFragment {
            // The keys "ALBUM_ID" and "IS_DEFAULT_TAB" must match the ones read back in onCreate.
            val args = Bundle()
            args.putString("ALBUM_ID", albumId)
            args.putBoolean("IS_DEFAULT_TAB", isDefaultTab)
            val fragment = ProgramAudioListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.program_album_audio_list

    private lateinit var mLoadingLayout: AlbumDetailLoadingView
    private lateinit var mPtrRecyclerView: ProgramListPtrRecyclerView
    private lateinit var mProgramListVM: ProgramAudioVM
    private lateinit var mDownloadVM: ProgramDetailsViewModel
    private lateinit var mDetailInfoVM: ProgramDetailsViewModel
    private lateinit var mrlPlayControlLayout: RelativeLayout
    private lateinit var mRootView: RelativeLayout

    /**
     * Created in onActivityCreated. The divider decoration built in initViews reads it, so no item
     * may be laid out before that.
     */
    lateinit var mAudiosAdapter: ProgramAudiosAdapter
    /**
     * Stays empty when no arguments are given, and onVisibleStateChanged then never loads.
     */
    private var mAlbumId: String = ""
    private var mSelectAudioId: String = ""
    private var mAlbumDetail: ProgramInfoBean? = null
    /**
     * Parallel to mOptionsMonthData: the year at index i has its months at index i there. The
     * picker maps selected indexes through both lists.
     */
    private var mOptionsYearData = mutableListOf<String>()
    private var mOptionsMonthData = mutableListOf<List<String>>()
    /**
     * Index into the list of the item last chosen for playback. Play-all resets it to 0.
     */
    private var mSelectItemIndex = 0

    /**
     * Empty means no date filter. Only the picker sets a value, and any later call to
     * setRequestParam without a date clears it again.
     */
    private var mDate = ""                              // 请求时间
    /**
     * Paging marker. It is taken from the last item of each non-empty page, and an empty value at
     * the end disables pulling.
     */
    private var mApt = ""                               // 分页标记
    private var mDirection = DIRECTION_PULL_FROM_END    // 请求的方向
    /**
     * False means the next page replaces mData. True means it is merged at the start or end
     * according to mDirection.
     */
    private var isLoadMore = true                       // 是否是加载更多
    /**
     * Built on the first showPickerView call and reused after that.
     */
    private var mPickerView: b_2<String>? = null

    private lateinit var mTvCount: TextView
    /**
     * All pages loaded so far, in display order. Its first and last items give the apt values for
     * pulling from the start and the end.
     */
    private var mData = arrayListOf<SimpleProgramBean>()
    //比较是否是同一个播放文件
    private var mCurrentMediaId = ""
    //如果选择按钮已经保存此变量，就不再弹窗口
    private var showingCellularDialog = false
    //是否是默认TAB
    private var mIsDefaultTab = false
    //是否已经加载
    private var mIsLoadCompleted = false

    /**
     * Receives a localized label of each user action (play all, date select, item tap, download).
     * Set through setCallBack.
     */
    private var callBack: ((String) -> Unit)? = null


    //用户可以见到
    override fun onVisibleStateChanged(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            if (!mIsLoadCompleted && !TextUtils.isEmpty(mAlbumId)) {
                if (mIsDefaultTab) {
                    loadData()
                } else { //非默认的TAB下, 延迟200ms加载
                    showLoadingView()
                    mLoadingLayout.postDelayed({
                        if (userVisibleHint) {
                            loadData()
                        }
                    }, 200)
                }
            }
        } else { //用户不可见
            // Hiding calls reload on the list view model and stops the loading animation, whether
            // or not a load is pending.
            mProgramListVM.reload()
            mLoadingLayout.stopAnim()
        }
    }

    override fun onFragmentFistVisible() {

    }

    override fun initViews(rootView: View) {
        mTvCount = rootView.findViewById(R.id.album_detail_tv_count)
        mRootView = rootView.findViewById(R.id.album_audio_list_root_view)
        mPtrRecyclerView = rootView.findViewById(R.id.fragment_program_audio_list_ptr_recycler_view)
        // Lets the list keep scrolling while a pull refresh is running.
        mPtrRecyclerView.setScrollingWhileRefreshingEnabled(true)
        val refreshableView = mPtrRecyclerView.refreshableView
        refreshableView.layoutManager = LinearLayoutManager(activity)

        val dividerColor = ContextCompat.getColor(refreshableView.context, R.color.color_d7d7d7)
        // Gives every item a divider except the footer row. For example, with itemCount 21 and the
        // footer shown, only position 20 gets isLast = true.
        refreshableView.addItemDecoration(object : Y_DividerItemDecoration(activity) {
            override fun getDivider(itemPosition: Int): Y_Divider {
                var isLast = false
                // 如果有尾部部局的话，假设尾部布局在最后一个item
                if (mAudiosAdapter.isShowFooter) {
                    if ((mAudiosAdapter.itemCount - 1) == itemPosition) {
                        isLast = true
                    }
                }
                // The negated isLast flag is the builder's first argument, so the footer row gets
                // a different divider setting from other rows.
                return Y_DividerBuilder().b(!isLast, dividerColor, 0.5f, 0f, 0f).create()
            }
        })

        (mPtrRecyclerView.refreshableView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        (mPtrRecyclerView.refreshableView.itemAnimator as SimpleItemAnimator).changeDuration = 0
        // Pulling from the start sends the first item's apt, and pulling from the end sends the
        // last item's apt. An empty list sends "". The date argument is left to its default "", so
        // pulling drops any picked date.
        mPtrRecyclerView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            override fun onRefreshFromStart(refreshView: PullToRefreshBase<RecyclerView>?) {
                setRequestParam(apt = if (mData.isEmpty()) "" else mData.first().apt, direction = DIRECTION_PULL_FROM_START, isLoadMore = true)
                loadData()
            }

            override fun onRefreshFromEnd(refreshView: PullToRefreshBase<RecyclerView>?) {
                setRequestParam(apt = if (mData.isEmpty()) "" else mData.last().apt, direction = DIRECTION_PULL_FROM_END, isLoadMore = true)
                loadData()
            }
        })

        mrlPlayControlLayout = rootView.findViewById(R.id.audio_list_frg_rl_container)
        //加载loading的View
        mLoadingLayout = rootView.findViewById(R.id.album_include_loading)
        // 全部播放
        rootView.findViewById<View>(R.id.album_detail_btn_play_all).setOnClickListener(this)
        rootView.findViewById<View>(R.id.program_list_img_filter).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Play-all always starts from the first loaded item, using its latest saved progress.
            R.id.album_detail_btn_play_all -> {
                callBack?.invoke(getString(R.string.play_all_in_album))

                // 播放全部
                StatisticsUtil.instance.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.GB009_playAll_click)
                mSelectItemIndex = 0
                // With no items loaded, only the callback and the statistics event happen.
                if (mData.isEmpty()) {
                    return
                }
                val toPlayAudioId = mData[mSelectItemIndex].h_audio_id
                mDownloadVM.playAudioWithLatestProgress(toPlayAudioId, mAlbumId)
            }

            R.id.program_list_img_filter -> {
                // The picker needs the year list from the album details, so the click does nothing
                // until those have arrived.
                if (mOptionsYearData.isEmpty()) return
                callBack?.invoke(getString(R.string.date_select))
                showPickerView()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // A missing ALBUM_ID leaves mAlbumId empty, which blocks loading in
            // onVisibleStateChanged.
            mAlbumId = bundle.getString("ALBUM_ID") ?: ""
            mIsDefaultTab = bundle.getBoolean("IS_DEFAULT_TAB")
        }

        // One instance is scoped to this fragment for playback and downloads. The next is scoped
        // to the activity, so album details are shared with the activity and any other fragment
        // that asks for it.
        mDownloadVM = obtainViewModel(ProgramDetailsViewModel::class.java)
        mDetailInfoVM = ViewModelProviders.of(getActivity()!!).get(ProgramDetailsViewModel::class.java)
        // The list view model gets this fragment as its reference before any load is started.
        mProgramListVM = obtainViewModel(ProgramAudioVM::class.java).apply {
            reference = this@ProgramAudioListFragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registers the view model as a lifecycle observer, so it receives this fragment's
        // lifecycle events.
        lifecycle.addObserver(mDownloadVM)

        (mDownloadVM as MediaViewModel).metadata
                .observe(this, Observer { mediaMetadata -> updateMetadata() })

        (mDownloadVM as PlayerViewModel).downloadResponseLiveData.observe(this, mDownloadObserver)
        (mDownloadVM as PlayerViewModel).downloadErrorLiveData.observe(this, Observer { throwable ->
            if (throwable == null) return@Observer
            // Download errors only show a toast. No list or loading state is reset.
            ToastUtils.showErrorCodeToast(throwable.errorResponse.message, throwable.errorResponse.code)
        })

        // Each emitted page goes through mAudioListObserver. Errors instead end the refresh, hide
        // the loading view and the progress dialog, and show a toast only while attached.
        mProgramListVM.getRepository().programList.observe(this, mAudioListObserver)
        mProgramListVM.getRepository().errorLiveData.observe(this, Observer { throwable ->
            if (throwable == null) return@Observer
            onRefreshCompleted()
            hideLoadingView()
            dismissProgressDialog()
            if (activity != null) {
                throwable?.let {
                    ToastUtils.showErrorCodeToast(throwable.errorResponse.message,
                            throwable.errorResponse.code)
                }
            }
        })

        // Album details fill the item count and the picker's year and month lists.
        mDetailInfoVM.getProgramDetailLiveData().observe(this, mAlbumDetailObserver)

        // The adapter exists only from here on, so initViews' divider and the click listeners
        // below rely on this order.
        mAudiosAdapter = ProgramAudiosAdapter()
        mPtrRecyclerView.refreshableView.adapter = mAudiosAdapter
        // A tap plays online with the latest progress. Offline, it plays only when the adapter
        // reports download state 3 for the audio. It then reads the album's stored audios on an IO
        // thread and starts playback on the main thread.
        mAudiosAdapter.setOnAudioClickListener { _: View, position: Int, audioList: List<SimpleProgramBean>, _: AudioPositionBean? ->
            callBack?.invoke(getString(R.string.data_audio_txt))

            mSelectItemIndex = position
            val item = audioList[mSelectItemIndex]
            mSelectAudioId = item.h_audio_id
            if (NetworkManager2.isConnected()) {
                mDownloadVM.playAudioWithLatestProgress(mSelectAudioId, mAlbumId)
            } else {
                if (mAudiosAdapter.getDownloadState(mSelectAudioId) == 3) {
                    // Offline playback also needs the album details, so without them the tap does
                    // nothing.
                    val albumDetail = mDetailInfoVM.getProgramDetailLiveData().value ?: return@setOnAudioClickListener
                    mDownloadVM.getAudioDbList(albumDetail.info.h_program_id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ audios -> playAlbumAudios(albumDetail, this@ProgramAudioListFragment, audios) },
                                    { throwable -> showPlayError(this@ProgramAudioListFragment, throwable) })
                } else if (activity != null) {
                    ToastUtils.showNetExceptionToast()
                }
            }
        }
        //下载
        mAudiosAdapter.setOnDownloadClickListener { position: Int, item: SimpleProgramBean ->
            callBack?.invoke(getString(R.string.audio_one_download))

            StatisticsUtil.instance.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.ZJ009_download_click)
            // The first listener argument chooses the action: 0 starts a new download and 4
            // resumes a stopped one. Any other value only fires the callback and statistics event.
            when (position) {
                0 -> {
                    // A nonzero permission check result means storage access has to be settled
                    // first. On Q and later the download is requested directly. On M and later,
                    // the permission is requested with code 99 and the item waits in
                    // mWaitingDownload.
                    if ((mDownloadVM as PlayerViewModel).checkStoragePermission() != 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            requestDownload(item)
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PermissionHelper.requestSingleFragmentPermission(this@ProgramAudioListFragment,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 99)
                            mWaitingDownload.add(item)
                        }
                    } else {
                        requestDownload(item)
                    }
                }
                4 -> {
                    if (NetworkManager2.isConnected()) {
                        val taskManager = TTDownloadManager.getInstance()
                        // When the manager still holds the task, it is restarted and the item is
                        // shown as downloading without calling reDownloadFile. Otherwise the update
                        // waits for reDownloadFile's callback.
                        if (taskManager.resumeTask(item.h_audio_id)) {
                            mAudiosAdapter.updateStateOfDownload(item.h_audio_id, TTDownloadManager.State.DOWNLOADING)
                            ToastUtils.showResourceToast(activity, R.string.download_add_success_text)
                        } else {
                            (mDownloadVM as PlayerViewModel).reDownloadFile(item.h_audio_id) {
                                activity?.runOnUiThread {
                                    mAudiosAdapter.updateStateOfDownload(item.h_audio_id, TTDownloadManager.State.DOWNLOADING)
                                    ToastUtils.showResourceToast(activity, R.string.download_add_success_text)
                                }
                            }
                        }
                    } else {
                        ToastUtils.showNetExceptionToast()
                    }
                }
            }
        }
    }

    /**
     * Only the first grant result is checked and the request code is ignored. On a grant every
     * queued item is requested and the queue is cleared. On a denial the items stay queued for the
     * next result.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isEmpty()) {
            return
        }
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mWaitingDownload.forEach { (requestDownload(it)) }
            mWaitingDownload.clear()
        }
    }

    override fun showLoadingView() {
        mLoadingLayout.startAnim()
        ViewUtils.setVisibilityIfChanged(mLoadingLayout, View.VISIBLE)
    }

    /**
     * The year and month lists are appended to on every emission, and the total count text is
     * rebuilt from audio_num.
     */
    private val mAlbumDetailObserver = Observer<ProgramDetail> { data ->
        if (data == null) return@Observer
        mAlbumDetail = data.info
        val info = data.info.audio_num
        mTvCount.text = getString(R.string.album_audio_total, info)
        data.filter_date.forEach {
            mOptionsYearData.add(it.year)
            mOptionsMonthData.add(it.month.toList())
        }
    }

    /**
     * Merges a page by direction. With mData [A,B,C], a page [X,Y] pulled from the start gives
     * [X,Y,A,B,C], and from the end gives [A,B,C,X,Y]. With isLoadMore false it replaces the list,
     * re-enables both pull directions and hides the footer.
     */
    private val mAudioListObserver = Observer<List<SimpleProgramBean>> { data ->
        if (data != null && data.isNotEmpty()) {
            // mApt is always taken from the page's last item, whichever direction was pulled.
            mApt = data.last().apt
            if (isLoadMore) {
                //向上滚动
                if (mDirection == DIRECTION_PULL_FROM_START) {
                    mData.addAll(0, data)
                } else {
                    //向下滚动
                    mData.addAll(data)
                }
            } else {
                mData.clear()
                mData.addAll(data)
                setPullToRefreshMode(PullToRefreshBase.Mode.BOTH)
                mAudiosAdapter.isShowFooter = false
            }
            // The page, the direction and the adapter go to queryLocalInfoById together, so the
            // local download and play state can be resolved for the new items.
            mDownloadVM.queryLocalInfoById(isLoadMore, mDirection, data, mAlbumId, mAudiosAdapter, mCurrentMediaId)
            // With fewer than 4 rows, only pulling from the start stays enabled.
            if (mAudiosAdapter.itemCount < 4) {
                setPullToRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
            }
        } else {
            // isLoadMore针对的是从底部滚动时候的请求，这时候请求返回来的数据是空的话，
            // 则需要处理是否显示为"没有更多内容"
            if (isLoadMore && mDirection == DIRECTION_PULL_FROM_END) {
                // findLastVisibleItemPosition()方法需要找到"滚动到底部"的时刻
                val findLastVisibleItemPosition = (mPtrRecyclerView.refreshableView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // An empty page at the end shows the "no more" footer only when at least 4 rows
                // exist. Pulling is then disabled if no apt remains, or limited to the start
                // otherwise.
                mAudiosAdapter.isShowFooter = findLastVisibleItemPosition <= mAudiosAdapter.itemCount - 1 && mAudiosAdapter.itemCount >= 4
                if (TextUtils.isEmpty(mApt)) {
                    setPullToRefreshMode(PullToRefreshBase.Mode.DISABLED)
                } else {
                    setPullToRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START)
                }
            }
        }
        // Runs for empty and non-empty pages alike, so a picker-triggered progress dialog always
        // closes.
        dismissProgressDialog()

        //延迟0.1s再滚动
        mPtrRecyclerView.postDelayed({
            if (!isLoadMore) { //新数据 滚动到顶部
                mPtrRecyclerView.refreshableView.smoothScrollToPosition(0)
            } else if (mDirection == DIRECTION_PULL_FROM_START) {
                mPtrRecyclerView.refreshableView.smoothScrollToPosition(0)
            }
            onRefreshCompleted()
            hideLoadingView()
            mIsLoadCompleted = true
            mrlPlayControlLayout.visibility = View.VISIBLE
        }, 100)
    }

    private val mDownloadObserver = Observer<DownloadResp?> { mResp ->
        if (mResp == null) return@Observer
        // can_load 0 stops the download with a toast.
        if (mResp.can_load == 0) {
            ToastUtils.showResourceToast(activity, R.string.download_disallow_text)
            return@Observer
        }
        val notifyUser = PreferenceStore.instance.getBoolean("net_audio_and_download")
        // The download goes ahead without asking when the app is foreground, RuntimeState marks
        // login, or the stored "net_audio_and_download" flag is set. Otherwise the cellular dialog
        // decides.
        if (RuntimeState.instance.isForeground ||
                RuntimeState.instance.isLoggedIn ||
                notifyUser) {
            prepareDownload(mResp)
        } else {
            show4GStatusDownloadDlg(mResp)
        }
    }

    private fun loadData() {
        val albumId = mAlbumId
        // Sends whatever request fields were last set, so setRequestParam must run first when they
        // should change.
        mProgramListVM.loadProgramAudios(albumId, mApt, mDate, mDirection)
    }

    /**
     * Publishes the album and then its audio list on PlayerEventBus before starting playback of
     * the selected audio with its locally saved progress. audios must be non-null here.
     */
    private fun playAlbumAudios(it: ProgramDetail, whichTab: ProgramAudioListFragment, audios: List<IMediaData>?) {
        val albumEvent = AlbumEvent(it.info.cover,
                it.info.h_program_id,
                it.info.title,
                it.info.anchor,
                it.info.is_subscribe)
        PlayerEventBus.postAlbum(albumEvent)

        val audioEvent = AudioEvent("", audios!!)
        PlayerEventBus.postAudio(audioEvent)

        (mDownloadVM as PlayerViewModel).playMediaWithLocalProgress(whichTab.mSelectAudioId, whichTab.mAlbumId)
    }

    private fun showPlayError(whichTab: ProgramAudioListFragment, error: Throwable) {
        if (whichTab.activity != null) {
            ToastUtils.showNetExceptionToast()
        }
    }

    /**
     * Nothing happens until album details are loaded. A positive count from queryAudioCount also
     * ends the flow.
     */
    private fun prepareDownload(mResp: DownloadResp) {
        if (mAlbumDetail != null) {
            val id = mResp.audio_id
            (mDownloadVM as PlayerViewModel).queryAudioCount(id, { count ->
                if (count > 0) return@queryAudioCount
                // The item must have been recorded by requestDownload. A response for an unknown
                // id is dropped.
                val selectedAudioItem = mWaitingDownloadSet[id] ?: return@queryAudioCount
                val albumItem = AlbumDbBean()
                albumItem.cover = mAlbumDetail!!.cover
                albumItem.h_album_id = mAlbumDetail?.h_program_id
                albumItem.title = mAlbumDetail!!.title
                albumItem.is_subscribe = mAlbumDetail?.is_subscribe!!
                albumItem.type = 2
                albumItem.sort = mResp.album_sort
                // The album row gets the joined anchor list only when it is non-empty. The audio
                // row always gets it.
                if (!mAlbumDetail!!.anchor.isEmpty()) {
                    albumItem.anchor = ListJoinUtils.listToString(mAlbumDetail!!.anchor)
                }
                val audio = AudioDbBean()
                audio.h_audio_id = id
                audio.cover = mAlbumDetail!!.cover
                audio.mFileSize = mResp.audio_size.toLong()
                audio.mDuration = mResp.duration.toString()
                audio.is_favorite = 0
                audio.mMediaUri = mResp.url
                audio.anchor = ListJoinUtils.listToString(mAlbumDetail!!.anchor)
                audio.title = selectedAudioItem.title
                audio.mAlbumId = mAlbumDetail!!.h_program_id
                audio.album_title = mAlbumDetail!!.title
                audio.type = 2
                audio.sortNum = mResp.sort_value
                // The row shows as downloading before downloadAudio is called.
                mAudiosAdapter.updateStateOfDownload(id, TTDownloadManager.State.DOWNLOADING);
                (mDownloadVM as PlayerViewModel).downloadAudio(albumItem, audio)
                ToastUtils.showResourceToast(activity, R.string.download_add_success_text)
            }, { throwable ->
                ToastUtils.showResourceToast(activity, R.string.download_show_error)
            })
        }
    }

    /**
     * Records the item by audio id so that prepareDownload can later read its title when the
     * response arrives. prepareDownload reads entries but does not remove them.
     */
    private fun requestDownload(programBean: SimpleProgramBean) {
        (mDownloadVM as PlayerViewModel).requestDownload(programBean.h_audio_id)
        mWaitingDownloadSet[programBean.h_audio_id] = programBean
    }

    private fun setPullToRefreshMode(mode: PullToRefreshBase.Mode) {
        mPtrRecyclerView.mode = mode
    }

    /**
     * 设置请求参数
     */
    private fun setRequestParam(date: String = "", apt: String = mApt,
                                direction: Int = mDirection, isLoadMore: Boolean = this.isLoadMore) {
        mDate = date
        mApt = apt
        mDirection = direction
        this@ProgramAudioListFragment.isLoadMore = isLoadMore
    }

    /**
     * Rebuilds each row's download state from its stored record. COMPLETED is kept. Otherwise the
     * row is DOWNLOADING when the manager holds the task queued or as current, and PAUSE in every
     * other case. Query failures leave the row as it is.
     */
    private fun setupAllItemDownloadState(data: List<SimpleProgramBean>) {
        val taskManager = TTDownloadManager.getInstance()
        for (i in 0 until data.size) {
            val toQueryAudioId = data[i].h_audio_id
            (mDownloadVM as PlayerViewModel).querySingleAudio(toQueryAudioId, { audioDbBean ->
                if (TTDownloadManager.State.getStateAt(audioDbBean.mState) == TTDownloadManager.State.COMPLETED) {
                    mAudiosAdapter.updateStateOfDownload(toQueryAudioId, TTDownloadManager.State.COMPLETED)
                } else {
                    val queriedTask = taskManager.getTask(audioDbBean.h_audio_id)
                    if (queriedTask != null && (taskManager.isTaskQueued(queriedTask) || taskManager.getCurrentTask() == queriedTask)) {
                        mAudiosAdapter.updateStateOfDownload(toQueryAudioId, TTDownloadManager.State.DOWNLOADING)
                    } else {
                        mAudiosAdapter.updateStateOfDownload(toQueryAudioId, TTDownloadManager.State.PAUSE)
                    }
                }
            }, {

            })
        }
    }

    private fun show4GStatusDownloadDlg(resp: DownloadResp) {
        // Any response that arrives while the dialog is open is dropped.
        if (showingCellularDialog) {
            return
        }
        showingCellularDialog = true
        CommonDialogHelper.createThreeButtonDialog(
                activity!!, getString(R.string.download_dialog_request_text
        ), DialogInterface.OnClickListener { dialog, _ ->
            showingCellularDialog = false
            // The first button saves the flag permanently, so mDownloadObserver skips the dialog
            // from then on.
            PreferenceStore.instance.putBoolean("net_audio_and_download", true)
            prepareDownload(resp)
        }, DialogInterface.OnClickListener { dialog, which ->
            showingCellularDialog = false
            // The second button sets RuntimeState's isLoggedIn, which mDownloadObserver also
            // checks. The third button only closes the dialog and drops the response.
            RuntimeState.instance.isLoggedIn = true
            prepareDownload(resp)
        }, DialogInterface.OnClickListener { dialog, which ->
            showingCellularDialog = false
        }, false)
    }

    private fun updateMetadata() {
        val mediaMetadata = (mDownloadVM as MediaViewModel).metadata.value
                ?: return
        // The metadata must carry a media id. The adapter uses it to mark the playing row.
        val mediaId = mediaMetadata.description.mediaId!!
        mAudiosAdapter.setLivingMediaId(mediaId)
    }

    /**
     * 创建时间弹框
     */
    override fun showPickerView() {
        // A reused picker resets the stored year index to 0 before it is shown again.
        if (mPickerView != null) { //复用已创建的选择器
            mOptionYearIndex = 0
            mPickerView?.K(0, 0)
            mPickerView?.x()
            return
        }
        // The three selected indexes map to a year string and that year's month string, joined
        // with a hyphen. The day index is ignored. The request replaces the list and shows the
        // progress dialog until the page arrives.
        val builder = com.bigkoo.pickerview.c.a(activity) { year, month, day, view ->
            //返回的分别是三个级别的选中位置
            val selectedYear = mOptionsYearData[year]
            val selectedMonth = mOptionsMonthData[year][month]
            setRequestParam(date = "$selectedYear-$selectedMonth", isLoadMore = false)
            showProgressDialog()
            loadData()
        }.c(true)
                .o(R.layout.custom_picker_view_program_list) {
                    it.findViewById<View>(R.id.custom_picker_view_cancel).setOnClickListener {
                        dismissPickerView()
                    }
                    it.findViewById<View>(R.id.custom_picker_view_confirm).setOnClickListener {
                        mPickerView?.E()
                        dismissPickerView()
                    }
                }
                .n("年", "月", "")
                .H(Typeface.DEFAULT)
                .l(Color.WHITE)
                .i(DensityUtils.dp2px(activity, 66f).toInt())
        // Keeps mOptionYearIndex equal to the selected year, so month selection is reset whenever
        // the year changes.
        builder.r { optionsCurrent, optionsSecondary, optionsThird ->
            if (optionsCurrent != mOptionYearIndex) { //年份改变时重新定位选中项
                mOptionYearIndex = optionsCurrent
                mPickerView?.K(mOptionYearIndex, 0)
            }
        }
        builder.A(Color.parseColor("#333333"))
        mPickerView = builder.a()

        // The picker gets the year and month lists only here, when it is first built.
        mPickerView?.H(mOptionsYearData, mOptionsMonthData)

        mPickerView?.K(mOptionYearIndex, 0)

        // Places the picker's dialog at the bottom with full width, a 0.6 dim and the shared
        // dialog animation.
        val dialog = mPickerView?.j()
        dialog?.let {
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            mPickerView?.k()?.layoutParams = params

            val dialogWindow = dialog.window
            dialogWindow?.setDimAmount(0.6f)
            dialogWindow?.setWindowAnimations(R.style.dialog_animation_style)
            dialogWindow?.setGravity(Gravity.BOTTOM) // 改成Bottom,底部显示
        }
        mPickerView?.x()
    }

    override fun dismissPickerView() {
        mPickerView?.f()
    }

    //要选中的position
    private var mOptionYearIndex = 0

    override fun hideLoadingView() {
        ViewUtils.setVisibilityIfChanged(mLoadingLayout, View.GONE)
        mLoadingLayout.stopAnim()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes only this fragment's observers from the program list data.
        mDetailInfoVM.getProgramListData().removeObservers(this)
    }

    /**
     * Lets outside code mark an audio as fully downloaded in the adapter.
     */
    fun updateCompletedState(id: String) {
        mAudiosAdapter.updateStateOfDownload(id, TTDownloadManager.State.COMPLETED)
    }

    /**
     * Only hosts that extend AbstractActivity can show the dialog. Others show nothing.
     */
    override fun showProgressDialog() {
        val activity = activity
        if (activity is AbstractActivity) {
            activity.showProgressDlg()
        }
    }

    override fun dismissProgressDialog() {
        val activity = activity
        if (activity is AbstractActivity) {
            activity.dismissDlg()
        }
    }

    override fun onPause() {
        super.onPause()
        val taskManager = TTDownloadManager.getInstance()
        // The adapter listens to download progress only between onResume and onPause.
        taskManager.removeListener(mAudiosAdapter.notificationListener)
    }

    override fun onResume() {
        super.onResume()
        // States may have changed while paused, so every loaded row is re-read before listening
        // again.
        if (mData.isNotEmpty()) {
            setupAllItemDownloadState(mData)
        }
        val taskManager = TTDownloadManager.getInstance()
        taskManager.addListener(mAudiosAdapter.notificationListener)
    }

    //requestPermission
    private val mWaitingDownload = ArrayList<SimpleProgramBean>()
    //waitingDownloadItem
    private var mWaitingDownloadSet = hashMapOf<String, SimpleProgramBean>()

    fun setCallBack(mCallBack: (String) -> Unit) {
        this.callBack = mCallBack
    }

    override fun onRefreshCompleted() {
        mPtrRecyclerView.onRefreshComplete()
    }

    fun setCanPullRefreshFromStart(canPullFromStart: Boolean) {
        // The view may not exist yet, in which case the setting is ignored. The same holds for
        // setCanPullRefreshFromEnd.
        if (::mPtrRecyclerView.isInitialized) {
            mPtrRecyclerView.setCanPullToRefreshFromStart(canPullFromStart)
        }
    }

    fun setCanPullRefreshFromEnd(canPullFromEnd: Boolean) {
        if (::mPtrRecyclerView.isInitialized) {
            mPtrRecyclerView.setCanPullToRefreshFromEnd(canPullFromEnd)
        }
    }
}
