/*
 * Builds the home page channel area: a tab strip, a search switcher, a gradient mask, a no-network
 * view and a ViewPager with one ChannelInformationFragment per channel. Views are inflated and
 * bound once from the init block. After that, setChannelData rebuilds the channels and fragments
 * lists together, but only when the channel list differs, and installs a new adapter whose pages
 * are hidden and shown rather than destroyed. currentPosition is the shared index into channels
 * and fragments; each page change moves it, strips callbacks and playback from every fragment, and
 * reattaches them to the new one after a delay. The current fragment's invert state drives the
 * tab, indicator and search colors, and owner callbacks report clicks, page changes and invert
 * changes.
 */
package com.dalravik.tingting.ui.view.homeview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ChannelBean
import com.dalravik.tingting.bean.ChannelInfo
import com.dalravik.tingting.ui.fragment.BackgroundColorCallback
import com.dalravik.tingting.ui.fragment.ChannelInformationFragment
import com.dalravik.tingting.ui.fragment.EventStaticsCallback
import com.dalravik.tingting.ui.fragment.HomeClickCallback
import com.dalravik.tingting.ui.fragment.ScrollCallback
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.tablayout.DachshundTabLayout
import com.tt.tablayout.indicators.TintableIndicator

/**
 * FileName:HomePageContentView
 * Description: 首页内容页面,包含频道tab,搜索框和内容
 */
class HomePageContentView : FrameLayout {

    private lateinit var viewMasking: View
    private lateinit var tabLayout: DachshundTabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var flTabOpen: FrameLayout
    private lateinit var ivTabOpen: ImageView
    private lateinit var rootView: RelativeLayout
    private lateinit var switcherView: SearchSwitcherView
    /**
     * Receives type 1 with the switcher's value when the search switcher is clicked, and type 2
     * with an empty string when the channel-open icon or its frame is clicked.
     */
    private var onClickHomeContentViewListener: ((type: Int, value: String) -> Unit)? = null
    private var onChannelViewPagerChangeListener: ((Int) -> Unit)? = null
    private var onClickRefreshListener: (() -> Unit)? = null


    private var onHomePageViewPagerChangeListener: HomeTabListener? = null
    /**
     * Index into channels and fragments of the selected page; it is not reset when the channel
     * list is rebuilt, so every read below checks it against a list size first.
     */
    private var currentPosition: Int = 0
    private var backgroundColorCallback: BackgroundColorCallback? = null
    private var scrollCallback: ScrollCallback? = null

    /**
     * Filled by setChannelData in the same order as channels, one fragment per channel; the
     * adapter and every current-page helper index it with the same position.
     */
    private val fragments = mutableListOf<ChannelInformationFragment>()
    /**
     * Copy of the last applied channel list, compared item by item by isChannelDataChanged to
     * decide whether a rebuild is needed.
     */
    private val channelInfos = mutableListOf<ChannelInfo>()
    private lateinit var llRefreshData: LinearLayout
    private lateinit var viewNetWork: View

    //跳过下一次tab重置
    private var skipNextTabReselect = true
    /**
     * Ten dp of space kept at the right end of the tab strip: passed to the tab layout as its
     * right offset and added as right padding on the last custom tab.
     */
    private val offsetDp = 10f


    //当前选中的频道id
    private var currentChannelId = ""

    //子视图与监听是否已绑定
    private var viewsBound = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * Inflation and view binding run here, so every lateinit view is set before any public method
     * can be called.
     */
    init {
        inflateRootView()
    }

    /**
     * Declared after the init block, so this initializer runs after inflateRootView; code reached
     * from init must not read channels.
     */
    private var channels = mutableListOf<ChannelInfo>()

