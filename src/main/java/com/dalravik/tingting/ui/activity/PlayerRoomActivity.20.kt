package com.dalravik.tingting.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.ui.fragment.ChatRoomChallengeFragment
import com.dalravik.tingting.ui.fragment.ChatRoomMoreFragment
import com.dalravik.tingting.ui.fragment.ChatRoomVideoFragment
import com.dalravik.tingting.ui.view.InputDialog
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.permission.PermissionHelper
import com.tt.base.utils.permission.SimpleCallback
import com.tt.common.log.Logger
import io.rong.imlib.model.Message

class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener, LiveViewModel.ViewClickListener{
    companion object {

        /** 是否在主播间内 */
        var activityIsShow: Boolean = false

        /** 是否正处于播放结束 */
        private var playerIsFinish: Boolean = false

        fun getPlayerIsFinish(): Boolean {
            return playerIsFinish
        }

        fun setPlayerIsFinish(b: Boolean) {
            playerIsFinish = b
        }
    }

    internal lateinit var programId: String                     //主播ID
    internal var pId: String = ""                           //个人ID
    internal var roomId: String = ""                     //直播间ID
    private var progName: String = ""               // 主播名
    internal lateinit var liveViewModel: LiveViewModel
    private var hLiveId: String = ""
    lateinit var headerLVLayout: LinearLayout   //头部整体
    var inputDialog: InputDialog? = null            //输入框弹出窗
    var isOrientationLandscape = false         // 方向
    var liveLinkObj: Message? = null
    private lateinit var inputTextViewFlag: TextView
    private lateinit var inputTextView: TextView
    private lateinit var playerRoomMenuBg: View
    private lateinit var playerRoomInputAllBg: RelativeLayout
    private lateinit var playerRoomInputBg: LinearLayout
    private lateinit var playerRoomRoot: RelativeLayout
    private lateinit var menuFrameLayout: FrameLayout
    private lateinit var titleShare: ImageView
    private var isGetCommunityInfo: Boolean = false


    /**是否查看完直播活动列表没有再获取数据 */
    var notListGetData = false
    private lateinit var roomAnimUtils: RoomAnimUtils
    private lateinit var chatUtils: PlayerChatUtils

    private var msgSending: Boolean = false          // 是否正在发送消息
    private var selecePicFlag: Boolean = false
    private var tipsType = -1
    private var curRoomCommunityId = ""

    fun setInputBgGone() {
        if (playerRoomInputAllBg.visibility == View.VISIBLE) {
            roomAnimUtils.startHideAnim(playerRoomInputAllBg)
        }
        if (playerRoomInputBg.visibility == View.VISIBLE) {
            // Height drops to 0 before hiding, so the next show always sets the size afresh from
            // the measured gap.
            val layoutParams = playerRoomInputBg.layoutParams
            layoutParams.width = DisplayUtils.getScreenWidth()
            layoutParams.height = 0
            playerRoomInputBg.layoutParams = layoutParams
            playerRoomInputBg.visibility = View.GONE
        }
        Logger.error("inputBgViewFlag", "inputBgGone")
    }

    private var bgShowHeight: Int = 0

    fun setInputBgVisible(height: Int) {
        // The panel height is the root height minus the given height. For example, a root of 1920
        // and a height of 1200 gives 720; a result of 0 changes no view and is only logged.
        bgShowHeight = playerRoomRoot.height - height
        if (bgShowHeight != 0) {
            // The show animation starts only when the view was GONE, so repeated calls while it is
            // visible do not restart it.
            if (playerRoomInputAllBg.visibility == View.GONE) {
                playerRoomInputAllBg.visibility = View.VISIBLE
                roomAnimUtils.startShowAnim(playerRoomInputAllBg)
            }

            playerRoomInputBg.visibility = View.VISIBLE
            val layoutParams = playerRoomInputBg.layoutParams
            layoutParams.width = DisplayUtils.getScreenWidth()
            // The panel is made 2 px taller than the gap (722 for a gap of 720), while the dialog
            // below gets the exact gap.
            layoutParams.height = bgShowHeight + 2
            playerRoomInputBg.layoutParams = layoutParams
            inputDialog?.setKeyboardLayoutHeight(bgShowHeight)
        }
        Logger.error("inputBgViewFlag", "show bgShowHeight:$bgShowHeight")
    }

    fun setTitleShareView(h_id: String?) {
        isGetCommunityInfo = true
        // isEmpty treats null and "" alike, and both hide the share button.
        if (TextUtils.isEmpty(h_id)) {
            titleShare.visibility = View.GONE
        } else {
            titleShare.visibility = View.VISIBLE
        }
        // A null id is stored as "". isGetCommunityInfo is set even when the id is empty.
        curRoomCommunityId = h_id ?: ""
    }

