package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.app.ActivityOptionsCompat
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadVideoInfo
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.common.utils.StartPageUtil
import com.dalravik.tingting.event.ImageEntry
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.dalravik.tingting.ui.fragment.ChatRoomVideoFragment
import com.dalravik.tingting.ui.view.PlayerChatRoomBackView
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.viewmodel.BroadcastViewModel
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.log.Logger
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession

class PlayerRoomActivity: BaseOtherActivity(),LiveViewModel.ViewClickListener,
        TimeDialog.TimeDialogListener {

    /**
     * These flags live on the class, so every instance shares them.
     */
    companion object StateAccessor {
        var playerIsFinish : Boolean = false
        var activityIsShow : Boolean = false
    }

    private var isTobtn: Boolean = false
    private lateinit var inputLayout: LinearLayout
    private lateinit var numLayout: LinearLayout
    private lateinit var playRoomSelect: ImageView
    private lateinit var chatListAdapter: PlayerRoomAdapter
    private lateinit var programId: String
	private var pId: String = ""
	private var roomId: String = ""
    private var hLiveId: String = ""
    private lateinit var playRoomShare: ImageView
    private lateinit var chatUtils: PlayerChatUtils
    private lateinit var fragmentVideoLayout: FrameLayout
    private lateinit var roomListRoot: RelativeLayout
    private lateinit var netChatRoomBackView: PlayerChatRoomBackView
    private var videoFragment: ChatRoomVideoFragment? = null
    lateinit var liveViewModel: LiveViewModel
    private lateinit var broadcastViewModel: BroadcastViewModel
    private lateinit var roomAnimUtils: RoomAnimUtils
    private var isLookImg:Boolean = false
    private var progName : String = "" //直播间标题
    private var coverImg : String = ""
    private var radioName: String? = null //所属电台名
    private var liveInfo: PlayerRoomLiveBean? = null
    private var roomType = 0

    private lateinit var loadingLayout: LinearLayout
    private lateinit var notNetLayout: LinearLayout

    private var broadVideoInfo: BroadVideoInfo? = null

    /**
     * Jumps to the newest message, keeps following new ones, and hides the unread-count layout.
     */
    private fun liveNewMsgFun() {
        isTobtn = true
        chatListView.refreshableView.setSelection(chatListAdapter.count)
        chatListView.refreshableView.transcriptMode = ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
        numLayout.visibility = View.GONE
    }

    /**
     * Turns auto-scroll on only while the newest message is fully above the input bar, so new
     * messages do not pull away a reader who scrolled up.
     */
    private fun listViewSetTranMode() {
        try {
            val first = chatListView.refreshableView.firstVisiblePosition
            val last = chatListView.refreshableView.lastVisiblePosition
            val lastItemNum = chatListAdapter.count
            if (last >= lastItemNum) {
                val inPxy = IntArray(2)
                inputLayout.getLocationOnScreen(inPxy)
                // Child views are indexed from the first visible row, so the last item's child
                // index is count minus firstVisiblePosition.
                val childAt = chatListView.refreshableView.getChildAt(lastItemNum - first)
                val viewPos = IntArray(2)
                childAt.getLocationOnScreen(viewPos)
                // The 5 px tolerance keeps a row that ends almost exactly at the input bar
                // counting as visible.
                val viewPosHeight = viewPos[1] + childAt.measuredHeight - 5
                if (viewPosHeight > inPxy[1]) {
                    isTobtn = false
                    // The transcript mode is written only when it differs from the wanted mode.
                    if (chatListView.refreshableView.transcriptMode != ListView.TRANSCRIPT_MODE_NORMAL) {
                        chatListView.refreshableView.transcriptMode = ListView.TRANSCRIPT_MODE_NORMAL
                    }
                    Logger.d("OnScroll", " >= listSize new msg")
                } else {
                    isTobtn = true
                    if (chatListView.refreshableView.transcriptMode != ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL) {
                        chatListView.refreshableView.transcriptMode = ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL
                    }
                    Logger.d("OnScroll", "inPxy:" + inPxy[1] + " viewPosHeight:" + viewPosHeight + "  auto top")
                }
            } else {
                isTobtn = false
                if (chatListView.refreshableView.transcriptMode != ListView.TRANSCRIPT_MODE_NORMAL) {
                    chatListView.refreshableView.transcriptMode = ListView.TRANSCRIPT_MODE_NORMAL
                }
                Logger.d("OnScroll", "new msg")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Resolves roomId from programId first, then calls itself again so the else branch can join;
     * with no matching room it stops after the toast instead of recursing.
     */
    private fun loadChatData() {
        if (TextUtils.isEmpty(roomId)) {
            val programIds = arrayListOf(programId)
            // Interaction type 3 is requested when roomType is 0, and 4 for any other room type.
            broadcastViewModel.interactInfoBySid(programIds,
                    if (roomType == 0) 3 else 4,
                    { chatRoomInfos ->
                        for (programInteractInfo in chatRoomInfos) {
                            // If several entries share programId, the last one wins.
                            val hPId = programInteractInfo.h_program_id
                            if (hPId == programId) {
                                roomId = programInteractInfo.chatroom_id
                            }
                        }
                        Logger.d("toChatRoom", "获取聊天室chatroom_ID：$roomId")
                        if (TextUtils.isEmpty(roomId)) {
                            ToastUtils.showEnterRoomFailToast()
                        } else {
                            // The first argument is true only while the replay back view is
                            // hidden.
                            liveViewModel.enterChatRoom(
                                    netChatRoomBackView.visibility == View.GONE,
                                    roomType, roomId, liveInfo)
                            chatUtils.roomId = roomId
                            // roomId is non-empty here, so this second call always takes the join
                            // branch.
                            loadChatData()
                        }
                    },
                    LoadChatErrorHandler
            )
        } else {
            chatUtils.registerHandler()
            val voiceChatRoomToken = PreferenceStore.instance.getString("liveing_token")
            if (!TextUtils.isEmpty(voiceChatRoomToken)) {
                // A stored token is used to join directly; without one, the live data is refreshed
                // to request a token.
                chatUtils.joinChatRoom(voiceChatRoomToken)
            } else {
                // no stored token: request one
                liveViewModel.refreshLiveData()
            }
            if (UserSession.isLoggedIn) {
                val currentUser = UserSession.loadUser()
                // The live-enter notice is sent only for logged-in users who are not the program's
                // anchor and whose room role is 0.
                if (!chatUtils.isAnchorOfProgram(currentUser) && chatUtils.roomRole == 0) {
                    liveViewModel.notifyLiveEnter(programId, pId, hLiveId)
                }
            }
        }
    }

    private fun loadData(isGetHistory: Boolean, getBy: Int) {
        // getBy is only logged.
        Logger.d("progCountDwon__1", "come from_get:" + getBy)
        // With no network, only the offline layout is shown and no room or history request is
        // made.
        val result = isNetConnected(false)
        if (result) {
            notNetLayout.setVisibility(View.GONE)
            loadingLayout.setVisibility(View.VISIBLE)
            loadChatData()
            if (isGetHistory) {
                getMesgHistory()
                getAwardUrl(false)
                getAnchorRecommendMsg()
            }
        } else {
            notNetLayout.setVisibility(View.VISIBLE)
        }
    }

    private fun lookImgAnimation(intent: Intent, entry: ImageEntry) {
        isLookImg = true
        // Shared-element transitions need Lollipop or later; older devices open the image without
        // the animation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent)
        } else {
            val activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                    entry.imageView,
                    this.getString(R.string.photo_view_transition_name))
            startActivity(intent, activityOptions.toBundle())
        }
    }

    private fun netChatRoomBackViewVisible(liveBean: PlayerRoomLiveBean) {
        netChatRoomBackView.setVisibility(View.VISIBLE)
        netChatRoomBackView.initRoom(liveBean.h_live_id, liveBean.h_program_id,
                liveBean.h_p_id, liveBean.chatroom_id)
        netChatRoomBackView.setOnMenuClickListener { index ->
            when (index) {
                1 -> showLike()
                2 -> playRoomSelect.callOnClick()
                3 -> playRoomShare.callOnClick()
            }
        }
        netChatRoomBackView.refreshChat()

        // The back view starts below a 16:9 area of screen width, e.g. 1080 px wide gives a 607 px
        // top margin.
        val height = DisplayUtils.getScreenWidth() * 9 / 16
        val layoutParams = netChatRoomBackView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.setMargins(0, height, 0, 0)
        netChatRoomBackView.layoutParams = layoutParams
    }

    private fun offlineChatroomSaveEndDatetime(endDatetime: Int) {
        // endDatetime is in seconds; converting to Long before multiplying keeps values above
        // about 2,147,483 s from overflowing Int, e.g. 1,000 s becomes 1,000,000 ms.
        val start = TimeUtils.formatMillis(1000 * (endDatetime.toLong()))
        val end = TimeUtils.formatSeconds(endDatetime.toLong())
        StartPageUtil.saveShowTimeRecord(start, end)
    }

    // Shows the video fragment, then updates the program info after the room list animation
    private fun showVideoLayout() {
        fragmentVideoLayout.setVisibility(View.VISIBLE)
        val fragment = videoFragment
        if (fragment != null && broadVideoInfo != null) {
            fragment.setBroadVideoInfo(broadVideoInfo!!)
            fragment.videoViewShow()
            roomAnimUtils.playRoomListAnim(roomListRoot)
            // The 700 ms delay lets the room list animation run before the program info is shown.
            basicHandler.postDelayed({ showVideoProgramInfo() }, 700L)
        }
    }

    private fun showVideoProgramInfo() {
        setProgramInfo(coverImg, radioName, getString(R.string.chat_room_living, progName))
        programViewAnim()
        roomAnimUtils.resetRoomListAnim(roomListRoot, chatListView.refreshableView)
        setVideoOpenBtn(350L)
    }

    private fun joinRoomAfterEvent() {
        chatUtils.joinRoom(false)
    }

    private fun hideInputBgAfterEvent() {
        setInputBgGone()
    }

    class ImageTarget(iv: ImageView) : Target {

        private var listener: ImageLoadListener? = null

        private val imageView: ImageView = iv

        fun setListener(listener: ImageLoadListener) {
            this.listener = listener
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            listener?.onLoadFailed()
        }

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            // A null bitmap is ignored: the view stays unchanged and no listener callback fires.
            bitmap?.let {
                imageView.setImageBitmap(bitmap)
                imageView.visibility = View.VISIBLE
                listener?.onLoadSucceeded()
            }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }

    }

}

private object LoadChatErrorHandler: (Int, String) -> Unit {
    override fun invoke(p1: Int, p2: String) {
    }
}
