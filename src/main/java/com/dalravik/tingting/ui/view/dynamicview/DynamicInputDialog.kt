/*
 * Shows a bottom input dialog for writing a timeline comment or a reply, and keeps the typed text
 * as a draft in RuntimeState.instance.userName. The host calls bindViewModel, then setReplyInfo,
 * which restores any matching draft, then showEditRoot and showKeyboard. Typing updates the send
 * button and the overflow count. sendComment picks the view model call by replyType, and a large
 * layout change closes the dialog unless a send is pending.
 */
package com.dalravik.tingting.ui.view.dynamicview

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.common.utils.setOnClickAction
import com.dalravik.tingting.ui.activity.DynamicInputActivity
import com.dalravik.tingting.viewmodel.WriteEditDynamicViewModel
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.log.Logger
import com.tt.common.prefs.RuntimeState

/**
 * 动态输入弹窗
 */
class DynamicInputDialog(activity: FragmentActivity, ) : BaseDynamicDialog(activity) {

    interface SendListener {
        fun onSend(sendStatus: Int)
    }
    /**
     * Root window
     */
    private lateinit var rootLayout: RelativeLayout
    /**
     * Root window edit layout
     */
    private lateinit var editRootLayout: LinearLayout
    /**
     * Edit input text
     */
    private lateinit var inputEditText: EditText
    /**
     * Send comment view
     */
    private lateinit var sendView: TextView
    /**
     * Word count view
     */
    private lateinit var wordCountView: TextView
    /**是否已点击评论*/
    private var sending = false
    /**回复类型*/
    private var replyType = 0
    /**ViewModel*/
    private var viewModel: WriteEditDynamicViewModel? = null
    /**事件监听器*/
    private var listener: SendListener? = null
    /**
     * reply id
     */
    private var replyId = ""

    /**
     * reply name
     */
    private var replyName = ""
    /**
     * 评论id
     */
    private var commentId ="";

    /**
     * replied message id
     */
    private var repliedMessageId = ""

    /**属动画*/
    private lateinit var roomAnimUtils : RoomAnimUtils

    /** Input Max Length */
    private var maxLength = 200


    /**
     * 初始化界面
     */
    override fun setupContent() {
        // This runs from the base constructor, so only the lateinit views and listeners are set
        // here; fields with initializers such as sending and replyType get their values
        // afterwards.
        setContentView(R.layout.dynamic_input_dialog)
        initViews()
    }

