/*
 * Renders one chat-room search result as a row and keeps its appointment button in step with
 * appointment results. Every constructor inflates the row layout and looks up its children at
 * once. setSearchChatRoomData then binds a SearchChatRoomInfo, choosing cover, title, radio name,
 * anchors, status badge, subtitle and notice button from the bean's status and type, and finally
 * sizes the anchor and radio-name row. Row and notice-button clicks go to the callback from
 * setViewClick, and status 2 decides which of the two passes the bean. While attached, the view is
 * registered with ChatRoomAppointmentUtils, and onDataLoaded flips the bound bean's appt_status
 * and restyles the button, so the bean bound last is the state every path shares.
 */
package com.dalravik.tingting.ui.view.searchview

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.SearchChatRoomInfo
import com.dalravik.tingting.ui.view.BaseFrameLayout
import com.dalravik.tingting.viewmodel.ChatRoomAppointmentUtils
import com.dalravik.tingting.viewmodel.DataLoadCallback
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.utils.HashUtils

/**
 * Search result row for one chat room. Every attached instance is an appointment watcher so its
 * button can follow appointment results.
 */
class SearchResultChatRoomlView : BaseFrameLayout, DataLoadCallback {


    /**
     * Inflated row root; set once in initView and the parent for every findViewById in
     * onFinishInflate.
     */
    private lateinit var rootView: LinearLayout
    private lateinit var itemRootView: LinearLayout;
    private lateinit var coverView: SimpleDraweeView;
    private lateinit var titleView: TextView;
    private lateinit var subTitleView: TextView;
    private lateinit var actFlagView: TextView;
    private lateinit var hotView: TextView;
    private lateinit var anchorView: TextView;
    private lateinit var spaceView: TextView;
    private lateinit var radioNameView: TextView;//电台名称
    private lateinit var statusLayout: LinearLayout
    private lateinit var statusImg: LottieAnimationView;
    private lateinit var noticeView: TextView;
    private lateinit var bgGradiendView: TextView
    private lateinit var lineTimeView: View
    /**
     * Bean from the latest setSearchChatRoomData call; onDataLoaded changes its appt_status in
     * place, so the object the caller passed in sees the toggle too.
     */
    private lateinit var chatRoomInfo: SearchChatRoomInfo
    /**
     * Stays null until setViewClick; the safe-call invokes mean clicks do nothing before then.
     */
    private var clickCallBack: ((SearchChatRoomInfo?) -> Unit)? = null


    /**
     * Every constructor ends in initView, so the child fields are ready as soon as the view
     * exists.
     */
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


