/*
 * Binds each DynamicDetailListInfo into one row of the dynamic detail list. A row whose id is "-1"
 * shows only the empty placeholder. Any other row fills the author header, the hot badge, the
 * text, the like count and state, the comment count and a preview of the first reply. On every
 * convert call, each view field is looked up again from the holder, so the fields always point at
 * the row being bound. Taps go to the listener from setCommentActionListener: action 1 for the
 * item layout, action 2 for the text and the reply button, and onLikeClick for the like icon.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DynamicCommData
import com.dalravik.tingting.bean.DynamicDetailListInfo
import com.dalravik.tingting.common.utils.EmojiUtils
import com.dalravik.tingting.ui.activity.DynamicDetailsActivity
import com.dalravik.tingting.ui.view.dynamicview.DynamicHeadTitleView
import com.tt.base.utils.TextDisplayUtils

/**
 * 说明： 动态详情列表适配器
 */
class DynamicDetailslAdapter constructor(context: Context, layoutId: Int) : CommonAdapter<DynamicDetailListInfo>(context, layoutId) {

    /**
     * Null until setCommentActionListener is called. Every use goes through ?., so taps are
     * dropped until a listener is set. LikeClickListener reads this private field directly, which
     * Kotlin allows for a nested class.
     */
    private var listener:DynamicDetailsActivity.CommentActionListener?=null

    /**
     * Shared by all rows and rebound on each convert call, so these only describe the most recent
     * row.
     */
    private lateinit var rootLayout: LinearLayout
    private lateinit var emptyView: TextView

    /**回复楼主层**/
    private lateinit var titleLayout: DynamicHeadTitleView
    private lateinit var hotView: ImageView
    private lateinit var contentTxt: TextView
    private lateinit var likeNumView: TextView
    private lateinit var likeFlagView: ImageView
    private lateinit var commentNumTxt: TextView

    /**回复评论层**/
    private lateinit var replyRoot: LinearLayout
    private lateinit var nameView: TextView
    private lateinit var tingFlag: ImageView
    private lateinit var replyNameView: TextView
    private lateinit var replyTxt: TextView

    private lateinit var replyBtn: ImageView
    private lateinit var itemLayout: LinearLayout

