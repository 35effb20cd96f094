package com.dalravik.tingting.ui.activity

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.chatroom.utils.PopupActivityUtils
import com.dalravik.tingting.ui.view.InputDialog
import com.dalravik.tingting.ui.view.PlayerChatRoomBackView
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.common.log.Logger
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.user.UserSession
import java.io.File
import java.util.HashMap

class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener, LiveViewModel.ViewClickListener {

    companion object {
        var activityIsShow = false

        var playerIsFinish = false
    }

    private lateinit var liveViewModel: LiveViewModel
    private lateinit var programId: String
    internal var roomId = ""
    private val tag: String by lazy {
        PlayerRoomActivity::class.java.simpleName
    }

    /**
     * 1 only for a room type 1 with liveInfo present while the back view is visible; every other
     * case gives 0.
     */
    private val sort: Int
        get() = if (roomType == 1 && liveInfo != null) if (netChatRoomBackView.visibility == View.VISIBLE) 1 else 0 else 0

    private var isFromRadioActivity = false
    private var roomType = 0
    private var liveInfo: PlayerRoomLiveBean? = null
    private var hLiveId = ""
    internal var pId = ""
    private var radioId = ""
    private var radioName: String? = null
    private var progName = ""
    private var date = ""
    private var startTime = ""
    private var endTime = ""

    private var coverImg = ""
    private var mesgApt = "0"
    private var mEnterType = 1

    private var bottonY = 0
    private var inputDialog: InputDialog? = null
    private var deleteUserId = ""

    private var silentMap = HashMap<String, Boolean>()
    private var curSilentUserId = ""

    private var topPosPlayer = 0
    private lateinit var chatUtils: PlayerChatUtils
    private lateinit var netChatRoomBackView: PlayerChatRoomBackView
    private lateinit var playerRoot: LinearLayout

    /**
     * Reading this property also copies deleteUserId into curSilentUserId. Any map entry counts,
     * even one holding false; an empty id always gives false.
     */
    private val userSilenceStatus: Boolean
        get() {
            curSilentUserId = deleteUserId
            return !TextUtils.isEmpty(curSilentUserId) && silentMap[curSilentUserId] != null
        }

    private fun getIntentData() {
        hLiveId = intent.getStringExtra("PLAYER_ROOM::live_id") ?: ""
        roomType = intent.getIntExtra("roomType", 0)
        bottonY = intent.getIntExtra("Bottom_navigationY", 0)
        isFromRadioActivity =
            intent.getBooleanExtra("from_radio_activity_flag:true", false)

        mEnterType = intent.getIntExtra("playroom:enter_player_room_live_type", 1)
        // Room type 0 reads each field from its own extra. Any other type takes them from
        // liveInfo, overwriting the live id read above. If liveInfo is absent, programId is never
        // assigned, and a later read of this lateinit throws.
        if (roomType == 0) {
            pId = intent.getStringExtra("h_p_id") ?: ""
            radioId = intent.getStringExtra("radioId") ?: ""
            programId = intent.getStringExtra("programId") ?: ""
            radioName = intent.getStringExtra("radioName")
            progName = intent.getStringExtra("progName") ?: ""

            coverImg = intent.getStringExtra("cover") ?: ""
            date = intent.getStringExtra("date") ?: ""
            endTime = intent.getStringExtra("endTime") ?: ""
            startTime = intent.getStringExtra("startTime") ?: ""
            setTimeStr()
        } else {
            liveInfo = intent.getParcelableExtra<PlayerRoomLiveBean>("liveInfo")
            if (liveInfo != null) {
                progName = liveInfo!!.program_name
                pId = liveInfo!!.h_p_id
                programId = liveInfo!!.h_program_id
                hLiveId = liveInfo!!.h_live_id
            }

        }
    }

    private fun getMesgHistory() {
        liveViewModel.queryChatHistory(
            hLiveId,
            pId,
            roomId,
            "0",
            mesgApt,
            programId,
            "RC:TxtMsg,TT:ImgMsg,TT:NewImgMsg,TT:NewImgTxtMsg,TT:AdLinkMsg,TT:WhisperTxtMsg,TT:WhisperImgMsg,TT:WhisperImgTxtMsg,TT:ImgTxtMsg"
        )
    }

    private fun getOfflineRoomHot(liveBean: PlayerRoomLiveBean) {
        if (NetworkManager2.isNetworkAvailable()) {
            Logger.error("roomget", "getOfflineChatRoomHot")
            liveViewModel.loadLikeStatus(programId, liveBean.h_live_id)
        }
    }

    private fun getPhotoAlbumImagePath(resultUri: Uri) {
        val file = File(resultUri.path.orEmpty())
        // Read before setFileFromOriginal, so this reflects the state before the new file is set.
        val fileFromUri = chatUtils.isFileAbsent()
        val isGif = liveViewModel.isGifPath(file.path)
        chatUtils.setFileFromOriginal(file, isGif)
        inputDialog?.let { dialog ->
            basicHandler.postDelayed({
                dialog.showPicture(chatUtils.currentFile?.absolutePath, fileFromUri)
            }, 350)
            showInputDialog(dialog)
        }
    }

