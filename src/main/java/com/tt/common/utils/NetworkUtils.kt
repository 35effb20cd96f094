package com.tt.common.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Environment
import android.os.StatFs
import android.support.v4.content.ContextCompat
import com.tt.common.CommonEnvironment
import java.io.File

/**
 * Network state, storage space and the local files that downloads and recordings use.
 */
object NetworkUtils {

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * Free bytes on the external storage, 0 when it cannot be read.
     */
    fun getSDAvailableBytes(): Long {
        return try {
            StatFs(Environment.getExternalStorageDirectory().path).availableBytes
        } catch (e: IllegalArgumentException) {
            0L
        }
    }

    /**
     * The free external storage as text, such as "1.5 G".
     */
    fun getSDAvailableSize(): String = CommonEnvironment.formatSize(getSDAvailableBytes())

    fun hasStoragePermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED

    /**
     * The app's own folder on external storage, or its internal files folder when there is none.
     */
    fun getFileDir(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir

    fun fileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /**
     * Deletes the file at path if there is one.
     */
    fun deleteFile(path: String?) {
        if (fileExists(path)) {
            File(path!!).delete()
        }
    }
}
