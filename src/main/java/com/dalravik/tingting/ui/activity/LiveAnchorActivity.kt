/*
 * Shows an anchor's profile page: a grid of the anchor's past lives under a header with avatar,
 * name, gender, follow and fan counts, a "living" badge, a follow button and share buttons. Each
 * resume asks LiveViewModel for the anchor's data, and AnchorInfoObserver stores it in anchorInfo
 * and calls setViewShow, which fills the header and the grid. Follow taps go through followFun to
 * the view model, and FollowObserver updates the button. Taps are throttled by isClick, which
 * ClickResetRunnable clears 500 ms later. Grid taps and the badge enter a room through
 * LiveRoomUtils, whose observe callback can finish this page with a playback result.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.app.config.AppConfig
import com.dalravik.tingting.bean.LiveAnchorInfo
import com.dalravik.tingting.bean.LiveInfo
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.bean.UserBean
import com.tt.common.user.UserSession
import com.dalravik.tingting.common.ImageLoader
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils
import com.dalravik.tingting.common.utils.formatCount
import com.dalravik.tingting.util.ScreenUtils
import com.tt.base.utils.share.ShareUtils
import com.tt.common.bean.ShareTypeEnum
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.ui.activity.ActivityStack
import com.dalravik.tingting.ui.adapter.LiveBackRecordAdapter
import com.dalravik.tingting.ui.view.MyGridViewHeadFoot
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.dalravik.tingting.vodplayer.LiveCrosswiseActivity
import com.dalravik.tingting.vodplayer.LiveModeActivity
import com.dalravik.tingting.vodplayer.VodModeActivity
import com.umeng.socialize.UMShareAPI
import android.arch.lifecycle.Observer
import android.widget.AbsListView
import android.widget.AdapterView
import com.dalravik.tingting.bean.LiveBackRecord

/**
 * 直播主播页面
 */
class LiveAnchorActivity : AbstractActivity(), LiveRoomUtils.LiveRoomListener {
    /**
     * Obtained in handleCreate after initView; it loads the anchor data and sends follow requests,
     * and its three LiveData are observed in viewModelExe.
     */
    private lateinit var viewModel: LiveViewModel

    private lateinit var adapter: LiveBackRecordAdapter
    private lateinit var shareUtils: ShareUtils

    /**
     * Set by ItemClickListener just before gotoBackRoom reads it.
     */
    lateinit var curLiveId: String

    private lateinit var backTxt: TextView


    /**
     * Taken from the "userId" intent extra; it is the id used to load, follow and share.
     */
    private lateinit var userId: String
    /**
     * Assigned only by AnchorInfoObserver, so isSetData tells the listeners whether it can be read
     * yet.
     */
    lateinit var anchorInfo: LiveAnchorInfo

    /**
     * Stays uninitialized when no user is cached; isAnchor checks this before reading it.
     */
    private lateinit var curUserInfo: UserBean

    private lateinit var headImgV: ImageView
    private lateinit var liveZheZhao: TextView

    private lateinit var liveGridView: MyGridViewHeadFoot

    private lateinit var shareImg: ImageView
    lateinit var shareImgb: ImageView

    private lateinit var liveLiveing: LinearLayout

    private lateinit var liveNoticeNum: TextView

    lateinit var liveFansNum: TextView

    lateinit var liveAnchorName: TextView

    private lateinit var liveAnchorGender: ImageView

    private lateinit var fansNumLayout: LinearLayout

    private lateinit var noticeNumLayout: LinearLayout

    private lateinit var liveFollow: ImageView

    lateinit var liveBackBtn1: ImageView

    private var liveNotTxt: TextView? = null
    /**
     * False until the first non-null anchor data has been shown.
     */
    var isSetData = false

    /**
     * True while a tap is being throttled.
     */
    var isClick = false

    lateinit var liveAnchorTitle: TextView

    private lateinit var liveAnchorTitleDestroy: TextView


    private lateinit var liveRoomUtils: LiveRoomUtils

    private var mLiveInfo: LiveInfo? = null

    /**
     * When liveRoomUtils reports a back record, the page ends with result code 1, carrying the
     * playback url, live id and type under "url_key", "bHLiveId" and "playType". The progress
     * dialog is dismissed in both cases.
     */
    override fun observe() {
        if (liveRoomUtils.hasBackRecord()) {
            val intent = Intent()
            intent.putExtra("url_key", liveRoomUtils.liveInfo!!.backrecord_url)
            intent.putExtra("bHLiveId", liveRoomUtils.liveInfo!!.h_live_id)
            intent.putExtra("playType", liveRoomUtils.liveInfo!!.type)
            setResult(1, intent)
            finish()
        }
        dismissDlg()
    }