    private fun getPopupXValueAndArrowOffSetValue(
        operationWindowWight: Int, tempXy: IntArray, view_weight: Int,
        arrowWight: Int, messageLocation: MessageLocation
    ): IntArray {
        // result[0] is the popup x; result[1] is the arrow offset inside the popup.
        val result = IntArray(2)

        // Popup wider than the message: on the left it starts 16dp from the screen edge, on the
        // right it ends 16dp from it. Whichever would miss the message centre moves to meet it:
        // the popup if it can slide inward, otherwise the arrow.
        if (view_weight < operationWindowWight) {
            when (messageLocation) {
                MessageLocation.LEFT -> {
                    val menuLeftistLeft = DensityUtils.dp2px(this, 16f) + (operationWindowWight - arrowWight) / 2
                    val messageRight = tempXy[0] + (view_weight - arrowWight) / 2

                    if (menuLeftistLeft > messageRight) {
                        result[0] = DensityUtils.dp2px(this, 16f)
                        result[1] = (operationWindowWight - arrowWight) / 2 - (menuLeftistLeft - messageRight)
                    } else {
                        result[0] = DensityUtils.dp2px(this, 16f) + (messageRight - menuLeftistLeft)
                        result[1] = (operationWindowWight - arrowWight) / 2
                    }
                }
                else -> {
                    //the location to right

                    val menuRightmostRight =
                        DisplayUtils.getScreenWidth() - operationWindowWight + (operationWindowWight - arrowWight) / 2- DensityUtils.dp2px(this, 16f)
                    val messageLeft = tempXy[0] + (view_weight - arrowWight) / 2

                    if (menuRightmostRight > messageLeft) {
                        val padding = menuRightmostRight - messageLeft
                        result[0] = DisplayUtils.getScreenWidth() - operationWindowWight - DensityUtils.dp2px(this, 16f) - padding
                        result[1] = (operationWindowWight - arrowWight) / 2
                    } else {
                        result[0] = DisplayUtils.getScreenWidth() - operationWindowWight - DensityUtils.dp2px(this, 16f)
                        result[1] = (operationWindowWight - arrowWight) / 2 + (messageLeft - menuRightmostRight)
                    }
                }
            }
        } else {
            // Message at least as wide as the popup: centre the popup over it. With x 100, message
            // 300 and popup 200, x is 100 + 50 = 150.
            result[0] = tempXy[0] + (view_weight - operationWindowWight) / 2
            result[1] = (operationWindowWight - arrowWight) / 2
        }
        return result
    }

    private fun getRedPopupInfo() {
        basicHandler.postDelayed({
            // Checked when the delay fires, not when it is scheduled.
            if (netChatRoomBackView.visibility == View.GONE) {
                PopupActivityUtils.getInstance()
                    .requestPopup(this, currentPageFlag = 2) {
                        basicHandler.postDelayed({
                            inputDialogDismiss()
                            popwindowDismiss()
                        }, 500)
                    }
            }
        }, 500)
    }

    /**
     * get is used only in the log line.
     */
    private fun getRoomData(get: Int, isOpenTime: Boolean = true) {
        getUserGrade()
        isHaveAwardTimes()
        Logger.error("progCountDwon","getRoomData 设置倒计时  come from_get:$get")

        if (isOpenTime) {
            getAwardTimes()
        }
    }

    private fun getTheBubbleDisplayLocation(
        operationWindowHeight: Int,
        tempXy: IntArray,
        view_height: Int,
        tempTopPosPlayer: Int,
        tempBottomLocationY: Int
    ): BubbleLocaiton {

        //bottom and top are so much
        return if (tempBottomLocationY - (tempXy[1] + view_height) > operationWindowHeight
            && tempXy[1] - tempTopPosPlayer > operationWindowHeight) {
            BubbleLocaiton.TOP
            //top is so much
        } else if (tempXy[1] - tempTopPosPlayer > operationWindowHeight) {
            BubbleLocaiton.TOP
        } else {
            if (tempBottomLocationY - (tempXy[1] + view_height) <= operationWindowHeight) {
                BubbleLocaiton.TOP
            } else {
                BubbleLocaiton.BOTTOM
            }
        }
    }

    private fun getTitleRadioPos() {
        basicHandler.postDelayed({
            val location = IntArray(2)
            playerRoot.getLocationInWindow(location)
            // Bottom edge of playerRoot in window coordinates, used as the upper limit for
            // bubbles. It stays 0 until this runs.
            topPosPlayer =
                location[1] + playerRoot.height
        }, 500)
    }

    private fun getUserGrade() {
        // Requested only when logged in, the group is not yet matched, and the network is up.
        if (UserSession.isLoggedIn()) {
            if (!liveViewModel.isGroupMatched()) {
                if (NetworkManager2.isNetworkAvailable()) {
                    liveViewModel.requestProgramRecommend(programId)
                }
            }
        }
    }

}
