/*
 * Talks to the network-analysis API declared by NetParseApi: it fetches a parse result, fetches a
 * raw file by URL and uploads buffering records. Each request's URL and parameters come from a
 * RequestEntity built on an ApiUrls endpoint.
 */
package com.tt.player.repository

import com.tt.base.repo.BaseRepository
import com.tt.common.bean.BufferRecord
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.player.bean.NetParseResult
import com.tt.player.repository.m.NetParseApi
import io.reactivex.Observable
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call

class BufferStatsRepo : BaseRepository<NetParseApi>() {
    fun fetchParseResult(): Observable<Response<NetParseResult>> {
        val url = RequestEntity(ApiUrls.catonServiceUrl)
        return apiService.parseNetResult(url.url, url.paramsMap)
    }

    /**
     * Only builds the Retrofit Call; nothing is sent until the caller executes or enqueues it.
     */
    fun downloadFile(url: String): Call<ResponseBody> {
        return apiService.fetchRaw(url)
    }

    /**
     * 上报缓冲日志
     */
    fun uploadBufferRecords(records: List<BufferRecord>): Observable<Response<Any>> {
        // All records go into one JSON array that is sent as the single parameter v, so an empty
        // list sends []. Fields put with toString are sent as text; for example, a startTime whose
        // value is 1500 becomes "1500".
        val jsonArray = JSONArray()
        for (record in records) {
            val jsonObject = JSONObject()
            // For fields put without toString, a null value leaves its key out of the object,
            // since JSONObject.put removes the key on null.
            jsonObject.put("rad_id", record.radioId)
            jsonObject.put("os_v", record.osVersion)
            jsonObject.put("brand", record.brand)
            jsonObject.put("model", record.model)
            jsonObject.put("buf_st", record.startTime.toString())
            jsonObject.put("buf_et", record.endTime.toString())
            jsonObject.put("ip", record.ipAddress)
            val dnsDataAppend = record.dnsResult
            jsonObject.put("dns_data", dnsDataAppend)
            jsonObject.put("dns_s_id", record.dnsServiceId.toString())
            jsonObject.put("node", record.node)
            jsonObject.put("host", record.nodeHostName)
            jsonObject.put("net_type", record.netType.toString())
            jsonObject.put("type", record.type.toString())
            jsonObject.put("is_succ", record.isSuccess.toString())
            jsonObject.put("xg", record.simXGen)
            jsonObject.put("operator", record.operator)
            jsonArray.put(jsonObject)
        }

        val entity = RequestEntity(ApiUrls.catonStatisticsUrl)
        // The whole array is serialized to one string, so two records give a v value of the form
        // [{...},{...}].
        entity.addParam("v",jsonArray.toString())
        return apiService.postForObject(entity.url, entity.paramsMap)
    }

    override fun getServiceClass(): Class<NetParseApi> {
        return NetParseApi::class.java
    }

}
