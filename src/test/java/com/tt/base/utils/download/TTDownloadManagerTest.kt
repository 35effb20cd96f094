/*
 * Runs TTDownloadManager end to end against LocalServer with three audios: one that downloads, one
 * whose URL the server lacks, and one cancelled before it starts. Rows are written through
 * DownloadRepository on a single io thread that also stands in for Schedulers.io(), so the test's
 * own reads queue behind the repository's writes. A listener records each task's row state after
 * every callback, dropping repeats. The test then waits until au2 ends in ERROR and the queue is
 * empty, and checks the states, the saved file, the DownloadStateEvent posted, the notifications
 * and the album's count.
 */
package com.tt.base.utils.download

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import apiserver.LocalServer
import com.dalravik.tingting.ui.activity.await
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.services.FileDownloadService
import com.tt.base.repo.DownloadRepository
import com.tt.base.utils.download.TTDownloadManager.State
import com.tt.common.CommonEnvironment
import com.tt.common.bean.AlbumDbBean
import com.tt.common.bean.AudioDbBean
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors

/**
 * The download manager fetches audios from the API server replacement one at a time; the audio's
 * row in download_audios follows each task to finished or failed.
 */
@RunWith(RobolectricTestRunner::class)
class TTDownloadManagerTest {
    /** The repository's writes go to Schedulers.io(); one thread keeps them in the order made. */
    private val ioThread = Executors.newSingleThreadExecutor()
    /**
     * Collects DownloadStateEvent posts; only au1's COMPLETED is expected here.
     */
    private val stateEvents = mutableListOf<DownloadStateEvent>()

    /**
     * Submits block to ioThread and blocks on the Future, so it returns only after every task
     * queued there before it.
     */
    private fun <T> io(block: () -> T): T = ioThread.submit(block).get()

    @Subscribe
    fun onEvent(event: DownloadStateEvent) {
        stateEvents += event
    }

    @Before
    fun setUp() {
        // Installed before any repository call so that their io work lands on ioThread;
        // RxJavaPlugins.reset in tearDown undoes it.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(ioThread) }
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        RxJavaPlugins.reset()
    }

    @Test
    fun audiosDownloadInTurnToFinishedOrFailedAndACancelledOneIsRemoved() {
        val app = RuntimeEnvironment.getApplication()
        CommonEnvironment.setAppContext(app)
        // LocalServer has to serve the URLs that are enqueued further down.
        LocalServer.start()
        FileDownloader.setup(app)
        // The system starts the library's service when the app asks; Robolectric leaves it to us.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java).create().startCommand(0, 0)
        val repo = DownloadRepository()
        // The album and the three WAIT rows must exist before enqueue, since record reads each
        // task's row with !!.
        io {
            repo.insertAlbum(AlbumDbBean().apply { h_album_id = "al1"; title = "Album" })
            for (id in listOf("au1", "au2", "au3")) {
                repo.insertAudio(AudioDbBean().apply { h_audio_id = id; mAlbumId = "al1"; title = id; mState = State.WAIT.ordinal })
            }
        }
        val manager = TTDownloadManager.getInstance()
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Each task's row state after every callback, read behind the writes the callback made.
        val states = mutableMapOf<String, MutableList<State>>()
        // The number of the tasks' notifications seen when au1 completes.
        var shown = 0
        // The tasks' own notifications, by the titles they were enqueued with (other code may post its own).
        fun downloadNotifications() = shadowOf(notifications).allNotifications
                .count { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() in listOf("Story", "Missing", "Cancelled") }
        manager.addListener(object : DownloadListener {
            fun record(task: BaseDownloadTask) {
                // task.tag is the audio id passed to enqueue, e.g. "au1".
                val state = State.getStateAt(io { repo.getAudio(task.tag as String)!!.mState })
                val seen = states.getOrPut(task.tag as String) { mutableListOf() }
                // Repeated callbacks in one state, such as many onProgress calls, add that state
                // once. This is how au1 reads exactly WAIT, DOWNLOADING, COMPLETED.
                if (seen.lastOrNull() != state) seen += state
            }
            override fun onStarted(task: BaseDownloadTask) = record(task)
            override fun onProgress(task: BaseDownloadTask, totalDownloaded: Int, totalSize: Int) = record(task)
            override fun onPending(task: BaseDownloadTask) = record(task)
            override fun onFailed(task: BaseDownloadTask, ex: Throwable) = record(task)
            override fun onCancelled(task: BaseDownloadTask) = record(task)
            override fun onBlockComplete(task: BaseDownloadTask, totalDownloaded: Int, totalSize: Int) = record(task)
            override fun onResume(task: BaseDownloadTask, totalDownloaded: Int, totalSize: Int) = record(task)
            override fun onCompleted(task: BaseDownloadTask) {
                record(task)
                // Counted while au1's notification may still be up; the end of the test expects it
                // to be gone.
                shown = downloadNotifications()
            }
        })

        // tingting.server is read as a system property holding the host and port that LocalServer
        // listens on.
        val base = "http://" + System.getProperty("tingting.server") + "/audio/"
        manager.enqueue("au1", base + "story1.mp3", "au1.mp3", "Story")
        manager.enqueue("au2", base + "missing.mp3", "au2.mp3", "Missing")
        manager.enqueue("au3", base + "story2.mp3", "au3.mp3", "Cancelled")
        // All three tasks count in the queue before the cancel.
        assertEquals(3, manager.queueSize)
        assertTrue(manager.isTaskQueued(manager.getTask("au2")!!))
        // cancel returns true for the queued au3 and takes it out of the manager, though getTask
        // still finds it afterwards.
        assertTrue(manager.cancel("au3"))
        assertFalse(manager.containsTask(manager.getTask("au3")!!))
        // The row is deleted here and blockingAwait waits for it; the final checks expect neither
        // row nor file for au3.
        io { repo.deleteAudio("au3").blockingAwait() }

        // Polls in steps of 20 ms until au2 has failed and nothing is left queued, which means au1
        // has ended too.
        await({ Unit.takeIf { states["au2"]?.lastOrNull() == State.ERROR && manager.queueSize == 0 } }, { states }, Duration.ofMillis(20))

        assertEquals(listOf(State.WAIT, State.DOWNLOADING, State.COMPLETED), states["au1"])
        assertEquals(listOf(State.WAIT, State.DOWNLOADING, State.ERROR), states["au2"])
        val file = File(manager.getDownloadDir() + "au1.mp3")
        // The saved file has the same length as the stub it was served from, and the row's mPath
        // points at it.
        assertEquals(File("stubs/apiserver/audio/story1.mp3").length(), file.length())
        assertEquals(file.path, io { repo.getAudio("au1") }!!.mPath)
        assertEquals(listOf(DownloadStateEvent("au1", State.COMPLETED)), stateEvents)
        // The task's notification shows while it runs and goes when it ends.
        assertEquals(1, shown)
        assertEquals(0, downloadNotifications())
        // The cancelled audio never ran and its row is gone; the album counts its one finished audio.
        assertNull(states["au3"])
        assertFalse(File(manager.getDownloadDir() + "au3.mp3").exists())
        assertNull(io { repo.getAudio("au3") })
        // The album counts 1 because au1 finished, au2 failed and au3's row was deleted.
        assertEquals(1, io { repo.getDownloadStatus("al1") })
        assertFalse(manager.isDownloading())
    }
}