    /**
     * Called directly by inflateRootView and again by the framework when this view comes from XML;
     * the viewsBound flag makes the lookups and listener setup run only once.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (viewsBound) return
        viewsBound = true
        viewNetWork = rootView.findViewById(R.id.home_page_not_net_layout)
        // Found through this view's own findViewById, which also searches rootView as a child; the
        // same id is later stored as llRefreshData, so this white block is also the refresh click
        // target.
        val rlContent = findViewById<LinearLayout>(R.id.activity_album_not_net_controller)
        rlContent.setBackgroundColor(Color.WHITE)
        val imgTop = findViewById<ImageView>(R.id.not_network_layout_img)
        // Sizes are given in dp and converted to pixels for the current density, so the no-network
        // image is 221.7 dp square with a 101 dp top margin.
        imgTop.layoutParams.width = DensityUtils.dip2px(imgTop.context, 221.7f)
        imgTop.layoutParams.height = DensityUtils.dip2px(imgTop.context, 221.7f)
        val paramsImg = imgTop.layoutParams as LinearLayout.LayoutParams
        paramsImg.topMargin = DensityUtils.dip2px(imgTop.context, 101f)
        val textView = findViewById<TextView>(R.id.not_network_layout_txt)
        val paramsText = textView.layoutParams as LinearLayout.LayoutParams
        paramsText.topMargin = DensityUtils.dip2px(textView.context, 14f)

        val rlTextContent = findViewById<LinearLayout>(R.id.ll_not_network_content_layout_text)
        val paramsTextContent = rlTextContent.layoutParams as LinearLayout.LayoutParams
        paramsTextContent.topMargin = DensityUtils.dip2px(rlTextContent.context, 9f)

        llRefreshData = rootView.findViewById(R.id.activity_album_not_net_controller)
        viewMasking = rootView.findViewById(R.id.view_home_page_masking)
        switcherView = rootView.findViewById(R.id.ssv_search_view)
        flTabOpen = rootView.findViewById(R.id.fl_home_page_tab_open)
        ivTabOpen = rootView.findViewById(R.id.iv_home_page_tab_open)
        tabLayout = rootView.findViewById(R.id.view_home_page_tab_layout)
        tabLayout.setSpecialHandling(true)
        tabLayout.setOffsetRightPixels(DensityUtils.dip2px(context, offsetDp))
        tabLayout.setTabRippleColorResource(R.color.transparent)
        viewPager = rootView.findViewById(R.id.vp_content_home_page)

        switcherView.setClickSearchSwitcherView { value -> onClickHomeContentViewListener?.invoke(1, value) }
        // Listeners are attached only after every view above is found, since setListeners
        // dereferences ivTabOpen, flTabOpen, tabLayout, viewPager and llRefreshData.
        setListeners()
    }

    /**
     * 构造根视图
     */
    private fun inflateRootView() {
        // Inflated with attachToRoot false and then added by hand, so rootView is the layout's
        // RelativeLayout itself and not this FrameLayout.
        rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.view_content_home_page,
                this, false
        ) as RelativeLayout
        addView(rootView)
        // Binds the views at once, because the framework does not call onFinishInflate for a view
        // that is constructed in code.
        onFinishInflate()
    }

    /**
     * 设置遮罩样式
     * @param colors IntArray
     */
    fun setMaskingColors(colors: IntArray) {
        // The gradient runs from right to left across the given colors, in array order.
        val drawable =
                GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors)
        viewMasking.background = drawable
    }

    /**
     * 设置数据
     * @param fm FragmentManager
     * @param bean ChannelBean
     */
    fun setChannelData(
            fm: FragmentManager,
            bean: ChannelBean,
            customKey: String = "",
            backgroundColorCallback: BackgroundColorCallback? = null,
            scrollCallback: ScrollCallback? = null,
            clickModelViewListener: HomeClickCallback? = null,
            eventStaticsCallback: EventStaticsCallback? = null,
            onChannelSelect: ((ChannelInfo) -> Unit)?,
            onFirstSetViewBackgroundColor: ((String, Int) -> Unit)? = null
    ) {
        // The no-network view is hidden on every call, even when the channel list turns out
        // unchanged and nothing else happens.
        setNetWorkViewVisible(false)
        // When the list is unchanged, the new callbacks and customKey are ignored, and the
        // existing fragments keep the listeners from the earlier call.
        val isChanged = isChannelDataChanged(bean)
        if (isChanged) {
            channelInfos.clear()
            channels.clear()

            removeFragments(fm)

            // A non-empty customKey takes priority over the bean's sel_id; if the chosen id
            // matches no channel, currentPosition keeps its old value.
            currentChannelId = if (customKey.isNotEmpty()) customKey else bean.sel_id

            channels.addAll(bean.list)

            this.backgroundColorCallback = backgroundColorCallback
            this.scrollCallback = scrollCallback

            // Each channel gets a fresh fragment. The background color and scroll callbacks go
            // only to the fragment matching currentChannelId, while the click and statistics
            // callbacks go to all of them.
            channels.forEach {
                val fragment = ChannelInformationFragment.newInstance(it.id, it.name)
                onFirstSetViewBackgroundColor?.let { method ->
                    fragment.setOnFirstSetViewBackgroundColor(method)
                }
                // Whichever fragment finishes loading, the invert colors applied are those of the
                // fragment at currentPosition, not its own.
                fragment.setLoadDataFinishMethod {
                    loadDataFinish()
                }
                // For example, with channels [a, b, c] and currentChannelId equal to b's id,
                // onChannelSelect receives b and currentPosition becomes 1.
                if (currentChannelId == it.id) {
                    onChannelSelect?.invoke(it)
                    currentPosition = channels.indexOf(it)
                    backgroundColorCallback?.let { call ->
                        fragment.addOnChannelInfoFragmentCallBackListener(call)
                    }
                    scrollCallback?.let { call ->
                        fragment.addOnChannelInfoFragmentScrollChangedListener(call)
                    }
                }

                clickModelViewListener?.let { method ->
                    fragment.setOnClickModelViewListener(method)
                }

                eventStaticsCallback?.let { callback ->
                    fragment.setEventStaticsCallBackListener(callback)
                }

                channelInfos.add(it)
                fragments.add(fragment)
            }
            // Runs after the loop so the adapter sees complete channels and fragments lists of
            // equal size.
            setupViewPager(fm)
        }
    }

    private fun loadDataFinish() {
        applyCurrentInvertColors()
    }


    /**
     * 判断频道数据是否变化
     * @param newInfo ChannelBean
     * @return Boolean
     */
    private fun isChannelDataChanged(newInfo: ChannelBean): Boolean {
        // An empty stored list always counts as changed, so the first call builds the pager even
        // when the new list is also empty.
        return if (channelInfos.isEmpty() || channelInfos.size != newInfo.list.size) {
            //为空或者size不同 则需要进行数据初始化操作
            true
        } else {
            //遍历 判断每一项是否相同
            var isEquals = false
            // The flag named isEquals becomes true when any position differs by ChannelInfo
            // equality: stored [a, b] against new [a, c] returns true, while the same items in the
            // same order return false.
            for (i in 0..newInfo.list.size - 1) {
                if (newInfo.list[i] != channelInfos[i]) {
                    isEquals = true
                }
            }
            isEquals
        }
    }

    /**
     * 安装adapter
     * @param fm FragmentManager
     */
    private fun setupViewPager(fm: FragmentManager) {
        // Each call installs a new adapter; setupWithViewPager then rebuilds the tabs from its
        // page titles, which is why setupTabViews must follow it.
        val homeAdapter = HomePageAdapter(fm)
        viewPager.adapter = homeAdapter
        tabLayout.setupWithViewPager(viewPager)
        setupTabViews()
        // The page and tab are moved only after the custom tab views exist, so the tab listener
        // restyles the custom TextViews.
        viewPager.currentItem = currentPosition
        tabLayout.getTabAt(currentPosition)?.select()
    }


    /**
     * 构造适配器数据
     * @property fm FragmentManager
     * @constructor
     */
    inner class HomePageAdapter(val fm: FragmentManager) :
            FragmentStatePagerAdapter(fm) {
        /**
         * Hides the fragment instead of calling super, so a page leaving the offscreen window
         * stays in the FragmentManager with its view, and instantiateItem shows it again.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val fragment = fragments[position]
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss()
        }

        override fun getCount(): Int {
            // Equivalent to channels.size; it must match fragments.size, because getItem indexes
            // fragments with the same positions.
            return if (channels.size > 0) channels.size else 0
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return channels[position].name
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
            val item = super.instantiateItem(container, position) as Fragment
            // Every instantiated page is explicitly shown, undoing a hide from an earlier
            // destroyItem.
            fm.beginTransaction().show(item).commitAllowingStateLoss()
            return item
        }


    }

    /**
     * 设置tab视图
     */
    private fun setupTabViews() {
        val count = tabLayout.tabCount
        if (count > 0) {
            var i = 0
            while (i < count) {
                val tab = tabLayout.getTabAt(i)
                tab?.let {
                    val customTab = LayoutInflater.from(context)
                            .inflate(R.layout.item_home_page_channel_tab, null) as TextView
                    // The selected tab gets opaque white at 17 dp; the others get white with 0x99
                    // alpha (about 60 percent) at 15 dp. The dp size is converted to pixels here,
                    // so at density 3 a 17 dp label becomes 51 px.
                    if (i == currentPosition) {
                        customTab.setTextColor(Color.parseColor("#ffffff"))
                        customTab.setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        17f,
                                        getContext().resources.displayMetrics
                                )
                        )
                    } else {
                        customTab.setTextColor(Color.parseColor("#99ffffff"))
                        customTab.setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP,
                                        15f,
                                        getContext().resources.displayMetrics
                                )
                        )
                    }
                    // Titles come from the adapter's getPageTitle, which returns the channel
                    // names.
                    viewPager.adapter?.let {
                        customTab.text = it.getPageTitle(i)
                    }
                    // Only the last tab gets the offsetDp right padding.
                    if (i == count - 1) {
                        customTab.setPadding(
                                0,
                                0,
                                DensityUtils.dip2px(context, offsetDp),
                                0
                        )
                    }
                    tab.customView = customTab
                }
                i++
            }

        }
    }

    /**
     * 更换反色状态
     */
    private fun updateInvertColors(invert: Boolean) {
        // With invert true, the tabs switch to dark text: #111111 for the current tab and #333333
        // for the rest. With false, they return to the same white values that setupTabViews uses.
        val count = tabLayout.tabCount
        if (count > 0) {
            var i = 0
            while (i < count) {
                val tab = tabLayout.getTabAt(i)
                tab?.let {
                    // Tabs without a custom view, such as before setupTabViews has run, are left
                    // untouched.
                    if (it.customView != null) {
                        val customTab = it.customView as TextView
                        if (i == currentPosition) {
                            customTab.setTextColor(if (invert) Color.parseColor("#111111") else Color.parseColor("#ffffff"))
                        } else {
                            customTab.setTextColor(if (invert) Color.parseColor("#333333") else Color.parseColor("#99ffffff"))
                        }
                    }

                }
                i++
            }


        }
        val animatedIndicator = tabLayout.animatedIndicator
        animatedIndicator?.let {
            // The indicator color is changed only when the indicator is a TintableIndicator, and
            // invalidate redraws the strip.
            if (it is TintableIndicator) {
                it.setIndicatorColor(if (invert) Color.parseColor("#4A90E2") else Color.parseColor("#ffffff"))
                tabLayout.invalidate()
            }
        }
        ivTabOpen.setImageResource(
                if (invert) R.drawable.ic_channel_open_logo_invert else R.drawable.ic_channel_open_logo
        )
        switcherView.setColorResId(if (invert) R.color.color_99888888 else R.color.color_99ffffff)
        switcherView.setDrawableSmallIconRes(
                if (invert) R.drawable.ic_home_page_search_small_logo_invert else R.drawable.ic_home_page_search_small_logo
        )
        switcherView.setSearchBackgroundRes(
                if (invert) R.drawable.bg_home_page_search_bg_shape_invert else R.drawable.bg_home_page_search_bg_shape
        )
        // The switcher's new color and drawables are set first and then applied together by this
        // refresh.
        switcherView.refreshItemStyles()
        // Passes the same invert flag on to the HomeTabListener, if one is set.
        onHomePageViewPagerChangeListener?.updateWindowTableBarInvertColorsStats(invert)//更新窗口
    }

    /**
     * 刷新当前fragment
     */
    fun refreshCurrentFragment() {
        // The size check also covers an empty list: with no fragments, 0 > currentPosition is
        // false and nothing happens.
        if (fragments.size > currentPosition) {
            fragments[currentPosition].refreshChannelData()
        }
    }

    /**
     * 请求当前fragment
     */
    fun requestCurrentApi() {
        if (fragments.size > currentPosition) {
            fragments[currentPosition].requestApi()
        }
    }

    //设置fragment状态
    fun setFragmentVisibilityStatus(hiddenState: Boolean) {
        // Picks the fragment whose last index equals currentPosition, which for a list without
        // repeats is fragments[currentPosition]. onPageSelected calls this with true before moving
        // currentPosition, and onTabSelected calls it with false.
        for (i in fragments) {
            if (fragments.lastIndexOf(i) == currentPosition) {
                i.setChannelInformationVisibilityStatus(hiddenState)
                break;
            }
        }
    }

    /**
     * 设置网络视图是否可见
     * @param isVisible Boolean
     */
    fun setNetWorkViewVisible(isVisible: Boolean = false) {
        // GONE removes the no-network layout from layout entirely instead of leaving an empty
        // space.
        viewNetWork.setVisibility(if (isVisible) View.VISIBLE else View.GONE)
    }

    /**
     * 为当前fragment绑定回调并开启播放状态
     */
    fun addCurrentFragmentListener() {
        // Does nothing when setChannelData was given no background color callback; the scroll
        // callback is not reattached here.
        backgroundColorCallback?.let { callback ->
            if (fragments.size > currentPosition) {
                fragments[currentPosition].addOnChannelInfoFragmentCallBackListener(callback)
                fragments[currentPosition].setBannerAutoPlay(true)
                fragments[currentPosition].setBeiGuangPlaying(true)
            }
        }
    }

    /**
     * 移除当前fragment的回调并关闭播放状态
     */
    fun removeCurrentFragmentListener() {
        // Unlike addCurrentFragmentListener, this runs whether or not a callback was ever stored.
        if (fragments.size > currentPosition) {
            fragments[currentPosition].removeOnChannelInfoFragmentCallBackListener()
            fragments[currentPosition].setBannerAutoPlay(false)
            fragments[currentPosition].setBeiGuangPlaying(false)
        }
    }

    /**
     * 设置viewPager切换监听方法
     * @param method Function1<Int, Unit>
     */
    fun setOnChannelViewPagerChange(
            method: ((Int) -> Unit)
    ) {
        onChannelViewPagerChangeListener = method
    }

    /**
     * 设置刷新监听
     * @param method Function0<Unit>
     */
    fun setOnClickRefreshRequestDataMethod(method: () -> Unit) {
        onClickRefreshListener = method
    }

    /**
     * 设置主页面点击事件
     * @param method Function2<Int, String, Unit>
     */
    fun setOnClickHomeContentViewListener(method: (type: Int, value: String) -> Unit) {
        onClickHomeContentViewListener = method
    }

    /**
     * 设置主页TAB切换监听
     * @param listener HomeTabListener
     */
    fun setOnHomePageViewPagerChangeListener(listener: HomeTabListener) {
        onHomePageViewPagerChangeListener = listener
    }

    /**
     * 点击监听
     */
    private fun setListeners() {
        ivTabOpen.setOnClickListener {
            onClickHomeContentViewListener?.invoke(2, "")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Clicking the frame forwards to the icon's click listener, so both report type 2, and
        // each frame click records one tracking call for the icon and one for the frame.
        flTabOpen.setOnClickListener {
            ivTabOpen.callOnClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // Only a reselect of the tab at currentPosition counts. The first such reselect is
                // swallowed and clears skipNextTabReselect; every later one refreshes the current
                // fragment.
                if (tabLayout.selectedTabPosition == currentPosition) {
                    if (skipNextTabReselect) {
                        skipNextTabReselect = false
                        return
                    }
                    refreshCurrentFragment()
                }
            }

            // Restyles the newly selected tab, reapplies the invert colors of the fragment at
            // currentPosition, and marks that fragment visible.
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.let {
                    it.customView?.let {
                        if (it is TextView) {
                            it.setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            17f,
                                            context.resources.displayMetrics
                                    )
                            )
                            it.setTextColor(Color.parseColor("#ffffff"))
                        }
                    }
                    applyCurrentInvertColors()

                    setFragmentVisibilityStatus(false)

                    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.let {
                    it.customView?.let {
                        if (it is TextView) {
                            it.setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    TypedValue.applyDimension(
                                            TypedValue.COMPLEX_UNIT_DIP,
                                            15f,
                                            context.resources.displayMetrics
                                    )
                            )
                            it.setTextColor(Color.parseColor("#99ffffff"))
                        }
                    }
                }
            }
        })
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // Order matters here: the outgoing fragment is marked hidden while currentPosition
            // still names it, and only then is the position moved to the new page.
            override fun onPageSelected(position: Int) {
                setFragmentVisibilityStatus(true)
                currentPosition = position
                // The exposure event carries the new channel's id, since currentPosition was just
                // updated.
                StatisticsUtil.trackEvent(StatisticsEventBean.TTStatisticsUmengEvent.HOME_5_0_SY001_channel_exposure, getCurrentTabId())
                fragments.let {
                    val size = it.size
                    if (size > 0) {
                        // Every fragment first loses its callbacks and playback, so once the
                        // delayed block runs, at most the new page has them.
                        for (i in 0 until size) {
                            //切换时移除之前的监听
                            it[i].removeOnChannelInfoFragmentCallBackListener()
                            it[i].setBannerAutoPlay(false)
                            it[i].setBeiGuangPlaying(false)
                            it[i].removeOnChannelInfoFragmentScrollChangedListener()
                            if (i == position) {
                                // The new fragment's default color is reported at once, while its
                                // callbacks are attached 100 ms later.
                                onChannelViewPagerChangeListener?.invoke(
                                        it[i].fragmentDefaultColor
                                )
                                //找到当前选中的ChannelInformationFragment对象 进行监听绑定 延迟100毫秒后设置
                                postDelayed({
                                    // Banner autoplay and setBeiGuangPlaying are switched on only
                                    // when a background color callback exists.
                                    backgroundColorCallback?.let { callback ->
                                        it[i].addOnChannelInfoFragmentCallBackListener(
                                                callback
                                        )
                                        it[i].setBannerAutoPlay(true)
                                        it[i].setBeiGuangPlaying(true)
                                    }
                                    scrollCallback?.let { scroll ->
                                        it[i].addOnChannelInfoFragmentScrollChangedListener(
                                                scroll
                                        )
                                    }
                                }, 100)

                            }
                        }
                    }
                }
                // Reads channels at the new position, which relies on channels and fragments
                // having the same size.
                onHomePageViewPagerChangeListener?.updateViewPager(channels[currentPosition])

            }
        })
        // llRefreshData is the no-network container, so a tap anywhere on it asks the owner to
        // reload.
        llRefreshData.setOnClickListener {
            onClickRefreshListener?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * 设置当前的fragment开启状态
     * @param isOpen 是否启动
     */
    fun setFragmentOpenStatus(isOpen: Boolean) {
        // A call acts only when it changes state: opening is skipped if isUploadTiming already
        // returns true, and closing is skipped if it returns false, so repeated calls with the
        // same flag do nothing.
        if (fragments.isNotEmpty()) {
            if (fragments.size > currentPosition) {
                val fragment = fragments[currentPosition]
                if (isOpen) {
                    if (fragment.isUploadTiming()) return
                    fragment.setOpenStatus(isOpen)
                    fragment.updateTimerSwitchStatus()
                } else {
                    if (!fragment.isUploadTiming()) return
                    fragment.setOpenStatus(isOpen)
                    fragment.updateTimerSwitchStatus()
                }
            }
        }
    }

    //删除fragments
    private fun removeFragments(fm: FragmentManager) {
        // Each fragment has every listener detached and playback turned off before it is removed
        // from the FragmentManager.
        if (!fragments.isEmpty()) {
            fragments.forEach {
                it.removeOnChannelInfoFragmentCallBackListener()
                it.setBannerAutoPlay(false)
                it.setBeiGuangPlaying(false)
                it.removeOnChannelInfoFragmentScrollChangedListener()
                it.removeOnClickModelViewListener()
                it.removeEventStaticsCallBackListener()
                // Like the adapter's transactions, this uses commitAllowingStateLoss so the
                // rebuild may also run after the host has saved its state.
                fm.beginTransaction().remove(it).commitAllowingStateLoss()
            }
            // Clearing the list leaves fragments empty, so setChannelData can refill it in channel
            // order.
            fragments.clear()
        }
    }

    //获取当前频道id
    fun getCurrentTabId(): String {
        // Falls back to the string "0" when no channel exists at currentPosition, for example
        // before any data has been set.
        return if (currentPosition >= 0 && currentPosition < channels.size)
            channels[currentPosition].id
        else
            "0"
    }

    /**
     * 应用当前反色
     */
    private fun applyCurrentInvertColors() {
        // The invert state is read from the current fragment and not from the caller, so every
        // path through here shows that fragment's state.
        if (fragments.size > currentPosition) {
            val currentFragment = fragments[currentPosition]
            //设置当前的fragment反色状态

            updateInvertColors(currentFragment.getInvertColorsStatus())
        }

    }

    //外部强制更新反色状态
    fun refreshInvertColors() {
        applyCurrentInvertColors()
    }

    /**
     * 设置热词数据
     * @param lists MutableList<String>
     */
    fun setHotWordData(lists: MutableList<String>) {
        switcherView.setHotWordData(lists)
    }

    /**
     * 获取热词
     * @return MutableList<String>
     */
    fun getHotWords(): MutableList<String> {
        // Returns a new list, so changes made by the caller do not alter the switcher's hot words.
        return switcherView.hotWords.toMutableList()
    }

    /**
     * 选中频道
     * @param content String 对应数据中的id
     */
    fun selectChannel(content: String, choose: ((Boolean) -> Boolean)? = null) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        // forEach is inline, so the return below leaves selectChannel at the first channel with a
        // matching id; an id with no match changes nothing.
        channels.forEach {
            if (it.id == content) {
                // The move is delayed by 200 ms only when choose is given and returns true for
                // true; otherwise it happens at once.
                if (choose != null && choose.invoke(true)) {
                    postDelayed({
                        currentChannelId = it.id
                        // currentPosition is read back from the pager, so it holds the index the
                        // pager actually settled on.
                        viewPager.currentItem = channels.lastIndexOf(it)
                        currentPosition = viewPager.currentItem
                    }, 200)
                } else {
                    currentChannelId = it.id
                    viewPager.currentItem = channels.lastIndexOf(it)
                    currentPosition = viewPager.currentItem
                }
                return
            }
        }
    }

    /**
     * 查找channel
     * @param channelId String
     */
    fun findChannelInfo(channelId: String): ChannelInfo? {
        // An empty id returns null without searching; otherwise the first channel with that id is
        // returned.
        if (!TextUtils.isEmpty(channelId)) {
            channels.forEach {
                if (it.id == channelId) {
                    return it
                }
            }
        }
        return null
    }

}
