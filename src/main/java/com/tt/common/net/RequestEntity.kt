package com.tt.common.net

import com.tt.common.CommonEnvironment
import com.tt.common.net.api.ApiConfig
import com.tt.common.utils.HashUtils
import okhttp3.FormBody
import okhttp3.RequestBody
import java.util.TreeMap

/**
 * 请求实体: the url of one API call and its parameters. Callers pass url to @Url and paramsMap to
 * @QueryMap (or paramsBody to @Body). Both add what every call sends: the access key, the session
 * key, client, version and channel, the time in seconds, and sign.
 */
class RequestEntity(val url: String) {
    private val params = HashMap<String, String>()

    /**
     * A null value is sent as an empty string. Returns this entity, so calls can be chained.
     */
    fun addParam(key: String, value: String?): RequestEntity {
        params[key] = value ?: ""
        return this
    }

    fun put(key: String, value: String?): RequestEntity = addParam(key, value)

    fun add(key: String, value: String?): RequestEntity = addParam(key, value)

    /**
     * Built anew on each read, with the current session and time. The caller's parameters win over
     * a common one of the same name.
     */
    val paramsMap: Map<String, String>
        get() {
            val all = HashMap<String, String>()
            all["access_key"] = ApiConfig.accessKey
            all["session_key"] = NetworkSession.sessionKey
            all["client"] = NetworkSession.client
            all["version"] = NetworkSession.version
            all["channel"] = CommonEnvironment.resolveChannelID()
            all["time"] = CommonEnvironment.currentTimeSeconds().toString()
            all.putAll(params)
            all["sign"] = sign(all)
            return all
        }

    /**
     * The same parameters as a form body.
     */
    val paramsBody: RequestBody
        get() = FormBody.Builder().apply { paramsMap.forEach { (k, v) -> add(k, v) } }.build()

    companion object {
        /**
         * 签名: lower-case hex MD5 of "k1=v1&k2=v2…" over the parameters sorted by name, followed by
         * ApiConfig.secretKey.
         */
        @JvmStatic
        fun sign(params: Map<String, String>): String {
            val text = TreeMap(params).entries.joinToString("&") { "${it.key}=${it.value}" }
            return HashUtils.hash(text + ApiConfig.secretKey)
        }
    }
}
