/*
 * Shows a radio station's programme schedule as a dialog with seven swipeable day pages, each a
 * ListView backed by its own RadioPlaylistAdapter, linked to a TabLayout. The pages, adapters and
 * list views are built once in onViewCreated and kept in parallel lists indexed by page, so
 * setPrograms must come after the view exists and fills page i from the i-th ProgramsInDay. Row
 * taps and the adapters' program clicks go to the caller through the selected and appointed
 * callbacks, tagged with the pager's current page. The playing row and the live row are pushed
 * back into the adapters through setPlayingItem and selectItem.
 */
package com.dalravik.tingting.ui.view.playlistview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.ui.adapter.ProgramClickListener
import com.dalravik.tingting.ui.adapter.RadioPlaylistAdapter
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.TimeUtils
import com.tt.common.prefs.RuntimeState
import com.tt.player.bean.ProgramAudio
import com.tt.player.bean.ProgramInfo
import com.tt.player.bean.ProgramsInDay

/**
 * Radio 节目单
 *
 */

class RadioPlaylistDialog(context: Context) : BasePlaylistDialog(context), View.OnTouchListener, View.OnClickListener, AdapterView.OnItemClickListener, ProgramClickListener {

    /**
     * Touch-down coordinates that onTouch compares each move against to decide whether a drag is
     * vertical.
     */
    private var downX: Float = 0.toFloat()
    private var downY: Float = 0.toFloat()

    private lateinit var mViewPager: ViewPager
    private lateinit var mTabLayout: TabLayout
    private var programsInDays: List<ProgramsInDay>? = null
    private lateinit var mPagerAdapter: MyPagerAdapter

    private var onSelectedListener: ((tab: Int, pos: Int, programInfo: ProgramInfo) -> Unit)? = null
    private var onAppointedListener: ((tab: Int, pos: Int, programInfo: ProgramInfo) -> Unit)? = null

    /**
     * These three lists always hold seven entries, one per page, in page order, so one index
     * addresses the same day in each.
     */
    private lateinit var mListViews: ArrayList<ListView>
    private lateinit var mLayoutParents: ArrayList<LinearLayout>
    private lateinit var mAdapters: ArrayList<RadioPlaylistAdapter>

    /**
     * Index of the tab to select; initTabs selects the tab whose index equals this value, and
     * onPageSelected and selectTab keep it current.
     */
    private var selectedTab = RuntimeState.instance.maxItems
    /**
     * Row of the playing program, -1 when none; selectTab scrolls the reopened page to it.
     */
    private var selectedPosition = -1
    private var focusPosition = -1

    private val selectedColor = ContextCompat.getColor(context.applicationContext, R.color.color_4a90e2)
    private val unselectedColor = ContextCompat.getColor(context.applicationContext, R.color.color_777777)

    companion object {
        const val YESTERDAY = 4
        const val TODAY = 5
        const val TOMORROW = 6
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_radio_playlist
    }

    /**
     * Page indices 4, 5 and 6 get fixed day labels, and every other index is labelled with its
     * day's date. For that, the date string is read as seconds and multiplied by 1000 for
     * milliseconds. The "MM-dd" result is split, and leading zeros are dropped, so "03-07" becomes
     * "3月7日". Returns "N/A" for an empty date and an empty string when no data is set or the
     * format has no single dash.
     */
    private fun formatTabTitle(index: Int): String {
        programsInDays ?: return ""
        when (index) {
            YESTERDAY -> return "昨天"
            TODAY -> return "今天"
            TOMORROW -> return "明天"
            else -> {
                val date = programsInDays!![index].date

                if (TextUtils.isEmpty(date)) {
                    return "N/A"
                }
                val formatDate = TimeUtils.formatMonthDay(date.toLong() * 1000)
                val split = formatDate.split("-")
                if (split.size != 2) {
                    return ""
                }

                // drop the leading zero of month and day
                var month = split[0]
                var day = split[1]
                if (month.startsWith("0")) {
                    month = month.removeRange(0, 1)
                }
                if (day.startsWith("0")) {
                    day = day.removeRange(0, 1)
                }

                return "${month}月${day}日"
            }
        }
    }

