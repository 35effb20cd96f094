/*
 * Shows one new-program card on the broadcast page, with an optional section header, and reports
 * exposure and click statistics. Each constructor runs initViews to inflate the layout and find
 * the child views. Callers then use showProg for a single bean or showProgList for a list, of
 * which only the first item is shown. The bound bean is kept in progBean and the position in
 * exposurePosition, and the click handler reads both later. The click listener is attached only by
 * the show methods, and the host gets the program id through the callback set with setViewClick.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadcastNewProgBean
import com.dalravik.tingting.ui.adapter.BroadcastRadioPageAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.prefs.RuntimeState

class BroadcastNewProgView : BaseFrameLayout {
    private lateinit var rootView: LinearLayout
    private lateinit var tag_title: TextView
    private lateinit var tagMoreLayout: LinearLayout
    private lateinit var tabRootView: RelativeLayout
    private lateinit var progImgView: SimpleDraweeView
    private lateinit var progTitleView: TextView
    private lateinit var progNameView: TextView
    private lateinit var anchorViwe: TextView
    private lateinit var newProgRootView: RelativeLayout
    private lateinit var lineView: View

    /**
     * Last bound bean, read on click for its id and the statistics value; it is null until a show
     * call, and showProgList sets it back to null for an empty list.
     */
    private var progBean: BroadcastNewProgBean? = null
    /**
     * Position from the last show call; statistics get it minus RuntimeState.pageIndex, so
     * position 5 with pageIndex 2 reports 3.
     */
    private var exposurePosition: Int = 0

    /**
     * Receives the program id on click; while unset, a click neither calls back nor reports a
     * click event.
     */
    private var viewClickCallback: ((String) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Runs only when both the callback and progBean are set; it passes info.id on, then reports
     * the click with the same position offset as the item exposure.
     */
    private fun onNewProgClick(view: View) {
        viewClickCallback?.let {
            progBean?.let { info ->
                it(info.id)
                clickEventStatistics(EventTypeEnum.SY_broadcast_new_prog_click, RuntimeState.pageIndex,
                        exposurePosition - RuntimeState.pageIndex, value = progBean, type = 22)
            }
        }
    }

    /**
     * An empty or null tabName hides the whole header row instead of showing a blank title.
     */
    private fun setTitle(tabName: String) {
        if (TextUtils.isEmpty(tabName)) {
            tag_title.text = ""
            tabRootView.visibility = View.GONE
        } else {
            tag_title.text = tabName
            tabRootView.visibility = View.VISIBLE
        }
    }

    /**
     * Blank fields clear their views, so a reused view does not keep the previous bean's texts,
     * but an empty img skips the image load and leaves the earlier image in place.
     */
    private fun bindBean() {
        progBean?.let {
            if (!TextUtils.isEmpty(it.img)) {
                ImageShowUtils.loadFrescoWhenLaidOut(it.img, progImgView)
            }

            if (TextUtils.isEmpty(it.title)) {
                progTitleView.text = ""
            } else {
                progTitleView.text = it.title
            }

            if (TextUtils.isEmpty(it.program_name)) {
                progNameView.text = ""
            } else {
                // The program name is inserted into the home_chat_room_prog_str string resource
                // instead of being shown raw.
                progNameView.text = context.resources.getString(R.string.home_chat_room_prog_str, it.program_name)
            }

            if (it.anchor.size == 0) {
                anchorViwe.text = ""
            } else {
                anchorViwe.text = ListJoinUtils.formatAnchors(it.anchor)
            }
        }
    }

    private fun bindClickListener() {
        // Set again on every show call and replaces the previous listener; the handler reads
        // progBean when clicked, so it always uses the latest bound bean.
        newProgRootView.setOnClickListener { onNewProgClick(it) }
    }

    fun setViewClick(callBack: (String) -> Unit) {
        viewClickCallback = callBack
    }

    /**
     * Assigns every lateinit view field, so it must run before any bind method, which is why each
     * constructor calls it.
     */
    fun initViews() {
        FrameLayout.inflate(context, R.layout.broadcast_new_prog_view, this)
        tabRootView = findViewById(R.id.include_tag_view_layout)
        tag_title = findViewById(R.id.tt_base_tag_title)
        tagMoreLayout = findViewById(R.id.tt_base_tag_more)
        // 关闭更多
        tagMoreLayout.visibility = View.GONE
        rootView = findViewById(R.id.my_radio_three_rootView)
        progImgView = findViewById(R.id.broadcast_new_prog_img)
        progTitleView = findViewById(R.id.broadcast_new_prog_title)
        progNameView = findViewById(R.id.broadcast_new_prog_proName)
        anchorViwe = findViewById(R.id.broadcast_new_prog_anchor)
        newProgRootView = findViewById(R.id.broadcast_new_prog_rootView)
        lineView = findViewById(R.id.broadcast_new_prog_view_line)
    }

    /**
     * Binds one bean and reports only the item exposure, not the block exposure that showProgList
     * sends.
     */
    fun showProg(data: BroadcastNewProgBean, tabName: String, position: Int) {
        progBean = data
        bindBean()
        setTitle(tabName)
        bindClickListener()
        applyVisibility(lineView)
        // Assigned before the exposure report below, which reads it for the position offset.
        exposurePosition = position
        exposureEventStatistics(EventTypeEnum.SY_broadcast_new_prog_item_exposure, RuntimeState.pageIndex,
                exposurePosition - RuntimeState.pageIndex, value = progBean, type = 22)
    }

    /**
     * With an empty list, progBean is cleared along with the card's image and texts, and no item
     * exposure is reported.
     */
    fun showProgList(data: List<BroadcastNewProgBean>, tabName: String, position: Int) {
        if (data.size > 0) {
            progBean = data[0]
            bindBean()
        } else {
            progBean = null
            // The image is cleared here because bindBean is skipped for an empty list.
            progImgView.setImageURI(null as String?)
            progTitleView.text = ""
            progNameView.text = ""
            anchorViwe.text = ""
        }

        setTitle(tabName)
        bindClickListener()
        exposurePosition = position
        applyVisibility(lineView)
        // The block exposure is sent on every call, even for an empty list, with extras built from
        // tabName and the adapter's new-program view type.
        exposureEventStatistics(EventTypeEnum.SY_broadcast_new_prog_exposure, RuntimeState.pageIndex,
                extras = buildBlockInfo(tabName, BroadcastRadioPageAdapter.getNewProgViewType()))
        if (progBean != null) {
            exposureEventStatistics(EventTypeEnum.SY_broadcast_new_prog_item_exposure, RuntimeState.pageIndex,
                    exposurePosition - RuntimeState.pageIndex, value = progBean, type = 22)
        }
    }
}
