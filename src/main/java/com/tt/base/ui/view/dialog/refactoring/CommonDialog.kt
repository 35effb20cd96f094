/*
 * Builds and shows a centred, dimmed message dialog with an optional title and up to three text
 * buttons, configured through the nested Builder. Builder only stores texts, listeners, colour
 * resource ids and the cancel flag. create copies the cancel settings onto a new CommonDialog and
 * hands it the Builder, and onCreate reads those values to fill the views. Each button listener is
 * wrapped in a template Message for DialogHandler; a click sends a copy of that template and then
 * a second message that dismisses the dialog. The companion functions are ready-made
 * confirm/cancel dialogs built on Builder.
 */
package com.tt.base.ui.view.dialog.refactoring

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import com.tt.base.R
import com.dalravik.tingting.ui.view.dialog.refactoring.RecallCallback
import com.tt.base.utils.DisplayUtils
import java.lang.ref.WeakReference

class CommonDialog private constructor(context: Context, themeResId: Int = R.style.TTNewDialogTheme) : Dialog(context, themeResId), DialogInterface {

    /**
     * One listener instance serves all three buttons; onButtonClick tells them apart by comparing
     * the clicked view with each button field.
     */
    private val buttonClickListener: View.OnClickListener = View.OnClickListener { onButtonClick(it) }

    private lateinit var rlDialogLayout: RelativeLayout
    private lateinit var tvTitle: TextView
    private lateinit var tvMessage: TextView
    private lateinit var tvLeftAction: TextView
    private lateinit var tvRightAction: TextView
    private lateinit var tvMiddleAction: TextView
    private lateinit var bottomView: View
    private lateinit var builder: Builder
    private lateinit var mHandler: Handler
    /**
     * Template messages built in setButtonMessage. Each is null when its button has no text or no
     * listener, and then a click on that button only dismisses the dialog.
     */
    private var leftMessage: Message? = null
    private var rightMessage: Message? = null
    private var middleMessage: Message? = null

    private fun bindBottomClick() {
        bottomView.setOnClickListener { onBottomClick(it) }
    }

    private fun onBottomClick(view: View) {
        // Taps on the bottom area close the dialog only when the Builder allowed cancelling;
        // cancel also runs any OnCancelListener that create registered.
        if (builder.isCancelable) {
            cancel()
        }
    }

    private fun setBuilder(builder: Builder) {
        this.builder = builder
    }

