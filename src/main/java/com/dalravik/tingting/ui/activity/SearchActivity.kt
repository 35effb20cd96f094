/*
 * Runs a search screen where the text field's content switches the page between three panels:
 * search history, keyword suggestions and results. typeFragment picks the panel and showFragment
 * draws it. handleCreate reads an optional hot word from the intent, registers for EventBus
 * events, finds the views, opens the keyboard and wires the listeners. Edits, suggestion clicks,
 * taps and bus events then lead into showFragment or searchResult. isSearch decides whether a
 * search may run, and mSearchFlag carries the source of a search into the result view until it is
 * reset to 0.
 */
package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.dalravik.tingting.R
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils
import com.dalravik.tingting.common.cache.SearchHistoryCache
import com.dalravik.tingting.ui.fragment.HistorySearchFragment
import com.dalravik.tingting.ui.view.SearchAssociateView
import com.dalravik.tingting.ui.view.searchview.SearchResultContentView
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.SoftKeyboardUtil
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.eventbus.BaseEvent
import com.tt.common.log.Logger
import com.tt.player.mediastate.MediaStateHub

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/***
 * 搜索
 * **/

@Route(path = "/activity/SearchActivity")
class SearchActivity : BaseOtherActivity() {
    private val TAG = Logger.makeLogTag(SearchActivity::class.java)
    private lateinit var flSearchResultLayout: FrameLayout
    private lateinit var manager: InputMethodManager
    private lateinit var viewSearchResultContent: SearchResultContentView
    /**
     * True when a tap or the editor action may start a search; onTextChanged clears it only when
     * both the text and the hint compare equal to an empty string.
     */
    private var isSearch = false
    /**
     * Trimmed query of the last search, stored by searchResult before showFragment hands it to the
     * result view.
     */
    private var mSearchContent: String = ""
    private val historyCache = SearchHistoryCache.getInstance()
    /**
     * Selects the panel showFragment displays; each caller sets it before calling showFragment.
     */
    private var typeFragment: SearchFragmentEnum = SearchFragmentEnum.HISTORY_SEARCH_FRAGMENT
    /**
     * Hot word from the launching intent, or empty; while non-empty it becomes the hint and the
     * bus event that would set a hint is ignored.
     */
    private var mHotWord: String = ""
    /**
     * 輸入框控件
     */
    private lateinit var etSearchContent: EditText

    /**
     * Clear button, visible only while the field holds text.
     */
    private lateinit var ivSearchEditRightClear: ImageView


    /**
     * 取消/搜索
     */
    private lateinit var tvSearchTitleRightText: TextView
    private lateinit var ivSearchTitleLeftBack: ImageView //返回箭头
    /**
     * 搜索联想界面（全局）
     */
    private lateinit var flSerachMindView: SearchAssociateView
    /**
     * 搜索内容界面
     */
    private lateinit var flSearchContentLayout: FrameLayout
    /**
     * Source marker for the next search: 1 after a suggestion click, 2 or 3 from a bus event's
     * arg1, otherwise 0; showFragment passes it to createSearchFragments and then resets it to 0.
     */
    private var mSearchFlag: Int = 0

    private lateinit var liveRoomUtils: LiveRoomUtils

