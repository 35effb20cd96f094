/*
 * Shows the user's downloads in one ListView that switches between two adapters: completed
 * downloads grouped by album, and audios still in progress. Two radio buttons pick the section.
 * onResume asks DownloadViewModel to reload both lists, and the two LiveData observers push the
 * results into the adapters. EventBus completion events trigger the same reloads, so a finished
 * audio moves from one section to the other. Every action that starts a download goes through
 * checkNetwork, which either runs it at once or first asks the user in a three-button dialog. The
 * EventBus registration made in handleCreate is undone in onDestroy.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton

import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus

import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.ExposureReporter
import com.dalravik.tingting.common.utils.findTypedView
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.adapter.CompletedAlbumAdapter
import com.dalravik.tingting.ui.adapter.DownloadingAdapter
import com.dalravik.tingting.viewmodel.DownloadViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.download.DownloadListener
import com.tt.base.utils.download.DownloadStateEvent
import com.tt.base.utils.download.TTDownloadManager
import com.tt.common.bean.AudioDbBean
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.eventbus.EmptyEventBusMarker
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的下载：分为2个Section
 */
class DownloadActivity : BaseOtherActivity(), AdapterView.OnItemClickListener {

    private lateinit var mRbCompleted: RadioButton
    private lateinit var mRbDownloading: RadioButton
    private lateinit var mllBottomView: LinearLayout
    private lateinit var mEmptyView: View
    private lateinit var mViewModel: DownloadViewModel
    private lateinit var mListView: ListView
    /**
     * Built when the field is initialised, with the application context, so it already exists when
     * handleCreate makes it the first adapter of the list.
     */
    private val mCompletableAdapter = CompletedAlbumAdapter(TTApplication.getAppContext())
    /**
     * Local copy of the in-progress audios, refilled by mUsingAudioLoadObserver; checkNetwork, the
     * delete dialogs and the pause/resume actions all read it.
     */
    private var mUsingAudioList: ArrayList<AudioDbBean> = ArrayList()
    /**
     * Created from the downloading adapter in handleCreate; it is attached to the manager only
     * while the downloading section is shown.
     */
    private lateinit var mListener: DownloadListener
    private val manager: TTDownloadManager = TTDownloadManager.getInstance()
    private lateinit var mBtnPauseAll: Button
    private lateinit var mDownloadingAdapter: DownloadingAdapter
    /**
     * True while the completed section is shown; onItemClick uses it to decide which adapter the
     * clicked position belongs to.
     */
    private var isLeftRBStatus: Boolean = true
    private val mLargeTitleHeight = DensityUtils.dpToPx(TTApplication.getAppContext(), 53.3f)
    private val mDownloader = FileDownloader.getImpl()

    /**
     * A null list is ignored. Otherwise the album list replaces the adapter data and the progress
     * dialog opened in onResume is dismissed.
     */
    private val mDataLoadObserver = Observer<ArrayList<DownloadViewModel.AlbumDownloadInfo>> { list ->
        if (list == null) {
            return@Observer
        }
        mCompletableAdapter.setData(list)
        mCompletableAdapter.notifyDataSetChanged()
        dismissDlg()
        if (!isLeftRBStatus) {
        }
    }

    /**
     * Copies the emitted list into mUsingAudioList instead of keeping a reference, so removing
     * entries here leaves the LiveData value untouched.
     */
    private val mUsingAudioLoadObserver = Observer<List<AudioDbBean>> { list ->
        if (list == null) {
            return@Observer
        }
        mUsingAudioList.clear()
        mUsingAudioList.addAll(list)

        // drop audios the downloader already reports as completed
        val iterator = mUsingAudioList.listIterator()
        while (iterator.hasNext()) {
            val bean = iterator.next()
            // Asks FileDownloader directly, by URL and path, because a finished file may not yet
            // be marked finished in the view model's data.
            val status = mDownloader.getStatus(bean.mMediaUri, bean.mPath)
            if (status == (-3).toByte()) {
                val h_audio_id = bean.h_audio_id
                mViewModel.setAudioState(h_audio_id, TTDownloadManager.State.COMPLETED)
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // list is being walked.
                iterator.remove()
            }
        }
        mDownloadingAdapter.setData(mUsingAudioList)
        mDownloadingAdapter.notifyDataSetChanged()
        // Only hides the bottom bar; it is shown again only by selectRight, which checks the list
        // size again.
        if (mUsingAudioList.isEmpty()) {
            if (mllBottomView.visibility != View.GONE) {
                ViewUtils.setVisibility(mllBottomView, View.GONE)
            }
        }
        if (isLeftRBStatus) {
        }
    }

