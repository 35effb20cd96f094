/*
 * Shows a titled home-screen section of chat room cards in a two-row grid that scrolls sideways,
 * with a "more" link above it. Every constructor runs initView, which inflates the layout and then
 * calls onFinishInflate to find the child views and install the grid layout manager, the adapter
 * and a divider. bindData stores the list, passes it to the adapter, sets the title and reports an
 * exposure event. Clicks on the more link, a card or its notice button all go to one callback.
 * Appointment results come back through onDataLoaded, which changes the status stored in that list
 * and repaints the row if it is on screen.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SnapHelper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.HomeChatRoomTwoTwoInfo
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.common.utils.GridDividerItemDecoration
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.dalravik.tingting.viewmodel.ChatRoomAppointmentUtils
import com.dalravik.tingting.viewmodel.DataLoadCallback
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.utils.HashUtils

/**
 * Implements DataLoadCallback so that initView can register the view with
 * ChatRoomAppointmentUtils, which then reports appointment results to onDataLoaded.
 */
class HomeChatRoomView : BaseFrameLayout, DataLoadCallback {

    private var tagLayout: View? = null

    private lateinit var tagTitleView: TextView
    private lateinit var lineView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var moreView: LinearLayout
    private lateinit var moreTextView: TextView
    private lateinit var adapter: HomeChatRoomAdapter
    /**
     * Set by bindData and read by the adapter when it sends exposure and click statistics, so rows
     * bound after a later bindData report the new index.
     */
    private var tabIndex: Int = 0

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    /**
     * This is the list last passed to bindData. onDataLoaded treats each index in it as the
     * adapter position of the same item.
     */
    private var data: List<HomeChatRoomTwoTwoInfo>? = null

    /**
     * The more link passes a null item and true. Card and notice clicks pass the item and false,
     * so the flag tells the two apart.
     */
    private fun bindMoreClick() {
        moreView.setOnClickListener {
            viewClickCallback?.invoke(null, true)
        }
    }

