/*
 * Binds anchor-circle feed rows: a title header, text and images, comments, share/like controls,
 * and an optional audio or program card chosen by timeline type. A row whose id is "-1" is a
 * placeholder that shows only an empty-text view. A listener set through setListener is passed to
 * the title and share/like views during binding and also receives row clicks. A statistics
 * callback fires after every bind, and binding the row at position 0 also sends an
 * "InteractBlockShow" tracking event.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AnchorCircleListInfo
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.ui.view.ListCommentItemView
import com.dalravik.tingting.ui.view.ListUserShareLikeView
import com.dalravik.tingting.ui.view.dynamicview.DynamicAudioCardView
import com.dalravik.tingting.ui.view.dynamicview.DynamicHeadTextImgView
import com.dalravik.tingting.ui.view.dynamicview.DynamicHeadTitleView
import com.dalravik.tingting.ui.view.dynamicview.DynamicProgramParadeCardView
import java.util.HashMap

class AnchorComListAdapter : CommonAdapter<AnchorCircleListInfo> {
    /**
     * These lateinit view fields are reassigned on every convert call, so they always refer to the
     * views of the row bound most recently, not to any particular row.
     */
    private lateinit var rootView: LinearLayout
    private lateinit var emptyView: TextView
    private lateinit var titleView: DynamicHeadTitleView
    private lateinit var textImgView: DynamicHeadTextImgView
    /**
     * The listener is read when convert runs, when it is handed to the title and share/like views,
     * and again when a row is clicked.
     */
    private var listener: UserHomeDynamicAdapter.AdapterListener? = null
    private lateinit var commentView: ListCommentItemView
    private lateinit var shareLikeView: ListUserShareLikeView

    /**
     * Invoked at the end of every convert, placeholder rows included.
     */
    private var staticsListener: ((info:AnchorCircleListInfo)->Unit)? = null

    constructor (context: Context, layoutId: Int) : super(context, layoutId)

    override fun convert(holder: CommonViewHolder, info: AnchorCircleListInfo) {
        //dynamic_head_list_item
        rootView = holder.getViewById(R.id.anchor_circle_list_item_root) as LinearLayout
        emptyView =  holder.getViewById(R.id.dynamic_head_list_item_empty) as TextView
        titleView = holder.getViewById(R.id.dynamic_head_list_item_titleView) as DynamicHeadTitleView
        titleView.setlistener(listener)
        titleView.setOpeInfo(6, info.id)
        textImgView = holder.getViewById(R.id.dynamic_head_list_item_layoutView) as DynamicHeadTextImgView
        commentView = holder.getViewById(R.id.dynamic_head_list_item_commentView) as ListCommentItemView
        shareLikeView = holder.getViewById(R.id.dynamic_head_list_item_shareLike) as ListUserShareLikeView
        shareLikeView.setListern(listener)
        var audioCardView = holder.getViewById(R.id.dacv_audio_card) as DynamicAudioCardView
        var programCardView = holder.getViewById(R.id.dppcv_program_parade_card) as DynamicProgramParadeCardView

        // Both cards are hidden before the type check, so a card appears only when the branch
        // below turns it on.
        audioCardView.visibility = View.GONE
        programCardView.visibility = View.GONE
        /**
         * 字段过滤
         */
        when {
            // The placeholder row hides every content view and shows only the empty text. The
            // cards stay hidden from the step above.
            info.id.equals("-1") -> {
                emptyView.visibility = View.VISIBLE
                titleView.visibility = View.GONE
                textImgView.visibility = View.GONE
                commentView.visibility = View.GONE
                shareLikeView.visibility = View.GONE
            }
            else -> {
                // The tracking event is sent each time position 0 is bound, so scrolling back to
                // the top can send it again.
                if (holder.position == 0) {
                    var blockName = shareLikeView.context.getString(R.string.anchor_new_state)
                    AnalyticsTracker.track("InteractBlockShow", buildStatMap(blockName, 0))
                }

                emptyView.visibility = View.GONE;
                titleView.visibility = View.VISIBLE;
                textImgView.visibility = View.VISIBLE;
                commentView.visibility = View.VISIBLE;
                shareLikeView.visibility = View.VISIBLE;
                // The user, creation time, server time and edited flag drive the header display.
                titleView.bindData(info!!.user, info!!.c_time, info!!.server_time, info.is_edited, true);
                textImgView.setContent(info.content, info.id, true);
                commentView.setData(info.comments)
                shareLikeView.bindData(info.user, info.id, info.like)

                //根据动态类型显示音频卡片或节目卡片
                val type = info.timeline_type
                // Type 2 shows the audio card with content.audio, type 3 shows the program card
                // with content.program, and any other type shows neither card.
                when (type) {
                    2 -> {
                        audioCardView.setData(info.content.audio)
                        audioCardView.visibility = View.VISIBLE
                        programCardView.visibility = View.GONE
                    }
                    3 -> {
                        programCardView.setData(info.content.program)
                        audioCardView.visibility = View.GONE
                        programCardView.visibility = View.VISIBLE
                    }
                    else -> {
                        audioCardView.visibility = View.GONE
                        programCardView.visibility = View.GONE
                    }
                }

            }
        }

        // A click is forwarded only when a listener is set and the row is not the "-1"
        // placeholder.
        rootView.setOnClickListener { v ->
            when {
                listener != null -> run {
                    when {
                        !info.id.equals("-1") -> listener?.onItemClick(info.id)
                    }
                }
            }
        }

        staticsListener?.invoke(info)

    }

    /**
     * Reads shareLikeView's context, so it needs at least one row bound first. Before that, the
     * lateinit field is unset and Kotlin throws UninitializedPropertyAccessException. The
     * location_number entry is always the string "0".
     */
    protected fun buildStatMap(blackName: String, i: Int): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["block_name"] = blackName
        map["channel_name"] = shareLikeView.context.getString(R.string.interaction_page_tthao)
        map.put("location_number", "0")
        return map
    }


    /**
     * Set this before rows bind so the title and share/like views get it. Rows bound earlier keep
     * whatever listener was current when they were bound.
     */
    fun setListener(listenr: UserHomeDynamicAdapter.AdapterListener) {
        listener = listenr
    }

    /**
     * Replaces any earlier callback. From then on it receives each item as it is bound.
     */
    fun setStaticsListener(uploadStaticsListener: (AnchorCircleListInfo) -> Unit) {
        staticsListener = uploadStaticsListener
    }
}
