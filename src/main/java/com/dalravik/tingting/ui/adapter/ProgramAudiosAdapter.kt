/*
 * Shows a list of program audios, one row each, with a title, a duration, a download icon or a
 * circular progress bar, and a played-percent label. Download state is kept per audio id in
 * mSpearArray. handleDownloadState and updateStateOfDownload turn TTDownloadManager.State values
 * into three local codes through putDownloadState, and bindHolder reads those codes to choose each
 * row's icon. The host registers notificationListener with the download manager. Its
 * onBlockComplete caches the id, row index and percent of the running task, so later progress
 * events redraw only that row. Playback positions arrive through handleAudioPositionInfo and drive
 * the percent label.
 */
package com.dalravik.tingting.ui.adapter

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.SimpleProgramBean
import com.dalravik.tingting.common.utils.formatDuration
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.view.CircleProgressView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.liulishuo.filedownloader.BaseDownloadTask
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.download.DownloadListener
import com.tt.base.utils.download.TTDownloadManager
import com.tt.common.bean.AudioDbBean
import com.tt.common.bean.AudioPositionBean
import com.tt.common.utils.AppInfoUtils
import kotlin.math.ceil

class ProgramAudiosAdapter : FooterHeaderAdapter<SimpleProgramBean, BaseViewHolder>() {
    companion object {
        /**
         * Local codes stored in mSpearArray. An id with no entry reads as 0 in bindHolder and as
         * -1 in getDownloadState, and either way the row looks not downloaded.
         */
        private const val STATE_DOWNLOADING = 2  // 下载中
        private const val STATE_DOWNLOADED = 3   // 下载完成
        private const val STATE_PAUSE = 4 // 暂停
    }

    /**
     * Id of the task that onBlockComplete last matched to a row. An empty value means no row is
     * cached, so the next progress event must search the list again.
     */
    private var mDownloadingId: String = ""
    private var mDownloadingIndex = -1
    /**
     * Rounded-up percent of the last progress event. It is shared by whichever row matches
     * mDownloadingId.
     */
    private var mDownloadingPercent = 0
    private var mListener: ((View, Int, List<SimpleProgramBean>, AudioPositionBean?) -> Unit)? = null
    private var mCallback: ((Int, SimpleProgramBean) -> Unit)? = null
    /**
     * Keyed by audio id. Entries are only added or replaced, so positions outlive calls to
     * setData.
     */
    private var mPositionMap: HashMap<String, AudioPositionBean> = HashMap()         // 播放位置

    fun addDataToFront(newData: List<SimpleProgramBean>) {
        if (mData == null) {
            mData = ArrayList()
        }
        // Prepending shifts every row, which makes the cached mDownloadingIndex point at the wrong
        // item. Clearing the id forces the next progress event to look the row up again.
        mData?.addAll(0, newData)
        mDownloadingId = ""
    }

    override fun setData(newData: List<SimpleProgramBean>) {
        super.setData(newData)
        mDownloadingId = ""
    }

    override fun addData(newData: List<SimpleProgramBean>) {
        if (mData == null) {
            mData = ArrayList()
        }
        // Appending leaves existing indices unchanged, so the cached download row is kept.
        mData?.addAll(newData)
    }

    /**
     * Only records the state and triggers no redraw. COMPLETED always wins. Otherwise the row is
     * DOWNLOADING only if the manager holds a task for this id that is queued or current, and
     * PAUSE in every other case.
     */
    fun handleDownloadState(downloadInfo: AudioDbBean) {
        val id = downloadInfo.h_audio_id
        val state = TTDownloadManager.State.getStateAt(downloadInfo.mState)

        if (state == TTDownloadManager.State.COMPLETED) {
            putDownloadState(id, TTDownloadManager.State.COMPLETED)
            return
        }

        // 判断是否正在下载
        val task = mDownloadMgr.getTask(downloadInfo.h_audio_id)
        if (task != null && (mDownloadMgr.isTaskQueued(task) || mDownloadMgr.getCurrentTask() == task)) {
            putDownloadState(id, TTDownloadManager.State.DOWNLOADING)
        } else {
            putDownloadState(id, TTDownloadManager.State.PAUSE)
        }
    }

    /**
     * Replaces any earlier position for the same audio. No redraw is triggered.
     */
    fun handleAudioPositionInfo(positionInfo: AudioPositionBean) = with(positionInfo) {
        mPositionMap[audioId] = this
    }

    fun setOnAudioClickListener(onClick: (View, Int, List<SimpleProgramBean>, AudioPositionBean?) -> Unit) {
        mListener = onClick
    }

    fun setOnDownloadClickListener(callback: (Int, SimpleProgramBean) -> Unit) {
        mCallback = callback
    }

