/*
 * Shows a horizontally scrolling grid of notice cards, three rows per column, with a row of page
 * dots underneath, and keeps each card's appointment button in step with results from the
 * appointment flow. Every constructor inflates the layout and wires the RecyclerView with a
 * horizontal GridLayoutManager and a GridSnapHelper. bindNotices then stores the list, builds the
 * dots from the item count and fills the adapter. Scroll state changes schedule updateIndicator,
 * which maps the first visible position to a dot. onDataLoaded toggles the matching notice's
 * appt_status in the shared list and restyles its card if that card is attached. The Indicator is
 * created only in bindNotices.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.InteractionNoticeInfo
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.dalravik.tingting.ui.view.snaphelper.GridSnapHelper
import com.dalravik.tingting.viewmodel.ChatRoomAppointmentUtils
import com.dalravik.tingting.viewmodel.DataLoadCallback
import com.dalravik.tingting.viewmodel.SecondWatcher
import com.dalravik.tingting.viewmodel.WatcherRegistry
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.log.Logger

/**
 * Receives appointment results through DataLoadCallback.onDataLoaded; its SecondWatcher.onChanged
 * does nothing here.
 */
class InteractionNoticeView : InteractioningBaseView, DataLoadCallback, SecondWatcher {
    private lateinit var recyclerView: RecyclerView
    private lateinit var indicatorLayout: LinearLayout
    private lateinit var indicatorView: Indicator
    private lateinit var rootView: LinearLayout
    private lateinit var adapter: InteractionNoticeAdapter
    /**
     * The same list object is handed to the adapter in bindNotices, so an index here is also the
     * adapter position used by onDataLoaded.
     */
    private var notices: ArrayList<InteractionNoticeInfo>? = null
    /**
     * Passed to every click and exposure statistics call made by the cards.
     */
    private var sourceType = 0

    /**
     * With a HORIZONTAL GridLayoutManager this is the number of rows, so positions 0–2 fill the
     * first column, 3–5 the second, and so on.
     */
    private val spanCount = 3

    /**
     * Columns per dot page; pageSize multiplies it by spanCount to get items per dot.
     */
    private val columnCount = 1

    /**
     * Set from the list size in bindNotices and read only through pageSize when the Indicator is
     * built.
     */
    private var itemCount = 0

    constructor(context: Context) : super(context) {
        inflateRootView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateRootView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        inflateRootView()
    }

    override fun onChanged(action: Int) {

    }