    /**
     * Pages 0 to 3 get the YESTERDAY stamp too, so every earlier day is treated the same way as
     * yesterday.
     */
    private fun applyAdapterMode(index: Int, adapter: RadioPlaylistAdapter) {
        when (index) {
            YESTERDAY -> adapter.setDateStamp(YESTERDAY)
            TODAY -> adapter.setDateStamp(TODAY)
            TOMORROW -> adapter.setDateStamp(TOMORROW)
            else -> adapter.setDateStamp(YESTERDAY)
        }
    }

    fun setOnSelectedListener(onSelected: (tab: Int, pos: Int, programInfo: ProgramInfo) -> Unit) {
        this.onSelectedListener = onSelected
    }

    fun setOnAppointedListener(onAppointed: (tab: Int, pos: Int, programInfo: ProgramInfo) -> Unit) {
        this.onAppointedListener = onAppointed
    }

    /**
     * The tabs come from setupWithViewPager, one per pager page. Each gets the custom date view
     * here, so this runs after the pager has been notified of new data.
     */
    private fun initTabs() {
        val count = mTabLayout.tabCount
        for (i in 0 until count) {
            val tab = mTabLayout.getTabAt(i)
            tab?.setCustomView(R.layout.custom_tab_view_radio_playlist)
            val txt = tab?.customView?.findViewById<TextView>(R.id.tab_tv_date)
            txt?.text = formatTabTitle(i)
            if (i == selectedTab) {
                tab?.select()
            }
        }
    }

    /**
     * The list must already sit in a ViewGroup, which is why createListPages wraps it in a
     * LinearLayout before calling this. Otherwise nothing is added. The text view becomes the
     * list's empty view, so it shows only while the adapter has no rows.
     */
    private fun addEmptyView(listView: ListView) {
        if (listView.parent == null || listView.parent !is ViewGroup) {
            return
        }

        val emptyTv = TextView(listView.context)
        emptyTv.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        emptyTv.setTextColor(ContextCompat.getColor(emptyTv.context, R.color.color_777777))
        emptyTv.gravity = Gravity.CENTER
        emptyTv.text = "暂无节目信息"

        val cover: ViewGroup = listView.parent as ViewGroup
        cover.addView(emptyTv)
        listView.emptyView = emptyTv
    }

