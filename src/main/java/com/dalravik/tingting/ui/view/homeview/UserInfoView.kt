/*
 * Shows a header card with the current user's avatar, name and membership state, and hands taps to
 * callbacks set by the host. Every constructor inflates the layout and then runs onFinishInflate,
 * which looks up each child view, sizes it as a fraction of the screen width or of a fixed base
 * height, wires the click listeners and does a first refreshUserInfo. refreshUserInfo reads
 * UserSession and picks one of three layouts: not logged in, logged in with all three membership
 * flags at 0, or any other logged-in user. It ends by applying grey mode. observeUserInfo makes
 * later session changes re-run that refresh, and setAdapterPosition sets the position used by the
 * click and exposure statistics.
 */
package com.dalravik.tingting.ui.view.homeview

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.ui.view.BaseFrameLayout
import com.dalravik.tingting.ui.view.EventTypeEnum
import com.bumptech.glide.Glide
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.img.loadimage.ImageFrescoUtils
import com.tt.common.bean.UserBean
import com.tt.common.user.UserSession

import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 用户信息
 */
class UserInfoView : BaseFrameLayout {

    /**
     * Position sent with click and exposure statistics; stays 0 until setAdapterPosition is
     * called.
     */
    private var adapterPosition: Int = 0

    /**
     * Root of the inflated layout, added as a child of this view in initRootView.
     */
    private lateinit var rootView: RelativeLayout

    //背景视图
    private lateinit var ivBackgroundView: ImageView

    //用户头像
    private lateinit var ivFaceCover: SimpleDraweeView

    //基本的布局
    private lateinit var rlBaseLayout: RelativeLayout

    //开通vip的布局
    private lateinit var rlAccountLayout: RelativeLayout

    //开通vip的提示内容
    private lateinit var tvAccountContent: TextView

    //登录的提示内容
    private lateinit var tvLogout: TextView

    //vip到期时间
    private lateinit var tvVipDate: TextView
    /**
     * Runs on taps of the account area, and on taps of the base area when a user is logged in;
     * while null, those taps only do the entrance tracking.
     */
    private var immediateOpenAction: (() -> Unit)? = null
    private lateinit var tvMsgWithNovip: TextView
    private lateinit var llUserinfoWithNovip: LinearLayout
    /**
     * Runs on taps of the base area when no user is logged in; while null, such a tap only tracks.
     */
    private var loginAction: (() -> Unit)? = null
    private lateinit var ivLiteraryVip: ImageView
    private lateinit var ivStoryVip: ImageView
    /**
     * Row of the three membership icons, shown only in the membership layout.
     */
    private lateinit var layoutVipIcons: LinearLayout
    /**
     * Visible only in the not-logged-in state; every logged-in path hides it.
     */
    private lateinit var rlUnloginLayout: RelativeLayout
    private lateinit var llUserinfoWithVip: LinearLayout

    /**
     * Each constructor ends in initRootView, so all lateinit views are assigned before
     * construction returns.
     */
    constructor(context: Context) : super(context) {
        initRootView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initRootView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initRootView()
    }

