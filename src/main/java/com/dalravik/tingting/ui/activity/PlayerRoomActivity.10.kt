package com.dalravik.tingting.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.common.utils.execute
import com.dalravik.tingting.common.utils.openReportPage
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.dalravik.tingting.ui.fragment.ChatRoomAnswerTheDetailsPageFragment
import com.dalravik.tingting.ui.fragment.ChatRoomTopicOfTheProgrammeFragment
import com.dalravik.tingting.ui.fragment.ChatRoomVideoFragment
import com.dalravik.tingting.ui.fragment.HistoryChatRoomTopicOfTheProgrammeFragment
import com.dalravik.tingting.ui.view.InputDialog
import com.dalravik.tingting.ui.view.PlayerChatRoomBackView
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.share.ShareUtils
import com.tt.common.log.Logger
import com.tt.common.user.UserSession
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener,
	LiveViewModel.ViewClickListener {

	companion object {
		/**
		 * These flags live in the companion, so every instance and caller in the process shares
		 * them.
		 */
		private var activityIsShow = false
		private var playerIsFinish = false

		fun getActivityIsShow() = activityIsShow
		fun getPlayerIsFinish() = playerIsFinish

		fun setActivityIsShow(value: Boolean) {
			activityIsShow = value
		}

		fun setPlayerIsFinish(value: Boolean) {
			playerIsFinish = value
		}
	}

	private var msgSending = false
	private var roomType = 0
	lateinit var liveViewModel: LiveViewModel
	private lateinit var netChatRoomBackView: PlayerChatRoomBackView
	private lateinit var menuFrameLayout: FrameLayout
	private lateinit var playerRoomMenuBg: View
	private lateinit var playerRoomProgramLayout: View
	private lateinit var startTimer: InternalCountDownTimer
	private lateinit var input_question_count_time_root: LinearLayout
	private lateinit var roomAnimUtils: RoomAnimUtils
	private lateinit var chatListAdapter: PlayerRoomAdapter
	private var isGetTopic = false
	private var inputDialog: InputDialog? = null
	private var downY = 0f

	private var mPopupWindow: PopupWindow? = null
	private var deletePos: Int = 0
	private var deleteUserId: String = ""
	private var deleteSendTime: String = ""
	private var deleteMsgUniId: String = ""

	private var hLiveId: String = ""
	var roomId: String = ""
	var pId: String = ""
	private var silentMap = HashMap<String, Boolean>()
	private var curSilentUserId: String = ""

	private var mShareUtil: ShareUtils? = null
	private lateinit var chatUtils: PlayerChatUtils
	private var liveInfo: PlayerRoomLiveBean? = null
	private var videoFragment: ChatRoomVideoFragment? = null

	lateinit var chatListView: PullToRefreshListView

	lateinit var programId: String

	private fun openAnswerTheDetailsPageFragment(programId: String, liveId: String, audioUrl: String, bg: String) {
		roomAnimUtils.showMenuFrame(menuFrameLayout, true)
		liveViewModel.showFragment(R.id.player_room_menu_frameLayout, "fragment::chat_room_answer_details_tag") {
			// 判断用户角色
			if (UserSession.isLoggedIn()) {  // 已注册用户
				// Only room role 1, or a logged-in anchor whose programs list contains this
				// programId, gets the fragment created with the trailing true; guests, ordinary
				// users and anchors outside their programs get the four-argument form.
				if (chatUtils.getRoomRole() == 1) {
					ChatRoomAnswerTheDetailsPageFragment.createFragment(
						programId,
						liveId,
						audioUrl,
						bg,
						true
					)
				} else {
					val user = UserSession.loadUser()!!
					if (user.is_anchor == 1) {  // 用户是主播
						val programIds = UserSession.loadUser()!!.programs  // 主播有权限的节目
						if (programIds.contains(programId)) {
							ChatRoomAnswerTheDetailsPageFragment.createFragment(
								programId,
								liveId,
								audioUrl,
								bg,
								true
							)
						} else {// 主播权限外的节目
							ChatRoomAnswerTheDetailsPageFragment.createFragment(
								programId,
								liveId,
								audioUrl,
								bg
							)
						}
					} else {  // 普通用户
						ChatRoomAnswerTheDetailsPageFragment.createFragment(
							programId,
							liveId,
							audioUrl,
							bg
						)
					}
				}
			} else {  // 游客
				ChatRoomAnswerTheDetailsPageFragment.createFragment(
					programId,
					liveId,
					audioUrl,
					bg
				)
			}
		}
		roomAnimUtils.fadeIn(playerRoomMenuBg)
	}

	private fun openInputDialog() {
		// While a message is sending the dialog stays closed, and the toast depends on
		// chatUtils.mode; mode is reset to 0 only when the dialog opens.
		if (!msgSending) {
			chatUtils.mode = 0
			showInputDialog()
		} else {
			if (chatUtils.mode == 1) {
				ToastUtils.showRoomOtherSendingToast()
			} else {
				ToastUtils.showInTransitToast()
			}
		}
	}

	fun openTopicOfTheProgrammeFragment(topicId: String, isDelayOpen: Boolean = false) {
		val openTask = Runnable {
			roomAnimUtils.showMenuFrame(menuFrameLayout, true)
			// The history topic fragment needs all three: roomType 1, loaded liveInfo and a
			// visible back view; otherwise the live topic fragment is shown.
			if (roomType == 1 && liveInfo != null && netChatRoomBackView.visibility == View.VISIBLE) {
				liveViewModel.showFragment(R.id.player_room_menu_frameLayout, "fragment::chat_room_history_topic") {
					HistoryChatRoomTopicOfTheProgrammeFragment.createFragment(topicId)
				}
			} else {
				liveViewModel.showFragment(R.id.player_room_menu_frameLayout, "fragment::chat_room_topic_of_the_programme_tag") {
					ChatRoomTopicOfTheProgrammeFragment.createFragment(topicId)
				}
			}
			roomAnimUtils.fadeIn(playerRoomMenuBg)
		}
		// Posting defers the open to a later pass of the handler's queue instead of running it
		// inside the current call.
		if (isDelayOpen) {
			basicHandler.post(openTask)
		} else {
			openTask.run()
		}
	}

	private fun popupWindowBanned() {
		popwindowDismiss()
		val title = getString(R.string.showInfo)
		val msg = getString(R.string.player_room_banned)
		CommonDialogHelper.showDefaultDialog(this,
			title = title,
			msg = msg,
			posListener = { _, _ ->
				showLoadDialog(R.string.nowisloading, cancelable = false)
				curSilentUserId = deleteUserId
				if (!TextUtils.isEmpty(curSilentUserId) && silentMap[curSilentUserId] == null) {
					liveViewModel.enterRoom(programId, roomId, curSilentUserId, 1)
				}
			},
			negListener = { _, _ -> })
	}

	private fun popupWindowCopyTextContentFun(message: Message?) {
		// 将内容复制到剪切板中
		message?.let {
			execute {
				val content = it.content
				// Only text content is copied; other message types are ignored. The popup is
				// dismissed even when message is null.
				if (content is TextMessage) {
					val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
					cm.setPrimaryClip(ClipData.newPlainText("Label", content.content))
				}
			}
		}
		popwindowDismiss()
	}

	private fun popupWindowDeleteFun() {
		popwindowDismiss()
		// When offline this only dismisses the popup and shows no loading dialog.
		if (isNetConnected()) {
			showLoadDialog(R.string.nowisloading, cancelable = false)
			liveViewModel.sendDeleteMessage(deleteUserId, deleteSendTime, deleteMsgUniId)
		}
	}

	private fun popupWindowReportFun() {
		popwindowDismiss()
		if (isNetConnected()) {
			val extra = liveViewModel.buildDeleteJson(deleteMsgUniId, deleteUserId, deleteSendTime)
			val lastMessageText = chatUtils.getLastMessageText()
			val lastMessageImage = chatUtils.getLastMessageImage()
			openReportPage(
				this,
				lastMessageText,
				lastMessageImage,
				"6",
				"6",
				extra
			)
		}
	}

	private fun popupWindowSelectFun() {
		popwindowDismiss()
		if (isNetConnected()) {
			showLoadDialog(R.string.nowisloading, cancelable = false)
			liveViewModel.uploadMessageRecord(
				deleteUserId,
				deleteSendTime,
				programId,
				hLiveId,
				pId,
				roomId
			)
		}
	}

	private fun popwindowDismiss() {
		// This is a no-op when no popup is open. Otherwise the message at deletePos is passed back
		// with toRemove = false, and downY is reset for the next touch.
		if (mPopupWindow != null) {
			Logger.error("moveDismiss", "dismiss")
			liveViewModel.processVisibleMessages(
				deletePos,
				toRemove = false,
				chatListView,
				chatListAdapter
			)
			mPopupWindow?.let {
				if (it.isShowing) {
					it.dismiss()
				}
			}
			mPopupWindow = null
			downY = 0f
		}
	}

	private fun programInfoViewGone() {
		videoFragment?.videoViewGone()
		listViewDown()
		// Removal waits 200 ms after the video view is hidden and the list is moved down.
		basicHandler.postDelayed({
			removeVideoFragemtn()
			videoFragment?.setVideoLayout()
			setVideoOpenBtn(20L)
		}, 200L)
	}

	private fun programViewAnim() {
		playerRoomProgramLayout.visibility = View.VISIBLE
		roomAnimUtils.slideIn(playerRoomProgramLayout)
	}

	private fun questionCardFun() {
		liveViewModel.checkQuestionCard()
		if (input_question_count_time_root.visibility == View.VISIBLE) {
			// getCountDownEnd() must use the elapsedRealtime time base, or this comparison is
			// meaningless.
			if (chatUtils.getCountDownEnd() < SystemClock.elapsedRealtime()) {
				countDTimesetListViewHeight(false)
			}
		}
	}

	private fun releaseData() {
		liveViewModel.stopCountdown()
		closeSaveChat()
		timeTimerCancel()
		PullToRefreshListView.isShowToast = true
		inputDialog?.let {
			if (it.isShowing) {
				it.dismiss()
				// inputDialog is cleared only if it was showing; a hidden dialog keeps its
				// reference.
				inputDialog = null
			}
		}
		mShareUtil?.dismissDialog()
		cancelProgCountDownTime()
		// startTimer is lateinit and may never have been set, so it is checked before cancel.
		if (::startTimer.isInitialized) {
			startTimer.cancel()
		}
		isGetTopic = false
		chatUtils.resetTopicState()
		clearPicData()
	}
}
