/*
 * Reads third-party configuration values once from the application's manifest meta-data and keeps
 * them in public fields of one shared instance. The lazy instance builds the object on first
 * access, and the init block loads the values then, so the application context must already be
 * available. Nothing reloads the fields afterwards.
 */
package com.dalravik.tingting.common.cache

import android.content.pm.PackageManager
import android.os.Bundle

import com.dalravik.tingting.R
import com.dalravik.tingting.core.TTApplication

import kotlin.LazyThreadSafetyMode

/**
 *-desc：第三方配置信息缓存
 */
class ThirdPartyConfigureCache private constructor() {
    /**
     * Both instance and lazyInstance() return the same object, and SYNCHRONIZED makes the
     * constructor, and so the manifest read, run once even when several threads access it first.
     */
    companion object {
        /**
         * 线程安全的懒加载模式
         */
        val instance: ThirdPartyConfigureCache by lazy(LazyThreadSafetyMode.SYNCHRONIZED)
        { ThirdPartyConfigureCache() }

        fun lazyInstance(): ThirdPartyConfigureCache = instance
    }


    /**
     * -1 means not yet loaded. After loading it holds the meta-data integer, which is 0 for an
     * absent key because Bundle.getInt defaults to 0.
     */
    var configIntOne: Int = -1
    var configIntTwo: Int = -1
    var tencentAppId: String = "tencentQQ_APP_ID_PLACEHOLDER"
    var configStringOne: String = ""
    var configStringTwo: String = ""
    var configStringThree: String = ""
    var configStringFour: String = ""
    var umengKey: String = ""
    private lateinit var metaData: Bundle
    init {
        loadMetaData()
    }

    private fun loadMetaData() {
        try {
            val packageManager = TTApplication.getAppContext().packageManager
            val applicationInfo = packageManager.getApplicationInfo("com.dalravik.tingting", PackageManager.GET_META_DATA)
            metaData = applicationInfo.metaData
            configIntOne = metaData.getInt(TTApplication.getAppContext().getString(R.string.key01))
            configIntTwo = metaData.getInt(TTApplication.getAppContext().getString(R.string.key02))
            // getString gives null for a missing key, so let keeps the empty default instead of
            // storing null.
            metaData.getString(TTApplication.getAppContext().getString(R.string.key03))?.let { configStringOne = it }
            metaData.getString(TTApplication.getAppContext().getString(R.string.key04))?.let { configStringTwo = it }
            metaData.getString(TTApplication.getAppContext().getString(R.string.key05))?.let { configStringThree = it }
            metaData.getString(TTApplication.getAppContext().getString(R.string.key06))?.let { configStringFour = it }
            metaData.getString(TTApplication.getAppContext().getString(R.string.keyUmeng))?.let { umengKey = it }
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package lookup fails, the ints become 0 rather than their -1 defaults.
            configIntOne = 0
            configIntTwo = 0
            configStringOne = ""
            configStringTwo = ""
            configStringThree = ""
            configStringFour = ""
            umengKey = ""
        }
    }


}
