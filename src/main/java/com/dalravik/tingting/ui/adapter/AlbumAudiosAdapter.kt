/*
 * Binds the audio rows of an album into a list and shows for each row its title, length, date
 * added, download control, free label and how far it has been played. Download state lives in a
 * SparseIntArray keyed by list position, not by audio id. It is filled by handleDownloadState and
 * updateDownloadStateById, or by the built-in DownloadListener, and each of these first finds the
 * row by matching an id against the loaded data. So handleData must run before any state is
 * applied, and a fresh load clears the states so that stale positions do not carry over.
 * bindHolder reads this state together with the purchase and free flags and the play-position map
 * to pick each row's icons and text.
 */
package com.dalravik.tingting.ui.adapter

import android.support.v4.content.ContextCompat
import android.util.SparseIntArray
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.formatDuration
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.view.CircleProgressView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.liulishuo.filedownloader.BaseDownloadTask
import com.tt.base.bean.AudioInfo
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.download.DownloadListener
import com.tt.base.utils.download.TTDownloadManager
import com.tt.common.bean.AudioDbBean
import com.tt.common.bean.AudioPositionBean
import com.tt.common.utils.AppInfoUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AlbumAudiosAdapter(isPurchased: Boolean = false, isFreeAlbum: Boolean = true, isVipFree: Boolean = false) : FooterHeaderAdapter<AudioInfo, AlbumAudiosAdapter.AudioVH>() {
    private var isPurchased: Boolean = isPurchased  //是否已购买本专辑
    private var isFreeAlbum = isFreeAlbum      //当前专辑属于收费/免费专辑
    private var isVipFree = isVipFree

    /**
     * Id of the audio whose progress ring is shown; it is set when block progress first matches a
     * row and cleared on pending, on failure and on a fresh load.
     */
    private var mDownloadingId = ""
    private var mCurrentMediaId = ""

    private var mDownloadMgr = TTDownloadManager.getInstance()

    /**
     * Whole-number percent, 0 to 100, from the latest block-complete callback; bindHolder shows it
     * only on the row whose id equals mDownloadingId.
     */
    private var mDownloadingPercent = 0

    /**
     * Row download states kept in mSparseIntArray; a position with no entry reads back as 0 in
     * bindHolder, which is IDLE.
     */
    companion object {
        const val IDLE = 0
        const val DOWNLOADING = 2
        const val DOWNLOADED = 3

        const val PAUSED = 4
    }

    /**
     * Adapter position of the row showing progress; -1 until a block callback finds a matching
     * row.
     */
    private var mDownloadingIndex = -1

    private var mListener: ((View, Int, List<AudioInfo>, AudioPositionBean?) -> Unit)? = null

    private var mDownloadCallback: ((View, Int, AudioInfo) -> Unit)? = null

    /**
     * Maps adapter position to IDLE, DOWNLOADING, DOWNLOADED or PAUSED, so entries are only valid
     * while the list order stays unchanged.
     */
    private val mSparseIntArray = SparseIntArray()

    /**
     * Last known play progress per audio id, read by bindHolder to show the played percent or
     * finished label.
     */
    private var mPositionMap = HashMap<String, AudioPositionBean>()

    private val simpleDateFormat = SimpleDateFormat("MM-dd", Locale.CHINA)

    /**
     * Download events are turned into row refreshes here, and the listener is handed out through
     * getNotificationListener.
     */
    private val mNotificationListener = object : DownloadListener {
        override fun onPending(task: BaseDownloadTask) {
            mDownloadingId = ""
        }

        override fun onResume(task: BaseDownloadTask, pos: Int, total: Int) {
        }

        override fun onStarted(task: BaseDownloadTask) {
        }

        override fun onProgress(task: BaseDownloadTask, done: Int, total: Int) {
        }

        // The task tag is taken as the audio id; a failure stores the row as PAUSED (ERROR maps to
        // PAUSED) so that it shows the plain download icon again.
        override fun onFailed(task: BaseDownloadTask, e: Throwable) {
            if (task.tag == null) return
            val tagId = task.tag as String
            val pos = putDownloadState(tagId, TTDownloadManager.State.ERROR)
            if (pos >= 0) {
                notifyItemChanged(pos)
            }
            mDownloadingId = ""
        }

        override fun onBlockComplete(task: BaseDownloadTask, done: Int, total: Int) {
            if (task.tag == null) return
            // Rounded up, so 512 of 1000 bytes gives 51.2, shown as 52.
            mDownloadingPercent = (Math.ceil((done * 100f / total).toDouble()).toFloat()).toInt()
            val tagId = task.tag as String
            // The cached index skips the linear search on repeat callbacks for the same task.
            if (tagId == mDownloadingId && mDownloadingIndex >= 0) {
                notifyItemChanged(mDownloadingIndex)
            } else {
                // A new task has no cached index, so its row is looked up by mediaID, and the id
                // and index are then kept for the following callbacks.
                val adapterData = mData
                var pos = -1
                if (adapterData != null) {
                    var i = 0
                    for (audioInfo in adapterData) {
                        if (audioInfo.mediaID == tagId) {
                            pos = i
                            break
                        }
                        i++
                    }
                }

                if (pos >= 0) {
                    mDownloadingId = tagId
                    mDownloadingIndex = pos
                    notifyItemChanged(mDownloadingIndex)
                }
            }

        }

    }

    fun getAdapterData(): ArrayList<AudioInfo>? {
        return mData
    }

    fun getNotificationListener(): DownloadListener {
        return mNotificationListener
    }

    fun setAlbumIsFree(pFree: Boolean) {
        isFreeAlbum = pFree
    }

    fun setPurchaseState(isPurchased: Boolean) {
        this.isPurchased = isPurchased
        notifyDataSetChanged()
    }

    fun setVipFreeState(isVipFree: Boolean) {
        this.isVipFree = isVipFree
    }

    /**
     * Looks up the first row whose h_audio_id matches and records the state there. It returns that
     * position, or -1 when there is no data or no match. COMPLETED becomes DOWNLOADED, PAUSE and
     * ERROR become PAUSED, and any other state becomes DOWNLOADING.
     */
    private fun putDownloadState(id: String, state: TTDownloadManager.State): Int {
        var pos: Int? = null
        data?.let {
            pos = it.indexOfFirst { audio -> audio.h_audio_id == id }
        }
        if (pos == null || pos!! < 0) return -1
        if (state == TTDownloadManager.State.COMPLETED) {
            mSparseIntArray.put(pos!!, DOWNLOADED)
        } else if (state == TTDownloadManager.State.PAUSE || state == TTDownloadManager.State.ERROR) {
            mSparseIntArray.put(pos!!, PAUSED)
        } else {
            mSparseIntArray.put(pos!!, DOWNLOADING)
        }
        return pos!!
    }

    private fun stopDraweeContraollerAnim(draweeView: SimpleDraweeView) {
        val controller = draweeView.controller
        if (controller != null && controller.animatable != null) {
            if (controller.animatable.isRunning) {
                controller.animatable.stop()
            }
        }
    }

    /**
     * Returns -1 for a position with no recorded state, unlike bindHolder, which reads the same
     * gap as IDLE.
     */
    fun getDownloadState(position: Int): Int {
        return mSparseIntArray.get(position, -1)
    }

    fun getItem(pos: Int): AudioInfo? {
        return if (data == null) {
            null
        } else {
            data!![pos]
        }
    }

    fun handleAudioPositionInfo(positionInfo: AudioPositionBean) {
        mPositionMap.put(positionInfo.audioId, positionInfo)
    }

    /**
     * A load-more appends, so the earlier positions and their states stay valid. Any other load
     * replaces the list and resets the downloading id, the play positions and the download states.
     */
    fun handleData(isLoadMore: Boolean, data: List<AudioInfo>) {
        if (mData == null) {
            mData = ArrayList()
        }
        if (!isLoadMore) {
            mDownloadingId = ""
            mData!!.clear()
            mPositionMap.clear()
            mSparseIntArray.clear()
        }
        mData!!.addAll(data)
    }

    /**
     * Completed records show as downloaded. An unfinished record counts as downloading only while
     * the manager has its task queued or running; otherwise it counts as paused.
     */
    fun handleDownloadState(downloadInfo: AudioDbBean) {
        val audioId = downloadInfo.h_audio_id
        val state = TTDownloadManager.State.getStateAt(downloadInfo.mState)
        if (state === TTDownloadManager.State.COMPLETED) {
            putDownloadState(audioId, TTDownloadManager.State.COMPLETED)
        } else {
            val task = mDownloadMgr.getTask(downloadInfo.h_audio_id)
            if (task != null && (mDownloadMgr.isTaskQueued(task) || mDownloadMgr.getCurrentTask() == task)) {
                putDownloadState(audioId, TTDownloadManager.State.DOWNLOADING)
            } else {
                putDownloadState(audioId, TTDownloadManager.State.PAUSE)
            }
        }
    }

    /**
     * Drops the stored state for the row with this id and redraws that row, so it falls back to
     * the IDLE look.
     */
    fun removeDownloadStateById(id: String) {
        var pos: Int? = null
        data?.let {
            pos = it.indexOfFirst { audio -> audio.h_audio_id == id }
        }
        if (pos == null) return
        val index = mSparseIntArray.indexOfKey(pos!!)
        if (index >= 0) {
            mSparseIntArray.removeAt(index)
            notifyItemChanged(pos!!)
        }
    }

    fun setLivingMediaId(id: String) {
        mCurrentMediaId = id
        notifyDataSetChanged()
    }

    fun setOnAudioClickListener(onClick: (View, Int, List<AudioInfo>, AudioPositionBean?) -> Unit) {
        mListener = onClick
    }

    /**
     * 下载点击按钮
     */
    fun setOnDownloadClickListener(callback: (View, Int, AudioInfo) -> Unit) {
        mDownloadCallback = callback
    }

    fun updateDownloadStateById(id: String, state: TTDownloadManager.State) {
        val pos = putDownloadState(id, state)
        if (pos >= 0) {
            notifyItemChanged(pos)
        }
    }

    /**
     * Only AudioVH holders are bound; other holders are left as they are.
     */
    override fun bindHolder(holder: BaseViewHolder, position: Int, data: AudioInfo) {
        if (holder !is AudioVH) return
        val context = holder.itemView.context
        val mediaId = data.h_audio_id
        holder.mTvTitle.text = data.title
        holder.mTvDuration.text = context.getString(R.string.album_total_time_text, formatDuration(data.duration_2.toLong()))

        val timestamp = data.add_time.toLong()
        // add_time is in seconds, so it is scaled to milliseconds before being formatted as
        // month-day.
        val dateStr = simpleDateFormat.format(Date(timestamp * 1000))
        holder.mTvAddTime.text = dateStr

        // The download control works for free tracks, or for every track once the album is
        // purchased or VIP-free; all other rows get the locked icon.
        if (data.is_free == 1 || isPurchased || isVipFree) {
            holder.mImgDownload.setActualImageResource(R.mipmap.ic_item_audio_download)
            val downloadState = mSparseIntArray.get(position)
            when (downloadState) {
                AlbumAudiosAdapter.IDLE, AlbumAudiosAdapter.PAUSED -> {
                    holder.mImgDownload.setActualImageResource(R.mipmap.ic_item_audio_download)
                }
                AlbumAudiosAdapter.DOWNLOADED -> {
                    holder.mImgDownload.setActualImageResource(R.mipmap.ic_item_audio_downloaded)
                }
                AlbumAudiosAdapter.DOWNLOADING -> {
                    // Only the row whose id matches the active download gets the progress ring;
                    // other downloading rows show the animated waiting drawable.
                    if (mDownloadingId == mediaId) {
                        //如果正在下载的是当前Item的音频 则显示圆角进度View
                        stopDraweeContraollerAnim(holder.mImgDownload)
                        ViewUtils.setVisibility(holder.mProgressBar, View.VISIBLE)
                        holder.mProgressBar.setPercent(mDownloadingPercent)
                        ViewUtils.setVisibility(holder.mImgDownload, View.GONE)
                        holder.mProgressBar.setOnClickListener {
                            mDownloadCallback?.invoke(it, downloadState, data)
                        }
                    } else {
                        //如果不是当前Item的音频，在当前Item中显示的是默认的等待动画
                        val controller = Fresco.newDraweeControllerBuilder()
                                .setAutoPlayAnimations(true)
                                .setUri(AppInfoUtils.getResourceUri(TTApplication.getAppContext(), R.drawable.ic_audio_player_downloading))
                                .build()
                        holder.mImgDownload.controller = controller
                        ViewUtils.setVisibility(holder.mImgDownload, View.VISIBLE)
                        ViewUtils.setVisibility(holder.mProgressBar, View.GONE)
                    }
                }
            }

            // The state captured at bind time is passed to the download callback, so the caller
            // decides between start, pause and other actions.
            holder.mImgDownload.setOnClickListener {
                mDownloadCallback?.invoke(it, downloadState, data)
            }
            // Non-downloading rows reset the visibility, since a recycled holder may still show
            // the ring from another row.
            if (downloadState != DOWNLOADING) {
                ViewUtils.setVisibility(holder.mImgDownload, View.VISIBLE)
                ViewUtils.setVisibility(holder.mProgressBar, View.GONE)
            }
        } else {
            // Locked rows show the lock icon, and clickability is switched off.
            holder.mImgDownload.isClickable = false
            holder.mImgDownload.setActualImageResource(R.mipmap.ic_item_audio_download_lock)
            ViewUtils.setVisibility(holder.mImgDownload, View.VISIBLE)
            ViewUtils.setVisibility(holder.mProgressBar, View.GONE)
        }

        // The free label appears only on free tracks inside a paid album.
        holder.mTVFreeClassesLabel.visibility = if (data.is_free == 1 && !isFreeAlbum) View.VISIBLE else View.GONE

        val living = mCurrentMediaId == data.h_audio_id
        if (living) {
            holder.mTvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_4a90e2))
        } else {
            holder.mTvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        }
        // With no play record the percent row is hidden. A finished track shows the finished label
        // and greys its title unless it is the current one. Otherwise the percent shows only when
        // the position is above zero.
        val info = mPositionMap.get(mediaId)
        if (info == null) {
            if (holder.mTvPercent.parent != null) {
                val parent = holder.mTvPercent.parent as LinearLayout
                ViewUtils.setVisibility(parent, View.GONE)
            }
        } else {
            val parent = holder.mTvPercent.parent as LinearLayout
            ViewUtils.setVisibility(parent, View.VISIBLE)

            if (info.completed) {
                holder.mTvPercent.text = "已播完"
                if (!living) {
                    holder.mTvTitle.setTextColor(ContextCompat.getColor(context, R.color.color_acacac))
                }
            } else {
                if (info.position > 0) {
                    holder.mTvPercent.text = "已播：${info.percent}%"
                } else {
                    val parent = holder.mTvPercent.parent as LinearLayout
                    ViewUtils.setVisibility(parent, View.GONE)
                }
            }
        }
        // The click passes the full list and this row's play record, which may be null.
        holder.itemView.setOnClickListener {
            mListener?.invoke(it, position, mData!!, info)
        }
    }

    override fun getViewHolder(itemView: View): AudioVH {
        return AudioVH(itemView)
    }

    override fun getFooterLayoutId(): Int {
        return R.layout.tt_common_no_data_text
    }

    /**
     * Zero is returned here, which is read as no header layout.
     */
    override fun getHeaderLayoutId(): Int {
        return 0
    }

    override fun getItemViewId(): Int {
        return R.layout.item_audios
    }

    inner class AudioVH(itemView: View) : BaseViewHolder(itemView) {
        val mTvTitle: TextView = itemView.findViewById(R.id.item_tv_audio_title)
        val mTvAddTime: TextView = itemView.findViewById(R.id.item_tv_audio_add_time)
        val mTvDuration: TextView = itemView.findViewById(R.id.item_tv_audio_duration)
        val mImgDownload: SimpleDraweeView = itemView.findViewById(R.id.item_img_audio_download)
        val mProgressBar: CircleProgressView = itemView.findViewById(R.id.item_img_audio_progress)
        val mTvPercent: TextView = itemView.findViewById(R.id.item_tv_audio_percent)
        val mTVFreeClassesLabel: TextView = itemView.findViewById(R.id.tv_free_classes)
    }
}
