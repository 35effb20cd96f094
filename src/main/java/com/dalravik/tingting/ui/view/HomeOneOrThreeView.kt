/*
 * Renders a titled home-page block as a vertical list of up to nine OneOrThreeBean rows. Each
 * row's look depends on its status value (1 to 4) and its type (12 or other). bindData stores the
 * list, hands it to the inner adapter, sets the title and reports an exposure statistic. The
 * adapter binds each row and routes clicks to the callback given to setViewClick. While attached,
 * the view is registered as a ChatRoomAppointmentUtils watcher. Successful appointment results
 * then flip appt_status on the matching item in dataList and repaint that row's notice button in
 * place, without a full rebind.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.bean.OneOrThreeBean
import com.dalravik.tingting.common.utils.GridDividerItemDecoration
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.dalravik.tingting.viewmodel.ChatRoomAppointmentUtils
import com.dalravik.tingting.viewmodel.DataLoadCallback
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.utils.HashUtils

/**
 * 首页列表模块，最多显示9条
 */
class HomeOneOrThreeView:BaseFrameLayout,DataLoadCallback{
    /**
     * Each constructor ends in initView, so the child views and the adapter are wired as soon as
     * construction returns, however the view is created.
     */
    constructor(context: Context) : super(context){
        initView()
    }

    constructor(context: Context,attrs: AttributeSet?):super(context,attrs){
        initView()
    }

    constructor(context: Context,attrs: AttributeSet?,defStyleAttr:Int):super(context,attrs,defStyleAttr){
        initView()
    }

    /**
     * Kept so onDataLoaded can find an item by content and use its index; while null (before
     * bindData), appointment results are ignored.
     */
    private var dataList: List<OneOrThreeBean>? = null
    /**
     * Stored for the click statistics reported from row clicks.
     */
    private var tabPosition:Int = 0
    private lateinit var recyclerView:RecyclerView
    private lateinit var adapter:HomeOneOrThreeAdapter
    private lateinit var tagTitle:TextView
    private  lateinit var moreText:TextView
    private  lateinit var topTitleView:View
    private lateinit var lineView:View
    private lateinit var moreView:LinearLayout
    /**
     * Null until setViewClick is called; until then row and notice clicks do nothing.
     */
    private var clickCallback:((OneOrThreeBean)->Unit)? = null



