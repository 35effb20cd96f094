/*
 * Checks that the playback error handler writes a dated log file for the current day, and that
 * creating the music service starts the upload service for older log files. The handler's private
 * log directory is read by reflection, so the test looks in the same folder the handler writes to.
 * The day's file is deleted first, two events are submitted, and the test polls until the file
 * shows three lines. It then plants a file named for an earlier day and runs the service through
 * create and destroy. Finally it inspects the intent that starts the upload service.
 */
package com.tt.player.audio.error

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.dalravik.tingting.ui.activity.await
import com.tt.common.CommonEnvironment
import com.tt.common.log.LogDirectory
import com.tt.player.service.FileUploadService
import com.tt.player.service.MusicService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PlaybackErrorHandlerTest {

    @Test
    fun logsEachEventOnceADayAndThePlayerServiceUploadsEarlierDays() {
        val app = RuntimeEnvironment.getApplication()
        // The application context is set before the handler is first touched, so the handler keeps
        // this test application's log directory.
        CommonEnvironment.setAppContext(app)
        // The handler keeps the log directory of the application it first started with.
        val directory = (PlaybackErrorHandler::class.java.getDeclaredField("logFileManager")
                .apply { isAccessible = true }.get(PlaybackErrorHandler) as LogDirectory).getDirectory()
        // The file name is the day's yyyyMMdd digits plus ".log", built from the same clock the
        // handler reads during this test.
        val today = File(directory, SimpleDateFormat("yyyyMMdd", Locale.US).format(Date()) + ".log")
        // Deleting the day's file stops lines from earlier runs from counting toward the three
        // lines expected below.
        today.delete()
        val metadata = MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "a7")
                .putLong("com.dalravik.tingting.ALBUM_TYPE_KEY", 1).build()

        PlaybackErrorHandler.submitLog(PlaybackErrorHandler.ACTION_FIRST_BUFFER, PlaybackStateCompat.STATE_BUFFERING, metadata)
        PlaybackErrorHandler.submitLog(PlaybackErrorHandler.ACTION_STUTTER, PlaybackStateCompat.STATE_PLAYING, metadata)
        // The file is written off the test thread, so the block yields null until the file exists
        // and holds at least three lines.
        val lines = await { today.takeIf { it.exists() }?.readLines()?.takeIf { it.size >= 3 } }
        // Three lines are one header line, starting with the channel label, plus one line for each
        // of the two submitted events.
        assertEquals(3, lines.size)
        assertTrue(lines[0].startsWith("渠道："))
        assertTrue(lines[1], lines[1].contains("首播缓冲:[专辑][音频ID：a7]") && lines[1].endsWith("[状态：缓冲中]"))
        assertTrue(lines[2], lines[2].contains("播放卡顿:") && lines[2].endsWith("[状态：播放中]"))

        // A name that sorts before the current day marks this file as an earlier day's log, which
        // makes it eligible for upload.
        File(directory, "20200101.log").writeText("old\n")
        // The player service uploads them when it starts.
        Robolectric.buildService(MusicService::class.java).create().destroy()
        val started = shadowOf(app).nextStartedService
        assertEquals(FileUploadService::class.java.name, started.component?.className)
        // Only the planted file is listed; the current day's file, though present, is not among
        // the paths handed to the upload service.
        assertArrayEquals(arrayOf(File(directory, "20200101.log").absolutePath),
                started.getStringArrayExtra("com.dalravik.tingting.ui.services.extra.PATH"))
        assertArrayEquals(arrayOf("20200101"), started.getStringArrayExtra("com.dalravik.tingting.ui.services.extra.DATE"))
    }
}
