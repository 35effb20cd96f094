/*
 * Maps a wake-up type string to a screen or action in the app and performs it. A caller looks up a
 * constant with parseEvent, sets its id and extra, then calls wakeUp with a Context. Because each
 * constant is a single shared instance, id and extra keep whatever was last assigned, so they must
 * be set right before every wakeUp. Every constant except HOME_ACTIVITY first asks
 * checkCrtActivityCanEnter and returns early if it says so. Constants that make a network request
 * show a progress dialog at the start and dismiss it on success or error through
 * showOrHideProgressDlg.
 */
package com.dalravik.tingting.bean

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dalravik.tingting.R
import com.dalravik.tingting.chatroom.utils.LiveRoomEnterManager
import com.dalravik.tingting.common.manager.WakeUpManager
import com.dalravik.tingting.common.unimp.CommunityHelper
import com.dalravik.tingting.common.utils.StartPageUtil
import com.dalravik.tingting.common.utils.openUserHomePage
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.dalravik.tingting.ui.activity.DynamicDetailsActivity
import com.dalravik.tingting.ui.activity.HistoryChatRoomActivity
import com.dalravik.tingting.ui.activity.PlayerActivity
import com.dalravik.tingting.ui.activity.ProgramDetailsActivity
import com.dalravik.tingting.ui.activity.RadioPlayerActivity
import com.dalravik.tingting.ui.activity.SearchActivity
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.utils.ToastUtils
import com.tt.common.net.exception.ApiException2
import com.tt.player.audio.CommonAudioRequest
import org.json.JSONObject

/**
 * type is the string that parseEvent matches, and no two constants share one, so a lookup has at
 * most one match.
 */