    /**
     * Repaints only the notice button of a row that is already laid out, so a changed appointment
     * shows without rebinding. appt_status 2 gets the make-appointment text, color_503406 and the
     * notice background; any other value gets the has-been-appointed style. The status-2 branch of
     * bindHolder must render the same two styles, or a rebind would undo what this method drew.
     */
    private fun updateNoticeView(itemView: View,apptStatus:Int){
        val noticeView = itemView.findViewById<TextView>(R.id.home_one_three_item_noticce)
        if(apptStatus == 2){
            noticeView.apply {
                text = context.getString(R.string.broadcast_living_list_make_appointment)
                setTextColor(ContextCompat.getColor(this@HomeOneOrThreeView.context,R.color.color_503406))
                setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg)
            }
        }else{
            noticeView.apply {
                setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg_b)
                setTextColor(ContextCompat.getColor(this@HomeOneOrThreeView.context, R.color.color_777777))
                text = context.getString(R.string.broadcast_living_list_has_been_appointment)
            }
        }
    }

    /**
     * Inflates collection_tag_view into this frame and then calls onFinishInflate directly, so the
     * fields are assigned even when the view is built in code and the framework never calls it.
     */
    private fun initView(){
        setBackgroundColor(Color.WHITE)
        inflate(context, R.layout.collection_tag_view,this)
        onFinishInflate()
    }

    /**
     * Appointment results arrive here through the watcher registered in onAttachedToWindow. A
     * failed result changes nothing.
     */
    override fun onDataLoaded(content: String, appointment: Boolean, isSuccess: Boolean) {
        // A failed result returns without touching data or views.
        if (isSuccess){
            try {
                //拿到对应的item
                val list = dataList
                if (list!=null){
                    // Linear scan that stops at the first item whose content matches; any later
                    // item with the same content keeps its old status.
                    for (i in 0..list.size-1){
                        val item = list[i]
                        if (item.content == content){
                            // Toggles the status: 1 becomes 2, and any other value (2 included)
                            // becomes 1; e.g. an item at 2 goes to 1 and its notice switches to
                            // the has-been-appointed style.
                            if (item.appt_status == 1){
                                item.appt_status = 2
                            }else{
                                item.appt_status = 1
                            }
                            // The data index is used as the child index; a null child (row not
                            // currently laid out, including any index past the nine shown) is
                            // skipped, and the item's new status is only drawn when that row is
                            // next bound.
                            val childAt = recyclerView.getChildAt(i)
                            if (childAt!=null){
                                updateNoticeView(childAt,list[i].appt_status)
                            }
                            break
                        }
                    }
                }
            }catch (e:Exception){

            }
        }
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        // initView has already run this once. A second call, made by the framework after XML
        // inflation, returns here so that a second adapter and a second divider decoration are not
        // added.
        if (::recyclerView.isInitialized) return
        lineView = findViewById(R.id.collection_tag_view_line)
        topTitleView = findViewById(R.id.include_tag_view_layout)
        recyclerView = findViewById(R.id.tag_recycler_view)
        initLayoutManager()
        tagTitle = findViewById(R.id.tt_base_tag_title)
        moreView = findViewById(R.id.tt_base_tag_more)
        moreText = findViewById(R.id.tt_base_tag_more_txt)
        moreView.visibility = View.GONE
        recyclerView.setHasFixedSize(true)
        // With nested scrolling off, the list does not take scroll gestures for itself and moves
        // with its scrolling parent.
        recyclerView.isNestedScrollingEnabled = false
        adapter = HomeOneOrThreeAdapter()
        recyclerView.adapter = adapter

        // Adds a 1dp divider in color_d7d7d7 between rows; the remaining arguments are passed to
        // GridDividerItemDecoration as given.
        recyclerView.addItemDecoration(GridDividerItemDecoration(
                context,
                ContextCompat.getColor(context, R.color.color_d7d7d7),
                DensityUtils.dpToPxFloat(context, 1f),
                0f,0f,3
        ))
        hideMoreView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering as a watcher while attached routes appointment results into onDataLoaded.
        ChatRoomAppointmentUtils.getInstance().addWatcher(this)
    }

    override fun onDetachedFromWindow() {
        // Unregisters before super so that a detached view no longer receives appointment results;
        // this pairs with the addWatcher call in onAttachedToWindow.
        ChatRoomAppointmentUtils.getInstance().removeWatcher(this)
        super.onDetachedFromWindow()
    }

    /**
     * Rebinding all rows lets bindHolder pick the grey or normal images, colors and backgrounds
     * again; nothing is redrawn when allowGreyModel is false.
     */
    override fun onGreyModelChanged() {
        if (allowGreyModel){
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * An empty string hides the whole title bar and leaves the previous title text in place; a
     * non-empty string sets the text and shows the bar.
     */
    fun setTagTitle(charSequence:String){
        val empty = TextUtils.isEmpty(charSequence)
        if (!empty){
            tagTitle.text = charSequence
            topTitleView.visibility = View.VISIBLE
        }else{
            topTitleView.visibility = View.GONE
        }
    }

    /**
     * Replaces any earlier callback; only the latest one is invoked by the row and notice click
     * listeners.
     */
    fun setViewClick(callBack:(OneOrThreeBean)->Unit){
        clickCallback=callBack
    }

    /**
     * Order matters for onDataLoaded: dataList is assigned before rows exist, so any result
     * arriving later can find its item. The exposure call uses the tabPosition parameter, which
     * shadows the field; the field is set just before for later click statistics.
     */
    fun bindData(data:List<OneOrThreeBean>, tabName:String, more: ModelMoreInfo, tabPosition:Int){
        dataList = data
        dataList?.apply {
            adapter.setData(this)
        }
        setTagTitle(tabName)
        applyVisibility(lineView)
        this.tabPosition = tabPosition
        val eventStatMap = buildBlockInfo(tabName, 23)
        exposureEventStatistics(EventTypeEnum.SY_DIY_exposure,tabPosition,0,eventStatMap)
    }

    /**
     * One row per line, top to bottom; this runs from onFinishInflate before the adapter is
     * attached.
     */
    fun initLayoutManager(){
        val layoutMgr = LinearLayoutManager(context)
        layoutMgr.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutMgr
    }

    /**
     * An inner class, so it reads the outer view's clickCallback, tabPosition, context and
     * allowGreyModel directly.
     */
    inner class HomeOneOrThreeAdapter :RVBaseAdapter<OneOrThreeBean,HomeOneOrThreeAdapter.HCRViewHolder>(){
        override fun getItemViewId(): Int {
            return R.layout.home_one_or_three_item
        }

        /**
         * Looks up every child view once per holder, so bindHolder does no findViewById calls.
         */
        inner class HCRViewHolder(itemView:View) : BaseViewHolder(itemView){
            val itemRootView: LinearLayout = itemView.findViewById(R.id.home_one_three_rootView)
            val mImgCover: SimpleDraweeView =  itemView.findViewById(R.id.home_one_three_item_cover)
            val mTvTitle:TextView = itemView.findViewById(R.id.home_cr_item_title)
            val mTvSubTitle:TextView = itemView.findViewById(R.id.home_one_three_item_subtitle)
            val mActFlag:TextView = itemView.findViewById(R.id.tt_one_or_three_status)
            val mItemHot:TextView = itemView.findViewById(R.id.home_one_three_item_hot)
            val anchorView:TextView = itemView.findViewById(R.id.home_one_three_item_anchor)
            val spaceView:TextView = itemView.findViewById(R.id.interaction_notice_space)
            val radioNameViwe:TextView = itemView.findViewById(R.id.home_one_three_item_radio_name)
            val statusLayout:LinearLayout = itemView.findViewById(R.id.tt_one_bigimg_status_layout)
            val statusImg:LottieAnimationView = itemView.findViewById(R.id.tt_one_or_three_status_img)
            val noticeView:TextView = itemView.findViewById(R.id.home_one_three_item_noticce)
            val bgGradiend:TextView = itemView.findViewById(R.id.tt_one_bigimg_bg_gradiend)
            val lineTime: View = itemView.findViewById(R.id.one_or_three_time_line)
        }

        private var isShowMaxCount:Boolean = false

        /**
         * Called by the base adapter with the inflated home_one_or_three_item view.
         */
        override fun getViewHolder(itemView: View): HCRViewHolder {
            return HCRViewHolder(itemView)
        }

        /**
         * Listeners are set again on every bind because holders are recycled across items. A row
         * click invokes the callback and the click statistic only when status is not 2. A
         * notice-button click invokes the callback only when status is 2, and reports no
         * statistic.
         */
        override fun bindHolder(holder: HCRViewHolder, position: Int, data: OneOrThreeBean) {
            holder.itemRootView.setOnClickListener {
                if (data.status !=2){
                    clickCallback?.invoke(data)
                    clickEventStatistics(EventTypeEnum.SY_DIY_click,tabPosition,position)
                }

            }
            holder.noticeView.setOnClickListener {
                if (data.status==2){
                    clickCallback?.invoke(data)
                }
            }

            // The grey image is used only when both allowGreyModel and the global grey mode are
            // on.
            val imgUrl = if (allowGreyModel && DisplayUtils.isGrayMode()) {
                data.img_gray
            } else {
                data.img
            }
            // The cover loads at its layout-param size; an empty URL shows the hot_radio_default
            // placeholder instead.
            if (!TextUtils.isEmpty(imgUrl)){
                ImageShowUtils.loadFresco(imgUrl,holder.mImgCover,holder.mImgCover.layoutParams.width,holder.mImgCover.layoutParams.height)
            }else{
                holder.mImgCover.setActualImageResource(R.mipmap.hot_radio_default)
            }

            //主播
            if (data.anchor.size>0){
                // Anchor names are joined into one line with a leading icon placed 4dp from the
                // text; with no anchors the line is hidden, which setViewWidth later reads.
                holder.anchorView.apply {
                    visibility = View.VISIBLE
                    text = ListJoinUtils.join(data.anchor)
                }
                setTextImg(holder.anchorView,R.drawable.ic_chat_room_anchor_icon,4f)
            }else{
                holder.anchorView.visibility = View.GONE
            }
            //标题与电台名，类型12显示电台名
            if (data.type == 12){
                // Type 12 shows the radio name and no title icon; every other type hides the radio
                // name and may show the video icon on the title.
                setTitleView(data,holder,false)
                setRadioName(data,holder, true)
            }else{
                setTitleView(data,holder,true)
                setRadioName(data,holder,false)
            }


            // The title and anchor lines always get the same treatment: grey styling when
            // allowGreyModel is set, normal colors otherwise.
            if (allowGreyModel) {
                setViewGreyModel(holder.mTvTitle)
                setViewGreyModel(holder.anchorView)
            } else {
                setViewModelColor(holder.mTvTitle)
                setViewModelColor(holder.anchorView)
            }
            // Status values other than 1 to 4 match no branch, so those rows keep whatever
            // visibility and text the recycled holder last showed.
            when(data.status){
                1->{ //直播中的
                    holder.statusLayout.visibility = View.VISIBLE
                    holder.statusImg.visibility = View.VISIBLE
                    holder.mItemHot.visibility = View.VISIBLE
                    holder.noticeView.visibility = View.GONE
                    holder.mActFlag.visibility = View.VISIBLE
                    // The size is given in dp and converted to px for the current density; e.g.
                    // 8dp at 3px per dp becomes 24px.
                    holder.mActFlag.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8f,context.resources.displayMetrics
                        ))
                    // When is_acting is 1, the row gets the interacting label and the list-living
                    // background; otherwise it gets the live label and the red background.
                    if (data.is_acting ==1){
                        livingStatusFun(holder)
                        holder.mActFlag.text = holder.mActFlag.context.resources.getString(R.string.radio_player_interacting_text)
                    }else{
                        livingStatusFunB(holder)
                        holder.mActFlag.text = holder.mActFlag.context.resources.getString(R.string.live_liveing)
                    }
                    // The heat figure and its gradient show only at 100 and above; e.g. hot 99
                    // hides both, and hot 100 shows the text built by getHotNum.
                    if (data.hot>=100){
                        holder.bgGradiend.visibility = View.VISIBLE
                        holder.mItemHot.visibility = View.VISIBLE
                        val hotNum = getHotNum(data.hot)
                        holder.mItemHot.text = holder.mImgCover.context.getString(R.string.home_chat_room_hot, hotNum)
                    }else{
                        holder.bgGradiend.visibility = View.GONE
                        holder.mItemHot.visibility = View.GONE
                    }
                    // For type 12, an empty program_name gives an empty subtitle, which
                    // setSubtitle turns into a hidden view; other types show the start date and
                    // start time.
                    if (data.type == 12){
                        val subtitle = if (!TextUtils.isEmpty(data.program_name)){
                            context.resources.getString(R.string.home_chat_room_prog_str, data.program_name)
                        }else{
                            ""
                        }
                        setSubtitle(subtitle,holder)
                    }else{
                        val subtitle = getSubTitleB(data)
                        setSubtitle(subtitle,holder)
                    }
                }
                // Status 2 hides the heat figure and the animation and shows the notice button,
                // whose style follows appt_status.
                2->{ //待上线
                    holder.statusLayout.visibility = View.VISIBLE
                    holder.bgGradiend.visibility = View.GONE
                    noticeStatusColorFun(holder)
                    holder.statusImg.visibility = View.GONE
                    holder.mActFlag.visibility = View.VISIBLE
                    holder.mItemHot.visibility = View.GONE
                    holder.noticeView.visibility = View.VISIBLE
                    // This branch uses a slightly larger label size of 8.66dp; statuses 1 and 4
                    // use 8dp.
                    holder.mActFlag.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8.66f,
                            context.resources.displayMetrics
                        ))
                    holder.mActFlag.text = holder.mActFlag.context.resources.getString(R.string.broadcast_item_label_current_forenotice)
                    // This two-way choice must stay matched with updateNoticeView, which repaints
                    // the same button when an appointment result arrives.
                    if(data.appt_status == 2){
                        holder.noticeView.text = holder.mImgCover.context.getString(R.string.broadcast_living_list_make_appointment)
                        holder.noticeView.setTextColor(ContextCompat.getColor(holder.noticeView.context, R.color.color_503406))
                        appointmentColorBg(holder)
                    }else{
                        holder.noticeView.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg_b)
                        holder.noticeView.setTextColor(ContextCompat.getColor(holder.noticeView.context, R.color.color_777777))
                        holder.noticeView.text = holder.mImgCover.context.getString(R.string.broadcast_living_list_has_been_appointment)
                    }

                    // Type 12 shows the program label and the start-end time range; other types
                    // show the start date and start time.
                    if (data.type == 12){
                        val subtitle = getSubTitle(data)
                        setSubtitle(subtitle,holder)
                    }else{
                        val subtitle = getSubTitleB(data)
                        setSubtitle(subtitle,holder)
                    }
                }
                // Status 3 hides the whole status layout, the heat figure and the notice button;
                // only the subtitle differs by type.
                3->{ //下播状态
                    holder.bgGradiend.visibility = View.GONE
                    holder.statusLayout.visibility = View.GONE
                    holder.mItemHot.visibility = View.GONE
                    holder.noticeView.visibility = View.GONE
                    if (data.type == 12){
                        val subtitle = if (!TextUtils.isEmpty(data.program_name)){
                            context.resources.getString(R.string.home_chat_room_prog_str, data.program_name)
                        }else{
                            ""
                        }
                        setSubtitle(subtitle,holder)
                    }else{
                        // st is treated as seconds and turned into milliseconds; the 1000L literal
                        // makes the product a Long.
                        val subtitle = TimeUtils.getYearMonthDayHMS7(data.st * 1000L)
                        setSubtitle(subtitle,holder)
                    }
                }
                // For status 4, type 12 always uses the replay label. Other types use the replay
                // label only when sub_type is 2 and live_back_play otherwise.
                4->{ //回听状态
                    holder.bgGradiend.visibility = View.GONE
                    holder.mItemHot.visibility = View.GONE
                    holder.noticeView.visibility = View.GONE
                    holder.statusLayout.visibility = View.VISIBLE
                    holder.statusImg.visibility = View.GONE
                    backColorbgFun(holder)
                    holder.mActFlag.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            8f,context.resources.displayMetrics
                        )
                    )
                    if (data.type == 12){
                        holder.mActFlag.text = holder.mActFlag.context.resources.getString(R.string.radio_player_replay_text)
                        val subtitle = if (TextUtils.isEmpty(data.program_name)){
                            ""
                        }else{
                            context.resources.getString(R.string.home_chat_room_prog_str, data.program_name)
                        }
                        setSubtitle(subtitle,holder)
                    }else{
                        holder.mActFlag.text = if (data.sub_type == 2){
                            context.getString(R.string.radio_player_replay_text)
                        }else{
                            context.getString(R.string.live_back_play)
                        }
                        val subtitle = TimeUtils.getYearMonthDayHMS7(data.st * 1000L)
                        setSubtitle(subtitle,holder)
                    }

                }
            }
            // Runs after every branch has set visibility, because the width split depends on which
            // of the anchor and radio-name lines are visible.
            setViewWidth(holder,holder.anchorView,holder.radioNameViwe)

            // Compared with the capped count, so with twelve items the ninth row (position 8) is
            // the one whose time line is hidden.
            if (position == itemCount-1){
                holder.lineTime.visibility = View.GONE
            }else{
                holder.lineTime.visibility = View.VISIBLE
            }

        }

        /**
         *  设置电台名
         */
        private  fun setRadioName(data: OneOrThreeBean,holder: HCRViewHolder,isShowProg:Boolean){
            // Even with isShowProg true, an empty radio_name hides and clears the view, and the
            // icon is added only when a name is present.
            if (isShowProg){
                holder.radioNameViwe.visibility = View.VISIBLE
                if (TextUtils.isEmpty(data.radio_name)){
                    holder.radioNameViwe.apply {
                        visibility = View.GONE
                        text = ""
                    }
                }else{
                    holder.radioNameViwe.apply {
                        visibility = View.VISIBLE
                        text = data.radio_name
                    }
                    setTextImg(holder.radioNameViwe,R.drawable.ic_chat_room_radio_icon,4f)
                }
            }else{
                holder.radioNameViwe.visibility = View.GONE
            }

        }

        /**
         *  设置标题
         */
        private  fun setTitleView(data: OneOrThreeBean,holder: HCRViewHolder,isShowImg:Boolean){
            // A null or empty title is shown as an empty string.
            if (TextUtils.isEmpty(data.title)){
                holder.mTvTitle.text = ""
            }else{
                holder.mTvTitle.text = data.title
            }
            // Compound drawables are cleared in the other case so a recycled row does not keep a
            // stale video icon.
            if (isShowImg && data.sub_type== 1){
                setTextImg(holder.mTvTitle,R.drawable.ic_chat_room_video_icon,6f)
            }else{
                holder.mTvTitle.setCompoundDrawables(null, null, null, null)
            }
        }


        /**
         * Builds "program label, space, start-end", or just "start-end" when program_name is
         * empty; both times are formatted by TimeUtils.getHourMinute from st and et in seconds.
         */
        private fun getSubTitle(data: OneOrThreeBean):String{
            val prgName = if (!TextUtils.isEmpty(data.program_name)){
                "${context.resources.getString(R.string.home_chat_room_prog_str, data.program_name)} "
            }else{
                ""
            }
            val st = TimeUtils.getHourMinute(data.st * 1000L)
            val et = TimeUtils.getHourMinute(data.et * 1000L)
            return if(!TextUtils.isEmpty(data.program_name)){
                "${prgName}${st}-${et}"
            }else{
                "${st}-${et}"
            }
        }
        /**
         * Joins the full date of st, a space, and the home_one_big_img_start string filled with
         * the hour and minute of st.
         */
        private fun getSubTitleB(data: OneOrThreeBean):String{
           val date =  TimeUtils.getYearMonthDayHMS7(data.st * 1000L)
           val start = TimeUtils.getHourMinute(data.st * 1000L)
           val startContext = context.resources.getString(R.string.home_one_big_img_start,start)
           return "$date $startContext"
        }


        /**
         * Shares one line between the anchor and radio-name views. The room is the screen width
         * minus 36+72+25 = 133dp; e.g. at 3px per dp on a 1080px screen that is 1080-399 = 681px,
         * with half = 340. Both views are measured at natural width. If anchor 500 and radio 200
         * (sum 700 ≥ 681), only the anchor is over 340, so the radio keeps 200 and the anchor gets
         * 481. If both are over 340, each gets 340. If neither view is visible, nothing changes.
         */
        private fun setViewWidth(holder:HCRViewHolder, anchorView:TextView, prgNameViwe:TextView){
            val leftImgWidth = DensityUtils.dpToPx(context,36f)
            val hotWidth = DensityUtils.dpToPx(context,72f)
            val survive = DensityUtils.dpToPx(context,25f)
            val allWidth = DisplayUtils.getScreenWidth()-(leftImgWidth+hotWidth+survive)
            if (anchorView.visibility == View.VISIBLE && prgNameViwe.visibility ==View.VISIBLE) {//都可见
                holder.spaceView.visibility = View.VISIBLE
                // UNSPECIFIED lets each TextView report the full width of its text, unconstrained
                // by its parent.
                val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                anchorView.measure(measureSpec, measureSpec)
                prgNameViwe.measure(measureSpec, measureSpec)
                val anchorW = anchorView.measuredWidth
                val prgNamW = prgNameViwe.measuredWidth
                if (anchorW+prgNamW<allWidth){//都不超出
                    anchorView.layoutParams.width = RecyclerView.LayoutParams.WRAP_CONTENT
                    prgNameViwe.layoutParams.width = RecyclerView.LayoutParams.WRAP_CONTENT
                }else{
                    val eqW = allWidth/2
                    if(anchorW>eqW && prgNamW>eqW){//两者都超出
                        anchorView.layoutParams.width = eqW
                        prgNameViwe.layoutParams.width = eqW
                    }else if(anchorW>eqW){//主播name超出
                        prgNameViwe.layoutParams.width = prgNamW
                        anchorView.layoutParams.width = allWidth- prgNamW
                    }else{//电台name超出
                        anchorView.layoutParams.width = anchorW
                        prgNameViwe.layoutParams.width = allWidth-anchorW
                    }
                }
            }else if(anchorView.visibility == View.VISIBLE){//只有主播可见
                holder.spaceView.visibility = View.GONE
                anchorView.layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT
            }else if(prgNameViwe.visibility ==View.VISIBLE){
                holder.spaceView.visibility = View.GONE
                prgNameViwe.layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT
            }
        }


        override fun getItemCount(): Int {
            // While isShowMaxCount is false, at most nine rows are shown, however many items were
            // bound.
            if(!(isShowMaxCount) && super.getItemCount()>9){
                return 9
            }
            return super.getItemCount()
        }

        /**
         *获取热度
         */
        private fun getHotNum(hotNum:Int):String{
            // Formats the number with HashUtils.formatNum. If the text has a dot and its last
            // dot-separated segment equals the home_chat_room_0w string, the first dot and the one
            // character after it are removed. For text shaped X.YZ with YZ equal to that string,
            // the result is XZ.
            val hotStr = HashUtils.formatNum(hotNum)
            val indexOf = hotStr.indexOf(".",0,false)
            if (indexOf!=-1){
                val substring = hotStr.split(".")
                if (substring[substring.size-1] == context.resources.getString(R.string.home_chat_room_0w)){
                    return hotStr.substring(0,indexOf)+hotStr.subSequence(indexOf+2,hotStr.length)
                }
            }
            return hotStr
        }

        /**
         * 设置文字前图标
         */
        private fun setTextImg(textView: TextView,id:Int,paddingDp:Float){
            // setCompoundDrawables needs bounds set first; the bounds keep the drawable's minimum
            // size but start 1dp down, so the icon sits 1dp lower next to the text.
            val img = textView.context.resources.getDrawable(id)
            val textHeight = DensityUtils.dpToPx(textView.context,1f)
            img.setBounds(0, textHeight, img.minimumWidth, img.minimumHeight+textHeight)
            textView.compoundDrawablePadding= DensityUtils.dpToPx(textView.context,paddingDp)
            textView.setCompoundDrawables(img, null, null, null)
        }

        /**
         * An empty subtitle hides the view instead of leaving a blank line.
         */
        private fun setSubtitle(subtitle:String,holder:HCRViewHolder){
            if (TextUtils.isEmpty(subtitle)){
                holder.mTvSubTitle.visibility = View.GONE
            }else{
                holder.mTvSubTitle.apply {
                    visibility = View.VISIBLE
                    text = subtitle
                }
            }
        }

        //设置热度下背景色
        private fun livingStatusFun(holder: HCRViewHolder){
            // This and the four helpers below use the grey drawable only when allowGreyModel and
            // the global grey mode are both on.
            if (allowGreyModel && DisplayUtils.isGrayMode()) {
                holder.statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_gray_3_bg)
            } else {
                holder.statusLayout.setBackgroundResource(R.drawable.home_chat_room_list_living_3_bg)
            }
        }
        //设置热度下背景色
        private fun livingStatusFunB(holder: HCRViewHolder){
            if (allowGreyModel && DisplayUtils.isGrayMode()) {
                holder.statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_gray_3_bg)
            } else {
                holder.statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_3_red_bg)
            }
        }

        //设置预告热度下背景色
        private fun noticeStatusColorFun(holder: HCRViewHolder){
            if (allowGreyModel && DisplayUtils.isGrayMode()) {
                holder.statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_gray_3_bg)
            } else {
                holder.statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_notice_3_bg)
            }
        }

        //回听点击按钮色
        private fun backColorbgFun(holder: HCRViewHolder){
            if (allowGreyModel && DisplayUtils.isGrayMode()) {
                holder.statusLayout.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_gray_bg)
            } else {
                holder.statusLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_back_br_13bg)
            }
        }

        //预约点击按钮色
        private fun appointmentColorBg(holder: HCRViewHolder){
            if (allowGreyModel && DisplayUtils.isGrayMode()) {
                holder.noticeView.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_gray_bg)
            } else {
                holder.noticeView.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg)
            }

        }
    }

    /**
     * Called at the end of onFinishInflate, so the more link starts hidden.
     */
    fun hideMoreView(){
        moreView?.visibility = View.GONE
    }

}