    /**
     * 联想词点击
     */
    private fun associateBack() {
        // A suggestion click fills the field, moves the cursor to the end and searches at once
        // without checking isSearch; setText first fires onTextChanged, which shows suggestions
        // until searchResult switches to results.
        flSerachMindView.setItemClick {
            mSearchFlag = 1

            Logger.error("searchAssociateLog", "keyword:${it}")

            etSearchContent.setText(it)
            etSearchContent.setSelection(it.length)
            searchResult()
        }
    }

    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_search, null)
    }


    /**
     * Back goes through onLeftView2Click so the keyboard is hidden before the activity finishes.
     */
    override fun onBackPressed() {
        onLeftView2Click()
    }

    override fun onCustomClick(v: View?) {

    }

    override fun onDestroy() {
        // viewSearchResultContent is assigned in handleCreate; this check avoids touching an
        // uninitialised lateinit if the activity is destroyed before that.
        if (::viewSearchResultContent.isInitialized) {
            MediaStateHub.clearListeners()
            viewSearchResultContent.removeFragments(supportFragmentManager)
        }
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)

    }

    private fun initRootView() {
        tvSearchTitleRightText = findViewById(R.id.tv_search_title_right_text)
        etSearchContent = findViewById(R.id.et_search_content)


        ivSearchEditRightClear = findViewById(R.id.iv_search_edit_right_clear)

        ivSearchTitleLeftBack = findViewById(R.id.iv_search_title_left_back)//返回箭头

        flSearchResultLayout = findViewById(R.id.fl_search_result_layout)
        flSerachMindView = findViewById(R.id.fl_serach_mind_view)
        flSearchContentLayout = findViewById(R.id.fl_search_content_layout)
    }

    private fun initSearchResultView(container: FrameLayout) {
        viewSearchResultContent = SearchResultContentView(this)
        viewSearchResultContent.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        container.addView(viewSearchResultContent, 0)
    }


    /**
     * For 4148 the event object becomes the hint only when no hot word came in the intent, and
     * searching is enabled. For 4144, an arg1 of 2 or 3 is kept as mSearchFlag, the object's text
     * fills the field, and the right-hand title click is triggered, which searches when isSearch
     * is true.
     */
    @Subscribe
    fun onEventMainThread(event: BaseEvent) {
        when (event.what) {
            4148 -> {
                if (TextUtils.isEmpty(mHotWord)) {
                    val content = event.obj.toString()
                    etSearchContent.hint = content
                    isSearch = true
                    tvSearchTitleRightText.setTextColor(Color.parseColor("#333333"))
                }
            }

            4144 -> {
                when (event.arg1) {
                    2 -> {
                        mSearchFlag = 2
                    }

                    3 -> {
                        mSearchFlag = 3
                    }
                }

                val content = event.obj.toString()
                etSearchContent.setText(content)
                etSearchContent.setSelection(content.length)
                tvSearchTitleRightText.callOnClick()
            }
        }

    }


    /***
     * 参数初始化
     * **/
    override fun handleCreate() {
        // A missing extra gives an empty string, so setHotWord leaves the hint alone.
        mHotWord = intent.getStringExtra("Search_hot_word_content_key") ?: ""

        // The guard avoids registering twice with the EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        pageCode = StatisticsEventBean.TTStatisticsPageType.SS001.toString()
        manager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        liveRoomUtils = LiveRoomUtils()

        setTitleVisiable(View.GONE)

        // Views must be found before any code below touches them, and initSearchResultView must
        // run before showFragment, which calls removeFragments on the result view.
        initRootView()

        etSearchContent.requestFocus()

        SoftKeyboardUtil.showKeyboard(etSearchContent, this)
        initSearchResultView(flSearchResultLayout)
        showFragment()
        ivSearchTitleLeftBack.setOnClickListener {

            onLeftView2Click()
        }
        // Action id 3 searches only when isSearch is true but is consumed either way; other ids
        // return false so default handling goes on.
        etSearchContent.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == 3) {
                if (isSearch) {
                    searchResult()
                }
                true
            } else {
                false
            }
        }
        etSearchContent.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Chooses the panel on every edit. Typing "a" shows the clear button and suggestions
            // for "a". Deleting it with a non-empty hint keeps isSearch true but returns to
            // history. Deleting it with an empty hint also turns searching off and recolours the
            // right-hand text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val str = s.toString()

                if ("" == str && "" == etSearchContent.hint) {
                    isSearch = false
                    ivSearchEditRightClear.visibility = View.INVISIBLE

                    tvSearchTitleRightText.setTextColor(Color.parseColor("#b4b4b4"))

                    typeFragment = SearchFragmentEnum.HISTORY_SEARCH_FRAGMENT
                    showFragment()
                } else {
                    isSearch = true
                    if ("" != str) {
                        ivSearchEditRightClear.visibility = View.VISIBLE
                        typeFragment = SearchFragmentEnum.ASSOCIATE_FRAGMENT
                        showFragment(str)
                    } else {
                        ivSearchEditRightClear.visibility = View.INVISIBLE
                        typeFragment = SearchFragmentEnum.HISTORY_SEARCH_FRAGMENT
                        showFragment()
                    }

                    tvSearchTitleRightText.setTextColor(Color.parseColor("#333333"))
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        ivSearchEditRightClear.setOnClickListener {

            // Clearing fires onTextChanged, which already switches to history, so the two lines
            // below run the history branch of showFragment a second time.
            etSearchContent.text.clear()
            typeFragment = SearchFragmentEnum.HISTORY_SEARCH_FRAGMENT
            showFragment()

        }
        tvSearchTitleRightText.setOnClickListener {
            if (isSearch) {
                searchResult()
            }

        }
        associateBack()


        setHotWord()


    }

    /**
     * A blank field is replaced by the hint. Example: the field holds "  " and the hint is "jazz",
     * so the field becomes "jazz", mSearchContent is "jazz", the keyword is saved to history, the
     * result panel is shown and the click event is recorded.
     */
    private fun searchResult() {
        var searchContent = etSearchContent.text.toString()
        if (searchContent.trim() == "") {
            searchContent = etSearchContent.hint.toString()
            etSearchContent.setText(searchContent)
            etSearchContent.setSelection(searchContent.length)
        }
        // The keyboard is hidden only when the input method manager reports it is active.
        if (manager.isActive) {
            manager.hideSoftInputFromWindow(etSearchContent.applicationWindowToken, 0)
        }
        mSearchContent = etSearchContent.text.toString().trim()
        historyCache.saveKeyword(mSearchContent)

        typeFragment = SearchFragmentEnum.RESULT_SEARCH_FRAGMENT
        showFragment()
        StatisticsUtil.recordUmengEvent(
            StatisticsEventBean.TTStatisticsUmengEvent.SS001_result_click
        )
    }

    /**
     * Applies the intent's hot word as the hint and enables searching, so an empty submit searches
     * that word.
     */
    private fun setHotWord() {
        if (!TextUtils.isEmpty(mHotWord)) {
            etSearchContent.hint = mHotWord
            isSearch = true
            tvSearchTitleRightText.setTextColor(Color.parseColor("#333333"))
        }
    }


    /**
     * Resets the page before showing one panel by hiding all three containers, clearing media
     * state listeners and removing the result fragments. History reuses the fragment tagged
     * history_sf and reloads its label data, or adds that fragment the first time. Suggestions
     * load for content. Results get new fragments built from mSearchContent and mSearchFlag, and
     * the flag then returns to 0.
     */
    private fun showFragment(content: String = "") {

        flSearchResultLayout.visibility = View.GONE
        flSerachMindView.visibility = View.GONE
        flSearchContentLayout.visibility = View.GONE

        MediaStateHub.clearListeners()

        viewSearchResultContent.removeFragments(supportFragmentManager)


        when (typeFragment) {

            SearchFragmentEnum.HISTORY_SEARCH_FRAGMENT -> {
                flSerachMindView.clearAssociate()
                showMindView(flSearchContentLayout)
                val historyFragment =
                    supportFragmentManager.findFragmentByTag("history_sf")
                if (historyFragment != null) (historyFragment as HistorySearchFragment).getLabelHotData()
                else {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.add(
                        R.id.fl_search_content_layout,
                        HistorySearchFragment.newInstance(),
                        "history_sf"
                    )
                    transaction.commit()
                }
            }
            SearchFragmentEnum.ASSOCIATE_FRAGMENT -> {
                showMindView(flSerachMindView)
                //执行联想词加载
                flSerachMindView.setSearchTxt(content)
            }
            else -> {//对应输入框内容的输入 + 联想词的点击
                flSerachMindView.clearAssociate()

                showMindView(flSearchResultLayout)
                //显示搜索内容
                viewSearchResultContent.createSearchFragments(supportFragmentManager, mSearchContent, mSearchFlag)
                mSearchFlag = 0

            }


        }
    }

    /**
     * Only turns a GONE view VISIBLE; a view that is INVISIBLE is left unchanged.
     */
    private fun showMindView(view: View) {
        if (view.visibility == View.GONE) view.visibility = View.VISIBLE
    }

    /**
     * Hides the keyboard if the input method is active, then pauses the calling thread for 100 ms
     * before finishing.
     */
    override fun onLeftView2Click() {
        if (manager.isActive) {
            manager.hideSoftInputFromWindow(etSearchContent.applicationWindowToken, 0)
        }
        Thread.sleep(100)
        finish()
    }

    enum class SearchFragmentEnum {
        HISTORY_SEARCH_FRAGMENT, //历史搜索
        RESULT_SEARCH_FRAGMENT, //输入搜索内容，点击搜索结果界面
        ASSOCIATE_FRAGMENT //联想词界面
    }

    /**
     * Hides the keyboard through SoftKeyboardUtil, while onLeftView2Click and searchResult use the
     * input method manager directly.
     */
    fun closeKeyboard() {
        SoftKeyboardUtil.hideKeyboard(etSearchContent, this)
    }


    /**
     * Fetches live room info for liveId only while isNetConnected is true; otherwise the call does
     * nothing.
     */
    fun gotoLive(liveId: String) {
        if (isNetConnected) {
            liveRoomUtils.fetchLiveInfo(liveId)
        }

    }
}
