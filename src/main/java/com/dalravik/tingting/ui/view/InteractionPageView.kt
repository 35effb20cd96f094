/*
 * Builds a two-page interaction screen: a tab strip over a ViewPager holding a chat room fragment
 * and an InteractionTtHaoFragment, with a search switcher above them. Each constructor inflates
 * the layout and wires the views, fragments and tab listener. Pages only appear once
 * setupWithFragmentManager fills channels and attaches the adapter, so it must be called after
 * construction. Tab selection drives the rest: it records currentTab, sends click statistics,
 * restyles the tab labels, reports a page-show event once tracked is set, and after a 400 ms delay
 * asks the visible fragment for data. Host callbacks for search clicks, item clicks and statistics
 * are stored here or forwarded to the fragments.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ChannelInfo
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.ui.fragment.EventStaticsCallback
import com.dalravik.tingting.ui.fragment.HomeClickCallback
import com.dalravik.tingting.ui.fragment.InteractionChatRoomFragment
import com.dalravik.tingting.ui.fragment.InteractionTtHaoFragment
import com.dalravik.tingting.ui.view.homeview.SearchSwitcherView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tt.common.log.Logger
import com.tt.tablayout.DachshundTabLayout

/**
 * <pre>
 *     @desc : 聊天室tab
 * </pre>
 */
class InteractionPageView : FrameLayout {

    /**
     * Tab indices; they match both the pager positions served by InteractionPageAdapter and the
     * TabLayout tab positions, because setupWithViewPager creates one tab per page in order.
     */
    companion object {
        const val PAGE_LIMIT = 9
        const val CHAT_ROOM_TAB = 0 //聊天室
        const val TT_HAO_TAB = 1 //听听号
    }

    /**
     * Gate for page-show analytics: false until the first selectPage call, so reportPageShow
     * reports nothing for selections made before then.
     */
    private var tracked = false
    private lateinit var searchView: SearchSwitcherView
    private lateinit var ttHaoFragment: InteractionTtHaoFragment
    private lateinit var chatRoomFragment: InteractionChatRoomFragment
    /**
     * Position of the last selected or reselected tab. It starts at CHAT_ROOM_TAB, so
     * setupWithFragmentManager selects the chat room first, and requestCurrentTabData reads it
     * when its delayed call runs.
     */
    private var currentTab = 0
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: DachshundTabLayout
    private lateinit var rootView:RelativeLayout

    /**
     * Set by setSearchClick; until then search switcher clicks are dropped.
     */
    private var searchClickCallback: ((Int,String) -> Unit)? = null

