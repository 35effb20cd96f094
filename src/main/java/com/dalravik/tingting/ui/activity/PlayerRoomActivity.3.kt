package com.dalravik.tingting.ui.activity

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.MessageHistory
import com.dalravik.tingting.chatroom.ChatRoomManager
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.chatroom.utils.addHistoryData
import com.dalravik.tingting.common.utils.openLoginFrom
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.dalravik.tingting.ui.fragment.ChatRoomVideoFragment
import com.dalravik.tingting.ui.view.InputDialog
import com.dalravik.tingting.ui.view.PlayerChatRoomBackView
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.ui.view.interpolator.CubicBezierInterpolator
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ViewUtils
import com.tt.common.log.Logger
import com.tt.common.user.UserSession
import io.rong.imlib.RongIMClient

@Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener,
        LiveViewModel.ViewClickListener {
    private lateinit var mImgPlayOrPause: ImageView
    private lateinit var introImg: ImageView
    private lateinit var titleBack: ImageView
    private lateinit var titleShare: ImageView


    private lateinit var chatUtils: PlayerChatUtils
    private lateinit var chatListAdapter: PlayerRoomAdapter


    private lateinit var playerRoomInputBg: LinearLayout
    private lateinit var playerRoomInputAllBg: RelativeLayout
    private lateinit var inputLayout: LinearLayout

    private lateinit var inputRightLayout: RelativeLayout
    private lateinit var playRoomAutoShow: LottieAnimationView
    private lateinit var playerRootLayout: RelativeLayout
    private lateinit var mImgLoadingView: ImageView

    private lateinit var titileContent: TextView
    private lateinit var playerRoot: LinearLayout

    private lateinit var netChatRoomBackView: PlayerChatRoomBackView
    private lateinit var netNotConnect: LinearLayout

    private lateinit var addAwardTv: ImageView
    private lateinit var awardTimesTxt: TextView

    private lateinit var programId: String
    private var mesHistListData: MutableList<MessageHistory> = ArrayList()
    private var timeDialog: TimeDialog? = null

    private lateinit var roomAnimUtils: RoomAnimUtils
    private var roomType: Int = 0
    private var isConnectScu: Boolean = false
    private var msgSending: Boolean = false
    private var progName: String = ""
    private var curShowTime: String? = null
    private var videoFragment: ChatRoomVideoFragment? = null
    private var progCountDownTime: ProgramCountDownTimer? = null

    private var inputDialog: InputDialog? = null


    /**
     * These flags are static, so every instance shares them and they outlive the activity.
     */
    companion object {
        /**
         * 当前activity 是否显示
         */
        var activityIsShow = false

        /**
         * 节目播放器是否播完了
         */
        var playerIsFinish = false
    }

    private var curViewFlag: Int = 0

    private fun backViewAnim() {
        if (introImg.visibility == View.VISIBLE) {
            introImg.visibility = View.GONE
        }

        val animation = AnimationUtils.loadAnimation(this, R.anim.act_view_out_bottom)
        animation.interpolator = CubicBezierInterpolator(0.25f,0.1f,0.25f,1.0f)

        titileContent.animate().alpha(0f).setDuration(100).start()
        titileContent.startAnimation(animation)
        titleBack.animate().alpha(0f).setDuration(100).start()
        titleBack.startAnimation(animation)
        titleShare.animate().alpha(0f).setDuration(100).start()
        titleShare.startAnimation(animation)

        // A view with a running animation is still drawn while invisible, so the slide-out plays
        // in full and the titles stay hidden once it ends.
        titileContent.visibility = View.INVISIBLE
        titleBack.visibility = View.INVISIBLE
        titleShare.visibility = View.INVISIBLE

        // The layout moves up by 56 dp, about 168 px at density 3.0.
        playerRootLayout.animate().translationY(-DensityUtils.dpToPx(this, 56f).toFloat())
                .setInterpolator(CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f))
                .setDuration(200).start()

        playerRoot.animate().alpha(0f).setDuration(200).start()

        // Only room type 0 hides the input row on exit.
        if (roomType == 0) {
            roomAnimUtils.hideInput(inputLayout, inputRightLayout)
        }
        // Finishing at 170 ms cuts off the 200 ms slide and fade. The exit transition must be set
        // right after finish(), and the enter animation of 0 means the screen below appears
        // without one.
        basicHandler.postDelayed(
            {
                ChatRoomManager.setCurrentUser(null)
                finish()
                overridePendingTransition(0, R.anim.act_bottom_outb)
            },
            170
        )

        // This runs 130 ms after finish() has been called.
        basicHandler.postDelayed(
            {
                setBackGHeight(false)
            },
            300
        )
    }


    private var notListGetData: Boolean = false

    /**
     * 聊天室连接成功后加载历史消息
     */

    private fun adapterAddHistoryData(mesHistListData: MutableList<MessageHistory>) {
        if (isConnectScu) {
            // The extra header is removed only when more than one header exists and notListGetData
            // is false.
            if (chatListView.refreshableView.headerViewsCount > 1 && !notListGetData) {
                chatListView.refreshableView.removeHeaderView(headerLVLayout)
            }
            try {
                chatUtils.addHistoryData(mesHistListData)
                // The list is only scrolled when more than one message arrives.
                if (mesHistListData.size > 1) {
                    chatListView.refreshableView.setSelection(mesHistListData.size)
                }
                // This clears the caller's list, which may be the field of the same name, so the
                // same batch is not added twice. If adding throws, the list is left as it was.
                mesHistListData.clear()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    private fun awardFun() {
        if (UserSession.isLoggedIn()) {
            // A visible countdown opens the timer dialog; otherwise the award is requested only
            // when online.
            if (awardTimesTxt.visibility == View.VISIBLE) {
                timeDialog = TimeDialog(this,this)
                timeDialog?.show()
                timeDialog?.setTimeText(curShowTime)
            } else {
                if (isNetConnected()) getAwardUrl(true)
            }
        } else {
            val alertTxt = getString(R.string.player_more_share_history_chat_room_text)
            openLoginFrom(this, alertTxt)
        }
        // The click is reported in every branch, including when the user is logged out.
        chatUtils.reportAwardClick(roomType, programId,progName)
    }


    private fun beginBufferingAnim() {
        // An animation already set means buffering is showing, so repeated calls do not restart
        // it.
        if (mImgLoadingView.animation != null) {
            return
        }
        ViewUtils.setVisibility(mImgLoadingView, View.VISIBLE)
        mImgPlayOrPause.setImageResource(R.drawable.ic_mini_player_radio_loading_pause)
        val animation = AnimationUtils.loadAnimation(applicationContext, R.anim.rotate)
        with(animation) {
            // Each rotation lasts 1000 ms at constant speed, and fillAfter keeps the last frame.
            duration = 1000L
            fillAfter = true
            interpolator = LinearInterpolator()

        }
        mImgLoadingView.startAnimation(animation)

    }


    private fun addAwardAnim() {
        addAwardTv.visibility = View.VISIBLE

        val animation = AnimationUtils.loadAnimation(this, R.anim.player_room_out)
        animation.setAnimationListener(object :Animation.AnimationListener{
            override fun onAnimationStart(p0: Animation?) {

            }

            // The award icon is visible only while its animation runs.
            override fun onAnimationEnd(p0: Animation?) {
                addAwardTv.visibility = View.GONE
            }

            override fun onAnimationRepeat(p0: Animation?) {
            }

        })
        addAwardTv.startAnimation(animation)
    }


    private fun backPressed() {
        if (curViewFlag == 1) {
            videoFragment?.clickUp()
            // For this view state the video fragment gets 800 ms to finish clickUp() before
            // leaving. The delay applies even when videoFragment is null.
            basicHandler.postDelayed(
                {
                    backFun()
                },
                800
            )
        } else {
            backFun()
        }
    }

    private fun btnClickFun(btnName: String) {
        // Clicks are reported only while the connection-lost view is hidden.
        if (netChatRoomBackView.visibility == View.GONE) {
            chatUtils.reportButtonClick(btnName, roomType, programId,progName)
        }
    }
    private fun cancelProgCountDownTime() {
        progCountDownTime?.let {
            it.cancel()
            // Nulling the field makes a second cancel a no-op.
            progCountDownTime = null
            Logger.error("progCountDwon", "节目倒计时退出")
        }
    }

    private fun clearSendData() {
        chatUtils.clearReplyBeans()
        inputDialog?.closeInputPanel()
        inputDialog = null
        clearPicData()
        updataInputText(1)
        // The sending flag is reset last, after the input panel and picture data are cleared.
        msgSending = false
    }

    private fun chatListener() {
        ChatRoomManager.setConnectionStatusListener(
            RongIMClient.ConnectionStatusListener {
                // The banner is only touched while the list has items. CONNECTING and
                // NETWORK_UNAVAILABLE show it, and every other status hides it.
                if (chatListAdapter.count > 0) {
                    val isNetNot = (it.value == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING.value
                            || it.value == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE.value)
                    if (isNetNot) {
                        basicHandler.post {
                            netNotConnect.visibility = View.VISIBLE
                        }
                    } else {
                        basicHandler.post {
                            netNotConnect.visibility = View.GONE
                        }
                    }

                }
            }
        )

        playerRoomInputAllBg.setOnClickListener {
            setInputBgGone()
        }

        playerRoomInputBg.setOnClickListener {
           setInputBgGone()
        }
    }

    private fun closeSaveChat() {
        saveChatTimer?.let {
            it.cancel()
            saveChatTimer = null
        }
    }

    private var saveChatTimer: SaveChatTimer? = null


    private fun autoShowLikeStart() {
        playRoomAutoShow.visibility = View.VISIBLE
        playRoomAutoShow.playAnimation()
    }

    private fun autoShowLikeEnd() {
        playRoomAutoShow.visibility = View.GONE
    }
}
