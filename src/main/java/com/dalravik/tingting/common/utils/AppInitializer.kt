/*
 * Starts the app's third-party SDKs at launch and provides helpers for the sharing and login
 * clients. initSdks runs its setup steps in a fixed order: networking, the WebView cache over TLS,
 * images, crash logging, analytics, chat room, push, WeChat, share platforms, downloads, the
 * WebSocket, X5, routing and data collection. The QQ, WeChat and Weibo ids and secrets all come
 * from ThirdPartyConfigureCache's lazy instance, so that cache must be readable before initSdks or
 * any getter runs. The installed-client checks either scan the package list or ask the WeChat SDK,
 * building a new API object on each call.
 */
package com.dalravik.tingting.common.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.StrictMode
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.dalravik.tingting.chatroom.ChatRoomManager
import com.dalravik.tingting.common.cache.ThirdPartyConfigureCache
import com.dalravik.tingting.common.unimp.CommunityHelper
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.services.push.TTPushReceiveIntentService
import com.dalravik.tingting.ui.services.push.TTPushService
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.fm.openinstall.OpenInstall
import com.igexin.sdk.PushManager
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.util.FileDownloadLog
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.openapi.IWBAPI
import com.sina.weibo.sdk.openapi.WBAPIFactory
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.QbSdk
import com.tt.common.log.CrashManager
import com.tt.common.log.Logger

import com.tt.common.net.api.ApiConfig
import com.tt.common.net.manager.NetworkManager
import com.tt.common.prefs.RuntimeState
import com.tt.common.utils.ConfigUtils
import com.tt.common.websocket.WebSocketManager
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import java.security.GeneralSecurityException
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst

/**
 * 应用初始化相关工具方法
 */
object AppInitializer {
    private const val IMAGE_CACHE_SIZE = 40 * 1024 * 1024.toLong()
    /**
     * Maximum heap in bytes narrowed to Int; BITMAP_CACHE_SIZE takes a tenth of it, so a 256 MB
     * heap gives about 25.6 MB for decoded bitmaps.
     */
    private val MAX_MEMORY = Runtime.getRuntime().maxMemory().toInt()
    private val BITMAP_CACHE_SIZE = MAX_MEMORY / 10

    /**
     * 更新图片缓存大小为3G以下
     */
    private fun initFresco(application: Application) {
        // Low-memory devices get a capped bitmap cache through createMemoryCacheParams, while
        // others keep Fresco's default sizing; either way Fresco.initialize must run before any
        // Drawee view is used.
        if (ConfigUtils.isLowMemory()) {
            val config = ImagePipelineConfig.newBuilder(TTApplication.getAppContext())
                    .setBitmapMemoryCacheParamsSupplier { createMemoryCacheParams() }
                    .build()
            Fresco.initialize(application, config)
            Logger.info("initFresco", "小于3G内存")
        } else {
            Fresco.initialize(application)
            Logger.info("initFresco", "大于3G内存")
        }
    }

    /**
     * The cache and its eviction queue share the same byte budget of heap/10, and the entry counts
     * and per-entry size are set to Int.MAX_VALUE, so only the byte totals limit them.
     */
    private fun createMemoryCacheParams(): MemoryCacheParams {
        return MemoryCacheParams(
                BITMAP_CACHE_SIZE,
                Int.MAX_VALUE,
                BITMAP_CACHE_SIZE,
                Int.MAX_VALUE,
                Int.MAX_VALUE)
    }

    /**
     * Results of the X5 core setup are reported to X5InitCallback.
     */
    private fun initX5(application: Application) {
        val preInitCallback = X5InitCallback()
        QbSdk.initX5Environment(application, preInitCallback)
    }

    /**
     * Cached by getWxApi so the WeChat app id is registered only once per process.
     */
    private var wxApi: IWXAPI? = null

    /** Read by PlayerRoomActivity before it lets a tap on the count area switch the input views. */
    var isLanguageLchange = false