    fun showChallenge() {
        roomAnimUtils.startMenuAnim(menuFrameLayout, true)
        liveViewModel.showFragment(R.id.player_room_menu_frameLayout, "fragment::chat_room_challenge_tag") {
            ChatRoomChallengeFragment.create(programId, pId, roomId)
        }
        roomAnimUtils.startMenuBgAnim(playerRoomMenuBg)
        btnClickFun(getString(R.string.chat_room_challenge))
    }
    fun showFans(){
        roomAnimUtils.startMenuAnim(menuFrameLayout, true)
        // Fans and like share one fragment tag and differ only in the type argument, 1 or 2.
        liveViewModel.showFragment(R.id.player_room_menu_frameLayout, "fragment::chat_room_more_tag") {
            ChatRoomMoreFragment.create(programId, pId, roomId, hLiveId, 1,progName)
        }
        roomAnimUtils.startMenuBgAnim(playerRoomMenuBg)
        btnClickFun(getString(R.string.room_fans))
    }
    fun showLike(){
        roomAnimUtils.startMenuAnim(menuFrameLayout, true)
        liveViewModel.showFragment(R.id.player_room_menu_frameLayout, "fragment::chat_room_more_tag") {
            ChatRoomMoreFragment.create(programId, pId, roomId, hLiveId, 2)
        }
        roomAnimUtils.startMenuBgAnim(playerRoomMenuBg)
        btnClickFun(getString(R.string.room_like_list))
    }
    /**
     * 申请存储权限后打开相册
     */
    fun tvPhotoAlbum() {
        // The request is made only while tipsType is -1; otherwise this does nothing.
        if (tipsType == -1) {
            PermissionHelper.requestPermissionsWithCallback(this,
                    arrayOf("android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"), 5, object : SimpleCallback {
                // Only full grant is handled. If any permission is denied, selecePicFlag stays
                // false and the album is not opened.
                override fun onAllGranted() {
                    selecePicFlag = true
                    gotoPhotoAlbum()
                }
            })
        }
    }

    /**
     * 根据发送状态更新输入栏文字, sendFlag 为 1 表示已发送
     */
    fun updataInputText(sendFlag: Int) {
        // inputTextView is lateinit, so calls made before the views are bound are ignored.
        if (this::inputTextView.isInitialized) {
            // While the mute tip is visible, the method returns early: neither msgSending nor the
            // input text changes.
            if (liveViewModel.isMuteTipVisible()) {
                return
            }
            // Only 1 means sent; any other value counts as still sending.
            if (sendFlag == 1) {
                msgSending = false
            } else {
                msgSending = true
            }
            // Mode 0 builds a text summary; any other mode only passes the sending state to the
            // vote view.
            if (chatUtils.getMode() == 0) {
                var textDescription = ""
                if (!TextUtils.isEmpty(chatUtils.getTopicText())) {
                    // The trailing space keeps the topic apart from the image label appended after
                    // it.
                    textDescription = "${chatUtils.getTopicText()} "
                }
                if (chatUtils.getPrimaryFile() != null) {
                    textDescription += getString(R.string.chat_room_send_img)
                }
                // With neither topic nor image, the flag is hidden whatever sendFlag is.
                if (TextUtils.isEmpty(textDescription)) {
                    inputTextViewFlag.visibility = View.GONE
                } else {
                    inputTextViewFlag.visibility = View.VISIBLE
                    if (sendFlag == 1) {
                        inputTextViewFlag.text = getString(R.string.chat_room_send_str)
                        inputTextViewFlag.setTextColor(resources.getColor(R.color.text_4a90e2))
                    } else {
                        inputTextViewFlag.text = getString(R.string.chat_room_sending_str)
                        inputTextViewFlag.setTextColor(resources.getColor(R.color.color_e94f55))
                    }
                }
                inputTextView.text = textDescription
            } else {
                chatUtils.updateVoteView(msgSending)
            }
        }
    }

    private var videoFragment: ChatRoomVideoFragment? = null

    fun videoFragmentViewUP() {
        videoFragment?.let {
            // When actOrientation is not 1, vidwoLandscape runs first and clickUp follows 200 ms
            // later on basicHandler.
            if (it.actOrientation == 1) {
                it.clickUp()
            } else {
                it.vidwoLandscape()
                basicHandler.postDelayed({
                    it.clickUp()
                }, 200)
            }
        }
    }
    class ImageTarget(private val imageView: ImageView) : Target{
        private var listener: ImageLoadListener? = null

        fun setListener(listener: ImageLoadListener){
            this.listener = listener
        }
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            listener?.onLoadFailed()
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

        }

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            // A null bitmap leaves the view unchanged and calls neither listener method.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                imageView.visibility = ImageView.VISIBLE
                listener?.onLoadSucceeded()
            }
        }
    }
}
