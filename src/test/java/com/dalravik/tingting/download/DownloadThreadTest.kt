/*
 * Runs the older download path end to end: a row inserted with the WAIT flag is downloaded from
 * the local server. The listener's success command goes into a blocking queue the test waits on.
 * Once it reports Success, no row for that album remains in the download list.
 */
package com.dalravik.tingting.download

import apiserver.LocalServer
import com.dalravik.tingting.bean.DownloadAudioListInfo
import com.dalravik.tingting.bean.OnDownloadListener
import com.dalravik.tingting.db.CategoryDao
import com.tt.common.CommonEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The older downloader fetches a queued audio from the API server replacement. */
@RunWith(RobolectricTestRunner::class)
class DownloadThreadTest {
    @Test
    fun aFinishedDownloadLeavesTheQueue() {
        val app = RuntimeEnvironment.getApplication()
        CommonEnvironment.setAppContext(app)
        LocalServer.start()
        val dao = CategoryDao.getInstance(app)
        val info = DownloadAudioListInfo().apply {
            album_id = 31; voi_id = 32; download_flag = DownloadEnumFlag.WAIT
            download_url = "http://" + System.getProperty("tingting.server") + "/audio/story1.mp3"
        }
        dao.insertDownload(info)
        // The listener may run off the test thread, so a blocking queue carries the command
        // across; poll gives null after ten seconds.
        val ends = LinkedBlockingQueue<String>()
        info.setDownloadListener(object : OnDownloadListener {
            override fun downloadlistener(curLength: Int) {}
            override fun updataUiListener(command: String, contentLength: Int, currentindex: Int) {}
            override fun successListener(command: String, plm: String?, albumID: Int, currentindex: Int) {
                ends.add(command)
            }
        })
        info.setFilePath(app.filesDir.path)
        info.startDownload(app)

        assertEquals("Success", ends.poll(10, TimeUnit.SECONDS))
        // Filtering on album 31 ignores rows that other tests may leave in the table.
        assertEquals(listOf<Int>(), dao.queryDownloadList().filter { it.album_id == 31 }.map { it.voi_id })
    }
}
