/*
 * Tracks buffering episodes reported by the player and turns each one into a BufferRecord for
 * upload. onNetworkEvent opens a record on types 6 or 7. It stamps the start time, network kind
 * and stream host, starts asynchronous IP, DNS and node lookups, and pushes the record onto a
 * stack with its opening state. A later closing event pops the newest record and sets its type,
 * success flag and end time. It then hands the record to the data source with a delay and clears
 * the stack, so older open records are dropped.
 */
package com.tt.player.audio.error

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import android.telephony.TelephonyManager
import com.tt.common.bean.BufferRecord
import com.tt.common.log.Logger
import com.tt.common.net.manager.NetworkManager2
import java.util.Stack
import kotlin.math.absoluteValue

class BufferRecordHelper(context: Context, dataSource: BufferRecordDataSource) {

    private val tag = BufferRecordHelper::class.java.simpleName

    data class StateAction(val state: Int, val record: BufferRecord)

    private val stateStack = Stack<StateAction>()

    private val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    private val dataSource = dataSource

    val context = context

    private fun loadIpAndDnsAddress(record: BufferRecord) {
        // These callbacks write into the record after it is already on the stack, so a record
        // saved before they fire lacks these fields.
        dataSource.loadIpAndDnsAddress(
            onIpAddrLoadedListener = {
                record.apply {
                    ipAddress = it.ip
                    dnsServiceId = it.id
                }
            },
            onDnsAddrLoadedListener = {
                record.apply {
                    dnsResult = it
                }
            },
            onFailed = {

            }
        )
    }

    private fun loadNodeAddress(record: BufferRecord) {
        val host = record.nodeHostName
        dataSource.resolveDnsAddress(host) {
            record.node = it
        }
    }

    fun onNetworkEvent(type: Int, state: Int, radio: MediaMetadataCompat?) {
        val radioId = radio?.description?.mediaId
        Logger.error(tag, " type = $type, state =$state, radioId = $radioId")
        // Types 6 and 7 open a record; states 1, 3, 7 or types 0..6 close the latest open one
        val stateSuccess = state == 3 || state == 1 || state == 7
                || type in 0..6

        // Types 6 and 7 can also satisfy stateSuccess, but the first branch wins, so they always
        // open a record.
        when {
            type == 6 || type == 7 -> {
                val record = BufferRecord()
                record.startTime = System.currentTimeMillis()
                val netMonitor = getNetMonitor(record)
                record.netType = netMonitor
                val nodeHostName = radio?.description?.mediaUri?.host ?: ""
                record.nodeHostName = nodeHostName
                record.radioId = radio?.description?.mediaId ?: ""
                loadIpAndDnsAddress(record)
                loadNodeAddress(record)
                stateStack.add(StateAction(state, record))
            }
            stateSuccess -> {
                if (stateStack.isEmpty()) {
                    return
                }
                val pair = stateStack.pop()
                val record = pair.record
                // Type is 1 only when the opening event carried state 12, and success is 1 only
                // when the closing state is 3.
                record.type = if (pair.state == 12) 1 else 2
                record.isSuccess = if (state == 3) 1 else 0
                record.endTime = System.currentTimeMillis()
                val delayed = record.endTime - record.startTime - TimeConstants.delayMillis
                // Short episodes are padded up to delayMillis: 1000 ms elapsed gives delayed -2000
                // and a 2000 ms wait, while 5000 ms gives min(2000, 0) = 0, so there is no wait.
                val delay = Math.min(delayed, 0L)
                Logger.error(tag, record)
                dataSource.saveRecordWithDelay(record, delay.absoluteValue)
                stateStack.clear()
            }
        }
    }

    private fun getNetMonitor(record: BufferRecord): Int {
        // Network state 0 maps to 3 and states 1 and 3 map to 2. Any other state maps to 1 and
        // also fills in the SIM generation and operator.
        return when (NetworkManager2.getNetworkState()) {
            0 -> {
                3
            }
            1, 3 -> {
                2
            }
            else -> {
                record.simXGen = getNetworkClass()
                record.operator = PlaybackErrorHandler.getSimOperatorName()
                1
            }
        }

    }

    private fun getNetworkClass(): String {
        var networkType = ""
        try {
            // Any exception leaves the empty string.
            networkType = telephonyManager.networkType.toString()
        } catch (e: Exception) {

        }
        return networkType
    }

}
