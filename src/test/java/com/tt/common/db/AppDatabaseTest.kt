/*
 * Exercises three DAOs of an in-memory AppDatabase under Robolectric. Every query runs through io,
 * which hands the block to a new single-thread executor and blocks for its result. setUp clears
 * all tables so that each test starts empty. The checks cover history paging by album, duplicate
 * appointments, lookups by user and by time, and a live gift lookup that finds no row.
 */
package com.tt.common.db

import com.tt.common.bean.AudioRecord
import com.tt.common.bean.LiveGiftBean
import com.tt.common.bean.RecordProgramAppointment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private lateinit var db: AppDatabase

    /** Room refuses queries on the main thread, which is the test's thread. */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Before
    fun setUp() {
        db = AppDatabase.getInMemoryDatabase(RuntimeEnvironment.getApplication())
        io { db.clearAllTables() }
    }

    /**
     * Builds a row in which only the audio id, the album id and the add time vary; the title is
     * "t" followed by the id.
     */
    private fun record(id: String, album: String, addTime: Long) =
        AudioRecord(id, album, 1, "t$id", "s", 100, 0, addTime, "", "", false)

    @Test
    fun historyKeepsOneAudioPerAlbumNewestFirst() {
        io {
            db.audioHistoryDao.insert(record("a1", "album1", 10))
            db.audioHistoryDao.insert(record("b1", "album2", 20))
            // a2 replaces a1 as album1's single entry, and its addTime of 30 puts it before b1's
            // 20.
            db.audioHistoryDao.insert(record("a2", "album1", 30))
        }
        val page = io { db.audioHistoryDao.getHistoryPage(0, 10).blockingFirst() }!!
        assertEquals(listOf("a2", "b1"), page.map { it.audioId })
        // Asking for (1, 1) skips a2 and returns only b1, the second entry.
        assertEquals(listOf("b1"), io { db.audioHistoryDao.getHistoryPage(1, 1).blockingFirst() }!!.map { it.audioId })
    }

    @Test
    fun appointmentsAreFoundPerUserAndPurgedByTime() {
        val appointment = RecordProgramAppointment().apply {
            programId = "p1"; programName = "morning"; radioId = "r1"; startTimestamp = 1000; userID = "u1"
        }
        io {
            db.programAppointDao.insertAppointment(appointment)
            // Inserting the same appointment twice leaves one row.
            db.programAppointDao.insertAppointment(appointment)
        }
        assertEquals(1, io { db.programAppointDao.getAllAppointments() }.size)
        // u2 has no appointment for p1 at 1000, so the lookup is per user.
        assertNull(io { db.programAppointDao.getAppointment("p1", 1000, "u2") })
        // The row whose startTimestamp is exactly 1000 is removed by
        // deleteAppointmentsBefore(1000).
        io { db.programAppointDao.deleteAppointmentsBefore(1000) }
        assertEquals(0, io { db.programAppointDao.getAllAppointments() }.size)
    }

    @Test
    fun aGiftNeverSentIsNotFound() {
        io { db.liveGiftDao.insertLiveGift(LiveGiftBean().apply { liveId = "l1"; userId = "u1"; giftId = 7; giftNum = 2 }) }
        // The gift is found by live id, user id and gift id 7, with its count of 2.
        assertEquals(2, io { db.liveGiftDao.getLiveGift("l1", "u1", 7) }?.giftNum)
        // Read as a LiveGiftBean? the missing row prints "null"; read as a LiveGiftBean it is dereferenced and throws.
        assertEquals("null", io { db.liveGiftDao.getLiveGift("l1", "u1", 8) }.toString())
    }
}