    /**
     * All three constructors inflate immediately, so views and fragments exist before any public
     * setter can be called.
     */
    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateLayout()
    }

    private fun initViews() {

        tabLayout = findViewById(R.id.interaction_pag_tab_layout)
        tabLayout.setTabRippleColorResource(R.color.transparent)
        searchView = findViewById(R.id.interaction_search_view)
        viewPager = findViewById(R.id.interaction_page_viewPager)

        createFragments()
        initSearchView()

        // Registered before any adapter exists; it starts firing once setupWithFragmentManager
        // creates the tabs.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                Logger.d("tabLayoutTTLog", "onTabReselected")
                currentTab = tab.position
                applySelectedTabStyle(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                Logger.d("tabLayoutTTLog", "onTabUnselected")
                // Only TextView labels from initTabViews are restyled: unselected tabs go back to
                // 17dp grey text. The dp value is converted to pixels because setTextSize is given
                // COMPLEX_UNIT_PX; at density 2.0, 17dp becomes 34px.
                tab.customView?.let {
                    if (it is TextView) {
                        val view = it
                        view.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                17F,
                                context.resources.displayMetrics
                            )
                        )
                        view.setTextColor(
                            ContextCompat.getColor(
                                view.context,
                                R.color.color_777777
                            )
                        )
                    }
                }
            }

            @SensorsDataInstrumented
            override fun onTabSelected(tab: TabLayout.Tab) {
                Logger.d("tabLayoutTTLog", "onTabSelected")
                currentTab = tab.position
                // Position 0 sends the chat room click event. Any other position sends the TtHao
                // click event and also re-measures the search bar for that fragment.
                if (tab.position == 0) {
                    eventListener?.callbackEventStatics(
                        ActionEventEnum.ACTION_EVENT_CLICK,
                        EventTypeEnum.SY_interaction_tab_click,
                        0,
                        0
                    )
                } else {
                    eventListener?.callbackEventStatics(
                        ActionEventEnum.ACTION_EVENT_CLICK,
                        EventTypeEnum.SY_interaction_TtHao_click,
                        0,
                        0
                    )
                    updateSearchPosition()
                }
                // Passes tracked, so no page show is reported before selectPage has run once.
                reportPageShow(tab.position, tracked)
                applySelectedTabStyle(tab)
                // requestCurrentTabData reads currentTab when it runs, not this tab's position,
                // and each selection posts its own request. After quick switches, every request
                // loads whichever tab is current at that moment.
                tabLayout.postDelayed({ requestCurrentTabData() }, 400)
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }
        })
    }

    private fun initSearchView() {
        // Forwards each hot-word click to the host callback as (1, hotWord).
        searchView.setClickSearchSwitcherView { hotWord -> searchClickCallback?.invoke(1, hotWord) }
    }

    /**
     * Filled by loadChannels; its size is the pager's page count and its names are the tab titles.
     */
    private val channels: MutableList<ChannelInfo> = ArrayList<ChannelInfo>()
    private val chatRoomChannelId = "301"
    private val ttHaoChannelId = "301"

    /**
     * Appends to channels without clearing it first. The order here fixes tab order: chat room at
     * 0, TtHao at 1.
     */
    private fun loadChannels() {
        val channelInfos: MutableList<ChannelInfo> = ArrayList()
        channelInfos.add(ChannelInfo(chatRoomChannelId, context.getString(R.string.player_more_share_history_chat_room_text), 0,0))
        channelInfos.add(ChannelInfo(ttHaoChannelId, context.getString(R.string.interaction_page_tthao), 0,0))
        channels.addAll(channelInfos)
    }

    private fun inflateLayout() {
        val layoutInflater = LayoutInflater.from(context)
        // The XML root's layout attributes are turned into params for this FrameLayout without
        // attaching; initViews must follow addView because it finds children through this view.
        rootView=layoutInflater.inflate(R.layout.view_interaction_page,this,false) as RelativeLayout
        addView(rootView)
        initViews()
    }

    /**
     * 搜索框位置更新
     */
    private fun updateSearchPosition() {
        // After 200 ms, passes the search view's bottom edge in screen pixels to the TtHao
        // fragment. For example, a top at y=120 with height 80 gives 200.
        tabLayout.postDelayed({
            var location = IntArray(2)
            searchView.getLocationOnScreen(location)
            ttHaoFragment.setSearchPos(location[1] + searchView.height)
        }, 200)

    }

    /**
     * tab改变时，自动刷新
     */
    private fun requestCurrentTabData() {
        // The chat room fetches new data and TtHao fetches more; any other value does nothing.
        when (currentTab) {
            CHAT_ROOM_TAB -> chatRoomFragment.getNewData()
            TT_HAO_TAB -> ttHaoFragment.getMoreData()
        }
    }

    /**
     * 数据埋点
     */
    private fun reportPageShow(position: Int, shouldReport: Boolean = true) {
        // Position 0 gives the chat room title; any other position gives the TtHao title.
        if (!shouldReport) return
        val data = HashMap<String, Any>()
        var channelName: String
        if (position == CHAT_ROOM_TAB) {
            channelName = context.getString(R.string.player_more_share_history_chat_room_text)
        } else {
            channelName = context.getString(R.string.interaction_page_tthao)
        }
        data["channel_name"] = channelName
        AnalyticsTracker.track("InteractPageShow", data)

    }

    /**
     * Replaces each tab's default view with an inflated TextView titled from the adapter, so the
     * listener's styling has a TextView to act on. It must run after setupWithViewPager has
     * created the tabs.
     */
    private fun initTabViews() {
        //读取tabLayout的count
        val tabCount = tabLayout.tabCount
        for (i in 0 until tabCount) {
            val tab = tabLayout.getTabAt(i) ?: continue
            val inflate =
                LayoutInflater.from(context).inflate(R.layout.item_interaction_tab, null)
            val textView = inflate as TextView
            val adapter = viewPager.adapter
            if (adapter != null) {
                textView.text = adapter.getPageTitle(i)
            }
            val bottomMargin =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3F,
                    context.resources.displayMetrics
                ).toInt()
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.bottomMargin = bottomMargin
            textView.layoutParams = layoutParams
            tab.customView = textView
        }
    }

    /**
     * Selected style: 19dp text in the darker color, the counterpart of the 17dp grey style in
     * onTabUnselected.
     */
    private fun applySelectedTabStyle(tab: TabLayout.Tab) {
        tab.customView?.let {
            if (it is TextView) {
                val view = it
                view.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        19F,
                        context.resources.displayMetrics
                    )
                )
                view.setTextColor(ContextCompat.getColor(view.context, R.color.color_333333))
            }
        }
    }


    /**
     * 在当前页面选中一个tab
     * @param index 0 聊天室,1 听听号
     */
    fun selectPage(index: Int) {
        // Indices 0 and 1 switch pages through the ViewPager, whose change listener selects the
        // tab and runs onTabSelected, but only when the page actually changes. Any other index
        // refreshes and reports the current tab without switching.
        when (index) {
            CHAT_ROOM_TAB -> {
                viewPager.setCurrentItem(CHAT_ROOM_TAB)
            }
            TT_HAO_TAB -> {
                viewPager.setCurrentItem(TT_HAO_TAB)
            }
            else -> {
                requestCurrentTabData()
                reportPageShow(currentTab)
            }
        }
        // Set after the switch, so on the first call the selection triggered inside setCurrentItem
        // still sees tracked as false and reports no page show.
        tracked = true
    }

    fun setupWithFragmentManager(fm: FragmentManager) {
        loadChannels()//加载频道信息
        val interactionPageAdapter = InteractionPageAdapter(fm)
        viewPager.adapter = interactionPageAdapter
        tabLayout.setupWithViewPager(viewPager)
        initTabViews()
        // If setupWithViewPager has already selected this tab, TabLayout treats select() as a
        // reselection. That sets currentTab and restyles the label but sends no click event and
        // requests no data.
        val tab = tabLayout.getTabAt(currentTab)
        tab?.select()
    }

    /**
     * Called from initViews, so both fragment instances exist from construction and are returned
     * by the adapter on every getItem call.
     */
    protected fun createFragments() {
        chatRoomFragment = InteractionChatRoomFragment()
        ttHaoFragment = InteractionTtHaoFragment()
    }

    private var eventListener: EventStaticsCallback? = null

    /**
     * Stores the listener for tab click statistics and forwards it only to the chat room fragment;
     * InteractionTtHaoFragment does not receive it here.
     */
    fun setEventStaticsCallBackListener(listener: EventStaticsCallback) {
        eventListener = listener
        chatRoomFragment?.run {
            setEventStaticsCallBackListener(listener)
        }
    }

    inner class InteractionPageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            // Page count equals channels.size, so it stays zero until loadChannels has run.
            return if (channels.size > 0) channels.size else 0
        }

        override fun getItem(position: Int): Fragment {
            // Position 0 gives the chat room fragment; every other position falls through to the
            // TtHao fragment.
            var fragment: Fragment = ttHaoFragment
            when (position) {
                CHAT_ROOM_TAB -> {
                    fragment = chatRoomFragment
                }
            }
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Indexes channels directly, so position must be below its size.
            return channels[position].name
        }
    }

    /**
     * 热词搜索 数据
     */
    fun setHotWordData(lists: MutableList<String>) {
        searchView.setHotWordData(lists)
    }

    /**
     * 点击事件回调
     */
    fun setSearchClick(backClick: ((Int,String) -> Unit)) {
        // Replaces any earlier callback; only one is kept.
        searchClickCallback = backClick
    }

    /**
     * 点击事件回调
     */
    fun setViewClick(listener: HomeClickCallback) {
        // The same listener goes to both fragments.
        ttHaoFragment.setOnClickModelViewListener(listener)
        chatRoomFragment.setOnClickModelViewListener(listener)
    }
}