    /**
     * Any one of three flags is enough: the persisted choice made with the first dialog button,
     * the foreground flag, or the isLoggedIn flag that the second dialog button sets.
     */
    private fun canDownload(): Boolean {
        val downloadAllowed = PreferenceStore.getBoolean("net_audio_and_download")
        return RuntimeState.isForeground || RuntimeState.isLoggedIn || downloadAllowed
    }

    /**
     * 判断是否有权限下载
     */
    private fun checkNetwork(
        runWhenAllowed: Runnable,
        runWhenClosed: Runnable? = null,
        checkLocalNet: Boolean = true
    ) {
        // 网络不是可用，提示网络出错。
        if (!NetworkManager2.isNetworkAvailable() && checkLocalNet) {
            ToastUtils.showNetExceptionToast()
            return
        }

        // 当前没有下载任务
        if (manager.queueSize <= 0 && mUsingAudioList.size <= 0 || canDownload()) {
            runWhenAllowed.run()
        } else {
            val message = getString(R.string.download_dialog_request_text)
            // The three buttons, in order: allow always (persisted), allow for now (a runtime flag
            // only), refuse (runs runWhenClosed if one was given).
            CommonDialogHelper.createThreeButtonDialog(this, message, {_, _ ->
                // 准许总是在非wifi情况下下载
                PreferenceStore.putBoolean("net_audio_and_download", true)
                runWhenAllowed.run()
            }, {_, _ ->
                // 准许在被叫起时临时下载
                RuntimeState.isLoggedIn = true
                runWhenAllowed.run()
            }, {_, _ ->
                // 不准许下载
                runWhenClosed?.run()
            }, false)
        }
    }

    /**
     * Enqueues one audio, tagged with its h_audio_id and saved under the name h_audio_id + ".m4a".
     * The id returned by the manager is then stored in the view model.
     */
    private fun downloadOnce(dbBean: AudioDbBean) {
        val manager = getManager()
        val id = manager.enqueue(
            dbBean.h_audio_id, dbBean.mMediaUri,
            (dbBean.h_audio_id + ".m4a"), dbBean.title
        )
        val h_audio_id = dbBean.h_audio_id
        // Stores the id returned by enqueue against the audio so its progress can be tracked.
        mViewModel.setAudioProgress(h_audio_id, id)
    }

    /**
     * Returns the same singleton held in the manager field.
     */
    fun getManager(): TTDownloadManager {
        return manager
    }

    override fun handleCreate() {
        pageCode = StatisticsEventBean.TTStatisticsPageType.WD014.toString()
        setLeftView2Visibility(View.VISIBLE)
        // A caller can pass the back-button label in the "LEFT_BACK_TITLE" extra; without it the
        // default back text is used.
        val title = intent.getStringExtra("LEFT_BACK_TITLE")
        if (title == null) {
            setLeftView2Content(getString(R.string.back))
        } else {
            setLeftView2Content(title)
        }
        setCenterViewContent(getString(R.string.download_tips_my_download))
        setCenterViewAlpha(0f)

        mEmptyView = findTypedView(this, R.id.download_act_tv_empty)
        mListView = findTypedView(this, R.id.download_listview)
        // The ListView shows mEmptyView by itself whenever the current adapter is empty.
        mListView.emptyView = mEmptyView
        // Starts on the completed section, matching the initial isLeftRBStatus value of true.
        mListView.adapter = mCompletableAdapter
        mListView.onItemClickListener = this
        mBtnPauseAll = findTypedView(this, R.id.btn_local_album_future_generations)
        mllBottomView = findTypedView(this, R.id.download_controller_view)
        mRbDownloading = findViewById(R.id.rb_right_title_broadcast)
        mRbDownloading.setText(R.string.download_show_rb_downloading_text)
        mRbCompleted = findViewById(R.id.rb_left_title_audio)
        mRbCompleted.setText(R.string.download_show_completed_text)
        // The activity is the click listener for both radio buttons; their clicks arrive in
        // onCustomClick.
        mRbCompleted.setOnClickListener(this)
        mRbDownloading.setOnClickListener(this)
        // Needed for onDownloadEvent and onNotWifiStateEvent to receive events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this)

        mDownloadingAdapter = DownloadingAdapter(mListView)
        mViewModel = obtainViewModel(DownloadViewModel::class.java)
        // All three observers are tied to the activity lifecycle, so they only deliver while it is
        // active.
        mViewModel.albumsLiveData.observe(this, mDataLoadObserver)
        mViewModel.errorLiveData.observe(this, Observer {dismissDlg()})
        mViewModel.usingAudiosLiveData.observe(this, mUsingAudioLoadObserver)

        mCompletableAdapter.setDeleteCallback { album ->
            var message: String
            // type 1 picks the "delete album" wording; any other type gets the "delete program"
            // wording.
            if (album.type == 1) {
                message = getString(R.string.download_tips_confirm_delete_album)
            } else {
                message = getString(R.string.download_tips_confirm_delete_program)
            }
            CommonDialogHelper.showDoubleButtonDialog(this@DownloadActivity, "", message,
                    positiveListener = { _, _ ->
                        val h_album_id = album.h_album_id
                        val item = mUsingAudioList.find {it.mAlbumId == h_album_id}
                        mViewModel.deleteAlbum(h_album_id, item != null)
                        ToastUtils.showMessageWithNetCheck(this, getString(R.string.download_tips_remove_success))
                    },
                    negativeListener = { _, _ -> })
        }

        mDownloadingAdapter.setItemClickListener { audio ->
            CommonDialogHelper.showDoubleButtonDialog(this@DownloadActivity, "",
                    getString(R.string.download_tips_confirm_remove_audios),
                    positiveListener = { _, _ ->
                        mViewModel.deleteAudio(audio.h_audio_id)
                    },
                    negativeListener = { _, _ -> })
        }

        // The adapter reports whether every task is paused, and the shared button label changes to
        // match; onResumeClicked later reads that label.
        mDownloadingAdapter.setAllSelectedListener { isAllPause -> refreshPauseButtonText(isAllPause) }
        // Created here but only added to the manager in selectRight.
        mListener = mDownloadingAdapter.createDownloadListener()

        // At start-up, when connected, on Wi-Fi, not yet allowed to download and the manager is
        // idle, the user's answer decides whether to resume all downloads or pause them. If the
        // manager is already downloading, handleCreate returns here.
        if (isNetConnected(false)) {
            val isAutoDownloadAllowed = canDownload()
            if (!isAutoDownloadAllowed && RuntimeState.isWifi) {
                if (manager.isDownloading()) {
                    return
                }
                checkNetwork(Runnable {
                    resumeAll()
                }, Runnable {
                    pauseAllTask()
                })
            }
        }
    }

