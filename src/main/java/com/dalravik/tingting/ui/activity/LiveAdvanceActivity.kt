/*
 * Shows the preview screen for a scheduled live broadcast, built from intent extras: the title,
 * the start time, the anchor's avatar and nickname, and a blurred cover backdrop. setAdvanceData
 * must fill the fields before initHeaderView runs, because setViewShow and setRootViewImg read
 * them there. Each onResume compares the start time with the clock and either swaps the countdown
 * layout for the enter layout or schedules a re-check on basicHandler. LiveViewModel observers
 * drive the "not started" notice and the message count or empty layout. LiveRoomUtils reports
 * follow state back through setUserInfo, which sets the follow icon and the follow field.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.tt.common.bean.UserBean
import com.tt.common.user.UserSession
import com.tt.base.utils.DensityUtils
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils
import com.tt.base.utils.share.ShareUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.RenderScriptBlur
import com.tt.base.utils.image.AvatarTransform
import com.dalravik.tingting.common.ImageLoader
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.base.BaseMessageActivity
import com.dalravik.tingting.ui.view.FocusTextView
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.dalravik.tingting.app.config.AppConfig
import com.tt.common.log.Logger
import com.tt.common.eventbus.BaseEvent
import com.tt.common.net.exception.ApiExceptionInfo
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.umeng.socialize.UMShareAPI

/**
 *直播预告界面
 */
class LiveAdvanceActivity : BaseMessageActivity(), LiveRoomUtils.LiveRoomCallback, LiveRoomUtils.LiveRoomListener {
    /**
     * Created in initHeaderListViewLayout with this activity as both callback and listener; the
     * click handlers and onResume use it afterwards.
     */
    private lateinit var liveRoomUtils: LiveRoomUtils
    private lateinit var liveViewModel: LiveViewModel
    private lateinit var shareUtils: ShareUtils
    /**
     * 0 means not following and 1 means following; only setFoolowView writes it, and its value
     * decides which request the follow button sends.
     */
    private var follow: Int = 0
    private var liveUseId: String = ""
    private var liveUseFaceUrl: String = ""
    private var liveTitle: String = ""
    private var LiveCover: String = ""
    private var username: String = ""
    /**
     * Start time in epoch seconds: it is compared with currentTimeMillis() / 1000 and multiplied
     * by 1000 for formatting. A value of 0 means no time was passed, which skips both the time
     * text and the countdown.
     */
    private var stTime: Int = 0

    //UI
    private lateinit var timeLayout: LinearLayout
    private lateinit var lookLayout: LinearLayout
    private lateinit var lookImg: ImageView
    private lateinit var lookTv: TextView
    private lateinit var allMsgs: TextView
    private lateinit var titleTv: TextView
    private lateinit var timeTv: TextView
    private lateinit var nickNameTv: TextView
    private lateinit var coverImg: ImageView
    private lateinit var followImg: ImageView
    private lateinit var backImg: ImageView//根布局
    private lateinit var backImgShadow: ImageView//根布局阴影
    /**
     * Made visible only when no cover URL was passed, in place of the blurred backdrop.
     */
    private lateinit var backImgDef: TextView
    private lateinit var backImgDef1: TextView

    override fun isAddHeaderLayout(): Boolean {
        return true
    }

    /**
     * The helpers and observers are set up here, before inflation, because clickBtn and onResume
     * rely on liveRoomUtils already existing.
     */
    override fun initHeaderListViewLayout(): View {
        liveRoomUtils = LiveRoomUtils()
        liveRoomUtils.setCallback(this, this)
        liveRoomUtils.setListener(this, this)
        liveViewModel = LiveViewModel(TTApplication.getApplication())
        viewModelObserve()
        return LayoutInflater.from(this).inflate(R.layout.live_advance_activity, null)
    }

