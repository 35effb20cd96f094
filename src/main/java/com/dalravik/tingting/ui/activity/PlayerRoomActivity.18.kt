package com.dalravik.tingting.ui.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.chatroom.ChatRoomManager
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.chatroom.utils.PopupActivityUtils
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.common.unimp.CommunityHelper
import com.dalravik.tingting.common.utils.StartPageUtil
import com.dalravik.tingting.common.utils.openLoginFrom
import com.dalravik.tingting.ui.fragment.ChatRoomSelectMessageFragment
import com.dalravik.tingting.ui.fragment.ChatRoomVideoFragment
import com.dalravik.tingting.ui.fragment.OfflineChatRoomFragment
import com.dalravik.tingting.ui.view.PlayerChatRoomBackView
import com.dalravik.tingting.ui.view.dialog.TimeDialog.TimeDialogListener
import com.dalravik.tingting.viewmodel.ChatRoomHotTypeEnum
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.squareup.picasso.Picasso
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import com.tt.common.log.Logger
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import com.tt.player.bean.eventbus.PlayEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PlayerRoomActivity : BaseOtherActivity(), TimeDialogListener, LiveViewModel.ViewClickListener {

    companion object {

        /**
         * Shared by every instance; playerIsFinish blocks opening video from the room.
         */
        var playerIsFinish = false
        var activityIsShow = false
    }

    private lateinit var fragmentVideoLayout: FrameLayout

    private lateinit var playRoomOneRoot: RelativeLayout
    private lateinit var broadvideoChatRoot: LinearLayout
    private lateinit var broadvideoLiveRoot: LinearLayout

    /** 聊天室背景view */
    private lateinit var netChatRoomBackView: PlayerChatRoomBackView

    private lateinit var titleShare: ImageView
    private lateinit var playRoomSelect: ImageView
    private lateinit var playRoomShare: ImageView
    private lateinit var playRoomLive: LottieAnimationView
    private lateinit var playRoomMore: ImageView
    private lateinit var broadvideoChatClose: ImageView
    private lateinit var broadvideoSubscribe: TextView
    private lateinit var broadvideoChatToChat: TextView
    private lateinit var playerRoomMenuBg: View
    private lateinit var menuFrameLayout: FrameLayout

    /** 是否选择图片 */
    private var selecePicFlag: Boolean = false

    /** 是否是横屏模式 */
    private var isOrientationLandscape: Boolean = false


    lateinit var liveViewModel: LiveViewModel
    private lateinit var roomAnimUtils: RoomAnimUtils
    private lateinit var chatUtils: PlayerChatUtils
    private var curRoomCommunityId: String = ""
    var pId: String = ""
    var roomId: String = ""
    private var progName: String = ""

    lateinit var programId: String
    private var hLiveId: String = ""
    private var roomType: Int = 0

    /**  跳转到下一页视频切换标识  */
    private var curViewFlag: Int = 0

    //点击视频按钮标识
    private var videoOpenBtn: Boolean = false
    //点击返回按键标识
    private var isBackPressed: Boolean = false

    private var countDownIsFinish: Boolean = false

    private var roomHeatValue: Int = 0

    private var fragment: OfflineChatRoomFragment? = null

    private var videoFragment: ChatRoomVideoFragment? = null

    //防止重复关闭
    private var isOnBackPressed: Boolean = false

    /**
     * Order matters: an open popup consumes the press first, and nothing else happens while
     * liveViewModel.canLeaveRoom() is false.
     */
    override fun onBackPressed() {
        if (PopupActivityUtils.instance.dismissIfShowing(this)) {
            return
        }
        if (liveViewModel.canLeaveRoom()) {
            setInputBgGone()
            // Set before the branches so onCustomClick ignores every later click, even when the
            // press only rotates the screen or is deferred.
            isOnBackPressed = true
            // Once the video page was opened from this room, back only records isBackPressed and
            // does not close.
            if (videoOpenBtn) {
                isBackPressed = true
            } else {
                // In landscape the first back returns to portrait; a later back in portrait leaves
                // the room.
                if (isOrientationLandscape) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    backPressed()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                isOrientationLandscape = true
                var params: WindowManager.LayoutParams = window.attributes
                // Hide-navigation with immersive keeps the navigation bar hidden until the user
                // swipes it back.
                val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE)
                val decorView = window.decorView
                decorView.systemUiVisibility = decorView.systemUiVisibility or uiOptions
                params.flags = params.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                window.attributes = params
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                isOrientationLandscape = false
                var params: WindowManager.LayoutParams = window.attributes
                val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE)
                val decorView = window.decorView
                // Clears only the bits set for landscape, so other system UI and window flags are
                // kept.
                decorView.systemUiVisibility = decorView.systemUiVisibility and uiOptions.inv()
                params.flags = params.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                window.attributes = params
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                liveViewModel.checkQuestionCard()
            }
            else -> {}
        }
        // The orientation reaches both fragments before super; updateConfiguration may be null,
        // and then that fragment gets nothing.
        if (fragment != null) {
            val changeCall = fragment!!.updateConfiguration
            changeCall?.onIndexChanged(newConfig.orientation)
        }
        if (videoFragment != null) {
            videoFragment!!.onConfigurationChangedView(newConfig.orientation)
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onCustomClick(view: View) {
        if (isOnBackPressed) {
            return
        }
        when (view.id) {
            R.id.broadvideoChatRoot -> {
                Log.e("braodChat", "click")
            }
            R.id.broadvideoLiveRoot -> {
                Log.e("braodVideo", "click")
            }
            R.id.broadvideoChatClose -> roomAnimUtils.hideView(broadvideoChatRoot)
            R.id.broadvideoChatToChat ->
                if (!liveViewModel.isLikeCooldown()) {
                    liveViewModel.startLikeCooldown(basicHandler)
                    roomToChat()
                }
            // Without network the tap does nothing; after the countdown finished no login is
            // needed, before it a missing sessionKey opens login.
            R.id.broadvideoSubscribe -> if (isNetConnected()) {
                if (countDownIsFinish) {
                    toOffLine()
                } else {
                    if (TextUtils.isEmpty(UserSession.sessionKey)) {
                        val msg = getString(R.string.player_more_share_history_chat_room_text)
                        openLoginFrom(this, msg)
                    } else {
                        toOffLine()
                    }
                }
            }

            R.id.playRoomLive -> {
                // Heat is added only when sendStatus is 1; the like animation, haptics and click
                // reporting run in every case.
                if (liveViewModel.sendStatus == 1) {
                    liveViewModel.addHeat(ChatRoomHotTypeEnum.PRAISE_TYPE, roomHeatValue)
                }
                liveViewModel.onLikeClick(basicHandler)
                liveViewModel.showOneLikeAnimation(this, playRoomOneRoot, basicHandler)
                playRoomLive.playAnimation()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    playRoomLive.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                }
                val msg = getString(R.string.player_chatroom_like)
                btnClickFun(msg)
            }
            R.id.playRoomSelect -> {
                if (!liveViewModel.isLikeCooldown()) {
                    liveViewModel.startLikeCooldown(basicHandler)
                    roomAnimUtils.showMenuView(menuFrameLayout, true)
                    liveViewModel.showFragment(R.id.player_room_menu_frameLayout,
                            "fragment::chat_room_select_message_tag") {
                        ChatRoomSelectMessageFragment.create(programId, pId, roomId, hLiveId,
                                getSort())
                    }

                    roomAnimUtils.showMenuBg(playerRoomMenuBg)
                }

                val msg = getString(R.string.room_choice_info)
                btnClickFun(msg)
            }
            R.id.playRoomShare -> {
                // The share event is reported only while the back view is GONE, but roomShareFun
                // always runs.
                if (netChatRoomBackView.visibility == View.GONE) {
                    chatUtils.reportClickEvent(
                            "ChatroomShareClick",
                            roomType, programId, progName)

                    val msg = getString(R.string.player_more_share_text)
                    btnClickFun(msg)
                }
                roomShareFun()
            }
            R.id.playRoomMore -> {
                roomMoreFun()
                StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.LTS001_MORE_CLICK)
            }
            R.id.playerRoomLinkImg -> linkImgFun()
            R.id.titleShare -> CommunityHelper.getInstance().openCommunity(curRoomCommunityId)
            R.id.broadvideoColse -> backFun(true)
            R.id.player_chat_room_img_play_pause -> {
                // The message reflects the state before togglePlayback, so it names the action
                // being taken.
                if (liveViewModel.isPlaying) {
                    val msg = getString(R.string.stop)
                    btnClickFun(msg)
                } else {
                    val msg = getString(R.string.playback_error_log_state_playing)
                    btnClickFun(msg)
                }
                liveViewModel.togglePlayback()
            }

            R.id.player_room_downIv -> {
                // A closed or finished program shows a toast instead of opening video; the click
                // is still reported below.
                if (progIsClose() || playerIsFinish) {
                    ToastUtils.showVideoFinishToast()
                } else {
                    if (!liveViewModel.isLikeCooldown()) {
                        liveViewModel.startLikeCooldown(basicHandler)
                        // videoOpenBtn makes a later back press only set isBackPressed instead of
                        // closing this room.
                        curViewFlag = 1
                        videoOpenBtn = true
                        isBackPressed = false

                        var event: BaseEvent = ReflectEventFactory().createEvent(BaseEvent::class.java)
                        // Subscribers receive this event before the video fragment is created and
                        // the page opens.
                        event.what = 66
                        EventBus.getDefault().post(event)

                        initVideoFragment()
                        fragmentVideoLayout.visibility = View.GONE
                        val activity = this

                        // Opens the page 100 ms later; roomType 0 opens live video, any other
                        // value opens offline video.
                        basicHandler.postDelayed({
                            if (roomType == 0) {
                                StartPageUtil.jumpVideoLive(activity, programId, true)
                            } else {
                                StartPageUtil.gotoOfflineVideo(activity, programId, true, 0)
                            }
                        }, 100)
                    }
                }
                val msg = getString(R.string.player_chatroom_video)
                btnClickFun(msg)
            }

            else -> {
            }
        }
    }

    override fun onDestroy() {
        PopupActivityUtils.instance.deactivate()
        releaseData()
        if (this::liveViewModel.isInitialized) {
            lifecycle.removeObserver(liveViewModel)
        }
        // chatUtils is used without an initialization check, unlike liveViewModel above.
        chatUtils.quitChatRoom(programId)
        super.onDestroy()

        EventBus.getDefault().unregister(this)
        // Drops pending runnables such as the delayed video jump, so none runs after the activity
        // is destroyed.
        basicHandler.removeCallbacksAndMessages(null)
        ChatRoomManager.setConnectionStatusListener(null)
        StartPageUtil.setCurrentPage(null)

        // Resets the flag that every PlayEvent sets to true while this activity is subscribed.
        PreferenceStore.putBoolean("isPlayerChange", false)
    }

    @Subscribe
    fun onEventMainThread(event: PlayEvent) {
        PreferenceStore.putBoolean("isPlayerChange", true)
        Logger.d("playeFun", "player change")
    }

    override fun onHasPermission(requestCode: Int) {
        // Only request code 5 opens the album; selecePicFlag is set first so the picture selection
        // can be recognised afterwards.
        if (requestCode == 5) {
            selecePicFlag = true
            gotoPhotoAlbum()
        }
    }


    /**
     * Picasso holds a Target only weakly, so the caller must keep a strong reference until loading
     * ends.
     */
    class ImageTarget(private val imageView: ImageView) : com.squareup.picasso.Target {
        private var listener: ImageLoadListener? = null

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

        }

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            // A null bitmap neither shows the view nor calls the listener.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                imageView.visibility = View.VISIBLE
                if (listener != null) {
                    listener!!.onLoadSucceeded()
                }
            }
        }

        /**
         * The error drawable is ignored; the view keeps its current image and visibility.
         */
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            if (listener != null) {
                listener!!.onLoadFailed()
            }
        }

        fun setListener(listener: ImageLoadListener) {
            this.listener = listener
        }
    }
}
