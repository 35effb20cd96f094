/*
 * Shows a category dialog whose fixed text entries and server-driven grid each open a different
 * list or web screen. initContentView makes the dialog the click listener for every fixed entry
 * and attaches ClassTypeAdapter to the RecyclerView. setData later supplies the layout manager and
 * the items. Fixed-entry taps go through onContentClick, which navigates and then dismisses, while
 * grid taps are handled inside the adapter. backText is read at tap time and forwarded to each
 * opened screen.
 */
package com.dalravik.tingting.ui.view.classifyview

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ClassTypeBean
import com.dalravik.tingting.bean.ClassTypeInfo
import com.dalravik.tingting.common.unimp.CommunityHelper
import com.dalravik.tingting.common.utils.ClassifyWindoDividerItemDec
import com.dalravik.tingting.common.utils.gotoRadioList
import com.dalravik.tingting.common.utils.gotoSoundTvList
import com.dalravik.tingting.common.utils.openLocalRadio
import com.dalravik.tingting.ui.activity.AlbumDetailsActivity
import com.dalravik.tingting.ui.activity.BroadcastLivingListActivity
import com.dalravik.tingting.ui.activity.TopicListActivity
import com.dalravik.tingting.ui.activity.WonderfulProgramActivity
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.tt.common.net.api.ApiConfig
import com.tt.common.net.api.ApiUrls

class NewClassifysWindow(context: Context) : BaseClassifyDialog(context) {

    /**
     * This is the default back label. setBackText replaces it, and because it is read when a tap
     * happens, a change applies to every later tap.
     */
    private var backText: String = "\u8fd4\u56de"

    private lateinit var rvProgram: RecyclerView

    private lateinit var adapter: ClassTypeAdapter

    /**
     * Set through setDismissCallback. It is invoked only from onCloseClick, never when an entry
     * tap dismisses the dialog.
     */
    private var onDismissCallback: (() -> Unit)? = null

    init {
        setCloseVisibility(View.VISIBLE)
        setTitleRes(R.string.category_text)
        setTitleVisibility(View.VISIBLE)
    }

    /**
     * The six radio ids pass the tapped TextView's text as a label to gotoRadioList. The key goes
     * either in the second argument with the label third, or in the fourth argument with the label
     * fifth, and the other pair is null. dismiss() runs after the when for every id, including ids
     * with no branch.
     */
    override fun onContentClick(view: View) {
        when (view.id) {
            R.id.tv_new_classify_country -> gotoRadioList(context, "bMwa2pd0zv", (view as TextView).text.toString(), null, null, backText)
            R.id.tv_new_classify_beijing -> gotoRadioList(context, "L4jaEvJ9Az", (view as TextView).text.toString(), null, null, backText)
            R.id.tv_new_classify_information -> gotoRadioList(context, null, null, "nAra8VdELQ", (view as TextView).text.toString(), backText)
            R.id.tv_new_classify_music -> gotoRadioList(context, null, null, "bMwa2pd0zv", (view as TextView).text.toString(), backText)
            R.id.tv_new_classify_art     -> gotoRadioList(context, null, null, "L4jaEvJ9Az", (view as TextView).text.toString(), backText)
            R.id.tv_new_classify_synthesize -> gotoRadioList(context, null, null, "kDOdG0o34e", (view as TextView).text.toString(), backText)
            R.id.tv_new_classify_sound_tv -> gotoSoundTvList(context, backText)
            R.id.tv_new_classify_location -> {
                openLocalRadio(context, backText)
            }

            R.id.classify_bejing_broadcast -> WebActivity.gotoBgHeadlineList(context, ApiUrls.TOUTIAO_LIST_URL, backText)
            R.id.classify_song -> context.startActivity(Intent(context, AlbumDetailsActivity::class.java)
                    .putExtra("ALBUM_CLASS_TITLE_KEY", backText)
                    .putExtra("ALBUM_CLASS_ID_KEY", ApiConfig.ALBUM_READ_URL))
            R.id.classify_read -> context.startActivity(Intent(context, BroadcastLivingListActivity::class.java)
                    .putExtra("BroadcastLivingListActivity_back_key", backText))
            // The intent is built inside also, so the same Intent receives both extras and is the
            // one handed to startActivity.
            R.id.classify_album -> context.startActivity(Intent(context, TopicListActivity::class.java)
                    .also {
                        it.putExtra("com.dalravik.tingting.topic.REQUEST_LOAD_DATA_TYPE", it.type)
                        it.putExtra("com.dalravik.tingting.topic.TOPIC_LIST_BACK_TEXT_CONTENT_KEY", backText)
                    }
            )
            R.id.tv_new_classify_community -> CommunityHelper.getInstance().openBigCommunity()
            R.id.tv_new_classify_tingting -> WebActivity.gotoWebActivity(context, ApiUrls.TT2_ANCHOR_URL.toString(), 1, context.getString(R.string.host_anchor_02), false)
        }
        dismiss()
    }