    override fun initHeaderView(view: View) {
        // Clears the base screen's message and title backgrounds so the blurred backdrop behind
        // them shows through.
        findViewById<RelativeLayout>(R.id.rl_message_layout).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        findViewById<RelativeLayout>(R.id.rl_message_title_layout).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        isStatusBarLightMode = false
        isTransparent = true
        shareUtils = ShareUtils(this)

        timeLayout = view.findViewById(R.id.live_advance_timeLayout)
        lookLayout = view.findViewById(R.id.live_advance_lookLayout)
        lookImg = view.findViewById(R.id.live_advance_lookImg)
        lookTv = view.findViewById(R.id.live_advance_lookTv)
        allMsgs = view.findViewById(R.id.live_advance_allMsgs)
        titleTv = view.findViewById(R.id.live_advance_title)
        timeTv = view.findViewById(R.id.live_advance_time)
        coverImg = view.findViewById(R.id.advance_cover)
        nickNameTv = view.findViewById(R.id.live_advance_nickName)
        followImg = view.findViewById(R.id.live_advance_follow)
        // These four views are looked up on the activity, not on the inflated header view.
        backImg = findViewById(R.id.tt_back_img)
        backImgShadow = findViewById(R.id.tt_back_img_shadow)
        backImgDef = findViewById(R.id.tt_back_img_def)
        backImgDef1 = findViewById(R.id.tt_back_img_def1)
        backImgDef1.visibility = View.VISIBLE
        clickBtn()
        setRootViewImg()
        setViewShow()
        setRigthImageVisibility()
        setBackView()
    }


    /**
     * Shows the live title in the title bar once the header title scrolls above the bottom of the
     * left title layout. For example, a title at window y 120 with a layout height of 150 gives
     * -30, so the title is shown.
     */
    override fun listViewOnScroll() {
        var location = IntArray(2)
        titleTv.getLocationInWindow(location)
        Logger.debug("liveAdvancev", "location:" + (location[1] - findViewById<LinearLayout>(R.id.title_message_left_layout).height))
        if (location[1] - findViewById<LinearLayout>(R.id.title_message_left_layout).height < 0) {
            findViewById<FocusTextView>(R.id.title_message_content).text = liveTitle
            findViewById<FocusTextView>(R.id.title_message_content).setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            findViewById<FocusTextView>(R.id.title_message_content).text = ""
        }
    }

    private fun viewModelObserve() {
        // The emitted value is ignored; any emission counts as the "not started yet" response.
        liveViewModel.liveInfoData.observe(this, android.arch.lifecycle.Observer {
            //没开播返回的回调
            updateAdvanceInfo()
        })
        liveViewModel.messageCountData.observe(this, android.arch.lifecycle.Observer { count ->
            if (count != null) {
                updateMessageCount(count)
            }
        })
    }

    /**
     * A count of zero hides the count text and restyles the empty layout: 80dp bottom padding, a
     * white background, and a 120dp image with 30dp top and 20dp bottom margins. A count such as 5
     * is instead formatted into live_all_megsNums.
     */
    override fun updateMessageCount(count: Int) {
        //没有消息时显示空数据布局
        if (count == 0) {
            allMsgs.visibility = View.GONE
            rlNoDataLayout.setPadding(0, 0, 0, DensityUtils.dp2px(this, 80F))
            rlNoDataLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            val noDataImg = rlNoDataLayout.findViewById<ImageView>(R.id.iv_message_no_data_icon)
            noDataImg.setImageResource(R.mipmap.live_advance_nodata_img)
            val ivLayoutParams: RelativeLayout.LayoutParams = noDataImg.layoutParams as RelativeLayout.LayoutParams
            ivLayoutParams.setMargins(0, DensityUtils.dp2px(this, 30F), 0, DensityUtils.dp2px(this, 20F))
            ivLayoutParams.width = DensityUtils.dp2px(this, 120F)
            ivLayoutParams.height = DensityUtils.dp2px(this, 120F)
            noDataImg.layoutParams = ivLayoutParams
        } else {
            allMsgs.visibility = View.VISIBLE
            allMsgs.text = getString(R.string.live_all_megsNums, count.toString())
        }
    }

    /**
     * The only work here is dismissing the loading dialog.
     */
    override fun observe() {
        dismissDlg()
    }

    override fun setLiveAdmin(value: Int) {
    }

    override fun setToKen() {
    }

    override fun setMessageContentFun(event: BaseEvent) {
    }

    override fun notLoggingInApp() {
    }

