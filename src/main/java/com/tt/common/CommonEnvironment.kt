/*
 * Keeps app-wide state in one singleton: the application context, the API environment type and a
 * channel id. Callers must pass the Application to setAppContext before anything reads the
 * context, because a read before that throws an UninitializedPropertyAccessException. init stores
 * the API type once, and isReady reports whether both init and setAppContext have run. The channel
 * id is either set directly or read once from manifest metadata through the context.
 * AppContextHolder forwards to the same context, so both entry points always see one value.
 */
package com.tt.common

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.tt.common.bean.APIEnum
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.prefs.PreferenceStore
import java.io.IOException
import java.text.DecimalFormat

/**
 * Lint flags a context kept in a static field; the field here is typed Application.
 */
@SuppressLint("StaticFieldLeak")
object CommonEnvironment {

    /**
     * The name that Java and Kotlin callers use for this object.
     */
    @JvmField
    val instance: CommonEnvironment = this

    /**
     * Static access to the application context for code that has none of its own. It holds no
     * context itself: it reads and sets the one of CommonEnvironment.
     */
    object AppContextHolder {
        @JvmStatic
        fun setAppContext(context: Application) = CommonEnvironment.setAppContext(context)

        @JvmStatic
        fun getAppContext(): Application = CommonEnvironment.getAppContext()

        @JvmStatic
        fun getContext(): Context = getAppContext()

        @JvmStatic
        fun getApplication(): Application = getAppContext()
    }

    /**
     * Stays API_RELEASE until init runs, and only init can change it.
     */
    var apiType: APIEnum = APIEnum.API_RELEASE
        private set

    /**
     * Makes init take effect once, so later calls with another type are ignored.
     */
    private var initialized = false

    private lateinit var appContext: Application

    /**
     * App全局版本
     */
    fun getVersion(): String = "1.0.3"

    private lateinit var channelID: String


    fun getAppContext(): Application {
        return appContext
    }

    /**
     * A value given to setChannel before the first call is kept; otherwise the manifest is read
     * once and cached.
     */
    fun resolveChannelID(): String {
        if (!::channelID.isInitialized) {
            channelID = getChannelId()
        }
        return channelID
    }

    fun currentTimeSeconds(): Long = System.currentTimeMillis() / 1000

    /**
     * Returns null when opening the asset throws IOException, and also when the stream cannot be
     * decoded.
     */
    fun loadAssetBitmap(context: Context, fileName: String): Bitmap? {
        var bitmap: Bitmap? = null
        val assetManager = context.resources.assets
        try {
            val inputStream = assetManager.open(fileName)
            val bm = BitmapFactory.decodeStream(inputStream)
            inputStream.close()
            bitmap = bm
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return bitmap
    }

    fun isPrivacyHintShown(): Boolean {
        // Gives false when the flag was never stored.
        return PreferenceStore.instance.getBooleanWithDefault("PRIVACY_HINT_SHOWED_KEY", false)
    }

    /**
     * True once init has run and the application context is set.
     */
    fun isReady(): Boolean = initialized && ::appContext.isInitialized

    fun init(apiType: APIEnum) {
        if (initialized) return
        this.apiType = apiType
        initialized = true
        Logger.verbose("TTCommon", ApiUrls.apiHost)
    }

    fun setAppContext(context: Application) {
        this.appContext = context
    }

    fun setChannel(channel: String) {
        this.channelID = channel
    }


    /**
     * Bundle.getInt gives 0 when the key is absent or holds no int, so missing metadata yields
     * "0", as a missing package does.
     */
    private fun getChannelId(): String {
        var channelId = 0
        try {
            val appInfo = getAppContext().packageManager.getApplicationInfo(getAppContext().packageName, PackageManager.GET_META_DATA)
            if (appInfo.metaData != null) {
                channelId = appInfo.metaData.getInt("UMENG_CHANNEL")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return channelId.toString()
    }

    /**
     * 文件大小转化
     */
    fun formatSize(size: Long): String {
        val decimalFormat = DecimalFormat("##0.0")
        val fileSizeString: String
        // The size is divided by 1048576 (1024 × 1024). For example, 1572864 gives 1.5 and becomes
        // "1.5 M", and 2147483648 gives 2048, which is at least 1024, so it is divided again and
        // becomes "2.0 G".
        val size1: Float = size.toFloat() / 1048576
        // Only an exact zero gives "0 M"; a tiny nonzero size formats as "0.0 M".
        if (size1 == 0F) {
            fileSizeString = "0 M"
        } else if (size1 < 1024) {
            fileSizeString = decimalFormat.format(size1) + " M"
        } else {
            fileSizeString = decimalFormat.format(size1 / 1024) + " G"
        }
        return fileSizeString
    }

}