    /**
     * liveRoomUtils is created before initView. The view model is obtained after the views exist,
     * and observers are registered last, once userId is known.
     */
    override fun handleCreate() {
        liveRoomUtils = LiveRoomUtils();
        liveRoomUtils.setListener(this,this)
        initView()
        viewModel = obtainViewModel(LiveViewModel::class.java)
        userId = intent.getStringExtra("userId")
        // The page code is WD025 when the cached user is the anchor shown here. For another
        // viewer, or with no cached user, it is ZB011.
        if (UserSession.loadUser() != null && UserSession.loadUser()!!.h_user_id == userId) {
            pageCode = StatisticsEventBean.TTStatisticsPageType.WD025.toString()
        } else {
            pageCode = StatisticsEventBean.TTStatisticsPageType.ZB011.toString()
        }
        viewModelExe()
    }

    private fun initView() {
        isSetData = false
        // The cached user, if any, is kept here. isAnchor compares every loaded anchor
        // against this user.
        UserSession.loadUser()?.let { curUserInfo = it }
        headImgV = findViewById(R.id.live_anchor_head)
        // The avatar and its mask are made square, each as tall as the screen is wide.
        headImgV.layoutParams.height = ScreenUtils.getScreenWidth()
        liveZheZhao = findViewById(R.id.live_zhezhao)
        liveZheZhao.layoutParams.height = ScreenUtils.getScreenWidth()
        liveBackBtn1 = findViewById<ImageView>(R.id.live_back1)
        liveBackBtn1.setOnClickListener(this@LiveAnchorActivity)
        liveNotTxt = findViewById(R.id.live_anchor_back_notTxt)
        liveGridView = findViewById(R.id.live_anchor_gridView)

        shareImg = findViewById(R.id.live_anchor_share)
        shareImgb = findViewById(R.id.live_anchor_shareb)

        shareImgb.setOnClickListener(this@LiveAnchorActivity)
        shareImg.setOnClickListener(this@LiveAnchorActivity)

        // Must run before liveAnchorGender is used below, because that field is only assigned
        // inside addHeadView.
        addHeadView()
        liveAnchorTitle = findViewById(R.id.live_anchor_title)
        liveAnchorTitleDestroy = findViewById(R.id.live_anchor_title_destroy)

        liveAnchorGender.setOnClickListener(this@LiveAnchorActivity)


        adapter = LiveBackRecordAdapter(this@LiveAnchorActivity, R.layout.activity_live_anchor_gridv)
        liveGridView.setAdapter(adapter)
        // Both listeners hold the activity and read its fields directly.
        liveGridView.setOnScrollListener(ScrollListener(this@LiveAnchorActivity))
        liveGridView.setOnItemClickListener(ItemClickListener(this@LiveAnchorActivity))

        shareUtils = ShareUtils(this)
    }


