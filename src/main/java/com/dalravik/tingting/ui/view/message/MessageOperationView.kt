/*
 * Builds a pop-up of message actions from a MessageOperationBuilder. The constructor inflates
 * view_message_operation_layout as the single child, then onFinishInflate finds each row and
 * applies the builder's arrow direction, margin and flags. Display state is read from builder
 * once, during construction, while the click handlers read its flags again at tap time. Taps go to
 * builder.callback; when it is null they do nothing.
 */
package com.dalravik.tingting.ui.view.message

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.setOnSafeClickListener

class MessageOperationView(
    context: Context,
    val builder: MessageOperationBuilder
) : FrameLayout(context) {

    /**
     * region View层级结构：
     * 最外层：MessageOperationView
     * 顶部：TopArrowLayout -> TopArrow
     * 中间：MessageOperationLayout -> 功能弹窗布局
     * 底部：BottomArrowLayout -> BottomArrow
     * endregion
     */
    private lateinit var viewMessageOperation: RelativeLayout

    /**
     * These are the parents of the two arrows, and showArrow keeps exactly one of them visible.
     */
    private lateinit var topArrowLayout: RelativeLayout
    private lateinit var bottomArrowLayout: RelativeLayout

    private lateinit var topArrow: ImageView
    private lateinit var bottomArrow: ImageView

    /**
     * This is the icon of the selection row; updateSelectState swaps its image by
     * builder.outsideTouchable, and selectTxtBtn takes the matching text colour.
     */
    private lateinit var selectImgBtn: ImageView
    // 复制文本布局
    private lateinit var llCopyTextContentLayout: LinearLayout
    // 举报文本布局
    private lateinit var llReportTextContentLayout: LinearLayout
    // 设置精选布局
    private lateinit var llSetTheSelectLayout: LinearLayout
    //删除消息布局
    private lateinit var llDeleteMessageLayout: LinearLayout
    // 回复功能布局
    private lateinit var llReplyLayout: LinearLayout
    // vip用户角色
    private lateinit var llVipRoleLayout: LinearLayout
    // 禁音布局
    private lateinit var llBannedLayout: LinearLayout

    /**
     * 禁音状态图标与文字
     */
    private lateinit var ivBannedIcon: ImageView
    private lateinit var tvBannedText: TextView
    private lateinit var selectTxtBtn: TextView

    /**
     * inflateLayout must come first, because onFinishInflate finds every child inside
     * viewMessageOperation; reversing the order would touch an uninitialized lateinit field.
     * builder is a constructor property, so it is already set here.
     */
    init {
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        inflateLayout()
        onFinishInflate()
    }

    /**
     * This reads measuredWidth, so it returns 0 until the view has been measured.
     */
    fun getArrowWight() = bottomArrow.measuredWidth

    private fun bindClickListeners() {
        llReportTextContentLayout.setOnSafeClickListener { onClickReportTextContent() }
        llCopyTextContentLayout.setOnSafeClickListener { onClickCopyTextContent() }
        llSetTheSelectLayout.setOnSafeClickListener { onClickSetTheSelect() }
        llDeleteMessageLayout.setOnSafeClickListener { onClickDeleteMessage() }
        llReplyLayout.setOnSafeClickListener { onClickReply() }
        llBannedLayout.setOnSafeClickListener { onClickBanned() }
    }

    /**
     * 点击禁言，已禁言时不再通知回调
     */
    private fun onClickBanned() {
        // builder.cancelable acts as the banned flag: the same flag makes updateBannedState show
        // the banned icon and text, so a tap on an already banned row does nothing.
        if (builder.cancelable) return
        // Otherwise the tap is reported through onForward.
        builder.callback?.onForward()
    }

    private fun onClickCopyTextContent() {
        builder.callback?.onRecall(builder.message)
    }

    private fun onClickSetTheSelect() {
        // outsideTouchable is also the flag updateSelectState uses for the selected look, so
        // onDelete fires only while the row is shown as selected.
        if (builder.outsideTouchable) builder.callback?.onDelete()
    }

    private fun onClickDeleteMessage() {
        builder.callback?.onCopy()
    }

    private fun onClickReply() {
        builder.callback?.onReply()
    }

    private fun onClickReportTextContent() {
        builder.callback?.onDismiss()
    }

    private fun updateBannedState() {
        if (builder.cancelable) {
            ivBannedIcon.setImageResource(R.mipmap.icon_budden_view_press)
            tvBannedText.setTextColor(Color.parseColor("#808080"))
            tvBannedText.text = context.getString(R.string.view_operation_has_bean_banned)
        } else {
            ivBannedIcon.setImageResource(R.mipmap.icon_budden_view_default)
            tvBannedText.setTextColor(Color.parseColor("#ffffff"))
            tvBannedText.text = context.getString(R.string.view_operation_banned)
        }
    }

    private fun updateVipRoleVisibility() {
        // Only builder.width equal to 2 shows the VIP row; any other value, 0 included, hides it
        // with GONE so it takes no space.
        llVipRoleLayout.visibility = if (builder.width == 2) View.VISIBLE else View.GONE
    }

    /**
     * 更新精选操作状态
     */
    private fun updateSelectState() {

        if (builder.outsideTouchable) {
            selectImgBtn.setImageResource(R.drawable.ic_player_room_choice)
            selectTxtBtn.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            selectImgBtn.setImageResource(R.drawable.ic_player_room_not_choiceness)
            selectTxtBtn.setTextColor(ContextCompat.getColor(context, R.color.color_808080))
        }
    }

    /**
     * 更新删除、回复、禁言布局的展示状态
     */
    private fun updateOperationVisibility() {
        // Each row follows a different builder field: delete follows copyVisibility, reply follows
        // forwardVisibility and banned follows deleteVisibility. Any value other than VISIBLE
        // gives GONE, and the copy and report rows are never hidden here.
        llDeleteMessageLayout.visibility = if (builder.copyVisibility == MessageOperationTapVisibility.VISIBLE) View.VISIBLE else View.GONE
        llReplyLayout.visibility =if (builder.forwardVisibility == MessageOperationTapVisibility.VISIBLE) View.VISIBLE else View.GONE
        llBannedLayout.visibility = if (builder.deleteVisibility == MessageOperationTapVisibility.VISIBLE) View.VISIBLE else View.GONE
    }

    /**
     * 加载根布局的layout
     */
    fun inflateLayout() {
        // Inflating with this as parent but attachToRoot false turns the XML root's layout
        // attributes into FrameLayout params, and addView then attaches it. Each call adds another
        // child and repoints viewMessageOperation, so it runs once, from init.
        viewMessageOperation = LayoutInflater.from(context).inflate(
            R.layout.view_message_operation_layout,
            this,
            false
        ) as RelativeLayout
        addView(viewMessageOperation)
    }

    /**
     * 根据传入的ArrowDirection + X轴坐标来进行箭头的显示、刷新
     */
    fun showArrow(direction: ArrowDirection, leftMargin: Int) {
        // Any direction other than TOP shows the bottom arrow.
        when (direction) {
            ArrowDirection.TOP -> {
                val lp = (topArrow.layoutParams as RelativeLayout.LayoutParams)
                // leftMargin is measured in pixels from the arrow layout's left edge; for example,
                // 40 puts the arrow's left side 40px in. Reassigning layoutParams requests a new
                // layout so the shift takes effect.
                lp.leftMargin = leftMargin
                topArrow.layoutParams = lp
                topArrowLayout.visibility = View.VISIBLE
                bottomArrowLayout.visibility = View.GONE
            }
            else -> {
                val lp = (bottomArrow.layoutParams as RelativeLayout.LayoutParams)
                lp.leftMargin = leftMargin
                bottomArrow.layoutParams = lp
                topArrowLayout.visibility = View.GONE
                bottomArrowLayout.visibility = View.VISIBLE
            }
        }
    }

    /**
     * This is called directly from init after inflateLayout, and every lookup below must succeed
     * before the update calls, which read these fields.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // 获取顶部箭头布局
        topArrowLayout = viewMessageOperation.findViewById(R.id.rl_top_arrows_layout) as RelativeLayout
        // 获取底部箭头布局
        bottomArrowLayout = viewMessageOperation.findViewById(R.id.rl_bottom_arrows_layout) as RelativeLayout

        // 获取顶部箭头
        topArrow = viewMessageOperation.findViewById(R.id.iv_top_arrows) as ImageView
        // 获取底部箭头
        bottomArrow = viewMessageOperation.findViewById(R.id.iv_bottom_arrows) as ImageView

        // 复制文本布局
        llCopyTextContentLayout = viewMessageOperation.findViewById(R.id.ll_message_operation_copy_text_content_layout) as LinearLayout
        // 举报文本布局
        llReportTextContentLayout = viewMessageOperation.findViewById(R.id.ll_message_operation_Report_text_content_layout) as LinearLayout
        // vip用户角色
        llVipRoleLayout = viewMessageOperation.findViewById(R.id.ll_message_operation_vip_role_layout) as LinearLayout
        // 设置精选布局
        llSetTheSelectLayout = viewMessageOperation.findViewById(R.id.ll_message_operation_set_the_selection_layout) as LinearLayout
        //精选button
        selectTxtBtn = viewMessageOperation.findViewById(R.id.message_selection_txt) as TextView
        //精选图标
        selectImgBtn = viewMessageOperation.findViewById(R.id.message_selection_img) as ImageView
        //删除消息布局
        llDeleteMessageLayout = viewMessageOperation.findViewById(R.id.ll_message_operation_delete_message_layout) as LinearLayout
        // 回复布局
        llReplyLayout = viewMessageOperation.findViewById(R.id.ll_message_operation_reply_layout) as LinearLayout
        //禁音布局、图标、文字
        llBannedLayout = viewMessageOperation.findViewById(R.id.ll_message_operation_banned_layout) as LinearLayout
        ivBannedIcon = viewMessageOperation.findViewById(R.id.iv_message_operation_banned_icon) as ImageView
        tvBannedText = viewMessageOperation.findViewById(R.id.tv_message_operation_banned_text) as TextView

        // Builder state is applied in one pass; bindClickListeners comes after the lookups because
        // it uses the row fields.
        showArrow(builder.arrowDirection, builder.margin)
        updateOperationVisibility()
        updateBannedState()
        bindClickListeners()
        updateSelectState()
        updateVipRoleVisibility()
        viewMessageOperation.pivotX
    }
}
