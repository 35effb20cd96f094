/*
 * Shows an album's downloadable audios in a pull-to-refresh list, lets the user pick some, and
 * queues the picked ones for download. The first page of audios, plus the album's id, sort order,
 * title, cover and anchor, comes in through the intent. Further pages arrive through the view
 * model's batchDownData, and each next load uses the apt of the last loaded audio. Audios already
 * downloaded for the album come from the audios LiveData; they are passed to the adapter as
 * disabled and dropped from the selection. The adapter callbacks keep mSelectedList current, and
 * it drives the storage line and the select-all box; the start button runs network, consent,
 * permission and free-space checks before startDownload builds the database beans.
 */
package com.dalravik.tingting.ui.activity

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DownloadableAudio
import com.dalravik.tingting.common.utils.findTypedView
import com.dalravik.tingting.common.utils.formatFileSize
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.adapter.BatchDownloadAdapter
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshRecyclerView
import com.dalravik.tingting.viewmodel.BaseDetailsViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.permission.PermissionHelper
import com.tt.common.bean.AlbumDbBean
import com.tt.common.bean.AudioDbBean
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import com.tt.common.utils.NetworkUtils
import com.tt.player.viewmodel.PlayerViewModel

/**
 * Desc:批量下载页面
 */
class BatchDownloadActivity : BaseOtherActivity() {

    /**
     * Keys for the intent extras read in handleCreate; the three parent keys are looked up inside
     * the nested "BUNDLE" extra, not on the intent itself.
     */
    companion object {

        const val DOWNLOAD_AUDIOS_DATA = "DOWNLOAD_AUDIOS_DATA"
        const val DOWNLOAD_AUDIOS_SORT = "DOWNLOAD_AUDIOS_SORT"
        const val DOWNLOAD_AUDIOS_ALBUM_ID = "DOWNLOAD_AUDIOS_ALBUM_ID"
        const val DOWNLOAD_AUDIOS_COUNT = "DOWNLOAD_AUDIOS_COUNT"

        const val DOWNLOAD_AUDIOS_PARENT_TITLE = "DOWNLOAD_AUDIOS_PARENT_TITLE"
        const val DOWNLOAD_AUDIOS_PARENT_COVER = "DOWNLOAD_AUDIOS_PARENT_COVER"
        const val DOWNLOAD_AUDIOS_PARENT_ANCHOR = "DOWNLOAD_AUDIOS_PARENT_ANCHOR"

    }

    /**
     * All audios loaded so far, starting with the intent's list and growing as each page arrives;
     * the count and select-all logic dereferences it with !!.
     */
    private var mAudiosList: ArrayList<DownloadableAudio>? = null

    /**
     * Number of loaded audios that are already downloaded, set by refreshDisableCount; "all
     * selected" means the selection size reaches mAudiosList.size minus this value.
     */
    private var mDisableCount = 0
    private var mAvailableSize = ""
    /**
     * apt of the last loaded audio, set by updateCountInfo and passed to loadAllDownloadableAudios
     * on every pull.
     */
    private var mApt: String = ""
    private var mIsDesc: Boolean = false
    private var mParentTitle = ""
    private var mParentCover = ""
    private var mParentAnchor = ""
    private var mParentId = ""

