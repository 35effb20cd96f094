package com.tt.base.utils

import android.content.Context
import java.io.File
import java.text.DecimalFormat

/**
 * Sizes of files and folders, their texts, and the clearing of the app's stored data.
 */
object FileUtils {

    /** Bytes held by a file, or by everything under a folder. */
    @JvmStatic
    fun getDirSize(dir: File?): Long {
        if (dir == null || !dir.exists()) return 0
        if (dir.isFile) return dir.length()
        return dir.listFiles()?.sumOf { getDirSize(it) } ?: 0
    }

    /** Deletes what lies under path; keepRoot leaves the folder itself in place. */
    @JvmStatic
    fun deleteFiles(path: String, keepRoot: Boolean): Boolean {
        val root = File(path)
        if (!root.exists()) return true
        if (root.isDirectory) {
            root.listFiles()?.forEach { deleteFiles(it.path, false) }
        }
        return keepRoot && root.isDirectory || root.delete()
    }

    /** "0B", "512B", "1.5K", "2.25M", "1G"... */
    @JvmStatic
    fun formatFileSize(bytes: Double): String {
        val format = DecimalFormat("#.##")
        return when {
            bytes < 1024 -> format.format(bytes) + "B"
            bytes < 1024 * 1024 -> format.format(bytes / 1024) + "K"
            bytes < 1024 * 1024 * 1024 -> format.format(bytes / (1024 * 1024)) + "M"
            else -> format.format(bytes / (1024 * 1024 * 1024)) + "G"
        }
    }

    @JvmStatic
    fun formatFileSize(bytes: Long): String = formatFileSize(bytes.toDouble())

    @JvmStatic
    fun formatSize(bytes: Long): String = formatFileSize(bytes)

    @JvmStatic
    fun deleteDatabase(context: Context, name: String): Boolean = context.deleteDatabase(name)

    /** Empties the app's cache and files folders. */
    @JvmStatic
    fun clearAppData(context: Context) {
        deleteFiles(context.cacheDir.path, true)
        deleteFiles(context.filesDir.path, true)
    }
}