    override fun initContentView(): View {
        return layoutInflater.inflate(R.layout.activity_download, null, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the value is already in place when the base class creation
        // runs.
        isStatusBarLightMode = true
        super.onCreate(savedInstanceState)
    }

    override fun onCustomClick(v: View) {
        when (v.id) {
            // Clicks on the two radio buttons switch between the sections.
            R.id.rb_left_title_audio -> selectLeft()
            R.id.rb_right_title_broadcast -> selectRight()
        }
    }

    fun onDeleteAllClicked(view: View) {
        // With no in-progress audios nothing happens and no dialog is shown.
        if (mUsingAudioList.isEmpty()) {
            return
        }
        CommonDialogHelper.showDoubleButtonDialog(this@DownloadActivity, "",
                getString(R.string.download_tips_remove_all_using_audios),
                positiveListener = { _, _ ->
                    mViewModel.deleteAll()

                    ToastUtils.showResourceToast(this@DownloadActivity, R.string.download_delete_success_text)
                },
                negativeListener = { _, _ -> })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Removes the progress listener too, in case the downloading section was still selected
        // when the activity was destroyed.
        manager.removeListener(mListener)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadStateEvent) {
        // Only COMPLETED events count. Reloading both lists moves the finished audio from the
        // downloading list to the completed list.
        if (event.state == TTDownloadManager.State.COMPLETED) {
            mViewModel.loadCompleteAudio()
            mViewModel.getUsingAudios()
            Log.i("onDownloadEvent", "[downloadId]:" + event.downloadId)
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        if (isLeftRBStatus) {
            val item = mCompletableAdapter.getItem(position)
            ExposureReporter.reportExposure(getString(R.string.my_download), "", "", 10003, item, 0)
            val intent = Intent(this, LocalAlbumActivity::class.java)
            // The three extras identify the album for LocalAlbumActivity; item.album!! throws if
            // the adapter item has no album.
            intent.putExtra("com.dalravik.tingting.LOCAL_ALBUM_ID_KEY", item.album!!.h_album_id)
            intent.putExtra("com.dalravik.tingting.LOCAL_ALBUM_TITLE_KEY", item.album!!.title)
            intent.putExtra("com.dalravik.tingting.LOCAL_ALBUM_SORT_KEY", item.album!!.sort)
            startActivity(intent)
        } else {
            // 将一只下载当作暂停处理
            val dbBean = mDownloadingAdapter.getItem(position) as AudioDbBean
            var status: Byte
            val currentTask = TTDownloadManager.getInstance().getCurrentTask()
            // The manager's current task gives the live status when its tag matches this audio;
            // otherwise FileDownloader is asked by URL and path.
            status = if (currentTask != null && currentTask.getTag() == dbBean.h_audio_id) {
                currentTask.status
            } else {
                FileDownloader.getImpl().getStatus(dbBean.mMediaUri, dbBean.mPath)
            }

            val manager = this.manager
            val h_audio_id = dbBean.h_audio_id
            val task = manager.getTask(h_audio_id)
            // 未下载任务
            if (status <= 0) {
                checkNetwork(Runnable {
                    if (task != null) {
                        if (task.status == FileDownloadStatus.completed || task.status.toInt() == -1) {
                            manager.restart(dbBean.h_audio_id)
                        } else {
                            if (manager.isTaskRunning(h_audio_id)) {
                                manager.pause(task.getTag())
                            } else {
                                manager.restart(dbBean.h_audio_id)
                            }
                        }
                    } else {
                        downloadOnce(dbBean)
                    }

                    mDownloadingAdapter.notifyDataSetChanged()
                })
            } else if (status > 0 && currentTask!= null && currentTask.tag != null) {
                if (currentTask.tag as String == dbBean.h_audio_id) {
                    TTDownloadManager.getInstance().pause(currentTask.getTag())
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotWifiStateEvent(event: EmptyEventBusMarker) {
        checkNetwork(Runnable {
            val currentTask = manager.getCurrentTask()
            if (currentTask != null) {
                manager.cancelTask(currentTask)
            }
            RuntimeState.isWifi = false
            mDownloadingAdapter.notifyDataSetChanged()
        }, Runnable {
            pauseAllTask()
            RuntimeState.isWifi = false
            mDownloadingAdapter.notifyDataSetChanged()
        }, false)
    }

    override fun onResume() {
        super.onResume()
        // Dismissed by the album observer or by the error observer.
        showProgressDlg()
        // 重新读取数据库信息
        mViewModel.loadCompleteAudio()

        // 等待下载器准备好，开始读取其它下载任务
        if (!FileDownloader.getImpl().isServiceConnected) {
            // The in-progress list is loaded only once the downloader service is connected,
            // because mUsingAudioLoadObserver queries FileDownloader for each audio's status.
            FileDownloader.getImpl().bindService(Runnable { mViewModel.getUsingAudios() })
        } else {
            mViewModel.getUsingAudios()
        }
    }

    fun onResumeClicked(view: View) {
        // The button label decides the action: the "all start" label clears the manager and
        // enqueues every listed audio again; any other label pauses everything.
        if (mBtnPauseAll.text == getString(R.string.all_start)) {
            checkNetwork(Runnable {
                manager.clear()
                manager.resumeAll()
                for (audio in mUsingAudioList) {
                    downloadOnce(audio)
                }

                mDownloadingAdapter.deselectAll()
                mDownloadingAdapter.notifyDataSetChanged()
            })
        } else {
            pauseAllTask()
            mDownloadingAdapter.selectAll()
            mDownloadingAdapter.notifyDataSetChanged()
        }
    }

    private fun pauseAllTask() {
        // Pauses the manager's queue, then also pauses each listed audio by its id.
        manager.pauseAll()
        for (audioDbBean in mUsingAudioList) {
            getManager().pause(audioDbBean.h_audio_id)
        }
    }

    private fun refreshPauseButtonText(isAllPause: Boolean) {
        if (isAllPause) {
            mBtnPauseAll.text = getString(R.string.all_start)
        } else {
            mBtnPauseAll.text = getString(R.string.all_pause)
        }
    }

    private fun resumeAll() {
        // 全部下载
        if (manager.queueSize == 0) {
            for (audioDbBean in mUsingAudioList) {
                downloadOnce(audioDbBean)
            }
        } else {
            manager.resumeAll()
        }
    }

    private fun selectLeft() {
        // The progress listener is detached while the completed section is shown, so download
        // callbacks stop reaching the downloading adapter.
        manager.removeListener(mListener)
        mllBottomView.visibility = View.GONE
        isLeftRBStatus = true
        updateCheckStatus(true)
        mListView.adapter = mCompletableAdapter
        mRbCompleted.isChecked = true
    }

    private fun selectRight() {
        // The bottom bar appears only when there are in-progress audios to act on.
        mllBottomView.visibility = if (mUsingAudioList.isEmpty()) View.GONE else View.VISIBLE
        isLeftRBStatus = false
        updateCheckStatus(false)
        mListView.adapter = mDownloadingAdapter
        mRbDownloading.isChecked = true
        manager.addListener(mListener)
    }

    private fun updateCheckStatus(isLeft: Boolean) {
        // The selected button's text turns white and the other button's text turns color_4a90e2.
        if (isLeft) {
            mRbDownloading.setTextColor(ContextCompat.getColor(this, R.color.color_4a90e2))
            mRbCompleted.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            mRbCompleted.setTextColor(ContextCompat.getColor(this, R.color.color_4a90e2))
            mRbDownloading.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
    }
}