    override fun createContentView(): View {
        return LayoutInflater.from(context).inflate(R.layout.window_new_classify, null)
    }

    /**
     * Every id registered here has a matching branch in onContentClick. No layout manager is set
     * here, so setData must run before the grid can lay out any item.
     */
    override fun initContentView(view: View) {
        view.findViewById<TextView>(R.id.tv_new_classify_country).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_new_classify_beijing).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_new_classify_location).setOnClickListener(this)

        view.findViewById<TextView>(R.id.tv_new_classify_information).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_new_classify_music).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_new_classify_art).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_new_classify_synthesize).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_new_classify_sound_tv).setOnClickListener(this)
        view.findViewById<TextView>(R.id.classify_bejing_broadcast).setOnClickListener(this)
        view.findViewById<TextView>(R.id.classify_album).setOnClickListener(this)
        view.findViewById<TextView>(R.id.classify_song).setOnClickListener(this)
        view.findViewById<TextView>(R.id.classify_read).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_new_classify_tingting).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_new_classify_community).setOnClickListener(this)

        adapter = ClassTypeAdapter()

        rvProgram = view.findViewById(R.id.rv_new_classify_program)
        rvProgram.addItemDecoration(ClassifyWindoDividerItemDec(context))
        // Nested scrolling is switched off for the grid, and fixed size tells the RecyclerView
        // that adapter changes do not alter its own size.
        rvProgram.isNestedScrollingEnabled = false
        rvProgram.setHasFixedSize(true)
        rvProgram.adapter = adapter
    }

    override fun onCloseClick() {
        super.onCloseClick()
        onDismissCallback?.invoke()
    }

    fun setBackText(back: String) {
        this.backText = back
    }

    fun setDismissCallback(method: () -> Unit) {
        onDismissCallback = method
    }

    /**
     * This needs initContentView to have run first, because it uses rvProgram and adapter. Each
     * call installs a fresh three-column vertical GridLayoutManager. Every position takes one
     * span, so seven items, for example, fill rows of 3, 3 and 1.
     */
    fun setData(bean: ClassTypeBean) {
        val gridLayoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        rvProgram.layoutManager = gridLayoutManager

        adapter.setData(bean.list)
    }

    /**
     * Binds each ClassTypeInfo to one grid cell. value is the text shown, and together with key it
     * is sent to WonderfulProgramActivity on tap.
     */
    inner class ClassTypeAdapter : RVBaseAdapter<ClassTypeInfo, BaseViewHolder>() {

        override fun getItemViewId(): Int {
            return R.layout.discovery_classify_gridview_item
        }

        override fun getViewHolder(itemView: View): BaseViewHolder {
            return ClassItemViewHolder(itemView)
        }

        override fun bindHolder(holder: BaseViewHolder, position: Int, data: ClassTypeInfo) {
            super.bindHolder(holder, position, data)
            if (holder is ClassItemViewHolder) {
                holder.tvContent.text = data.value
                // The listener is replaced on every bind, so a recycled cell opens the item it now
                // shows rather than its previous one. The dialog is dismissed before the activity
                // starts.
                holder.tvContent.setOnClickListener {
                    dismiss()
                    context.startActivity(Intent(context, WonderfulProgramActivity::class.java)
                            .putExtra("back_text", backText)
                            .putExtra("Classifys_name", data.value)
                            .putExtra("Classifys_key", data.key))
                }
            }
        }
    }

    /**
     * The name TextView is looked up once, when the holder is created, so bindHolder can reuse it
     * without searching the item view again.
     */
    inner class ClassItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val tvContent = itemView.findViewById<TextView>(R.id.classify_gridview_name)
    }
}