    override fun onViewCreated(rootView: View) {
        setTitleRes(R.string.radio_program_list_text)
        mViewPager = rootView.findViewById(R.id.radio_pl_viewpager)
        mTabLayout = rootView.findViewById(R.id.radio_playlist_tab_layout)

        // Keeps two pages on each side attached, so swiping back to a neighbouring day doesn't
        // rebuild it.
        mViewPager.offscreenPageLimit = 2

        mListViews = ArrayList()
        mAdapters = ArrayList()
        mLayoutParents = ArrayList()

        val context = mViewPager.context
        createListPages(context)

        mPagerAdapter = MyPagerAdapter()
        mViewPager.adapter = mPagerAdapter
        // Tracks swipes so selectedTab matches the visible page.
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                selectedTab = position
            }
        })

        // Binding rebuilds the tabs from the pager adapter's count of seven. The listener below
        // restyles the custom tab views, and a reselected tab gets the same selected style.
        mTabLayout.setupWithViewPager(mViewPager)
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                val indicate = tab?.customView?.findViewById<View>(R.id.tab_indicator)
                val tabTitle = tab?.customView?.findViewById<TextView>(R.id.tab_tv_date)
                tabTitle?.setTextColor(selectedColor)
                indicate?.visibility = View.VISIBLE
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val indicate = tab?.customView?.findViewById<View>(R.id.tab_indicator)
                val tabTitle = tab?.customView?.findViewById<TextView>(R.id.tab_tv_date)
                tabTitle?.setTextColor(unselectedColor)
                indicate?.visibility = View.INVISIBLE
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val indicate = tab?.customView?.findViewById<View>(R.id.tab_indicator)
                val tabTitle = tab?.customView?.findViewById<TextView>(R.id.tab_tv_date)
                tabTitle?.setTextColor(selectedColor)
                indicate?.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Builds pages 0 to 6. Each page gets a list view, an adapter with its day stamp and a
     * wrapping LinearLayout, added to the three lists in the same order. The tag stores the page
     * index, and this dialog listens for both row clicks and the adapter's program clicks.
     */
    private fun createListPages(context: Context) {
        for (i in 0..6) {
            val listView = ListView(context)
            listView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            val adapter = when (i) {
                YESTERDAY -> RadioPlaylistAdapter(YESTERDAY)
                TODAY -> RadioPlaylistAdapter(TODAY)
                TOMORROW -> RadioPlaylistAdapter(TOMORROW)
                else -> RadioPlaylistAdapter(YESTERDAY)
            }
            adapter.setClickListener(this)
            mAdapters.add(adapter)

            listView.adapter = adapter
            listView.divider = ColorDrawable(ContextCompat.getColor(context, R.color.color_dbdbdb))
            listView.dividerHeight = 1

            val parent = LinearLayout(context)
            parent.addView(listView)

            addEmptyView(listView)

            listView.tag = i
            listView.onItemClickListener = this
            mListViews.add(listView)
            mLayoutParents.add(parent)
        }
    }

    /**
     * Page i shows data[i]. After filling the adapters, the pager is notified, then the tabs get
     * their titles, and only then are widths adjusted, because adjustTabWidths measures the custom
     * title views that initTabs installs.
     */
    fun setPrograms(data: List<ProgramsInDay>) {
        this.programsInDays = data

        for ((i, day) in data.withIndex()) {
            val adapter = mAdapters[i]

            applyAdapterMode(i, adapter)
            adapter.setPrograms(day.list)
        }
        mPagerAdapter.notifyDataSetChanged()
        initTabs()

        adjustTabWidths(mTabLayout)
    }

    /**
     * Finds every program of that day whose h_id matches and copies the play url, audio id and
     * audio name onto it in place. The day's adapter is then redrawn. Does nothing when no
     * schedule is set.
     */
    fun updateProgramAudio(tab: Int, info: ProgramAudio) {
        val programs = programsInDays?.get(tab)?.list ?: return

        val h_id = info.h_id
        for (p in programs) {
            if (p.h_id == h_id) {
                p.play_url = info.play_url
                p.h_audio_id = info.h_audio_id
                p.audio_name = info.audio_name
            }
        }

        mAdapters[tab].notifyDataSetChanged()
    }

    /** Redraws a day's page once one of its programs changed (an appointment made or cancelled). */
    fun refreshTab(tab: Int) = mAdapters[tab].notifyDataSetChanged()

    /**
     * Selects the tab and scrolls its list to the playing row before showing the dialog; with
     * selectedPosition still -1, no row has been marked as playing.
     */
    fun selectTab(tab: Int) {
        selectedTab = tab

        val current = mTabLayout.getTabAt(tab)
        current?.select()

        val listView = mListViews[tab]
        listView.setSelection(selectedPosition)

        show()
    }

    /**
     * Replaces the whole schedule but hands new rows only to the adapter of the given tab. The
     * other adapters keep the lists they were given before.
     */
    fun updateTabPrograms(tab: Int, data: List<ProgramsInDay>) {
        programsInDays = data
        for ((i, day) in data.withIndex()) {
            if (tab == i) {
                val adapter = mAdapters[i]
                adapter.setPrograms(day.list)
            }
        }
    }

    /**
     * With seven adapters, lastIndex - 1 is 5, the TODAY page. So the live position is always
     * marked, scrolled to and focused on today's list, whichever tab is showing.
     */
    fun selectItem(pos: Int) {
        focusPosition = pos

        mAdapters[mAdapters.lastIndex - 1].setLivingPosition(pos)
        val list = mListViews[mListViews.lastIndex - 1]
        list.setSelection(pos)
        list.requestFocus()
    }

    /**
     * Only the adapter of tabIndex keeps a selected row; all seven others are cleared, so just one
     * page highlights the playing program.
     */
    fun setPlayingItem(tabIndex: Int, pos: Int) {
        selectedPosition = pos

        for (i in 0..6) {
            if (i == tabIndex) {
                mAdapters[i].setSelectedPosition(pos)
            } else {
                mAdapters[i].clearSelection()
            }
        }
    }

    /**
     * Serves the prebuilt page layouts instead of creating new ones, so each page view is reused
     * for the life of the dialog.
     */
    inner class MyPagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return mLayoutParents.size
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view == o
        }

        /**
         * A page that is still attached is removed first, because adding a view that already has a
         * parent throws.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = mLayoutParents[position]
            if (view.parent != null) {
                destroyItem(container, position, view)
            }

            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    override fun onClick(v: View) {

    }

    /**
     * The day comes from the pager's current page, not from the list's tag. A row counts as
     * playing only if it has a play url, but the selected callback fires either way. Nothing
     * happens when the schedule or that day's list is missing.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val pos = mViewPager.currentItem
        val programInfo = programsInDays?.get(pos)?.list?.get(position) ?: return

        if (!TextUtils.isEmpty(programInfo.play_url)) {
            setPlayingItem(pos, position)
        }
        onSelectedListener?.invoke(pos, position, programInfo)
    }

    /**
     * Called by the adapters for a click inside a program row. The day comes from the pager's
     * current page, and the row comes from the adapter.
     */
    override fun onProgramClick(pos: Int, programInfo: ProgramInfo) {
        val tab = mViewPager.currentItem
        onAppointedListener?.invoke(tab, pos, programInfo)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                v.parent.requestDisallowInterceptTouchEvent((v as ListView).canScrollVertically(-1))
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = event.x
                val moveY = event.y
                if (Math.abs(moveY - downY) > Math.abs(moveX - downX) && Math.abs(moveY - downY) > 10) {
                    v.parent.requestDisallowInterceptTouchEvent((v as ListView).canScrollVertically(-1))
                } else {
                    v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        return false
    }

    /**
     * Reaches TabLayout's private "slidingTabIndicator" strip by reflection to resize each tab
     * around its date text. With a 2 dp gap and 30 dp padding, the first tab is 30 + text + 30
     * wide and the rest are 2 + text + 30. If the field is missing or can't be accessed, the stack
     * trace is printed and the widths stay as they were.
     */
    private fun adjustTabWidths(tabLayout: TabLayout) {
        try {
            val slidingTabStrip = tabLayout.javaClass.getDeclaredField("slidingTabIndicator")
            slidingTabStrip.isAccessible = true
            val mTabStrip = slidingTabStrip.get(tabLayout) as LinearLayout
            val space = DensityUtils.dip2px(getContext(), 2f)
            val padding = DensityUtils.dip2px(getContext(), 30f)

            for (i in 0 until mTabStrip.childCount) {
                val tabView = mTabStrip.getChildAt(i)

                tabView.background = null

                val tv: TextView = tabView.findViewById(R.id.tab_tv_date)
                var tvWidth = tv.width
                // A tab not yet laid out has width 0, so the text view is measured without
                // constraints to get its natural width.
                if (tvWidth == 0) {
                    tv.measure(0, 0)
                    tvWidth = tv.measuredWidth
                }
                val layoutParams = tabView.layoutParams as LinearLayout.LayoutParams
                if (i == 0) {
                    layoutParams.width = padding + tvWidth + padding
                    tabView.layoutParams = layoutParams

                    tabView.setPadding(padding, 0, padding, 0)
                } else {
                    layoutParams.width = space + tvWidth + padding
                    tabView.layoutParams = layoutParams

                    tabView.setPadding(space, 0, padding, 0)
                }
                tabView.invalidate()
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

    }
}
