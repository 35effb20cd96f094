/*
 * Pages through one album's audios with the apt cursor: reload clears the cursor and turns paging
 * back on, loadData asks the list view model for the page after mApt, and mAudioListObserver
 * replaces or extends mData and stops paging at the end. A download takes two steps: the download
 * button keeps the audio in mWaitingDownloadSet and asks the server, and mDownloadObserver, once
 * the album details are known, builds the album and audio database rows and starts the download.
 * Loading starts the first time the fragment is shown, and the details observed from the host
 * activity set the adapter's free, member-free and bought flags.
 */
package com.dalravik.tingting.ui.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlbumDetail
import com.dalravik.tingting.bean.AlbumDetails
import com.dalravik.tingting.bean.BatchDownBean
import com.dalravik.tingting.ui.activity.BatchDownloadActivity
import com.dalravik.tingting.ui.adapter.AlbumAudiosAdapter
import com.dalravik.tingting.ui.view.ProgramListPtrRecyclerView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.viewmodel.BaseDetailsViewModel
import com.tt.base.bean.AudioInfo
import com.tt.base.bean.DownloadResp
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.download.TTDownloadManager
import com.tt.common.bean.AlbumDbBean
import com.tt.common.bean.AudioDbBean
import com.tt.player.audio.CommonAudioRequest
import java.util.ArrayList

/**
 * 专辑音频列表：the audios of one album in the album's order, one page more each time the list is
 * pulled up (the last item's apt is the cursor). A tapped audio plays the album from it, resuming
 * where it was left; the download button downloads one audio; play-all plays from the first; sort
 * turns the order around; batch download opens BatchDownloadActivity. The album's details (bought,
 * free, member-free) come from the host's view model and decide what the list offers.
 */
class AlbumAudioListFragment : LazyBaseFragment(), View.OnClickListener {

    companion object {
        /**
         * @param albumId 专辑id
         * @param defaultSort 专辑的默认排序：0 倒序，1 顺序
         * @param isDefaultTab 是否为默认的TAB
         */
        @JvmStatic
        fun newInstance(albumId: String, defaultSort: Int, isDefaultTab: Boolean): AlbumAudioListFragment {
            // These keys are read back in onCreate, where DEFAULT_SORT 1 makes mIsAsc true and any
            // other value false.
            val args = Bundle()
            args.putString("ALBUM_ID", albumId)
            args.putInt("DEFAULT_SORT", defaultSort)
            args.putBoolean("IS_DEFAULT_TAB", isDefaultTab)
            val fragment = AlbumAudioListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mPtrRecyclerView: ProgramListPtrRecyclerView
    private lateinit var mTvCount: TextView
    private lateinit var mTvSort: TextView
    private lateinit var mListVM: BaseDetailsViewModel
    private lateinit var mDetailsVM: BaseDetailsViewModel
    private lateinit var mAudiosAdapter: AlbumAudiosAdapter

    private var mAlbumId = ""
    private var mIsAsc = false
    private var mIsDefaultTab = false
    /**
     * Set by the first list answer, so later showings don't load the list again.
     */
    private var mIsLoadCompleted = false
    /**
     * True while the request in flight is a next page; decides whether its answer is appended to
     * mData or replaces it.
     */
    private var mIsLoadMore = false
    /**
     * Cursor for the next page, taken from the last item's apt; empty asks for the first page.
     */
    private var mApt = ""
    private var mAlbumDetail: AlbumDetail? = null
    private val mData = arrayListOf<AudioInfo>()
    /**
     * Audios whose download was asked for, keyed by h_audio_id, until the server's answer reaches
     * mDownloadObserver, which takes the entry out.
     */
    private val mWaitingDownloadSet = hashMapOf<String, AudioInfo>()
    /**
     * Gets a label string for each user action below; while unset the actions run without it.
     */
    private var callBack: ((String) -> Unit)? = null

    override fun getLayoutResId(): Int = R.layout.fragment_album_audio_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mAlbumId = it.getString("ALBUM_ID") ?: ""
            mIsAsc = it.getInt("DEFAULT_SORT") == 1
            mIsDefaultTab = it.getBoolean("IS_DEFAULT_TAB")
        }
        // This fragment's own view model loads the pages and handles downloads, apart from the
        // host's one below.
        mListVM = obtainViewModel(BaseDetailsViewModel::class.java)
        // The host's view model carries the album details that AlbumDetailsActivity loads.
        mDetailsVM = ViewModelProviders.of(activity!!).get(BaseDetailsViewModel::class.java)
    }

