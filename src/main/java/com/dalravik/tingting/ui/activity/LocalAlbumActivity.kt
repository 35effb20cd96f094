/*
 * Shows the downloaded audios of one album and lets the user play, delete one, or batch-delete
 * them. The album id, title and sort flag come from the intent, and the list comes from
 * LocalBaseViewModel's audio LiveData, whose observer also merges saved play positions and
 * refreshes the header count. Tapping an item stores it, checks its file, then loads the album;
 * the album observer posts album and audio events to PlayerEventBus before asking the view model
 * to play. Batch mode tracks selections in mCheckedBeans, fed by the adapter through EventBus
 * events and by the select-all button.
 */
package com.dalravik.tingting.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.AbsListView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.event.AudioDbEvent
import com.dalravik.tingting.common.utils.findView
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.LocalAudioAdapter
import com.dalravik.tingting.viewmodel.LocalBaseViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.repo.AudioPositionRepository
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.RxUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.permission.PermissionDialogs
import com.tt.base.utils.permission.PermissionHelper
import com.tt.common.bean.AudioDbBean
import com.tt.common.bean.AudioPositionBean
import com.tt.common.net.api.ApiUrls
import com.tt.player.audio.CommonAudioRequest
import com.tt.player.bean.eventbus.AlbumEvent
import com.tt.player.bean.eventbus.AudioEvent
import com.tt.player.event.PlayerEventBus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.Collections

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LocalAlbumActivity : BaseOtherActivity() {

    /**
     * Assigned only at the end of initViewModel, after the observers are registered; those
     * observers call it, so they depend on it being set before their first delivery.
     */
    private lateinit var mViewModel: LocalBaseViewModel
    private lateinit var tvHeaderView: TextView

    private lateinit var flFragmentLayout: FrameLayout
    private lateinit var llBottonLayout: LinearLayout

    /**
     * The item chosen for playback, kept here because playAudio takes no argument and may run
     * later from a permission callback.
     */
    private var mWaitPlayAudioBean: AudioDbBean? = null
    /**
     * Set by playAudio and read later by the album observer, which passes it to playAudioInAlbum
     * once the album has loaded.
     */
    private var mPlayMediaId: String = ""
    /**
     * True until the first audio list arrives, so statuses are requested from the view model once
     * per activity and not on reloads after deletion.
     */
    private var needRequestLatestStatus = true
    
    private val mCompositeDisposable = CompositeDisposable()
    private val mAudioPosRepo = AudioPositionRepository()

    /**
     * Filled by the audio list observer; the selection, select-all and delete code reads it, so
     * they need at least one list delivery first or the lateinit access throws.
     */
    private lateinit var mAudioDbBeans: List<AudioDbBean>
    /**
     * Audios ticked in batch mode; cleared when the mode toggles and after deletion, and fully
     * replaced by select-all.
     */
    private val mCheckedBeans: ArrayList<AudioDbBean> = ArrayList()

    private lateinit var mAdapter: LocalAudioAdapter

    private var mId = ""
    private var mTitle = ""
    private var mSort = 0
    private lateinit var mListView: ListView

    /**
     * Reads each audio's saved position off the main thread and copies percent and completed onto
     * the matching bean in place, then refreshes the adapter. The adapter holds these same bean
     * objects, so no new list is needed. If two beans share a mediaID, only the later one in the
     * map gets updated.
     */
    private fun getAllAudioContainPosition(){
        val map = HashMap<String, AudioDbBean>();
        for (dbBean in mAudioDbBeans) {
            map[dbBean.mediaID] = dbBean
        }
        val dis = Observable.fromIterable(mAudioDbBeans)
            .flatMap { it -> createAudioPosObservable(it.h_audio_id, it.mAlbumId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Position beans are matched through the map by their audioId; a missing entry
                // leaves that bean unchanged.
                if(it != null){
                    val bean = map[it.audioId]
                    bean?.percent = it.percent
                    bean?.completed = it.completed
                }
            }, {
                // Even after a failed read the list is redrawn, so positions already merged still
                // show.
                it.printStackTrace()
                mAdapter.notifyDataSetChanged()
            }, {
                // Redraws once after every position has been read, not once per item.
                mAdapter.notifyDataSetChanged()
            })
        mCompositeDisposable.add(dis)
    }

    override fun initContentView(): View {
        return  View.inflate(this, R.layout.activity_local_albuml, null)
    }

    override fun onCustomClick(v: View?) {
    }

    /**
     * Toggles batch-delete mode. The label and bottom bar flip with it, and the selection is reset
     * either way, so nothing stays ticked across modes.
     */
    override fun onRightView3Click() {
        super.onRightView3Click()
        if(mAdapter.showCheckBox){
            mAdapter.showCheckBox = false
            setRightView3Content("批量删除")
            showBottonLayout(false)
        }else{
            mAdapter.showCheckBox = true
            setRightView3Content("取消")
            showBottonLayout(true)
        }
        mCheckedBeans.clear()
        mAdapter.selectAll = false
        mAdapter.setAllChecked(false)
        mAdapter.notifyDataSetChanged()
    }
    /**
     * The header is added before the adapter is set, the order ListView expects on older platform
     * versions.
     */
    private fun initListView() {
        mListView = findView(R.id.local_audios_listview)
        tvHeaderView = getHeaderView()
        mListView.addHeaderView(tvHeaderView)

        mAdapter = LocalAudioAdapter(this)
        mAdapter.showCheckBox = false
        // A single-item delete only runs after the user confirms the dialog.
        mAdapter.setOnDeleteClickListener {
            CommonDialogHelper.showDoubleButtonDialog(
                this, "", "确定删除此音频？",
                positiveListener = DialogInterface.OnClickListener { dialog, which ->
                    delete(it)
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }, negativeListener = DialogInterface.OnClickListener { dialog, which ->
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                })
        }

        mAdapter.setOnItemClickListener {
            // status 0: not playable, 2: VIP expired, 3: album changed
            if(it.mAudioStatus == 0){
                ToastUtils.showResourceToast(
                    this, R.string.tips_audio_not_playable_text
                )
            } else if(it.mAudioStatus == 2){
                val msg = getString(R.string.tips_audio_vip_expired_text)
                val btnLeft = getString(R.string.alert_audio_vip_expired_left_btn_text)
                val btnRight = getString(R.string.alert_audio_vip_expired_right_btn_text)
                showTwoButtonDialog(
                    true, false, "", msg, btnLeft,
                    btnRight, null
                ) { dialog, which ->
                    WebActivity.gotoWebActivity(
                        this@LocalAlbumActivity,
                        ApiUrls.memberCenterUrl,
                        1
                    )
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }

            }else if(it.mAudioStatus == 3){
                ToastUtils.showResourceToast(
                    this, R.string.tips_audio_album_change_text
                )
            }
            else{
                // Stored before the permission branch, so both the direct call and the granted
                // callback play the same item.
                mWaitPlayAudioBean = it
                // Q and above skip the storage permission request and play straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    playAudio()
                } else {
                    // Request code 2; when every permission is granted, the callback calls
                    // playAudio directly.
                    PermissionHelper.requestPermissionsWithCallback(
                        this,
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ),
                        2,
                        object : PermissionHelper.SimpleCallback {
                            override fun onAllGranted() {
                                playAudio()
                            }
                        })

                }
            }

        }
        mListView.adapter = mAdapter
    }

    private fun initView(){
        flFragmentLayout = findView(R.id.fl_local_albuml_fragment_layout)
        llBottonLayout = findView(R.id.ll_local_albuml_layout)
    }
    @SuppressLint("SetTextI18n")
    private fun initViewModel(){
        val viewModel = obtainViewModel(LocalBaseViewModel::class.java)
        lifecycle.addObserver(viewModel)
        // Highlights the item whose media id matches the player's current metadata; null metadata
        // or an empty id changes nothing.
        viewModel.metadata.observe(this, Observer {
            it?.apply {
                if(description != null && !android.text.TextUtils.isEmpty(description.getMediaId())) {
                    mAdapter.setPlayingMediaId(this.description.getMediaId()!!)
                    mAdapter.notifyDataSetChanged()
                }
            }
        })
        // Runs on every list load, including reloads after deletion. The list is copied, so
        // reversing it does not reorder the LiveData's own list.
        viewModel.audioListLiveData.observe(this, {
            var size = 0
            it?.apply {
                mAudioDbBeans = this.toMutableList()
                // a non-zero sort shows the list in reverse order
                if(mSort != 0){
                    // Reverses the copied list in place; all later reads of mAudioDbBeans see
                    // the reversed order.
                    Collections.reverse(mAudioDbBeans)
                }
                // The ids are taken after any reversal, so with mSort = 1 and audios [a, b, c],
                // the request lists c, b, a.
                if(needRequestLatestStatus){
                    val ids = ArrayList<String>(10)
                    for (audioDbBean in mAudioDbBeans) {
                        ids.add(audioDbBean.h_audio_id)
                    }
                    mViewModel.updateAudioStatuses(mId, ids)
                    needRequestLatestStatus = false
                    mAdapter.selectAll = false
                    mCheckedBeans.clear()
                }
                // An empty list is not sent to the adapter; the size check below handles that case
                // instead.
                if(!mAudioDbBeans.isEmpty()){
                    mAdapter.setData(mAudioDbBeans)
                }
                size = mAudioDbBeans.size
            }
            // The count stays 0 when the delivered list is null, so a null list also takes the
            // zero-size branch.
            tvHeaderView.text = "已下载${size}期"
            if(size == 0){
                // Once the last audio is deleted, the reload delivers an empty list and this
                // left-view handler is invoked.
                onLeftView2Click()
            }

            // Positions are merged again after each load, because reloads bring fresh bean
            // objects.
            getAllAudioContainPosition()
        })
        // Fires after playAudio calls loadAlbumById. The order matters: the album event, then the
        // playable audio list, then the play request.
        viewModel.albumLiveData.observe(this, {
            it?.apply {
                // The copy keeps the shown list intact while audios with status 0 are dropped from
                // the queue sent to the player.
                val list = mAudioDbBeans.toMutableList()
                list.apply {
                    val iterator = iterator()
                    while (iterator.hasNext()) {
                        val audio = iterator.next()
                        if (audio.mAudioStatus == 0) {
                            iterator.remove()
                        }
                    }
                }

                // The album event carries an empty list; the audio list follows in the separate
                // AudioEvent below.
                PlayerEventBus.postAlbum(
                    AlbumEvent(
                        this.cover,
                        this.h_album_id,
                        this.title,
                        arrayListOf(),
                        this.is_subscribe
                    )
                )
                PlayerEventBus.postAudio(AudioEvent("", list))
                // mPlayMediaId must already hold the tapped item's id, which playAudio sets before
                // loading the album.
                mViewModel.playAudioInAlbum(mPlayMediaId, this.h_album_id)
            }
        })
        this.mViewModel = viewModel
    }

    /**
     * Deletes the local file first, then the database record. On completion the list reloads,
     * which refreshes the header and can close out an emptied album.
     */
    private fun delete(audioDb: AudioDbBean) {
        if (!TextUtils.isEmpty(audioDb.mPath)) {
            val file = File(audioDb.mPath)
            if (file.exists()) {
                file.delete()
            }
        }
        // The subscription goes to the view model's disposables rather than mCompositeDisposable.
        mViewModel.addDisposable {
            RxUtils.applyIoMainObservable(mViewModel.deleteOne(audioDb.h_audio_id))
                .subscribe({

                }, {
                    it.printStackTrace()
                }, {
                    ToastUtils.showResourceToast(
                        this@LocalAlbumActivity,
                        R.string.download_delete_success_text
                    )
                    mViewModel.loadAudioList(mId)
                })
        }
    }

    private fun getIntentData(){
        // Missing extras fall back to an empty id and title, and to sort 0, which keeps the stored
        // order.
        mId = intent.getStringExtra(LOCAL_ALBUM_ID_KEY) ?: ""
        mTitle = intent.getStringExtra(LOCAL_ALBUM_TITLE_KEY) ?: ""
        mSort = intent.getIntExtra(LOCAL_ALBUM_SORT_KEY,0)
    }

    /**
     * Builds the "downloaded N" header row, 29 dp tall with a 16 dp left inset.
     */
    private fun getHeaderView(): TextView {
        val textView = TextView(this)
        textView.layoutParams = AbsListView.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DensityUtils.dp2Px(this, 29f)
        )
        textView.setPadding(DensityUtils.dp2Px(this, 16f), 0, 0, 0)
        textView.textSize = 13f
        textView.setTextColor(Color.parseColor("#777777"))
        textView.setBackgroundColor(Color.WHITE)
        textView.gravity = Gravity.CENTER_VERTICAL
        return textView
    }

    /**
     * Does nothing without a pending item. If the file at the item's path is missing, it shows a
     * failure toast and never loads the album, so the player is not told anything.
     */
    private fun playAudio() {
        if (mWaitPlayAudioBean == null) return
        val param = this.getString(R.string.my_download)
        // The page name is set before the file check, so it is updated even when playback fails.
        CommonAudioRequest.fromPage = param
        mPlayMediaId = mWaitPlayAudioBean!!.mediaID
        // A null path becomes an empty path, which has no file and so takes the failure branch.
        val audioPath:String = mWaitPlayAudioBean?.mPath ?: ""
        val file = File(audioPath)
        if (!file.exists()) {
            ToastUtils.showResourceToast(
                this@LocalAlbumActivity,
                R.string.player_play_fail_text
            )
        } else {
            mViewModel.loadAlbumById(mWaitPlayAudioBean!!.mAlbumId)
            // The item is highlighted right away rather than waiting for player metadata.
            mAdapter.setPlayingMediaId(mPlayMediaId)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Sets the title bar labels and widens the right view's parent to 100 dp. The cast assumes
     * that parent sits inside a RelativeLayout.
     */
    private fun setTitleBar() {
        setLeftView2Visibility(View.VISIBLE)
        setRightView3Visibility(View.VISIBLE)
        setRightView3Content("批量删除")
        setCenterViewContent(mTitle)
        // Long album titles are cut to one line ending in an ellipsis.
        mContentView.ellipsize = TextUtils.TruncateAt.END
        mContentView.setSingleLine(true)

        val mTextView: TextView = findViewById(R.id.title_right3)
        if (mTextView.parent != null && mTextView.parent is LinearLayout) {
            val layoutParams = (mTextView.parent as LinearLayout).layoutParams as RelativeLayout.LayoutParams
            layoutParams.width = DensityUtils.dp2Px(this, 100f)
            (mTextView.parent as LinearLayout).layoutParams = layoutParams
        }
        mContentView.setPadding(DensityUtils.dp2Px(this, 20f), 0, 0, 0)
    }

    /**
     * In batch mode the bottom action bar replaces the fragment container, and the reverse when
     * leaving it.
     */
    private fun showBottonLayout(isShow: Boolean) {
        if(isShow){
            flFragmentLayout.visibility  = View.GONE
            llBottonLayout.visibility  = View.VISIBLE
        }else {
            flFragmentLayout.visibility  = View.VISIBLE
            llBottonLayout.visibility  = View.GONE
        }
    }
    /**
     * The delete button looks grey with no selection and red otherwise; onDeleteClick ignores taps
     * while nothing is selected.
     */
    private fun updateBottonDeleteView() {
        if(mCheckedBeans.isEmpty()){
            val button = findView<Button>(R.id.btn_local_album_delete)
            button.setTextColor(Color.parseColor("#B4B4B4"))
            button.setBackgroundResource(R.drawable.btn_background_b4b4b4_shape)
        }else{
            val button = findView<Button>(R.id.btn_local_album_delete)
            button.setTextColor(Color.parseColor("#E94F55"))
            button.setBackgroundResource(R.drawable.btn_background_e94f55_shape)
        }
    }

    /**
     * The select-all button shows its select label until every audio is ticked, then switches to
     * its cancel label.
     */
    private fun updateBottonFutureView() {
        //有未选的是询全选，都选中了是全选的状态
        val allDownSize = mCheckedBeans.size
        if(allDownSize < mAudioDbBeans.size){
            findView<Button>(R.id.btn_local_album_future_generations).setText("全选")
        }else{
            findView<Button>(R.id.btn_local_album_future_generations).setText("取消全选")
        }

    }

    /**
     * This public View-taking method follows the signature used by layout onClick attributes. With
     * 3 of 5 checked, all 5 become checked; with 5 of 5, all are cleared.
     */
    fun onFutureGenerations(view: View){
        val allDownSize = mCheckedBeans.size
        if(allDownSize < mAudioDbBeans.size){
            mCheckedBeans.clear()
            mCheckedBeans.addAll(mAudioDbBeans)
            mAdapter.selectAll = true
            mAdapter.setAllChecked(true)
        }else{
            mCheckedBeans.clear()
            mAdapter.selectAll = false
            mAdapter.setAllChecked(false)
        }
        mAdapter.notifyDataSetChanged()
        updateBottonFutureView()
        updateBottonDeleteView()
    }

    /**
     * With nothing selected it returns silently. Otherwise it confirms, deletes the selected
     * files, then removes either the whole album or each record.
     */
    fun onDeleteClick(view: View){
        if(mCheckedBeans.isEmpty()){
            return;
        }
        // Inside the dialog, a selection count at or above the list size (for example 5 of 5)
        // takes the album-wide delete; 3 of 5 deletes the three records one by one.
        CommonDialogHelper.showDoubleButtonDialog(this, "", "确定删除已选音频？",
            positiveListener = { dialog, which ->
                val isDeleteAlbum = mCheckedBeans.size >= mAudioDbBeans.size
                for (dbBean in mCheckedBeans) {
                    if (!TextUtils.isEmpty(dbBean.mPath)) {
                        val file = File(dbBean.mPath)
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                }
                if(isDeleteAlbum){
                    val disposable = mViewModel.deleteAlbumCompletable(mId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            ToastUtils.showMessageWithNetCheck(this,
                                "删除成功"
                            )
                            mViewModel.loadAudioList(mId)
                            mCheckedBeans.clear()
                        })
                    mCompositeDisposable.add(disposable)
                }else{
                    // flatMap runs the single deletes without a fixed order. The list reloads and
                    // the toast shows only after all of them complete.
                    val dis = RxUtils.applyIoMainObservable(Observable.fromIterable(mCheckedBeans)
                        .flatMap{ it ->
                            mViewModel.deleteOne(it.h_audio_id)
                        }).subscribe({

                        }, {
                            it.printStackTrace()
                        }, {
                            mViewModel.loadAudioList(mId)
                            ToastUtils.showMessageWithNetCheck(this,
                                "删除成功"
                            )
                            mCheckedBeans.clear()
                            updateBottonDeleteView()
                        })
                    mCompositeDisposable.add(dis)
                }
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }, negativeListener = { dialog, which ->
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            })
    }

    /**
     * The views and adapter are built before the view model because its observers write to them,
     * and the first load is requested only after the observers exist.
     */
    override fun handleCreate() {
        getIntentData()
        setTitleBar()
        initView()
        initListView()
        initViewModel()

        mViewModel.loadAudioList(mId)
        // The isRegistered check avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }


    override fun onDestroy() {
        // Pending position reads and deletes are disposed before teardown, so their callbacks
        // cannot touch destroyed views.
        mCompositeDisposable.dispose()
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Granted permissions resume playback of the stored item.
     */
    override fun onHasPermission(requestCode: Int) {
        super.onHasPermission(requestCode)

        playAudio()

    }

    /**
     * After a "don't ask again" denial, the user is pointed to the settings dialog, and the
     * refusal toast shows from that dialog's button handler.
     */
    override fun onUserHasAlreadyTurnedDownAndDontAsk(requestCode: Int, perms: MutableList<String>) {
        PermissionDialogs.showSettingsDialog(this, perms
        ) { dialog, which ->
            ToastUtils.showResourceToast(this@LocalAlbumActivity, R.string.permission_refuse)
            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
        }
    }

    override fun onUserHasAlreadyTurnedDown(requestCode: Int, perms: MutableList<String>) {
        ToastUtils.showResourceToast(this, R.string.permission_refuse)
    }


    /**
     * Handles adapter check box events. The bean is always removed first, so a re-tick never adds
     * a duplicate. An untick recomputes selectAll; for example, 4 of 5 remaining clears it.
     */
    @Subscribe
    fun onEventMainThread(event: AudioDbEvent) {
        // 4120: the check box of an audio item was toggled
        if (event.what == 4120) {
            mCheckedBeans.remove(event.audioDb)
            if (event.isSuccess) {
                mCheckedBeans.add(event.audioDb)
            } else {
                mAdapter.selectAll = mCheckedBeans.size >= mAudioDbBeans.size
                mAdapter.notifyDataSetChanged()
            }
            updateBottonFutureView()
            updateBottonDeleteView()
        }
    }


    /**
     * Reads one saved position synchronously on the subscribing thread, which is io here, and
     * emits zero or one bean before completing.
     */
    protected fun createAudioPosObservable(audioId: String,
                                                      albumId: String): Observable<AudioPositionBean?> = Observable.create { bean ->
        var positionBean = mAudioPosRepo.getAudioPosition(albumId, audioId)
        if (positionBean != null) {
            bean.onNext(positionBean)
        }
        bean.onComplete()
    }


    /**
     * Intent extra keys read by getIntentData.
     */
    companion object{
        const val LOCAL_ALBUM_ID_KEY = "com.dalravik.tingting.LOCAL_ALBUM_ID_KEY"
        const val LOCAL_ALBUM_TITLE_KEY = "com.dalravik.tingting.LOCAL_ALBUM_TITLE_KEY"
        const val LOCAL_ALBUM_SORT_KEY = "com.dalravik.tingting.LOCAL_ALBUM_SORT_KEY"
    }

}
