package com.dalravik.tingting.ui.activity

import android.os.Build
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AwardTimesBean
import com.dalravik.tingting.bean.ChatCloseTipsInfo
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.repository.ChatRoomRepository
import com.dalravik.tingting.ui.view.PlayerChatRoomBackView
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.ViewUtils
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import com.tt.common.log.Logger
import com.tt.common.net.manager.NetworkManager2
import org.greenrobot.eventbus.EventBus

class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener, LiveViewModel.ViewClickListener {

	companion object {
		/**
		 * These live in the companion, so every instance of this activity shares them.
		 */
		var activityIsShow: Boolean = false
		var playerIsFinish: Boolean = false
	}

	lateinit var programId: String // 节目id
	var pId: String
	internal var roomId: String
	private var hLiveId: String

	var liveInfo: PlayerRoomLiveBean? = null // 房间状态
	lateinit var liveViewModel: LiveViewModel

	private lateinit var chatUtils: PlayerChatUtils
	private lateinit var awardLayout: RelativeLayout
	private lateinit var mImgLoadingView: ImageView
	private lateinit var netChatRoomBackView: PlayerChatRoomBackView
	private lateinit var playerRoomBlackBg: TextView
	private lateinit var player_str_num_space: TextView
	private lateinit var input_question_count_time_root: LinearLayout
	private lateinit var input_question_count_time_view: TextView

	// 互动
	private var chatCloseTips: ChatCloseTipsInfo? = null
	private var isConnectScu: Boolean = false
	private val timesFlag: Int
	private val enterFlag: Int
	private val shareFlag: Int
	private var totalTimes: Int = 0
	private var totalTimeStr: String
	private var actionFlag: String
	private var startFlag: String

	private var reqAwardTimesFlag = 0
	private var isShowAward: Boolean = false
	private var isClickAward: Boolean = false
	private var isEnterAwardPage: Boolean = false
	private var chatRoomConnStatus: Boolean = false
	private var isGetTopic: Boolean = false
	private var isGetCommunityInfo: Boolean = false
	private var listSetAddHeight = false
	private var listSetMinusHeight = false
	private var offlineIsClose: Boolean = false
	private var notListGetData: Boolean = false
	private var tipsType = -1

	//当前节目结束时间
	private var endTime: String
	private var initGetCloseTips: Boolean = false

	/**
	 * The paired flags let each direction run only once until the opposite one has run, so
	 * repeated calls cannot shrink or grow the list twice. Nothing happens while the activity is
	 * hidden or computeIdentityType() is 0.
	 */
	private fun countDTimesetListViewHeight(isAdd: Boolean) {
		if (activityIsShow) {
			if (isAdd) {
				if (input_question_count_time_root.visibility == View.GONE) {
					if (chatUtils.computeIdentityType() != 0) {
                        if (!listSetMinusHeight) {
                            listSetMinusHeight = true
                            listSetAddHeight = false
                            // The list height is changed before the countdown row is shown, and it
                            // is restored only after the row is hidden.
                            setListViewHeight(true)
                            input_question_count_time_root.visibility = View.VISIBLE
                            player_str_num_space.visibility = View.VISIBLE
                            Logger.error("playerQuestinLog", "开启发送倒计时")
                        }
					}
				}
			} else {
				if (input_question_count_time_root.visibility == View.VISIBLE) {
					if (chatUtils.computeIdentityType() != 0) {
						if (!listSetAddHeight) {
                            listSetAddHeight = true
							listSetMinusHeight = false
                            input_question_count_time_root.visibility = View.GONE
                            setListViewHeight(false)
                            player_str_num_space.visibility = View.GONE
                            // Reset the label so the next time the row opens it starts from " 30s
                            // ".
                            input_question_count_time_view.text = " 30s "
                            Logger.error("playerQuestinLog", "关闭发送倒计时")
                        }
					}
				}
			}
		}
	}

	private fun endBufferingAnim() {
		mImgLoadingView.clearAnimation()
		ViewUtils.setVisibility(mImgLoadingView, View.GONE)
	}

	private fun endBufferingAnimB() {
		// Calls only while the loading view is visible.
		if (mImgLoadingView.visibility == View.VISIBLE) {
			endBufferingAnim()
		}
	}

//进入输入框
	private fun enterInputDialog(topicId: String, topicTxt: String) {
		chatUtils.setMode(0)
		showInputDialog(topicId, topicTxt)
	}

	private fun enterOfflineRoom() {
		// Event 66 is posted before any of this room's state is reset.
		var liveReceiveMessageEvent: BaseEvent = ReflectEventFactory().createEvent(BaseEvent::class.java)
		liveReceiveMessageEvent.what = 66
		EventBus.getDefault().post(liveReceiveMessageEvent)
		offlineIsClose = false

		this.notListGetData = false
		netChatRoomBackView.visibility = View.GONE
		liveInfo?.let { liveInfoBean: PlayerRoomLiveBean ->

			endTime = TimeUtils.getHM(liveInfoBean.notice_en * 1000L)
			when (liveInfoBean.live_status) {
				1 -> {
					liveViewModel.setIds(programId, pId, hLiveId)
					liveViewModel.startCountdown();

					// Interactive rooms connect through loadData. Other rooms only pull the
					// message history and the anchor's recommended messages.
					if (liveInfoBean.is_interact == 1) {

						this.chatRoomConnStatus = true
						loadData(true, 2)
					} else {
						this.tipsType = 0
						this.isConnectScu = true
						getMesgHistory()
						getAnchorRecommendMsg()
					}

					// A notice_en of 0 means no end time is saved.
					if (liveInfoBean.notice_en != 0) {
                        offlineChatroomSaveEndDatetime(liveInfoBean.notice_en)
                    }
				}
				2 -> {
					liveViewModel.setIds(programId, pId, hLiveId)

					liveViewModel.startCountdown()
					this.setNotListGetData(false)

					this.chatCloseTips = null
					this.initGetCloseTips = true
					liveViewModel.loadChatroomMembers(programId, pId, hLiveId)
					if (liveInfoBean.notice_en != 0) {
                        offlineChatroomSaveEndDatetime(liveInfoBean.notice_en)
                    }
				}
				else -> {
					netChatRoomBackViewVisible(liveInfoBean)
					this.setNotListGetData(true)
					playerRoomBlackBg.visibility = View.VISIBLE

					playerRoomBlackBg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_272727))
					// This click listener keeps taps from reaching the views under the overlay.
					playerRoomBlackBg.setOnClickListener {
						Logger.error("chatroom", "结束不可以聊天室与拉历史消息")
					}
				}
			}