    override fun initViews(rootView: View) {
        mTvCount = rootView.findViewById(R.id.album_audio_tv_count)
        mTvSort = rootView.findViewById(R.id.album_audio_tv_sort)
        mTvSort.setOnClickListener(this)
        rootView.findViewById<View>(R.id.album_audio_btn_play_all).setOnClickListener(this)
        rootView.findViewById<View>(R.id.album_audio_tv_batch_download).setOnClickListener(this)
        mPtrRecyclerView = rootView.findViewById(R.id.album_audio_list_ptr_recycler_view)
        mPtrRecyclerView.refreshableView.layoutManager = LinearLayoutManager(activity)
        // Only pulling up from the end is enabled, and it loads the next page.
        mPtrRecyclerView.mode = PullToRefreshBase.Mode.PULL_FROM_END
        mPtrRecyclerView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            override fun onRefreshFromEnd(refreshView: PullToRefreshBase<RecyclerView>?) {
                mIsLoadMore = true
                loadData()
            }
        })
        mAudiosAdapter = AlbumAudiosAdapter()
        mPtrRecyclerView.refreshableView.adapter = mAudiosAdapter
        updateSortText()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Added as a lifecycle observer so the view model gets this fragment's lifecycle events.
        lifecycle.addObserver(mListVM)
        mDetailsVM.albumDetailsData.observe(this, mAlbumDetailsObserver)
        mListVM.audioListData.observe(this, mAudioListObserver)
        mListVM.errorData.observe(this, Observer {
            if (it == null) return@Observer
            // Ending the pull indicator on an error lets the user pull again to retry the page.
            mPtrRecyclerView.onRefreshComplete()
            ToastUtils.showErrorCodeToast(it.exception.errorMsg, it.exception.errorCode)
        })
        mListVM.metadata.observe(this, Observer { metadata ->
            metadata?.description?.mediaId?.let { mAudiosAdapter.setLivingMediaId(it) }
        })
        mListVM.downloadResponseLiveData.observe(this, mDownloadObserver)
        mListVM.downloadErrorLiveData.observe(this, Observer {
            if (it == null) return@Observer
            ToastUtils.showErrorCodeToast(it.exception.errorMsg, it.exception.errorCode)
        })
        mListVM.batchDownData.observe(this, mBatchDownObserver)

        mAudiosAdapter.setOnAudioClickListener { _, position, audios, positionInfo ->
            callBack?.invoke(getString(R.string.data_audio_txt))
            val audio = audios[position]
            // A finished audio starts again; otherwise it resumes at its saved position.
            val progress = if (positionInfo == null || positionInfo.completed) 0L else positionInfo.position
            // Example: a saved position of 90000 on an unfinished audio resumes at 90000, while a
            // finished or never-played one starts at 0.
            playAudio(audio.h_audio_id, progress)
        }
        mAudiosAdapter.setOnDownloadClickListener { _, state, audio ->
            callBack?.invoke(getString(R.string.audio_one_download))
            // Only an idle or paused audio is fetched; a downloading or downloaded one is left.
            if (state == AlbumAudiosAdapter.IDLE || state == AlbumAudiosAdapter.PAUSED) {
                // Kept before asking, because mDownloadObserver needs this audio's title and
                // favorite flag when the server answers.
                mWaitingDownloadSet[audio.h_audio_id] = audio
                mListVM.requestDownload(audio.h_audio_id)
            }
        }
    }

    override fun onVisibleStateChanged(isVisibleToUser: Boolean) {
        // Once an answer has arrived, showing the fragment again keeps the list; an error leaves
        // mIsLoadCompleted false, so the next showing tries again.
        if (isVisibleToUser && !mIsLoadCompleted && !TextUtils.isEmpty(mAlbumId)) {
            reload()
        }
    }

    override fun onFragmentFistVisible() {
    }

    override fun onResume() {
        super.onResume()
        if (mData.isNotEmpty()) {
            // Refreshes each row's download state on return, since downloads may have moved on
            // while the screen was paused.
            mListVM.updateLatestStateOfDownload(mData, mAudiosAdapter)
        }
        // Download progress reaches the adapter only while resumed; getNotificationListener has to
        // return the same listener each time so removal in onPause matches this call.
        TTDownloadManager.getInstance().addListener(mAudiosAdapter.getNotificationListener())
    }

    override fun onPause() {
        super.onPause()
        TTDownloadManager.getInstance().removeListener(mAudiosAdapter.getNotificationListener())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.album_audio_btn_play_all -> {
                callBack?.invoke(getString(R.string.play_all_in_album))
                // Plays the first row in the current order from the start; an empty list does
                // nothing.
                if (mData.isNotEmpty()) playAudio(mData[0].h_audio_id, 0L)
            }
            R.id.album_audio_tv_sort -> {
                callBack?.invoke(getString(R.string.album_audio_sort))
                mIsAsc = !mIsAsc
                updateSortText()
                // Reversing the order restarts from the first page, since the cursor belongs to
                // the old order.
                reload()
            }
            R.id.album_audio_tv_batch_download -> {
                callBack?.invoke(getString(R.string.album_audio_batch_download))
                // An empty cursor asks from the start; the answer opens BatchDownloadActivity
                // through mBatchDownObserver.
                mListVM.loadAllDownloadableAudios(mAlbumId, mIsAsc, "")
            }
        }
    }

    private fun reload() {
        mIsLoadMore = false
        mApt = ""
        // Paging is switched back on, because the previous list may have reached its end and
        // disabled it.
        mPtrRecyclerView.mode = PullToRefreshBase.Mode.PULL_FROM_END
        loadData()
    }

    private fun loadData() {
        mListVM.loadAlbumAudios(mAlbumId, mIsAsc, mApt)
    }

    private fun playAudio(audioId: String, progress: Long) {
        // Ascending sends 0 and descending 1 as the order value, the reverse of the DEFAULT_SORT
        // coding.
        CommonAudioRequest.playAlbumOrProgramsWithListener(audioId, mAlbumId, 1, if (mIsAsc) 0 else 1, progress)
    }

    private fun updateSortText() {
        mTvSort.setText(if (mIsAsc) R.string.album_audio_sort_asc else R.string.album_audio_sort_desc)
    }

    private val mAlbumDetailsObserver = Observer<AlbumDetails> { details ->
        val info = details?.info ?: return@Observer
        mAlbumDetail = info
        mTvCount.text = getString(R.string.album_audio_total, info.audio_num)
        mAudiosAdapter.setAlbumIsFree(info.is_free == AlbumDetail.FREE)
        mAudiosAdapter.setVipFreeState(isVipFree(info))
        mAudiosAdapter.setPurchaseState(info.is_buy == AlbumDetail.PURCHASED)
    }

    /**
     * The album is free for a membership tier that the user holds.
     */
    private fun isVipFree(info: AlbumDetail): Boolean =
            (info.vip.is_free == 1 && info.is_vip == 1) ||
                    (info.literary_vip.is_free == 1 && info.is_literary_vip == 1) ||
                    (info.story_vip.is_free == 1 && info.is_story_vip == 1)

    private val mAudioListObserver = Observer<List<AudioInfo>> { data ->
        mPtrRecyclerView.onRefreshComplete()
        mIsLoadCompleted = true
        val list = data ?: emptyList()
        // Example: after two pages of 20, mData holds 40, and a reload clears it before the first
        // page is added.
        if (!mIsLoadMore) mData.clear()
        mData.addAll(list)
        mAudiosAdapter.handleData(mIsLoadMore, list)
        // An empty page or no cursor ends the list.
        mApt = if (list.isEmpty()) "" else list.last().apt
        if (list.isEmpty() || TextUtils.isEmpty(mApt)) {
            mPtrRecyclerView.mode = PullToRefreshBase.Mode.DISABLED
            // The end footer shows only when there are rows above it.
            mAudiosAdapter.isShowFooter = mData.isNotEmpty()
        }
        // Runs over the whole of mData, not just the new page, so rows from earlier pages are set
        // up again.
        mListVM.setupAdapterUsingLocalInfo(mData, mAlbumId, mAudiosAdapter, true)
        mAudiosAdapter.notifyDataSetChanged()
    }

    private val mDownloadObserver = Observer<DownloadResp?> { resp ->
        if (resp == null) return@Observer
        // can_load 0 means the server refuses the download, and the user is told so.
        if (resp.can_load == 0) {
            ToastUtils.showResourceToast(activity, R.string.download_disallow_text)
            return@Observer
        }
        // Without album details the answer is dropped, since the database rows need the album's
        // cover, title and anchors.
        val album = mAlbumDetail ?: return@Observer
        // An answer for an audio not asked for here, or already handled, is ignored.
        val audio = mWaitingDownloadSet.remove(resp.audio_id) ?: return@Observer
        val albumItem = AlbumDbBean()
        albumItem.cover = album.cover
        albumItem.h_album_id = album.h_album_id
        albumItem.title = album.title
        albumItem.is_subscribe = album.is_subscribe
        albumItem.type = 1
        albumItem.sort = resp.album_sort
        albumItem.anchor = ListJoinUtils.listToString(album.anchor)
        val audioItem = AudioDbBean()
        audioItem.h_audio_id = resp.audio_id
        audioItem.cover = album.cover
        audioItem.mFileSize = resp.audio_size.toLong()
        audioItem.mDuration = resp.duration.toString()
        audioItem.is_favorite = audio.is_favorite
        audioItem.mMediaUri = resp.url
        audioItem.anchor = ListJoinUtils.listToString(album.anchor)
        audioItem.title = audio.title
        audioItem.mAlbumId = album.h_album_id
        audioItem.album_title = album.title
        audioItem.type = 1
        audioItem.sortNum = resp.sort_value
        // The row shows as downloading at once, before the download manager reports any progress.
        mAudiosAdapter.updateDownloadStateById(resp.audio_id, TTDownloadManager.State.DOWNLOADING)
        mListVM.downloadAudio(albumItem, audioItem)
        ToastUtils.showResourceToast(activity, R.string.download_add_success_text)
    }

    private val mBatchDownObserver = Observer<BatchDownBean> { bean ->
        val album = mAlbumDetail ?: return@Observer
        if (bean == null) return@Observer
        val bundle = Bundle()
        bundle.putString(BatchDownloadActivity.DOWNLOAD_AUDIOS_PARENT_TITLE, album.title)
        bundle.putString(BatchDownloadActivity.DOWNLOAD_AUDIOS_PARENT_COVER, album.cover)
        bundle.putString(BatchDownloadActivity.DOWNLOAD_AUDIOS_PARENT_ANCHOR, ListJoinUtils.listToString(album.anchor))
        // DOWNLOAD_AUDIOS_SORT gets !mIsAsc, so it is true for the descending order.
        startActivity(Intent(activity, BatchDownloadActivity::class.java)
                .putParcelableArrayListExtra(BatchDownloadActivity.DOWNLOAD_AUDIOS_DATA, ArrayList(bean.list))
                .putExtra(BatchDownloadActivity.DOWNLOAD_AUDIOS_SORT, !mIsAsc)
                .putExtra(BatchDownloadActivity.DOWNLOAD_AUDIOS_ALBUM_ID, mAlbumId)
                .putExtra(BatchDownloadActivity.DOWNLOAD_AUDIOS_COUNT, bean.total)
                .putExtra("BUNDLE", bundle))
    }

    /**
     * Replaces any earlier callback.
     */
    fun setCallBack(mCallBack: (String) -> Unit) {
        this.callBack = mCallBack
    }

    /**
     * May be called before initViews has run; the call is then ignored.
     */
    fun setCanPullRefreshFromEnd(canPullFromEnd: Boolean) {
        if (::mPtrRecyclerView.isInitialized) {
            mPtrRecyclerView.setCanPullToRefreshFromEnd(canPullFromEnd)
        }
    }

    fun updateCompletedState(id: String) {
        // Marks the row whose h_audio_id matches as downloaded; an id not in the list changes
        // nothing visible.
        mAudiosAdapter.updateDownloadStateById(id, TTDownloadManager.State.COMPLETED)
    }
}
