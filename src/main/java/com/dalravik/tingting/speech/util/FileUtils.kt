package com.dalravik.tingting.speech.util

import java.io.File

/**
 * Files of the speech engines: their working folders.
 */
object FileUtils {

    /** Makes the folder [path] with its parents; true when it exists afterwards. */
    fun makeDir(path: String): Boolean {
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }
}
