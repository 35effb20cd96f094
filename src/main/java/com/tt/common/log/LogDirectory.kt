/*
 * Resolves a log folder named by its integer id under the app's external "Log" files directory and
 * hands out files inside it. The constructor creates the base folder if it is missing. getLogFile
 * creates the id subfolder on first use and returns null when that fails.
 */
package com.tt.common.log

import com.tt.common.CommonEnvironment
import java.io.File

class LogDirectory(private val directoryId: Int) {

    private var logDir: File? = null

    init {
        logDir = CommonEnvironment.getAppContext().getExternalFilesDir("Log")
        if (logDir?.exists() == false) {
            logDir?.mkdirs()
        }
    }

    fun getDirectoryId() = directoryId

    fun getDirectory() = File(logDir, directoryId.toString())

    private fun isDirectoryExists() = getDirectory().exists()

    private fun createDirectory(): Boolean {
        try {
            val directory = getDirectory()
            if (!directory.exists()) {
                return directory.mkdirs()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Also false when the folder already exists, but getLogFile only calls this after checking
        // that it does not.
        return false
    }

    fun getLogFile(fileName: String): File? {
        if (!isDirectoryExists()) {
            if (!createDirectory()) {
                return null
            }
        }

        return File(getDirectory(), fileName)
    }

    companion object {
        const val DEFAULT_ID = 1
    }

}