    /**
     * The order matters. The window content must exist before findViews. findViews must run before
     * setDialogWidth. createHandler must run before applyBuilderData, because setButtonMessage
     * uses mHandler. builder must already be set when this runs, and Builder.create is what sets it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        findViews()
        setDialogWidth()
        createHandler()
        applyBuilderData()
        setupButtons()
        bindBottomClick()
    }

    private fun setupWindow() {
        // requestFeature has to come before setContentView, since window features cannot be
        // requested once content has been added.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.attributes?.dimAmount = 0.5F
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window?.setContentView(R.layout.dialog_tt_new_layout)
        window?.setGravity(Gravity.CENTER)
    }


    private fun findViews() {
        try {
            // All seven views come from the layout set in setupWindow, so they are looked up on
            // the window after its content exists.
            rlDialogLayout = window!!.findViewById(R.id.rl_dialog_content_layout)
            tvTitle = window!!.findViewById(R.id.tv_dialog_title)
            tvMessage = window!!.findViewById(R.id.tv_dialog_content)
            tvLeftAction = window!!.findViewById(R.id.tv_dialog_left)
            tvRightAction = window!!.findViewById(R.id.tv_dialog_right)
            tvMiddleAction = window!!.findViewById(R.id.tv_dialog_middle)
            bottomView = window!!.findViewById(R.id.view_bottom_layout)
        } catch (e: Exception) {
            // ignore
        }

    }

    private fun setDialogWidth() {
        // Width is a fixed fraction of the screen width, truncated to whole pixels; for a
        // 1080-pixel screen, 1080 × 0.70186111 ≈ 758.01, giving 758.
        rlDialogLayout.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.70186111).toInt()
    }

    private fun createHandler() {
        // The no-argument Handler constructor binds the handler to the looper of the thread
        // running onCreate, so both click messages are handled there.
        mHandler = DialogHandler(this@CommonDialog)
    }

    private fun applyBuilderData() {
        builder.let {
            // The title is made visible only when it is non-empty; otherwise it keeps the layout's
            // visibility. An empty message likewise leaves the layout's text unchanged.
            if (it.title.isNullOrEmpty().not()) {
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = builder.title
            }
            if (it.message.isNullOrEmpty().not()) {
                tvMessage.text = builder.message
            }
            if (it.positiveText.isNullOrEmpty().not()) {
                // A button gets a template message only when its text is non-empty; a button with
                // text but no listener still ends up with a null message.
                setButtonMessage(Dialog.BUTTON_POSITIVE, builder.positiveListener, null)
            }
            if (it.negativeText.isNullOrEmpty().not()) {
                setButtonMessage(Dialog.BUTTON_NEGATIVE, builder.negativeListener, null)
            }
            if (it.neutralText.isNullOrEmpty().not()) {
                setButtonMessage(Dialog.BUTTON_NEUTRAL, builder.neutralListener, null)
            }
        }
    }

    private fun setButtonMessage(which: Int, listener: DialogInterface.OnClickListener?, msg: Message?) {
        // msg is always null when called from applyBuilderData, so the message comes from the
        // listener alone: what is the button constant and obj is the listener, which DialogHandler
        // later casts back.
        val message = if (msg == null && listener != null) {
            mHandler.obtainMessage(which, listener)
        } else {
            msg
        }

        // Positive maps to the right view, negative to the middle and neutral to the left,
        // matching the views setupButtons fills; any other which value throws.
        when (which) {
            Dialog.BUTTON_POSITIVE -> rightMessage = message
            Dialog.BUTTON_NEGATIVE -> middleMessage = message
            Dialog.BUTTON_NEUTRAL -> leftMessage = message
            else -> throw IllegalArgumentException("Button does not exist")
        }
    }

    private fun setupButtons() {
        // Each view gets the shared click listener even when hidden; a GONE view cannot be
        // clicked, so only buttons with text react.
        tvLeftAction.setOnClickListener(buttonClickListener)
        if (TextUtils.isEmpty(builder.neutralText)) {
            tvLeftAction.visibility = View.GONE
        } else {
            tvLeftAction.visibility = View.VISIBLE
            tvLeftAction.text = builder.neutralText
        }
        // -1 marks an unset colour and keeps the layout's text colour; any other value is passed
        // to ContextCompat.getColor as a colour resource id, not as a colour value.
        if (builder.neutralTextColor != -1) {
            tvLeftAction.setTextColor(ContextCompat.getColor(builder.context, builder.neutralTextColor))
        }

        tvMiddleAction.setOnClickListener(buttonClickListener)
        if (TextUtils.isEmpty(builder.negativeText)) {
            tvMiddleAction.visibility = View.GONE
        } else {
            tvMiddleAction.visibility = View.VISIBLE
            tvMiddleAction.text = builder.negativeText
        }
        if (builder.negativeTextColor != -1) {
            tvMiddleAction.setTextColor(ContextCompat.getColor(builder.context, builder.negativeTextColor))
        }

        tvRightAction.setOnClickListener(buttonClickListener)
        if (TextUtils.isEmpty(builder.positiveText)) {
            tvRightAction.visibility = View.GONE
        } else {
            tvRightAction.visibility = View.VISIBLE
            tvRightAction.text = builder.positiveText
        }
        if (builder.positiveTextColor != -1) {
            tvRightAction.setTextColor(ContextCompat.getColor(builder.context, builder.positiveTextColor))
        }
    }

    private fun onButtonClick(view: View) {
        // Message.obtain copies the template, because a message is recycled after it is handled;
        // sending the stored template itself would leave nothing reusable for a later click.
        val m = when (view) {
            tvRightAction -> if (rightMessage != null) Message.obtain(rightMessage) else null
            tvMiddleAction -> if (middleMessage != null) Message.obtain(middleMessage) else null
            tvLeftAction -> if (leftMessage != null) Message.obtain(leftMessage) else null
            else -> null
        }
        m?.sendToTarget()
        // Both messages go to the same handler queue, so the button listener runs before the
        // dismiss. what is 1, which differs from the button constants -1, -2 and -3, so
        // DialogHandler takes its else branch and dismisses the obj, which is this dialog.
        mHandler.obtainMessage(1, this@CommonDialog).sendToTarget()
    }


    /**
     * Holds every setting until create. CommonDialog reads the public getters, and the setters are
     * private, so changes go through these methods. Some setters return Unit, while others return
     * the Builder for chaining.
     */
    class Builder {

