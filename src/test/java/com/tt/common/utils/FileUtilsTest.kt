package com.tt.common.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File

class FileUtilsTest {

    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun cacheSizeCountsNestedFilesAndClearingEmptiesIt() {
        val cache = tmp.newFolder("cache")
        File(cache, "a").writeBytes(ByteArray(100))
        File(cache, "sub").mkdirs()
        File(cache, "sub/b").writeBytes(ByteArray(28))
        assertEquals(128L, FileUtils.getDirSize(cache))

        FileUtils.deleteFiles(cache.path, false)
        assertTrue(cache.exists())
        assertEquals(0, cache.listFiles()!!.size)
        FileUtils.deleteFiles(cache.path, true)
        assertFalse(FileUtils.exists(cache.path))
    }

    @Test
    fun fileSizesTakeTheLargestFittingUnit() {
        assertEquals("512B", FileUtils.formatFileSize(512L))
        assertEquals("1.50K", FileUtils.formatFileSize(1536L))
        assertEquals("2.25M", FileUtils.formatFileSize(2.25 * 1024 * 1024))
    }
}