    /**
     * Repaints only the notice button of a row that is already laid out, using the same text,
     * colour and background per status as the non-grey path of bindHolder. A status of 2 gets the
     * first style, and any other value gets the second.
     */
    private fun updateAppointmentView(view: View, apptStatus: Int) {
        val mNotice = view.findViewById<TextView>(R.id.home_one_three_item_noticce)
        if (apptStatus == 2) {
            //预约状态
            mNotice.text = mNotice.context.getString(R.string.broadcast_living_list_make_appointment)
            mNotice.setTextColor(ContextCompat.getColor(context!!, R.color.color_503406))
            mNotice.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg)
        } else {
            mNotice.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg_b)
            mNotice.setTextColor(ContextCompat.getColor(context!!, R.color.color_777777))
            mNotice.text = mNotice.context.getString(R.string.broadcast_living_list_has_been_appointment)
        }
    }

    /**
     * Registers with the appointment watcher first, then inflates collection_tag_view into this
     * layout. It calls onFinishInflate directly, so the lateinit fields are assigned before any
     * public method can touch them.
     */
    private fun initView() {
        ChatRoomAppointmentUtils.getInstance().addWatcher(this)
        setBackgroundColor(Color.WHITE)
        FrameLayout.inflate(context, R.layout.collection_tag_view, this)
        onFinishInflate()
    }

    /**
     * Only successful results change local state. The first item whose content
     * matches has appt_status flipped between 1 and 2, with no server round trip. Any exception is
     * swallowed, so a failure leaves the list as it was.
     */
    override fun onDataLoaded(content: String, appointment: Boolean, isSuccess: Boolean) {
        if (!isSuccess) return
        try {
            data?.run {
                var i = 0
                // Walks indices 0 to size-1, so an empty list does nothing. The break means that
                // if two items share the same content, only the first is toggled.
                while (i <= size - 1) {
                    if (get(i).content == content) {
                        // Worked cases: 1 becomes 2, 2 becomes 1, and any other value, such as 0,
                        // becomes 1.
                        if (get(i).appt_status == 1) {//此处只能判断本地状态,不能判断服务器数据
                            get(i).appt_status = 2
                        } else {
                            get(i).appt_status = 1
                        }
                        // The row is found by its adapter position. If no view is laid out at that
                        // position, only the data changes, and the new status shows on the next bind.
                        val v = recyclerView.layoutManager?.findViewByPosition(i)
                        if (v != null) {
                            updateAppointmentView(v, get(i).appt_status)
                        }
                        break
                    }
                    i++
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Finds the children of the inflated layout and wires up the list. The order matters, because
     * initLayoutManager and the adapter both need recyclerView to be assigned first.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        tagLayout = findViewById(R.id.include_tag_view_layout)
        recyclerView = findViewById(R.id.tag_recycler_view)
        initLayoutManager()
        tagTitleView = findViewById(R.id.tt_base_tag_title)
        moreView = findViewById(R.id.tt_base_tag_more)
        moreTextView = findViewById(R.id.tt_base_tag_more_txt)
        lineView = findViewById(R.id.collection_tag_view_line)
        moreView.visibility = View.VISIBLE
        recyclerView.setHasFixedSize(true)
        // Turns off nested scrolling so that the sideways list does not pass its scrolls on to an
        // enclosing scrolling parent.
        recyclerView.isNestedScrollingEnabled = false

        adapter = HomeChatRoomAdapter()
        recyclerView.adapter = adapter

        recyclerView.addItemDecoration(
            GridDividerItemDecoration(
                this.context, ContextCompat.getColor(this.context, R.color.color_d7d7d7),
                DensityUtils.dip2pxFloat(this.context, 1f), 0f, 0f, 3
            )
        )
        // Sets the default label of the more link. Callers can replace it later through
        // setMoreViewTitle.
        setMoreViewTitle(context.getString(R.string.anchor_all_data))
        bindMoreClick()
    }

    /**
     * Rebinding every row runs the grey-mode checks in bindHolder again, so cover images and badge
     * backgrounds switch to the new mode. When allowGreyModel is false, nothing is rebound.
     */
    override fun onGreyModelChanged() {
        if (allowGreyModel) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Also makes the more link visible again. A null title leaves the link visible with empty
     * text.
     */
    fun setMoreViewTitle(moreViewTitle: String?) {
        moreView.visibility = View.VISIBLE
        moreTextView.text = moreViewTitle

    }

    fun setTagTitle(tagTitle: String) {
        tagTitleView.text = tagTitle
    }

    /**
     * A horizontal grid with 2 spans fills each column top to bottom. Positions 0 and 1 go in the
     * first column, 2 and 3 in the second, and so on.
     */
    fun initLayoutManager() {
        setLayoutManagerWithHelper(GridLayoutManager(context, 2, OrientationHelper.HORIZONTAL, false), null)
    }

    /**
     * Replaces the current layout manager. When a SnapHelper is given, it is attached so that
     * scrolling settles on item boundaries.
     */
    fun setLayoutManagerWithHelper(layoutManager: RecyclerView.LayoutManager, helper: SnapHelper?) {
        recyclerView.layoutManager = layoutManager
        helper?.attachToRecyclerView(recyclerView)
    }

    /**
     * The click callback shared by the more link and the adapter. Its boolean is true only for the
     * more link.
     */
    private var viewClickCallback: ((HomeChatRoomTwoTwoInfo?, Boolean) -> Unit)? = null

    /**
     * Stores the callback both here and in the adapter. The adapter's listeners read mCallBack
     * only when clicked, so this may be called before or after bindData.
     */
    fun setViewClickListener(callBack: (HomeChatRoomTwoTwoInfo?, Boolean) -> Unit) {
        viewClickCallback = callBack
        adapter.setViewClickListener(callBack)
    }

    /**
     * tabIndex is assigned before the exposure call, so the event carries the new index and not
     * the previous one.
     */
    fun bindData(data: List<HomeChatRoomTwoTwoInfo>, tabName: String, more: ModelMoreInfo, t: Int) {
        this.data = data
        this.data?.run { adapter.setData(this) }
        setTagTitle(tabName)
        applyVisibility(lineView)

        tabIndex = t

        exposureEventStatistics(EventTypeEnum.SY_home_chatroom_exposure, tabIndex, extras = buildBlockInfo(tabName, 13))
    }

    /**
     * An inner class, so it reads allowGreyModel, context and tabIndex from the enclosing view
     * each time a row binds.
     */
    inner class HomeChatRoomAdapter : RVBaseAdapter<HomeChatRoomTwoTwoInfo, HomeChatRoomAdapter.HCRViewHolder>() {

        fun setViewClickListener(callBack: (HomeChatRoomTwoTwoInfo?, Boolean) -> Unit) {
            mCallBack = callBack
        }

        private var mCallBack: ((HomeChatRoomTwoTwoInfo?, Boolean) -> Unit)? = null

        /**
         * Every item view is given this same LayoutParams object. Both sizes start as wrap_content
         * (-2), and setLayoutM overwrites the width.
         */
        private val params = RelativeLayout.LayoutParams(-2, -2)
        /**
         * Read once when the adapter is created, so a later change in screen width does not resize
         * rows.
         */
        private val mScreenWidth: Int = DisplayUtils.getScreenWidth()

        override fun bindHolder(holder: HCRViewHolder, position: Int, data: HomeChatRoomTwoTwoInfo) {

            setLayoutM(position, holder)

            // The grey image is used only when the view allows grey mode and the display is in
            // grey mode. Otherwise the normal image is used.
            val imgUrl = if (allowGreyModel && DisplayUtils.isGrayMode()) {
                data.img_gray
            } else {
                data.img
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                holder.mImgCover.run {
                    ImageShowUtils.loadFresco(imgUrl, this, this.layoutParams.width, this.layoutParams.height)
                }
            } else {
                // Clears the cover when there is no URL, so a recycled holder does not keep
                // showing the previous item's image.
                holder.mImgCover.setImageURI(null as String?)
            }

            setTitleData(data, holder)

            setSubTitle(data, holder)

            // Status 1 shows the live look, with the hot count, an animated flag and no notice
            // button. Any other status shows the preview look with the notice button.
            if (data.status == 1) {
                holder.mItemHot.visibility = View.VISIBLE
                holder.mActFlagImg.visibility = View.VISIBLE
                holder.mNotice.visibility = View.GONE

                livingBgFun(holder)

                holder.mActFlag.visibility = View.VISIBLE
                holder.mActFlag.setText(R.string.radio_player_interacting_text)
                // The hot count shows only from 100 up. For example, a hot of 99 hides both the
                // count and its background.
                if (data.hot >= 100) {
                    holder.itembtnBg.visibility = View.VISIBLE
                    holder.mItemHot.visibility = View.VISIBLE


                    val hot = getHotNum(data.hot)
                    holder.mItemHot.text = holder.mImgCover.context.getString(R.string.home_chat_room_hot, hot)
                } else {
                    holder.itembtnBg.visibility = View.GONE
                    holder.mItemHot.visibility = View.GONE
                }
            } else {
                holder.itembtnBg.visibility = View.VISIBLE

                holder.mActFlag.visibility = View.VISIBLE
                holder.mNotice.visibility = View.VISIBLE
                noticeBgFun(holder)
                holder.mActFlag.setText(R.string.broadcast_item_label_current_forenotice)

                holder.mItemHot.visibility = View.GONE
                holder.mActFlagImg.visibility = View.GONE

                // A row with appt_status 2 sends an exposure event each time it binds, including
                // rebinds after notifyDataSetChanged.
                if (data.appt_status == 2) {
                    //预约状态
                    holder.mNotice.text = holder.mImgCover.context.getString(R.string.broadcast_living_list_make_appointment)
                    holder.mNotice.setTextColor(ContextCompat.getColor(holder.mNotice.context, R.color.color_503406))
                    noticeGrayFun(holder)
                    exposureEventStatistics(EventTypeEnum.SY_home_chatroom_exposure, tabIndex, position)
                } else {
                    holder.mNotice.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg_b)
                    holder.mNotice.setTextColor(ContextCompat.getColor(holder.mNotice.context, R.color.color_777777))
                    holder.mNotice.text = holder.mImgCover.context.getString(R.string.broadcast_living_list_has_been_appointment)
                }

            }

            // Listeners are set again on every bind so that they capture this item and position
            // and not those of a recycled holder. A card tap does something only when the status
            // is 1.
            holder.itemRootView.setOnClickListener {
                if (data.status == 1) {
                    //直播中点击
                    mCallBack?.invoke(data, false)
                    clickEventStatistics(EventTypeEnum.SY_home_chatroom_click, tabIndex, position)
                }
            }

            //立即预约点击回调
            holder.mNotice.setOnClickListener {
                // Fires for every status. The button is hidden for status 1 rows, so in practice
                // it is tapped only on preview rows.
                mCallBack?.invoke(data, false)
                clickEventStatistics(EventTypeEnum.SY_home_chatroom_notice_click, tabIndex, position)
            }
        }


        //灰化处理
        private fun grayTitleImgFun(holder: HCRViewHolder) {
            if (allowGreyModel && DisplayUtils.isGrayMode()) {
                holder.mTvTitleImg.setImageResource(R.drawable.ic_chat_room_video_gray_icon)
            } else {
                holder.mTvTitleImg.setImageResource(R.drawable.ic_chat_room_video_icon)
            }
        }

        private fun livingBgFun(holder: HCRViewHolder) {
            if (allowGreyModel && DisplayUtils.isGrayMode()) {
                holder.falgLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_gray_3_bg)
            } else {
                holder.falgLayout.setBackgroundResource(R.drawable.home_chat_room_list_living_3_bg)
            }
        }

        private fun livingBgFunB(holder: HCRViewHolder) {
            if (allowGreyModel && DisplayUtils.isGrayMode()) {
                holder.falgLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_gray_3_bg)
            } else {
                holder.falgLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_3_red_bg)
            }
        }

        private fun noticeBgFun(holder: HCRViewHolder) {
            if (allowGreyModel && DisplayUtils.isGrayMode()) {
                holder.falgLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_gray_3_bg)
            } else {
                holder.falgLayout.setBackgroundResource(R.drawable.tt_one_bigimg_living_notice_3_bg)
            }
        }

        private fun noticeGrayFun(holder: HCRViewHolder) {
            if (allowGreyModel && DisplayUtils.isGrayMode()) {
                holder.mNotice.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_gray_bg)
            } else {
                holder.mNotice.setBackgroundResource(R.drawable.tt_one_or_three_item_notice_bg)
            }
        }


        /**
         * If the formatted count contains a dot and the text after the dot equals the
         * home_chat_room_0w string, the dot and the one character after it are removed. For
         * example, if formatCount gives "3.0k" and that string is "0k", the result is "3k".
         */
        private fun getHotNum(hot: Int): String {
            var str = HashUtils.formatCount(hot)
            if (str.indexOf(".") != -1) {
                val list = str.split(".")
                if (list.last() == context.resources!!.getString(R.string.home_chat_room_0w)) {//判断小数点后一位是否为0
                    str = str.substring(0, str.indexOf(".")) + str.substring(
                        str.indexOf(".") + 2, str.length
                    )
                }
            }

            return str
        }

        private fun setSubTitle(data: HomeChatRoomTwoTwoInfo, holder: HCRViewHolder) {
            // Type 12 or status 2 shows the program name, or an empty string when it is missing.
            // Any other case shows the anchor list joined by ListJoinUtils.
            if (data.type == 12 || data.status == 2) {
                // 节目名称
                val prog = if (!TextUtils.isEmpty(data.program_name)) data.program_name else ""
                holder.mTvSubTitle.text = prog
            } else {
                val host_anchor = ListJoinUtils.join(data?.anchor)
                holder.mTvSubTitle.text = host_anchor
            }
        }

        /**
         * An empty title hides both the title and its icon, and clears the text so a recycled row
         * shows nothing. For type 6 with sub_type 1, the title is padded with five spaces while
         * the video icon is shown.
         */
        private fun setTitleData(data: HomeChatRoomTwoTwoInfo, holder: HCRViewHolder) {
            if (TextUtils.isEmpty(data.title)) {
                holder.mTvTitle.visibility = View.GONE
                holder.mTvTitleImg.visibility = View.GONE
                holder.mTvTitle.text = ""
            } else {
                holder.mTvTitle.visibility = View.VISIBLE
                //显示看视频icon
                if (data.type == 6 && data.sub_type == 1) {
                    holder.mTvTitleImg.visibility = View.VISIBLE
                    holder.mTvTitle.text = "     " + data.title
                    grayTitleImgFun(holder)
                } else {
                    holder.mTvTitleImg.visibility = View.GONE
                    holder.mTvTitle.text = data.title
                }
            }

            if (allowGreyModel) {
                setViewGreyModel(holder.mTvTitle)
            } else {
                setViewModelColor(holder.mTvTitle)
            }
        }

        /**
         * The width is 71.25% of the screen, truncated. For example, a screen 1080 px wide gives
         * 1080 × 0.7125 = 769.5, which becomes 769 px.
         */
        private fun setLayoutM(position: Int, holder: HCRViewHolder) {
            val tempP = params
            tempP.width = (mScreenWidth * 0.7125).toInt()
            holder.itemView.layoutParams = tempP
        }

        override fun getViewHolder(itemView: View): HCRViewHolder {
            return HCRViewHolder(itemView)
        }

        /**
         * The row layout that the base adapter uses for each item.
         */
        override fun getItemViewId(): Int {
            return R.layout.home_chatroom_list_item
        }

        /**
         * Looks up every child once when the holder is created, so bindHolder can set the fields
         * without searching the view tree. falgLayout carries the live or preview badge
         * background.
         */
        inner class HCRViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val mImgCover: SimpleDraweeView = itemView.findViewById(R.id.home_cr_item_cover)
            val mTvTitle: TextView = itemView.findViewById(R.id.home_cr_item_title)
            val mTvTitleImg: ImageView = itemView.findViewById(R.id.home_cr_item_title_video)
            val mTvSubTitle: TextView = itemView.findViewById(R.id.home_cr_item_subtitle)
            val mActFlag: TextView = itemView.findViewById(R.id.home_cr_item_flag)
            val mActFlagImg: LottieAnimationView = itemView.findViewById(R.id.home_chatroom_flagimg)
            val mItemHot: TextView = itemView.findViewById(R.id.home_cr_item_hot)
            val mNotice: TextView = itemView.findViewById(R.id.home_one_three_item_noticce)
            val falgLayout: LinearLayout = itemView.findViewById(R.id.home_cr_item_flag_rootView)//标签
            val itemRootView: RelativeLayout = itemView.findViewById(R.id.home_chatroom_list_item_root)
            val itembtnBg: TextView = itemView.findViewById(R.id.home_chatroom_list_item_bg)
        }
    }
}