    /**
     * is_follow 0 shows the not-following icon; any other value is treated as following.
     */
    override fun setUserInfo(userinfo: UserBean?) {
        //根据请求回来的数据进行区分关注按钮
        if (userinfo != null) {
            setFoolowView(userinfo.is_follow)
        }
    }

    override fun defulatViewModeException(e: ApiExceptionInfo?) {
    }

    private fun clickBtn() {
        //分享
        findViewById<ImageView>(R.id.iv_title_message_right3).setImageResource(R.mipmap.live_advance_share)
        findViewById<ImageView>(R.id.iv_title_message_right3).setOnClickListener {
            shareUtils.shareLiveRoom(liveTitle, liveUseFaceUrl, liveUseId)
        }
        //关注
        followImg.setOnClickListener {
            // Taps do nothing when no session key exists.
            if (isLogin()) {
                //如果关注加一/不关注减一
                if (follow == 0) {
                    // Action 1 is sent when not following and 2 when following; the follow icon
                    // changes only when state is reported back through setUserInfo.
                    liveRoomUtils.requestAddFollow(liveUseId, 1, null)
                } else {
                    liveRoomUtils.requestAddFollow(liveUseId, 2, null)
                }
            }
        }
        //进入直播间
        coverImg.setOnClickListener {
            enterA()
        }
        //进入直播间
        nickNameTv.setOnClickListener {
            enterA()
        }
        //进入直播间
        lookImg.setOnClickListener {
            enterA()
        }
    }