    private fun initView() {
        // attachToRoot is false, so the inflated root is returned rather than this view; the cast
        // requires the layout's root to be a LinearLayout, and addView then makes it this view's
        // child.
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.item_search_result_chat_room_layout, this, false)
        rootView = inflate as LinearLayout
        addView(rootView)
        // Called by hand so the child views are looked up right after inflation.
        // setSearchChatRoomData relies on these lateinit fields, so it must run after construction.
        onFinishInflate()
    }

    /**
     * 预约成功
     */
    override fun onDataLoaded(content: String, appointment: Boolean, isSuccess: Boolean) {
        // A failed result changes nothing, so the button keeps its earlier look.
        if (isSuccess) {
            try {
                // Every attached instance is a watcher, so this callback arrives for other rooms
                // too and is filtered by content. If no bean was bound yet, reading the lateinit chatRoomInfo
                // throws, and the empty catch swallows it.
                if (chatRoomInfo.content == content) {
                    // Toggle: 1 becomes 2 and every other value, 2 included, becomes 1; a second
                    // callback for the same content therefore flips it back.
                    if (chatRoomInfo.appt_status == 1) {
                        chatRoomInfo.appt_status = 2
                    } else {
                        chatRoomInfo.appt_status = 1
                    }
                    // Guards the restyle on the child having been looked up; initView normally
                    // sets it in the constructor.
                    if (::noticeView.isInitialized) {
                        updateAppointmentButton(noticeView, chatRoomInfo.appt_status)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered while attached, so onDataLoaded receives appointment changes.
        ChatRoomAppointmentUtils.getInstance().addWatcher(this)
    }

    override fun onDetachedFromWindow() {
        // Unregistered before super, so no appointment callback reaches a detached row.
        ChatRoomAppointmentUtils.getInstance().removeWatcher(this)
        super.onDetachedFromWindow()
    }

    /**
     * Resolves every child from rootView; initView calls it, and the fields it fills are the
     * lateinit ones that setSearchChatRoomData and onDataLoaded use.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        itemRootView = rootView.findViewById(R.id.search_result_chat_room_rootView);
        coverView = rootView.findViewById(R.id.search_result_chat_room_item_cover);
        titleView = rootView.findViewById(R.id.search_result_chat_room_cr_item_title);
        subTitleView = rootView.findViewById(R.id.search_result_chat_room_item_subtitle);
        actFlagView = rootView.findViewById(R.id.tt_search_result_chat_room_status);
        hotView = rootView.findViewById(R.id.search_result_chat_room_item_hot);
        anchorView = rootView.findViewById(R.id.search_result_chat_room_item_anchor);
        spaceView = rootView.findViewById(R.id.search_result_chat_room_notice_space);
        radioNameView = rootView.findViewById(R.id.search_result_chat_room_item_radio_name);
        statusLayout = rootView.findViewById(R.id.tt_search_result_chat_room_bigimg_status_layout)
        statusImg = rootView.findViewById(R.id.tt_search_result_chat_room_status_img);
        noticeView =
            rootView.findViewById(R.id.search_result_chat_room_item_noticce);
        bgGradiendView = rootView.findViewById(R.id.tt_search_result_chat_room_bigimg_bg_gradiend)
        lineTimeView = rootView.findViewById(R.id.search_result_chat_room_time_line)
    }


    /**
     * Binds one bean to the row. Listeners are set here, so clicks only exist after a bind. Each
     * status branch sets the badge, hot label, gradient and notice button itself; a status outside
     * 1 to 4 runs no branch, and those views keep whatever an earlier call left. Anchors and radio
     * name are bound before adjustRowWidths, which reads their visibility.
     */
    @SuppressLint("CheckResult")
    fun setSearchChatRoomData(bean: SearchChatRoomInfo) {
        chatRoomInfo = bean;
        itemRootView.setOnClickListener { onItemClick(it) }
        noticeView.setOnClickListener { onNoticeClick(it) }
        val img = chatRoomInfo.img
        // An empty or null img falls back to the bundled default cover; otherwise Fresco loads it
        // at the cover's layout width and height.
        if (!TextUtils.isEmpty(img)) {
            ImageShowUtils.loadFresco(
                img, coverView, coverView.layoutParams.width,
                coverView.layoutParams.height
            );
        } else {
            coverView.setActualImageResource(R.mipmap.hot_radio_default);
        }
        // Anchor names are joined into one line with an icon; an empty list hides the view, which
        // adjustRowWidths then treats as absent.
        if (chatRoomInfo.anchor.size > 0) {
            anchorView.visibility = View.VISIBLE;
            anchorView.text = ListJoinUtils.join(chatRoomInfo.anchor);
            setLeftIcon(anchorView, R.drawable.ic_chat_room_anchor_icon, 4f);
        } else {
            //没有嘉宾和主播显示
            anchorView.visibility = View.GONE;
        }

        // Type 12 rows show the radio name and never get the video icon; other types hide the
        // radio name and may get the video icon when sub_type is 1.
        if (chatRoomInfo.type == 12) {
            bindTitle(chatRoomInfo, titleView, false)
            bindRadioName(chatRoomInfo, radioNameView, true)
        } else {
            bindTitle(chatRoomInfo, titleView, true)
            bindRadioName(chatRoomInfo, radioNameView, false)
        }
        var signStatus = chatRoomInfo.status
        when (signStatus) {
            1 -> {//开播中
                statusLayout.visibility = View.VISIBLE
                hotView.visibility = View.VISIBLE
                noticeView.visibility = View.GONE
                // The size is given in px computed from 8 dp, so it scales with density: at
                // density 3 this is 24 px.
                actFlagView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 8f,
                        context.resources.displayMetrics
                    )
                )
                // Both live variants show the animation and the label; is_acting 1 picks the
                // interacting text and its background, and any other value picks the live text and
                // another background.
                if (chatRoomInfo.is_acting == 1) {
                    actFlagView.visibility = View.VISIBLE
                    actFlagView.text =
                        context.resources.getString(R.string.radio_player_interacting_text)
                    statusLayout.gravity = Gravity.CENTER_VERTICAL
                    statusImg.visibility = View.VISIBLE
                    statusLayout.setBackgroundResource(R.drawable.home_chat_room_list_living_3_bg);
                } else {
                    actFlagView.visibility = View.VISIBLE
                    actFlagView.text = context.resources.getString(R.string.live_liveing)
                    statusLayout.gravity = Gravity.CENTER_VERTICAL
                    statusImg.visibility = View.VISIBLE
                    statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_3_red_bg);
                }
                // Hot label and gradient appear from 100 upward: 99 hides both, 100 shows the
                // formatted count.
                if (chatRoomInfo.hot >= 100) {
                    bgGradiendView.visibility = View.VISIBLE
                    hotView.visibility = View.VISIBLE
                    val indexStr = formatHot(chatRoomInfo.hot)
                    hotView.text = coverView.context.getString(R.string.home_chat_room_hot, indexStr)
                } else {
                    bgGradiendView.visibility = View.GONE
                    hotView.visibility = View.GONE
                }

                subTitleView.apply {
                    if (chatRoomInfo.type == 12) {
                        val programTime =
                            if (!TextUtils.isEmpty(chatRoomInfo.program_name)) context.resources.getString(
                                R.string.home_chat_room_prog_str,
                                chatRoomInfo.program_name
                            ) else ""
                        setTextOrHide(programTime, this)
                    } else {
                        setTextOrHide(buildStartTime(chatRoomInfo), this)
                    }
                }
            }
            // Not live: badge, hot label, notice button and gradient are all hidden, and the
            // subtitle is the program text for type 12 or the start date otherwise.
            3 -> {//未开播
                statusLayout.visibility = View.GONE
                statusLayout.gravity = Gravity.CENTER
                hotView.visibility = View.GONE
                noticeView.visibility = View.GONE
                bgGradiendView.visibility = View.GONE
                subTitleView.apply {
                    if (chatRoomInfo.type == 12) {
                        val programTime =
                            if (!TextUtils.isEmpty(chatRoomInfo.program_name)) context.resources.getString(
                                R.string.home_chat_room_prog_str,
                                chatRoomInfo.program_name
                            ) else ""
                        setTextOrHide(programTime, this)
                    } else {
                        // st is multiplied by 1000L, so the product is a Long and cannot overflow
                        // Int for a large st.
                        setTextOrHide(TimeUtils.getYearMonthDayHMS7(chatRoomInfo.st * 1000L), this)
                    }
                }
            }
            // Only this branch shows the notice button; its look comes from the current
            // appt_status, and onDataLoaded later restyles it in place.
            2 -> {//预播
                statusLayout.visibility = View.VISIBLE
                statusLayout.gravity = Gravity.CENTER
                statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_notice_3_bg);
                statusImg.visibility = View.GONE
                bgGradiendView.visibility = View.GONE
                actFlagView.apply {
                    visibility = View.VISIBLE
                    // At density 3, 8.66 dp is about 26 px, a little larger than the 8 dp used by
                    // the other statuses.
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8.66f,
                            context.resources.displayMetrics
                        )
                    )
                }
                hotView.visibility = View.GONE
                noticeView.apply {
                    visibility = View.VISIBLE
                }
                actFlagView.text =
                    actFlagView.context.resources.getString(R.string.broadcast_item_label_current_forenotice);
                updateAppointmentButton(noticeView, chatRoomInfo.appt_status)
                subTitleView.apply {
                    if (chatRoomInfo.type == 12) {
                        //本期
                        setTextOrHide(buildProgramTimeRange(chatRoomInfo), this)
                    } else {
                        setTextOrHide(buildStartTime(chatRoomInfo), this)
                    }
                }
            }
            // Replay shows the badge without the animation; for type 12 the label is always the
            // replay text, otherwise sub_type 2 picks the replay text and any other sub_type the
            // live-back text.
            4 -> {//回放
                statusLayout.visibility = View.VISIBLE
                statusLayout.gravity = Gravity.CENTER
                statusImg.visibility = View.GONE
                hotView.visibility = View.GONE
                noticeView.visibility = View.GONE
                actFlagView.apply {
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8f,
                            context.resources.displayMetrics
                        )
                    )
                }
                statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_back_br_13bg);
                bgGradiendView.visibility = View.GONE
                subTitleView.apply {
                    if (chatRoomInfo.type == 12) {
                        actFlagView.text =
                            actFlagView.context.resources.getString(R.string.radio_player_replay_text)
                        val replayStr =
                            if (!TextUtils.isEmpty(chatRoomInfo.program_name)) context.resources.getString(
                                R.string.home_chat_room_prog_str,
                                chatRoomInfo.program_name
                            ) else ""
                        setTextOrHide(replayStr, this)
                    } else {
                        actFlagView.text =
                            if (chatRoomInfo.sub_type == 2) context.getString(R.string.radio_player_replay_text) else context.getString(
                                R.string.live_back_play
                            )
                        setTextOrHide(TimeUtils.getYearMonthDayHMS7(chatRoomInfo.st * 1000L), this)
                    }
                }

            }
        }
        // Runs after every branch, so the widths use the visibility just set for the anchors and
        // the radio name.
        adjustRowWidths(spaceView, anchorView, radioNameView)
        applyVisibility(lineTimeView)
    }

    /**
     * apptStatus 2 gets one text, color and background; any other value, 0 or unknown included,
     * gets the other set. The status 2 branch and onDataLoaded both call this, so the button
     * follows appt_status at both points.
     */
    private fun updateAppointmentButton(view: TextView, apptStatus: Int) {
        if (apptStatus == 2) {
            view.text = view.context.getString(R.string.broadcast_living_list_make_appointment)
            view.setTextColor(ContextCompat.getColor(context, R.color.color_503406))
            view.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg)
        } else {
            //预约
            view.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg_b)
            view.setTextColor(ContextCompat.getColor(context, R.color.color_777777))
            view.text = view.context.getString(R.string.broadcast_living_list_has_been_appointment)
        }
    }

    /**
     * Shows the radio name only when isAtmosphere is true and radio_name is not empty; the text is
     * cleared when empty so no earlier name lingers.
     */
    private fun bindRadioName(
        info: SearchChatRoomInfo,
        view: TextView,
        isAtmosphere: Boolean
    ) {
        if (isAtmosphere) {
            view.visibility = View.VISIBLE
            if (TextUtils.isEmpty(info.radio_name)) {
                view.visibility = View.GONE
                view.text = ""
            } else {
                view.visibility = View.VISIBLE
                view.text = info?.radio_name
                setLeftIcon(view, R.drawable.ic_chat_room_radio_icon, 4f)
            }
        } else view.visibility = View.GONE
    }


    /**
     * Builds "<program text> <start>-<end>" with both times from getHourMinute; with an empty
     * program_name the result is just "<start>-<end>", so it is never empty and setTextOrHide
     * shows it.
     */
    private fun buildProgramTimeRange(info: SearchChatRoomInfo): String {
        var result = ""
        val programName =
            context.resources.getString(R.string.home_chat_room_prog_str, info.program_name)
        if (!TextUtils.isEmpty(info.program_name)) result += programName + " "
        //st et
        val startTimeStr = TimeUtils.getHourMinute(info.st * 1000L)
        val endTimeStr = TimeUtils.getHourMinute(info.et * 1000L)
        result += "$startTimeStr-$endTimeStr"
        return result
    }

    /**
     * Date from getYearMonthDayHMS7, a space, then the start-time string filled with the hour and
     * minute of the same st.
     */
    private fun buildStartTime(info: SearchChatRoomInfo): String {
        val date = TimeUtils.getYearMonthDayHMS7(info.st * 1000L)
        val time = TimeUtils.getHourMinute(info.st * 1000L)
        val startStr =
            context.resources.getString(
                R.string.home_one_big_img_start,
                time
            )
        return "$date $startStr"
    }

    /**
     * The video icon is only for chat-room rows with sub_type 1; the else clears compound
     * drawables, so a row bound again with another bean drops an earlier icon.
     */
    private fun bindTitle(info: SearchChatRoomInfo, view: TextView, isChatRoom: Boolean) {
        if (TextUtils.isEmpty(info?.title)) {
            view.text = ""
        } else {
            view.text = info?.title
        }
        if (isChatRoom && info.sub_type == 1) {
            setLeftIconWithOffset(view, R.drawable.ic_chat_room_video_icon, 6f)
        } else {
            view.setCompoundDrawables(null, null, null, null)
        }
    }

    /**
     * Row click: status 2 rows pass null, which leaves the callback free to ignore body taps;
     * every other status passes the bean. The tracker records the click in both cases.
     */
    @SensorsDataInstrumented
    private fun onItemClick(view: View) {
        val chatroomItem = chatRoomInfo
        val itemClick = clickCallBack
        if (chatroomItem.status != 2) {
            itemClick?.invoke(chatRoomInfo)
        } else { //预播内容区域点击不处理
            itemClick?.invoke(null)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Notice-button click: only status 2 passes the bean, matching the only branch in which the
     * button is shown.
     */
    @SensorsDataInstrumented
    private fun onNoticeClick(view: View) {
        val chatroomItem = chatRoomInfo
        val itemClick = clickCallBack

        if (chatroomItem.status == 2) { //预播区域点击处理
            itemClick?.invoke(chatRoomInfo)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * An empty string hides the view instead of leaving a blank line; callers pass "" when
     * program_name is empty, which hides the subtitle.
     */
    private fun setTextOrHide(str: String, view: TextView) {
        if (TextUtils.isEmpty(str)) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = str
        }
    }

    /**
     * setCompoundDrawables draws with the bounds set here, so the icon keeps its minimum size and
     * is moved down by 1 dp; the gap between icon and text is drawablePadding dp.
     */
    private fun setLeftIcon(view: TextView, drawableId: Int, drawablePadding: Float) {
        val drawable = view.context.resources.getDrawable(drawableId)
        val offsetY = DensityUtils.dp2px(view.context, 1f);
        drawable.setBounds(0, offsetY, drawable.minimumWidth, offsetY + drawable.minimumHeight)
        view.compoundDrawablePadding = DensityUtils.dp2px(view.context, drawablePadding)
        view.setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Same as setLeftIcon, but the icon is shifted 0.6 dp right and 0.6 dp down.
     */
    private fun setLeftIconWithOffset(view: TextView, drawableId: Int, drawablePadding: Float) {
        val drawable = view.context.resources.getDrawable(drawableId)
        val offsetY = DensityUtils.dp2px(view.context, 0.6f)
        val offsetX = DensityUtils.dp2px(view.context, 0.6f)
        drawable.setBounds(
            0 + offsetX, offsetY, drawable.minimumWidth + offsetX,
            offsetY + drawable.minimumHeight
        )
        view.compoundDrawablePadding = DensityUtils.dp2px(view.context, drawablePadding)
        view.setCompoundDrawables(drawable, null, null, null)
    }


    /**
     * Formats with HashUtils.formatCount, then, if the text after the last point equals the
     * home_chat_room_0w string, removes the first point and the one character after it. For
     * instance, if formatCount gave "12.5k" and that string were "5k", the result would be "12k".
     * Text without a point is returned unchanged.
     */
    private fun formatHot(hot: Int): String {
        //小数部分与 home_chat_room_0w 相同时，去掉小数点及其后一位
        var hot = HashUtils.formatCount(hot)
        val pointIndex = hot.indexOf(".")
        if (pointIndex != -1) {
            val values = hot.split(".")
            if (values[values.size - 1] == context.resources.getString(R.string.home_chat_room_0w)) {
                hot = hot.substring(
                    0,
                    pointIndex
                ) + hot.subSequence(pointIndex + 2, hot.length)
            }
        }
        return hot
    }

    private fun adjustRowWidths(
        spacerView: TextView,
        anchorView: TextView,
        radioNameView: TextView
    ) {

        // Width left for the anchor and radio-name row: screen width less 36, 72 and 25 dp, 133 dp
        // in all. At 1080 px and density 3 that is 1080 minus 399, so 681 px, and half of it is
        // 340.
        val centerSpace = DisplayUtils.getScreenWidth() - (DensityUtils.dp2px(context, 36f) + DensityUtils.dp2px(context, 72f) + DensityUtils.dp2px(
            context,
            25f
        ))
        // 如果电台和嘉宾同时存在
        if (anchorView.visibility == View.VISIBLE && radioNameView.visibility == View.VISIBLE) {
            spacerView.visibility = View.VISIBLE
            // UNSPECIFIED with size 0 measures each view at its natural width, with no limit.
            val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            anchorView.measure(measureSpec, measureSpec)
            radioNameView.measure(measureSpec, measureSpec)
            val firstMeasure = anchorView.getMeasuredWidth()
            val secondMeasure = radioNameView.getMeasuredWidth()
            // With 681 px: 300 plus 200 fits, so both wrap their content; 400 and 400 both exceed
            // 340, so each gets 340; 500 and 200 give the radio name 200 and the anchor 481; 200
            // and 600 give the anchor 200 and the radio name 481.
            if ((firstMeasure + secondMeasure) < centerSpace * 1) {
                val anchorParams = anchorView.getLayoutParams()
                anchorParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                val radioParams = radioNameView.getLayoutParams()
                radioParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            } else if (firstMeasure > (centerSpace / 2) && secondMeasure > (centerSpace / 2)) {
                val anchorParams = anchorView.getLayoutParams()
                anchorParams.width = centerSpace / 2
                val radioParams = radioNameView.getLayoutParams()
                radioParams.width = centerSpace / 2
            } else if (firstMeasure > (centerSpace / 2)) {
                val radioParams = radioNameView.getLayoutParams()
                val checkSecondMeasure =
                    if (secondMeasure > (centerSpace / 2)) (centerSpace / 2) else secondMeasure
                radioParams.width = checkSecondMeasure
                val anchorParams = anchorView.getLayoutParams()
                anchorParams.width = centerSpace - checkSecondMeasure
            } else {
                val anchorParams = anchorView.getLayoutParams()
                anchorParams.width = firstMeasure
                val radioParams = radioNameView.getLayoutParams()
                val checkRadioMeasure = centerSpace - firstMeasure
                radioParams.width = checkRadioMeasure
            }
            // In the two-view case the radio name gets no top margin; when it stands alone it gets
            // 2 dp.
            val radioParams = radioNameView.getLayoutParams() as LinearLayout.LayoutParams
            val topMargin = DensityUtils.dp2px(context, 0f)
            radioParams.topMargin = topMargin
            radioNameView.layoutParams = radioParams

        } else if (anchorView.visibility == View.VISIBLE) {
            spacerView.visibility = View.GONE
            val anchorParams = anchorView.getLayoutParams() as LinearLayout.LayoutParams
            val topMargin = DensityUtils.dp2px(context, 2f)
            anchorParams.topMargin = topMargin
            anchorParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            anchorView.layoutParams = anchorParams
        } else if (radioNameView.visibility == View.VISIBLE) {
            spacerView.visibility = View.GONE
            val radioParams = radioNameView.getLayoutParams() as LinearLayout.LayoutParams
            val topMargin = DensityUtils.dp2px(context, 2f)
            radioParams.topMargin = topMargin
            radioParams.width = LinearLayout.LayoutParams.MATCH_PARENT
            radioNameView.layoutParams = radioParams
        }
    }


    /**
     * Replaces any earlier callback; the callback gets the bean or null, as onItemClick and
     * onNoticeClick decide.
     */
    fun setViewClick(callBack: (chatRoomItemBean: SearchChatRoomInfo?) -> Unit) {
        clickCallBack = callBack
    }


}
