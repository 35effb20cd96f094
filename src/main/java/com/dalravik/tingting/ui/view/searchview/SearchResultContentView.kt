/*
 * Shows search results as a row of tabs over a ViewPager, with one SearchResultFragment per entry
 * in tabTypes. Every constructor runs initView, which attaches the layout and then
 * onFinishInflate, which looks up the tab layout and pager and adds their listeners.
 * createSearchFragments must run after that to fill the fragments list and attach the adapter and
 * custom tab views. After that, paging sets currentPosition and loads that page's data. Tab
 * selection restyles the tab text and recomputes every tab's padding from currentPosition.
 */
package com.dalravik.tingting.ui.view.searchview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.ui.fragment.SearchResultFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.DensityUtils
import com.tt.common.CommonEnvironment as TTCommon
import com.tt.tablayout.DachshundTabLayout

class SearchResultContentView : FrameLayout {
    private lateinit var rootView: RelativeLayout
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: DachshundTabLayout

    /**
     * Index of the page last selected; updateTabPadding and the page listener both read it.
     */
    private var currentPosition = 0
    private val fragments = mutableListOf<SearchResultFragment>()
    /**
     * Read from app resources when the view is built; getPageTitle indexes it by page position, so
     * it needs at least as many entries as tabTypes.
     */
    private val tabNames: Array<String> = TTCommon.getAppContext().resources.getStringArray(R.array.search_result_tabs_name)
    /**
     * Page position N holds type tabTypes[N], which goes to the fragment's factory and to
     * loadSearchData; its size is also the adapter's page count.
     */
    private val tabTypes = listOf(1, 2, 3, 4, 5, 6, 7, 8
    )
    private var needLoadOnSelect: Boolean = true
    /**
     * Right padding for the last tab and the tab layout's right offset, so both use the same edge
     * width.
     */
    private val edgePaddingDp = 16F

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initListeners() {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                if (tabLayout.selectedTabPosition == currentPosition) {
                    if (needLoadOnSelect) {
                        needLoadOnSelect = false
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.customView?.also {
                    if (it is TextView) {
                        // The dp size is converted to pixels before calling setTextSize; for
                        // example, at density 3, 17dp becomes 51px.
                        it.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17F, context.resources.displayMetrics))
                        it.setTextColor(Color.parseColor("#111111"))
                    }
                }

                // Padding depends on currentPosition, which the pager listener sets.
                updateTabPadding()

                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab) // 自动埋点
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView?.also {
                    if (it is TextView) {
                        it.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15F, context.resources.displayMetrics))
                        it.setTextColor(Color.parseColor("#333333"))
                    }
                }
            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
                // Relies on fragments and tabTypes being the same length and order; for example,
                // position 3 loads type 4 into the fourth fragment.
                fragments[currentPosition].loadSearchData(tabTypes[currentPosition])
            }
        })
    }

    private fun initView() {
        // Inflated with attachToRoot false so the cast gets the RelativeLayout itself, which is
        // then added by hand.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_content_search_result, this, false) as RelativeLayout
        addView(rootView)
        // Called here so tabLayout and viewPager are assigned and their listeners added as soon as
        // the root is attached.
        onFinishInflate()//手动调用
    }

    private fun setupViewPager(fm: FragmentManager) {
        viewPager.adapter = HomePageAdapter(fm)
        // setupWithViewPager rebuilds the tabs from the adapter's titles, so initTabViews has to
        // run after it to set the custom views.
        tabLayout.setupWithViewPager(viewPager)
        initTabViews()
        viewPager.currentItem = currentPosition
        tabLayout.getTabAt(currentPosition)?.select()
    }

    /**
     * Gives each tab a TextView: index 0 gets the selected style (17dp, dark), the others 15dp.
     * Indices 2 and up get a 1dp left pad, and the last tab also gets edgePaddingDp on the right;
     * with 8 tabs, index 7 gets left 1dp and right 16dp.
     */
    private fun initTabViews() {
        val tabCount = tabLayout.tabCount
        if (tabCount > 0) {
            (0 until tabCount).forEach { index ->
                val tab = tabLayout.getTabAt(index) ?: return@forEach
                @SuppressLint("InflateParams") val tabView = LayoutInflater.from(context).inflate(R.layout.item_search_result_tab, null) as TextView
                when (index) {
                    0 -> {
                        tabView.setTextColor(Color.parseColor("#111111"))
                        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17F, context.resources.displayMetrics))
                    }
                    1 -> {
                        tabView.setTextColor(Color.parseColor("#333333"))
                        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15F, context.resources.displayMetrics))
                    }
                    else -> {
                        tabView.setTextColor(Color.parseColor("#333333"))
                        tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15F, context.resources.displayMetrics))
                        if (index == tabCount - 1) {
                            tabView.setPadding(DensityUtils.dpToPx(context, 1F), 0, DensityUtils.dpToPx(context, edgePaddingDp), 0)
                        } else {
                            tabView.setPadding(DensityUtils.dpToPx(context, 1F), 0, 0, 0)
                        }
                    }
                }

                tabView.tag = index.toString()
                // The title comes from the adapter, so this needs setupViewPager to have set the
                // adapter first.
                viewPager.adapter?.let { tabView.text = it.getPageTitle(index) }
                tab.customView = tabView
            }
        }
    }

    /**
     * Pads each tab according to where it sits relative to currentPosition. For example, with 8
     * tabs and currentPosition 3: index 0 gets 0, indices 1 and 2 get 1dp left, 3 gets 0, 4 gets
     * 0, 5 and 6 get 1dp left, and 7 gets 16dp right.
     */
    private fun updateTabPadding() {
        val tabCount = tabLayout.tabCount
        if (tabCount > 0) {
            (0 until tabCount).forEach { index ->
                val tab = tabLayout.getTabAt(index) ?: return@forEach
                // Tabs without a custom view are skipped; the cast assumes initTabViews set a
                // TextView.
                val tabView = (tab.customView ?: return@forEach) as TextView
                when {
                    index == currentPosition -> {
                        if (index == tabCount - 1) {
                            tabView.setPadding(0, 0, DensityUtils.dpToPx(context, edgePaddingDp), 0)
                        } else {
                            tabView.setPadding(0, 0, 0, 0)
                        }
                    }

                    // && binds tighter than ||, so the tab after the current one loses its left
                    // pad only if it isn't the last tab; otherwise the last tab falls through and
                    // gets the right edge pad.
                    index == 0 || index == currentPosition + 1 && index != tabCount - 1 -> {
                        tabView.setPadding(0, 0, 0, 0)
                    }
                    else -> {
                        when {
                            index < currentPosition -> tabView.setPadding(DensityUtils.dpToPx(context, 1F), 0, 0, 0)
                            index == tabCount - 1 -> tabView.setPadding(0, 0, DensityUtils.dpToPx(context, edgePaddingDp), 0)
                            else -> tabView.setPadding(DensityUtils.dpToPx(context, 1F), 0, 0, 0)
                        }
                    }
                }
            }
        }
    }

    /**
     * 移除 fragments
     */
    fun removeFragments(fm: FragmentManager) {
        // Each fragment's more-view callback is removed and the fragment removed in its own
        // transaction before the list is cleared, so the adapter can't hand out the old instances.
        if (fragments.isNotEmpty()) {
            fragments.forEach {
                it.removeOnClickMoreViewFunction()
                fm.beginTransaction().remove(it).commitAllowingStateLoss()
            }
            fragments.clear()
        }
    }


    /**
     * 创建全部 Fragment
     */
    fun createSearchFragments(
            fm: FragmentManager,
            searchContent: String,
            arg: Int
    ) {
        // Reset so the rebuilt pager and tab styling start on the first page.
        currentPosition = 0
        removeFragments(fm)
        tabTypes.forEach {
            val fragment = SearchResultFragment.newInstance(it, searchContent, arg)

            // The callback jumps to the page holding a given type. Tab type 1 goes to the page of
            // type 4 (index 3), and type 2 to the page of type 8 (index 7). The labelled return
            // leaves the lambda at the first match, and other types do nothing.
            fragment.setOnClickMoreViewFunction { tabType ->
                when (tabType) {
                    1 -> {
                        tabTypes.forEachIndexed { index, i ->
                            if (i == 4) {
                                viewPager.currentItem = index
                                return@setOnClickMoreViewFunction
                            }
                        }

                    }
                    2 -> {
                        tabTypes.forEachIndexed { index, i ->
                            if (i == 8) {
                                viewPager.currentItem = index
                                return@setOnClickMoreViewFunction
                            }
                        }
                    }
                    else -> {
                    }
                }
            }

            fragments.add(fragment)
        }
        // Runs only after the list is full, because the adapter's getItem reads fragments by
        // position.
        setupViewPager(fm)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        tabLayout = rootView.findViewById(R.id.view_search_result_tab_layout)
        tabLayout.setSpecialHandling(true)
        // Same 16dp edge as the last tab's right padding.
        tabLayout.setOffsetRightPixels(DensityUtils.dpToPx(context, edgePaddingDp))
        tabLayout.setTabRippleColorResource(R.color.transparent)

        viewPager = rootView.findViewById(R.id.vp_content_search_result)
        initListeners()
    }


    /**
     * Pages are the pre-built fragments list, not fragments created on demand.
     */
    inner class HomePageAdapter(val fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
            val fragment = super.instantiateItem(container, position) as Fragment
            // Shows the fragment, which undoes the hide that destroyItem applies when a page goes
            // out of range.
            fm.beginTransaction().show(fragment).commitAllowingStateLoss()
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Hides the fragment instead of calling super, so the fragment stays in the manager
            // and keeps its state until removeFragments removes it.
            fm.beginTransaction().hide(fragments[position]).commitAllowingStateLoss()
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            // The count comes from tabTypes, so tabNames and fragments must cover every one of its
            // positions.
            return tabTypes.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabNames[position]
        }
    }
}
