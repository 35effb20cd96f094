/*
 * Keeps one shared download manager that saves files under tingting/download on external storage.
 * addTask builds a task through the call chain starting at G.e() and attaches the shared
 * taskListener. It stores the task in tasks under its tag and enqueues it on taskQueue. Start,
 * pause and stop look a task up by tag and forward to taskQueue, while the resume and query
 * methods take the task directly.
 */
package com.dalravik.tingting.common.download

import android.os.Environment

import b.g.a.G
import b.g.a.a_2

import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap

import kotlin.jvm.JvmStatic

class TTDownloadManager {

    // 任务队列
    private var taskQueue: TaskQueue = TaskQueue()

    // 外部监听list
    private var listeners: ArrayList<DownloadListener> = ArrayList()

    // 任务映射表
    private var tasks: LinkedHashMap<Any, a_2> = LinkedHashMap()

    /**
     * addTask stores this count on each task under TASK_TAG_KEY, so the first task gets 0 and the
     * next 1; clearTasks does not reset it.
     */
    private var taskCount = 0

    /**
     * This is fixed when the manager is built; for example, with external storage at
     * /storage/emulated/0 it becomes /storage/emulated/0/tingting/download.
     */
    private val downloadPath =
            Environment.getExternalStorageDirectory().absolutePath + File.separator + "tingting" + File.separator + "download"

    // 本地音频存储地址
    private var mPlayerDirPath = File(downloadPath)

    // 内部监听taskListener
    private val taskListener: DownloadTaskListener

    /**
     * fromOrdinal maps 0 to COMPLETED through 4 to ERROR, so reordering the entries changes what
     * each number means.
     */
    enum class State {
        COMPLETED, WAIT, DOWNLOADING, PAUSE, ERROR;

        companion object {
            /**
             * @param ordinal 顺序
             * @return State
             */
            @JvmStatic
            public fun fromOrdinal(ordinal: Int): State {
                // Values such as -1 or 5 throw here.
                if (ordinal < 0 || ordinal >= values().size) {
                    throw IndexOutOfBoundsException("Invalid ordinal")
                }
                return State.values()[ordinal]
            }
        }
    }

    companion object {

        const val TASK_TAG_KEY = 999

        @Volatile
        private var instance: TTDownloadManager? = null

        @JvmStatic
        fun getInstance(): TTDownloadManager {
            if (instance == null) {
                synchronized(TTDownloadManager::class.java) {
                    if (instance == null) {
                        instance = TTDownloadManager()
                    }
                }
            }
            return instance!!
        }
    }

    init {
        // The folder is created before any task path points into it.
        if (!mPlayerDirPath.exists()) {
            mPlayerDirPath.mkdirs()
        }
        addListener(DownloadNotificationListener(b.g.a.d.b_2()))
        // 设置同时下载的个数
        G.e().g(1)
        // 声明内部监听对象
        taskListener = DownloadTaskListener(this)
    }

    /**
     * 停止下载任务，并从队列中移除
     *
     * @param tag 任务标签
     */
    fun stopTask(tag: Any) {
        // Unlike pauseTask, this removes the task from taskQueue, but the entry stays in tasks, so
        // getTask(tag) still returns it; an unknown tag does nothing.
        val task = tasks[tag]
        if (task != null) {
            taskQueue.remove(task)
            taskQueue.stop(G.e(), task)
        }
    }

    /**
     * 暂停下载任务
     *
     * @param tag 任务标签
     */
    fun pauseTask(tag: Any) {
        val task = tasks[tag]
        if (task != null) {
            taskQueue.stop(G.e(), task)
        }
    }

    /**
     * 是否有正在下载的任务
     *
     * @return 是否有正在下载的任务
     */
    val isDownloading: Boolean
        get() = taskQueue.isDownloading

    /**
     * 暂停所有任务
     */
    fun pauseAll() {
        taskQueue.pauseAll()
    }

    /**
     * 恢复所有任务
     */
    fun resumeAll() {
        taskQueue.resumeAll()
    }

    /**
     * 取消所有任务
     */
    fun cancelAll() {
        taskQueue.cancelAll()
    }

    /**
     * 获取正在下载的任务的数量
     *
     * @return 正在下载的任务的数量
     */
    val activeCount: Int
        get() = taskQueue.activeCount

    /**
     * 删除外部监听对象
     *
     * @param listener 外部监听对象
     * @return 是否删除成功
     */
    fun removeListener(listener: DownloadListener): Boolean {
        // Returns false when the listener was not registered.
        return listeners.remove(listener)
    }

    /**
     * 开始下载任务
     *
     * @param tag 任务标签
     */
    fun startTask(tag: Any) {
        val task = tasks[tag]
        if (task != null) {
            taskQueue.start(task)
        }
    }

    /**
     * 获取下载目录
     *
     * @return 下载目录
     */
    fun getDownloadPath(): String {
        val sb = StringBuilder()
        // The result ends with a separator, such as ".../tingting/download/".
        sb.append(mPlayerDirPath.path).append(File.separator)
        return sb.toString()
    }

    /**
     * 添加下载任务
     *
     * @param tag                任务标签
     * @param url                任务网络链接
     * @param fileName           文件名
     * @param textInNotification 通知栏显示的文字
     * @return 添加成功之后的任务Id
     */
    fun addTask(tag: Any, url: String, fileName: String, textInNotification: String): Int {
        // The file lands at mPlayerDirPath plus fileName; for example, "a.mp3" gives
        // ".../download/a.mp3".
        val task: a_2 = G.e()
                .a(url).a(tag).a(taskListener)
                .setPath(mPlayerDirPath.path + File.separator + fileName)
                .a(10100, textInNotification)
                .d(0)
        task.a(TASK_TAG_KEY, taskCount++)
        // The tag must be a String, or the cast throws. Reusing a tag replaces the map entry, but
        // this method does not remove the earlier task from taskQueue.
        tasks[tag as String] = task
        taskQueue.enqueue(task)
        return task.id
    }

    /**
     * 恢复下载
     *
     * @param task 下载任务
     */
    fun resumeTask(task: a_2) {
        taskQueue.resume(task)
    }

    /**
     * 任务是否在等待状态
     *
     * @param task 下载任务
     * @return 是否在等待状态
     */
    fun isTaskWaiting(task: a_2): Boolean {
        return taskQueue.isWaiting(task)
    }

    /**
     * 获取当前下载任务
     *
     * @return 当前下载任务
     */
    fun getCurrentTask(): a_2? {
        return taskQueue.currentTask
    }

    /**
     * Empties both the queue and the tag map; taskCount keeps counting.
     */
    fun clearTasks() {
        taskQueue.clear()
        tasks.clear()
    }

    /**
     * 添加监听对象
     *
     * @param listener 监听对象
     */
    fun addListener(listener: DownloadListener) {
        // A listener that is already present, judged by equals, is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * 通过标签获取任务
     *
     * @param tag 任务标签
     * @return 下载任务
     */
    fun getTask(tag: Any): a_2? {
        return tasks[tag]
    }

    /**
     * 任务是否已经添加到队列
     *
     * @param task 下载任务
     * @return 是否已经添加到队列
     */
    fun isTaskQueued(task: a_2): Boolean {
        return taskQueue.isQueued(task)
    }

}