    /**
     * Only the view-init outcome is logged, using the flag the SDK passes in.
     */
    class X5InitCallback : QbSdk.PreInitCallback {
        override fun onCoreInitFinished() {

        }

        override fun onViewInitFinished(b: Boolean) {
            //x5內核初始化完成的回调
            Log.d("app", " onViewInitFinished is $b")
        }
    }

    fun getQqAppId(): String? {
        return ThirdPartyConfigureCache.Companion.lazyInstance().configIntOne.toString()
    }

    /**
     * The first call creates the API with the WeChat app id from configStringThree and registers
     * that same id; later calls return the cached instance even if the configured id has since
     * changed.
     */
    fun getWxApi(): IWXAPI? {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(
                    TTApplication.getAppContext(),
                    ThirdPartyConfigureCache.lazyInstance().configStringThree, false)
            wxApi!!.registerApp(ThirdPartyConfigureCache.Companion.lazyInstance().configStringThree)
        }
        return wxApi
    }

    /**
     * Returns a new, uncached Weibo API bound to the given activity, with configIntTwo,
     * configStringOne and configStringTwo passed in that order. setSinaWeibo in initSdks uses the
     * same three values with the two strings swapped. The !! throws NullPointerException if the
     * factory returns null.
     */
    fun createWeiboApi(activity: Activity): IWBAPI? {
        val mAuthInfo = AuthInfo(
                activity,
                ThirdPartyConfigureCache.Companion.lazyInstance().configIntTwo.toString(),
                ThirdPartyConfigureCache.Companion.lazyInstance().configStringOne,
                ThirdPartyConfigureCache.Companion.lazyInstance().configStringTwo)
        var mWBAPI = WBAPIFactory.createWBAPI(activity)!!
        mWBAPI.registerApp(activity, mAuthInfo)
        return mWBAPI
    }

    fun getWeixinAppId(): String? {
        return ThirdPartyConfigureCache.Companion.lazyInstance().configStringThree
    }

    fun getWeixinAppSecret(): String? {
        return ThirdPartyConfigureCache.Companion.lazyInstance().configStringFour
    }

    /**
     * Steps run in the order written, and a failure in the TLS setup aborts the call, so none of
     * the later SDKs are started.
     */
    fun initSdks(applicationContext: TTApplication) {
        /**
         * 初始化网络模块
         */
        NetworkManager.getInstance().init(applicationContext)
        OpenInstall.init(applicationContext)
        /**
         * 初始化webview网络缓存模块
         */
        val webViewCacheBuilder = WebViewCacheInterceptor.Builder(applicationContext)
        try {
            // A null KeyStore selects the platform's default trust store. The first
            // X509TrustManager backs a TLS context whose socket factory the WebView cache uses for
            // HTTPS. If there is no such manager, first() throws NoSuchElementException, which
            // this catch does not cover.
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
            val sssc = SSLContext.getInstance("TLS")
            sssc.init(null, arrayOf<TrustManager>(trustManager), null)
            val sslSocketFactory = sssc.socketFactory
            webViewCacheBuilder.setSSLSocketFactory(sslSocketFactory, trustManager)
        } catch (e: GeneralSecurityException) {
            // Rethrown unchecked, so a security-provider failure stops startup here.
            throw RuntimeException(e)
        }

        WebViewCacheInterceptorInst.getInstance().init(webViewCacheBuilder)
        /**
         * 初始化图片加载模块
         */
        initFresco(applicationContext)

        /**
         * 初始化检测模式
         */
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        /**
         * 初始化闪退日志
         */
        CrashManager.getInstance().init(applicationContext)

        /**
         * 初始化打点、友盟
         */
        UMConfigure.setLogEnabled(false)
        // Umeng is started with device type 1 and an empty push secret.
        UMConfigure.init(applicationContext, 1, "")
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

        /**
         * 初始化聊天室
         */
        ChatRoomManager.init(applicationContext, ApiConfig.keyP)
        // Clears the chat room's login flag and current user at every launch, so no earlier
        // session is assumed.
        ChatRoomManager.setLoggedIn(false)
        ChatRoomManager.setCurrentUser(null)

        /**
         * 推送: the client id reaches TTPushReceiveIntentService, which registers it with the server
         */
        PushManager.getInstance().initialize(applicationContext, TTPushService::class.java)
        PushManager.getInstance().registerPushIntentService(applicationContext, TTPushReceiveIntentService::class.java)

        /**
         * 微信
         */
        getWxApi()

        /**
         * 友盟分享
         */
        PlatformConfig.setWeixin(
                ThirdPartyConfigureCache.Companion.lazyInstance().configStringThree,
                ThirdPartyConfigureCache.Companion.lazyInstance().configStringFour)
        PlatformConfig.setSinaWeibo(
                ThirdPartyConfigureCache.Companion.lazyInstance().configIntTwo.toString(),
                ThirdPartyConfigureCache.Companion.lazyInstance().configStringTwo,
                ThirdPartyConfigureCache.Companion.lazyInstance().configStringOne)
        PlatformConfig.setQQZone(
                ThirdPartyConfigureCache.Companion.lazyInstance().configIntOne.toString(),
                ThirdPartyConfigureCache.Companion.lazyInstance().tencentAppId
        )
        // All three share platforms are given the same FileProvider authority string.
        PlatformConfig.setWXFileProvider("com.dalravik.tingting.fileprovider")
        PlatformConfig.setQQFileProvider("com.dalravik.tingting.fileprovider")
        PlatformConfig.setSinaFileProvider("com.dalravik.tingting.fileprovider")

        // Downloader logging is turned off before its setup is committed.
        FileDownloadLog.NEED_LOG = false
        FileDownloader.setupOnApplicationOnCreate(applicationContext).commit()
        WebSocketManager.getInstance().connect()

        CommunityHelper.getInstance().init(applicationContext)

        /**
         * 初始化X5内核
         */
        initX5(applicationContext)

        RuntimeState.isPaused = false

        UtilsInitializer.init()

        /**
         * 路由器
         */
        ARouter.init(applicationContext)

        /**
         * sensorsdata
         */
        SensorsDataAPI.sharedInstance().enableDataCollect()
    }


    /**
     * 判断qq是否可用
     */
    fun isQqInstalled(cxt: Context): Boolean {
        // Scans every installed package name and returns true at the first exact match, because
        // the return inside forEach exits the whole function; an empty list or no match falls
        // through to false.
        val pinfo = cxt.packageManager.getInstalledPackages(0)
        (0 until pinfo.size)
                .map { pinfo[it].packageName }
                .filter { it == "com.tencent.mobileqq" }
                .forEach { return true }
        return false
    }

    /**
     * 微信客户端是否安装
     */
    fun isWeixinAppInstalled(cxt: Context): Boolean {
        // A new, unregistered API object is created just to query whether the client is installed.
        val wxApi = WXAPIFactory.createWXAPI(cxt, ThirdPartyConfigureCache.Companion.lazyInstance().configStringThree)
        return wxApi.isWXAppInstalled
    }

    /**
     * 微信客户端是否安装且版本满足要求
     */
    fun isWeixinTimelineSupported(cxt: Context): Boolean {
        val wxApi = WXAPIFactory.createWXAPI(cxt, ThirdPartyConfigureCache.Companion.lazyInstance().configStringThree)
        // Both checks must pass: the client is installed and its reported support level is at
        // least the fixed threshold 0x25000001. A missing or older client yields false.
        return wxApi.isWXAppInstalled && wxApi.wxAppSupportAPI >= 0x25000001
    }

    /**
     * 微信安装包是否存在
     */
    fun isWeixinPackageInstalled(cxt: Context): Boolean {
        // Same package scan as isQqInstalled, without asking the WeChat SDK.
        val pinfo = cxt.packageManager.getInstalledPackages(0)
        (0 until pinfo.size)
                .map { pinfo[it].packageName }
                .filter { it == "com.tencent.mm" }
                .forEach { return true }
        return false
    }
}