        val context: Context
        var title: String? = null
            private set
        var message: String? = null
            private set
        var positiveText: CharSequence? = null
            private set
        var positiveListener: DialogInterface.OnClickListener? = null
            private set
        var negativeText: CharSequence? = null
            private set
        var negativeListener: DialogInterface.OnClickListener? = null
            private set
        var neutralText: CharSequence? = null
            private set
        var neutralListener: DialogInterface.OnClickListener? = null
            private set
        /**
         * Colour resource ids; -1 means no override.
         */
        var positiveTextColor = -1
            private set
        var negativeTextColor = -1
            private set
        var neutralTextColor = -1
            private set
        /**
         * One flag drives back-key cancelling, touch-outside cancelling and bottom-area clicks.
         */
        var isCancelable = false
            private set
        private var cancelListener: DialogInterface.OnCancelListener? = null
        private var keyListener: DialogInterface.OnKeyListener? = null

        constructor(context: Context) {
            this.context = context
        }

        /**
         * Sets the same flag as setCancelable, but returns the Builder so it can be chained.
         */
        fun withCancelable(isCancelable: Boolean): Builder {
            this.isCancelable = isCancelable
            return this
        }

        fun setTitle(title: String?) {
            this.title = title
        }

        fun setPositiveListener(positiveListener: DialogInterface.OnClickListener?) {
            this.positiveListener = positiveListener
        }

        fun setPositiveText(positiveText: CharSequence?) {
            this.positiveText = positiveText
        }

        fun setPositiveTextColor(positiveTextColor: Int) {
            this.positiveTextColor = positiveTextColor
        }

        fun setCancelable(cancelable: Boolean) {
            isCancelable = cancelable
        }

        fun setMessageText(message: String?) {
            this.message = message
        }

        fun setNegativeListener(negativeListener: DialogInterface.OnClickListener?) {
            this.negativeListener = negativeListener
        }

        fun setNegativeText(negativeText: CharSequence?) {
            this.negativeText = negativeText
        }

        fun setNegativeTextColor(negativeTextColor: Int) {
            this.negativeTextColor = negativeTextColor
        }

        fun setNeutralListener(neutralListener: DialogInterface.OnClickListener?) {
            this.neutralListener = neutralListener
        }

        fun setNeutralText(neutralText: CharSequence?) {
            this.neutralText = neutralText
        }

        fun setNeutralTextColor(neutralTextColor: Int) {
            this.neutralTextColor = neutralTextColor
        }

        fun setTitle(titleId: Int): Builder {
            // getText returns a CharSequence. A styled string resource is not a String, so it is
            // converted with toString.
            setTitle(this.context.getText(titleId).toString())
            return this
        }

        fun setTitle(title: CharSequence?): Builder {
            // A null title leaves any earlier title in place rather than clearing it.
            if (title != null) {
                // The title is stored as a String, so other CharSequence types are converted.
                setTitle(title.toString())
            }
            return this
        }

        fun setMessage(messageId: Int): Builder {
            message = this.context.getString(messageId)
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener): Builder {
            positiveText = text
            positiveListener = listener
            return this
        }

        fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener, textColor: Int): Builder {
            positiveText = text
            positiveListener = listener
            positiveTextColor = textColor
            return this
        }

        fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): Builder {
            negativeText = text
            negativeListener = listener
            return this
        }

        fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?, textColor: Int): Builder {
            negativeText = text
            negativeListener = listener
            negativeTextColor = textColor
            return this
        }

        /**
         * Unlike the three-argument form, this overload requires a non-null listener.
         */
        fun setNeutralButton(text: CharSequence?, listener: DialogInterface.OnClickListener): Builder {
            neutralText = text
            neutralListener = listener
            return this
        }

        fun setNeutralButton(text: CharSequence?, listener: DialogInterface.OnClickListener?, textColor: Int): Builder {
            neutralText = text
            neutralListener = listener
            neutralTextColor = textColor
            return this
        }

        fun setOnCancelListener(listener: DialogInterface.OnCancelListener?): Builder {
            cancelListener = listener
            return this
        }

        fun setOnKeyListener(listener: DialogInterface.OnKeyListener?): Builder {
            keyListener = listener
            return this
        }

        /**
         * This calls setBuilder, so the result can be shown directly and onCreate finds builder
         * set.
         */
        fun create(): CommonDialog {
            val dialog = CommonDialog(context)
            dialog.setBuilder(this)
            // Cancelable and canceled-on-touch-outside take the same flag, so a dialog that
            // ignores the back key also ignores outside touches.
            dialog.setCancelable(isCancelable)
            dialog.setCanceledOnTouchOutside(isCancelable)
            // Passed even when null, so an unset listener clears any cancel listener on the new
            // dialog.
            dialog.setOnCancelListener(cancelListener)
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener)
            }

            return dialog
        }

        fun show(): CommonDialog {
            val dialog = create()
            dialog.setBuilder(this)
            dialog.show()
            return dialog
        }
    }

    /**
     * 按钮消息交给对应的点击监听处理，其余消息关闭对话框
     */
    inner class DialogHandler : Handler {

        var mDialog: DialogInterface

        private var mDialogRef: WeakReference<DialogInterface>

        constructor(dialog: DialogInterface) : super() {
            mDialog = dialog
            mDialogRef = WeakReference(mDialog)
        }

        override fun handleMessage(msg: Message?) {
            if (msg != null) {
                when (msg.what) {
                    // A button message carries its OnClickListener in obj; the listener receives
                    // the dialog from the weak reference and the button constant, so its which is
                    // -1, -2 or -3. Any other what is the dismiss message from onButtonClick,
                    // whose obj is the dialog.
                    Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_NEUTRAL -> (msg.obj as DialogInterface.OnClickListener).onClick(mDialogRef.get(), msg.what)
                    else -> (msg.obj as DialogInterface).dismiss()
                }
            }
        }
    }

    companion object {

        /**
         * A message dialog whose confirm button (confirmText, or "OK") and cancel button answer
         * through callback. A title, when given, shows above the message.
         */
        @JvmStatic
        @JvmOverloads
        fun show(context: Context, message: String, callback: RecallCallback?, title: String?,
                 confirmText: String? = null): CommonDialog {
            // @JvmOverloads also gives Java callers an overload without confirmText. The message
            // is required, while title may be null.
            val builder = Builder(context).setMessage(message)
            if (title != null) {
                // The cast selects the chainable CharSequence overload of setTitle rather than the
                // Unit one. It returns the same Builder, so its result need not be kept.
                builder.setTitle(title as CharSequence)
            }
            // confirmText falls back to the R.string.ok text when null. With a null callback, both
            // buttons do nothing but close the dialog.
            return builder
                    .setPositiveButton(confirmText ?: context.getString(R.string.ok),
                            DialogInterface.OnClickListener { _, _ -> callback?.onConfirm() })
                    .setNegativeButton(context.getString(R.string.cancel),
                            DialogInterface.OnClickListener { _, _ -> callback?.onCancel() })
                    .show()
        }

        /**
         * A message dialog with confirm and cancel buttons. When cancelable, back or a touch
         * outside cancels it (onCancelled); onDismissed runs however it closes.
         */
        @JvmStatic
        fun show(context: Context, message: String, onConfirm: () -> Unit, onCancel: () -> Unit,
                 onCancelled: () -> Unit, cancelable: Boolean, onDismissed: () -> Unit): CommonDialog {
            // The confirm and cancel buttons dismiss the dialog rather than cancel it, so they
            // never trigger onCancelled. Only the back key, an outside touch or the bottom area
            // reach it, and only when cancelable is true.
            val dialog = Builder(context).setMessage(message)
                    .setPositiveButton(context.getString(R.string.ok),
                            DialogInterface.OnClickListener { _, _ -> onConfirm() })
                    .setNegativeButton(context.getString(R.string.cancel),
                            DialogInterface.OnClickListener { _, _ -> onCancel() })
                    .setOnCancelListener(DialogInterface.OnCancelListener { onCancelled() })
                    .withCancelable(cancelable)
                    .show()
            // The listener is set after show but still takes effect, because the dialog closes
            // only after a later user action.
            dialog.setOnDismissListener { onDismissed() }
            return dialog
        }
    }
}
