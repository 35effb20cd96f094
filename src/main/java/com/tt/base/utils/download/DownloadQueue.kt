package com.tt.base.utils.download

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus
import java.util.LinkedList

/**
 * The download manager's tasks, run one at a time in the order they were enqueued. When the
 * running task ends (completed, failed or paused) the next waiting one starts. Paused tasks are
 * held aside until resumeAll.
 */
class DownloadQueue {
    private val waiting = LinkedList<BaseDownloadTask>()
    private val held = LinkedList<BaseDownloadTask>()

    var currentTask: BaseDownloadTask? = null
        private set

    val isDownloading: Boolean
        get() = currentTask?.let { FileDownloadStatus.isIng(it.status.toInt()) } ?: false

    private val onOver = BaseDownloadTask.FinishListener { task ->
        if (task === currentTask) {
            currentTask = null
            next()
        }
    }

    fun size(): Int = waiting.size + if (currentTask != null) 1 else 0

    fun enqueue(task: BaseDownloadTask) {
        detach(task)
        if (task !== currentTask) waiting.add(task)
        next()
    }

    fun isTaskQueued(task: BaseDownloadTask): Boolean = waiting.contains(task)

    fun containsTask(task: BaseDownloadTask): Boolean = task === currentTask || waiting.contains(task)

    fun pause(task: BaseDownloadTask) {
        if (waiting.remove(task)) {
            held.add(task)
        } else if (task === currentTask) {
            held.add(task)
            task.pause()
        }
    }

    fun pauseAll() {
        currentTask?.let { held.add(it) }
        held.addAll(waiting)
        waiting.clear()
        currentTask?.pause()
    }

    fun resumeAll() {
        waiting.addAll(held)
        held.clear()
        next()
    }

    /** Takes the task out of the waiting and held lines; a running task keeps running. */
    fun detach(task: BaseDownloadTask) {
        waiting.remove(task)
        held.remove(task)
    }

    /**
     * Runs the task now. Another running task is paused through the downloader and waits first in
     * line, so it goes on when this one ends.
     */
    fun start(downloader: FileDownloader, task: BaseDownloadTask) {
        detach(task)
        val running = currentTask
        if (running === task) return
        if (running != null) {
            currentTask = null
            waiting.addFirst(running)
            downloader.pause(running.id)
        }
        run(task)
    }

    /** Stops the task and forgets it; the next waiting task starts if it was the running one. */
    fun cancelTask(task: BaseDownloadTask) {
        detach(task)
        if (task === currentTask) {
            currentTask = null
            task.pause()
            next()
        }
    }

    fun stopAll() {
        waiting.clear()
        held.clear()
        currentTask?.let {
            currentTask = null
            it.pause()
        }
    }

    /** Forgets the waiting and held tasks; a running one ends by itself. */
    fun clear() {
        waiting.clear()
        held.clear()
    }

    private fun next() {
        if (currentTask == null) waiting.poll()?.let { run(it) }
    }

    private fun run(task: BaseDownloadTask) {
        currentTask = task
        // A task that ran before (paused, failed) has to be reset before it can start again.
        if (task.isUsing) task.reuse()
        task.addFinishListener(onOver)
        task.start()
    }
}
