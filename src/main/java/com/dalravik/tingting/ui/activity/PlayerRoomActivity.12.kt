package com.dalravik.tingting.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadTurn2
import com.dalravik.tingting.bean.BroadVideoInfo
import com.dalravik.tingting.bean.ChatCloseTipsInfo
import com.dalravik.tingting.chatroom.ChatRoomManager
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.ui.fragment.OfflineChatRoomFragment
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.share.ShareUtils
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.log.Logger

class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener, LiveViewModel.ViewClickListener {

    private lateinit var roomAnimUtils: RoomAnimUtils

    /**
     * Companion fields live for the whole process, so they keep their values after this activity
     * is destroyed.
     */
    companion object {
        var activityIsShow: Boolean = false
        var playerIsFinish: Boolean = false
    }

    private var mShareUtil: ShareUtils? = null
    private lateinit var chatUtils: PlayerChatUtils
    private lateinit var programId: String
    private var progName: String = ""
    private var isGetCommunityInfo = false
    private var broadTurn2: BroadTurn2? = null
    private var roomId: String = ""

    private var fragment: OfflineChatRoomFragment? = null

    private var tipsType = -1
    private var chatCloseTips: ChatCloseTipsInfo? = null
    private var curViewFlag = 0
    private var hLiveId: String = ""
    private var audioV_rul: String = ""
    private var pId: String = ""
    private var startTime: String = ""
    private var endTime: String = ""

    private var curCountdown = 0L
    private lateinit var liveViewModel: LiveViewModel
    private var broadVideoInfo: BroadVideoInfo? = null
    private var roomType = 0

    private lateinit var titileRoot: RelativeLayout
    private lateinit var linkImg: ImageView
    private lateinit var titileContent: TextView
    private lateinit var playerRoomInputAllBg: RelativeLayout
    private lateinit var playerAudioRoot: LinearLayout
    private lateinit var loadingLayout: LinearLayout

    private lateinit var broadvideoLiveRoot: LinearLayout
    private lateinit var broadvideoProgName: TextView
    private lateinit var broadvideoCover: SimpleDraweeView
    private lateinit var broadvideoTitle: TextView
    private lateinit var broadvideoTime: TextView
    private lateinit var broadvideoChatClose: ImageView
    private lateinit var broadvideoChatRoot: LinearLayout
    private lateinit var broadChatCover: SimpleDraweeView
    private lateinit var broadChatCoverTitle: TextView
    private lateinit var broadChatCoverTime: TextView
    private lateinit var playerRoomTitleLiveRoot: LinearLayout
    private lateinit var broadvideoSubscribe: TextView
    private lateinit var broadvideoChatToChat: TextView
    private lateinit var awardLayout: RelativeLayout
    private lateinit var awardTimesTxt: TextView

    /**
     * This must run before any method that touches the lateinit views. roomVideoBroaView at the
     * end initializes the broadvideo views.
     */
    private fun roomInitView() {
        roomAnimUtils = RoomAnimUtils(this)
        playerAudioRoot = findViewById(R.id.playerRoomAudioRoot)
        playerRoomInputAllBg = findViewById(R.id.playerRoomInputAllBg)
        loadingLayout = findViewById(R.id.chatRoomLoadingLayout)
        awardLayout = findViewById(R.id.roomAwardRLayout)
        awardTimesTxt = findViewById(R.id.awardTimeTxt)

        val newMsgView = findViewById<View>(R.id.roomNewMsgTxt)
        newMsgView.setOnClickListener {
            liveNewMsgFun()
        }

        val roomInputLayout = findViewById<RelativeLayout>(R.id.playerRoomInput)
        roomInputLayout.setOnClickListener {
            openInputDialog()
        }

        val room_back_icon = findViewById<ImageView>(R.id.room_back_icon)
        room_back_icon.setOnClickListener {
            // The click is recorded before leaving.
            btnClickFun(getString(R.string.player_chatroom_up))
            backFun()
        }

        awardLayout.setOnClickListener {
            awardFun()
        }

        titileRoot = findViewById(R.id.playerRoomTitle)
        titileContent = findViewById(R.id.titileContent)
        linkImg = findViewById(R.id.roomLinkImg)

        roomVideoBroaView()
    }

    private fun roomMoreFun(){
        // The background animation only plays when the background is hidden, so repeated taps do
        // not replay it.
        if(playerRoomInputAllBg.visibility == View.GONE){
            playerRoomInputAllBg.visibility = View.VISIBLE
            roomAnimUtils.showInputBg(playerRoomInputAllBg)
        }
        liveViewModel.showLikePanel()
    }

    private fun roomShareFun(){
        // Sharing only proceeds when the cooldown is not active. Repeated taps inside the cooldown
        // are ignored.
        if(!liveViewModel.isLikeCooldown()){
            liveViewModel.startLikeCooldown(basicHandler)

            // If mShareUtil is null, no share happens.
            mShareUtil?.run {
                // Room type 0 shares the audio program by programId, or the video by h_live_id
                // when curViewFlag is not 0. Any other room type hands the share to the offline
                // fragment.
                if(roomType == 0){
                    if(curViewFlag == 0){
                        shareUser(ShareTypeEnum.BROADCAST_AUDIO_CHAT,programId,true)
                    }else{
                        broadVideoInfo?.run {
                            shareUser(ShareTypeEnum.BROADCAST_VIDEO_CHAT,h_live_id,true)
                        }

                    }
                }else{
                    fragment?.offlineShare()
                }
            }
        }
    }

