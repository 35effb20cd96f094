/*
 * Lays out a RecyclerView list of broadcast programs from one BroadcastLiveList in two sections,
 * live now and upcoming, each headed by a label row. getItemViewType maps a position to a label,
 * live or upcoming type. getItemCount both sizes the list and recomputes mLabelCount.
 * onBindViewHolder and updateApptButtonByProgramId use mLabelCount to turn a position back into an
 * index in the upcoming list, so getItemCount must have run first. Row taps and appointment
 * buttons are forwarded to an OnLiveClickListener, and updateApptButtonByProgramId flips an
 * upcoming item's appointment flag and redraws that one row.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadcastLiveList
import com.dalravik.tingting.bean.ProgramApptInfo
import com.dalravik.tingting.core.TTApplication
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ViewUtils
import com.tt.base.utils.image.ImageShowUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class BroadcastLiveAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    //<editor-fold desc="parameters">
    //数据
    private var mData: BroadcastLiveList? = null

    //监听器
    private var mListener: OnLiveClickListener? = null

    /**
     * Number of label rows currently in the list: 0, 1 or 2, one per non-empty section; it is
     * written only by getItemCount.
     */
    private var mLabelCount = 0

    /**
     * Formats start and end times as hours:minutes in a fixed GMT+8 zone, so the shown times do
     * not follow the device's time zone.
     */
    private val mSimpleDateFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.CHINA).apply {
        timeZone = TimeZone.getTimeZone("GMT+8")
    }

    //</editor-fold>

    //<editor-fold desc="overrides parents">

    override fun getItemViewType(position: Int): Int {
        mData?.let {
            val live: List<ProgramApptInfo>? = it.live
            val forenotice: List<ProgramApptInfo>? = it.forenotice

            // Example with 2 live and 3 upcoming items: row 0 is LIVING_LABEL, rows 1–2 LIVING,
            // row 3 FORENOTICE_LABEL and rows 4–6 FORENOTICE; with no live items, row 0 is the
            // upcoming label and upcoming rows start at 1.
            if (position == 0) {
                // Row 0 names the upcoming section only when there is no live item but at least
                // one upcoming item.
                if (live.isNullOrEmpty() && null != forenotice && forenotice.isNotEmpty()) {
                    return FORENOTICE_LABEL
                } else {
                    return LIVING_LABEL
                }
            } else {
                val liveSize: Int = live?.size ?: 0

                // Rows 1 through liveSize are live programs, shifted by one for the label at row
                // 0.
                return if ((position - 1) in 0 until liveSize) {
                    LIVING
                } else if (liveSize > 0 && (position - 1) == liveSize) {
                    // 直播条目 和 预告条目的中间位置的条目
                    FORENOTICE_LABEL
                } else {
                    // Every remaining row is upcoming, including all rows after 0 when there is no
                    // live item.
                    FORENOTICE
                }
            }
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val context = parent.context

        return when (viewType) {
            LIVING_LABEL, FORENOTICE_LABEL -> {
                // Both label types share one layout; their text is chosen in onBindViewHolder.
                val view = LayoutInflater.from(context).inflate(R.layout.item_broadcast_living_label, null, false)
                BaseViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_broadcast_live_layout, null, false)
                BroadcastLiveDescVH(view)
            }
        }
    }

    override fun getItemCount(): Int {
        // Each non-empty section adds its items plus one label row, and a null or empty section
        // adds nothing; 2 live and 3 upcoming give 3 + 4 = 7 rows with mLabelCount 2.
        var liveSize = 0
        var forenoticeSize = 0

        // Reset on each call so the label count matches the data at hand.
        mLabelCount = 0
        mData?.apply {
            this.live?.let {
                liveSize = it.size
                if (liveSize > 0) {
                    liveSize++
                    mLabelCount += 1
                }
            }
            this.forenotice?.let {
                forenoticeSize = it.size
                if (forenoticeSize > 0) {
                    forenoticeSize++
                    mLabelCount += 1
                }
            }
        }


        return liveSize + forenoticeSize
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)

        when (itemViewType) {
            LIVING_LABEL -> {
                val tvLabel = holder.getView(R.id.item_broadcast_tv_label) as TextView
                tvLabel.text = TTApplication.getAppResources().getString(R.string.broadcast_item_label_current_living)
            }
            FORENOTICE_LABEL -> {
                val tvLabel = holder.getView(R.id.item_broadcast_tv_label) as TextView
                tvLabel.text = TTApplication.getAppResources().getString(R.string.broadcast_item_label_current_forenotice)
            }
            else -> {
                if (holder is BroadcastLiveDescVH) {
                    val isLiving: Boolean = itemViewType == LIVING

                    val liveSize: Int = mData?.live?.size ?: 0

                    val data: ProgramApptInfo? = if (isLiving) {
                        // Live rows are offset only by the label at row 0.
                        mData?.live?.get(position - 1)
                    } else {
                        // Upcoming rows are offset by every live row and every label: with 2 live
                        // and 2 labels, row 4 maps to index 0, and with no live items and 1 label,
                        // row 1 maps to index 0.
                        mData?.forenotice?.get(position - liveSize - mLabelCount)
                    }

                    // The spacer shows only under the last live row when an upcoming section
                    // follows it; every other row hides it, since recycled holders keep their
                    // previous visibility.
                    if (isLiving && mLabelCount == 2 && (position - 1) == liveSize - 1) {
                        ViewUtils.setViewVisibility(holder.mSpaceView, View.VISIBLE)
                    } else {
                        ViewUtils.setViewVisibility(holder.mSpaceView, View.GONE)
                    }

                    data?.let {
                        holder.mTvTitle.text = it.program_name
                        holder.mTvRadioName.text = it.radio_name

                        // 时间设置
                        val dateStart = Date().apply { time = it.st * 1000 }
                        // st and et are multiplied by 1000, which treats them as seconds and
                        // yields the milliseconds Date expects.
                        val dateEnd = Date().apply { time = it.et * 1000 }

                        val endTime: String = mSimpleDateFormat.format(dateEnd) ?: ""
                        val isTomorrow: Boolean = TimeUtils.isTomorrow(it.st * 1000)

                        // A start that falls tomorrow gets a tomorrow suffix; otherwise an end of
                        // 00:00 is shown as 24:00, so a show from 22:00 to midnight reads 22:00 -
                        // 24:00.
                        if (isTomorrow) {
                            holder.mTvTime.text = "${mSimpleDateFormat.format(dateStart)} - ${mSimpleDateFormat.format(dateEnd)} （明天）"
                        } else {
                            holder.mTvTime.text = "${mSimpleDateFormat.format(dateStart)} - ${if (endTime == "00:00") "24:00" else endTime}"
                        }

                        // 话题设置
                        if (TextUtils.isEmpty(it.topic)) {
                            // TextUtils.isEmpty treats a null topic as empty, so the topic row is
                            // hidden for both.
                            ViewUtils.setViewVisibility(holder.mllTopicView, View.GONE)
                        } else {
                            ViewUtils.setViewVisibility(holder.mllTopicView, View.VISIBLE)
                            holder.mTvTopic.text = it.topic
                        }

                        // 图片加载
                        ImageShowUtils.loadFresco(it.cover, holder.mImgCover, holder.mImgCover.layoutParams.width,
                                holder.mImgCover.layoutParams.height)

                        // 按钮设置
                        if (isLiving) {
                            holder.mTvOperation.apply {
                                text = TTApplication.getAppResources().getString(R.string.broadcast_living_list_join_interactive)
                                ViewUtils.setViewVisibility(this, View.VISIBLE)
                            }

                            // Live rows open the interactive view from both the whole row and the
                            // operation button, each passing the bound item.
                            holder.itemView.setOnClickListener { _ -> mListener?.onEnterInteractive(it) }
                            holder.mTvOperation.setOnClickListener { _ -> mListener?.onEnterInteractive(it) }
                            holder.mTvOperation.background = ContextCompat.getDrawable(TTApplication.getAppContext(),
                                    R.drawable.bg_item_living_join_interactive)
                            holder.mTvOperation.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(),
                                    R.color.color_4a90e2))
                            holder.mTvOperation.text = TTApplication.getAppResources().getString(R.string.broadcast_living_list_join_interactive)
                            // Hidden because live and upcoming rows share one holder type, and a
                            // recycled holder may still show the appointment button.
                            ViewUtils.setViewVisibility(holder.mTvMakeAppt, View.GONE)
                        } else {
                            // Upcoming rows have no row tap, which clears one left by a recycled
                            // live row; below, appointment 2 shows only the make-appointment
                            // button, and any other value shows the operation button in a booked
                            // style whose tap cancels.
                            holder.itemView.setOnClickListener(null)
                            // 预约
                            if (it.appointment == 2) {
                                // 添加预约按钮
                                holder.mTvMakeAppt.setOnClickListener { v -> mListener?.onMakeAppointment(it) }
                                ViewUtils.setViewVisibility(holder.mTvMakeAppt, View.VISIBLE)
                                ViewUtils.setViewVisibility(holder.mTvOperation, View.GONE)
                            } else {
                                // Background, text color and text are all reset here because the
                                // same TextView is styled for joining on live rows.
                                holder.mTvOperation.setOnClickListener { v -> mListener?.onCancelAppointment(it) }
                                ViewUtils.setViewVisibility(holder.mTvMakeAppt, View.GONE)
                                // 取消预约
                                holder.mTvOperation.background = ContextCompat.getDrawable(TTApplication.getAppContext(),
                                        R.drawable.bg_item_living_cancel_appointment)
                                holder.mTvOperation.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(),
                                        R.color.color_b4b4b4))
                                ViewUtils.setViewVisibility(holder.mTvOperation, View.VISIBLE)
                                holder.mTvOperation.text = TTApplication.getAppResources().getString(R.string.broadcast_living_list_has_been_appointment)
                            }
                        }
                    }
                }
            }
        }
    }


    //</editor-fold>

    //<editor-fold desc="public methods">

    public fun setData(data: BroadcastLiveList) {
        // Only swaps the reference; rows are redrawn when the caller notifies the adapter.
        this.mData = data
    }

    public fun setOnLiveClickedListener(listener: OnLiveClickListener) {
        this.mListener = listener
    }

    public fun updateApptButtonByProgramId(addOperation: Boolean, id: String) {
        // Finds the first upcoming item with this program id; nothing happens if none matches or
        // no data is set.
        mData?.forenotice?.firstOrNull { it -> it.h_program_id == id }?.let {
            val index = mData?.forenotice?.indexOf(it) ?: 0

            // Writes the same appointment values that onBindViewHolder reads: 1 after booking, 2
            // after cancelling.
            if (addOperation) {
                // 添加预约
                it.appointment = 1
            } else {
                // 取消预约
                it.appointment = 2
            }
            // Turns the upcoming index into its row with the same offset onBindViewHolder uses,
            // relying on mLabelCount from the latest getItemCount.
            notifyItemChanged(index + (mData?.live?.size ?: 0) + mLabelCount)
        }
    }

    //</editor-fold>

    //<editor-fold desc="views">

    class BroadcastLiveDescVH(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Child views are looked up once when the holder is created, so binding reuses them.
         */
        val mllTopicView: View = getView(R.id.item_broadcast_live_ll_topic_view)
        val mTvOperation: TextView = getView(R.id.item_broadcast_live_tv_operation) as TextView // 点击 取消预约功能
        val mTvTopic: TextView = getView(R.id.item_broadcast_live_tv_topic) as TextView
        val mTvTitle: TextView = getView(R.id.item_broadcast_live_tv_title) as TextView
        val mTvRadioName: TextView = getView(R.id.item_broadcast_live_tv_radio_name) as TextView
        val mTvTime: TextView = getView(R.id.item_broadcast_live_tv_time) as TextView
        val mImgCover: SimpleDraweeView = getView(R.id.item_broadcast_live_img_cover) as SimpleDraweeView
        val mTvMakeAppt: TextView = getView(R.id.item_broadcast_live_tv_m_a) as TextView // 预约功能
        val mSpaceView: View = getView(R.id.item_broadcast_space_view)
    }

    //</editor-fold>

    //<editor-fold desc="companion object">
    companion object ViewType {
        /**
         * Values returned by getItemViewType: live row, upcoming row, and the two section labels.
         */
        const val LIVING = 1
        const val FORENOTICE = 2
        const val LIVING_LABEL = 3
        const val FORENOTICE_LABEL = 4
    }
    //</editor-fold>

    /**
     * 监听接口
     */
    interface OnLiveClickListener {
        /**
         * 进入互动
         */
        fun onEnterInteractive(info: ProgramApptInfo)

        /**
         * 预约
         */
        fun onMakeAppointment(info: ProgramApptInfo)

        /**
         * 取消预约
         */
        fun onCancelAppointment(info: ProgramApptInfo)
    }
}
