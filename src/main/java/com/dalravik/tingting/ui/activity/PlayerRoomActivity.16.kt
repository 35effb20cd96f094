package com.dalravik.tingting.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.dalravik.tingting.ui.view.InputDialog
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.image.LargeRoundedCorners
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory
import com.tt.common.log.Logger
import com.tt.common.prefs.PreferenceStore
import com.tt.common.prefs.RuntimeState
import org.greenrobot.eventbus.EventBus

class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener, LiveViewModel.ViewClickListener {

    lateinit var liveViewModel: LiveViewModel

    // --- UI components ---
    private lateinit var broadvideoChatRoot: LinearLayout
    private lateinit var playerAudioRoot: LinearLayout
    private lateinit var playerRoomTitleLiveRoot: LinearLayout
    private lateinit var roomListRoot: RelativeLayout
    private lateinit var playerRoomToastlayout: RelativeLayout
    private lateinit var fragmentVideoLayout: FrameLayout
    private lateinit var linkImg: ImageView
    private lateinit var mImgPlayOrPause: ImageView

    private lateinit var chatListAdapter: PlayerRoomAdapter
    private lateinit var chatUtils: PlayerChatUtils
    private lateinit var roomAnimUtils: RoomAnimUtils

    private var roomType = 0
    private var isLookImg = false
    private var offlineRunCountTime = false
    private var offlineIsClose = false

    private var hLiveId: String = ""
    private lateinit var picasso: Picasso
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a target held
     * nowhere else could be collected before the image arrives.
     */
    private var target: ImageTarget? = null
    private var liveInfo: PlayerRoomLiveBean? = null

    lateinit var programId: String
    var pId: String = ""
    private var inputDialog: InputDialog? = null

    companion object {
        var activityIsShow = false
        var playerIsFinish = false
    }

    /**
     * ImageTarget class for loading images from URL
     */
    class ImageTarget(private val imageView: ImageView) : Target {
        private var listener: ImageLoadListener? = null

        fun setListener(listener: ImageLoadListener) {
            this.listener = listener
        }