enum class WebWakeUpEvent(var type: String) {
    //搜索页面
    SEARCH("search") {
        override fun wakeUp(context: Context) {
            // checkCrtActivityCanEnter returns true when the start page is not allowed, so true
            // here means nothing is opened.
            if (checkCrtActivityCanEnter(context)) return
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    },
    //节目详情
    PROGRAM("program") {
        override fun wakeUp(context: Context) {
            if (checkCrtActivityCanEnter(context)) return
            // PROGRAM and ALBUM pass id under the same key but open different screens.
            val intent =Intent(context, ProgramDetailsActivity::class.java).putExtra("ALBUM_CLASS_ID_KEY", id)
            context.startActivity(intent)
        }
    },
    //专辑详情
    ALBUM("album") {
        override fun wakeUp(context: Context) {
            if (checkCrtActivityCanEnter(context)) return
            context.startActivity(Intent(context, AlbumDetailsActivity::class.java).putExtra("ALBUM_CLASS_ID_KEY", id))
        }
    },
    //打开外链
    WEB("url") {
        override fun wakeUp(context: Context) {
            if (checkCrtActivityCanEnter(context)) return
            // Here id is the URL itself, not a key.
            WebActivity.gotoWebActivity(context, id)
        }
    },
    //播放直播间
    LIVE("live") {
        override fun wakeUp(context: Context) {
            if (checkCrtActivityCanEnter(context)) return
            // The dialog is shown when the request starts and hidden on success or failure;
            // entering the room is left to enterLive with id.
            LiveRoomEnterManager.setReNetCallback(object : LiveRoomEnterManager.NetStateCallback {
                override fun requestStart() {
                    showOrHideProgressDlg(context, true)
                }

                override fun requestSuc() {
                    showOrHideProgressDlg(context, false)
                }

                override fun requestExep() {
                    showOrHideProgressDlg(context, false)
                }

            }).enterLive(id)
        }
    },
    //播放节目
    AUDIO("vod") {
        override fun wakeUp(context: Context) {
            if (checkCrtActivityCanEnter(context)) return
            // The player screen opens only from onSuccess, after the dialog is dismissed; on error
            // the dialog is just hidden, with no toast.
            CommonAudioRequest.playAlbumOrProgramsWithListener(id, listener = object : CommonAudioRequest.AudioRequestListener {
                override fun onSuccess() {
                    showOrHideProgressDlg(context, false)
                    context.startActivity(Intent(context, PlayerActivity::class.java))
                    if (context is Activity) {
                        // overridePendingTransition exists only on Activity, so a plain Context
                        // opens the screen with the default animation.
                        context.overridePendingTransition(R.anim.slide_in_top, 0)
                    }
                }

                override fun onBeforeRequest() {
                    showOrHideProgressDlg(context, true)
                }

                override fun onError(ce: ApiException2) {
                    showOrHideProgressDlg(context, false)
                }
            })
        }
    },
    //播放电台
    RADIO("fm") {
        override fun wakeUp(context: Context) {
            if (checkCrtActivityCanEnter(context)) return
            // id is a radio id here; playback starts before RadioPlayerActivity is shown.
            CommonAudioRequest.loadRadioPrograms(id, listener = object : CommonAudioRequest.AudioRequestListener {
                override fun onSuccess() {
                    showOrHideProgressDlg(context, false)
                    context.startActivity(Intent(context, RadioPlayerActivity::class.java))
                    if (context is Activity) {
                        context.overridePendingTransition(R.anim.slide_in_top, 0)
                    }
                }

                override fun onBeforeRequest() {
                    showOrHideProgressDlg(context, true)
                }

                override fun onError(ce: ApiException2) {
                    showOrHideProgressDlg(context, false)
                    // Unlike AUDIO, a radio load failure shows the error message and code to the
                    // user.
                    ToastUtils.showErrorCodeToast(ce.error.msg, ce.error.code);
                }
            })
        }
    },
    //打开话题页面
    TOPIC("topic") {
        override fun wakeUp(context: Context) {
            if (checkCrtActivityCanEnter(context)) return
            // extra must be JSON with a "url" key; org.json throws if the text is malformed or the
            // key is missing.
            WebActivity.gotoWebActivity(context, JSONObject(extra).getString("url"))
        }
    },
    //播放电台并进入直播间
    CHATROOM("chatroom") {
        override fun wakeUp(context: Context) {
            if (checkCrtActivityCanEnter(context)) return
            val jsonObject = JSONObject(extra)
            // Both keys are required; a missing one makes getString throw before any request is
            // made.
            val radioId = jsonObject.getString("radio_id")
            val programId = jsonObject.getString("h_program_id")
            CommonAudioRequest.loadRadioPrograms(radioId, true, listener = object : CommonAudioRequest.AudioRequestListener {
                override fun onSuccess() {
                    showOrHideProgressDlg(context, false)
                    // The program id goes to the radio player so it can open that program's chat
                    // room.
                    context.startActivity(Intent(context, RadioPlayerActivity::class.java).putExtra("TTFM:Auto_Radio_ChatRoom_Programe_Id", programId))
                    if (context is Activity) {
                        context.overridePendingTransition(R.anim.slide_in_top, 0)
                    }
                }

                override fun onBeforeRequest() {
                    showOrHideProgressDlg(context, true)
                }

                override fun onError(ce: ApiException2) {
                    showOrHideProgressDlg(context, false)
                    ToastUtils.showErrorCodeToast(ce.error.msg, ce.error.code);
                }
            })
        }
    },
    //主播，暂不跳转
    ANCHOR("anchor") {
        override fun wakeUp(context: Context) {
            // The check still runs, but nothing is opened.
            if (checkCrtActivityCanEnter(context)) return
        }
    },
    //个人页面
    USER("user") {
        override fun wakeUp(context: Context) {
            if (checkCrtActivityCanEnter(context)) return
            openUserHomePage(context, id)
        }
    },
    //记录指定页面路径
    TTMP("ttfmp") {
        override fun wakeUp(context: Context) {
            if (checkCrtActivityCanEnter(context)) return
            // extra is parsed only for a mini program the app bundles, which opens at its path; a
            // malformed extra is ignored otherwise.
            if (id != null && CommunityHelper.getInstance().hasVersionInfo(id)) {
                val path = JSONObject(extra).getString("path")
                CommunityHelper.getInstance().openApp(id, path)
            }
        }
    },
    //动态详情
    TIMELINE("timeline") {
        override fun wakeUp(context: Context) {
            if (checkCrtActivityCanEnter(context)) return
            val intent = Intent(context, DynamicDetailsActivity::class.java)
            // TIMELINE opens the details screen for any id, with no type check.
            intent.putExtra("dynamicId", id)
            context.startActivity(intent)
        }
    },
    //动态详情(新)
    NEWTIMELINE("new_timeline") {
        override fun wakeUp(context: Context) {
            if (checkCrtActivityCanEnter(context)) return
            // Only timeline types 1, 2 and 3 open details; for example, a type of 4 shows the
            // wake-up alert instead.
            val timelineType = JSONObject(extra).getInt("timeline_type")
            if (timelineType == 1 || timelineType == 2 || timelineType == 3 ) {
                val intent = Intent(context, DynamicDetailsActivity::class.java)
                intent.putExtra("dynamicId", id)
                context.startActivity(intent)
            } else {
                WakeUpManager.getInstance().showWakeUpAlert()
            }
        }
    },
    //唤醒历史直播播放
    HISTORY_CHATROOM("history_chatroom") {
        override fun wakeUp(context: Context) {
            if (checkCrtActivityCanEnter(context)) return
            val intent = Intent(context, HistoryChatRoomActivity::class.java)
                // Only the id is real; the empty URL, zero time and auto-play flag of 1 are fixed
                // values.
                intent.putExtra("Key:History_Chat_Room_AUIODID", id)
                intent.putExtra("Key:History_Chat_Room_AUDIOURL", "")
                intent.putExtra("Key:History_Chat_Room_AUDIOTIME", 0)
                intent.putExtra("Key:History_Chat_Room_Auto_Play", 1)
            context.startActivity(intent)
            if (context is Activity) {
                // This screen uses its own enter and exit animations, unlike the players above.
                context.overridePendingTransition(R.anim.slide_in_top_300, R.anim.holder_anim_top_bottom)
            }
        }
    },
    //进入APP首页
    HOME_ACTIVITY("home") {
        // Does nothing and skips the start-page check.
        override fun wakeUp(context: Context) {
        }
    };

    /**
     * Its meaning depends on the constant: a content id, a URL, a user id or a mini program id. It
     * is empty until a caller sets it.
     */
    var id: String = ""
    /**
     * JSON text read only by TOPIC, CHATROOM, TTMP and NEWTIMELINE; the other constants ignore it.
     */
    var extra: String = ""
    /**
     * 检查页面是否可以跳转到其他页面
     */
    fun checkCrtActivityCanEnter(context: Context): Boolean {
        // The result is inverted, so true means the caller must stop.
        return !StartPageUtil.isStartPageAllowed(context)
    }

    abstract fun wakeUp(context: Context)

    fun showOrHideProgressDlg(context: Context, show: Boolean) {
        // A context that is not an AbstractActivity gets no dialog, and the network callbacks
        // still run.
        if (context is AbstractActivity) {
            if (show) {
                context.showProgressDlg()
            } else {
                context.dismissDlg()
            }
        }
    }

    companion object {
        fun parseEvent(type: String): WebWakeUpEvent? {
            // Linear search over all constants; for example, "vod" returns AUDIO and an unknown
            // string returns null.
            return values().firstOrNull { it.type == type }
        }
    }
}
