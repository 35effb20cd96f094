/*
 * Shows a full-screen picker with two swipeable pages, an audio list and a program preview list,
 * and returns the item the user picks to the caller as an activity result. handleCreate must build
 * the fragments list first, then bind the views and the adapter (which reads that same list), and
 * only then attach listeners to the bound views. The search box switches between an idle state,
 * covered by a mask, and an editing state with the keyboard, an overlay and a right-hand cancel
 * button. Each search sends the trimmed query to every registered SearchClickListener and saves it
 * in mSearchContent, which is written back into the box on every state switch.
 */
package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DynamicAudioInfo
import com.dalravik.tingting.bean.DynamicProgramPredictionInfo
import com.dalravik.tingting.common.utils.setOnSafeClickListener
import com.dalravik.tingting.ui.fragment.MyAudioFragment
import com.dalravik.tingting.ui.fragment.MyProgramParadeFragment
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.DensityUtils

/**
 * 选择要分享的内容
 */
class ChooseWhatToShareActivity : BaseOtherActivity() {

    /**
     * 左侧Tab的文字
     */
    private lateinit var tvLeftTabLabel: TextView
    /**
     * 右侧Tab的文字
     */
    private lateinit var tvRightTabLabel: TextView
    /**
     * 左侧Tab的布局
     */
    private lateinit var llLeftTabLayout: LinearLayout
    /**
     * 右侧Tab的布局
     */
    private lateinit var llRightTabLayout: LinearLayout
    /**
     * 左侧Tab下的底部线
     */
    private lateinit var tvLeftTabBottomLine: View
    /**
     * 右侧Tab下的底部线
     */
    private lateinit var tvRightTabBottomLine: View
    /**
     * 可左右滑动的ViewPager
     */
    private lateinit var vpChooseContent: ViewPager
    /**
     * Left cancel button that closes the page. It is hidden while the search box is being edited.
     */
    private lateinit var tvChooseCancel: TextView
    private lateinit var etChooseShareSearchContent: EditText
    /**
     * Right-hand cancel/done button. Its visibility is how afterTextChanged tells that editing
     * mode is active.
     */
    private lateinit var tvSearchContentRightCancel: TextView
    private lateinit var ivChooseSearchRightClearLogo: ImageView
    /**
     * Overlay shown only while editing. Tapping it leaves editing mode.
     */
    private lateinit var viewChooseMasking: View
    /**
     * Covers the EditText while idle, so the first tap goes through clearTVMasking instead of
     * focusing the box directly.
     */
    private lateinit var tvEditTextMasking: TextView
    /**
     * Receives each search query. registerOnClickSearchListener keeps out duplicates, and
     * onDestroy empties the list.
     */
    private val mListenerList = mutableListOf<SearchClickListener>()
    /**
     * 上次的搜索内容
     */
    private var mSearchContent = ""
    /**
     * 当前显示的ViewPager的position
     */
    private var mCurrentPosition = 0
    /**
     * ViewPager中的Fragment
     */
    private val fragments: MutableList<Fragment> = mutableListOf()

