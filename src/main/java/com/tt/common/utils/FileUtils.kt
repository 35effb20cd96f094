package com.tt.common.utils

import android.content.Context
import com.tt.common.CommonEnvironment
import java.io.File
import java.text.DecimalFormat

/**
 * File checks, sizes and deletion for pictures, caches and old app data.
 */
object FileUtils {

    /**
     * True when path is not empty and a file or folder exists there.
     */
    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    @JvmStatic
    fun isFileExist(path: String?): Boolean = exists(path)

    @JvmStatic
    fun isExistsFile(path: String?): Boolean = exists(path)

    @JvmStatic
    fun isPathValid(path: String?): Boolean = exists(path)

    /**
     * Deletes a file, or a folder with everything in it. Returns false when nothing was deleted.
     */
    @JvmStatic
    fun deleteFile(file: File?): Boolean = file != null && file.exists() && file.deleteRecursively()

    /**
     * Deletes everything inside the folder at path, and the folder itself when deleteThisPath is
     * true. A plain file at path is deleted only when deleteThisPath is true.
     */
    @JvmStatic
    fun deleteFiles(path: String, deleteThisPath: Boolean) {
        val file = File(path)
        file.listFiles()?.forEach { it.deleteRecursively() }
        if (deleteThisPath) {
            file.delete()
        }
    }

    /**
     * Bytes of a file, or of all files below a folder.
     */
    @JvmStatic
    fun getDirSize(file: File): Long = file.walkBottomUp().filter { it.isFile }.sumOf { it.length() }

    /**
     * A size as "0.5 M" or "1.5 G", see CommonEnvironment.formatSize.
     */
    @JvmStatic
    fun formatSize(size: Long): String = CommonEnvironment.formatSize(size)

    /**
     * A size in bytes as "512B", "1.50K", "2.25M" or "1.00G".
     */
    @JvmStatic
    fun formatFileSize(size: Double): String {
        val format = DecimalFormat("0.00")
        return when {
            size < 1024 -> "${size.toLong()}B"
            size < 1024 * 1024 -> format.format(size / 1024) + "K"
            size < 1024 * 1024 * 1024 -> format.format(size / (1024 * 1024)) + "M"
            else -> format.format(size / (1024 * 1024 * 1024)) + "G"
        }
    }

    @JvmStatic
    fun formatFileSize(size: Long): String = formatFileSize(size.toDouble())

    @JvmStatic
    fun deleteDatabase(context: Context, name: String): Boolean = context.deleteDatabase(name)

    /**
     * Deletes the files and caches the app has written; databases and preferences stay.
     */
    @JvmStatic
    fun clearAppData(context: Context) {
        listOfNotNull(context.cacheDir, context.filesDir, context.externalCacheDir).forEach {
            deleteFiles(it.path, false)
        }
    }
}