    private fun roomToChat(){
        // Without a network connection the tap does nothing, and the current room and its state
        // stay as they are.
        if(isNetConnected()){
            // An expired program skips the whole reset and leaves the screen after 2 seconds.
            // Nothing below runs in that case.
            if(liveViewModel.isProgramTimeout(broadTurn2)){
                basicHandler.postDelayed({
                    backFun()
                },2000)
                return
            }

            // The video live panel is only animated away when it is currently visible.
            if(broadvideoLiveRoot.visibility == View.VISIBLE){
                roomAnimUtils.hideVideoLive(broadvideoLiveRoot)
            }

            roomAnimUtils.hideAudioRoot(playerAudioRoot,true)
            roomAnimUtils.hideTitle(titileRoot)
            roomAnimUtils.hideChatRoot(broadvideoChatRoot)
            awardLayout.visibility = View.GONE
            linkImg.visibility = View.GONE
            //切换房间清空发送列表
            clearSendData()
            //切换房间重置
            chatUtils.resetState()
            roomId = ""
            // -1 marks "no tip type yet", matching the initial value.
            tipsType = -1
            chatCloseTips = null
            closeSaveChat()
            chatUtils.clearMessages()
            loadingLayout.visibility = View.VISIBLE
            ChatRoomManager.logout2()
            Logger.error("toChatRoom", "聊天室退出,清空数据")
            // This companion flag is shared by every instance of the activity, not just this one.
            playerIsFinish = false
            timeTimerCancel()
            curCountdown = 0L
            awardTimesTxt.visibility = View.GONE
            chatUtils.setTextReceived(false)
            liveViewModel.resetHeat()
            liveViewModel.onExit()
            liveViewModel.resetChatState()
            liveViewModel.syncPlaybackState()
            liveViewModel.setVoteLocked(false)
            isGetCommunityInfo = false

            // The fields are refilled only 300 ms after the hide animations start. The room is
            // then entered 300 ms after the show animations, so joining happens about 600 ms after
            // the tap.
            basicHandler.postDelayed({
                broadTurn2?.run {
                    programId = h_program_id
                    progName = program_name
                    hLiveId = h_live_id
                    pId = h_p_id
                    audioV_rul = v_url

                    broadVideoInfo = BroadVideoInfo(h_p_id,v_url,h_live_id,progName)

                    // st and et are in seconds. Multiplying by 1000L gives milliseconds in Long
                    // arithmetic, so large timestamps cannot overflow Int.
                    val t1 = TimeUtils.getHM(et * 1000L)
                    endTime = t1
                    // A program ending at midnight formats its end as "00:00", so it is shown as
                    // "24:00" instead. For example, st at 23:00 and et at midnight read
                    // "23:00-24:00" rather than "23:00-00:00".
                    if (t1 == "00:00"){
                        endTime = "24:00"
                    }
                    startTime = TimeUtils.getHM(st * 1000L)
                }
                chatUtils.setHostProgramId(programId)
                liveViewModel.setIds(programId, pId, hLiveId)

                titileContent.text = getString(R.string.player_room_title, progName)
                setTiemTv()
                setVideoView()

                roomAnimUtils.showTitle(titileRoot)
                roomAnimUtils.showAudioRoot(playerAudioRoot)
                Logger.error("toChatRoom", "动画完成，界面隐藏，还原初始化")
                basicHandler.postDelayed({
                    Logger.error("toChatRoom", "去   加入聊天室")
                    toEnterRoom()

                },300)
            },300)
        }
    }

    private fun roomVideoBroaView(){
        val broadvideoColse = findViewById<TextView>(R.id.broadvideoColse)
        broadvideoLiveRoot = findViewById(R.id.broadvideoLiveRoot)
        broadvideoProgName = findViewById(R.id.broadvideoProgName)

        broadvideoCover = findViewById(R.id.broadvideoCover)
        broadvideoTitle = findViewById(R.id.broadvideoTitle)
        broadvideoTime = findViewById(R.id.broadvideoTime)
        broadvideoChatClose = findViewById(R.id.broadvideoChatClose)
        broadvideoChatRoot = findViewById(R.id.broadvideoChatRoot)
        broadChatCover = findViewById(R.id.broadChatCover)
        broadChatCoverTitle = findViewById(R.id.broadChatCoverTitle)
        broadChatCoverTime = findViewById(R.id.broadChatCoverTime)
        playerRoomTitleLiveRoot = findViewById(R.id.playerRoomTitleLiveRoot)
        broadvideoSubscribe = findViewById(R.id.broadvideoSubscribe)
        broadvideoChatToChat = findViewById(R.id.broadvideoChatToChat)

        broadvideoColse.setOnClickListener(this)
        broadvideoChatClose.setOnClickListener(this)
        broadvideoChatToChat.setOnClickListener(this)
        broadvideoSubscribe.setOnClickListener(this)
        broadvideoLiveRoot.setOnClickListener(this)
        broadvideoChatRoot.setOnClickListener(this)
    }
}
