/*
 * Shows chat-room search results as a titled header with a count, at most two rows and a "more"
 * entry, and keeps each visible row's appointment button in step with appointment events. The host
 * calls setChatRoomData, which stores the list, passes it to the inner adapter and builds the
 * header. bindHolder then fills each row according to its status and type. Clicks go back to the
 * host through two lambdas set by setViewClick and setOnClickMoreView. While attached, the view is
 * registered as a watcher: onDataLoaded flips appt_status on the matching item and repaints that
 * row through updateNoticeStyle, which must look the same as the status-2 branch of bindHolder.
 */
package com.dalravik.tingting.ui.view.searchview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.SearchChatRoomInfo
import com.dalravik.tingting.common.utils.GridDividerItemDecoration
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.dalravik.tingting.ui.view.BaseFrameLayout
import com.dalravik.tingting.viewmodel.ChatRoomAppointmentUtils
import com.dalravik.tingting.viewmodel.DataLoadCallback
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.TimeUtils.getHourMinute
import com.tt.base.utils.TimeUtils.getYearMonthDayHMS7
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.utils.HashUtils

/**
 * Search-result section that lists at most two chat rooms under a titled header with a "more"
 * entry. While attached it is also an appointment watcher so a change of appointment state repaints
 * the visible rows.
 */
class SearchResultSelectionChatRoomView : BaseFrameLayout,DataLoadCallback {

    private lateinit var mTagTitle: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var mMoreView: LinearLayout
    private lateinit var moreTxt: TextView
    private lateinit var adapter: SearchResultSelectionChatRoomAdapter
    private lateinit var topTitleView: RelativeLayout
    /**
     * onDataLoaded searches and changes the items held through this reference. It is null until
     * setChatRoomData runs, so appointment events that arrive earlier change nothing.
     */
    private var chatRoomList: List<SearchChatRoomInfo>? = null
    private lateinit var btnLine: View
    /**
     * Row clicks call this with the room, or with null when the body of a status-2 row is clicked;
     * see bindHolder.
     */
    private var viewClickCallback: ((SearchChatRoomInfo?) -> Unit)? = null
    private var moreClickCallback: (() -> Unit)? = null

