/*
 * Shows a channel page as a list of modules: each ChannelModelBean carries a style string,
 * getItemViewType turns it into a view type, onCreateViewHolder builds the matching custom view,
 * and onBindViewHolder hands it the style_N payload from the item's c field plus its name and more
 * info. User actions come back through nullable function fields set by the host. The view lambdas
 * read those fields when the event fires, so a callback set after a view exists still reaches it.
 * Statistics events go through registerStaticsMethod, and grey mode goes through isAllowGreyModel
 * and lifecycleOwner; both are applied only when a view is created, so the host sets them before
 * the first layout. Subclasses extend the mapping with viewTypeFun, bindViewHolder,
 * isCreateViewHolder and createVHolder.
 */
package com.dalravik.tingting.ui.adapter

import android.annotation.SuppressLint
import android.arch.lifecycle.LifecycleOwner
import android.view.View
import android.view.ViewGroup
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BannerInfo
import com.dalravik.tingting.bean.BeiGuangHeadlineBean
import com.dalravik.tingting.bean.ChannelModelBean
import com.dalravik.tingting.bean.GriddingBean
import com.dalravik.tingting.bean.HomeChatRoomTwoTwoInfo
import com.dalravik.tingting.bean.HotListTopBean
import com.dalravik.tingting.bean.LeftImageRightTextBean
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.bean.OneBigImgBeans
import com.dalravik.tingting.bean.OneOrThreeBean
import com.dalravik.tingting.bean.QuickEntryBean
import com.dalravik.tingting.bean.TTOneAndThreeThreeInfo
import com.dalravik.tingting.bean.WaterfallFlowInfo
import com.dalravik.tingting.ui.view.ActionEventEnum
import com.dalravik.tingting.ui.view.BaseFrameLayout
import com.dalravik.tingting.ui.view.EventTypeEnum
import com.dalravik.tingting.ui.view.HomeChatRoomView
import com.dalravik.tingting.ui.view.HomeInformationMoreView
import com.dalravik.tingting.ui.view.HomeNewHistoryView
import com.dalravik.tingting.ui.view.HomeOneOrThreeView
import com.dalravik.tingting.ui.view.HotListTopView
import com.dalravik.tingting.ui.view.OneAndThreeView
import com.dalravik.tingting.ui.view.OneBigImgView
import com.dalravik.tingting.ui.view.TtHaoThreeMutiplyTwoView
import com.dalravik.tingting.ui.view.homeview.BannerView
import com.dalravik.tingting.ui.view.homeview.BeiGuangView
import com.dalravik.tingting.ui.view.homeview.CustomConsultationView
import com.dalravik.tingting.ui.view.homeview.GriddingNineAndOneView
import com.dalravik.tingting.ui.view.homeview.GriddingThreeAndTwoView
import com.dalravik.tingting.ui.view.homeview.GuessLikeView
import com.dalravik.tingting.ui.view.homeview.HomeInformationView
import com.dalravik.tingting.ui.view.homeview.LeftImageRightTextView
import com.dalravik.tingting.ui.view.homeview.QuickEntryView
import com.dalravik.tingting.ui.view.homeview.UserInfoView
import com.dalravik.tingting.ui.view.homeview.WaterfallFlowNoTitleView
import com.dalravik.tingting.ui.view.homeview.WaterfallFlowView
import com.tt.common.bean.AudioRecord
import java.util.HashMap

/**
 * @Description:频道页面数据显示适配器
 */