    /**
     * Must run after initRootView, because every view used here is a lateinit field bound there.
     */
    private fun addListener() {
        tvChooseCancel.setOnSafeClickListener { closeChooseWhatToShareActivity() }
        // Fires for swipes and also for tab taps, since those set currentItem. This keeps
        // mCurrentPosition and the tab colors in step either way.
        vpChooseContent.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mCurrentPosition = position
                // 颜色跟随ViewPager的position改变而改变
                updateTabView()
            }
        })
        // Returning true consumes the search key. Any other action returns false and gets the
        // default handling.
        etChooseShareSearchContent.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 根据用户输入的数据进行搜索
                searchContent()
                // 该方法包含隐藏输入法
                clickMasking()
                true
            } else {
                false
            }
        }

        etChooseShareSearchContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Also runs when setText is called from clickEditText, clickMasking or
            // clearSearchContent, so those programmatic changes go through the same checks.
            override fun afterTextChanged(editable: Editable?) {
                // logo右侧的清空按钮,只有在显示取消按钮后(点击过显示键盘区域)才判断出现与否
                if (tvSearchContentRightCancel.visibility == View.VISIBLE) {
                    // The clear icon is shown only in editing mode, and only when the box has
                    // text.
                    ivChooseSearchRightClearLogo.visibility = if (editable == null || TextUtils.isEmpty(editable)) View.GONE else View.VISIBLE
                }
                // 控制输入框后EditText Margin数值
                updateEditTextMarginValue()
                // Re-searches only when a previous query exists. Example: the last query was
                // "jazz" and the user deletes every character, so a search runs with "" and
                // mSearchContent becomes "". Further empty edits then do not search again.
                if ((editable == null || TextUtils.isEmpty(editable)) && mSearchContent.isNotEmpty()) {
                    // 输入框输入的数据被删除完了,重新进行搜索,查询已有内容
                    searchContent()
                }
            }

        })
        // 清空输入框中的文字[右侧 x 按钮]
        ivChooseSearchRightClearLogo.setOnSafeClickListener { clearSearchContent() }
        // 遮罩以及右侧 取消[完成] 按钮的点击事件
        viewChooseMasking.setOnSafeClickListener { clickMasking() }
        tvSearchContentRightCancel.setOnSafeClickListener { clickMasking() }

        ivChooseSearchRightClearLogo.setOnSafeClickListener { clearSearchContent() }
        // 点击EditText上的遮罩,展示输入法
        tvEditTextMasking.setOnSafeClickListener { clearTVMasking() }
        // 左边的TabLayout,点击切换到ViewPager的第一页
        llLeftTabLayout.setOnSafeClickListener { clickLeftTabLayout() }
        // 右边的TabLayout,点击切换到ViewPager的第二页
        llRightTabLayout.setOnSafeClickListener { clickRightTabLayout() }
    }

    /**
     * 清空输入框中的文字
     */
    private fun clearSearchContent() {
        // The resulting afterTextChanged hides the clear icon and, if a query was saved, searches
        // again with empty text.
        etChooseShareSearchContent.setText("")
    }

    /**
     * 点击EditText上的遮罩,隐藏遮罩并弹出输入法
     */
    private fun clearTVMasking() {
        tvChooseCancel.visibility = View.GONE
        tvEditTextMasking.visibility = View.GONE
        // Focus is enabled here, at the moment the mask is removed and editing begins.
        etChooseShareSearchContent.isFocusable = true
        etChooseShareSearchContent.isFocusableInTouchMode = true
        // 弹出输入法
        clickEditText()
    }

    /**
     * 弹出输入法 + 显示取消[完成]按钮 + 显示遮罩
     */
    private fun clickEditText() {
        // The right cancel button must become visible before setText below. Otherwise
        // afterTextChanged would not show the clear icon for the restored text.
        showSoftInput(etChooseShareSearchContent)
        tvChooseCancel.visibility = View.INVISIBLE
        tvSearchContentRightCancel.visibility = View.VISIBLE
        viewChooseMasking.visibility = View.VISIBLE
        // Brings back the last searched query and puts the cursor at its end.
        etChooseShareSearchContent.setText(mSearchContent)
        etChooseShareSearchContent.setSelection(mSearchContent.length)
    }

    /**
     * 点击左边的ViewPager的Tab
     */
    private fun clickLeftTabLayout() {
        vpChooseContent.currentItem = 0
    }

    /**
     * 收起输入法并恢复搜索框的显示状态
     */
    private fun clickMasking() {
        // The right cancel button is hidden before setText, so the afterTextChanged it triggers
        // leaves the clear icon gone and sets the 16dp margin. Text typed but never searched is
        // dropped.
        hideSoftInput(etChooseShareSearchContent)
        tvChooseCancel.visibility = View.VISIBLE
        tvSearchContentRightCancel.visibility = View.GONE
        viewChooseMasking.visibility = View.GONE
        tvEditTextMasking.visibility = View.VISIBLE
        ivChooseSearchRightClearLogo.visibility = View.GONE
        etChooseShareSearchContent.setText(mSearchContent)
        etChooseShareSearchContent.setSelection(mSearchContent.length)
    }

    /**
     * 点击右边的ViewPager的Tab
     */
    private fun clickRightTabLayout() {
        vpChooseContent.currentItem = 1
    }

    /**
     * 关闭该页面
     */
    private fun closeChooseWhatToShareActivity() {
        finish()
        // Called after finish. It uses no enter animation and plays the bottom exit animation.
        overridePendingTransition(0, R.anim.act_bottom_outb)
    }

    /**
     * 初始化页面中的fragment元素
     */
    private fun initFragments() {
        // The order sets the page index: 0 is audio, under the left tab, and 1 is program preview,
        // under the right tab.
        fragments.add(MyAudioFragment.create())
        fragments.add(MyProgramParadeFragment.create())
    }

    private fun initRootView() {
        vpChooseContent = findViewById(R.id.vp_choose_content)
        tvLeftTabLabel = findViewById(R.id.tv_left_tab_label)
        tvRightTabLabel = findViewById(R.id.tv_right_tab_label)
        tvLeftTabBottomLine = findViewById(R.id.tv_left_tab_bottom_line)
        tvRightTabBottomLine = findViewById(R.id.tv_right_tab_bottom_line)
        tvChooseCancel = findViewById(R.id.tv_choose_cancel)
        etChooseShareSearchContent = findViewById(R.id.et_choose_share_search_content)
        tvSearchContentRightCancel = findViewById(R.id.tv_search_content_right_cancel)
        // logo右侧清空按钮
        ivChooseSearchRightClearLogo = findViewById(R.id.iv_choose_search_right_clear_logo)
        // 遮罩View,点击后收起键盘
        viewChooseMasking = findViewById(R.id.view_choose_masking)
        tvEditTextMasking = findViewById(R.id.tv_edit_text_masking)
        // TabLayout
        llLeftTabLayout = findViewById(R.id.ll_left_tab_layout)
        llRightTabLayout = findViewById(R.id.ll_right_tab_layout)
        // The adapter reads fragments, so initFragments must already have run.
        vpChooseContent.adapter = DetailsFragmentPagerAdapter()
        vpChooseContent.currentItem = mCurrentPosition
        // The limit equals the page count, so both pages stay attached next to the current one.
        vpChooseContent.offscreenPageLimit = fragments.size
        // onPageSelected does not fire for the first page, so the tab style is set once here.
        updateTabView()
    }

    /**
     * 通知所有监听者按输入框内容进行搜索
     */
    private fun searchContent() {
        // With no listeners, nothing runs and mSearchContent stays unchanged. Otherwise the text
        // is read and trimmed on each pass. Example: "  jazz " becomes "jazz".
        if (mListenerList.isNotEmpty()) {
            mListenerList.forEach {
                mSearchContent = etChooseShareSearchContent.text?.toString()?.trim() ?: ""
                it.clickSearch(mSearchContent)
            }
        }
    }

    /**
     * 控制输入框后EditText Margin数值
     */
    private fun updateEditTextMarginValue() {
        (etChooseShareSearchContent.layoutParams as RelativeLayout.LayoutParams).marginEnd =
                if (ivChooseSearchRightClearLogo.visibility == View.VISIBLE) DensityUtils.dpToPx(this, 6f) else DensityUtils.dpToPx(this, 16f)
    }

    /**
     * 根据当前的position更新Tab颜色
     */
    private fun updateTabView() {
        // Position 0 highlights the left tab. Any other position highlights the right tab.
        if (mCurrentPosition == 0) {
            tvLeftTabLabel.setTextColor(Color.parseColor("#4A90E2"))
            tvRightTabLabel.setTextColor(Color.parseColor("#777777"))
            tvLeftTabBottomLine.visibility = View.VISIBLE
            tvRightTabBottomLine.visibility = View.INVISIBLE
        } else {
            tvLeftTabLabel.setTextColor(Color.parseColor("#777777"))
            tvRightTabLabel.setTextColor(Color.parseColor("#4A90E2"))
            tvLeftTabBottomLine.visibility = View.INVISIBLE
            tvRightTabBottomLine.visibility = View.VISIBLE
        }
    }

    override fun handleCreate() {
        // Hides the title bar before the views are set up.
        mTitleLayout.visibility = View.GONE
        initFragments()
        initRootView()
        addListener()
    }

    override fun initContentView(): View {
        // Inflated with no parent, so the root view's layout_ attributes are not applied at this
        // point.
        return LayoutInflater.from(this).inflate(R.layout.activity_choose_what_to_share, null)
    }

    override fun onCustomClick(v: View?) {

    }

    /**
     * Back uses the same close path as cancel, so it plays the same exit animation.
     */
    override fun onBackPressed() {
        closeChooseWhatToShareActivity()
    }

    override fun onDestroy() {
        // Listeners are cleared before the base teardown, so no search reaches them after this
        // point.
        unRegisterAllOnClickSearchListener()
        super.onDestroy()
    }

    /**
     * 注册搜索监听
     */
    fun registerOnClickSearchListener(listener: SearchClickListener) {
        // contains compares with equals, so a listener registered twice still gets each query only
        // once.
        if (!mListenerList.contains(listener)) {
            mListenerList.add(listener)
        }
    }

    /**
     * 返回所选的分享内容并关闭页面
     * @param type
     * 1 节目预告类型
     * 其他 音频类型
     */
    fun resultItemData(type: Int, bean: Any) {
        // The type is always put into the result. The bean is added only when its class matches
        // the type. Example: type 1 with a DynamicAudioInfo returns only the type.
        var intent = Intent().putExtra("type", type)
        if (type == 1) {
            if (bean is DynamicProgramPredictionInfo) {
                intent.putExtra("choose_share_bean", bean)
            }
        } else {
            if (bean is DynamicAudioInfo) {
                intent.putExtra("choose_share_bean", bean)
            }
        }
        setResult(Activity.RESULT_OK, intent)
        // Runs the cancel button's click handler, so the page closes the same way as a user tap on
        // cancel.
        tvChooseCancel.callOnClick()
    }

    /**
     * 移除所有搜索监听
     */
    fun unRegisterAllOnClickSearchListener() {
        if (mListenerList.isNotEmpty()) {
            mListenerList.clear()
        }
    }

    /**
     * ViewPager适配器
     */
    inner class DetailsFragmentPagerAdapter : FragmentStatePagerAdapter(supportFragmentManager) {

        override fun getItem(position: Int): Fragment {
            // Returns the prebuilt instances from fragments, so no new page fragments are created
            // here.
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Hides the fragment instead of calling super, so it stays in the fragment manager
            // with its state.
            val fragment = fragments[position]
            supportFragmentManager.beginTransaction().hide(fragment).commit()
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Fragment {
            // super adds or reuses the fragment. show then undoes any earlier hide from
            // destroyItem.
            val fragment = super.instantiateItem(container, position) as Fragment
            supportFragmentManager.beginTransaction().show(fragment).commit()
            return fragment
        }
    }

}