    /**
     * Every constructor ends in initView, so the child views and the adapter exist before any
     * public setter can be called.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Repaints only the appointment button of a row that is already bound, found by id inside the
     * given row view. Both looks must match the appt_status branch of the status-2 case in
     * bindHolder, or a row flipped here would change appearance on its next rebind. For example,
     * appt_status 2 gives the make_appointment text in color_503406 on the filled background,
     * while 1 or any other value gives has_been_appointment in color_777777 on the _b background.
     */
    private fun updateNoticeStyle(view: View, appt_status : Int) {
        val mItemNotice = view.findViewById<TextView>(R.id.search_result_chat_room_item_noticce)
        if(appt_status == 2){
            mItemNotice.text = mItemNotice.context.getString(R.string.broadcast_living_list_make_appointment)
            mItemNotice
                    .setTextColor(ContextCompat.getColor(context, R.color.color_503406))
            mItemNotice
                    .setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg)
        }else{
            mItemNotice.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg_b)
            mItemNotice
                    .setTextColor(ContextCompat.getColor(context, R.color.color_777777))
            mItemNotice.text = mItemNotice.context.getString(R.string.broadcast_living_list_has_been_appointment)

        }
    }

    /**
     * Hides the whole title bar for an empty tag. setChatRoomData always passes a string that
     * contains the bracketed count, so on that path the bar is always shown.
     */
    private fun setTagTitle(tag: String) {
        if (TextUtils.isEmpty(tag)) {
            topTitleView.visibility = View.GONE
        } else {
            mTagTitle.text = tag
            topTitleView.visibility = View.VISIBLE
        }
    }

    /**
     * Inflates the layout with this view as its parent, so the children are attached here. It then
     * calls onFinishInflate directly to look them up and build the list; the lateinit fields stay
     * unset until this runs.
     */
    private fun initView() {
        setBackgroundColor(Color.WHITE)
        View.inflate(context, R.layout.view_search_result_selection_chat_room_layout, this)
        onFinishInflate()
    }

    /**
     * Only successful results are acted on; any other call is ignored. The first room whose
     * content equals the given content has its appt_status flipped. Only that room changes, and
     * any exception raised while doing so is swallowed.
     */
    override fun onDataLoaded(content: String, appointment: Boolean, isSuccess: Boolean) {
        // A failed result leaves both the data and the rows untouched.
        if(isSuccess){
            try {
                chatRoomList?.let{
                    // The run label gives return@loop a target. Returning to it ends
                    // forEachIndexed at the first match, so any later room with the same content
                    // is left alone.
                    run loop@{
                            it.forEachIndexed{ index, channel ->
                                if(channel.content == content){
                                    // Flip rule: 1 becomes 2, and 2 or any other value becomes 1;
                                    // for example, a room at 0 ends at 1.
                                    if(channel.appt_status == 1){
                                        channel.appt_status = 2
                                    }else{
                                        channel.appt_status = 1
                                    }
                                    // The list index is used as the child index. Only two rows are
                                    // ever created, so for a match at index 2 or beyond getChildAt
                                    // returns null and only the data changes.
                                    recyclerView.getChildAt(index)?.let {
                                        updateNoticeStyle(it,channel.appt_status)
                                    }
                                    return@loop
                                }
                            }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers with the ChatRoomAppointmentUtils instance while attached so onDataLoaded
        // receives appointment changes.
        ChatRoomAppointmentUtils.getInstance().addWatcher(this)
    }

    /**
     * Pairs with the addWatcher call in onAttachedToWindow, so each attach adds this view once and
     * each detach removes it once.
     */
    override fun onDetachedFromWindow() {
        ChatRoomAppointmentUtils.getInstance().removeWatcher(this)
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // These lookups run after inflation. recyclerView has to be found before initRecyclerView,
        // because that method sets its layout manager.
        btnLine = findViewById(R.id.collection_search_result_selection_chat_room_view_line)
        topTitleView = findViewById(R.id.search_result_selection_chat_room_title_layout)
        recyclerView = findViewById(R.id.search_result_selection_chat_room_recycler_view)
        initRecyclerView()
        mTagTitle = findViewById(R.id.search_result_selection_chat_room_title)
        mMoreView = findViewById(R.id.search_result_selection_chat_room_more)
        moreTxt = findViewById(R.id.search_result_selection_chat_room_more_txt)
        // Stays hidden until setChatRoomData reports more than two rooms.
        mMoreView.visibility = View.GONE
        // Fixed size tells RecyclerView that adapter changes do not resize the list itself. Nested
        // scrolling is off, so the list moves with the surrounding scroll container instead of
        // scrolling on its own.
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        // The adapter is created here, before setChatRoomData can be called, because that method
        // uses the lateinit field.
        adapter = SearchResultSelectionChatRoomAdapter()
        recyclerView.adapter = adapter
        val context = context
        // Builds the divider decoration from a 1dp thickness in color_d7d7d7 with zero left and
        // right margins.
        val colorRes = ContextCompat.getColor(context, R.color.color_d7d7d7)
        val thinkness = DensityUtils.dp2pxFloat(context, 1f)
        val leftMargin = 0f
        val rightMargin = 0f
        recyclerView.addItemDecoration(
                GridDividerItemDecoration(
                        context,
                        colorRes,
                        thinkness, leftMargin, rightMargin
                        , 3
                )
        )
        // The listener reads moreClickCallback at click time, so a callback set later through
        // setOnClickMoreView still takes effect.
        mMoreView.setOnClickListener {
            moreClickCallback?.invoke()
        }
    }

    fun setOnClickMoreView(method: () -> Unit) {
        this.moreClickCallback = method
    }

    fun setViewClick(callBack: (SearchChatRoomInfo?) -> Unit) {
        this.viewClickCallback = callBack
    }

    /**
     * Must be called on the main thread because it touches views. numTotal is the full result
     * count and can be larger than data, since only two rows are shown.
     */
    fun setChatRoomData(data: List<SearchChatRoomInfo>, numTotal: Int, tabName : String ) {
        chatRoomList = data
        data?.let {
            adapter?.setData(data)
        }
        // Counts above 999 are capped in the text: 1500 gives "999+" and 12 gives "12". The header
        // then reads, for example, "Rooms  (999+)", with two spaces before the bracket.
        val numTotals = if (numTotal > 999) "999+" else numTotal.toString()
        setTagTitle(tabName + "  (" + numTotals + ")")
        // "More" is offered exactly when numTotal exceeds the two rows the adapter shows: 3 shows
        // it and 2 hides it.
        mMoreView.visibility = if (numTotal > 2) View.VISIBLE else View.GONE
        applyVisibility(btnLine)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
    }

    /**
     * An inner class, so rows can read the outer context and click callbacks. It returns the row
     * layout id and holder to RVBaseAdapter and fills each row in bindHolder.
     */
    inner class SearchResultSelectionChatRoomAdapter :
            RVBaseAdapter<SearchChatRoomInfo, SearchResultSelectionChatRoomAdapter.SearchResltSelectionChatRoomViewHolder>() {

        override fun getItemViewId(): Int {
            return R.layout.item_search_result_chat_room_layout
        }

        override fun getViewHolder(itemView: View): SearchResltSelectionChatRoomViewHolder {
            return SearchResltSelectionChatRoomViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // Caps the displayed rows at two whatever the list size: 5 rooms give 2, 1 room gives
            // 1, and an empty list gives 0.
            return if (super.getItemCount() > 2) 2 else super.getItemCount()
        }

        /**
         * Rows are recycled, so each branch sets the views it owns again. The order is click
         * listeners, cover, anchor, then title and radio name by type, then the label, hot count
         * and subtitle for each status, and finally the widths of the info rows.
         */
        override fun bindHolder(holder: SearchResltSelectionChatRoomViewHolder, position: Int, data: SearchChatRoomInfo) {
            val itemRootView = holder.itemRootView
            // For status 2 a body click passes null, and the room is reported only through the
            // notice button below. Every other status reports the room on a body click.
            itemRootView.setOnClickListener {
                if (data.status != 2) {
                    viewClickCallback?.invoke(data)
                } else {
                    viewClickCallback?.invoke(null)
                }
            }

            val mItemNotice = holder.noticeView
            //如果是预告态，设置响应事件
            mItemNotice.setOnClickListener {
                if (data.status == 2) {
                    viewClickCallback?.invoke(data)
                }
            }

            // An empty img falls back to hot_radio_default. Otherwise the cover loads at the width
            // and height taken from its layout params.
            if (!TextUtils.isEmpty(data.img)) {
                val mImgCover = holder.mImgCover
                ImageShowUtils.loadFresco(
                    data.img,
                    mImgCover,
                    mImgCover.layoutParams.width,
                    mImgCover.layoutParams.height
                )
            } else {
                holder.mImgCover.setActualImageResource(R.mipmap.hot_radio_default)
            }

            // The anchor row shows the joined anchor list with its icon 4dp from the text; an
            // empty list hides the row.
            if (!data.anchor.isEmpty()) {
                holder.anchorView.visibility = View.VISIBLE
                holder.anchorView.text = ListJoinUtils.join(data.anchor)
                setTextImg(holder.anchorView, R.drawable.ic_chat_room_anchor_icon, 4f)
            } else {
                holder.anchorView.visibility = View.GONE
            }

            // Type 12 shows the title without the video icon and shows the radio name row. Every
            // other type hides the radio name and shows the icon only when sub_type is 1.
            if (data.type == 12) {
                setTitleView(data, holder, false)
                setRadioName(data, holder, true)
            } else {
                setTitleView(data, holder, true)
                setRadioName(data, holder, false)
            }

            when (data.status) {
                1 -> {
                    holder.statusLayout.visibility = View.VISIBLE
                    livingStatusFun(holder)
                    holder.mItemHot.visibility = View.VISIBLE
                    holder.noticeView.visibility = View.GONE
                    // 8dp is converted to pixels and set in px units, so this text follows screen
                    // density but not the user's font scale.
                    holder.mActFlag.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8f,
                            context.getResources().getDisplayMetrics()
                        )
                    )
                    // Both branches make the label and animation visible with vertical centring;
                    // they differ only in the text and the background.
                    if (data.is_acting == 1) {
                        holder.mActFlag.visibility = View.VISIBLE
                        holder.mActFlag.text = holder.mActFlag.context.resources.getString(R.string.radio_player_interacting_text)
                        holder.statusLayout.gravity = Gravity.CENTER_VERTICAL
                        holder.statusImg.visibility = View.VISIBLE
                        holder.statusLayout.setBackgroundResource(R.drawable.home_chat_room_list_living_3_bg)
                    } else {
                        holder.mActFlag.visibility = View.VISIBLE
                        holder.mActFlag.text = context.resources.getString(R.string.live_liveing)
                        holder.statusLayout.gravity = Gravity.CENTER_VERTICAL
                        holder.statusImg.visibility = View.VISIBLE
                        holder.statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_3_red_bg)
                    }

                    // The hot count and gradient appear only from 100 up: 99 hides both, and 100
                    // shows the formatted count.
                    if (data.hot >= 100) {
                        holder.bgGradiend.visibility = View.VISIBLE
                        holder.mItemHot.visibility = View.VISIBLE
                        val hotNum = getHotNum(data.hot)
                        holder.mItemHot.text = holder.mImgCover.context.getString(R.string.home_chat_room_hot, hotNum)
                    } else {
                        holder.bgGradiend.visibility = View.GONE
                        holder.mItemHot.visibility = View.GONE
                    }
                    // The type 12 subtitle is the program label, or an empty string when there is
                    // no program_name, which setSubtitle turns into a hidden subtitle.
                    if (data.type == 12) {
                        val subTitle = if (!TextUtils.isEmpty(data.program_name))
                            "${context.resources.getString(R.string.home_chat_room_prog_str, data.program_name)}"
                        else ""

                        setSubtitle(subTitle,holder)
                    } else {
                        val timeDate = getSubTitleB(data)
                        setSubtitle(timeDate,holder)
                    }
                }
                // Status 4 keeps the label but hides the animation, the hot count and the notice
                // button, and centres the label text.
                4 -> {
                    holder.bgGradiend.visibility = View.GONE
                    holder.statusLayout.visibility = View.VISIBLE
                    holder.statusLayout.gravity = Gravity.CENTER
                    backColorbgFun(holder)
                    holder.statusImg.visibility = View.GONE
                    holder.mItemHot.visibility = View.GONE
                    holder.noticeView.visibility = View.GONE
                    holder.mActFlag.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8f,
                                    context.getResources().getDisplayMetrics()
                            )
                    )
                    if (data.type == 12) {
                        holder.mActFlag.text = holder.mActFlag.context.resources.getString(R.string.radio_player_replay_text)
                        val subTitle = if (!TextUtils.isEmpty(data.program_name))
                            "${context.resources.getString(R.string.home_chat_room_prog_str, data.program_name)}"
                        else ""
                        setSubtitle(subTitle,holder)
                    } else {
                        // Outside type 12 the label depends on sub_type: 2 uses
                        // radio_player_replay_text and any other value uses live_back_play.
                        holder.mActFlag.text = if (data.sub_type == 2) context.getString(R.string.radio_player_replay_text) else context.getString(R.string.live_back_play)
                        // st is in seconds. Multiplying by 1000L gives milliseconds in Long
                        // arithmetic, so large values cannot overflow Int.
                        val timeSub = getYearMonthDayHMS7(data.st * 1000L)
                        setSubtitle(timeSub,holder)
                    }
                }
                // Status 3 hides the label block entirely and keeps only the subtitle, built the
                // same way as for status 4.
                3 -> {
                    holder.bgGradiend.visibility = View.GONE
                    holder.statusLayout.visibility = View.GONE
                    holder.statusLayout.gravity = Gravity.CENTER
                    holder.mItemHot.visibility = View.GONE
                    holder.noticeView.visibility = View.GONE
                    if (data.type == 12) {
                        val timeVale = if (!TextUtils.isEmpty(data.program_name))
                            "${context.resources.getString(R.string.home_chat_room_prog_str, data.program_name)}"
                        else ""
                        setSubtitle(timeVale,holder)
                    } else {
                        val timesBig = getYearMonthDayHMS7(data.st * 1000L)
                        setSubtitle(timesBig,holder)
                    }
                }
                // Status 2 is the only case that shows the notice button, and its look follows
                // appt_status exactly as updateNoticeStyle does. The label text here is 8.66dp
                // instead of the 8dp used for statuses 1 and 4.
                2 -> {
                    holder.statusLayout.visibility = View.VISIBLE
                    holder.statusLayout.gravity = Gravity.CENTER

                    noticeStatusColorFun(holder)
                    holder.bgGradiend.visibility = View.GONE
                    holder.statusImg.visibility = View.GONE
                    holder.mActFlag.visibility = View.VISIBLE
                    holder.mItemHot.visibility = View.GONE
                    holder.noticeView.visibility = View.VISIBLE
                    holder.mActFlag.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    8.66f,
                                    context.getResources().getDisplayMetrics()
                            )
                    )
                    holder.mActFlag.text = holder.mActFlag.context.resources.getString(R.string.broadcast_item_label_current_forenotice)
                    if (data.appt_status == 2) {
                        holder.noticeView.text = holder.mImgCover.context.getString(R.string.broadcast_living_list_make_appointment)
                        holder.noticeView
                                .setTextColor(ContextCompat.getColor(holder.noticeView.context, R.color.color_503406))
                        appointmentColorBg(holder)
                    } else {
                        holder.noticeView.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg_b)
                        holder.noticeView
                                .setTextColor(ContextCompat.getColor(holder.noticeView.context, R.color.color_777777))
                        holder.noticeView.text =
                                holder.mImgCover.context.getString(R.string.broadcast_living_list_has_been_appointment)
                    }
                    // Type 12 gets the program name plus the start-end times; other types get the
                    // date plus the start time.
                    if (data.type == 12) {
                        setSubtitle(getSubTitle(data),holder)
                    } else {
                        setSubtitle(getSubTitleB(data),holder)
                    }
                }
            }
            // Must run after the anchor block and setRadioName, because setViewWidth branches on
            // the visibility they set.
            setViewWidth(holder,holder.anchorView,holder.radioNameViwe)
            // Compares against the capped itemCount, so with 5 rooms the second row, not the
            // fifth, hides its separator line.
            if(position == itemCount - 1){
                holder.lineTime.visibility = View.GONE
            } else {
                holder.lineTime.visibility = View.VISIBLE
            }
        }

        /**
         * Looks up every row view once, when the holder is created; bindHolder only changes their
         * content and visibility.
         */
        inner class SearchResltSelectionChatRoomViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val itemRootView: LinearLayout = itemView.findViewById(R.id.search_result_chat_room_rootView)
            val mImgCover: SimpleDraweeView = itemView.findViewById(R.id.search_result_chat_room_item_cover)
            val mTvTitle: TextView = itemView.findViewById(R.id.search_result_chat_room_cr_item_title)
            val mTvSubTitle: TextView = itemView.findViewById(R.id.search_result_chat_room_item_subtitle)
            val mActFlag: TextView = itemView.findViewById(R.id.tt_search_result_chat_room_status)
            val mItemHot: TextView = itemView.findViewById(R.id.search_result_chat_room_item_hot)
            val anchorView: TextView = itemView.findViewById(R.id.search_result_chat_room_item_anchor)
            val spaceView : TextView = itemView.findViewById(R.id.search_result_chat_room_notice_space)
            val radioNameViwe : TextView = itemView.findViewById(R.id.search_result_chat_room_item_radio_name)
            val statusLayout: LinearLayout = itemView.findViewById(R.id.tt_search_result_chat_room_bigimg_status_layout)
            val statusImg: LottieAnimationView = itemView.findViewById(R.id.tt_search_result_chat_room_status_img)

            val noticeView: TextView = itemView.findViewById(R.id.search_result_chat_room_item_noticce)
            val bgGradiend: TextView = itemView.findViewById(R.id.tt_search_result_chat_room_bigimg_bg_gradiend)
            val lineTime : View = itemView.findViewById(R.id.search_result_chat_room_time_line)
        }
        /**
         * 设置直播item标签中文字距离左边图片间的padding值
         * @param dpVal  dp值
         */
        private fun setTextImg(textView:TextView, resId:Int, dpVal:Float){
            val drawable: Drawable = textView.context.resources.getDrawable(resId)
            val positiondp = 1f
            val position = DensityUtils.dp2px(textView.context, positiondp)
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
            // explicitly: minimum size, moved down by 1dp.
            drawable.setBounds(0,position,drawable.minimumWidth,drawable.minimumHeight+position)
            val padding = DensityUtils.dp2px(textView.context, dpVal)
            textView.compoundDrawablePadding = padding
            textView.setCompoundDrawables(drawable,null,null,null)
        }


        private fun setTextImgVideo(textView: TextView, resId: Int, dpVal: Float){
            //图标向右、向下各偏移0.6dp
            val drawable: Drawable = textView.context.resources.getDrawable(resId)
            val positiondp = 0.6f
            val position = DensityUtils.dp2px(textView.context, positiondp)
            val locationX = DensityUtils.dp2px(textView.context,0.6f)
            // 0 - (-locationX) equals locationX, so left and right both shift by the same 0.6dp
            // and the width stays minimumWidth.
            drawable.setBounds(0 - (-locationX),position, drawable.minimumWidth + locationX , drawable.minimumHeight+position)
            val padding = DensityUtils.dp2px(textView.context, dpVal)
            textView.compoundDrawablePadding = padding
            textView.setCompoundDrawables(drawable,null,null,null)
        }
        /**
         * The result is the program label with a trailing space, then the start and end
         * hour-minute joined by a hyphen. Without program_name only the time range remains, so the
         * result is never empty.
         */
        private fun getSubTitle(data: SearchChatRoomInfo): String {
            val tepGram = if (!TextUtils.isEmpty(data.program_name))
                "${context.resources.getString(R.string.home_chat_room_prog_str, data.program_name)} "
            else ""
            val startTime = getHourMinute(data.st * 1000L)
            val endTime = getHourMinute(data.et * 1000L)
            return tepGram + startTime + "-" + endTime
        }
        /**
         * Both parts come from st: its date, a space, then home_one_big_img_start filled in with
         * its hour-minute.
         */
        private fun getSubTitleB(data: SearchChatRoomInfo): String {
            val startDate = getYearMonthDayHMS7(data.st * 1000L)
            val timeH = getHourMinute(data.st * 1000L)
            return startDate + " " + context.resources.getString(R.string.home_one_big_img_start, timeH)
        }
        /**
         * 直播状态item
         */
        private fun livingStatusFun(holder: SearchResltSelectionChatRoomViewHolder):Unit{
            holder.statusLayout.setBackgroundResource(R.drawable.home_chat_room_list_living_3_bg)
        }
        /**
         * 返回状态标签
         */
        private fun backColorbgFun(holder: SearchResltSelectionChatRoomViewHolder):Unit{
            holder.statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_back_br_13bg)
        }

        /**
         * 预约状态
         */
        private fun noticeStatusColorFun(holder: SearchResltSelectionChatRoomViewHolder):Unit{
            holder.statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_notice_3_bg)
        }

        /**
         * 预约按钮背景Bg
         */
        private fun appointmentColorBg(holder: SearchResltSelectionChatRoomViewHolder):Unit{
            holder.noticeView.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg)
        }
        /**
         * 设置视图宽度
         */
        private fun setViewWidth(holder: SearchResltSelectionChatRoomViewHolder, anchorView: TextView, prgNameViwe: TextView) {
            // The budget for the two info rows is the screen width minus 36, 72 and 25dp of fixed
            // space. For example, on a 1080px screen where those margins come to 399px, totalW is
            // 681.
            val spaceAndRight = DensityUtils.dp2px(this@SearchResultSelectionChatRoomView.context,36f)
            val noticeWidth = DensityUtils.dp2px(this@SearchResultSelectionChatRoomView.context,72f)
            val lastWidth = DensityUtils.dp2px(this@SearchResultSelectionChatRoomView.context,25f)
            val totalW = DisplayUtils.getScreenWidth() - (spaceAndRight+noticeWidth + lastWidth)
            if (anchorView.visibility == View.VISIBLE && prgNameViwe.visibility == View.VISIBLE) {
                //均显示
                holder.spaceView.visibility = View.VISIBLE
                // UNSPECIFIED specs measure each text at its natural width, unconstrained by its
                // current layout params.
                anchorView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                prgNameViwe.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                val anchorWidth = anchorView.measuredWidth
                val langLaugeWidth = prgNameViwe.measuredWidth

                // When both widths fit inside the budget, each row wraps its content; for example,
                // 400 + 200 = 600 is below 681.
                if (anchorWidth + langLaugeWidth < totalW) {
                    anchorView.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                    prgNameViwe.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                }else{
                    // Otherwise avgWidth is half the budget, 340 for 681. If both rows exceed it,
                    // each gets 340 (e.g. 400 and 350). If only the anchor exceeds it, the radio
                    // name keeps its width and the anchor takes the rest (500 and 250 give 431 and
                    // 250). Otherwise the anchor keeps its width and the radio name takes the
                    // rest.
                    val avgWidth = (totalW) / 2
                    when {
                        anchorWidth > avgWidth && langLaugeWidth > avgWidth -> {
                            anchorView.layoutParams.width = avgWidth
                            prgNameViwe.layoutParams.width = avgWidth
                        }
                        anchorWidth > avgWidth -> {//如果A大于平均值，B取B，A取余
                            prgNameViwe.layoutParams.width = langLaugeWidth
                            anchorView.layoutParams.width = totalW - langLaugeWidth
                        }
                        else -> {
                            anchorView.layoutParams.width = anchorWidth
                            prgNameViwe.layoutParams.width = totalW - anchorWidth
                        }
                    }
                }
                // Assigning the params back makes the view lay out again with the zero top margin.
                val params = prgNameViwe.layoutParams as LinearLayout.LayoutParams
                params.topMargin = DensityUtils.dp2px(this@SearchResultSelectionChatRoomView.context,0f)
                prgNameViwe.layoutParams = params
            }else if(anchorView.visibility == View.VISIBLE){
                // With a single row shown, it spans the full width under a 2dp top margin, and the
                // spacer between the rows is hidden.
                holder.spaceView.visibility = View.GONE
                val params = anchorView.layoutParams as LinearLayout.LayoutParams
                params.topMargin = DensityUtils.dp2px(this@SearchResultSelectionChatRoomView.context,2f)
                params.width = LinearLayout.LayoutParams.MATCH_PARENT
                anchorView.layoutParams = params
            }else if(prgNameViwe.visibility == View.VISIBLE){
                holder.spaceView.visibility = View.GONE
                val params = prgNameViwe.layoutParams as LinearLayout.LayoutParams
                params.topMargin = DensityUtils.dp2px(this@SearchResultSelectionChatRoomView.context,2f)
                params.width = LinearLayout.LayoutParams.MATCH_PARENT
                prgNameViwe.layoutParams = params
            }
        }
        /**
         * 设置标题
         * @param data 该视图数据
         * @param holder holder
         * @param needImg 是否需要图片，进行从新线性布局，否则直接设置文字标题即可
         */
        private fun setTitleView(data:SearchChatRoomInfo,holder: SearchResltSelectionChatRoomViewHolder,needImg:Boolean){
            if(TextUtils.isEmpty(data.title)){

                holder.mTvTitle.text = ""
            }else{
                holder.mTvTitle.text = data.title
            }
            if (needImg && data.sub_type == 1) {
                setTextImgVideo(holder.mTvTitle, R.drawable.ic_chat_room_video_icon, 6f)
            } else {
                // Clears any icon that a recycled holder may still carry from an earlier row.
                holder.mTvTitle.setCompoundDrawables(null, null, null, null)
            }
        }
        /**
         * 设置电台名称
         * @param data 该视图数据
         * @param holder holder
         * @param needPro 是否节目显示，否则直接隐藏
         */
        private fun setRadioName(data:SearchChatRoomInfo,holder: SearchResltSelectionChatRoomViewHolder,needPro:Boolean){
            // Even when needPro is true, an empty radio_name hides the row and clears its text.
            if(needPro){
                holder.radioNameViwe.visibility  = View.VISIBLE
                if(TextUtils.isEmpty(data.radio_name)){
                    holder.radioNameViwe.visibility  = View.GONE
                    holder.radioNameViwe.text = ""
                }else{
                    holder.radioNameViwe.visibility  = View.VISIBLE
                    holder.radioNameViwe.text = data.radio_name
                    setTextImg(holder.radioNameViwe, R.drawable.ic_chat_room_radio_icon, 4f)
                }
            }else{
                holder.radioNameViwe.visibility  = View.GONE
            }
        }
        /**
         * 设置子标题
         * @param subTitle  subTitle
         * @param holder holder
         */
        private fun setSubtitle(subTitle:String,holder: SearchResltSelectionChatRoomViewHolder){
            // An empty subtitle hides the view instead of leaving a blank line.
            if (TextUtils.isEmpty(subTitle)) {
                holder.mTvSubTitle.visibility = View.GONE
            } else {
                holder.mTvSubTitle.visibility = View.VISIBLE
                holder.mTvSubTitle.text = subTitle
            }
        }

        /**
         * Formats the count with HashUtils.formatCount. If the result contains a dot and the part
         * after its last dot equals the home_chat_room_0w string, the first dot and the one
         * character after it are removed. A result shaped X.YZ, whose last part YZ matches,
         * becomes XZ.
         */
        private fun getHotNum(hotData : Int) : String{
            var hotNum = HashUtils.formatCount(hotData);
            val index = hotNum.indexOf(".");
            if (index != -1) {
                val split = hotNum.split(".");
                val str = split[split.size - 1];
                if (str == context.getResources().getString(R.string.home_chat_room_0w)){
                    hotNum = hotNum.substring(0, index) + hotNum.subSequence(index + 2, hotNum.length);
                }
            }
            return hotNum;
        }
    }
}
