/*
 * Process-wide download manager over FileDownloader that keeps audio files in the app's external
 * music directory. enqueue builds a task, indexes it by its tag and hands it to DownloadQueue,
 * which runs, pauses and cancels tasks. The tag map lets callers reach a task later.
 * FileDownloader reports each task to the single dispatcher, which forwards every callback to all
 * registered DownloadListeners. AudioDownloadListener is registered at construction. Obtain the
 * instance from getInstance; the constructor also limits FileDownloader to one network thread.
 */
package com.tt.base.utils.download

import android.os.Environment
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper
import com.tt.common.CommonEnvironment as TTCommon
import com.tt.common.log.Logger
import java.io.File

class TTDownloadManager {
    private val musicDir: File? =
            TTCommon.getAppContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC)
    private val logTag: String = Logger.makeLogTag(TTDownloadManager::class.java)
    private val queue = DownloadQueue()
    private val listeners = ArrayList<DownloadListener>()
    /**
     * Keys are the String tags passed to enqueue, and LinkedHashMap keeps enqueue order. A
     * repeated tag replaces the earlier entry, so tag lookups reach only the newest task.
     */
    private val tasksByTag = LinkedHashMap<Any, BaseDownloadTask>()
    /**
     * Grows on every enqueue and is never reset, not even by clear.
     */
    private var nextTaskIndex = 0

    val queueSize: Int
        get() = this.queue.size()

    enum class State {
        COMPLETED, WAIT, DOWNLOADING, PAUSE, ERROR;

        companion object DownloadStateCompanion {
            /**
             * Decodes by declaration order: 2 gives DOWNLOADING and 5 throws. Reordering the
             * constants changes what each ordinal means.
             */
            @JvmStatic
            fun getStateAt(ordinal: Int): State {
                return if (ordinal >= 0 && ordinal < values().size) {
                    values()[ordinal]
                } else throw IndexOutOfBoundsException("Invalid ordinal")
            }
        }
    }

    /**
     * Each callback iterates over a clone of listeners. A listener may therefore add or remove
     * listeners during dispatch without a ConcurrentModificationException.
     */
    private val dispatcher = object : FileDownloadListener() {
        override fun completed(task: BaseDownloadTask) {
            for (listener in listeners.clone() as ArrayList<DownloadListener>) {
                listener.onPending(task)
            }
        }

        override fun warn(task: BaseDownloadTask) {
            for (listener in (listeners.clone() as ArrayList<DownloadListener>)) {
                listener.onStarted(task)
            }
        }

        override fun pending(
                task: BaseDownloadTask,
                soFarBytes: Int,
                totalBytes: Int
        ) {
            for (listener in (listeners.clone() as ArrayList<DownloadListener>)) {
                listener.onResume(task, soFarBytes, totalBytes)
            }
        }

        override fun progress(
                task: BaseDownloadTask,
                soFarBytes: Int,
                totalBytes: Int
        ) {
            for (listener in (listeners.clone() as ArrayList<DownloadListener>)) {
                listener.onBlockComplete(task,soFarBytes, totalBytes)
            }
        }

        override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
            for (listener in (listeners.clone() as ArrayList<DownloadListener>)) {
                listener.onProgress(task, soFarBytes, totalBytes)
            }
        }

        override fun error(task: BaseDownloadTask, e: Throwable) {
            for (listener in (listeners.clone() as ArrayList<DownloadListener>)) {
                listener.onFailed(task, e)
            }
        }

        override fun blockComplete(task: BaseDownloadTask) {
            for (listener in (listeners.clone() as ArrayList<DownloadListener>)) {
                listener.onCancelled(task)
            }
        }

        override fun started(task: BaseDownloadTask) {
            for (listener in (listeners.clone() as ArrayList<DownloadListener>)) {
                listener.onCompleted(task)
            }
        }
    }

    init {
        // getExternalFilesDir returns null when external storage is unavailable; in that case
        // nothing is created here.
        if (musicDir != null && !musicDir.exists()) {
            musicDir.mkdirs()
        }
        addListener(AudioDownloadListener(FileDownloadNotificationHelper()))
        FileDownloader.getImpl().setMaxNetworkThreadCount(1)
    }


    fun addListener(listener: DownloadListener) {
        // Listeners equal to one already present are ignored, so each is notified once per
        // callback.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun clear() {
        // Listeners and the task counter survive clear.
        queue.clear()
        tasksByTag.clear()
    }


    fun enqueue(tag: Any, url: String, fileName: String, textInNotification: String): Int {
        // The tag must be a String for the map cast below, and musicDir must be non-null. The
        // notification text goes under key 10100, which AudioDownloadListener.buildRecode reads.
        // Auto-retry is 0, so the library makes no retry attempts.
        val task = FileDownloader.getImpl().create(url).setTag(tag).setListener(dispatcher).setPath(musicDir!!.path + File.separator + fileName)
                .setTag(10100, textInNotification)
                .setAutoRetryTimes(0)
        // Example: the first enqueue stores index 0 under INDEX_TAG_KEY, the next 1.
        task.setTag(INDEX_TAG_KEY, nextTaskIndex++)
        tasksByTag[tag as String] = task
        queue.enqueue(task)
        return task.id
    }

    fun getCurrentTask(): BaseDownloadTask? {
        return queue.currentTask
    }

    fun getDownloadDir(): String {
        return musicDir!!.path + File.separator
    }

    fun getTask(tag: Any): BaseDownloadTask? {
        return tasksByTag[tag]
    }

    fun isDownloading(): Boolean {
        return queue.isDownloading
    }


    fun isTaskQueued(task: BaseDownloadTask): Boolean {
        return queue.isTaskQueued(task)
    }

    fun isTaskRunning(id: String): Boolean {
        val task = getTask(id)
        val currentTask = getCurrentTask()
        val isCurrentTask =
                task != null && currentTask != null && task == currentTask
        if (task != null) {
            // Logged at error level on every call.
            Logger.error(logTag," task = $task, task.atQueue() = ${isTaskQueued(task)}," +
                " equals = $isCurrentTask,  task.getStatus()= ${task.status.toInt()}")
        } else {
            Logger.error(logTag," task is null ")
        }
        // && binds tighter than ||: running means queued, or being the current task in an
        // in-progress status. For example, a current task that is paused and not queued gives
        // false.
        return task != null && (isTaskQueued(task) || isCurrentTask && FileDownloadStatus.isIng(task.status.toInt()));
    }


    fun pause(tag: Any) {
        val task = tasksByTag[tag]
        if (task != null) {
            queue.pause(task)
        }
    }

    fun pauseAll() {
        queue.pauseAll()
    }


    fun restart(tag: Any) {
        val task = tasksByTag[tag]
        if (task != null) {
            queue.detach(task)
            queue.start(FileDownloader.getImpl(), task)
        }
    }

    fun resumeAll() {
        queue.resumeAll()
    }

    fun removeListener(listener: DownloadListener): Boolean {
        return listeners.remove(listener)
    }

    fun cancelTask(task: BaseDownloadTask) {
        queue.cancelTask(task)
    }

    fun cancel(tag: Any): Boolean {
        val task = tasksByTag[tag]
        // Returns false when no task has this tag. A cancelled task stays in tasksByTag.
        return if (task != null) {
            cancelTask(task)
            true
        } else {
            false
        }
    }

    /**
     * Restarts the task held under this tag; false when no task has the tag.
     */
    fun resumeTask(tag: Any): Boolean {
        if (tasksByTag[tag] == null) return false
        restart(tag)
        return true
    }

    fun stopAll() {
        queue.stopAll()
    }

    fun containsTask(task: BaseDownloadTask): Boolean {
        return queue.containsTask(task)
    }


    companion object {
        @Volatile
        private var instance: TTDownloadManager? = null

        /**
         * Tag key under which enqueue stores each task's sequence index.
         */
        const val INDEX_TAG_KEY = 999

        @JvmStatic
        fun getInstance(): TTDownloadManager {
            // Double-checked locking: the volatile read skips the lock once the instance exists.
            // The second read inside synchronized stops two threads from both constructing one.
            var i = instance
            if (i == null) {
                synchronized(TTDownloadManager::class.java) {
                    i = instance
                    if (i == null) {
                        instance = TTDownloadManager()
                        i = instance
                    }
                }
            }
            return i!!
        }
    }
}
