/*
 * Builds a category dialog with three titled grid sections and a row of fixed shortcut entries.
 * initContentView inflates the root, finds the section container and the shortcut row, appends
 * three copies of the section layout, and makes the dialog the click listener for four shortcuts.
 * The init block then fills each section from mClassInfo and shows the shortcut row only when
 * mClassInfo is non-null. Grid cells are built by ClassifyGrivViewAdapter, which receives this
 * dialog and mIntentGetter; shortcut taps come back through onContentClick.
 */
package com.dalravik.tingting.ui.view.classifyview

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ClassifyBean
import com.dalravik.tingting.bean.DiscoveryFragmentClassInfo
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.dalravik.tingting.ui.activity.TopicListActivity
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.ClassifyGrivViewAdapter
import com.dalravik.tingting.ui.view.MyGridView
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.net.api.ApiConfig
import com.tt.common.net.api.ApiUrls

/**
 * mIntentGetter is never called here; it is passed unchanged to each section adapter.
 */
class DiscoveryClassifyWindow(private val mClassInfo: DiscoveryFragmentClassInfo?, context: Context, private val mIntentGetter: (String, Int, String, Int, String, Boolean, Boolean, String) -> Intent) : BaseClassifyDialog(context) {

    private lateinit var rootView : LinearLayout
    private lateinit var moreLayout        : LinearLayout
    private lateinit var viewA     : View
    private lateinit var viewB: View
    private lateinit var viewC  : View

    /**
     * This block reads viewA, viewB, viewC and moreLayout, so initContentView must already have
     * run, or the lateinit access throws. With a null mClassInfo the sections stay unbound and the
     * shortcut row is hidden.
     */
    init {
        setCloseVisibility(View.VISIBLE)
        setTitleRes(R.string.category_text)
        setTitleVisibility(View.VISIBLE)

        pageId = StatisticsEventBean.TTStatisticsPageType.FX005.toString()
        if (null != mClassInfo) {
            bindSection(1, viewA, mClassInfo.fm)
            bindSection(2, viewB, mClassInfo.program)
            bindSection(3, viewC, mClassInfo.album)
            moreLayout.visibility = View.VISIBLE
        } else {
            moreLayout.visibility = View.GONE
        }
    }

    /**
     * Inflates the same item layout three times with no parent and appends each copy to rootView
     * at full width, so the sections appear in the order A, B, C that bindSection numbers 1 to 3.
     */
    private fun addSectionViews() {
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        viewA       = LayoutInflater.from(context).inflate(R.layout.window_discovery_classify_item, null)
        rootView.addView(viewA, params)
        viewB  = LayoutInflater.from(context).inflate(R.layout.window_discovery_classify_item, null)
        rootView.addView(viewB, params)
        viewC    = LayoutInflater.from(context).inflate(R.layout.window_discovery_classify_item, null)
        rootView.addView(viewC, params)
    }

    /**
     * The title extra is always the discovery tab's string, whatever the key.
     */
    private fun openAlbumDetails(key: String) {
        context.startActivity(Intent(context, AlbumDetailsActivity::class.java)
                .putExtra("ALBUM_CLASS_TITLE_KEY", context.resources.getString(R.string.bottom_navigation_discovery))
                .putExtra("ALBUM_CLASS_ID_KEY", key))
    }

    private fun bindClickListener(v: TextView) {
        v.setOnClickListener(this)
    }
    /**
     * k sets the section title (1, 2 or 3; any other value keeps the layout's own title) and is
     * also passed to the adapter. A null list goes to setData as is.
     */
    private fun bindSection(k: Int, v: View, list: List<ClassifyBean>?) {
        val title = v.findViewById<TextView>(R.id.classify_item_title)
        when(k) {
            1 -> title.text = context.getString(R.string.broadcast_radio)
            2 -> title.text = context.getString(R.string.radio_program)
            3 -> title.text = context.getString(R.string.exquisite_album_title)
        }
        val gridView = v.findViewById<MyGridView>(R.id.classify_item_gridView)
        val adapter = ClassifyGrivViewAdapter(this, k, context, R.layout.discovery_classify_gridview_item, mIntentGetter)
        gridView.adapter = adapter
        adapter.setData(list)
        adapter.notifyDataSetChanged()
    }

    override fun onContentClick(view: View?) {
        // Each handled id dismisses the dialog, and only then navigates where a screen follows.
        // classify_livelist only dismisses. Ids not listed here hit the empty branch and leave the
        // dialog open.
        when (view!!.id) {
            R.id.classify_livelist -> {
                dismiss()
            }

            R.id.classify_bejing_broadcast -> {
                dismiss()
                WebActivity.gotoBgHeadlineList(context, ApiUrls.TOUTIAO_LIST_URL, "\u8fd4\u56de")
            }

            R.id.classify_album -> {
                dismiss()
                context.startActivity(Intent(context, TopicListActivity::class.java)
                        .let { it.putExtra("com.dalravik.tingting.topic.REQUEST_LOAD_DATA_TYPE", it.type) })
            }


            R.id.classify_read -> {
                dismiss()
                openAlbumDetails(ApiConfig.ALBUM_READ_URL)
            }

            else -> {
            }
        }
    }

    override fun createContentView(): View {
        return LayoutInflater.from(context).inflate(R.layout.window_discovery_classify, null)
    }

    override fun initContentView(view: View) {
        rootView = view.findViewById(R.id.discovery_calssify_layout)
        moreLayout = view.findViewById(R.id.classify_more_layout)
        addSectionViews()
        bindClickListener(view.findViewById(R.id.classify_livelist))
        bindClickListener(view.findViewById(R.id.classify_album))
        bindClickListener(view.findViewById(R.id.classify_read))
        bindClickListener(view.findViewById(R.id.classify_bejing_broadcast))
    }

}
