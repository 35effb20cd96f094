/*
 * Collects network diagnostics for buffer records and uploads them in batches. loadIpAndDnsAddress
 * fetches a parse result and passes its IP and id to a callback. It then downloads the file at
 * that result's URL and passes the body on as the DNS result. resolveDnsAddress looks up a single
 * host. saveRecordWithDelay merges a new record with those stored in the local database and
 * uploads them together. Every chain subscribes on the IO scheduler with no observeOn, and its
 * disposable is dropped.
 */
package com.tt.player.audio.error

import android.annotation.SuppressLint
import com.tt.common.CommonEnvironment
import com.tt.common.bean.BufferRecord
import com.tt.common.db.AppDatabase
import com.tt.common.log.Logger
import com.tt.player.bean.NetParseResult
import com.tt.player.repository.BufferStatsRepo
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.net.InetAddress
import java.util.concurrent.TimeUnit

class BufferRecordDataSource {

    private val bufferRecordDao =
        AppDatabase.getInstance(CommonEnvironment.AppContextHolder.getAppContext())
            .bufferRecordDao

    private val repository = BufferStatsRepo()

    @SuppressLint("CheckResult")
    fun loadIpAndDnsAddress(
        onIpAddrLoadedListener: (NetParseResult) -> Unit,
        onDnsAddrLoadedListener: (String) -> Unit,
        onFailed: () -> Unit
    ) {
        repository.fetchParseResult()
            .map {
                val data = it.data
                onIpAddrLoadedListener(data)
                // This is a blocking execute inside map on the IO thread, so an exception here or
                // in either listener ends up in onFailed.
                val response = repository.downloadFile(data.url).execute()
                var dnsResult = ""
                // A non-successful response gives an empty DNS result rather than an error.
                if (response.isSuccessful) {
                    dnsResult = response.body()?.string() ?: ""
                }
                return@map dnsResult
            }
            .subscribeOn(Schedulers.io())
            .subscribe({
                onDnsAddrLoadedListener(it)
            }, {
                onFailed()
            })
    }

    @SuppressLint("CheckResult")
    fun resolveDnsAddress(domain: String, onSuccess: (String) -> Unit) {
        Observable.create<String> { emitter ->
            val hostAddress: InetAddress? = InetAddress.getByName(domain)
            emitter.onNext(hostAddress?.hostAddress ?: "")
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .subscribe({
                onSuccess(it)
            }, {
                Logger.debug("TTFM_BufferDataS", "get ip address error")
            })
    }

    @Synchronized
    @SuppressLint("CheckResult")
    fun saveRecordWithDelay(record: BufferRecord, delay: Long) {
        bufferRecordDao.getAllRecords()
            .map {
                ArrayList(it)
            }
            .toSingle()
            .delay(delay, TimeUnit.MILLISECONDS)
            .flatMapObservable {
                Logger.error(
                    "BufferRecordDataSource",
                    " ip = ${record.ipAddress}, dns = ${record.dnsResult} dns_s_id = ${record.dnsServiceId}"
                )
                // The new record is appended to the stored ones so that one upload carries the
                // whole backlog.
                it.add(record)
                return@flatMapObservable repository.uploadBufferRecords(it)
            }
            .subscribe({
                // On success all stored records are cleared, and on failure the new record is
                // inserted to wait for the next upload.
                bufferRecordDao.clear()
            }, {
                bufferRecordDao.insert(record)
            })
    }

}