			// Runs for every live_status, including ended rooms.
			getOfflineRoomHot(liveInfoBean)
		}
	}

	private fun enterRoom2() {
		// Role, topic, group and award state are reset before any room data is loaded.
		chatUtils.setRoomRole(0)
		isGetTopic = false
		liveViewModel.setGroupMatched(false)
		isShowAward = false
		isEnterAwardPage = false
		getBroadcastHot()
		this.chatRoomConnStatus = true
		loadData(true, 10)
		getRoomData(6)
		getCommunityInfo()
	}

	/**
	 * 请求主播推荐的 TT:AdLinkMsg 消息
	 */
	private fun getAnchorRecommendMsg() {
		liveViewModel.sendChatList(hLiveId, pId, roomId, programId, "TT:AdLinkMsg")
	}

	private fun getAwardTimes(aTimesFlag: Int, act: String) {
		// The request type and action are kept in fields and read back inside the callback. A
		// second call made before the first reply arrives changes which branch that first reply
		// takes.
		reqAwardTimesFlag = aTimesFlag
		actionFlag=act
		val chatRepository = liveViewModel.getChatRepository()
		chatRepository.addAward(programId, aTimesFlag, act, pId, hLiveId, object : ChatRoomRepository.AwardCallback {
			override fun onAwardTimes(awardTData: AwardTimesBean) {
				if (reqAwardTimesFlag == shareFlag) {
					if (awardTData.add_prize == 1) {
						ToastUtils.showEventTypeOneToast(awardTData.tips)
						// After a one-second delay the animation plays only if the award layout is
						// still visible.
						basicHandler.postDelayed({
							if (awardLayout.visibility == View.VISIBLE) {
								addAwardAnim()
							}
						}, 1000)
					}
				} else if (reqAwardTimesFlag == enterFlag) {
					if (awardTData.add_prize == 1) {
						ToastUtils.showEventTypeTwoToast(awardTData.tips)
						basicHandler.postDelayed({
							if (awardLayout.visibility == View.VISIBLE) {
								addAwardAnim()
							}
						}, 1000)
					} else {
						// When entering gives no prize, the live detail is requested again.
						liveViewModel.requestLiveDetail(programId, pId, hLiveId)
					}
				} else if (reqAwardTimesFlag == timesFlag) {
					var aaction: String = actionFlag
					if (!TextUtils.isEmpty(aaction)) {
						if (aaction == startFlag) {
							// countDown is in seconds, so 90 becomes 90000 ms before it is
							// formatted.
							totalTimes = awardTData.countDown
							totalTimeStr = TimeUtils.converToms(totalTimes * 1000L)
							startTimes()
						} else {
							if (awardTData.add_prize == 1) {
								ToastUtils.showEventTypeOneToast(awardTData.tips)
								if (awardLayout.visibility == View.VISIBLE) {
									addAwardAnim()
								}
							}
						}
					}
				}
			}
		})
	}

	private fun getAwardUrl(isClick: Boolean) {
		isClickAward = isClick
		liveViewModel.leaveChatRoom(programId, pId, hLiveId)
	}

	// API 30 上动画时间多加 180ms
	private fun getAnimTime(time: Long): Long {
		return if (Build.VERSION.SDK_INT == 30) {
			time + 180
		} else {
			time
		}
	}

	private fun getBraodcVideoInfo() {
		if (NetworkManager2.isConnected()) {
			Logger.error("roomget", "getBraodcVideoInfo")
			liveViewModel.sendIdsToServer(pId);
		}
	}

	private fun getBroadcastHot() {
		if (NetworkManager2.isConnected()) {
			Logger.error("roomget", "getBroadcastHot")
			liveViewModel.loadProgramLikes(programId, pId)
		}
	}

	/**
	 * By default the live status is also requested. Pass false to send only the close message and
	 * reload the members.
	 */
	private fun getCloseTips(isGetScene: Boolean = true) {
		this.chatCloseTips = null
        val string = getString(R.string.chat_room_prog_close)
        chatUtils.sendWelcomeMsg(string)
        liveViewModel.loadChatroomMembers(programId, pId, hLiveId)

		if (isGetScene) {
			liveViewModel.requestLiveStatus(programId, pId)
		}
	}

	private fun getCommunityInfo() {
		// The request is skipped once isGetCommunityInfo is true.
		if (!isGetCommunityInfo) {
			liveViewModel.requestNotice(programId)
		}
	}

}