        /**
         * A null bitmap calls neither listener method, so the view's visibility and any listener
         * state stay unchanged.
         */
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            bitmap?.let {
                imageView.setImageBitmap(it)
                imageView.visibility = View.VISIBLE
                listener?.onLoadSucceeded()
            }
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            listener?.onLoadFailed()
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            // No-op
        }
    }

    /**
     * Abstraction interface: Interface for image loading callbacks
     */
    interface ImageLoadListener {
        fun onLoadFailed()
        fun onLoadSucceeded()
    }

    /**
     * 退出直播流程
     */
    private fun toOffLine() {
        val playFinishEvent = ReflectEventFactory().createEvent(BaseEvent::class.java)
        playFinishEvent.what = 66
        EventBus.getDefault().post(playFinishEvent)
        // A null h_live_id becomes ""; with no liveInfo, hLiveId keeps its previous value and that
        // is what setIds receives.
        liveInfo?.let { hLiveId = it.h_live_id ?: "" }
        offlineRunCountTime = false
        cancelProgCountDownTime()
        liveViewModel.setIds(programId, pId, hLiveId)
        roomAnimUtils.titleExitAnim(playerRoomTitleLiveRoot)

        playerAudioRoot.visibility = View.INVISIBLE

        // roomType 1 is what upGradePrompt later passes to updateQuestionCardVisibility.
        roomType = 1
        offlineIsClose = false

        fragmentVideoLayout.visibility = View.GONE

        roomViewShow(true)
        if (broadvideoChatRoot.visibility == View.VISIBLE) {
            roomAnimUtils.chatRootExitAnim(broadvideoChatRoot)
        }

        // The delays are chained, so steps run at about 200, 380, 850 and 890 ms after this call:
        // video layout, room list, program info, chat list.
        basicHandler.postDelayed({
            fragmentVideoLayout.visibility = View.VISIBLE
            roomAnimUtils.videoLayoutEnterAnim(fragmentVideoLayout)

            basicHandler.postDelayed({
                roomAnimUtils.startRoomListAnim(roomListRoot)

                basicHandler.postDelayed({
                    liveInfo?.let { info ->
                        setProgramInfo(
                            info.face_url,
                            info.nickname,
                            info.notice_title,
                            info.live_status
                        )
                    }
                    programViewAnim()

                    basicHandler.postDelayed({
                        val chatListView = getChatListView().refreshableView
                        roomAnimUtils.startChatListAnim(roomListRoot, chatListView)
                    }, 40)
                }, 470)
            }, 180)
        }, 200)

        // Independent of the chain above; the title is removed at 400 ms, after titleExitAnim has
        // had time to run.
        basicHandler.postDelayed({
            playerRoomTitleLiveRoot.visibility = View.GONE
        }, 400)
    }

    private fun toastViewGone() {
        //dismiss toastview
        basicHandler.postDelayed({
            // Visibility is checked when the delay fires, 1780 ms later, so a toast already hidden
            // gets no exit animation.
            if (playerRoomToastlayout.visibility == View.VISIBLE) {
                roomAnimUtils.toastExitAnim(playerRoomToastlayout)
            }
        }, 1780)
    }

    /**
     * 等级升级提示
     */
    private fun upGradePrompt() {
        // Without an input dialog nothing happens, and the upgrade flag stays set for a later
        // call.
        val dialog = inputDialog ?: return
        // The flag is cleared before showing, so each upgrade prompts once; at grade above 15 the
        // flag stays set and no prompt appears.
        if (chatUtils.isUpgraded
            && chatUtils.getGrade() <= 15
        ) {
            chatUtils.isUpgraded = false
            dialog.showLevelPrompt()
        }
        dialog.clearInput()
        dialog.updateQuestionCardVisibility(roomType)
    }


    /**
     * 延迟 20ms 后刷新列表
     */
    private fun updataAdapter() {
        basicHandler.postDelayed({
            // Only the first run after isLookImg is set refreshes anything, because the flag is
            // cleared here.
            if (isLookImg) {
                isLookImg = false
                if (!liveViewModel.isTagEmpty()) {
                    // fragment mode
                    if (liveViewModel.getCurrentTag() ==
                        "fragment::chat_room_select_message_tag"
                    ) {
                        liveViewModel.refreshSelectMessageFragment()
                    }
                } else {
                    // normal mode
                    if (chatListAdapter.messages.size > 0) {
                        chatListAdapter.notifyDataSetChanged()
                        Logger.error("plRoomUpdata", "run notifyDataSetChanged")
                    }
                }
            }
        }, 20)
    }

    private fun updataTopicInfo() {
        liveViewModel.resendPendingVote()
    }

    /**
     * 加载链接图标
     */
    private fun updateLinkImg(iconPath: String?) {
        if (TextUtils.isEmpty(iconPath)) {
            linkImg.visibility = View.GONE
            return
        }
        // Without a target the request is dropped and linkImg keeps its current visibility.
        val target = target ?: return
        // Cancelling first keeps an older, slower load from replacing the newest icon in the
        // shared target.
        picasso.cancelRequest(target)
        picasso.load(iconPath)
            .placeholder(R.drawable.room_adlive_background)
            .error(R.mipmap.def_cover)
            .transform(LargeRoundedCorners())
            .into(target)
    }

    /**
     * Image status when playing changes
     */
    private fun updatePlaybackState(playbackState: PlaybackStateCompat) {
        val state = playbackState.state

        when {
            // Buffering is tested first, so during buffering the play/pause icon and listen-time
            // tracking stay as they were.
            liveViewModel.isBuffering(state) -> beginBufferingAnim()

            liveViewModel.isPlaying(playbackState) -> {
                endBufferingAnim()
                mImgPlayOrPause.setImageResource(R.mipmap.ic_mini_player_radio_stop)
                // Starts a listening segment; the else branch closes it with accumulateListenTime,
                // so each pause adds the time since the last start.
                chatUtils.markSegmentStart()
            }
            else -> {
                endBufferingAnim()
                mImgPlayOrPause.setImageResource(R.mipmap.ic_mini_player_radio_play)
                chatUtils.accumulateListenTime()
            }
        }

        when (playbackState.errorCode) {
            12 -> {
                // With no network connection the dialog is not shown.
                if (!isNetConnected()) return
                val content = getString(R.string.live_net_play)
                // Every button calls resetCellularDialogState; only the first stores
                // net_audio_and_download and only the second sets isLoggedIn, and the third does
                // not toggle playback.
                CommonDialogHelper.createThreeButtonDialog(this, content,
                    { dialog, which ->
                        PreferenceStore.instance.putBoolean("net_audio_and_download", true)
                        liveViewModel.togglePlayback()
                        liveViewModel.resetCellularDialogState()
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    },
                    { dialog, which -> RuntimeState.instance.isLoggedIn = true
                        liveViewModel.togglePlayback()
                        liveViewModel.resetCellularDialogState()
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    },
                    { dialog, which ->
                        liveViewModel.resetCellularDialogState()
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                    }
                )
            }

            0 -> {}
        }
    }

    /**
     * 显示点赞动画
     */
    fun autoShowLike() {
        basicHandler.post {
            onShowLike()
        }
        // Posted 1000 ms after onShowLike, so the two effects play one after the other.
        basicHandler.postDelayed({
            onShowXk()
        }, 1000)
    }

}
