/*
 * Runs file uploads on a worker thread. start packs paths, an optional parallel array of dates, an
 * integer type and an auto-delete flag into an intent. IntentService delivers the intents one at a
 * time to onHandleIntent, which unpacks them and passes them to handleUpload. handleUpload gives
 * each path to FileUploadRepository.uploadLog, and a file is deleted from disk only in the success
 * callback, so failed uploads leave it in place.
 */
package com.tt.player.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.tt.player.repository.FileUploadRepository
import java.io.File

/**
 * start and onHandleIntent must use these same keys, or the extras read back as null or as their
 * defaults.
 */
private const val EXTRA_TYPE = "com.dalravik.tingting.ui.services.extra.TYPE"
private const val EXTRA_PATH = "com.dalravik.tingting.ui.services.extra.PATH"
private const val EXTRA_AUTO_DELETE = "com.dalravik.tingting.ui.services.extra.AUTO_DELETE"
private const val EXTRA_DATE = "com.dalravik.tingting.ui.services.extra.DATE"
private const val ACTION_UPLOAD = "com.dalravik.tingting.ui.services.action.UPLOAD"

class FileUploadService : IntentService("FileUploadService") {

    companion object {
        @JvmStatic
        fun start(
            context: Context,
            type: Int,
            filePaths: Array<String>,
            dates: Array<String>? = null,
            autoDelete: Boolean = true
        ) {
            val intent = Intent(context, FileUploadService::class.java).apply {
                action = ACTION_UPLOAD
                putExtra(EXTRA_PATH, filePaths)
                putExtra(EXTRA_TYPE, type)
                putExtra(EXTRA_AUTO_DELETE, autoDelete)
                // The date array is added only when it is given; otherwise onHandleIntent reads
                // null and every upload sends an empty date.
                dates?.let { putExtra(EXTRA_DATE, it) }
            }
            context.startService(intent)
        }
    }

    /**
     * Uploads each file together with the date at the same index; when dates are given,
     * paths and dates must have the same length.
     */
    private fun handleUpload(type: Int, paths: Array<String>?, dates: Array<String>?, autoDelete: Boolean) {
        val repository = FileUploadRepository()
        if (dates != null && paths?.size != dates.size) {
            return
        }
        // index pairs each path with the date at the same position, e.g. paths [a, b] with dates
        // [d1, d2] upload a with d1 and b with d2.
        var index=0
        paths?.forEach { path ->
            val date = dates?.get(index) ?: ""
            repository.uploadLog(type.toString(), date, path, {
                if (autoDelete) {
                    File(path).apply {
                        if (exists()) {
                            delete()
                        }
                    }
                }
            },{
                // upload failures are ignored
            })
            index++
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        when (intent?.action) {
            ACTION_UPLOAD -> {
                val paths = intent?.getStringArrayExtra(EXTRA_PATH)
                val autoDelete = intent?.getBooleanExtra(EXTRA_AUTO_DELETE, true) ?: true
                // A missing type becomes -1, which is then sent as the string "-1".
                val type = intent?.getIntExtra(EXTRA_TYPE, -1) ?: -1
                val dates = intent?.getStringArrayExtra(EXTRA_DATE)
                handleUpload(type, paths, dates, autoDelete)
            }
        }
    }
}
