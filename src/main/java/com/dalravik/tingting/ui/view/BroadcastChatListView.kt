/*
 * Shows a horizontal strip of broadcast chat room cards under a title and a "more" link, and stays
 * hidden until showChatRooms receives a non-empty list. Each card shows the program, topic, radio
 * and time range, plus a status button chosen from is_acting and appt_status. Taps on cards,
 * status buttons and the more link all go to the one callback set by setViewClick. While attached
 * to a window the view is registered with ChatRoomAppointmentUtils and WatcherRegistry. Through
 * those registrations, onDataLoaded flips the matching bean's appt_status and redraws that card,
 * and onChanged type 2 scrolls back to the first card.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadcastChatRoomBean
import com.dalravik.tingting.bean.ModelMoreInfo
import com.dalravik.tingting.ui.adapter.BaseViewHolder
import com.dalravik.tingting.ui.adapter.BroadcastRadioPageAdapter
import com.dalravik.tingting.ui.adapter.RVBaseAdapter
import com.dalravik.tingting.viewmodel.ChatRoomAppointmentUtils
import com.dalravik.tingting.viewmodel.DataLoadCallback
import com.dalravik.tingting.viewmodel.SecondWatcher
import com.dalravik.tingting.viewmodel.WatcherRegistry
import com.tt.base.utils.TimeUtils

class BroadcastChatListView : BaseFrameLayout, DataLoadCallback, SecondWatcher {

    private lateinit var tabTitleView: TextView
    private lateinit var moreLayout: LinearLayout
    private lateinit var rootView: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var btnLine: View
    /**
     * The callback receives a null bean and true for the more link, and the tapped bean and false
     * for a card or its status button. It stays null until setViewClick, so taps before then do
     * nothing.
     */
    private var clickCallback: ((BroadcastChatRoomBean?, Boolean) -> Unit)? = null
    /**
     * This stays null until the first non-empty showChatRooms. onDataLoaded returns early while it
     * is null and otherwise edits beans from this list.
     */
    private var chatRoomBeans: List<BroadcastChatRoomBean>? = null
    private lateinit var adapter: BroadcastChatListAdapter
    /**
     * This is passed to every exposure and click event and stays 0 until showChatRooms assigns the
     * caller's source.
     */
    private var eventSource: Int = 0

    /**
     * Every constructor calls initView, so all lateinit views and the adapter are set however the
     * view is created.
     */
    constructor(context: Context) : super(context) {
        initView();
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView();
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView();
    }

    /**
     * The root starts as GONE, so the block takes no space until showChatRooms has data to show.
     */
    private fun initView() {
        inflate(context, R.layout.broadcast_chat_list_view, this)
        rootView = findViewById(R.id.broadcast_chat_list_rootView) as LinearLayout
        rootView.visibility = View.GONE
        recyclerView = findViewById(R.id.interaction_chat_list_recyclerView) as RecyclerView
        btnLine = findViewById(R.id.broadcast_chat_list_btn_line)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        adapter = BroadcastChatListAdapter()
        recyclerView.adapter = adapter
        tabTitleView = findViewById(R.id.tt_base_tag_title) as TextView
        moreLayout = findViewById(R.id.tt_base_tag_more) as LinearLayout
        moreLayout.visibility = View.VISIBLE
        // The more link is always visible and reports (null, true) no matter what data is loaded.
        moreLayout.setOnClickListener {
            clickCallback?.invoke(null, true)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering while attached lets onDataLoaded receive appointment results for the shown
        // rooms. Both registrations end at onDetachedFromWindow, so a closed screen is not kept.
        ChatRoomAppointmentUtils.getInstance().addWatcher(this)
        WatcherRegistry.getInstance().addSecondWatcher(this)
    }

    /**
     * Both registrations are removed before super, so no appointment result or change notice
     * reaches a detached view.
     */
    override fun onDetachedFromWindow() {
        ChatRoomAppointmentUtils.getInstance().removeWatcher(this)
        WatcherRegistry.getInstance().removeSecondWatcher(this)
        super.onDetachedFromWindow()
    }

    /**
     * The adapter is an inner class so its bindings can read the outer clickCallback, eventSource
     * and context.
     */
    inner class BroadcastChatListAdapter :
        RVBaseAdapter<BroadcastChatRoomBean, BroadcastChatListAdapter.BrodChatListViewHolder>() {
        override fun getViewHolder(itemView: View): BrodChatListViewHolder {
            return BrodChatListViewHolder(itemView)
        }

        override fun getItemViewId(): Int {
            return R.layout.broadcast_chat_list_item
        }

        override fun handleItemView(itemView: View) {
        }

        override fun bindHolder(
            holder: BrodChatListViewHolder,
            position: Int,
            bean: BroadcastChatRoomBean
        ) {
            super.bindHolder(holder, position, bean)
            // The side spacers pad only the ends of the strip: leftSpace shows on position 0 and
            // rightSpace on itemCount - 1. A one-item list shows both.
            if (position == 0) {
                holder.leftSpace.visibility = View.VISIBLE
            } else {
                holder.leftSpace.visibility = View.GONE
            }
            if (position == itemCount - 1) {
                holder.rightSpace.visibility = View.VISIBLE
            } else {
                holder.rightSpace.visibility = View.GONE
            }
            // Empty or null names set an empty text, so a recycled holder never keeps the previous
            // card's value.
            if (TextUtils.isEmpty(bean.program_name)) {
                holder.proNameView.text = ""
            } else {
                holder.proNameView.text = bean.program_name
            }
            if (TextUtils.isEmpty(bean.topic)) {
                holder.topicView.text = ""
            } else {
                holder.topicView.text = bean.topic
            }
            if (TextUtils.isEmpty(bean.radio_name)) {
                holder.radioNameView.text = ""
            } else {
                holder.radioNameView.text = bean.radio_name
            }
            // st and et are in seconds, so they are multiplied by 1000L before formatting. For
            // example, st = 3600 becomes 3,600,000 ms.
            val st_ms = (bean.st) * 1000L
            val start = TimeUtils.formatHourMinute(st_ms)
            val et_ms = bean.et * 1000L
            var end = TimeUtils.formatHourMinute(et_ms)
            // A slot ending at midnight reads "22:00-24:00" instead of "22:00-00:00".
            if (end == "00:00") {
                end = "24:00"
            }
            // A start time that is not today is marked as tomorrow
            if (!TimeUtils.isToday(TimeUtils.fromSeconds(bean.st.toLong()))) {
                holder.timeViewA.text = "$start-$end " + this@BroadcastChatListView.context.resources
                    .getString(R.string.broadcast_notice_tomorrow)
            } else {
                holder.timeViewA.text = "$start-$end"
            }

            when {
                bean.is_acting == 1 -> {
                    holder.statusView.setText(R.string.broadcast_living_list_join_interactive)
                    holder.statusImg.visibility = View.GONE
                    statusColorBg(
                        holder.statusLayout,
                        holder.statusView,
                        R.color.color_4a90e2,
                        R.drawable.broadcast_chatroom_view_enter_bg
                    )
                }
                bean.appt_status == 1 -> {
                    holder.statusImg.visibility = View.GONE
                    holder.statusView.setText(R.string.broadcast_living_list_has_been_appointment)
                    statusColorBg(
                        holder.statusLayout,
                        holder.statusView,
                        R.color.color_b4b4b4,
                        R.drawable.broadcast_chatroom_view_notice_bg_b
                    )
                }
                else -> {
                    // Only this branch shows the icon. The others hide it explicitly because
                    // holders are reused across beans.
                    holder.statusImg.visibility = View.VISIBLE
                    holder.statusView.setText(R.string.broadcast_living_list_make_appointment)
                    statusColorBg(
                        holder.statusLayout,
                        holder.statusView,
                        R.color.color_faad2f,
                        R.drawable.broadcast_chatroom_view_notice_bg
                    )
                    // The notice exposure is logged only for cards offering an appointment, in
                    // addition to the general exposure logged after the when block.
                    exposureEventStatistics(
                        EventTypeEnum.SY_broadcast_chatroom_notice_exposure,
                        eventSource,
                        position
                    )
                }
            }
            // A card tap forwards only while the room is acting, and the click event is logged
            // only when a callback is set.
            holder.rootView.setOnClickListener {
                if (bean.is_acting == 1) {
                    val callback = clickCallback
                    if (callback != null) {
                        callback.invoke(bean, false)
                        clickEventStatistics(
                            EventTypeEnum.SY_broadcast_chatroom_click,
                            eventSource,
                            position
                        )
                    }
                }
            }
            // The status button forwards the bean with false for every status. The notice click
            // event is logged only for a non-acting bean with appt_status 2, so appt_status 0
            // forwards without logging.
            holder.statusLayout.setOnClickListener {
                clickCallback?.invoke(bean, false)
                if (bean.is_acting != 1) {
                    if (bean.appt_status == 2) {
                        clickEventStatistics(
                            EventTypeEnum.SY_broadcast_chatroom_notice_click,
                            eventSource,
                            position
                        )
                    }
                }
            }
            //发布曝光数埋点
            exposureEventStatistics(EventTypeEnum.SY_broadcast_chatroom_exposure, eventSource, position)
        }

        /**
         * This sets the button background drawable and the label color from resource ids,
         * resolving the color through the label's own context.
         */
        private fun statusColorBg(
            layout: LinearLayout,
            status: TextView,
            color: Int,
            drawable: Int
        ) {
            layout.setBackgroundResource(drawable)
            status.setTextColor(ContextCompat.getColor(status.context, color))
        }

        /**
         * Each holder looks up its views once, and bindHolder then only sets their contents.
         */
        inner class BrodChatListViewHolder(itemView: View) : BaseViewHolder(itemView) {
            var rootView: LinearLayout =
                itemView.findViewById(R.id.broadcast_chat_list_rootView) as LinearLayout
            var leftSpace: TextView =
                itemView.findViewById(R.id.broadcast_chat_list_leftspace) as TextView
            var rightSpace: TextView =
                itemView.findViewById(R.id.broadcast_chat_list_rightspace) as TextView
            var proNameView: TextView =
                itemView.findViewById(R.id.broadcast_chat_list_proName) as TextView
            var topicView: TextView =
                itemView.findViewById(R.id.broadcast_chat_list_topic) as TextView
            var statusLayout: LinearLayout =
                itemView.findViewById(R.id.broadcast_chat_list_status_layout) as LinearLayout
            var statusImg: ImageView =
                itemView.findViewById(R.id.broadcast_chat_list_status_img) as ImageView
            var statusView: TextView =
                itemView.findViewById(R.id.broadcast_chat_list_status) as TextView
            var radioNameView: TextView =
                itemView.findViewById(R.id.broadcast_chat_list_radioName) as TextView
            var timeViewA: TextView =
                itemView.findViewById(R.id.broadcast_chat_list_time) as TextView
        }
    }

    /**
     * A null or empty title clears the text rather than keeping the previous one.
     */
    private fun setTobTitle(taTitle: String?) {
        if (TextUtils.isEmpty(taTitle)) {
            tabTitleView.text = ""
        } else {
            tabTitleView.text = taTitle
        }
    }

    /**
     * isEmpty is true when the list has at least one bean. An empty list only hides the root and
     * leaves the earlier beans, adapter data and eventSource unchanged.
     */
    fun showChatRooms(
        chatRoomBeans: List<BroadcastChatRoomBean>,
        tabName: String,
        moreInfo: ModelMoreInfo,
        eventEnterSource: Int
    ) {
        val isEmpty = chatRoomBeans.isNotEmpty()
        if (isEmpty) {
            this.chatRoomBeans = chatRoomBeans
            adapter.setData(chatRoomBeans)
            setTobTitle(tabName)
            applyVisibility(btnLine)
            // eventSource is assigned before the block exposure event, so that event and later
            // card events carry the new source. The block event reports position 0 with block info
            // built from the tab name and the chat room view type.
            eventSource = eventEnterSource
            exposureEventStatistics(
                EventTypeEnum.SY_broadcast_chatroom_exposure,
                eventSource,
                0,
                buildBlockInfo(tabName, BroadcastRadioPageAdapter.getChatRoomViewType())
            )
            rootView.visibility = View.VISIBLE
        } else {
            rootView.visibility = View.GONE
        }
    }

    /**
     * This replaces any earlier callback. One callback serves the more link, the cards and the
     * status buttons.
     */
    fun setViewClick(callback: (BroadcastChatRoomBean?, Boolean) -> Unit) {
        clickCallback = callback
    }

    /**
     * Only type 2 triggers a scroll, run 100 ms later on the list's handler. Other types are
     * ignored.
     */
    override fun onChanged(type: Int) {
        if (type == 2) {
            recyclerView.postDelayed({
                scrollToTop()
            }, 100)
        }
    }

    private fun scrollToTop() {
        recyclerView.smoothScrollToPosition(0)
    }

    /**
     * 预约回调
     */
    override fun onDataLoaded(content: String, appointment: Boolean, isSuccess: Boolean) {
        // Appointment results are ignored until a non-empty list has been shown.
        val roomBeans = chatRoomBeans ?: return
        if (isSuccess) {
            // The first bean whose id equals content has its appt_status toggled between 1 and 2
            // and is redrawn. Nothing changes when isSuccess is false, and appointment is not read.
            for ((index, bean) in roomBeans.withIndex()) {
                if (bean.id == content) {
                    // For example, appt_status 1 becomes 2 and 2 becomes 1. Any other value, such
                    // as 0, also becomes 1 through the else branch.
                    if (bean.appt_status == 1) {
                        bean.appt_status = 2 //取消预约
                    } else {
                        bean.appt_status = 1 //预约成功
                    }
                    // Only the changed position is rebound, so bindHolder picks the status branch
                    // again from the new appt_status.
                    adapter.notifyItemChanged(index)
                    break
                }
            }
        }
    }

}
