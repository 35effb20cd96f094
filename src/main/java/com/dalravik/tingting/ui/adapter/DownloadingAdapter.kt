/*
 * Lists in-progress audio downloads in a ListView, binding each AudioDbBean to a row with a title,
 * a state label, byte counts and a progress bar. getView reads each row's status from the
 * TTDownloadManager task if there is one, otherwise from FileDownloader by media URI and target
 * file path, then picks one of the view holder's show methods. checkedStates keeps a flag per
 * position: setData rebuilds it, binding and progress events update it, and every change that
 * could alter the all-selected result is reported through the all-selected callback. The listener
 * from createDownloadListener either calls notifyDataSetChanged for a full rebind or, for progress
 * and block-complete events, redraws only the row at selectedPosition. getView sets that position
 * when a bean's h_audio_id equals selectedTag, and the listener copies selectedTag from task tags.
 */
package com.dalravik.tingting.ui.adapter

import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.formatFileSize
import com.dalravik.tingting.core.TTApplication
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.download.DownloadListener
import com.tt.base.utils.download.TTDownloadManager
import com.tt.common.bean.AudioDbBean
import java.text.DecimalFormat
import java.util.ArrayList

/**
 * mListView is used only to map selectedPosition to a visible child, so a listener event can
 * redraw one row without a full rebind.
 */