    /**
     * Inflates the header layout and binds its views to fields. It then puts the header at the top
     * of the grid, so positions after it belong to the records.
     */
    private fun addHeadView() {
        val headerRootV = LayoutInflater.from(this)
                .inflate(R.layout.activity_live_anchor_head, null)

        liveAnchorName = headerRootV.findViewById(R.id.live_anchor_name)
        liveAnchorGender = headerRootV.findViewById(R.id.live_anchor_gender)
        liveNoticeNum = headerRootV.findViewById(R.id.live_anchor_notice_num)
        liveFansNum = headerRootV.findViewById(R.id.live_anchor_fans_num)
        noticeNumLayout = headerRootV
                .findViewById(R.id.live_anchor_notice_num_layout)
        fansNumLayout = headerRootV.findViewById(R.id.live_anchor_fans_num_layout)
        backTxt = headerRootV.findViewById(R.id.live_mode_backtx)
        liveLiveing = headerRootV.findViewById(R.id.live_liveing)
        liveLiveing.setOnClickListener(this@LiveAnchorActivity)
        liveFollow = headerRootV.findViewById<ImageView>(R.id.live_follow)
        liveFollow.setOnClickListener(this@LiveAnchorActivity)

        liveGridView.addHeaderView(headerRootV)
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_live_anchor, null)

    }

    /**
     * Passes the result on to UMShareAPI so a share started from this page can complete.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppConfig.logger.check(data == null)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Closes any share dialog left open by shareUtils.
        shareUtils.dismissDialog()
    }

    /**
     * Only the first tap is handled until the posted reset runs 500 ms later. For example, taps at
     * 0 ms and 600 ms are handled, but a tap at 300 ms is dropped.
     */
    override fun customOnClick(v: View?) {
        if (!isClick) {
            isClick = true
            basicHandler.postDelayed(ClickResetRunnable(this), 500)
            when (v?.id) {
                R.id.live_back1 -> finish()

                R.id.live_liveing ->
                    if (isNetConnected) {
                        // If a live room activity is already on the stack, finishing returns to it
                        // instead of opening another.
                        if (ActivityStack.getInstance().contains(LiveModeActivity::class.java) || ActivityStack.getInstance()
                                        .contains(LiveCrosswiseActivity::class.java)) {
                            finish()
                        } else {
                            gotoLiveRoom()
                        }

                    }


                // A logged-out viewer is sent to LoginActivity, and the reload in onResume then
                // refreshes the follow state.
                R.id.live_follow -> if (isLogin()) {
                    followFun()
                } else {
                    startActivity(Intent(this@LiveAnchorActivity, LoginActivity::class.java))
                }


                // Both share buttons share the same anchor id.
                R.id.live_anchor_shareb, R.id.live_anchor_share -> shareUtils.shareUser(ShareTypeEnum.ANCHOR, userId)
            }
        }
    }


    /**
     * Sends the opposite of the stored state: is_follow 1 sends 0, and any other value sends 1.
     * Offline nothing is sent, and FollowObserver dismisses the dialog.
     */
    private fun followFun() {
        if (isNetConnected) {
            showProgressDlg()
            viewModel.follow(userId, if (anchorInfo.info.is_follow == 1) 0 else 1)
        }
    }


    private fun viewModelExe() {
        with(viewModel) {
            anchorInfoLiveData().observe(this@LiveAnchorActivity, AnchorInfoObserver(this@LiveAnchorActivity))

            followLiveData().observe(this@LiveAnchorActivity, FollowObserver(this@LiveAnchorActivity))

            exitLiveData().observe(this@LiveAnchorActivity, ExitObserver(this@LiveAnchorActivity))
        }
    }

    /**
     * A viewer counts as logged in when the session key is non-empty.
     */
    private fun isLogin(): Boolean {
        var isLogin = false
        if (!TextUtils.isEmpty(UserSession.getSessionKey())) {
            isLogin = true
        }
        return isLogin
    }

    /**
     * Reloads the anchor data on every resume, so counts and follow state are fresh after
     * returning from login or a room.
     */
    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(userId)) {
            showProgressDlg()
            viewModel.loadAnchorInfo(userId)
        }
    }

    /**
     * Reveals the header parts and fills them from anchorInfo, then sets the badge, the follow
     * button and the grid. Gender 1 shows the boy icon, 2 shows the girl icon, and any other value
     * hides the icon.
     */
    internal fun setViewShow() {
        shareImg.visibility = View.VISIBLE
        shareImgb.visibility = View.VISIBLE
        backTxt.visibility = View.VISIBLE
        fansNumLayout.visibility = View.VISIBLE
        noticeNumLayout.visibility = View.VISIBLE
        var faceUrl = anchorInfo.info.face_url
        ImageLoader.getInstance().display(faceUrl, headImgV)

        liveAnchorName.text = anchorInfo.info.nickname
        liveAnchorTitle.text = anchorInfo.info.nickname

        if (anchorInfo.info.gender == 1) {
            liveAnchorGender.visibility = View.VISIBLE
            liveAnchorGender.setImageResource(R.mipmap.live_boy)
        } else if (anchorInfo.info.gender == 2) {
            liveAnchorGender.visibility = View.VISIBLE
            liveAnchorGender.setImageResource(R.mipmap.live_girl)
        } else {
            liveAnchorGender.visibility = View.GONE
        }
        liveNoticeNum.text = formatCount(anchorInfo.info.follow_num)
        liveFansNum.text = formatCount(anchorInfo.info.fans_num)
        setLiveingState()
        setFollowState()
        addGridData()
    }

    /**
     * The badge shows only when is_living is 1 and the viewer is not this anchor. INVISIBLE keeps
     * its space in the header.
     */
    internal fun setLiveingState() {
        if (anchorInfo.info.is_living == 1 && !isAnchor) {
            liveLiveing.visibility = View.VISIBLE
        } else {
            liveLiveing.visibility = View.INVISIBLE
        }
    }


    /**
     * The unregistered-account text takes the title's place.
     */
    internal fun setAccountDestroyInfo() {
        liveAnchorTitleDestroy.text = getString(R.string.live_Account_unregist)
        liveAnchorTitleDestroy.visibility = View.VISIBLE
        liveAnchorTitle.visibility = View.INVISIBLE
    }

    /**
     * An anchor viewing their own page gets no follow button.
     */
    internal fun setFollowState() {
        if (!isAnchor) {
            liveFollow.visibility = View.VISIBLE
            setFollowState(anchorInfo.info.is_follow == 1)
        } else {
            liveFollow.visibility = View.INVISIBLE
        }
    }


    /**
     * True shows the followed image and false shows the follow image.
     */
    internal fun setFollowState(bool: Boolean) {
        if (bool) {
            liveFollow.setBackgroundResource(R.mipmap.live_anchor_followed)
        } else {
            liveFollow.setBackgroundResource(R.mipmap.live_anchor_follow)
        }
    }

    private fun addGridData() {
        if (anchorInfo.back_record != null && anchorInfo.back_record!!.size > 0) {
            // The records replace those shown before, as each resume loads them all again. A null
            // or empty list shows the "no records" text instead.
            adapter.setData(anchorInfo.back_record!!)
            adapter.notifyDataSetChanged()
        } else {
            liveNotTxt!!.visibility = View.VISIBLE
        }
    }

    /**
     * True only when a user is cached and that user's id equals the anchor's id.
     */
    private val isAnchor: Boolean
        private get() {
            var isAnchor = false
            if (::curUserInfo.isInitialized && curUserInfo.h_user_id.equals(anchorInfo.info.h_user_id)) {
                isAnchor = true
            }
            return isAnchor
        }


    /**
     * Enters the anchor's current live by cur_h_live_id, with false as the last argument.
     */
    private fun gotoLiveRoom() {
        if (isNetConnected) {
            liveRoomUtils.enterRoom(this,anchorInfo.info.cur_h_live_id,"",false)
        }
    }

    /**
     * Passes true as the last argument when VodModeActivity is already on the stack, and false
     * otherwise.
     */
    internal fun gotoBackRoom() {
        if (isNetConnected) {
            if(ActivityStack.getInstance().contains(VodModeActivity::class.java)){
                liveRoomUtils.enterRoom(this,curLiveId,"",true)
            }else{
                liveRoomUtils.enterRoom(this,curLiveId,"",false)
            }
        }
    }
}

