package com.tt.common.log

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogBufferTest {

    @Test
    fun loggedLinesWaitInTheBufferAndTheOldestGoWhenFull() {
        val queue = LogBuffer.getInstance().logQueue
        queue.clear()
        Logger.enable()
        Logger.error("Tag", "first")
        assertEquals("Tag: first", queue.peekFirst())
        repeat(1000) { LogBuffer.getInstance().add("line $it") }
        assertEquals(1000, queue.size)
        assertEquals("line 0", queue.peekFirst())
    }
}
