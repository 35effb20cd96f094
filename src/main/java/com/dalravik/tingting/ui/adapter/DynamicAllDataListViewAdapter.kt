/*
 * Binds each DynamicCommData reply to a list row, switching between a content layout and an
 * empty-placeholder view. For a real reply, convert looks up the row's views through
 * CommonViewHolder and fills the header, the reply text and the like state. It also wires clicks
 * that forward to an optional DynamicDetailsActivity.CommentActionListener, which setListener
 * stores. The reply button and the reply text share callReply, which passes on the reply author
 * and the reply id.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DynamicCommData
import com.dalravik.tingting.ui.activity.DynamicDetailsActivity
import com.dalravik.tingting.ui.view.dynamicview.DynamicHeadTitleView
import com.tt.base.utils.TextDisplayUtils

class DynamicAllDataListViewAdapter(context: Context, layoutId: Int) : CommonAdapter<DynamicCommData>(context, layoutId) {

    /**
     * These fields are reassigned on every convert call, so they only point at the most recently
     * bound row; the click lambdas capture replyInfo instead of reading them.
     */
    private lateinit var titleLayout: DynamicHeadTitleView
    private lateinit var replyText: TextView
    private lateinit var replyLikeCount: TextView
    private lateinit var replyLikeFlag: ImageView
    private lateinit var replyButton: ImageView
    private lateinit var dataRoot: LinearLayout
    private lateinit var emptyRoot: TextView
    private var listener: DynamicDetailsActivity.CommentActionListener? = null

    override fun convert(holder: CommonViewHolder, replyInfo: DynamicCommData) {
        dataRoot = holder.getViewById(R.id.dynamic_details_all_data_root) as LinearLayout
        emptyRoot = holder.getViewById(R.id.dynamic_details_all_empty_root) as TextView
        // an id of "-1" marks the empty placeholder item
        val isEmptyData = "-1" == replyInfo.id
        // Each branch sets both roots explicitly because rows are recycled and may have shown the
        // other state before.
        if (!isEmptyData) {
            dataRoot.visibility = View.VISIBLE
            emptyRoot.visibility = View.GONE
            titleLayout = holder.getViewById(R.id.dynamic_all_data_layoutView) as DynamicHeadTitleView
            // The header gets the listener only if one is already set; setting one later does not
            // reach rows that are already bound.
            listener?.let {
                titleLayout.setClickViewListener(it)
            }
            titleLayout.setOpeInfo(3, replyInfo.id)
            replyText = holder.getViewById(R.id.dynamic_all_data_txt) as TextView
            replyLikeCount = holder.getViewById(R.id.dynamic_all_data_reply_like) as TextView
            replyLikeFlag = holder.getViewById(R.id.dynamic_detail_reply_like_flag) as ImageView
            replyButton = holder.getViewById(R.id.dynamic_detail_reply_btn) as ImageView

            replyInfo.user?.let {
                titleLayout.bindData(it, replyInfo.c_time, replyInfo.server_time, 0, true)
            }
            // Empty text clears the view, so a recycled row does not keep its previous reply text.
            if (TextUtils.isEmpty(replyInfo.text)) {
                replyText.text = ""
            } else {
                if (TextUtils.isEmpty(replyInfo.reply_user_name)) {
                    replyText.text = replyInfo.text;
                } else {
                    // The span below covers reply_user_name.length characters from index 2. A
                    // three-letter name gets span 2 to 5, so the span matches the name only where
                    // the format string places the name at offset 2.
                    val replyStr = context.getString(R.string.dynamic_reply_txta, replyInfo.reply_user_name) + replyInfo.text;
                    val ss: SpannableString = SpannableString(replyStr)
                    ss.setSpan(object : ClickableSpan() {
                        // onClick is empty, so the span only restyles the name in color_333333
                        // without an underline.
                        override fun onClick(widget: View) {
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = ContextCompat.getColor(context, R.color.color_333333)
                            ds.isUnderlineText = false
                        }
                    }, 2, 2 + replyInfo.reply_user_name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    replyText.text = ss;
                }
            }
            replyInfo.like?.let {
                // A zero total hides the count with INVISIBLE, which keeps its space in the
                // layout, unlike GONE.
                if (it.total == 0) {
                    replyLikeCount.visibility = View.INVISIBLE
                } else {
                    replyLikeCount.visibility = View.VISIBLE;
                    replyLikeCount.text = TextDisplayUtils.formatCount(it.total)
                }
            }

            if (replyInfo.like.is_like == 1) {
                replyLikeFlag.setImageResource(R.drawable.ic_dynamic_info_liked_a);
            } else {
                replyLikeFlag.setImageResource(R.drawable.ic_write_dyn_pic_like_a);
            }
            // is_like is read when the flag is tapped and handed to the listener with the reply
            // id; the listener is also looked up at tap time.
            replyLikeFlag.setOnClickListener {
                listener?.let {
                    it.onLikeClick(2, replyInfo.id, replyInfo.like.is_like)
                }
            }

            replyButton.setOnClickListener { callReply(replyInfo) }
            replyText.setOnClickListener { callReply(replyInfo) }

        } else {
            dataRoot.visibility = View.GONE
            emptyRoot.visibility = View.VISIBLE
        }

    }

    /**
     * This does nothing when no listener has been set.
     */
    private fun callReply(replyInfo: DynamicCommData) {
        listener?.let {
            it.onReplyToComment(replyInfo.user.user_id, replyInfo.user.name, replyInfo.id)
        }
    }

    fun setListener(l: DynamicDetailsActivity.CommentActionListener) {
        listener = l
    }
}