    private lateinit var mCbSelectAll: CheckBox
    private lateinit var mTvCount: TextView
    private lateinit var mTvStorageInfo: TextView
    private lateinit var mRecyclerView: PullToRefreshRecyclerView
    private lateinit var mViewModel: BaseDetailsViewModel
    private lateinit var mAdapter: BatchDownloadAdapter
    private var mDisableAudios: List<AudioDbBean>? = null
    /**
     * One span instance, reused by setupStorageInfo to colour the selected-count digits.
     */
    private val mForegroundColorSpan: ForegroundColorSpan =
        ForegroundColorSpan(
            ContextCompat.getColor(
                TTApplication.getAppContext(),
                R.color.color_4a90e2
            )
        )
    /**
     * Runs with the downloaded audios of this album. It marks them disabled in the adapter and
     * then removes any of them that were selected.
     */
    private val mDownloadedObs = Observer<List<AudioDbBean>> { it ->
        mDisableAudios = it!!.toMutableList()
        refreshDisableCount()
        mAdapter.setDisableAudios(mDisableAudios!!)
        mAdapter.notifyDataSetChanged()
        if (!mSelectedList.isNullOrEmpty()) {
            // Indexes the selection by h_audio_id so that retainAll on the key set keeps only ids
            // that are both selected and downloaded. For example, selected {a,b,c} and downloaded
            // {b,d} leave key b, so b is removed from the selection.
            val localAudios = hashMapOf<String, DownloadableAudio>()
            for (audio in mSelectedList) {
                localAudios[audio.h_audio_id] = audio
            }
            mDisableAudios?.map { audio ->
                audio.h_audio_id
            }?.toMutableList()?.let {
                localAudios.keys.retainAll(it)
                localAudios.keys.forEach { key ->
                    localAudios[key]?.let { disable ->
                        mSelectedList.remove(disable)
                    }
                }
                setupStorageInfo(mSelectedList)
            }
        }
        // Unchecks select-all when at least one enabled audio is left unselected, e.g. 20 loaded,
        // 3 disabled, 15 selected gives 2.
        if (mAudiosList!!.size - mSelectedList.size - mDisableCount > 0) {
            if (mCbSelectAll.isChecked) {
                mCbSelectAll.isChecked = false
            }
        }
    }

    private val mSelectedList = arrayListOf<DownloadableAudio>()

    /**
     * Called by the adapter after a select-all; it rebuilds mSelectedList from the adapter's own
     * selection rather than changing it item by item.
     */
    private val mSelectAllCallback = {
        mCbSelectAll.isChecked = true
        mSelectedList.clear()
        mSelectedList.addAll(mAdapter.getAllSelectAudios())
        setupStorageInfo(mSelectedList)
    }

    /**
     * Per-item toggle from the adapter. The contains check keeps the list free of duplicates if
     * the same audio is reported as checked twice.
     */
    private val mCallback = { audio: DownloadableAudio, isChecked: Boolean ->
        if (isChecked) {
            if (!mSelectedList.contains(audio))
                mSelectedList.add(audio)
        } else {
            mSelectedList.remove(audio)
        }
        setupStorageInfo(mSelectedList)
    }