    /**
     * Inflates with attachToRoot false, adds the root itself, then calls onFinishInflate directly
     * so the view lookups, sizing and first refresh run during construction.
     */
    private fun initRootView() {
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.view_user_info_layout, this, false) as RelativeLayout
        addView(rootView)
        onFinishInflate()
    }

    /**
     * 刷新用户信息
     */
    private fun refreshUserInfo() {
        // Login state picks the branch; the user is only loaded when logged in, and a null user
        // leaves the views as they were, apart from grey mode.
        val b = UserSession.isLoggedIn()
        if (b) {
            rlUnloginLayout.visibility = View.GONE
            val user = UserSession.loadUser()
            if (user != null) {
                // Only flags that are all exactly 0 select the no-membership layout, with the name
                // in tvUsernameWithNovip and the account prompt shown.
                if (user.is_vip == 0 && user.literary_vip.is_vip == 0 && user.story_vip.is_vip == 0) {
                    rlUnloginLayout.visibility = View.GONE
                    llUserinfoWithVip.visibility = View.GONE
                    llUserinfoWithNovip.visibility = View.VISIBLE
                    rlAccountLayout.visibility = View.VISIBLE
                    layoutVipIcons.visibility = View.GONE
                    tvUsernameWithNovip.text = user.nickname
                    tvAccountContent.text = context.getString(R.string.model_content_label_text_003)
                } else {
                    // Every other flag combination lands here, including values other than 0 and
                    // 1, for example 2, 0, 0.
                    val nickName: String? = user.nickname
                    tvUserName.text = nickName

                    layoutVipIcons.visibility = View.VISIBLE
                    rlUnloginLayout.visibility = View.GONE
                    llUserinfoWithVip.visibility = View.VISIBLE
                    llUserinfoWithNovip.visibility = View.GONE

                    // 文学
                    val isVipLiterary = user.literary_vip.is_vip
                    if (isVipLiterary == 1) {
                        // On API levels above 23 the drawable version of the active icon is used,
                        // otherwise the mipmap one.
                        if (Build.VERSION.SDK_INT > 23) {
                            loadVipIcon(R.drawable.ic_literary_vip_logo_active, ivLiteraryVip)
                        } else {
                            loadVipIcon(R.mipmap.ic_literary_vip_logo_active, ivLiteraryVip)
                        }
                        loadVipIcon(R.drawable.ic_vip_logo_active, ivTingtingVip)
                    } else {
                        loadVipIcon(R.drawable.ic_literary_vip_logo_common, ivLiteraryVip)
                    }
                    // 故事
                    if (user.story_vip.is_vip == 1) {
                        loadVipIcon(R.drawable.ic_vip_logo_active, ivTingtingVip)
                        if (Build.VERSION.SDK_INT > 23) {
                            loadVipIcon(R.drawable.ic_story_vip_logo_active, ivStoryVip)
                        } else {
                            loadVipIcon(R.mipmap.ic_story_vip_logo_active, ivStoryVip)
                        }
                    } else {
                        loadVipIcon(R.drawable.ic_story_vip_logo_common, ivStoryVip)
                    }
                    // The icon in ivTingtingVip is set by this last load, from user.is_vip alone;
                    // when Glide starts a new request into a view, it cancels the earlier one.
                    loadVipIcon(
                        if (user.is_vip == 1) R.drawable.ic_vip_logo_active else R.drawable.ic_vip_logo_common,
                        ivTingtingVip
                    )

                    // 三个都是vip
                    if (user.is_vip == 1 && user.literary_vip.is_vip == 1 && user.story_vip.is_vip == 1) {
                        tvVipDate.visibility = View.VISIBLE
                        tvVipDate.text = context.getString(R.string.vip_tag_text1)
                        rlAccountLayout.visibility = View.GONE
                    } else if (user.is_vip != 1 && user.literary_vip.is_vip != 1 && user.story_vip.is_vip != 1) {
                        rlAccountLayout.visibility = View.VISIBLE
                        tvAccountContent.text = context.getString(R.string.vip_tag_text2)
                        tvVipDate.visibility = View.VISIBLE
                        tvVipDate.text = context.getString(R.string.vip_tag_text3)
                    } else {
                        tvVipDate.visibility = View.VISIBLE
                        tvVipDate.text = context.getString(R.string.vip_tag_text4)
                        rlAccountLayout.visibility = View.GONE
                    }
                }

                val headUrl = user.face_url
                if (!TextUtils.isEmpty(headUrl)) {
                    ImageFrescoUtils.displayImage(user.face_url, ivFaceCover)
                } else {
                    // 默认头像
                    ImageFrescoUtils.displayImage("res://${context.packageName}/2131231434", ivFaceCover)
                }
            }
        } else {
            //未登录
            rlUnloginLayout.visibility = View.VISIBLE
            // Logged-out state shows the login area and the account prompt, and hides both
            // user-info layouts.
            rlAccountLayout.visibility = View.VISIBLE
            llUserinfoWithVip.visibility = View.GONE
            llUserinfoWithNovip.visibility = View.GONE
            tvAccountContent.text = context.getString(R.string.model_content_label_text_003)
            ImageFrescoUtils.displayImage("res://${context.packageName}/2131231434", ivFaceCover)
        }

        // Grey mode is applied again at the end of each refresh, including the first one from
        // onFinishInflate.
        onGreyModelChanged()
    }

    /**
     * The same resource is used as placeholder, so the view shows that image while Glide loads it.
     */
    private fun loadVipIcon(resId: Int, iv: ImageView) {
        Glide
            .with(context)
            .load(resId)
            .placeholder(resId)
            .into(iv)
    }

    /**
     * 监听用户登录和刷新
     */
    fun observeUserInfo(lifecycleOwner: LifecycleOwner) {
        // Login changes and logout both re-run the whole refresh. Both callbacks are removed when
        // lifecycleOwner is destroyed, so the session does not keep this view past its screen.
        val onUserChange: (UserBean) -> Unit = {
            refreshUserInfo()
        }
        // Kept in a val so the same instance can be passed to removeLogoutCallback on destroy.
        val onLogout = {
            refreshUserInfo()
        }
        UserSession.addUserChangeCallback(onUserChange)
        UserSession.addLogoutCallback(onLogout)
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onOwnerDestroyed() {
                UserSession.removeUserChangeCallback(onUserChange)
                UserSession.removeLogoutCallback(onLogout)
            }
        })
        // LiveData.observe binds these observers to lifecycleOwner, so they stop receiving updates
        // once it is destroyed.
        UserSession.userLiveData.observe(lifecycleOwner, UserSession.getUserChangeObserver())
        UserSession.loginLiveData.observe(lifecycleOwner, UserSession.getLoginStateObserver())
    }

    /**
     * Stores the callback; a later call replaces the earlier one.
     */
    fun setClickImmediatelyOpened(method: () -> Unit) {
        immediateOpenAction = method
    }

    fun setClickLogin(method: () -> Unit) {
        loginAction = method
    }

    /**
     * Runs from initRootView during construction. Every size below comes from the screen width or
     * from the base height of 267 set here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        //初始控件
        rlBaseLayout = findViewById(R.id.rl_user_info_base_layout)
        rlBaseLayout.layoutParams.height = 267

        //背景视图
        ivBackgroundView = findViewById(R.id.iv_user_info_backgound_view)
        // Worked number: 267 * 0.9325842696629213 = 249.0, so the background is 249 high.
        ivBackgroundView.layoutParams.height =
            (rlBaseLayout.layoutParams.height * 0.9325842696629213).toInt()
        (ivBackgroundView.layoutParams as RelativeLayout.LayoutParams).marginStart = (DisplayUtils.getScreenWidth() * 0.0341666666666667).toInt()
        (ivBackgroundView.layoutParams as RelativeLayout.LayoutParams).marginEnd = (DisplayUtils.getScreenWidth() * 0.0341666666666667).toInt()
        (ivBackgroundView.layoutParams as RelativeLayout.LayoutParams).topMargin =
            (rlBaseLayout.layoutParams.height * 0.0224719101123596).toInt()

        //用户头像
        ivFaceCover = findViewById(R.id.iv_user_info_face_cover)
        // With a screen width of 1080: 1080 * 0.1119444444444444 = 120.9, truncated by toInt to
        // 120.
        ivFaceCover.layoutParams.width =
            (DisplayUtils.getScreenWidth() * 0.1119444444444444).toInt()
        // The height copies the width, so the avatar is square.
        ivFaceCover.layoutParams.height = ivFaceCover.layoutParams.width
        (ivFaceCover.layoutParams as RelativeLayout.LayoutParams).topMargin =
            (rlBaseLayout.layoutParams.height * 0.2662921348314607).toInt()
        (ivFaceCover.layoutParams as RelativeLayout.LayoutParams).marginStart = (DisplayUtils.getScreenWidth() * 0.0861111111111111).toInt()

        //开通vip的布局
        rlAccountLayout = findViewById(R.id.rl_user_info_account_layout)
        tvAccountContent = findViewById(R.id.tv_user_info_account_content)
        rlAccountLayout.layoutParams.width =
            (DisplayUtils.getScreenWidth() * 0.2055555555555556).toInt()
        // With a screen width of 1080 the width is 222, and 222 * 0.3648648648648649 = 81.0, so
        // the height is 81.
        rlAccountLayout.layoutParams.height =
            (rlAccountLayout.layoutParams.width * 0.3648648648648649).toInt()
        (rlAccountLayout.layoutParams as RelativeLayout.LayoutParams).topMargin =
            (rlBaseLayout.layoutParams.height * 0.3404494382022472).toInt()
        (rlAccountLayout.layoutParams as RelativeLayout.LayoutParams).rightMargin =
            (DisplayUtils.getScreenWidth() * 0.0861111111111111).toInt()
        (tvAccountContent.layoutParams as LinearLayout.LayoutParams).bottomMargin =
            (rlBaseLayout.layoutParams.height * 0.0112359550561798).toInt()

        // 未登录布局
        rlUnloginLayout = findViewById(R.id.rl_unlogin_layout)
        (rlUnloginLayout.layoutParams as RelativeLayout.LayoutParams).leftMargin =
            (DisplayUtils.getScreenWidth() * 0.0269444444444444).toInt()

        //登录布局
        //登录的提示内容
        tvLogout = findViewById(R.id.tv_user_logout_content)
        (tvLogout.layoutParams as RelativeLayout.LayoutParams).topMargin =
            (rlBaseLayout.layoutParams.height * 0.3932584269662921).toInt()

        llUserinfoWithNovip = findViewById(R.id.ll_userinfo_with_novip)
        tvUsernameWithNovip = findViewById(R.id.tv_username_with_novip)
        tvMsgWithNovip = findViewById(R.id.tv_msg_with_novip)
        (llUserinfoWithNovip.layoutParams as RelativeLayout.LayoutParams).leftMargin =
            (DisplayUtils.getScreenWidth() * 0.0269444444444444).toInt()
        llUserinfoWithNovip.setPadding(
            0,
            (rlBaseLayout.layoutParams.height * 0.1123595505617978).toInt(), 0,
            (rlBaseLayout.layoutParams.height * 0.1123595505617978).toInt()
        )
        (tvMsgWithNovip.layoutParams as LinearLayout.LayoutParams).bottomMargin =
            (rlBaseLayout.layoutParams.height * 0.0370786516853933).toInt()

        llUserinfoWithVip = findViewById(R.id.ll_userinfo_with_vip)
        layoutVipIcons = findViewById(R.id.layout_vip_icons)
        (layoutVipIcons.layoutParams as LinearLayout.LayoutParams).bottomMargin = (rlBaseLayout.layoutParams.height * 0.0337078651685393).toInt()
        (layoutVipIcons.layoutParams as LinearLayout.LayoutParams).leftMargin = (DisplayUtils.getScreenWidth() * 0.0258333333333333).toInt()
        ivTingtingVip = findViewById(R.id.iv_tingting_vip)
        // With a screen width of 1080: 1080 * 0.0675 = 72.9, so the width is 72 and the height is
        // 72 * 0.5138339920948617 = 36.99, truncated to 36.
        ivTingtingVip.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.0675).toInt()
        ivTingtingVip.layoutParams.height = (ivTingtingVip.layoutParams.width * 0.5138339920948617).toInt()

        ivLiteraryVip = findViewById(R.id.iv_literary_vip)
        // With a screen width of 1080 the width is 189, and the height is 189 * 0.1952380952380952
        // = 36.9, truncated to 36.
        ivLiteraryVip.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.175).toInt()
        ivLiteraryVip.layoutParams.height = (ivLiteraryVip.layoutParams.width * 0.1952380952380952).toInt()
        (ivLiteraryVip.layoutParams as LinearLayout.LayoutParams).leftMargin = (DisplayUtils.getScreenWidth() * 0.0083333333333333).toInt()

        ivStoryVip = findViewById(R.id.iv_story_vip)
        // The story icon copies the literary icon's size, so both always match.
        ivStoryVip.layoutParams.width = ivLiteraryVip.layoutParams.width
        ivStoryVip.layoutParams.height = ivLiteraryVip.layoutParams.height
        (ivStoryVip.layoutParams as LinearLayout.LayoutParams).leftMargin = (DisplayUtils.getScreenWidth() * 0.0063888888888889).toInt()

        tvVipDate = findViewById(R.id.tv_user_info_date)
        (tvVipDate.layoutParams as LinearLayout.LayoutParams).bottomMargin =
            (rlBaseLayout.layoutParams.height * 0.0595505617977528).toInt()
        (tvVipDate.layoutParams as LinearLayout.LayoutParams).leftMargin =
            (DisplayUtils.getScreenWidth() * 0.0269444444444444).toInt()

        tvUserName = findViewById(R.id.tv_user_name)
        (tvUserName.layoutParams as LinearLayout.LayoutParams).leftMargin =
            (DisplayUtils.getScreenWidth() * 0.0269444444444444).toInt()
        (tvUserName.layoutParams as LinearLayout.LayoutParams).bottomMargin = (rlBaseLayout.layoutParams.height * 0.0337078651685393).toInt()

        // The callback runs, and the click is logged, only when immediateOpenAction is set; the
        // entrance tracking runs on every tap.
        rlAccountLayout.setOnClickListener {
            if (immediateOpenAction != null) {
                immediateOpenAction!!.invoke()
                clickEventStatistics(EventTypeEnum.SY_account_click, adapterPosition)
            }

            AnalyticsTracker.trackVipChannelEntranceClick()
        }

        // Login state is read at tap time, so a tap after login goes to immediateOpenAction
        // without a refresh. The entrance tracking runs before either callback.
        rlBaseLayout.setOnClickListener {
            AnalyticsTracker.trackVipChannelEntranceClick()

            if (!UserSession.isLoggedIn()) {
                if (loginAction != null) {
                    loginAction!!.invoke()
                    clickEventStatistics(EventTypeEnum.SY_account_click, adapterPosition)
                }
            } else {
                if (immediateOpenAction != null) {
                    immediateOpenAction!!.invoke()
                    clickEventStatistics(EventTypeEnum.SY_account_click, adapterPosition)
                }
            }
        }
        // Must come after all the lookups above, because refreshUserInfo reads these lateinit
        // fields.
        refreshUserInfo()
    }

    /**
     * date is in seconds. It is widened to Long before the * 1000, so the Int never overflows; one
     * day is subtracted. Example: 172800 becomes 86400 s, which is 1970-01-02 in UTC. The result
     * uses the default time zone of Calendar and SimpleDateFormat.
     */
    private fun formatVipDate(date: Int): String {
        val gregorianCalendar = Calendar.getInstance()
        //时间戳转日期
        gregorianCalendar.timeInMillis = date.toLong() * 1000
        //减一天
        gregorianCalendar.add(Calendar.DATE, -1)
        val date = gregorianCalendar.time
        val dateStr: String = SimpleDateFormat("yyyy-MM-dd").format(date) // 转化为字符串
        return dateStr
    }

    /**
     * Does something only while the inherited allowGreyModel is true, and only for the background,
     * the avatar and the account area.
     */
    override fun onGreyModelChanged() {
        if (allowGreyModel) {
            setViewGreyModel(ivBackgroundView)
            setViewGreyModel(ivFaceCover)
            setViewGreyModel(rlAccountLayout)
        }
    }

    /**
     * Assigned in onFinishInflate like the other lateinit views; reading them before that throws.
     */
    private lateinit var ivTingtingVip: ImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvUsernameWithNovip: TextView

    /**
     * Stores the position for later click statistics and reports an exposure on every call, so
     * calling it twice reports twice. Block 16 is used for both the name and the info.
     */
    fun setAdapterPosition(position: Int) {
        this.adapterPosition = position
        exposureEventStatistics(
            EventTypeEnum.SY_ACCOUNT_EXPOSURE,
            position,
            0,
            buildBlockInfo(getBlockName(16), 16),
        )
    }
}