    /**
     * The placeholder branch looks up only these two views, so the other fields keep the views of
     * the last normal row bound.
     */
    override fun convert(holder: CommonViewHolder, info: DynamicDetailListInfo) {
        rootLayout = holder.getViewById(R.id.dynamic_details_item_root1) as LinearLayout
        emptyView = holder.getViewById(R.id.dynamic_details_item_empty) as TextView

        // id 为 "-1" 时显示空布局
        when (info.id.equals("-1")) {
            true -> {
                rootLayout.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
            }
            else -> {

            rootLayout.visibility = View.VISIBLE
            emptyView.visibility = View.GONE

            // The header is only wired if a listener already exists. Rows bound before
            // setCommentActionListener are not wired until they are bound again.
            titleLayout = holder.getViewById(R.id.dynamic_details_item_title_layoutView) as DynamicHeadTitleView
            listener?.let { titleLayout.setClickViewListener(it) }

            hotView = holder.getViewById(R.id.dynamic_detail_list_item_hot) as ImageView
            contentTxt = holder.getViewById(R.id.dynamic_detail_list_item_txt) as TextView
            nameView = holder.getViewById(R.id.dynamic_detail_list_item_name) as TextView
            commentNumTxt = holder.getViewById(R.id.dynamic_detail_list_item_num_txt) as TextView

            tingFlag = holder.getViewById(R.id.dynamic_detail_list_item_ting_flag) as ImageView
            replyNameView = holder.getViewById(R.id.dynamic_detail_list_item_reply_name) as TextView
            replyTxt = holder.getViewById(R.id.dynamic_detail_list_item_reply_txt) as TextView

            likeNumView = holder.getViewById(R.id.dynamic_detail_reply_like_num) as TextView
            likeFlagView = holder.getViewById(R.id.dynamic_detail_reply_like_flaga) as ImageView
            replyBtn = holder.getViewById(R.id.dynamic_detail_reply_btna) as ImageView

            itemLayout = holder.getViewById(R.id.dynamic_details_list_item_layout) as LinearLayout
            replyRoot = holder.getViewById(R.id.dynamic_detail_list_item_reply_root) as LinearLayout

            titleLayout.setOpeInfo(1, info.id)
            titleLayout.bindData(info.user, info.c_time, info.server_time, 0, true)

            //设置热门
            hotView.visibility =
                when (info.is_hot == 1) {
                    true -> View.VISIBLE
                    false -> View.GONE
                }

            // TextUtils.isEmpty is true for both null and "", so either one shows as an empty
            // string.
            contentTxt.text = when (TextUtils.isEmpty(info.text)) {
                true -> ""
                else -> info.text
            }

            // When like is null, neither branch runs, so a recycled view keeps the count and icon
            // of the item it showed before.
            info.like?.let {
                when(it.total==0){
                    true->{
                        // INVISIBLE keeps the view's space, so the layout does not shift. A total
                        // of 0 hides the count, and any other total is shown through formatCount.
                        likeNumView.visibility = View.INVISIBLE
                    }
                    else->{
                        likeNumView.visibility = View.VISIBLE
                        likeNumView.text=TextDisplayUtils.formatCount(it.total)
                    }
                }
                when(it.is_like==1){
                    true->{
                        likeFlagView.setImageResource(R.drawable.ic_dynamic_info_liked_a)
                    }
                    else->{
                        likeFlagView.setImageResource(R.drawable.ic_write_dyn_pic_like_a)
                    }
                }
            }

            // A new listener is made on each bind, capturing this row's info, so a tap reports the
            // item shown at bind time.
            likeFlagView.setOnClickListener(LikeClickListener(info,this))

            commentNumTxt.text=context.getString(R.string.anchor_look_comm_num,info.reply.total.toString())

            // Only the first entry of reply.list is previewed. It is cast to DynamicCommData,
            // which throws if the element has another type.
            info.reply?.let {
                when(it.list.size>0){
                    true->{
                        itemLayout.visibility = View.VISIBLE
                        val commTmp=it.list[0] as DynamicCommData
                        // If the reply has no user, the name and the flag keep their previous
                        // values.
                        commTmp.user?.let {
                            nameView.text=it.name
                            tingFlag.visibility =
                                when(it.is_tingtingid==1){
                                    true->View.VISIBLE
                                    else->View.GONE
                                }
                        }
                        // The "reply to" part needs both the id and the name. If either is empty,
                        // the whole part is hidden.
                        when(TextUtils.isEmpty(commTmp.reply_user_id) || TextUtils.isEmpty(commTmp.reply_user_name)){
                            true->{
                                replyRoot.visibility = View.GONE
                            }
                            else->{
                                replyRoot.visibility = View.VISIBLE
                                replyNameView.text=commTmp.reply_user_name
                            }
                        }
                        when(TextUtils.isEmpty(commTmp.text)){
                            true->{
                                replyTxt.text=""
                            }
                            else->{
                                replyTxt.text= EmojiUtils.parseEmoji(commTmp.text)
                            }
                        }
                    }
                    else->{
                        itemLayout.visibility = View.GONE
                    }
                }
            }

            // Must run after the lookups above, because it attaches handlers to the itemLayout,
            // contentTxt and replyBtn fields as they are now.
            bindClickListeners(info)

            }
        }

    }

    /**
     * Forwards action 2 only when the item author's user_id is non-empty. Otherwise the tap is
     * ignored.
     */
    private fun dispatchUserClick(info: DynamicDetailListInfo) {
        when(TextUtils.isEmpty(info.user.user_id)){
            false->{
                listener?.onCommentAction(2,info)
            }
            true->{}
        }
    }

    /**
     * The text and the reply button share one path and both send action 2. The item layout sends
     * action 1 without checking user_id.
     */
    private fun bindClickListeners(info: DynamicDetailListInfo) {
        itemLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onCommentAction(1,info)
            }
        })

        contentTxt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dispatchUserClick(info)
            }
        })

        replyBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dispatchUserClick(info)
            }
        })
    }

    fun setCommentActionListener(listener: DynamicDetailsActivity.CommentActionListener) {
        this.listener = listener
    }

    /**
     * Kept as a separate class so each like icon carries its own info and adapter references.
     */
    class LikeClickListener constructor(info: DynamicDetailListInfo,adapter:DynamicDetailslAdapter) : View.OnClickListener {

        private val info: DynamicDetailListInfo
        private val adapter: DynamicDetailslAdapter

        init {
            this.info = info
            this.adapter = adapter
        }

        override fun onClick(v: View?) {
            // Sends action 1 with the item id and the current is_like value. The receiver must
            // decide the toggle, since nothing here changes is_like. If like is null, the tap does
            // nothing.
            info.like?.let {
                adapter.listener?.onLikeClick(1,info.id,it.is_like)
            }
        }
    }

}