    /**
     * Runs on every resume, so both the start-time check and the follow state are refreshed each
     * time the screen returns.
     */
    override fun onResume() {
        super.onResume()
        setTimeUpdateView()
        // An anchor viewing their own preview gets no follow button and no follow-state request.
        if (!isAnchor()) {
            liveRoomUtils.requestFollowState(liveUseId) //获取关注状态
            followImg.visibility = View.VISIBLE
        } else {      //主播不需要显示关注按钮
            followImg.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (shareUtils != null) {
            shareUtils.dismissDialog()
        }
    }

    //进入直播间
    private fun enterA() {
        LiveRoomUtils.enterRoom(this, liveUseId)
    }

    //判断是不是主播自己
    private fun isAnchor(): Boolean {
        // A non-empty session key is taken to mean a user is stored, so loadUser() is
        // force-unwrapped and its h_user_id compared with the anchor id.
        if (!TextUtils.isEmpty(UserSession.getSessionKey())) {
            return UserSession.loadUser()!!.h_user_id.equals(liveUseId)
        }
        return false
    }

    //根据传过来的值进行存储
    override fun setAdvanceData() {
        // All keys share the TTFM:ADVANCE_ prefix; the start time defaults to 0 when absent, which
        // disables the countdown.
        liveUseId = intent.getStringExtra("TTFM:ADVANCE_USEID")
        liveUseFaceUrl = intent.getStringExtra("TTFM:ADVANCE_FACEURL")
        liveTitle = intent.getStringExtra("TTFM:ADVANCE_TITLE")
        LiveCover = intent.getStringExtra("TTFM:ADVANCE_COVER")
        username = intent.getStringExtra("TTFM:ADVANCE_NICKNAME")
        stTime = intent.getIntExtra("TTFM:ADVANCE_STTIME", 0)
    }

    //判断是不是登陆
    fun isLogin(): Boolean {
        return !TextUtils.isEmpty(UserSession.getSessionKey())
    }

    //设置返回
    private fun setBackView() {
        // setCompoundDrawables uses only explicit bounds, so the back icon is sized to its minimum
        // width and height first.
        findViewById<TextView>(R.id.tv_message_back_text).setTextColor(resources.getColor(R.color.white))
        val drawable = ContextCompat.getDrawable(this, R.mipmap.live_advance_backimg)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(R.id.tv_message_back_text).setCompoundDrawables(drawable, null, null, null)
        // A non-empty back text from AppConfig replaces the default back string.
        if (TextUtils.isEmpty(AppConfig.config.getBackText())) {
            findViewById<TextView>(R.id.tv_message_back_text).text = getString(R.string.back)
        } else {
            findViewById<TextView>(R.id.tv_message_back_text).text = AppConfig.config.getBackText()
        }
    }

    //设置关注显示
    fun setFoolowView(thfollow: Int) {
        if (thfollow == 0) {
            follow = 0
            followImg.setImageResource(R.mipmap.live_advance_a)
        } else {
            follow = 1
            followImg.setImageResource(R.mipmap.live_advance_b)
        }
    }

    //更新时间
    fun setTimeUpdateView() {
        // For example, with stTime 1000 and now 940, a re-check is posted 60000 ms later. If that
        // check lands exactly at 1000, the time is not yet greater, so it posts again with a 0 ms
        // delay until the clock passes the start time.
        if (stTime != 0) {
            var time = (System.currentTimeMillis() / 1000)
            Logger.debug("live_advance", "time:" + (stTime - time) * 1000)
            if (time > stTime) {//如果当前时间大于直播开始时间，显示进入直播布局
                showLookView()
            } else {
                //不大于就跑延时线程
                basicHandler.postDelayed({
                    setTimeUpdateView()
                }, (stTime - time) * 1000)
            }
        }
    }

    //显示进入直播布局
    private fun showLookView() {
        // Acts only while the countdown is visible, so repeated calls after the switch change
        // nothing.
        if (timeLayout.visibility == View.VISIBLE) {
            timeLayout.visibility = View.GONE
            lookLayout.visibility = View.VISIBLE
            updateLookImgTv(1)
        }
    }

    //修改未开播UI
    private fun updateLookImgTv(status: Int) {
        // Status 1 shows the "started" icon and text; any other status shows the waiting ones.
        if (status == 1) {
            lookImg.setImageResource(R.mipmap.live_advance_looka)
            lookTv.text = getString(R.string.live_start)
        } else {
            lookImg.setImageResource(R.mipmap.live_advance_lookb)
            lookTv.text = getString(R.string.live_start_wait)
        }
    }

    //根据传过来的值更新界面
    private fun setViewShow() {
        if (!TextUtils.isEmpty(liveTitle)) {
            titleTv.text = liveTitle
        }
        if (stTime != 0) {
            // The start time is converted from seconds to milliseconds before formatting.
            timeTv.text = TimeUtils.formatTime(stTime * (1000L))
        }
        if (!TextUtils.isEmpty(liveUseFaceUrl)) {
            ImageLoader.getInstance().display(liveUseFaceUrl, coverImg)
        } else {
            coverImg.setImageResource(R.mipmap.default_header_large)
        }
        if (!TextUtils.isEmpty(username)) {
            nickNameTv.text = username
        }
    }

    //主动更新直播间信息
    fun updateAdvanceInfo() {
        // Called when liveInfoData emits, so a tap on the enter controls that finds the room not
        // yet live switches to the waiting UI.
        ToastUtils.show(this, getString(R.string.live_not_start1))
        updateLookImgTv(2)
    }

    /**
     * Kept as a field because Picasso holds Target instances only weakly; a local target could be
     * collected before the bitmap arrives.
     */
    private val mTarget = BitmapTarget()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Records whether the result carried data, then hands the result to UMShareAPI so the
        // share SDK can finish its flow.
        AppConfig.config.setNoResultData(data == null)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    inner class BitmapTarget : Target {
        /**
         * Blurs the loaded bitmap at its full size with radius 4 and shows it as the backdrop.
         */
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            val bitmapRes = RenderScriptBlur.getInstance().blurBitmap(this@LiveAdvanceActivity, bitmap, 0, 4F, bitmap.width, bitmap.height)
            backImg.setImageBitmap(bitmapRes)
        }

        /**
         * Nothing is done on prepare or failure, so the placeholder and error drawables never
         * reach backImg.
         */
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        }
    }

    /**
     * With a cover URL, the backdrop and shadow are shown and the cover is loaded through
     * AvatarTransform, then blurred in BitmapTarget; otherwise only the default text view is
     * shown.
     */
    private fun setRootViewImg() {
        if (!TextUtils.isEmpty(LiveCover)) {
            backImg.visibility = View.VISIBLE
            backImgShadow.visibility = View.VISIBLE
            Picasso.get().load(LiveCover).placeholder(R.mipmap.def_cover).error(R.mipmap.def_cover).transform(AvatarTransform()).into(mTarget)
        } else {
            backImgDef.visibility = View.VISIBLE
        }
    }
}
