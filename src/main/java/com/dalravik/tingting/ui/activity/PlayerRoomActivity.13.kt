package com.dalravik.tingting.ui.activity

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadTurn2
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.bean.SceneChangeTops
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.TextDisplayUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ViewUtils
import com.tt.common.log.Logger
import com.tt.common.prefs.RuntimeState

class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener,
        LiveViewModel.Callback {

    private lateinit var chatUtils: PlayerChatUtils
    private lateinit var roomAnimUtils: RoomAnimUtils


    private lateinit var programId: String
    private var progName: String = ""
    private var coverImg: String = ""
    private lateinit var titileRoot: RelativeLayout
    private lateinit var notNetLayout: LinearLayout
    private lateinit var numLayout: LinearLayout
    private lateinit var backImg: ImageView
    private lateinit var backImg1: TextView
    private lateinit var progIcon: SimpleDraweeView
    private var radioNameTv: TextView? = null

    private lateinit var titileContent: TextView
    private lateinit var roomListRoot: RelativeLayout
    private lateinit var playerRoot: LinearLayout
    private lateinit var strNum: TextView
    private lateinit var playerRoomLiveInfoImg: SimpleDraweeView
    private lateinit var playerRoomProgramInfoImg: SimpleDraweeView
    private lateinit var playerRoomHeatTitle: TextView
    private lateinit var playerRoomHeatProName: TextView
    private lateinit var playerRoomHeatText: TextView

    private var countDownIsFinish = false
    private var isTobtn = false

    private var curViewFlag = 0//0表示播放器名称   1表示聊天室

    private var radioName: String? = ""

    private var offlineType = 0//离线状态 0 暂停 1 休息 2 回放

    private var roomType: Int = 0//房间类型


    private var notListGetData = false

    private var newDataNum = 0

    internal lateinit var liveViewModel: LiveViewModel

    private var roomHeatValue = 0

    private var broadTurn2: BroadTurn2? = null
    private lateinit var broadChatCoverTitle: TextView
    private lateinit var broadChatCoverTime: TextView
    private lateinit var broadChatCover: SimpleDraweeView
    private lateinit var broadvideoChatRoot: LinearLayout

    private var liveInfo: PlayerRoomLiveBean? = null


    //根据房间类型显示View
    private fun roomViewShow(isCutTo: Boolean = false) {
        // A non-zero roomType takes the live room branch, and zero takes the player branch.
        if (roomType != 0) {
            titileRoot.visibility = View.GONE
            playerRoot.visibility = View.INVISIBLE

            // Entering by a switch marks the room as resting (1); entering directly marks it as
            // paused (0).
            if (isCutTo) {//切换进入
                offlineType = 1
                // The two flags are always opposite, and both follow whether the countdown
                // finished.
                initFragment(countDownIsFinish, !countDownIsFinish)
            } else {//不是切换进入
                offlineType = 0
                roomAnimUtils.animateView(roomListRoot, true)
                initFragment()
                // The countdown starts only for live_status 2, not for other states.
                if (liveInfo?.live_status == 2) {//直播中的状态
                    startCountDownTimer()
                }
            }

        } else {
            notListGetData = false
            curViewFlag = 0
            chatUtils.setHostProgramId(programId)

            titileRoot.visibility = View.VISIBLE
            playerRoot.visibility = View.VISIBLE

            setIcon()
            setTiemTv()
            // This throws if radioNameTv was never bound.
            radioNameTv!!.text = radioName
            titileContent.text = getString(R.string.player_room_title, progName)
            titileContent.setTextColor(ContextCompat.getColor(this@PlayerRoomActivity, R.color.white))

        }
    }


    /**
     *  设置背景高度
     */
    private fun setBackGHeight(toggle: Boolean) {
        if (toggle) {
            backImg.visibility = View.VISIBLE
            backImg.setBackgroundResource(R.drawable.bg_radio_player_act)

            backImg1.visibility = View.VISIBLE
            backImg1.setBackgroundResource(R.color.color_f7f7f7)

        } else {
            ViewUtils.setVisibility(backImg, View.GONE)
            ViewUtils.setVisibility(backImg1, View.GONE)
        }
    }


    /**
     * 切换聊天室的数据
     */
    private fun setBroadRoomInfo(it: SceneChangeTops) {
        // With no program id, broadTurn2 keeps its old value and the card is neither filled nor
        // hidden.
        if (!TextUtils.isEmpty(it.turn2.h_program_id)) {

            broadTurn2 = it.turn2
            // Server times are in seconds, so they are scaled to milliseconds before formatting.
            var endT = TimeUtils.formatHourMinute(it.turn2.et * 1000L)
            // A slot ending at midnight formats as "00:00"; it is shown as "24:00" so that
            // 22:00–00:00 reads 22:00–24:00.
            if (endT == "00:00")
                endT = "24:00"
            val startT = TimeUtils.formatHourMinute(it.turn2.st * 1000L)

            broadChatCoverTitle.text = getString(R.string.player_room_title, it.turn2.program_name)
            broadChatCoverTime.text = getString(R.string.player_room_times, startT, endT)

            //cover
            if (TextUtils.isEmpty(it.turn2.cover)) {
                broadChatCover.setImageResource(R.mipmap.interaction_radio_icon)
            } else {
                broadChatCover.setImageURI(it.turn2.cover)
            }

            broadvideoChatRoot.visibility = View.VISIBLE
            roomAnimUtils.animateShow(broadvideoChatRoot)

        }
    }


    /**
     * 同步当前身份状态
     */
    private fun setCurIdentityState() {
        // This copies the chat identity into the shared RuntimeState, so later readers see this
        // room's role.
        RuntimeState.volume = chatUtils.currentIdentity()
    }


    /**
     * 设置直播间信息
     */
    private fun setLiveInfo(it: SceneChangeTops) {
        // With an empty live id, liveInfo and the video view stay unchanged.
        if (!TextUtils.isEmpty(it.turn1.h_live_id)) {
            // A switch supplies only the turn1 fields, so the remaining fields get fixed defaults.
            val livePlayerResponse = PlayerRoomLiveBean()
            livePlayerResponse.h_live_id = it.turn1.h_live_id
            livePlayerResponse.cover = it.turn1.cover
            livePlayerResponse.notice_st = it.turn1.st
            livePlayerResponse.notice_en = it.turn1.et
            livePlayerResponse.notice_title = it.turn1.topic
            livePlayerResponse.program_name = it.turn1.program_name
            livePlayerResponse.h_program_id = it.turn1.h_program_id
            livePlayerResponse.nickname = it.turn1.nickname
            livePlayerResponse.face_url = it.turn1.face_url
            livePlayerResponse.h_user_id = it.turn1.h_user_id
            livePlayerResponse.server_time = it.server_time
            livePlayerResponse.h_p_id = ""
            livePlayerResponse.backrecord_url = ""
            livePlayerResponse.is_interact = 1
            livePlayerResponse.sub_type = 1
            livePlayerResponse.audio_img = ""
            livePlayerResponse.live_status = 2//切换进入直播间肯定是视频直播

            liveInfo = livePlayerResponse
            setVideoLiveData()
        }

    }


    /**
     * 设置图片
     */
    private fun setIcon() {
        if (TextUtils.isEmpty(coverImg)) {
            progIcon.setImageResource(R.mipmap.interaction_radio_icon)
        } else {
            progIcon.setImageURI(coverImg)
        }
    }


    /**
     * 设置list 的高度  true表示输入框出现  false 表示输入框隐藏
     */

    private fun setListViewHeight(isAdd: Boolean) {
        // The height changes by 40dp from the list's current rendered height, so true and false
        // calls must alternate or the height drifts.
        val hegt = DensityUtils.dp2px(this, 40f)
        val layoutParams = chatListView.refreshableView.layoutParams
        if (isAdd) {
            layoutParams.height = chatListView.refreshableView.height - hegt
        } else {
            layoutParams.height = chatListView.refreshableView.height + hegt
        }
        chatListView.refreshableView.layoutParams = layoutParams
    }

    /**
     *
     * 页面加载完成后，获取键盘和视频页面的间距
     */
    private fun setListViewHieght(inputXy: IntArray, isAdd: Boolean) {
        // The list position is read 30 ms after the call rather than at once, so it reflects the
        // layout at that later moment.
        basicHandler.postDelayed({
            val liveViewXy = IntArray(2)
            chatListView.refreshableView.getLocationOnScreen(liveViewXy)

            val layoutParams = chatListView.refreshableView.layoutParams
            // The list fills the gap down to the input's top. For example, input at y=1500 and
            // list at y=400 gives 1100 px.
            layoutParams.height = inputXy[1] - liveViewXy[1]
            chatListView.refreshableView.layoutParams = layoutParams
            Logger.d("viewTreeobserver", "list 加高 inputXy[1]:" + inputXy[1] + " liveViewXy[1]:" + liveViewXy[1])
            if (isTobtn) {
                chatListView.refreshableView.setSelection(chatListView.refreshableView.bottom)
            }
            // The dialog gets the same gap value that was just applied to the list.
            inputDialog?.updatePanelHeights(inputXy[1] - liveViewXy[1], isAdd)
        }, 30)
    }


    /**
     * 弹幕已读刷新
     */
    private fun setNewMsg() {
        // A count of zero hides the badge instead of showing "0".
        if (newDataNum == 0) {
            numLayout.visibility = View.GONE
        } else {
            strNum.text = getString(R.string.live_new_msg, newDataNum.toString())
            numLayout.visibility = View.VISIBLE
        }
    }

    // 设置弹幕
    private fun setNewMsgFun() {
        // Unread messages are counted only while the list is not pinned to the bottom.
        if (!isTobtn) {
            newDataNum++
        }
        setNewMsg()
    }


    private fun setNotNetClick() {
        //无网络布局
        notNetLayout.setOnClickListener {
            if (isNetConnected()) {
                loadData(true, 7)
                getUserGrade()
                getAwardTimes()
                isHaveAwardTimes()
                // Player rooms refetch broadcast data; other rooms refetch only the offline heat.
                if (roomType == 0) {
                    getBraodcVideoInfo()
                    getBroadcastHot()
                    getCommunityInfo()
                } else {//有网且处于离线web
                    // If liveInfo is null, no heat request is made.
                    liveInfo?.run {
                        getOfflineRoomHot(this)
                    }
                }
            }
        }

    }


    /**
     * 设置主播信息
     */
    private fun setProgramInfo(mcoverImg: String?, mradioName: String?, mprogName: String?, status: Int = -1) {

        // The title is set before the branch, so it applies to both room types.
        playerRoomHeatTitle.text = mradioName

        if (roomType == 0) {
            playerRoomLiveInfoImg.visibility = View.GONE
            playerRoomProgramInfoImg.visibility = View.VISIBLE

            if (TextUtils.isEmpty(mcoverImg)) {
                playerRoomProgramInfoImg.setImageResource(R.mipmap.interaction_radio_icon)
            } else {
                playerRoomProgramInfoImg.setImageURI(mcoverImg)
            }

        } else {
            playerRoomLiveInfoImg.visibility = View.VISIBLE
            playerRoomProgramInfoImg.visibility = View.GONE
            if (TextUtils.isEmpty(mcoverImg)) {
                playerRoomLiveInfoImg.setImageResource(R.mipmap.default_header_large)
            } else {
                playerRoomLiveInfoImg.setImageURI(mcoverImg)
            }

            // Only status 4 adds the icon; the default of -1 clears any drawable left from an
            // earlier call.
            if (status == 4) {
                //是主播
                TextDisplayUtils.setCompoundDrawable(false, playerRoomHeatTitle, R.drawable.ic_chat_room_net_back, 8F, 38F, 16F)
            } else {
                playerRoomHeatTitle.setCompoundDrawables(null, null, null, null)
            }


        }

        playerRoomHeatProName.text = mprogName

        //设置热度
        setHeatData()
    }


    private fun setHeatData() {
        val heatStr = liveViewModel.formatHeat(roomHeatValue)
        // The live heat text updates only while visible, but the radio heat text below always
        // updates.
        if (playerRoomHeatText.visibility == View.VISIBLE) {
            playerRoomHeatText.text = heatStr
        }
        // The view is looked up on every call rather than held in a field.
        findViewById<TextView>(R.id.playerRoomRadioHeatText).text = heatStr
    }



    /**
     * These flags live in the companion object, so every instance of this activity shares them.
     */
    companion object {
        var activityIsShow = false
        var playerIsFinish = false

    }

}
