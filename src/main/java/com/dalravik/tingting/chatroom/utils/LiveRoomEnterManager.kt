/*
 * Singleton that fetches live info for an id and, on success, opens the player room through the
 * inherited enterLiveRoom. Callers follow progress through a shared NetStateCallback: requestStart
 * before the fetch, requestSuc after a success has been handled and requestExep on failure. A
 * requesting flag, cleared 500 ms later by a handler, drops repeated enterLive calls within that
 * window.
 */
package com.dalravik.tingting.chatroom.utils

import android.os.Handler
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.LiveInfo
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.repository.ChatRoomRepository
import com.tt.base.utils.ToastUtils

class LiveRoomEnterManager private constructor() : PlayerRoomEnterHelper() {
    private var needsRefresh = false
    private val handler: Handler
    private var requesting: Boolean = false


    companion object {
        private lateinit var reNetInterface: NetStateCallback
        private var instance: LiveRoomEnterManager? = null
        private lateinit var liveRepo: ChatRoomRepository

        /**
         * Each call replaces the shared callback, so the most recent caller gets all later
         * notifications, including those for requests started earlier.
         */
        @Synchronized
        fun getInstance(reNetInt: NetStateCallback): LiveRoomEnterManager {
            reNetInterface = reNetInt
            return ensureInstance()
        }

        fun setReNetCallback(reNetInt: NetStateCallback): LiveRoomEnterManager = getInstance(reNetInt)

        /**
         * The repository is created together with the first instance and reused afterwards.
         */
        private fun ensureInstance(): LiveRoomEnterManager {
            if (instance == null) {
                liveRepo = ChatRoomRepository()
                instance = LiveRoomEnterManager()
            }
            return instance!!
        }
    }

    private fun resetRequesting() {
        requesting = false
    }

    fun enterLive(liveId: String) {
        if (!requesting) {
            requesting = true;
            reNetInterface.requestStart()
            needsRefresh = true
            // The flag clears after 500 ms whether or not the fetch has finished, so it limits
            // taps rather than overlapping requests.
            handler.postDelayed({ resetRequesting() }, 500)
            requestLiveInfo(liveId)
        }
    }

    private fun requestLiveInfo(s: String) {
        liveRepo.fetchLiveInfoListener(s, object : LiveInfoCallback {
            // Not posted to the handler, unlike onLoadSuccess, so it runs on whichever thread the
            // repository calls it from.
            override fun onLoadFailed(message: String?, code: Int) {
                ToastUtils.showMessageWithNetCheck(
                    TTApplication.getApplication(),
                    TTApplication.getApplication().getString(R.string.live_enter_liveing_fail)
                )
                reNetInterface.requestExep()
                needsRefresh = false
            }

            override fun onLoadSuccess(data: Any) {
                handler.post {
                    if (data is LiveInfo) {
                        liveInfo = data
                        // Types 1 to 3 open the room; any other type only shows a toast.
                        // requestSuc is still called, even when data is not a LiveInfo.
                        when (liveInfo!!.type) {
                            1 -> enterLiveRoom()
                            2 -> enterLiveRoom()
                            3 -> enterLiveRoom()
                            else -> ToastUtils.showMessageWithNetCheck(
                                TTApplication.getAppContext(),
                                TTApplication.getAppContext().getString(R.string.live_please_up)
                            )
                        }
                    }
                    reNetInterface.requestSuc()
                    needsRefresh = false
                }
            }
        })
    }

    init {
        // Handler() binds to the looper of the thread that creates the instance, which is where
        // the 500 ms reset and the success handling run.
        handler = Handler()
    }

    interface NetStateCallback {
        fun requestStart()
        fun requestSuc()
        fun requestExep()
    }

    interface LiveInfoCallback {
        fun onLoadSuccess(data: Any)
        fun onLoadFailed(message: String?, code: Int)
    }
}