    /**
     *  初始化界面参数
     */
    private fun initViews() {
        rootLayout =  findViewById<RelativeLayout>(R.id.dynamic_input_Dialog_root)
        editRootLayout =  findViewById<LinearLayout>(R.id.dynamic_input_dialog_edit_root)
        inputEditText =  findViewById<EditText>(R.id.dynamic_input_dialog_editt)
        sendView =  findViewById<TextView>(R.id.dynamic_input_dialog_send)
        wordCountView =  findViewById<TextView>(R.id.dynamic_input_dialog_send_txtnum)
        // Send goes through sendComment, which reads the draft from RuntimeState rather than from
        // the EditText.
        sendView.setOnClickAction{
            sendComment()
        }
        addTextWatcher()
        addKeyboardListener()
        // 给点击外部 添加事件关闭窗口和键盘
        rootLayout.setOnClickAction{
            closeDialog()
        }
    }
    /**
     * 添加输入监听
     */
    private fun addTextWatcher() {
        inputEditText.addTextChangedListener(object : TextWatcher {
            // 输入变化后更新按钮样式和字数
            override fun afterTextChanged(s: Editable?) {
                // Both updates use the character count; with maxLength 200, typing 205 characters
                // makes the button active and shows -5.
                applySendButtonStyle(s.toString().length)
                updateCountView(s.toString().length)
            }

            // textview 改变
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                   // Every edit is copied into RuntimeState.instance.userName, which serves both
                   // as the draft and as the text sendComment posts.
                   RuntimeState.instance.userName = s.toString()
            }

            // textview 改变前
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }
        })
    }
    /***
     * 软件盘状态监听
     */
    protected fun addKeyboardListener() {
        // The thresholds below are fractions of this screen height; at 2000 px, a shrink of 300 px
        // or less is ignored and a bottom under 1600 px counts as the keyboard being shown.
        val winHeight = DisplayUtils.getScreenHeight()
        rootLayout.addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            when {
                // 初始化时，不执行该代码
                oldBottom == 0 -> { }
                bottom == oldBottom -> { }
                // 高度缩小不超过屏幕15%时忽略
                oldBottom > bottom && !(oldBottom - bottom > winHeight * 0.15) -> { }
                // 根据布局高度判断键盘是否显示
                else -> {
                    // With a height of 2000, a bottom that falls to 1200 gives 0.6 and only logs;
                    // a bottom that grows back to 2000 gives 1.0, which is read as the keyboard
                    // hiding and closes the dialog.
                    if (bottom * 1.0 / winHeight < 0.8) {
                        Logger.d("onlayoutChangerListener", "显示11")
                    } else {
                        // While a send is pending, the keyboard can hide without closing the
                        // dialog; resetSending clears this guard.
                        if (!sending) {
                            closeDialog()
                        }
                        Logger.d("onlayoutChangerListener", "未显示")
                    }
                }
            }
        }
    }
    /***
     * 关闭Dialog
     */
    private fun closeDialog() {
       // Dismisses first, then lets a DynamicInputActivity host run backFun; with any other host,
       // only the dialog goes away.
       dismiss()
       val activity = getActivity()
        if(activity is DynamicInputActivity){
            activity.backFun()
        }
    }

    /**
     * Update 字符输入允许的字节数
     * 设置字数
     */
    private fun updateCountView(totalSize: Int) {
        var avilibleInputSize = totalSize

        // Only overflow is shown: 205 characters against maxLength 200 gives -5. At or under the
        // limit the value is not negative, so the count view is hidden.
        if (totalSize > maxLength) {
            avilibleInputSize = -(totalSize - maxLength)
        }
        if (avilibleInputSize < 0) {
            wordCountView.visibility = View.VISIBLE
            wordCountView.text = avilibleInputSize.toString() + ""
        } else {
            wordCountView.visibility = View.GONE
        }
    }
    private fun restoreDraft() {
        // 未进入回复界面前的草稿
        if (TextUtils.isEmpty(repliedMessageId)) {
            // Outside reply mode, the draft belongs to the commentId and replyType last stored in
            // userId and retryCount; if either differs, the draft is discarded.
            if (RuntimeState.instance.userId == this.commentId && RuntimeState.instance.retryCount == replyType) {
                if (!TextUtils.isEmpty(RuntimeState.instance.userName)) {
                    // setText fires the TextWatcher, which rewrites userName and refreshes the
                    // button and the count for the restored text.
                    inputEditText.setText(RuntimeState.instance.userName, TextView.BufferType.EDITABLE)
                    inputEditText.setSelection(RuntimeState.instance.userName.length)
                }
            }else {
                RuntimeState.instance.userName = ("")
            }
        } else { // 回复界面的草稿
            // In reply mode, the draft is keyed only by the replied message id held in token.
            if (RuntimeState.instance.token == this.repliedMessageId) {
                if (!TextUtils.isEmpty(RuntimeState.instance.userName)) {
                    inputEditText.setText(RuntimeState.instance.userName, TextView.BufferType.EDITABLE)
                    inputEditText.setSelection(RuntimeState.instance.userName.length)
                }
            }else {
                RuntimeState.instance.userName = ("")
            }
        }
        // Stores the current keys so the next restoreDraft can tell whether the saved text belongs
        // to the same target.
        RuntimeState.instance.retryCount = ( replyType)
        RuntimeState.instance.userId = ( commentId)
        RuntimeState.instance.token = ( repliedMessageId)
    }
    /**
     * 设置按钮
     */
    private fun applySendButtonStyle(inputSize: Int) {
        if (inputSize == 0) {
            sendView.setBackgroundResource(R.drawable.dynamic_input_send_bg)
            sendView.setTextColor(ContextCompat.getColor(context, R.color.color_b4b4b4))
        }
        else {
            sendView.setBackgroundResource(R.drawable.dynamic_input_send_bg1)
            sendView.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }

    fun getCommentId(): String {
        return commentId
    }
    /**
     * 发送评论 or 回复
     */
    fun sendComment() {
        // Nothing happens until bindViewModel has set viewModel, and an empty draft is ignored.
        viewModel?.let {
            val content = RuntimeState.instance.userName
            if(!TextUtils.isEmpty(content)){
                // 输入超过限制
                if (wordCountView.visibility == View.VISIBLE) {
                    ToastUtils.showWordLimitToast()
                    return
                }
                // 点击评论
                listener?.onSend(1)
                // Set before the request so that a keyboard hide during the send does not close
                // the dialog.
                sending = true

                // replyType 0 comments on commentId, 1 replies to that comment, and 2 replies to
                // repliedMessageId within it.
                if (replyType == 0) { // 评论
                    it.sendTimelineComment(getCommentId(),RuntimeState.instance.userName)
                } else if (replyType == 1) { // 回复评论
                    it.sendReply(RuntimeState.instance.userName,getCommentId(),"")
                } else if (replyType == 2) { //回复回复
                    it.sendReply(RuntimeState.instance.userName, getCommentId(), repliedMessageId)
                }
            }
        }

    }

    fun setCommentId(commentIdS: String) {
        commentId = commentIdS
    }
    /**
     *设置名称信息
     */
    fun setReplyInfo(replyType: Int, reId: String, reName: String, comId: String, repMsId: String) {
        // The views already exist here, because setupContent ran during construction; the hint
        // depends on replyType, and restoreDraft then runs with the new keys.
        this.replyType = replyType
        this.replyId = reId
        this.replyName = reName
        this.commentId = comId
        this.repliedMessageId = repMsId
        //editbox 设置提示文案
        if (this.replyType == 0) { //评论
            inputEditText?.hint = context.getString(R.string.anchor_say_txt)
        } else if (this.replyType == 1){ //回复评论
            inputEditText?.hint = context.getString(R.string.dynamic_reply_coomm)
        }else{
            inputEditText?.hint = context.getString(R.string.anchor_reply_txt, this.replyName)
        }
        // 输入草稿本地读取
        restoreDraft()
    }

    /**
     * 显示软键盘
     */
    fun showKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputEditText.requestFocus()
        imm.showSoftInput(inputEditText, 0)
    }

    fun setListener(listnr: SendListener) {
        listener = listnr
    }
    /**重置sending状态*/
    fun resetSending() {
        sending = false
    }

    /**
     * 显示编辑框根布局和绑定动画
     */
    fun showEditRoot() {
        editRootLayout.visibility = View.VISIBLE
        // bindViewModel must run first, because it creates roomAnimUtils.
        roomAnimUtils.playShowAnim(editRootLayout)
    }

    /**
     * 绑定vewmodel
     */
    fun bindViewModel(dynamicViewM:  WriteEditDynamicViewModel) {
        viewModel = dynamicViewM
        roomAnimUtils = RoomAnimUtils(getActivity())
        // The edit area starts invisible and is revealed with an animation by showEditRoot.
        editRootLayout.visibility = View.INVISIBLE
    }

}