/** The anchor's page data arrived: it is kept and shown. */
internal class AnchorInfoObserver(private val activity: LiveAnchorActivity) : Observer<LiveAnchorInfo> {
    /**
     * Null data only closes the dialog, so the page keeps whatever it showed before.
     */
    override fun onChanged(t: LiveAnchorInfo?) {
        if (t == null) {
            activity.dismissDlg()
            return
        }
        activity.dismissDlg()
        activity.anchorInfo = t
        // Set before setViewShow, so scroll events are handled from the first render on.
        activity.isSetData = true
        activity.setViewShow()
    }
}

/** The follow request answered: the button shows the new state. */
internal class FollowObserver(private val activity: LiveAnchorActivity) : Observer<Boolean> {
    /**
     * A null answer leaves the button unchanged. The stored is_follow is only updated once
     * anchorInfo exists, so the next toggle sends the right value.
     */
    override fun onChanged(t: Boolean?) {
        activity.dismissDlg()
        val followed = t ?: return
        if (activity.isSetData) activity.anchorInfo.info.is_follow = if (followed) 1 else 0
        activity.setFollowState(followed)
    }
}

/** The anchor's account is gone: the title says so. */
internal class ExitObserver(private val activity: LiveAnchorActivity) : Observer<Boolean> {
    /**
     * Only a true value marks the account as gone; false or null just closes the dialog.
     */
    override fun onChanged(t: Boolean?) {
        activity.dismissDlg()
        if (t == true) activity.setAccountDestroyInfo()
    }
}

/** Once the header has scrolled away, the title bar shows the anchor's name. */
internal class ScrollListener(private val activity: LiveAnchorActivity) : AbsListView.OnScrollListener {
    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

    /**
     * Scrolling is ignored until data exists. Once the first visible item is past the header at
     * position 0, the title shows the anchor's name.
     */
    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        if (!activity.isSetData) return
        activity.liveAnchorTitle.visibility = if (firstVisibleItem > 0) View.VISIBLE else View.INVISIBLE
    }
}

/** A past live of the grid opens its playback. */
internal class ItemClickListener(private val activity: LiveAnchorActivity) : AdapterView.OnItemClickListener {
    /**
     * The safe cast skips any position whose item is not a LiveBackRecord.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val record = parent.getItemAtPosition(position) as? LiveBackRecord ?: return
        activity.curLiveId = record.h_live_id
        activity.gotoBackRoom()
    }
}

/** Taps count again half a second after one was taken. */
internal class ClickResetRunnable(private val activity: LiveAnchorActivity) : Runnable {
    /**
     * Lets customOnClick handle taps again.
     */
    override fun run() {
        activity.isClick = false
    }
}

