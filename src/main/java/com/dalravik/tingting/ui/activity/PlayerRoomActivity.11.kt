package com.dalravik.tingting.ui.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.ui.view.PlayerChatRoomBackView
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.tt.base.ui.activity.BaseOtherActivity

import org.greenrobot.eventbus.EventBus

class PlayerRoomActivity :
    BaseOtherActivity(), TimeDialog.TimeDialogListener, LiveViewModel.ViewClickListener {

    private lateinit var netChatRoomBackView: PlayerChatRoomBackView
    private lateinit var titileRoot: RelativeLayout
    private lateinit var titileContent: TextView
    private lateinit var titleShare: ImageView
    private lateinit var playerRoomBlackBg: TextView
    private lateinit var titleBack: ImageView
    /**
     * Nullable, unlike the other view fields, so callers must handle null before roomInitView
     * assigns it.
     */
    private var radioNameTv: TextView? = null
    private lateinit var menuFrameLayout: FrameLayout
    private lateinit var playerRoomMenuBg: View
    private lateinit var progIcon: SimpleDraweeView
    private lateinit var inputLayout: LinearLayout
    private lateinit var inputRightLayout: RelativeLayout
    private lateinit var strNum: TextView
    private lateinit var linkImg: ImageView
    private lateinit var playRoomLive: LottieAnimationView
    private lateinit var playRoomShare: ImageView
    private lateinit var playRoomMore: ImageView
    private lateinit var playRoomSelect: ImageView

    private lateinit var fragmentVideoLayout: FrameLayout
    private lateinit var introImg: ImageView
    private lateinit var netNotConnect: LinearLayout
    private lateinit var notNetLayout: LinearLayout
    private lateinit var loadingLayout: LinearLayout
    private lateinit var loadingImg: ImageView
    private lateinit var numLayout: LinearLayout
    private lateinit var player_str_num_space: TextView
    private lateinit var inputTextView: TextView
    private lateinit var inputTextViewFlag: TextView
    private lateinit var inputTextRoot: LinearLayout
    private lateinit var roomTimeTv: TextView
    private lateinit var backImg: ImageView
    private lateinit var backImg1: TextView
    private lateinit var roomListRoot: RelativeLayout
    private var target: ImageTarget? = null
    //是否已经请求过话题列表
    private var isGetTopic = false
    private var isOnBackPressed = false
    private lateinit var playerRootLayout: RelativeLayout
    private lateinit var playerRoot: LinearLayout
    private lateinit var playerAudioRoot: LinearLayout
    private lateinit var mImgPlayOrPause: ImageView
    private lateinit var mImgLoadingView: ImageView
    private lateinit var downImgv: LottieAnimationView
    private lateinit var input_question_count_time_root: LinearLayout
    private lateinit var input_question_count_time_view: TextView
    private lateinit var awardLayout: RelativeLayout
    private lateinit var roomAward: ImageView
    private lateinit var addAwardTv: ImageView
    private lateinit var awardTimesTxt: TextView
    private lateinit var roomlistRoot: RelativeLayout
    //输入框布局
    private lateinit var playerRoomInputBg: LinearLayout
    private lateinit var playerRoomRoot: RelativeLayout
    private lateinit var playerRoomInputAllBg: RelativeLayout
    private lateinit var playRoomOneRoot: RelativeLayout
    private lateinit var layoutPlayerRoomBottomNavigation: View
    private lateinit var rlOfflineSpace001: RelativeLayout
    private lateinit var rlOfflineSpace002: RelativeLayout
    private  lateinit var rlPlayerRoomBaseLayout: RelativeLayout
    private lateinit var flPlayerRoomFragmentLayout: FrameLayout
    private lateinit var playerRoomProgramLayout: View
    private lateinit var playRoomAutoShow: LottieAnimationView
    private lateinit var playerRoomHeatTitle: TextView
    private lateinit var playerRoomLiveInfoImg: SimpleDraweeView
    private lateinit var playerRoomProgramInfoImg: SimpleDraweeView
    private lateinit var playerRoomHeatProName: TextView
    private lateinit var playerRoomHeatText: TextView
    private lateinit var playerRoomToasta: TextView
    private lateinit var playerRoomToastlayout: RelativeLayout
    private lateinit var playerRoomToastb: LinearLayout
    private lateinit var playerRoomToastIntegral: ImageView
    private lateinit var playerRoomToastIntegralTxt: TextView
    private lateinit var playerRoomToastIntegralLeftv: View
    private lateinit var playerRoomToastExp: ImageView
    private lateinit var playerRoomToastExpTxt: TextView

    private fun roomInitView() {
        netChatRoomBackView = this.findViewById(R.id.player_room_net_back_view)
        titileRoot = findViewById(R.id.title_layout)
        titileContent = findViewById(R.id.titleContent)
        titleShare = findViewById(R.id.titleShare)
        titleShare.setOnClickListener(this)  //分享按钮
        playerRoomBlackBg = findViewById(R.id.playerRoomBlackBg)
        titleBack = findViewById(R.id.titleBack)
        radioNameTv = findViewById(R.id.player_room_radiotv)
        menuFrameLayout = findViewById(R.id.player_room_menu_frameLayout)
        playerRoomMenuBg = findViewById(R.id.player_room_menu_bg)
        progIcon = findViewById(R.id.room_program_icon)
        inputLayout = findViewById(R.id.input_layout)
        inputRightLayout = findViewById(R.id.inputRightLayout)
        strNum = findViewById(R.id.player_str_num)
        linkImg = findViewById(R.id.playerRoomLinkImg)
        playRoomLive = findViewById(R.id.playRoomLive)
        linkImg.setOnClickListener(this)
        playRoomLive.setOnClickListener(this)
        // Kept in a field because Picasso holds a Target only weakly, so a target stored nowhere
        // else could be collected before its callback runs.
        target = ImageTarget(linkImg)
        targetSetListener()

        playRoomShare = findViewById(R.id.playRoomShare)
        playRoomMore = findViewById(R.id.playRoomMore)
        playRoomShare.setOnClickListener(this)
        playRoomMore.setOnClickListener(this)
        playRoomSelect = findViewById(R.id.playRoomSelect)
        playRoomSelect.setOnClickListener(this)

        // Same view id as flPlayerRoomFragmentLayout, so both fields point to one view.
        fragmentVideoLayout = findViewById(R.id.fl_player_room_fragment_layout)
        // roomInitView must run once per instance, because EventBus throws if the same subscriber
        // registers twice.
        EventBus.getDefault().register(this)
        // Runs before introImg and every field assigned after it, so reading any of those lateinit
        // fields inside this call would throw.
        roomVideoBroaView()
        introImg = findViewById(R.id.player_room_intro)
        netNotConnect = findViewById(R.id.intNet_not_connect_layout)
        notNetLayout = findViewById(R.id.intRoom_notnet_layout)
        // Called only after notNetLayout is assigned, so the click setup can reach it.
        setNotNetClick()
        loadingLayout = findViewById(R.id.intRoom_loading_layout)
        loadingImg = findViewById(R.id.intRoom_loading_img)
        numLayout = findViewById(R.id.player_str_num_layout)

        player_str_num_space = findViewById(R.id.player_str_num_space)
        // The listener reads inputTextView and inputTextViewFlag, which are assigned further down.
        // That works because no click can fire before roomInitView returns.
        numLayout.setOnClickListener {
            // When the flag is false, a tap on the count area changes nothing.
            if (AppInitializer.isLanguageLchange) {
                player_str_num_space.visibility = View.VISIBLE
                inputTextView.visibility = View.GONE
                inputTextViewFlag.visibility = View.VISIBLE
            }
        }

        inputTextView = findViewById(R.id.inputTextView)
        inputTextViewFlag = findViewById(R.id.inputTextViewFlag)
        inputTextRoot = findViewById(R.id.inputTextRoot)
        inputTextRoot.setOnClickListener { clickInputSelectAt() }

        roomTimeTv = findViewById(R.id.player_room_time)
        backImg = findViewById(R.id.tt_back_img)
        backImg1 = findViewById(R.id.tt_back_img_def1)
        // Same view id as roomListRoot, so both fields point to one view.
        roomlistRoot = findViewById(R.id.roomListRoot)
        // Reset on every init, so the topic list and back-press state start fresh each time the
        // views are built.
        isGetTopic = false
        isOnBackPressed = false
        playerRootLayout = findViewById(R.id.player_room_layout)
        playerRoot = findViewById(R.id.player_root)
        playerAudioRoot = findViewById(R.id.playerAudioRoot)
        mImgPlayOrPause = findViewById(R.id.player_chat_room_img_play_pause)
        mImgLoadingView = findViewById(R.id.mini_player_img_loading)

        downImgv = findViewById(R.id.player_room_downIv)
        input_question_count_time_root = findViewById(R.id.input_question_count_time_root)
        input_question_count_time_view = findViewById(R.id.input_question_count_time_view)

        mImgPlayOrPause.setOnClickListener(this)
        downImgv.setOnClickListener(this)
        // The title back arrow takes the same path as the system back button.
        titleBack.setOnClickListener { onBackPressed() }

        awardLayout = findViewById(R.id.room_award_layout)
        roomAward = findViewById(R.id.play_room_award)
        addAwardTv = findViewById(R.id.room_add_award)
        awardTimesTxt = findViewById(R.id.awardTimesTxt)
        playerRoomInputBg = findViewById(R.id.playerRoomInputBg)
        playerRoomRoot = findViewById(R.id.playerRoomRoot)
        playerRoomInputAllBg = findViewById(R.id.playerRoomInputAllBg)
        roomListRoot = findViewById(R.id.roomListRoot)
        playRoomOneRoot = findViewById(R.id.playRoomOneRoot)
        layoutPlayerRoomBottomNavigation = findViewById(R.id.layout_player_room_bottom_navigation)
        rlOfflineSpace001 = findViewById(R.id.rl_offline_space_001)
        rlOfflineSpace002 = findViewById(R.id.rl_offline_space_002)
        rlPlayerRoomBaseLayout = findViewById(R.id.rl_player_room_base_layout)
        // Same view as fragmentVideoLayout, so a change through either field shows in both.
        flPlayerRoomFragmentLayout = findViewById(R.id.fl_player_room_fragment_layout)
        playerRoomProgramLayout = findViewById(R.id.playerRoomProgramLayout)
        playRoomAutoShow = findViewById(R.id.playRoomAutoShow)
        playerRoomHeatTitle = findViewById(R.id.playerRoomHeatTitle)
        playerRoomLiveInfoImg = findViewById(R.id.playerRoomLiveInfoImg)
        playerRoomProgramInfoImg = findViewById(R.id.playerRoomProgramInfoImg)
        playerRoomHeatProName = findViewById(R.id.playerRoomHeatProName)
        playerRoomHeatText = findViewById(R.id.playerRoomHeatText)
        playerRoomToasta = findViewById(R.id.player_room_toasta)
        playerRoomToastlayout = findViewById(R.id.player_room_toastlayout)
        playerRoomToastb = findViewById(R.id.player_room_toastb)
        playerRoomToastIntegral = findViewById(R.id.player_room_toast_integral)
        playerRoomToastIntegralTxt = findViewById(R.id.player_room_toast_integral_txt)
        playerRoomToastIntegralLeftv = findViewById(R.id.player_room_toast_integral_leftV)
        playerRoomToastExp = findViewById(R.id.player_room_toast_exp)
        playerRoomToastExpTxt = findViewById(R.id.player_room_toast_exp_txt)


        roomAward.setOnClickListener {
        }



    }

    /**
     * Puts a Picasso bitmap into the given ImageView and reports the result to an optional
     * listener. Callbacks that arrive before setListener are not reported to any listener.
     */
    class ImageTarget(iv: ImageView) : Target {
        private val imageView: ImageView = iv
        private var listener: ImageLoadListener? = null

        fun setListener(listener: ImageLoadListener) {
            this.listener = listener
        }

        /**
         * The current image stays in place while a load is pending. No placeholder is set.
         */
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

        }

        /**
         * A failure only notifies the listener. It does not clear or hide the ImageView, and
         * errorDrawable is not used.
         */
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            if (listener != null) {
                listener!!.onLoadFailed()
            }
        }

        /**
         * A null bitmap is ignored: the view stays as it was and the listener hears neither
         * success nor failure.
         */
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap)
                // The view is only ever made visible here, never hidden, so a later failed load
                // leaves the earlier image showing.
                imageView.visibility = View.VISIBLE
                if (listener != null) {
                    listener!!.onLoadSucceeded()
                }
            }
        }
    }

    /**
     * These flags are static, so one value is shared by every instance in the process and survives
     * activity recreation. Both start false, and writes are not synchronized.
     */
    companion object StateAccessor {
        var activityIsShow = false
        var playerIsFinish = false
    }
}
