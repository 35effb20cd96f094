package com.dalravik.tingting.common.download.music

import android.content.Context
import android.os.Handler
import com.tt.common.bean.LiveBgMusiceInfo
import com.tt.common.db.AppDatabase
import com.tt.common.log.Logger
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Downloads the live background music into the app's files, one song after another, and keeps
 * each song's state in the database (down_state 0 not downloaded, 1 downloaded, 2 failed, 3
 * paused). The screen set by [setHandler] hears of it through the messages below, whose codes are
 * those LiveBackgroundMusic dispatches on: DOWN_START, DOWN_SUC / DOWN_FAIL ("id_path"),
 * DOWN_PAUSE (id), DOWN_END, and LIVE_UPDATA (ids that are no longer downloaded).
 */
class MusicDownloadManager private constructor(private val context: Context) {

    private val dao = AppDatabase.getInstance(context).liveBgMusicDao
    private val executor = Executors.newSingleThreadExecutor()

    @Volatile
    private var handler: Handler? = null

    @Volatile
    private var paused = false

    @Volatile
    private var syncing = false

    fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    /** Songs marked downloaded whose file is gone count as not downloaded again (LIVE_UPDATA). */
    fun initialize() {
        executor.execute {
            val lost = dao.getAllLiveBgMusic().filter { it.down_state == 1 && !File(it.down_file_path ?: "").exists() }
            lost.forEach { dao.updateDownloadState(it.h_audio_id, 0, it.down_id, "") }
            if (lost.isNotEmpty()) {
                send(LIVE_UPDATA, lost.joinToString(",") { it.h_audio_id })
            }
        }
    }

    /** Keeps the list and downloads every song of it that is not downloaded yet. */
    fun sync(list: List<LiveBgMusiceInfo>) {
        val songs = ArrayList(list)
        executor.execute {
            songs.forEach { song ->
                val kept = dao.getLiveBgMusicById(song.h_audio_id) as LiveBgMusiceInfo?
                if (kept != null && kept.down_state == 1 && File(kept.down_file_path ?: "").exists()) {
                    song.down_state = 1
                    song.down_file_path = kept.down_file_path
                } else if (song.down_state == 1) {
                    song.down_state = 0
                }
                dao.insertLiveBgMusic(song)
            }
            if (!paused) syncMusic(true)
        }
        syncMusic(true)
    }

    /** true starts (or goes on with) the download of the kept list; false pauses it. */
    fun syncMusic(start: Boolean) {
        if (!start) {
            paused = true
            return
        }
        paused = false
        if (syncing) return
        syncing = true
        executor.execute { download() }
    }

    fun resumeSync() = syncMusic(true)

    private fun download() {
        send(DOWN_START, null)
        for (song in dao.getAllLiveBgMusic()) {
            if (song.down_state == 1) continue
            if (paused) {
                dao.updateDownloadState(song.h_audio_id, 3, song.down_id, "")
                syncing = false
                send(DOWN_PAUSE, song.h_audio_id)
                return
            }
            val file = File(File(context.filesDir, "live_bgm"), song.h_audio_id + ".mp3")
            val done = fetch(song.file_url ?: "", file)
            dao.updateDownloadState(song.h_audio_id, if (done) 1 else 2, song.down_id, file.absolutePath)
            send(if (done) DOWN_SUC else DOWN_FAIL, song.h_audio_id + "_" + file.absolutePath)
        }
        syncing = false
        send(DOWN_END, null)
    }

    private fun fetch(url: String, file: File): Boolean {
        val part = File(file.path + ".part")
        return try {
            file.parentFile?.mkdirs()
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) return false
                connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
            } finally {
                connection.disconnect()
            }
            part.renameTo(file)
        } catch (e: Exception) {
            Logger.error(TAG, "download of $url failed: ${e.message}")
            part.delete()
            false
        }
    }

    private fun send(what: Int, obj: Any?) {
        handler?.obtainMessage(what, obj)?.sendToTarget()
    }

    companion object {
        private const val TAG = "MusicDownloadManager"

        const val LIVE_UPDATA = 8738
        const val DOWN_SUC = 8739
        const val DOWN_FAIL = 8740
        const val DOWN_START = 8741
        const val DOWN_END = 8742
        const val DOWN_PAUSE = 8743

        @Volatile
        private var manager: MusicDownloadManager? = null

        @JvmStatic
        fun get(context: Context): MusicDownloadManager =
                manager ?: synchronized(this) {
                    manager ?: MusicDownloadManager(context.applicationContext).also { manager = it }
                }
    }
}
