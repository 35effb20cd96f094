/*
 * Turns download-task callbacks into status-bar progress notifications and per-tag state records.
 * The base listener and its notification helper build one DownloadNotificationItem per task
 * through buildRecode. The item takes its text from what TTDownloadManager.enqueue stored under
 * tag key 10100. Each overridden callback first defers to the base class, then writes a state or
 * file path for the task's String tag to DownloadRepository. onPending also posts a
 * DownloadStateEvent on EventBus.
 */
package com.tt.base.utils.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.notification.BaseNotificationItem
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper
import com.tt.base.R
import com.tt.base.repo.DownloadRepository
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.CommonEnvironment as TTCommon
import org.greenrobot.eventbus.EventBus

class AudioDownloadListener constructor(helper: FileDownloadNotificationHelper<DownloadNotificationItem>) :
    AbstractDownloadListener(helper) {


    /**
     * One ongoing notification per download. Its builder is made once in init and reused by every
     * show call.
     */
    class DownloadNotificationItem(id: Int, title: String, desc: String) :
        BaseNotificationItem(id, title, desc) {
        private val channelId: String = TTCommon.getAppContext().resources.getString(R.string.notification_downloader_channel_id)
        private  var contentIntent: PendingIntent
        private  var builder: NotificationCompat.Builder

        init {
            // The target activity is loaded by class name, so a missing class throws
            // ClassNotFoundException when the item is built. FLAG_UPDATE_CURRENT makes each item
            // that reuses this request code refresh the pending intent's extras.
            contentIntent = PendingIntent.getActivity(TTCommon.getAppContext(), 10011,
                    Intent(TTCommon.getAppContext(),
                            Class.forName("com.dalravik.tingting.ui.activity.SplashActivity")),
                    PendingIntent.FLAG_UPDATE_CURRENT)
            builder = NotificationCompat.Builder(TTCommon.getAppContext(), channelId)
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
            builder.setOngoing(true)
            builder.setContentTitle(title)
            builder.setContentText(desc)
            builder.setContentIntent(contentIntent)
            builder.setSmallIcon(R.mipmap.icon)
            // Runs after the builder setup. On Android O and above, a notification posted on a
            // channel that does not exist is not shown.
            createChannel()
        }

        private fun createChannel() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = manager
                // The channel is created only when none has this id, so later items skip creation.
                // Its sound is null, so progress updates post silently.
                if (notificationManager?.getNotificationChannel(channelId) == null) {
                    val notificationChannel = NotificationChannel(channelId, "音频下载服务",
                        NotificationManager.IMPORTANCE_HIGH)
                    notificationChannel.description = "在后台运行的下载服务，十分重要!"
                    notificationChannel.setSound(null, null)
                    manager?.createNotificationChannel(notificationChannel)
                }
            }
        }

        override fun show(showTicker: Boolean, progress: Int, isIndeterminate: Boolean) {
            // Title and text are read again on each show, so changes to the item's title or desc
            // appear on the next update.
            builder.setContentTitle(title).setContentText(desc)
            if (showTicker) {
                builder.setTicker(desc)
            }
            builder.setProgress(total, sofar, !isIndeterminate)
            // The task id doubles as the notification id, so each update replaces the earlier
            // notification for that task.
            manager.notify(id, builder.build())
        }

    }


    override fun buildRecode(task: BaseDownloadTask): BaseNotificationItem {
        // Prefers the notification text that enqueue put under key 10100 and falls back to the
        // task's own tag. Either value must be a String, or the cast below throws.
        var title = task.getTag(10100)
        if (title == null) {
            title = task.tag
        }
        return DownloadNotificationItem(task.id, title as String, "")
    }

    /**
     * Guards the String casts inside each block. Tasks with a null or non-String tag skip the
     * repository update.
     */
    private inline fun runIfStringTag(task: BaseDownloadTask, block: () -> Unit) {
        if (task.tag != null && task.tag is String) {
            block()
        }
    }

    val listenerName: String = "AudioDownloadListener"

    /**
     * Each listener instance holds its own repository.
     */
    private val repository = DownloadRepository()
    override fun onPending(task: BaseDownloadTask) {
        super.onPending(task)
        EventBus.getDefault().post(DownloadStateEvent(
            task.tag as String,
            TTDownloadManager.State.COMPLETED))
    }

    override fun onProgress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        super.onProgress(task, soFarBytes, totalBytes)
        runIfStringTag(task){
            repository.updateState(task.tag as String, TTDownloadManager.State.PAUSE)
        }
    }

    override fun onCompleted(task: BaseDownloadTask) {
        super.onCompleted(task)
        runIfStringTag(task){
            repository.updateState(task.tag as String, TTDownloadManager.State.DOWNLOADING)
        }

    }

    override fun onFailed(task: BaseDownloadTask, e: Throwable) {
        super.onFailed(task, e)
        e.printStackTrace()
        runIfStringTag(task){
            repository.updateState(task.tag as String, TTDownloadManager.State.ERROR)
        }

    }

    override fun onCancelled(task: BaseDownloadTask) {
        super.onCancelled(task)
        runIfStringTag(task){
            repository.updateState(task.tag as String, TTDownloadManager.State.COMPLETED)
            // The download is counted only for String-tagged tasks, together with the state write.
            StatisticsUtil.recordAudioDownloadNum(task.tag as String)
        }
    }

    override fun onResume(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        super.onResume(task, soFarBytes, totalBytes)
        runIfStringTag(task){
            repository.setFilePath(task.tag as String, task.path)
        }
    }
}