    private var mCurrentMediaId: String = ""
    /**
     * Marks the playing audio, whose title is drawn in the highlight colour, and redraws every
     * row.
     */
    fun setLivingMediaId(id: String) {
        mCurrentMediaId = id
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun bindHolder(holder: BaseViewHolder, position: Int, data: SimpleProgramBean) {
        // Holders of any other type are left untouched.
        if (holder !is AudioVH) {
            return
        }
        with(holder) {
            // 设置标题
            val context = itemView.getContext()
            mTvTitle?.text = data.title
            // 设置时长
            mTvDuration?.text = data.duration.toLong().formatDuration()
            val isLiving = TextUtils.equals(mCurrentMediaId, data.h_audio_id)
            mTvTitle?.setTextColor(if (isLiving) {
                ContextCompat.getColor(context, R.color.color_4a90e2)
            } else {
                ContextCompat.getColor(context, R.color.color_333333)
            })

            // 设置图片
            val id = data.h_audio_id
            // A missing entry becomes 0 and falls to the else branch, which shows the download
            // icon.
            val state = mSpearArray.get(id) ?: 0
            when (state) {
                // Only the row matching the cached progress id shows the progress bar. Other
                // downloading rows, such as queued ones or rows seen before any progress event,
                // show an animated downloading image instead.
                STATE_DOWNLOADING -> {
                    // 下载中
                    if (mDownloadingId == id) {
                        // 将上一次的图片给停了
                        mImgDownload?.controller?.animatable?.apply {
                            // A recycled holder may still run the animation from the other branch,
                            // and it must stop before the image is hidden.
                            if (isRunning) {
                                stop()
                            }
                        }

                        mProgressBar?.let { ViewUtils.setVisibility(it, View.VISIBLE) }
                        mProgressBar?.setPercent(mDownloadingPercent)
                        mImgDownload?.let { ViewUtils.setVisibility(it, View.GONE) }

                        // 点击进度条
                        mProgressBar?.setOnClickListener {
                            // Passes the local state code, not a TTDownloadManager.State.
                            mCallback?.invoke(state, data)
                        }

                    } else {
                        // 初始化的时候处于下载的状态，需要设置一下动画
                        val controller = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setUri(AppInfoUtils.getResourceUri(TTApplication.getAppContext(), R.drawable.ic_audio_player_downloading))
                            .build()
                        // A new controller is built on each bind, so the animation restarts from
                        // the beginning.
                        mImgDownload?.controller = controller
                        mImgDownload?.let { ViewUtils.setVisibility(it, View.VISIBLE) }

                        mProgressBar?.let { ViewUtils.setVisibility(it, View.GONE) }
                    }
                }

                STATE_DOWNLOADED -> {
                    // 已下载
                    mImgDownload?.setActualImageResource(R.mipmap.ic_item_audio_downloaded)
                }
                else -> {
                    // 未下载或暂停
                    // 将上一次的图片给停了
                    mImgDownload?.controller?.animatable?.apply {
                        if (isRunning) {
                            stop()
                        }
                    }
                    mImgDownload?.setActualImageResource(R.mipmap.ic_item_audio_download)
                }
            }

            // 非下载中时显示下载图标，隐藏进度条
            if (state != STATE_DOWNLOADING) {
                // The downloading branch sets visibility itself. The other states must restore it
                // here because a recycled holder may still show the progress bar.
                mImgDownload?.let { ViewUtils.setVisibility(it, View.VISIBLE) }
                mProgressBar?.let { ViewUtils.setVisibility(it, View.GONE) }
            }

            // 点击图片
            mImgDownload?.setOnClickListener {
                mCallback?.invoke(state, data)
            }

            // 设置进度
            val positionInfo = mPositionMap[data.h_audio_id]
            if (positionInfo != null) {
                // Assumes the percent text's parent is a LinearLayout that wraps both the percent
                // and its label.
                ViewUtils.setVisibility(mTvPercent?.parent as LinearLayout, View.VISIBLE)
                // A finished audio shows fixed text with no label. Its title turns grey unless it
                // is the playing one, which keeps its highlight colour.
                if (positionInfo.completed) {
                    mTvPercent?.text = "已播完"
                    mTvPercentLabel?.setVisibility(View.GONE)

                    // 如果不是当前播放的，才需要变色
                    if (!isLiving) {
                        mTvTitle?.setTextColor(ContextCompat.getColor(context, R.color.color_acacac))
                    }
                } else {
                    // 没有播放过的设置为不可见
                    if (positionInfo.position > 0) {
                        mTvPercentLabel?.setVisibility(View.VISIBLE)
                        mTvPercent?.text = "${positionInfo.percent}%"
                    } else {
                        ViewUtils.setVisibility(mTvPercent?.parent as LinearLayout, View.GONE)
                    }
                }
            } else {
                if (mTvPercent?.parent != null) {
                    ViewUtils.setVisibility(mTvPercent?.parent as LinearLayout, View.GONE)
                }
            }

            // 设置点击监听
            itemView.setOnClickListener {
                // Reports the position captured at bind time and the whole backing list, which
                // must be non-null by then.
                mListener?.invoke(it, position, mData!!, positionInfo)
            }

        }
    }

    override fun getViewHolder(itemView: View): BaseViewHolder {
        return AudioVH(itemView)
    }

    override fun getItemViewId(): Int {
        return R.layout.item_program_audios
    }

    // Audio View Holder
    class AudioVH(itemView: View) : BaseViewHolder(itemView) {
        val mTvTitle: TextView? = itemView.findViewById(R.id.item_tv_audio_title)
        val mImgDownload: SimpleDraweeView? = itemView.findViewById(R.id.item_img_audio_download)
        val mTvPercent: TextView? = itemView.findViewById(R.id.item_tv_audio_percent)
        val mTvPercentLabel: TextView? = itemView.findViewById(R.id.item_tv_audio_percent_label)
        val mTvDuration: TextView? = itemView.findViewById(R.id.item_tv_audio_duration)

        // 进度条
        val mProgressBar: CircleProgressView? = itemView.findViewById(R.id.item_img_audio_progress)
    }

    /**
     * Of its callbacks, only onPending, onBlockComplete and onFailed change adapter state.
     */
    private val mNotificationListener = object : DownloadListener {
        override fun onStarted(task: BaseDownloadTask) {
        }

        override fun onPending(task: BaseDownloadTask) {
            // A newly pending task invalidates the cached row.
            mDownloadingId = ""
        }

        override fun onResume(task: BaseDownloadTask, completed: Int, total: Int) {
        }

        override fun onProgress(task: BaseDownloadTask, completed: Int, total: Int) {
        }

        override fun onBlockComplete(task: BaseDownloadTask, completed: Int, total: Int) {
            if (task.tag == null) {
                return
            }
            // 当前下载的进度
            mDownloadingPercent = ceil(completed * 100f / total).toInt()
            // The task tag is expected to hold the audio id as a String.
            val id = task.tag as String
            // 判断上一次的下载任务是否是一个东西
            if (id == mDownloadingId && mDownloadingIndex >= 0) {
                // 更新这个任务
                notifyItemChanged(mDownloadingIndex)
            } else {
                // On a miss, mDownloadingId keeps its old value but the index becomes -1, so the
                // shortcut above stays off and no row is redrawn.
                val downloadIndex = data?.indexOfFirst { it.h_audio_id == id } ?: -1

                if (downloadIndex >= 0) {
                    // 下载的数据在集合内
                    mDownloadingId = id
                    mDownloadingIndex = downloadIndex
                    notifyItemChanged(mDownloadingIndex)
                } else {
                    // 下载的数据不在集合内，则设置为无效的Index
                    mDownloadingIndex = -1
                }
            }
        }

        override fun onFailed(task: BaseDownloadTask, throwable: Throwable) {
            // 将标志位置为空
            if (task.tag == null) {
                return
            }
            val id = task.tag as String
            // ERROR is stored as STATE_PAUSE, so the failed row shows the download icon again.
            val index = putDownloadState(id, TTDownloadManager.State.ERROR)
            if (index >= 0) {
                notifyItemChanged(index)
            }
            // Clears the cache so the next progress event, even for the same id, searches the list
            // again.
            mDownloadingId = ""
        }
    }

    val notificationListener: DownloadListener
        get() = mNotificationListener

    /**
     * Queried by handleDownloadState to check whether a task is queued or current.
     */
    private var mDownloadMgr: TTDownloadManager = TTDownloadManager.getInstance()

    //自定义一个数组存储下载的状态
    private val mSpearArray = HashMap<String, Int>()
    //更新一条数组的状态
    fun updateStateOfDownload(id: String, state: TTDownloadManager.State) {
        // Redraws the whole list rather than only the row index returned.
        putDownloadState(id, state)
        notifyDataSetChanged()
    }

    // 获取下载状态
    fun getDownloadState(id: String): Int = mSpearArray[id] ?: -1

    /**
     * Returns the id's current row index in data, or -1 if it is absent. PAUSE and ERROR share one
     * code, and any state not listed is stored as downloading.
     */
    private fun putDownloadState(id: String, state: TTDownloadManager.State): Int {
        val index: Int
        when (state) {
            TTDownloadManager.State.COMPLETED -> mSpearArray.put(id, STATE_DOWNLOADED)
            TTDownloadManager.State.PAUSE -> mSpearArray.put(id, STATE_PAUSE)
            TTDownloadManager.State.DOWNLOADING -> mSpearArray.put(id, STATE_DOWNLOADING)
            TTDownloadManager.State.ERROR -> mSpearArray.put(id, STATE_PAUSE)
            else -> mSpearArray.put(id, STATE_DOWNLOADING)
        }

        index = data?.indexOfFirst {it.h_audio_id == id} ?: -1
        return index
    }

    override fun getHeaderLayoutId(): Int {
        return 0
    }

    override fun getFooterLayoutId(): Int {
        return R.layout.tt_common_no_data_text
    }
}