    /**
     * Downloads at once when write storage is already granted; otherwise it requests the
     * permission with code 101, and onHasPermission continues the download after a grant.
     */
    private fun checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            preparedDownload()
        } else {
            PermissionHelper.requestPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                101
            )
        }
    }

    /**
     * Sets up the title bar, binds the views and installs the refresh listener; mViewModel is only
     * read inside the listener, so it may still be unassigned when this runs.
     */
    private fun initViews() {
        setCenterViewContent(R.string.download_title_batch_download)
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(R.string.back)
        setRightView3Content(R.string.download_tips_my_download)
        val rightLayout = findViewById<View>(R.id.title_right_layout)
        // Switches the right title area to wrap_content, presumably so the longer label text can
        // fit.
        val lp = rightLayout.layoutParams as RelativeLayout.LayoutParams
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT
        rightLayout.layoutParams = lp
        setRightView3TextColor(R.color.color_4a90e2)
        setRightView3Visibility(View.VISIBLE)
        mTvCount = findTypedView(R.id.batch_down_act_tv_count)
        mTvStorageInfo = findTypedView(R.id.batch_down_tv_storage_info)
        mCbSelectAll = findTypedView(R.id.batch_down_cb_select_all)
        mRecyclerView = findTypedView(R.id.batch_down_rv)
        findTypedView<RelativeLayout>(R.id.batch_down_rl_select_all).setOnClickListener(this)
        findTypedView<TextView>(R.id.batch_down_act_btn_start).setOnClickListener(this)
        (mRecyclerView.refreshableView as RecyclerView).layoutManager = LinearLayoutManager(this)
        mRecyclerView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                mViewModel.loadAllDownloadableAudios(mParentId, mIsDesc, mApt)
            }

            // Pull-up and pull-down both repeat the same load with the current mApt.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                onPullDownToRefresh(refreshView)
            }
        })
        setupStorageInfo(mSelectedList)
    }

    /**
     * 524288000 bytes equals 500 × 1024 × 1024.
     */
    private fun preparedDownload() {
        // at least 500 MB of free storage is required
        if (NetworkUtils.getSDAvailableBytes() < 524288000L) {
            ToastUtils.showResourceToast(
                this,
                R.string.batch_download_available_size_too_small
            )
            return
        }
        // Passes a copy of the selection because the selection is cleared just below.
        startDownload(ArrayList(mSelectedList))
        // When everything selectable was queued, select-all is unchecked so the box does not stay
        // checked over an emptied selection.
        if (mSelectedList.size >= (mAudiosList!!.size - mDisableCount)) {
            mCbSelectAll.isChecked = false
        }
        mSelectedList.clear()
        mAdapter.clearSelectList()
        setupStorageInfo(mSelectedList)
    }

    /**
     * Counts the downloaded audios whose mediaID matches an h_audio_id in mAudiosList. retainAll
     * returns true only when it removed something, and then the kept size is used. Otherwise every
     * id already matched, or there is no downloaded list, so the full size or 0 is used. Example:
     * downloaded [a,b,c] with loaded ids [a,b,x] gives 2.
     */
    private fun refreshDisableCount() {
        mAudiosList?.let { audios ->
            val localAudios = (mDisableAudios?.map { audio ->
                audio.mediaID
            }?.toMutableList())
            mDisableCount = if (localAudios?.retainAll(audios.map { audio ->
                    audio.h_audio_id
                }.toMutableList()) == true) {
                localAudios.size
            } else {
                mDisableAudios?.size ?: 0
            }
        }
    }

    /**
     * Rewrites the storage line and syncs the select-all box. The size total comes from the
     * argument, while the count comes from mSelectedList, so every caller passes mSelectedList.
     */
    private fun setupStorageInfo(selectedList: List<DownloadableAudio>) {
        mAvailableSize = NetworkUtils.getSDAvailableSize()
        if (selectedList.isEmpty()) {
            mCbSelectAll.isChecked = false
            mTvStorageInfo.text = getString(R.string.download_text_available_size, mAvailableSize)
        } else {
            var totalSize = 0L
            for (audio in selectedList) {
                totalSize += audio.audio_size
            }
            val sizeStr = mSelectedList.size.toString()
            val source = getString(
                R.string.batch_download_selected_storage_info,
                mSelectedList.size,
                formatFileSize(totalSize),
                mAvailableSize
            )
            val sp = SpannableString(
                source
            )
            // Colours the count, assuming its digits start at character 3 of the formatted text;
            // 12 selected covers characters 3 to 5.
            sp.setSpan(
                mForegroundColorSpan,
                3,
                sizeStr.length + 3,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            mTvStorageInfo.text = sp
            // Example: 20 loaded and 2 disabled need 18 selected before select-all is checked.
            if (selectedList.size < mAudiosList!!.size - mDisableCount) {
                if (mCbSelectAll.isChecked) {
                    mCbSelectAll.isChecked = false
                }
            } else {
                mCbSelectAll.isChecked = true
            }
        }
    }

    /**
     * Builds one album bean and one audio bean per selected audio, all with type 1 and the
     * parent's title, cover, anchor and id, and hands them to the player view model. The album's
     * sort comes from the first audio only.
     */
    private fun startDownload(audios: List<DownloadableAudio>) {
        if (audios.isEmpty()) return
        val sort = audios[0].album_sort
        val albumDbBean = AlbumDbBean().apply {
            title = mParentTitle
            cover = mParentCover
            type = 1
            anchor = mParentAnchor
            this.sort = sort
            h_album_id = mParentId
        }
        // Inside this initializer, audios still refers to the parameter list, so the loop converts
        // each input audio.
        val audios = ArrayList<AudioDbBean>(audios.size).apply {
            for (audio in audios) {
                this.add(AudioDbBean().apply {
                    this.cover = mParentCover
                    this.anchor = mParentAnchor
                    mAlbumId = mParentId
                    title = audio.title
                    this.type = 1
                    sortNum = audio.sort_value
                    mMediaUri = audio.url
                    album_title = mParentTitle
                    mFileSize = audio.audio_size.toLong()
                    mDuration = audio.duration.toString()
                    h_audio_id = audio.h_audio_id
                })
            }
        }
        (mViewModel as PlayerViewModel).batchDownload(albumDbBean, audios)
        ToastUtils.showResourceToast(
            this,
            R.string.batch_download_tips_already_add_the_queue
        )
    }

    /**
     * Requires a non-empty mAudiosList, since last() throws on an empty list. The last audio's
     * apt is kept and passed to the next page load.
     */
    private fun updateCountInfo(
        disablePtr: Boolean,
        showFooter: Boolean
    ) {
        mApt = mAudiosList!!.last().apt
        // Only an end-of-data page turns off pulling; otherwise the list stays refreshable for the
        // next page.
        if (disablePtr) {
            mAdapter.isShowFooter = showFooter
            mRecyclerView.mode = PullToRefreshBase.Mode.DISABLED
        }
    }

    /**
     * Reads the extras first, then the views, the view model, the observers and the adapter.
     * Observer bodies use mAdapter, which is assigned after they are registered.
     */
    override fun handleCreate() {
        intent.run {
            mAudiosList = getParcelableArrayListExtra(DOWNLOAD_AUDIOS_DATA)
            mIsDesc = this.getBooleanExtra(DOWNLOAD_AUDIOS_SORT, false)
            mParentId = this.getStringExtra(DOWNLOAD_AUDIOS_ALBUM_ID)
            val count = getIntExtra(DOWNLOAD_AUDIOS_COUNT, 0)
            val bundle = getBundleExtra("BUNDLE");
            mParentTitle = bundle?.getString(DOWNLOAD_AUDIOS_PARENT_TITLE) ?: ""
            mParentCover = bundle?.getString(DOWNLOAD_AUDIOS_PARENT_COVER) ?: ""
            mParentAnchor = bundle?.getString(DOWNLOAD_AUDIOS_PARENT_ANCHOR) ?: ""
            initViews()
            mViewModel =
                obtainViewModel(BaseDetailsViewModel::class.java)
            mViewModel.getAudiosLiveData().observe(this@BatchDownloadActivity, mDownloadedObs)
            // Handles each later page: appends it, re-queries downloaded audios so the new items
            // get their disabled state, and updates the total.
            mViewModel.batchDownData.observe(this@BatchDownloadActivity) {
                if (it == null) {
                    return@observe
                }
                val newList = it.list!!
                if (newList.isNotEmpty()) {
                    mAudiosList?.addAll(newList)
                    mAdapter.setAdapterData(true, newList)
                }
                (mViewModel as PlayerViewModel).queryDownloadedAudiosByAlbumId(
                    mParentId
                )
                mTvCount.text = getString(R.string.download_audio_total, it.total)
                // A page with fewer than 10 items is taken as the last one. For example, 7 items
                // disables pulling and shows the footer.
                val isOver = newList.size < 10
                updateCountInfo(isOver, isOver)
                dismissDlg()
                mRecyclerView.onRefreshComplete()
            }
            // Also ends the dialog and the refresh spinner on error, so a failed load does not
            // leave the list stuck refreshing.
            mViewModel.errorData.observe(this@BatchDownloadActivity, Observer {
                dismissDlg()
                mRecyclerView.onRefreshComplete()
                it?.run {
                    ToastUtils.showErrorCodeToast(error.message, error.code)
                }
            })
            mAdapter = BatchDownloadAdapter()
            mAdapter.setOnSingleSelectListener(mCallback)
            mAdapter.setOnSelectAllListener(mSelectAllCallback)
            if (!mAudiosList.isNullOrEmpty()) {
                mAdapter.setAdapterData(true, mAudiosList!!)
                // The initial list uses the same rule of under 10 meaning no more pages, but it
                // never shows the footer.
                val isOver = mAudiosList!!.size < 10
                updateCountInfo(isOver, false)
            }
            (mRecyclerView.refreshableView as RecyclerView).adapter = mAdapter
            // Shows the intent's count until a page result replaces it with its own total.
            mTvCount.text = getString(R.string.download_audio_total, count)
        }
    }

    override fun initContentView(): View {
        return View.inflate(this, R.layout.activity_batch_download, null)
    }

    override fun onCustomClick(v: View) {
        when (v.id) {
            R.id.batch_down_act_btn_start -> {
                // Downloading goes ahead when the foreground flag, the logged-in flag or the
                // stored "net_audio_and_download" preference is true. Otherwise a three-button
                // dialog lets the user store the preference, set the flag for the running state,
                // or do nothing.
                if (mSelectedList.size > 0) {
                    if (!isNetConnected()) {
                        return
                    }
                    val isAllowOnNet =
                        PreferenceStore.instance.getBoolean("net_audio_and_download")
                    when {
                        RuntimeState.instance.isForeground -> checkStoragePermission()
                        RuntimeState.instance.isLoggedIn -> checkStoragePermission()
                        isAllowOnNet -> checkStoragePermission()
                        else -> {
                            CommonDialogHelper.createThreeButtonDialog(
                                this,
                                getString(R.string.download_dialog_request_text),
                                DialogInterface.OnClickListener { _, _ ->
                                    PreferenceStore.instance.putBoolean(
                                        "net_audio_and_download",
                                        true
                                    )
                                    checkStoragePermission()
                                },
                                DialogInterface.OnClickListener { _, _ ->
                                    RuntimeState.instance.isLoggedIn = true
                                    checkStoragePermission()
                                },
                                DialogInterface.OnClickListener { _, _ ->
                                }, true
                            )
                        }
                    }
                } else {
                    ToastUtils.showResourceToast(
                        this,
                        R.string.batch_download_tips_select_item
                    )
                    return
                }
            }
            R.id.batch_down_rl_select_all -> {
                mAudiosList?.let {
                    // Toggles only while at least one loaded audio is not downloaded; if every
                    // audio is disabled, only a toast appears.
                    if (mDisableCount < it.size) {
                        val select = !mCbSelectAll.isChecked
                        mCbSelectAll.isChecked = select
                        if (mCbSelectAll.isChecked) {
                            // The selection is cleared before selectAll so that mSelectAllCallback
                            // refills it from the adapter without duplicates.
                            mSelectedList.clear()
                            mAdapter.selectAll()
                        } else {
                            mAdapter.unSelectAll()
                            mSelectedList.clear()
                            setupStorageInfo(mSelectedList)
                        }
                    } else {
                        ToastUtils.showResourceToast(
                            this,
                            R.string.batch_download_tips_no_available_audio
                        )
                    }
                }
            }
        }
    }

    /**
     * Reached after the storage permission is granted, and continues into the free-space check and
     * download.
     */
    override fun onHasPermission(requestCode: Int) {
        super.onHasPermission(requestCode)
        preparedDownload()
    }

    /**
     * Re-queries on every resume so audios downloaded while this screen was hidden become
     * disabled.
     */
    override fun onResume() {
        super.onResume()
        (mViewModel as PlayerViewModel).queryDownloadedAudiosByAlbumId(
            mParentId
        )
    }

    override fun onRightView3Click() {
        super.onRightView3Click()
        // The right title button opens the downloads screen.
        startActivity(Intent(this, DownloadActivity::class.java))
    }

}
