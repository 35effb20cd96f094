/*
 * Turns the current liveInfo into a PlayerRoomLiveBean and an intent for PlayerRoomActivity. The
 * intent goes to the listener when one has been set; otherwise it is started from the top activity
 * in the stack with a fade transition. LiveRoomEnterManager sets liveInfo before calling
 * enterLiveRoom.
 */
package com.dalravik.tingting.chatroom.utils

import android.content.Intent
import android.text.TextUtils
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.LiveInfo
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.ToastUtils

open class PlayerRoomEnterHelper {
    private lateinit var listener: OnEnterIntentListener
    var liveInfo: LiveInfo? = null
    var cachedKey: String = ""
    private var playerRoomLiveType: Int = 1

    /**
     * Only 2 is kept; any other value, such as 3 or 0, becomes 1. The result is sent as the live
     * type extra.
     */
    fun setPlayerRoomLiveType(i: Int) {
        playerRoomLiveType =
            if (i == 2) 2 else 1
    }

    fun setListener(p: OnEnterIntentListener) {
        listener = p
    }

    /**
     * Returns true in every case, including when liveInfo is null or only a toast is shown. A
     * live_status of 4 with an empty backrecord_url shows a toast and builds no intent.
     */
    fun enterLiveRoom(): Boolean {
        liveInfo?.let {
            if (it.live_status == 4 && TextUtils.isEmpty(it.backrecord_url)) {
                ToastUtils.showMessageWithNetCheck(
                    TTApplication.getAppContext(),
                    TTApplication.getAppContext().getString(R.string.live_not_txt)
                )
            } else {
                val livePlayBean = PlayerRoomLiveBean().apply {
                    setBackrecord_url(it.backrecord_url)
                    setH_live_id(it.h_live_id)
                    setH_p_id(it.h_p_id)
                    setLive_status(it.live_status)
                    setH_program_id(it.h_program_id)
                    setCover(it.cover)
                    // Status 2 takes the title and times from notice_info; other statuses use the
                    // live title and 0 for both times.
                    if (it.live_status == 2) {
                        setNotice_title(it.notice_info.title ?: "")
                        setNotice_en(it.notice_info.notice_et)
                        setNotice_st(it.notice_info.notice_st)
                    } else {
                        setNotice_title(it.title)
                        setNotice_en(0)
                        setNotice_st(0)
                    }
                    setIs_interact(it.is_interact)
                    setProgram_name(it.program_name)
                    setUrl("")
                    setNickname(it.nickname)
                    setFace_url(it.face_url)
                    setH_user_id(it.h_user_id)
                    // The url stays empty unless an HLS pull address exists, in which case it
                    // becomes that url with the auth_key query appended.
                    it.pull_url?.hls?.let { hls ->
                        setUrl(hls.url + "?auth_key=" + hls.ak)
                    }
                    setServer_time(it.server_time)
                    setSub_type(it.sub_type)
                    setAudio_img(it.audio_img ?: "")
                    setChatroom_id(it.chatroom_id)
                }

                Intent(TTApplication.getAppContext(), PlayerRoomActivity::class.java).apply {
                    putExtra("roomType", 1)
                    putExtra("chatRoomId", it.chatroom_id)
                    putExtra("liveInfo", livePlayBean)
                    putExtra("playroom:enter_player_room_live_type", playerRoomLiveType)
                    // The lateinit listener cannot be unset, so once set it receives every later
                    // intent.
                    if (this@PlayerRoomEnterHelper::listener.isInitialized) {
                        listener.onIntentReady(this)
                    } else {
                        // Without a listener the intent is started with FLAG_ACTIVITY_NEW_TASK
                        // from the current activity; if the stack has none, nothing is started.
                        ActivityStack.getInstance().getCurrentActivity()?.let { activity ->
                            this.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            activity.startActivity(this)
                            activity.overridePendingTransition(
                                R.anim.offline_chatroom_alpha_in_10,
                                R.anim.offline_chatroom_alpha_out_10
                            )
                        }
                    }
                }
            }
        }
        return true
    }
}
