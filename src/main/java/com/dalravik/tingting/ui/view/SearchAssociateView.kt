/*
 * Shows search suggestions for a keyword in a pull-to-refresh list, with a header row that repeats
 * the keyword. setSearchTxt saves the keyword and asks the shared SearchAssociateViewModel for
 * suggestions. The view model then calls back reqSuc, which fills the adapter from
 * viewModel.associates and highlights the keyword in the header, or failFun, which clears
 * everything. Clicks on the header or on a row are passed as a string to the callback set with
 * setItemClick. The view model is bound only when the context is a SearchActivity, so every member
 * that touches viewModel needs that host.
 */
package com.dalravik.tingting.ui.view

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.ui.activity.SearchActivity
import com.dalravik.tingting.ui.adapter.SearchAssociateAdapter
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.PageRequestCallback
import com.dalravik.tingting.viewmodel.SearchAssociateViewModel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

public class SearchAssociateView : FrameLayout, PageRequestCallback{

    private lateinit var viewModel : SearchAssociateViewModel

    override fun pageStatsFun(flag: Int) {
    }

    private lateinit var rootView: RelativeLayout
    private lateinit var listView: PullToRefreshListView

    private var keyword = ""

    private lateinit var adapter: SearchAssociateAdapter

    private lateinit var headView: LinearLayout
    private lateinit var headTextView: TextView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initAdapter() {
        adapter = SearchAssociateAdapter(context, R.layout.item_search_associate_list)
        listView.setAdapter(adapter)
        initItemClick()

        initHeader()
    }

    /**
     * The view model is bound first, and initAdapter runs only after listView is found, because
     * both the adapter setup and the header setup use it.
     */
    private fun initView() {
        bindViewModel()

        rootView = LayoutInflater.from(context).inflate(R.layout.view_associate_page, this, false) as RelativeLayout
        listView = rootView.findViewById(R.id.search_associate_listView)
        this.addView(rootView)
        initAdapter()
    }

    /**
     * 绑定viewModel
     */
    private fun bindViewModel() {
        if (context is SearchActivity) {
            val activity = context as SearchActivity
            ViewModelProviders.of(activity).get(SearchAssociateViewModel::class.java)
            // ViewModelProviders scopes the instance to the activity, so any other view in the
            // same SearchActivity gets this same view model and its associates list.
            val viewModel = ViewModelProviders.of(activity).get(SearchAssociateViewModel::class.java)
            viewModel.errorLiveData.observe(activity, viewModel.errorObserver)
            viewModel.associateLiveData.observe(activity, viewModel.associateObserver)

            this.viewModel = viewModel
            this.viewModel.setCallBack(this)
        }
    }

    private fun initHeader() {
        val header = LayoutInflater.from(context).inflate(R.layout.header_search_associate_view, null) as LinearLayout
        headView = header
        headTextView = header.findViewById(R.id.associate_header_txt)
        headView.visibility = View.GONE
        val listView = listView.refreshableView as ListView
        listView.addHeaderView(headView)
        // A header click reports the whole typed keyword rather than a suggestion.
        headView.setOnClickListener {
            itemClickCallback?.invoke(keyword)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun initItemClick() {
        // The row id, not the position, indexes viewModel.associates, and the two range checks
        // drop any id outside that list, including negative ones.
        listView.setOnItemClickListener { parent, view, position, id ->
            id?.let {
                if ( it >= 0) {
                    if (it < viewModel.associates.size) {
                        itemClickCallback?.invoke(viewModel.associates[it.toInt()])
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }

    override fun reqSuc(flag: String) {
        headView.visibility = View.VISIBLE
        var word = context.getString(R.string.search)
        // The first occurrence of keyword in this text is coloured. That is the quoted copy unless
        // the search label itself already contains the keyword.
        word = "$word  “${keyword}”"
        headTextView.text = highlightKeyword(keyword,word)
        adapter.setKeyword(keyword)
        adapter.setData(viewModel.associates)
        adapter.notifyDataSetChanged()
    }


    override fun failFun(flag: Int) {
        clearAssociate()
    }

    /**
     * Colours the first occurrence of keywords inside keyw. If keyw does not contain it, the span
     * covers the empty range 0 to 0 and nothing is coloured. An empty keywords matches at index 0
     * with length 0, which also colours nothing.
     */
    fun highlightKeyword(keywords: String, keyw: String): SpannableStringBuilder {
        val start: Int
        val end: Int
        if (keyw.length >= keywords.length && keyw.contains(keywords)) {
            start = keyw.indexOf(keywords)
            end = start + keywords.length
        } else {
            start = 0
            end = 0
        }
        val color: Int = ContextCompat.getColor(context, R.color.color_e25667)
        val builder = SpannableStringBuilder(keyw)
        val span = ForegroundColorSpan(color)
        builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * Empties the view model's associates list in place with clear(), so anything holding that
     * list also sees it empty.
     */
    fun clearAssociate() {
        headView.visibility = View.GONE
        keyword = ""
        adapter.setKeyword(keyword)
        viewModel.associates.clear()
        adapter.setData(viewModel.associates)
        adapter.notifyDataSetChanged()
    }

    private var itemClickCallback: ((String) -> Unit)? = null
    fun setItemClick(callBack : (String) -> Unit) {
        itemClickCallback = callBack
    }


    /**
     * The keyword is stored before the request so that reqSuc can show and highlight it when the
     * result arrives.
     */
    fun setSearchTxt(keyword: String) {
        this.keyword = keyword
        viewModel.requestAssociate(keyword)
    }
}