open class ChannelInformationAdapter :
    FooterHeaderAdapter<ChannelModelBean, BaseViewHolder>() {
    /**
     * View types for the built-in modules. Each number matches its style string in getItemViewType
     * (for example "12" gives 12), and onCreateViewHolder and onBindViewHolder compare against
     * these same values. A value returned by viewTypeFun in a subclass must differ from all of
     * them, or a built-in branch will claim that row.
     */
    private val VIEW_TYPE_BANNER = 1
    private val VIEW_TYPE_QUICK_ENTRY = 2
    private val VIEW_TYPE_BEI_GUANG_HEADLINE = 3
    /**
     * The built-in numbers skip 19–22, jump to 23 and 24, and then to 100 and 101. Only the style
     * strings listed in getItemViewType reach them; any other style goes to viewTypeFun.
     */
    private val VIEW_TYPE_GUESS_LIKE = 4 //猜你喜欢
    private val VIEW_TYPE_HOT_LIST_TOP = 5//热播榜
    private val VIEW_TYPE_THREE_TWO_GRIDDING = 6
    private val VIEW_TYPE_THREE_ONE_GRIDDING = 7
    private val VIEW_TYPE_NINE_ONE_GRIDDING = 8
    private val VIEW_TYPE_ONE_AND_THREE = 9
    private val VIEW_TYPE_ONE_BIG_IMG = 10
    private val VIEW_TYPE_LEFT_IMAGE_RIGHT_TEXT = 11
    private val VIEW_TYPE_WATERFALL_FLOW = 12
    private val VIEW_TYPE_CHAT_ROOM_TT = 13
    private val VIEW_TYPE_TT_THREE_M_TWO = 14
    private val VIEW_TYPE_NEW_HISTORY = 15
    private val VIEW_TYPE_USER_INFORMATION = 16
    private val VIEW_TYPE_GOOD_HEADLINES = 17
    private val VIEW_TYPE_MORE_HEADLINES = 18
    private val VIEW_TYPE_ONE_OR_THREE = 23
    private val VIEW_TYPE_CUSTOM_CONSULTATION = 24
    /**
     * Used for style "100" rows. Their WaterfallFlowNoTitleView is bound with the position
     * recorded from the last style "12" row, held in style12Position.
     */
    private val CUSTOM_HOME_PAGE_WATERFALL_FALL_TYPE = 100
    private val VIEW_TYPE_HEADLINES_101 = 101//只有一条数据
    /**
     * Returned when data is null and by the default viewTypeFun. It matches none of the built-in
     * branches, so both creation and binding of such rows fall to the subclass hooks or the base
     * adapter.
     */
    private var VIEW_TYPE_DEFAULT = 0
    //接口进行点击更多的事件回调
    private var clickModelMoreListener: ((type: String, position: Int, id: String, title: String) -> Unit)? =
        null
    //首页点击条目回调出去
    private var clickBannerViewMethod: ((bannerInfo: BannerInfo) -> Unit)? = null
    //首页点击条目回调出去
    private var clickQuickEntryMethod: ((quickEntryBean: QuickEntryBean) -> Unit)? = null
    //首页点击条目回调出去
    private var clickBeiGuangViewMethod: ((type: Int, content: String, bean: BeiGuangHeadlineBean?) -> Unit)? =
        null
    //首页点击条目回调出去
    private var clickGuessLikeMethod: ((type: Int, content: String) -> Unit)? = null
    //首页点击条目回调出去
    private var clickHotListTopMethod: ((info: HotListTopBean?, morInfo: ModelMoreInfo?) -> Unit)? =
        null
    //首页点击条目回调出去
    private var clickGriddingViewMethod: ((griddingInfo: GriddingBean, position: Int, channelId: Int) -> Unit)? =
        null
    //首页点击条目回调出去
    private var clickOneOrThreeMethod: ((info: OneOrThreeBean) -> Unit)? =
        null
    //首页点击条目回调出去
    private var clickOneAndThreeMethod: ((oneFile: OneBigImgBeans?, twoFile: TTOneAndThreeThreeInfo?, templeteId: String, amplification: Boolean, moreInfo: ModelMoreInfo?, position: Int) -> Unit)? =
        null
    //首页点击条目回调出去
    private var clickOneBigImgMethod: ((subject: Int, nusId: String, mpPath: String, title: String, moreInfo: ModelMoreInfo?, position: Int) -> Unit)? =
        null
    //首页点击条目回调出去
    private var clickLeftImageRightTextViewMethod: ((itemBean: LeftImageRightTextBean) -> Unit)? =
        null
    //首页点击条目回调出去
    private var clickWaterfallFlowViewMethod: ((itemBean: WaterfallFlowInfo) -> Unit)? =
        null
    //首页点击条目回调出去
    private var clickHomeChatRoomMethod: ((homeChatRoom: HomeChatRoomTwoTwoInfo?, amplification: Boolean) -> Unit)? =
        null
    //首页点击条目回调出去
    private var clickTthaoThreeMTwoMethod: ((userId: String) -> Unit)? = null
    /**
     * Called when a HomeNewHistoryView is clicked, with the clicked record (may be null) and
     * whether the more icon was the target.
     */
    private var clickNewHistoryMethod: ((bean: AudioRecord?, isClickMoreIcon: Boolean) -> Unit)? =
        null

    //资讯每一条点击显示详情
    private var clickInformationMethod: ((itemId: String, moreInfo: ModelMoreInfo?) -> Unit)? =
        null
    //更新主页背景的色值
    private var updateBackgroundMethod: ((color: Int) -> Unit)? = null
    //更新主页背景的色值
    private var currentBannerBackgroundColor: ((color: Int) -> Unit)? = null
    /**
     * The BannerView from the most recent banner holder creation. Each new banner holder replaces
     * it, and it stays null until a banner row is created. getBannerView exposes it.
     */
    private var bannerView: BannerView? = null
    //倍光的view
    private var beiGuangView: BeiGuangView? = null
    //我的界面点击立即开通
    private var openVipHomeMethod: (() -> Unit)? = null
    //我的界面点击去登录
    private var openLoginMethod: (() -> Unit)? = null

    //记录样式12条目所在的位置
    private var style12Position = 0
    /**
     * One-shot flag: setBannerRefresh turns it on, the next banner bind passes it to updateBanners
     * and then clears it, so later binds get false until it is set again.
     */
    private var isBannerRefresh = false//banner是否需要刷新
    /**
     * Receives every statistics event raised by a view that went through registerStaticsMethod. If
     * it is still null when an event fires, that event is dropped.
     */
    private var responseEventStaticsCallBackMethod: ((clickEvent: ActionEventEnum, eventType: EventTypeEnum, idFrom: Int, resourceId: Int, params: HashMap<String, Any>?, idsFrom: Any?, moduleId: Int) -> Unit)? =
        null
    /**
     * When non-null at creation time, views observe grey mode through it; some also get
     * resetLifecycle, and the user-info view also observes user info. If it is null, views are
     * created without any of these observations, and setting it later does not add them to
     * existing views.
     */
    @JvmField
    protected var lifecycleOwner: LifecycleOwner? = null
    /**
     * Starts as true. Each view receives the current value once, in onCreateViewHolder.
     */
    private var isAllowGreyModel = true
    /**
     * Like the other setters below, this only stores the lambda. The views call through the field
     * when they fire, so the latest value set is the one used.
     */
    fun setUpdateBackgroundMethod(colorMethod: ((color: Int) -> Unit)) {
        this.updateBackgroundMethod = colorMethod
    }
    /**
     * Attached to the BannerView on every banner bind. It is called with the color the banner
     * reports as current, while updateBackgroundMethod is called with the color the banner asks
     * the page to apply.
     */
    fun setCurrentBannerBackgroundColor(colorMethod: ((color: Int) -> Unit)) {
        this.currentBannerBackgroundColor = colorMethod
    }

    /**
     * Unlike most click callbacks, the banner's click wiring is set in onBindViewHolder rather
     * than at creation, so rebinding also refreshes it.
     */
    fun setClickBannerView(clickMethod: ((bannerInfo: BannerInfo) -> Unit)) {
        this.clickBannerViewMethod = clickMethod
    }

    fun setClickQuickEntryMethod(clickMethod: ((quickEntryBean: QuickEntryBean) -> Unit)) {
        this.clickQuickEntryMethod = clickMethod
    }

    fun setClickBeiGuangViewMethod(clickMethod: ((type: Int, content: String, bean: BeiGuangHeadlineBean?) -> Unit)) {
        this.clickBeiGuangViewMethod = clickMethod
    }

    fun setClickGuessLikeMethod(clickMethod: ((type: Int, content: String) -> Unit)) {
        this.clickGuessLikeMethod = clickMethod
    }

    fun setClickHotListTopMethod(clickMethod: ((info: HotListTopBean?, morInfo: ModelMoreInfo?) -> Unit)) {
        this.clickHotListTopMethod = clickMethod
    }

    fun setClickGriddingViewMethod(clickMethod: ((griddingInfo: GriddingBean, position: Int, channelId: Int) -> Unit)) {
        this.clickGriddingViewMethod = clickMethod
    }

    fun setClickOneOrThreeMethod(clickMethod: ((info: OneOrThreeBean) -> Unit)) {
        this.clickOneOrThreeMethod = clickMethod
    }

    fun setClickOneAndThreeMethod(clickMethod: ((oneFile: OneBigImgBeans?, twoFile: TTOneAndThreeThreeInfo?, templeteId: String, amplification: Boolean, moreInfo: ModelMoreInfo?, position: Int) -> Unit)) {
        this.clickOneAndThreeMethod = clickMethod
    }

    fun setClickOneBigImgMethod(clickMethod: ((subject: Int, nusId: String, mpPath: String, title: String, moreInfo: ModelMoreInfo?, position: Int) -> Unit)) {
        this.clickOneBigImgMethod = clickMethod
    }

    fun setClickLeftImageRightTextViewMethod(clickMethod: ((itemBean: LeftImageRightTextBean) -> Unit)) {
        this.clickLeftImageRightTextViewMethod = clickMethod
    }

    fun setClickWaterfallFlowViewMethod(clickMethod: ((itemBean: WaterfallFlowInfo) -> Unit)) {
        this.clickWaterfallFlowViewMethod = clickMethod
    }

    /**
     * The Boolean is passed through exactly as HomeChatRoomView reports it.
     */
    fun setClickHomeChatRoomMethod(clickMethod: ((homeChatRoom: HomeChatRoomTwoTwoInfo?, isClickOnline: Boolean) -> Unit)) {
        this.clickHomeChatRoomMethod = clickMethod
    }

    fun setClickTthaoThreeMTwoMethod(clickMethod: ((userId: String) -> Unit)) {
        this.clickTthaoThreeMTwoMethod = clickMethod
    }

    fun setClickNewHistoryMethod(clickMethod: ((bean: AudioRecord?, isClickMoreIcon: Boolean) -> Unit)) {
        this.clickNewHistoryMethod = clickMethod
    }

    /**
     * This one callback is shared by the style "17", "18", "24" and "101" views: each reports an
     * item id and that module's more info.
     */
    fun setClickInformationMethod(clickMethod: ((itemId: String, moreInfo: ModelMoreInfo?) -> Unit)) {
        this.clickInformationMethod = clickMethod
    }

    fun setOpenVipHomeMethod(clickMethod: (() -> Unit)) {
        this.openVipHomeMethod = clickMethod
    }

    fun setOpenLoginMethod(clickMethod: (() -> Unit)) {
        this.openLoginMethod = clickMethod
    }

    /**
     * Header and footer positions are checked first, and only when the base adapter shows one. Any
     * other position indexes data directly and maps its style. For example, style "9" gives
     * VIEW_TYPE_ONE_AND_THREE (9), while an unlisted style such as "19" goes to viewTypeFun and,
     * by default, becomes VIEW_TYPE_DEFAULT.
     */
    override fun getItemViewType(position: Int): Int {
        if (isShowFooter || isShowHeader) {
            if (isHeaderPosition(position)) {
                return VIEW_TYPE_HEADER
            } else if (isFooterPosition(position)) {
                return VIEW_TYPE_FOOTER
            }
        }
        // With no list at all, every non-header, non-footer row gets the default type.
        return if (data == null) {
            VIEW_TYPE_DEFAULT
        } else {
            when (data!![position].style) {
                "1" -> {
                    VIEW_TYPE_BANNER
                }
                "2" -> {
                    VIEW_TYPE_QUICK_ENTRY
                }
                "3" -> {
                    VIEW_TYPE_BEI_GUANG_HEADLINE
                }
                "4" -> {
                    VIEW_TYPE_GUESS_LIKE
                }
                "5" -> {
                    VIEW_TYPE_HOT_LIST_TOP
                }
                "6" -> {
                    VIEW_TYPE_THREE_TWO_GRIDDING
                }
                "7" -> {
                    VIEW_TYPE_THREE_ONE_GRIDDING
                }
                "8" -> {
                    VIEW_TYPE_NINE_ONE_GRIDDING
                }
                "9" -> {
                    VIEW_TYPE_ONE_AND_THREE
                }
                "10" -> {
                    VIEW_TYPE_ONE_BIG_IMG
                }
                "11" -> {
                    VIEW_TYPE_LEFT_IMAGE_RIGHT_TEXT
                }
                "12" -> {
                    VIEW_TYPE_WATERFALL_FLOW
                }
                "13" -> {
                    VIEW_TYPE_CHAT_ROOM_TT
                }
                "14" -> {
                    VIEW_TYPE_TT_THREE_M_TWO
                }
                "15" -> {
                    VIEW_TYPE_NEW_HISTORY
                }
                "16" -> {
                    VIEW_TYPE_USER_INFORMATION
                }
                "17" -> {
                    VIEW_TYPE_GOOD_HEADLINES
                }
                "18" -> {
                    VIEW_TYPE_MORE_HEADLINES
                }
                "23" -> {
                    VIEW_TYPE_ONE_OR_THREE
                }
                "24" -> {
                    VIEW_TYPE_CUSTOM_CONSULTATION
                }
                "100" -> {
                    CUSTOM_HOME_PAGE_WATERFALL_FALL_TYPE
                }
                "101" -> {//只有一条数据的
                    VIEW_TYPE_HEADLINES_101
                }
                else -> {
                    // Styles without a built-in module are resolved by the subclass hook, which
                    // gets the raw style string.
                    viewTypeFun(data!![position].style)
                }
            }
        }
    }
    /**
     * Override point for extra styles. The returned type should then be handled in bindViewHolder
     * and, when isCreateViewHolder returns true, in createVHolder.
     */
    protected open fun viewTypeFun(type: String):Int{
        return VIEW_TYPE_DEFAULT
    }
    /**
     * Counts mData while binding reads data; the "last row" checks compare positions
     * against this count, and a null list counts as 0.
     */
    protected open fun getListCount(): Int {
        return if (mData == null) 0 else mData!!.size
    }

    /**
     * Stores the listener that the setOnClickModelMoreListener extension forwards to. The function
     * below is private and applies only inside this adapter.
     */
    fun setOnClickModelMoreListener(clickMethod: (type: String, position: Int, id: String, title: String) -> Unit) {
        this.clickModelMoreListener = clickMethod
    }

    /**
     * 将点击更多的事件在适配器层进行转换出去
     */
    private fun <T : BaseFrameLayout> T.setOnClickModelMoreListener() {
        // The lambda reads clickModelMoreListener when the "more" click fires, not when it is
        // registered, so the host may set the listener after the views are built.
        setOnClickModelMoreMethod { style: String, position: Int, content: String, title: String ->
            clickModelMoreListener?.let { method -> method(style, position, content, title) }
        }
    }

    @SuppressLint("RecyclerView")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The type is recomputed from position instead of taken from the holder, so the cast in
        // each branch relies on the holder having been created for that same type.
        val itemType = getItemViewType(position)
        if (itemType == VIEW_TYPE_BANNER) {
            // Each built-in branch except user info skips binding when data is null. The holder
            // then keeps whatever content it showed before.
            if (data != null) {
                val info = data!![position].c.style_1
                (holder as ModelViewHolder<*>).view.let { it as BannerView }
                    .setUpdateBackgroundColorMethod {
                        updateBackgroundMethod?.let { method -> method(it) }
                    }
                (holder.view as BannerView).setCurrentBannerBackgroundColor {
                    currentBannerBackgroundColor?.let { method -> method(it) }
                }
                holder.view.let { it as BannerView }.setOnClickBanenerMethod {
                    clickBannerViewMethod?.let { method -> method(it) }
                }
                // The banner gets the current refresh flag together with its position. The flag is
                // then cleared, so only the first banner bind after setBannerRefresh(true) sees
                // true.
                holder.view.let { it as BannerView }.updateBanners(info, isBannerRefresh, position)
                if (isBannerRefresh) {
                    isBannerRefresh = false
                }
            }
        } else if (itemType == VIEW_TYPE_QUICK_ENTRY) {
            if (data != null) {
                val info = data!![position].c.style_2
                (holder as ModelViewHolder<*>).view.let { it as QuickEntryView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                // Quick entries need at least five items. With 4 the whole view is hidden and
                // updateEntries is not called; with 5 or more the view is shown and filled.
                if (info.size < 5) {
                    holder.view.let { it as QuickEntryView }.visibility = View.GONE
                } else {
                    holder.view.let { it as QuickEntryView }.visibility = View.VISIBLE
                    holder.view.let { it as QuickEntryView }.updateEntries(info, position)
                }

            }
        } else if (itemType == VIEW_TYPE_BEI_GUANG_HEADLINE) {
            if (data != null) {
                val info = data!![position].c.style_3
                val moreInfo = data!![position].c.more
                (holder as ModelViewHolder<*>).view.let { it as BeiGuangView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                // The headline module follows the same threshold: fewer than 5 headlines hides it,
                // otherwise it is shown and given the headlines, the more info and the position.
                if (info.size < 5) {
                    holder.view.let { it as BeiGuangView }.visibility = View.GONE
                } else {
                    holder.view.let { it as BeiGuangView }.visibility = View.VISIBLE
                    holder.view.let { it as BeiGuangView }.setHeadlines(info, moreInfo, position)
                }
            }
        } else if (itemType == VIEW_TYPE_GUESS_LIKE) {
            if (data != null) {
                val title = data!![position].name
                val info = data!![position].c.style_4
                (holder as ModelViewHolder<*>).view.let { it as GuessLikeView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as GuessLikeView).updateContent(
                    info.is_show_default,
                    info.list, if (info.is_show_default == 1) "" else title, position
                )
            }
        } else if (itemType == VIEW_TYPE_HOT_LIST_TOP) {
            if (data != null) {
                val title = data!![position].name
                val moreInfo = data!![position].c.more
                val info = data!![position].c.style_5
                (holder as ModelViewHolder<*>).view.let { it as HotListTopView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as HotListTopView).bindData(info, title, moreInfo, position)
            }
        } else if (itemType == VIEW_TYPE_THREE_TWO_GRIDDING) {
            if (data != null) {
                val info = data!![position].c.style_6
                val moreInfo = data!![position].c.more
                val title = data!![position].name
                (holder as ModelViewHolder<*>).view.let { it as GriddingThreeAndTwoView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as GriddingThreeAndTwoView).bindData(
                    VIEW_TYPE_THREE_TWO_GRIDDING,
                    title,
                    info,
                    moreInfo, position
                )
            }
        } else if (itemType == VIEW_TYPE_THREE_ONE_GRIDDING) {
            if (data != null) {
                val info = data!![position].c.style_7
                val moreInfo = data!![position].c.more
                val title = data!![position].name
                (holder as ModelViewHolder<*>).view.let { it as GriddingThreeAndTwoView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as GriddingThreeAndTwoView).bindData(
                    VIEW_TYPE_THREE_ONE_GRIDDING,
                    title,
                    info,
                    moreInfo, position
                )
            }
        } else if (itemType == VIEW_TYPE_NINE_ONE_GRIDDING) {
            if (data != null) {
                val info = data!![position].c.style_8
                val moreInfo = data!![position].c.more
                val title = data!![position].name
                (holder as ModelViewHolder<*>).view.let { it as GriddingNineAndOneView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as GriddingNineAndOneView).updateData(
                    title,
                    info,
                    moreInfo, position
                )
            }
        } else if (itemType == VIEW_TYPE_ONE_AND_THREE) {
            if (data != null) {
                val title = data!![position].name
                val moreInfo = data!![position].c.more
                val info = data!![position].c.style_9
                (holder as ModelViewHolder<*>).view.let { it as OneAndThreeView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as OneAndThreeView).setData(info, title, moreInfo, position)
            }
        } else if (itemType == VIEW_TYPE_ONE_BIG_IMG) {
            if (data != null) {
                val title = data!![position].name
                val moreInfo = data!![position].c.more
                val info = data!![position].c.style_10
                (holder as ModelViewHolder<*>).view.let { it as OneBigImgView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as OneBigImgView).bindData(info, title, moreInfo, position)
            }
        } else if (itemType == VIEW_TYPE_LEFT_IMAGE_RIGHT_TEXT) {
            if (data != null) {
                val title = data!![position].name
                val moreInfo = data!![position].c.more
                val info = data!![position].c.style_11
                (holder as ModelViewHolder<*>).view.let { it as LeftImageRightTextView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as LeftImageRightTextView).setData(title, info, moreInfo, position)
            }
        } else if (itemType == VIEW_TYPE_WATERFALL_FLOW) {
            if (data != null) {
                val title = data!![position].name
                val moreInfo = data!![position].c.more
                val info = data!![position].c.style_12
                ((holder as ModelViewHolder<*>).view as WaterfallFlowView).style12Position = position
                style12Position = position
                (holder.view as WaterfallFlowView).setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as WaterfallFlowView).bindWaterfallFlowData(
                    title,
                    info,
                    moreInfo,
                    position
                )
            }
        } else if (itemType == VIEW_TYPE_CHAT_ROOM_TT) {
            if (data != null) {
                val title = data!![position].name
                val moreInfo = data!![position].c.more
                val info = data!![position].c.style_13
                (holder as ModelViewHolder<*>).view.let { it as HomeChatRoomView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as HomeChatRoomView).bindData(info, title, moreInfo, position)
            }
        } else if (itemType == VIEW_TYPE_TT_THREE_M_TWO) {
            if (data != null) {
                val title = data!![position].name
                val moreInfo = data!![position].c.more
                val info = data!![position].c.style_14
                (holder as ModelViewHolder<*>).view.let { it as TtHaoThreeMutiplyTwoView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as TtHaoThreeMutiplyTwoView).showData(info, title, moreInfo, position)
            }
        } else if (itemType == VIEW_TYPE_NEW_HISTORY) {
            if (data != null) {
                val title = data!![position].name
                val moreInfo = data!![position].c.more
                (holder as ModelViewHolder<*>).view.let { it as HomeNewHistoryView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as HomeNewHistoryView).showTagView(title, moreInfo, position)
            }
        } else if (itemType == VIEW_TYPE_USER_INFORMATION) {
            (holder as ModelViewHolder<*>).view.let { it as UserInfoView }
                .setAdapterPosition(position)
        } else if (itemType == VIEW_TYPE_GOOD_HEADLINES) {
            if (data != null) {
                val title = data!![position].name
                val moreInfo = data!![position].c.more
                val info = data!![position].c.style_17
                (holder as ModelViewHolder<*>).view.let { it as HomeInformationView }
                    .updateContent(info, title, moreInfo, position)
            }
        } else if (itemType == VIEW_TYPE_CUSTOM_CONSULTATION) {
            if (data != null) {
                val title = data!![position].name
                val moreInfo = data!![position].c.more
                val info = data!![position].c.style_24
                (holder as ModelViewHolder<*>).view.let { it as CustomConsultationView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as CustomConsultationView).updateContent(
                    info,
                    title,
                    moreInfo, position
                )
            }
        } else if (itemType == VIEW_TYPE_MORE_HEADLINES) {
            if (data != null) {
                val title = data!![position].name
                val moreInfo = data!![position].c.more
                val info = data!![position].c.style_18
                (holder as ModelViewHolder<*>).view.let { it as HomeInformationMoreView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as HomeInformationMoreView).showInfoList(
                    info,
                    title,
                    moreInfo,
                    position
                )
            }
        } else if (itemType == VIEW_TYPE_HEADLINES_101) {
            if (data != null) {
                // Style "101" holds one item. It reuses the "18" view through showInfo, with an
                // empty title and no more info, so that view has nothing to pass for more info.
                val info = data!![position].c.style_101
                (holder as ModelViewHolder<*>).view.let { it as HomeInformationMoreView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as HomeInformationMoreView).showInfo(
                    info,
                    "",
                    null,
                    position
                )
            }
        } else if (itemType == VIEW_TYPE_ONE_OR_THREE) {
            if (data != null) {
                val title = data!![position].name
                val moreInfo = data!![position].c.more
                val info = data!![position].c.style_23
                (holder as ModelViewHolder<*>).view.let { it as HomeOneOrThreeView }
                    .setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as HomeOneOrThreeView).bindData(info, title, moreInfo, position)
            }
        } else if (itemType == CUSTOM_HOME_PAGE_WATERFALL_FALL_TYPE) {//主要是用于自定义的
            if (data != null) {
                // The position passed here is the last one stored in style12Position, not this
                // row's position.
                val info = data!![position].c.style_100
                ((holder as ModelViewHolder<*>).view as WaterfallFlowNoTitleView).style12Position = style12Position
                (holder.view as WaterfallFlowNoTitleView).setVisibilityEnabled(getListCount() - 1 != position)
                (holder.view as WaterfallFlowNoTitleView).bindData(
                    info,
                    position
                )
            }
        } else if (!bindViewHolder(holder, getItemViewType(position), position)) {
            super.onBindViewHolder(holder, position)
        }
    }
    /**
     * Only views built afterwards receive the new value.
     */
    fun setAllowGreyModel(isAllow:Boolean){
        isAllowGreyModel = isAllow
    }
    /**
     * Return true when the subclass has bound the row itself; false lets the base adapter bind it.
     */
    protected open fun bindViewHolder(holder: BaseViewHolder, type: Int, position: Int):Boolean {
        return false
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Each built-in branch follows the same steps: create the view, forward statistics through
        // registerStaticsMethod, connect its click listener to the matching adapter field, pass
        // the grey-mode flag, and, if a lifecycle owner is set, start observing. Every branch
        // returns a ModelViewHolder, which is what the casts in onBindViewHolder rely on.
        val viewHolder: BaseViewHolder = if (viewType == VIEW_TYPE_BANNER) {
            // Overwrites the field, so with more than one banner holder only the newest is
            // reachable through getBannerView. Click and color callbacks are attached later, on
            // bind.
            bannerView = BannerView(parent.context)
            bannerView!!.registerStaticsMethod()
            // The grey-mode flag is read at creation time; setAllowGreyModel(...) called later does
            // not change views that already exist.
            bannerView!!.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                bannerView!!.observeGreyModel(lifecycleOwner!!)
            }
            ModelViewHolder(bannerView!!)
        } else if (viewType == VIEW_TYPE_QUICK_ENTRY) {
            val view = QuickEntryView(parent.context)
            view.registerStaticsMethod()
            view.setOnClickQuickEntryMethod {
                clickQuickEntryMethod?.let { method -> method(it) }
            }
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                view.observeGreyModel(lifecycleOwner!!)
            }
            ModelViewHolder(view)
        } else if (viewType == VIEW_TYPE_BEI_GUANG_HEADLINE) {
            val view = BeiGuangView(parent.context)
            view.registerStaticsMethod()
            view.setClickBeiGuangViewMethod { type, content, beiGuangHeadlineBean ->
                clickBeiGuangViewMethod?.let { methold -> methold(type, content, beiGuangHeadlineBean) }
            }
            view.setAllowGreyModel(isAllowGreyModel)
            // Reads the same lifecycleOwner field through its protected getter.
            if(getLifecycleOwner() != null){
                view.observeGreyModel(getLifecycleOwner()!!)
            }
            // Kept so the host can reach the headline view through getBeiGuangView. A later
            // headline holder replaces it.
            beiGuangView = view
            ModelViewHolder(beiGuangView!!)
        } else if (viewType == VIEW_TYPE_GUESS_LIKE) {
            val view = GuessLikeView(parent.context)
            view.registerStaticsMethod()
            view.setClickGuessLikeViewMethod { type, content ->
                clickGuessLikeMethod?.let { methold -> methold(type, content) }
            }
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                view.observeGreyModel(lifecycleOwner!!)
            }
            ModelViewHolder(view)
        } else if (viewType == VIEW_TYPE_HOT_LIST_TOP) {
            val view = HotListTopView(parent.context)
            view.registerStaticsMethod()
            view.setClickViewMethod { bean: HotListTopBean?, info: ModelMoreInfo? ->
                if (clickHotListTopMethod != null) {
                    clickHotListTopMethod!!(bean, info)
                }
            }
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                view.observeGreyModel(lifecycleOwner!!)
            }
            ModelViewHolder(view)
        } else if (viewType == VIEW_TYPE_THREE_TWO_GRIDDING || viewType == VIEW_TYPE_THREE_ONE_GRIDDING) {
            val view = GriddingThreeAndTwoView(parent.context)
            view.registerStaticsMethod()
            view.setOnClickModelMoreListener()
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                view.resetLifecycle(lifecycleOwner!!)
                view.observeGreyModel(lifecycleOwner!!)
            }
            view.setOnclickGriddingView { griddingInfo, position, channelId ->
                clickGriddingViewMethod?.let {
                    it(griddingInfo, position, channelId)
                }
            }
            ModelViewHolder(view)
        } else if (viewType == VIEW_TYPE_NINE_ONE_GRIDDING) {
            val view = GriddingNineAndOneView(parent.context)
            view.registerStaticsMethod()
            view.setOnClickModelMoreListener()
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                view.resetLifecycle(lifecycleOwner!!)
                view.observeGreyModel(lifecycleOwner!!)
            }
            view.setOnclickGriddingView { griddingInfo, position, channelId ->
                clickGriddingViewMethod?.let {
                    it(griddingInfo, position, channelId)
                }
            }
            ModelViewHolder(view)
        } else if (viewType == VIEW_TYPE_ONE_AND_THREE) {//一点看三
            val view = OneAndThreeView(parent.context)
            view.registerStaticsMethod()
            // All six values from the view are forwarded unchanged and in the same order to
            // clickOneAndThreeMethod.
            view.setViewClickListener { oneBigImg: OneBigImgBeans?, threeInfo: TTOneAndThreeThreeInfo?, templeteId: String, ampli: Boolean, moreInfo: ModelMoreInfo?, position: Int ->
                if (clickOneAndThreeMethod != null) {
                    clickOneAndThreeMethod!!(
                        oneBigImg,
                        threeInfo,
                        templeteId,
                        ampli,
                        moreInfo,
                        position
                    )
                }
            }
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                view.resetLifecycle(lifecycleOwner!!)
                view.observeGreyModel(lifecycleOwner!!)
            }
            ModelViewHolder(view)

        } else if (viewType == VIEW_TYPE_ONE_BIG_IMG) {//一点大图的点击事件
            val view = OneBigImgView(parent.context)
            view.registerStaticsMethod()
            // The view's six click values go straight to clickOneBigImgMethod in the same order;
            // nothing is sent when the field is null.
            view.setViewClickListener { subject: Int, nusId: String, mpPath: String, title: String, moreInfo: ModelMoreInfo?, position: Int ->
                if (clickOneBigImgMethod != null) {
                    clickOneBigImgMethod!!(
                        subject,
                        nusId,
                        mpPath,
                        title,
                        moreInfo,
                        position
                    )
                }
            }
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                view.observeGreyModel(lifecycleOwner!!)
            }
            ModelViewHolder(view)
        } else if (viewType == VIEW_TYPE_LEFT_IMAGE_RIGHT_TEXT) {
            val view = LeftImageRightTextView(parent.context)
            view.registerStaticsMethod()
            view.setOnClickModelMoreListener()
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                view.resetLifecycle(lifecycleOwner!!)
                view.observeGreyModel(lifecycleOwner!!)
            }
            view.setOnClickLeftImageRightTextView { itemBean ->
                clickLeftImageRightTextViewMethod?.let {
                    it(itemBean)
                }
            }
            ModelViewHolder(view)
        } else if (viewType == VIEW_TYPE_WATERFALL_FLOW) {
            // Only style "12" and style "100" views send item clicks to
            // clickWaterfallFlowViewMethod.
            val view = WaterfallFlowView(parent.context)
            view.registerStaticsMethod()
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                view.resetLifecycle(lifecycleOwner!!)
                view.observeGreyModel(lifecycleOwner!!)
            }
            view.setOnClickWaterfallFlowView {
                clickWaterfallFlowViewMethod?.let { method ->
                    method(it)
                }
            }
            ModelViewHolder(view)
        } else if (viewType == VIEW_TYPE_CHAT_ROOM_TT) {
            val view = HomeChatRoomView(parent.context)
            view.registerStaticsMethod()
            view.setViewClickListener {
                    info: HomeChatRoomTwoTwoInfo?, isClickOnline: Boolean ->
                if (clickHomeChatRoomMethod != null) {
                    clickHomeChatRoomMethod!!(info, isClickOnline)
                }
            }
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                view.observeGreyModel(lifecycleOwner!!)
            }
            ModelViewHolder(view)
        } else if (viewType == VIEW_TYPE_TT_THREE_M_TWO) {
            val view = TtHaoThreeMutiplyTwoView(parent.context)
            view.registerStaticsMethod()
            view.setViewClick {
                clickTthaoThreeMTwoMethod?.let { method ->
                    method(it)
                }
            }
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                view.observeGreyModel(lifecycleOwner!!)
            }
            ModelViewHolder(view)
        } else if (viewType == VIEW_TYPE_NEW_HISTORY) {
            val view = HomeNewHistoryView(parent.context)
            view.registerStaticsMethod()
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                view.resetLifecycle(lifecycleOwner!!)
                view.observeGreyModel(lifecycleOwner!!)
            }
            view.setViewClick { bean, isClickMoreIcon ->
                if (clickNewHistoryMethod != null) {
                    clickNewHistoryMethod!!(bean, isClickMoreIcon)
                }
            }
            ModelViewHolder(view)
        } else if (viewType == VIEW_TYPE_USER_INFORMATION) {
            val view = UserInfoView(parent.context)
            view.registerStaticsMethod()
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                // Besides grey mode, this view also observes user info through the owner. Without
                // an owner it receives neither observation.
                view.observeUserInfo(lifecycleOwner!!)
                view.observeGreyModel(lifecycleOwner!!)
            }
            // These two taps fire the no-argument callbacks set by setOpenVipHomeMethod and
            // setOpenLoginMethod; if those are unset, nothing happens.
            view.setClickImmediatelyOpened {
                if (openVipHomeMethod != null) {
                    openVipHomeMethod!!()
                }
            }
            view.setClickLogin {
                if (openLoginMethod != null) {
                    openLoginMethod!!()
                }
            }
            ModelViewHolder(view)
        } else if (viewType == VIEW_TYPE_GOOD_HEADLINES) {
            val view = HomeInformationView(parent.context)
            view.registerStaticsMethod()
            view.setViewClick { itemId, moreInfo ->
                if (clickInformationMethod != null) {
                    clickInformationMethod!!(itemId, moreInfo)
                }
            }
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                view.observeGreyModel(lifecycleOwner!!)
            }
            ModelViewHolder(view)
        } else if (viewType == VIEW_TYPE_CUSTOM_CONSULTATION) {//自定义的内容显示相关信息
            // In this branch the grey flag is passed before statistics registration, while most
            // others do it after wiring clicks. No shown call depends on that order.
            val view = CustomConsultationView(parent.context)
            view.setAllowGreyModel(isAllowGreyModel)
            view.registerStaticsMethod()
            view.setOnClickModelMoreListener()
            view.setViewClick { itemId, moreInfo ->
                if (clickInformationMethod != null) {
                    clickInformationMethod!!(itemId, moreInfo)
                }
            }
            if(lifecycleOwner != null){
                view.observeGreyModel(lifecycleOwner!!)
            }
            ModelViewHolder(view)
        } else if (viewType == VIEW_TYPE_MORE_HEADLINES || viewType == VIEW_TYPE_HEADLINES_101) {
            val view = HomeInformationMoreView(parent.context)
            view.registerStaticsMethod()
            view.setViewClick { itemId, moreInfo ->
                if (clickInformationMethod != null) {
                    clickInformationMethod!!(itemId, moreInfo)
                }
            }
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                view.observeGreyModel(lifecycleOwner!!)
            }
            ModelViewHolder(view)
        } else if (viewType == VIEW_TYPE_ONE_OR_THREE) {
            val view = HomeOneOrThreeView(parent.context)
            view.registerStaticsMethod()
            view.setViewClick { itemBean ->
                if (clickOneOrThreeMethod != null) {
                    clickOneOrThreeMethod!!(itemBean)
                }
            }
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                view.observeGreyModel(lifecycleOwner!!)
            }
            ModelViewHolder(view)
        } else if (viewType == CUSTOM_HOME_PAGE_WATERFALL_FALL_TYPE) {
            val view = WaterfallFlowNoTitleView(parent.context)
            view.registerStaticsMethod()
            view.setAllowGreyModel(isAllowGreyModel)
            if(lifecycleOwner != null){
                view.resetLifecycle(lifecycleOwner!!)
                view.observeGreyModel(lifecycleOwner!!)
            }
            view.setOnClickWaterfallFlowView {
                clickWaterfallFlowViewMethod?.let { method ->
                    method(it)
                }
            }
            ModelViewHolder(view)
        } else {
            // For unknown types the subclass either builds the holder itself (isCreateViewHolder
            // true) or the base adapter builds it from the layout and holder hooks below.
            if (isCreateViewHolder()) {
                createVHolder(parent, viewType)
            } else {
                super.onCreateViewHolder(parent, viewType)
            }
        }
        return viewHolder
    }
    /**
     * Return true in a subclass whose createVHolder builds holders for the types from viewTypeFun.
     */
    protected open fun isCreateViewHolder() = false

    /**
     * Returns null until a banner row has been created, and afterwards the newest one.
     */
    fun getBannerView(): BannerView? {
        return bannerView
    }

    fun getBeiGuangView(): BeiGuangView? {
        return beiGuangView
    }

    /**
     * By default this falls back to the base adapter, just as if isCreateViewHolder were false.
     */
    protected open fun createVHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Header layout id 0, passed to the base adapter.
     */
    override fun getHeaderLayoutId(): Int {
        return 0
    }

    /**
     * Footer layout passed to the base adapter; getItemViewType gives footer positions
     * VIEW_TYPE_FOOTER.
     */
    override fun getFooterLayoutId(): Int {
        return R.layout.tt_common_no_data_text
    }

    /**
     * Layout id the base adapter receives for its own rows.
     */
    override fun getItemViewId(): Int {
        return R.layout.item_channel_default_layout
    }

    /**
     * Rows built by the base adapter are wrapped in DefaultViewHolder, not ModelViewHolder.
     */
    override fun getViewHolder(itemView: View): BaseViewHolder {
        return DefaultViewHolder(itemView)
    }

    protected fun getLifecycleOwner(): LifecycleOwner? {
        return lifecycleOwner
    }

    /**
     * The protected setter also accepts null, which stops observation for views created
     * afterwards. The public setOnLifecycleOwner below takes only non-null.
     */
    protected fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
        this.lifecycleOwner = lifecycleOwner
    }

    /**
     * Must be called before the first holders are created; views that already exist keep whatever
     * observation they got.
     */
    fun setOnLifecycleOwner(lifecycleOwner: LifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner
    }

    fun setResponseEventStaticsCallBackMethod(clickMethod: ((clickEvent: ActionEventEnum, eventType: EventTypeEnum, idFrom: Int, resourceId: Int, params: HashMap<String, Any>?, idsFrom: Any?, moduleId: Int) -> Unit)) {
        this.responseEventStaticsCallBackMethod = clickMethod
    }

    /**
     * 将事件的回调在适配器层进行转换出去
     */
    protected fun <T : BaseFrameLayout> T.registerStaticsMethod() {
        setEventMethod { clickEvent: ActionEventEnum, eventType: EventTypeEnum, idFrom: Int, resourceId: Int, params: HashMap<String, Any>?, idsFrom: Any?, moduleId: Int ->
            if (responseEventStaticsCallBackMethod != null) {
                responseEventStaticsCallBackMethod!!(
                    clickEvent,
                    eventType,
                    idFrom,
                    resourceId,
                    params,
                    idsFrom,
                    moduleId
                )
            }
        }
    }

    /**
     * Sets the one-shot flag read by the next banner bind; the host usually has to trigger a
     * rebind for it to take effect.
     */
    fun setBannerRefresh(isRefresh: Boolean) {
        this.isBannerRefresh = isRefresh
    }
}