    /**
     * The adapter is created here once and reused; bindNotices only swaps its data. The snap
     * helper is attached after the layout manager is set.
     */
    private fun initViews() {
        recyclerView = findViewById(R.id.interaction_notice_recyclerView)
        indicatorLayout = findViewById(R.id.interaction_notice_indicatorLayout)
        adapter = InteractionNoticeAdapter()
        recyclerView.adapter = adapter
        val snapHelper = GridSnapHelper()
        recyclerView.layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.HORIZONTAL, false)
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                getLastPos()
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The view is registered with both singletons only while attached, so a closed screen is
        // not kept by them.
        ChatRoomAppointmentUtils.getInstance().addWatcher(this)
        WatcherRegistry.getInstance().addSecondWatcher(this)
    }

    override fun onDetachedFromWindow() {
        ChatRoomAppointmentUtils.getInstance().removeWatcher(this)
        WatcherRegistry.getInstance().removeSecondWatcher(this)
        super.onDetachedFromWindow()
    }

    /**
     * Runs updateIndicator 100 ms later on the RecyclerView's queue instead of at once; each call
     * posts a new runnable and none is cancelled, so several scroll state changes queue several
     * updates.
     */
    private fun getLastPos() {
        recyclerView.postDelayed({
            updateIndicator()
        }, 100)
    }

    /**
     * Dot index is the first visible position divided by three rows, e.g. position 4 → 4 / 3 = 1,
     * the second dot. An empty list gives NO_POSITION (-1), and Kotlin's truncating division turns
     * -1 / 3 into 0, so the first dot is selected.
     */
    private fun updateIndicator() {
        val columnManager = recyclerView.layoutManager as GridLayoutManager
        val startPos = columnManager.findFirstVisibleItemPosition()
        Logger.error("noticeView", "startPos:" + startPos + " sele:" + startPos / spanCount)
        indicatorView.setSelectedIndex(startPos / spanCount)
    }

    /**
     * Inflates without attaching and then adds the root by hand; initViews must come after addView
     * because it looks its views up through this view's findViewById.
     */
    private fun inflateRootView() {
        val inflater = LayoutInflater.from(context)
        rootView = inflater.inflate(R.layout.interaction_notice_view, this, false) as LinearLayout
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        addView(rootView)
        initViews()
    }

    /**
     * Inner class so bindHolder can reach the outer view's context, sourceType, mCallBack and
     * statistics helpers.
     */
    inner class InteractionNoticeAdapter : RVBaseAdapter<InteractionNoticeInfo, InteractionNoticeAdapter.NoticeViewHolder>() {
        override fun getItemViewId(): Int {
            return R.layout.interaction_notice_item
        }

        override fun getViewHolder(itemView: View): NoticeViewHolder {
            return NoticeViewHolder(itemView)
        }

        override fun handleItemView(itemView: View) {

        }

        /**
         * Sets every child's content and visibility on each bind, because holders are recycled and
         * would otherwise keep the previous notice's state.
         */
        override fun bindHolder(holder: NoticeViewHolder, position: Int, info: InteractionNoticeInfo) {
            super.bindHolder(holder, position, info)

            // An empty image URL gets the default background instead of a Fresco load.
            if (TextUtils.isEmpty(info.img)) {
                holder.itemCover.setBackgroundResource(R.drawable.tt_img_def_bg)
            } else {
                ImageShowUtils.loadFrescoWhenLaidOut(info.img, holder.itemCover)
            }

            // videoView is shown only for type 6 with sub_type 1; every other combination hides
            // it.
            if (info.type == 6 && info.sub_type == 1) {
                holder.videoView.visibility = View.VISIBLE
            } else {
                holder.videoView.visibility = View.GONE
            }

            if (TextUtils.isEmpty(info.topic)) {
                holder.titleView.text = ""
            } else {
                holder.titleView.text = info.topic
            }

            // Only type 12 with a program name gets the formatted prefix, which carries its own
            // trailing space before the time range.
            val prg = if (info.type == 12 && !TextUtils.isEmpty(info.program_name)) {
                context.resources.getString(R.string.home_chat_room_prog_str, info.program_name) + " "
            } else {
                ""
            }
            // st and et are in seconds; multiplying by 1000L makes the product a Long in
            // milliseconds, e.g. 1700000000 → 1700000000000.
            val start = TimeUtils.formatTime(info.st * 1000L)
            val end = TimeUtils.formatTime(info.et * 1000L)
            var progName = "$prg$start-$end"
            // The suffix is added whenever isToday is false for the start time; the check does not
            // single out the next day.
            if (!TimeUtils.isToday(TimeUtils.convertSeconds(info.st.toLong()))) {
                progName += " " + context.resources.getString(R.string.broadcast_notice_tomorrow)
            }
            holder.progName.text = progName

            if (info.anchor.size == 0) {
                holder.itemAnchor.visibility = View.GONE
                holder.itemAnchor.text = ""
            } else {
                holder.itemAnchor.visibility = View.VISIBLE
                holder.itemAnchor.text = ListJoinUtils.join(info.anchor)
                setTextImg(holder.itemAnchor, R.drawable.ic_chat_room_anchor_icon, 4f)
            }

            // A radio name is shown only when present and the type is not 6.
            if (!TextUtils.isEmpty(info.radio_name) && info.type != 6) {
                holder.itemRadioName.visibility = View.VISIBLE
                holder.itemRadioName.text = info.radio_name
                setTextImg(holder.itemRadioName, R.drawable.ic_chat_room_radio_icon, 4f)
            } else {
                holder.itemRadioName.visibility = View.GONE
                holder.itemRadioName.text = ""
            }
            val noticeBg = holder.noticeBg
            // The listener captures this bind's position and info; a click forwards info to
            // mCallBack and sends the click statistic only when appt_status is 2.
            noticeBg.setOnClickListener {
                if (mCallBack != null) {
                    mCallBack?.noticeClick(info)
                }
                if (info.appt_status == 2) {
                    clickEventStatistics(EventTypeEnum.SY_interaction_notice_click, sourceType, position)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }

            // Status 2 shows the make-appointment label and sends an exposure event on every bind,
            // so scrolling back to a card sends it again; any other status shows the
            // already-appointed style. bindAppointmentButton repeats this styling and must stay in
            // step.
            if (info.appt_status == 2) {
                holder.itemNotice.text = holder.itemNotice.context.getString(R.string.broadcast_living_list_make_appointment)
                holder.itemNotice.setTextColor(ContextCompat.getColor(holder.itemNotice.context, R.color.color_503406))
                holder.itemNotice.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg)
                exposureEventStatistics(EventTypeEnum.SY_interaction_notice_btn_exposure, sourceType, position)
            } else {
                holder.itemNotice.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg_b)
                holder.itemNotice.setTextColor(ContextCompat.getColor(holder.itemNotice.context, R.color.color_777777))
                holder.itemNotice.text = holder.itemNotice.context.getString(R.string.broadcast_living_list_has_been_appointment)
            }

            // Must run after the anchor and radio visibilities above are set, because setViewWidth
            // branches on them.
            setViewWidth(holder, holder.itemAnchor, holder.itemRadioName)

            // the last item of each column hides its divider
            if ((position + 1) % 3 == 0) {
                // The 3 here is the row count from spanCount: positions 2, 5, 8… are the bottom
                // cells of their columns.
                holder.lineView.visibility = View.GONE
            } else {
                holder.lineView.visibility = View.VISIBLE
            }
        }

        /**
         * setCompoundDrawables uses the bounds set here, a 14 dp square moved down by 1 dp;
         * padding is in dp and becomes the gap between icon and text.
         */
        private fun setTextImg(view: TextView, resId: Int, padding: Float) {
            val drawable = view.context.resources.getDrawable(resId)
            val bottomMargin = DensityUtils.dp2px(view.context, 1f)
            val imgSize = DensityUtils.dp2px(view.context, 14f)
            drawable.setBounds(0, bottomMargin, imgSize, imgSize + bottomMargin)
            view.compoundDrawablePadding = DensityUtils.dp2px(view.context, padding)
            view.setCompoundDrawables(drawable, null, null, null)
        }

        // shares the free row width between the anchor and the radio name
        private fun setViewWidth(holder: NoticeViewHolder, anchorView: TextView, prgNameViwe: TextView) {
            // Free width is the screen width minus 36, 72 and 25 dp of fixed space. At density 2
            // on a 720 px screen that is 720 − (72 + 144 + 50) = 454 px, half being 227.
            val maxWidth = DisplayUtils.getScreenWidth() - (DensityUtils.dp2px(context, 32f + 4f) + DensityUtils.dp2px(context, 72f) + DensityUtils.dp2px(context, 25f))
            if (anchorView.visibility == View.VISIBLE && prgNameViwe.visibility == View.VISIBLE) {
                holder.spaceView.visibility = View.VISIBLE
                // UNSPECIFIED lets each view report its full unclipped text width.
                val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                anchorView.measure(w, w)
                prgNameViwe.measure(w, w)
                val anchorWidth = anchorView.measuredWidth
                val prgNameWidth = prgNameViwe.measuredWidth
                // With max 454: anchor 300 and radio 100 sum to 400, so both wrap. Anchor 300 and
                // radio 200 sum to 500, only the anchor is over 227, so radio keeps 200 and the
                // anchor gets 254. If both are over 227, each gets 227.
                if (anchorWidth + prgNameWidth < maxWidth) {
                    anchorView.layoutParams!!.width = LayoutParams.WRAP_CONTENT
                    prgNameViwe.layoutParams!!.width = LayoutParams.WRAP_CONTENT
                } else {
                    if (anchorWidth > maxWidth / 2 && prgNameWidth > maxWidth / 2) {
                        anchorView.layoutParams!!.width = maxWidth / 2
                        prgNameViwe.layoutParams!!.width = maxWidth / 2
                    } else if (anchorWidth > maxWidth / 2) {
                        prgNameViwe.layoutParams!!.width = prgNameWidth
                        anchorView.layoutParams!!.width = maxWidth - prgNameWidth
                    } else {
                        anchorView.layoutParams!!.width = anchorWidth
                        prgNameViwe.layoutParams!!.width = maxWidth - anchorWidth
                    }
                }
            } else if (anchorView.visibility == View.VISIBLE) {
                // When only one of them shows, the spacer is hidden and that view takes the whole
                // row. When neither shows, no branch runs and the holder keeps its previous widths
                // and spacer state.
                holder.spaceView.visibility = View.GONE
                anchorView.layoutParams!!.width = LayoutParams.MATCH_PARENT
            } else if (prgNameViwe.visibility == View.VISIBLE) {
                holder.spaceView.visibility = View.GONE
                prgNameViwe.layoutParams!!.width = LayoutParams.MATCH_PARENT
            }
        }

        /**
         * Looks up each child once per holder so bindHolder does no view lookups.
         */
        inner class NoticeViewHolder(itemView: View) : BaseViewHolder(itemView) {
            var videoView: ImageView
            var itemCover: SimpleDraweeView
            var titleView: TextView
            var itemAnchor: TextView
            var itemRadioName: TextView
            var spaceView: TextView
            var noticeBg: TextView
            var progName: TextView
            var itemNotice: TextView
            var lineView:View

            init {
                videoView = itemView.findViewById(R.id.interaction_notice_item_video)
                titleView = itemView.findViewById(R.id.interaction_notice_item_title)
                itemCover = itemView.findViewById(R.id.interaction_chat_list_item_cover)
                itemNotice = itemView.findViewById(R.id.interaction_chat_list_item_item_notice)
                progName = itemView.findViewById(R.id.interaction_notice_item_prgName)
                itemAnchor = itemView.findViewById(R.id.interaction_notice_item_anchor)
                itemRadioName = itemView.findViewById(R.id.interaction_notice_item_radioName)
                spaceView = itemView.findViewById(R.id.interaction_notice_space)
                noticeBg = itemView.findViewById(R.id.interaction_chat_list_item_item_notice_bg)
                lineView = itemView.findViewById(R.id.notice_btn_line_view)
            }
        }
    }

    /**
     * One dot per page, with the first dot drawn as selected when built.
     */
    inner class Indicator {
        private val flags = ArrayList<ImageView>()

        constructor(layout: LinearLayout) {
            // Clears the old dots so a new bindNotices call replaces them rather than adding to
            // them.
            layout.removeAllViews()
            val size = pageSize
            if (size > 0) {
                for (i in 0 until size) {
                    val view = ImageView(context)
                    val params = FrameLayout.LayoutParams(
                            DensityUtils.dp2px(context, 6f),
                            DensityUtils.dp2px(context, 6f)
                    )
                    val padding = DensityUtils.dp2px(context, 2f)
                    params.setMargins(padding, 0, padding, 0)
                    view.layoutParams = params
                    if (i == 0) {
                        view.setImageResource(R.drawable.interaction_notice_flag_selected)
                    } else {
                        view.setImageResource(R.drawable.interaction_notice_flag_select)
                    }
                    flags.add(view)
                    layout.addView(view)
                }
            }
        }

        /**
         * Exactly one dot gets the selected image; an index at or beyond the dot count leaves
         * every dot unselected.
         */
        fun setSelectedIndex(index: Int) {
            val size: Int = flags.size - 1
            if (size >= 0) {
                for (i in 0..size) {
                    if (i != index) {
                        flags[i].setImageResource(R.drawable.interaction_notice_flag_select)
                    } else {
                        flags[i].setImageResource(R.drawable.interaction_notice_flag_selected)
                    }
                }
            }
        }
    }

    /**
     * Ceiling division of items by items per page: 7 items → 7 / 3 = 2 with remainder 1 → 3 dots;
     * 0 items → 0 dots.
     */
    private val pageSize: Int
        get() {
            val flagCount = spanCount * columnCount
            return if (itemCount % flagCount == 0) {
                itemCount / flagCount
            } else {
                itemCount / flagCount + 1
            }
        }

    // toggles the appointment state of the matching notice and refreshes its visible item
    override fun onDataLoaded(content: String, appointment: Boolean, isSuccess: Boolean) {
        // Does nothing on failure or before bindNotices. Only the first notice whose content
        // matches is changed, because of the break.
        if (isSuccess) {
            if (notices != null) {
                for (i in 0..notices!!.size - 1) {
                    val notice = notices!![i]
                    if (notice.content == content) {
                        // Status 1 becomes 2 and any other value, including 0, becomes 1.
                        if (notices!![i].appt_status == 1) {
                            notices!![i].appt_status = 2
                        } else {
                            notices!![i].appt_status = 1
                        }
                        // Looks up the item view at the notice's adapter position. Only attached
                        // children can be reached. When the child is null, the toggled status
                        // stays in notices and shows on the next bind.
                        val contentView = recyclerView.layoutManager?.findViewByPosition(i)
                        if (contentView != null) {
                            val noticeItemInfo = notices!![i]
                            bindAppointmentButton(contentView, noticeItemInfo)
                        }
                        break
                    }
                }
            }
        }
    }

    /**
     * Restyles just the button of an already bound card so the whole item is not rebound; unlike
     * bindHolder it sends no exposure event.
     */
    private fun bindAppointmentButton(contentView: View, item: InteractionNoticeInfo) {
        val noticeBtn = contentView.findViewById<TextView>(R.id.interaction_chat_list_item_item_notice)
        if (item.appt_status == 2) {
            noticeBtn.text = noticeBtn.context.getString(R.string.broadcast_living_list_make_appointment)
            noticeBtn.setTextColor(ContextCompat.getColor(context, R.color.color_503406))
            noticeBtn.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg)
        } else {
            noticeBtn.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg_b)
            noticeBtn.setTextColor(ContextCompat.getColor(context, R.color.color_777777))
            noticeBtn.text = noticeBtn.context.getString(R.string.broadcast_living_list_has_been_appointment)
        }
    }

    /**
     * Keeps the caller's list by reference, so onDataLoaded's later status changes are seen by the
     * adapter on the next bind. The dots are rebuilt before the adapter data changes, and
     * getLastPos then syncs the selected dot.
     */
    fun bindNotices(beans: ArrayList<InteractionNoticeInfo>, sourceType: Int) {
        this.notices = beans
        if (beans != null) {
            itemCount = beans.size
            indicatorView = Indicator(indicatorLayout)
            adapter.setData(beans)
        }
        this.sourceType = sourceType
        exposureEventStatistics(EventTypeEnum.SY_interaction_notice_exposure, sourceType, 0, buildBlockParams(getBlockName(3)))
        getLastPos()
    }

    override fun setLayoutMode(layoutMode: Int) {
        super.setLayoutMode(layoutMode)
    }

    /**
     * mCallBack is the field each card's click listener reads at click time, so it can be set
     * before or after bindNotices.
     */
    fun setViewClickListener(listener: InteractionEventListener) {
        mCallBack = listener
    }
}