class DownloadingAdapter(private val mListView: ListView) :
        BaseAdapter() {

    /**
     * setData swaps in a new copy instead of mutating this list, so later edits to the caller's
     * list do not reach the adapter.
     */
    private var data = ArrayList<AudioDbBean>()
    private var itemClickCallback: ((AudioDbBean) -> Unit)? = null
    private var allSelectedCallback: ((Boolean) -> Unit)? = null

    // 与当前任务 tag 对应的 item 位置
    private var selectedPosition = -1
    private var selectedTag = ""

    private val downloadStatusHelper = FileDownloader.getImpl()
    /**
     * Prefixed directly to the formatted file name with no separator added, so the path in getView
     * is exactly directory plus name.
     */
    private val downloadDirectory = TTDownloadManager.getInstance().getDownloadDir()
    private var downloadManager = TTDownloadManager.getInstance()

    // 保存每个item的选中状态
    private val checkedStates = SparseBooleanArray()

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Recycles convertView through its DownloadingViewHolder tag, then fills every field from the
     * current bean so a reused row shows no stale text.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val context = parent.context
        val view: View
        val holder: DownloadingViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_downloading, null, false)
            holder = DownloadingViewHolder()
            holder.titleView = view.findViewById<TextView>(R.id.item_downloading_tv_title)
            holder.percentView = view.findViewById<TextView>(R.id.item_downloading_tv_percent)
            holder.stateView = view.findViewById<TextView>(R.id.item_downloading_tv_state)
            holder.progressBar = view.findViewById<ProgressBar>(R.id.item_downloading_seekbar)
            holder.deleteButton = view.findViewById<ImageButton>(R.id.item_downloading_img_delete)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as DownloadingViewHolder
        }
        val bean = data[position]
        holder.titleView!!.text = bean.title
        // Used only as the fallback status lookup key, together with mMediaUri, when the manager
        // has no task for this audio id.
        val file = "$downloadDirectory${TTApplication.getAppResources().getString(R.string.download_m4a_file_name_text, bean.h_audio_id)}"
        val task = downloadManager.getTask(bean.h_audio_id)
        // A live task's status wins; the downloader lookup is consulted only when getTask returns
        // null.
        val status = (task?.status
                ?: downloadStatusHelper.getStatus(bean.mMediaUri, file)).toInt()
        // Rows whose status is zero or below are flagged checked and positive ones unchecked. The
        // callback fires only when the stored flag changes, so rebinding an unchanged row does not
        // notify again.
        val state = if (status <= 0) true else false
        if (checkedStates.get(position) != state) {
            checkedStates.put(position, state)
            allSelectedCallback?.invoke(isAllSelected())
        }
        // The download id comes from the live task if present, otherwise from the id saved on the
        // bean.
        val did = task?.id ?: bean.downloadId
        val downloaded = downloadStatusHelper.getSoFar(did).toInt()
        var total = downloadStatusHelper.getTotal(did).toInt()
        // A zero total from the downloader falls back to the bean's recorded file size, so the bar
        // and byte text still have a denominator.
        if (total == 0) {
            total = bean.mFileSize.toInt()
        }

        // selectedPosition is only assigned here, never reset, so it keeps the last bound position
        // whose audio id matched.
        if (selectedTag == bean.h_audio_id) {
            selectedPosition = position
        }

        // 按任务状态码刷新条目显示
        when (status) {
            1 -> holder.showPendingState(downloaded, total)
            // Codes 2 and 6 use the total computed above, while code 3 uses the task's own totals.
            // With no task, these branches leave the holder untouched.
            2, 6 -> {
                if (task != null) holder.showDownloadingState(task, task.smallFileSoFarBytes, total)
            }
            3 -> {
                if (task != null) holder.showDownloadingState(task, task.smallFileSoFarBytes, task.smallFileTotalBytes)
            }
            -2 -> {
                if (task != null && downloadManager.isTaskQueued(task))
                    holder.showPendingState(downloaded, total)
                else
                    holder.showPauseState(downloaded, total)
            }
            -1 -> {
                // Checked in order: queued gives pending, paused gives pause, and anything else
                // gives the error view, with the bean's size as the fallback maximum.
                if (task != null) {
                    if (downloadManager.isTaskQueued(task))
                        holder.showPendingState(downloaded, total)
                    else if (task.status == FileDownloadStatus.paused)
                        holder.showPauseState(downloaded, total)
                    else
                        holder.showErrorState(task, bean.mFileSize)
                }
            }
            else -> {
                if (task != null) {
                    if (task.status == FileDownloadStatus.paused) {
                        holder.showPauseState(downloaded, total)
                    } else {
                        holder.progressBar!!.progressDrawable = ContextCompat.getDrawable(context, R.drawable.bg_download_pause_seekbar)
                        if (total > 0)
                            // For example, 3,000,000 of 12,000,000 bytes gives progress 25. A
                            // total of 0 is guarded so there is no division by zero.
                            holder.progressBar!!.progress = (100.0f * downloaded / total).toInt()
                        else
                            holder.progressBar!!.progress = 0
                        holder.stateView!!.setTextColor(ContextCompat.getColor(context, R.color.color_777777))
                        holder.stateView!!.text = getAppString(R.string.download_show_pending_text)
                        holder.percentView!!.text = context.getString(R.string.download_show_percent_text,
                                downloaded.toLong().formatFileSize(), total.toLong().formatFileSize())
                    }
                } else {
                    holder.showPauseState(downloaded, total)
                }
            }
        }
        // Rebound on every bind so a recycled row reports the bean it currently shows; the
        // analytics call runs after the item callback.
        holder.deleteButton!!.setOnClickListener { view ->
            itemClickCallback?.invoke(bean)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        return view
    }

    /**
     * Every position starts checked and earlier flags are dropped, so keys in checkedStates are
     * exactly 0 until size - 1 after this call.
     */
    fun setData(newData: List<AudioDbBean>) {
        data = ArrayList(newData)
        // 设置初始选中状态
        checkedStates.clear()
        val size = data.size
        if (size > 0)
            for (i in 0..size - 1)
                checkedStates.put(i, true)
    }

    fun setItemClickListener(mCallback: (AudioDbBean) -> Unit) {
        itemClickCallback = mCallback
    }

    fun setAllSelectedListener(mCallback: (Boolean) -> Unit) {
        allSelectedCallback = mCallback
    }


    // 全选
    fun selectAll() {
        // Walks keys 0 to size - 1, which match positions only while the keys are contiguous, as
        // setData leaves them. It reports true even when the list is empty.
        val size = checkedStates.size()
        if (size > 0)
            for (i in 0..size - 1)
                checkedStates.put(i, true)
        allSelectedCallback?.invoke(true)
    }

    // 取消全选
    fun deselectAll() {
        // Mirrors selectAll, clearing each flag and always reporting false.
        val size = checkedStates.size()
        if (size > 0)
            for (i in 0..size - 1)
                checkedStates.put(i, false)
        allSelectedCallback?.invoke(false)
    }

    // 判断全选
    private fun isAllSelected(): Boolean {
        val size = checkedStates.size()
        if (size > 0)
            for (i in 0..size - 1) {
                if (!checkedStates.get(i))
                    return false
            }
        return true
    }

    /**
     * Shows pause-style text with the reported bytes. It then finds the bean whose saved
     * downloadId equals the task id and flags that row checked if it was not already.
     */
    private fun onProgressUpdate(view: View, task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        val holder = view.tag
        if (holder == null || holder !is DownloadingViewHolder) return

        holder.showPauseState(soFarBytes, totalBytes)
        // indexOfFirst returns -1 when no bean matches, and the check below skips that case.
        val position = data.indexOfFirst { bean -> bean.downloadId == task.id }
        if (position >= 0 && !checkedStates.get(position)) {
            checkedStates.put(position, true)
            allSelectedCallback?.invoke(isAllSelected())
        }
    }

    /**
     * Converts an adapter position to a child index: with selectedPosition 7 and first visible 5
     * it returns child 2. A negative index gives null, and getChildAt returns null past the last
     * visible child.
     */
    private fun findSelectedView(): View? {
        val start = mListView.firstVisiblePosition
        val index = selectedPosition - start
        return if (index >= 0) mListView.getChildAt(index) else null
    }

    private fun getAppString(@StringRes id: Int): String {
        return TTApplication.getAppResources().getString(id)
    }

    /**
     * Redraws only the given row in the downloading style, with no change to checkedStates.
     */
    private fun onStateUpdate(view: View, task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        val holder = view.tag
        if (holder == null || holder !is DownloadingViewHolder) return
        holder.showDownloadingState(task, soFarBytes, totalBytes)
    }

    /**
     * Each call builds a new listener bound to this adapter's state; several callbacks only call
     * through to the interface defaults.
     */
    fun createDownloadListener(): DownloadListener {
        return object : DownloadListener {
            override fun onPending(task: BaseDownloadTask) {
                notifyDataSetChanged()
            }

            override fun onStarted(task: BaseDownloadTask) {
            }

            override fun onConnected(task: BaseDownloadTask, etag: String, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
                super.onConnected(task, etag, isContinue, soFarBytes, totalBytes)
            }

            override fun onProgress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                // post queues the update on the view's message queue, so the row is changed on the
                // main thread and not on the downloader's callback thread.
                val view = selectedPosition.let { findSelectedView() }
                view?.post { onProgressUpdate(view, task, soFarBytes, totalBytes) }
            }

            override fun onRetry(task: BaseDownloadTask, ex: Throwable, retryingTimes: Int, soFarBytes: Int) {
                super.onRetry(task, ex, retryingTimes, soFarBytes)
            }

            /**
             * A rebind is requested before the tag is stored. The tag is cast to String, so a
             * non-String tag throws here.
             */
            override fun onCompleted(task: BaseDownloadTask) {
                notifyDataSetChanged()
                if (task.tag == null) return
                if (selectedTag != task.tag)
                    selectedTag = task.tag as String
            }

            override fun onCancelled(task: BaseDownloadTask) {
                super.onCancelled(task)
            }

            /**
             * A new tag triggers a full rebind so getView can find the matching position.
             * Otherwise only the row at selectedPosition is redrawn.
             */
            override fun onBlockComplete(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                if (task.tag != null && selectedTag != task.tag) {
                    selectedTag = task.tag as String
                    notifyDataSetChanged()
                } else {
                    val view = selectedPosition.let { findSelectedView() }
                    if (view != null) onStateUpdate(view, task, soFarBytes, totalBytes)
                }
            }

            override fun onResume(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                notifyDataSetChanged()
                if (task.tag == null) return
                if (selectedTag != task.tag)
                    selectedTag = task.tag as String
            }

            override fun onFailed(task: BaseDownloadTask, ex: Throwable) {
            }

        }
    }


    class DownloadingViewHolder {
        var titleView: TextView? = null
        var stateView: TextView? = null
        var percentView: TextView? = null
        var progressBar: ProgressBar? = null
        var deleteButton: ImageButton? = null
        /**
         * Keeps one decimal place and at least one integer digit, e.g. 5.0 or 0.5.
         */
        private val sizeFormat = DecimalFormat("##0.0")

        /**
         * Divides bytes by 1048576 (1024 × 1024). For example, 5,242,880 gives 5.0 M, and
         * 1,610,612,736 gives 1536, which is at least 1024, so it is shown as 1.5 G.
         */
        private fun Int.formatSize(): String {
            val div = this / 1048576.0f
            return when {
                div == 0f -> "0 M"
                div < 1024 -> "${sizeFormat.format(div)} M"
                else -> "${sizeFormat.format(div / 1024)} G"
            }
        }

        /**
         * Returns early when stateView is unbound, and uses the application context for strings,
         * colours and drawables.
         */
        fun showErrorState(task: BaseDownloadTask, fileSize: Long) {
            val view = stateView ?: return
            val context = view.context.applicationContext
            stateView!!.text = context.getString(R.string.download_show_error)
            stateView!!.setTextColor(ContextCompat.getColor(context, R.color.color_e94f55))
            // If task.smallFileTotalBytes is not positive, the bean's file size is used as the
            // maximum instead.
            val max = if (task.smallFileTotalBytes > 0) task.smallFileTotalBytes.toLong() else fileSize
            percentView!!.text = context.getString(R.string.download_show_percent_text,
                    task.smallFileSoFarBytes.toLong().formatFileSize(), max.formatFileSize())
            progressBar!!.progressDrawable = ContextCompat.getDrawable(context, R.drawable.bg_download_pause_seekbar)
            if (task.smallFileTotalBytes > 0)
                progressBar!!.progress = (task.smallFileSoFarBytes * 100.0f / task.smallFileTotalBytes).toInt()
            else
                progressBar!!.progress = 0
        }

        /**
         * Sets progress before swapping the drawable, whereas showDownloadingState swaps the
         * drawable first; both set the same progress value.
         */
        fun showPauseState(downloaded: Int, total: Int) {
            val view = stateView ?: return
            val context = view.context.applicationContext
            stateView!!.text = context.getString(R.string.download_show_pause)
            stateView!!.setTextColor(ContextCompat.getColor(context, R.color.color_777777))
            percentView!!.text = context.getString(R.string.download_show_percent_text,
                    downloaded.formatSize(), total.formatSize())
            if (total > 0)
                progressBar!!.progress = (100.0f * downloaded / total).toInt()
            else
                progressBar!!.progress = 0
            progressBar!!.progressDrawable = ContextCompat.getDrawable(context, R.drawable.bg_download_pause_seekbar)
        }

        /**
         * Identical to showPauseState except for the label text, so both states look the same
         * apart from that string.
         */
        fun showPendingState(downloaded: Int, total: Int) {
            val view = stateView ?: return

            val context = view.context.applicationContext
            stateView!!.text = context.resources.getString(R.string.download_show_pending_text)
            stateView!!.setTextColor(ContextCompat.getColor(context, R.color.color_777777))
            percentView!!.text = context.getString(R.string.download_show_percent_text,
                    downloaded.formatSize(), total.formatSize())
            if (total > 0)
                progressBar!!.progress = (100.0f * downloaded / total).toInt()
            else
                progressBar!!.progress = 0
            progressBar!!.progressDrawable = ContextCompat.getDrawable(context, R.drawable.bg_download_pause_seekbar)
        }

        /**
         * Unlike the other states it uses the blue label colour and the downloader drawable,
         * telling an active row apart at a glance.
         */
        fun showDownloadingState(task: BaseDownloadTask, downloaded: Int, total: Int) {
            val view = stateView ?: return

            val context = view.context.applicationContext
            stateView!!.text = context.getString(R.string.download_show_downloading_text)
            stateView!!.setTextColor(ContextCompat.getColor(context, R.color.color_4a90e2))
            percentView!!.text = context.getString(R.string.download_show_percent_text,
                    downloaded.formatSize(), total.formatSize())
            progressBar!!.progressDrawable = ContextCompat.getDrawable(context, R.drawable.bg_downloader_seekbar)
            if (total > 0)
                progressBar!!.progress = (100.0f * downloaded / total).toInt()
            else
                progressBar!!.progress = 0
        }
    }
}
