/*
 * Shows a bottom-anchored, full-width menu of clip, share, collection, history chat room and
 * cancel rows. onCreateDialog inflates the layout and initViews tags each option row with a
 * companion code; a click passes that code to the registered MoreClickListener, then dismisses.
 * The setters may run before or after the dialog is shown: each stores its value in a field that
 * initViews or onStart applies later. They push the value to the view at once only while the
 * dialog is showing. The collection icon and text are re-applied on every onStart.
 */
package com.dalravik.tingting.ui.fragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalravik.tingting.R

class PlayerMoreDialog : DialogFragment() {
    companion object {
        /**
         * Each code becomes a row's tag and reaches onClicked unchanged, so a click reports
         * exactly one of these values.
         */
        const val COLLECTION = 1
        const val CLIP = 2
        const val SHARE = 4
        const val HISTORY_CHAT_ROOM = 8
    }

    /**
     * Set in onAttach; onCreateDialog builds the content only when this is non-null.
     */
    private var mContext: Context? = null
    private var mListener: MoreClickListener? = null

    private lateinit var mImgCollection: ImageView
    private lateinit var mTvCollection: TextView
    private lateinit var mllClipView: LinearLayout
    private lateinit var mllHistoryChatRoomView: LinearLayout

    /**
     * Starts as GONE, so the clip and history rows stay hidden unless their setters are called.
     */
    private var mVisibility = View.GONE
    private var mHistoryVisibility = View.GONE
    //是否收藏
    private var mHasCollected = false

    /**
     * Read only in initViews, so a new resource shows the next time the dialog views are built.
     */
    private var historyLogoResId = R.drawable.ic_share_history_chat_room_enter_logo

    /**
     * Each option row reports its tag and then dismisses. With no listener set, a click only
     * dismisses, and the cancel row never notifies the listener.
     */
    private fun initViews(rootView: View) {
        mllClipView = bind<LinearLayout>(rootView, R.id.player_dlg_ll_clip).apply {
            tag = CLIP
            setOnClickListener {
                mListener?.onClicked(tag as Int)
                dismiss()
            }
            visibility = mVisibility
        }

        bind<LinearLayout>(rootView, R.id.player_dlg_ll_share).apply {
            tag = SHARE
            setOnClickListener {
                mListener?.onClicked(tag as Int)
                dismiss()
            }
        }

        bind<LinearLayout>(rootView, R.id.player_dlg_ll_collection).apply {
            tag = COLLECTION
            // Kept for updateCollectionState, which swaps the icon and text between the collected
            // and uncollected states.
            mImgCollection = findViewById(R.id.player_more_img_collect)
            mTvCollection = findViewById(R.id.player_more_tv_collect)
            setOnClickListener {
                mListener?.onClicked(tag as Int)
                dismiss()
            }
        }

        bind<TextView>(rootView, R.id.player_dlg_ll_cancel)
            .setOnClickListener { dismiss() }

        mllHistoryChatRoomView = bind<LinearLayout>(rootView, R.id.player_dlg_ll_history_chat_room_share).apply {
            tag = HISTORY_CHAT_ROOM
            setOnClickListener {
                mListener?.onClicked(tag as Int)
                dismiss()
            }
            visibility = mHistoryVisibility
        }

        bind<ImageView>(rootView, R.id.iv_history_chat_room_logo).setImageResource(historyLogoResId)

    }

    /**
     * Returns false before the dialog exists or once it is hidden, so the setters skip the
     * lateinit views until initViews has run.
     */
    private fun isShowing() = dialog != null && dialog?.isShowing ?: false

    private fun updateCollectionState() {
        if (mHasCollected) {
            mImgCollection.setImageResource(R.mipmap.ic_player_more_collected)
            mTvCollection.setText(R.string.player_more_collected_text)
        } else {
            mImgCollection.setImageResource(R.mipmap.ic_player_more_collection)
            mTvCollection.setText(R.string.player_more_collection_text)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached when the dialog is created.
        val dialog = Dialog(context!!, R.style.defind_dialog)
        mContext?.let {
            val rootView = LayoutInflater.from(it).inflate(R.layout.dialog_player_more, null, false)
            initViews(rootView)
            dialog.setContentView(rootView)
        }
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setWindowAnimations(R.style.dialog_animation_style)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        //设置宽高
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Applies any collection state set before the dialog was shown, because switchCollectState
        // only updates the views while showing.
        updateCollectionState()
    }

    //设置剪切按钮的可见性
    fun setClipButtonVisibility(visibility: Int) {
        mVisibility = visibility
        if (isShowing()) {
            mllClipView.visibility = mVisibility
        }
    }

    /**
     * The new resource is only stored here and is not pushed to a dialog that is already showing.
     */
    fun setHistoryChatRoomResource(resId: Int) {
        historyLogoResId = resId
    }

    fun setHistoryChatRoomVisibility(visibility: Int) {
        mHistoryVisibility = visibility
        if (isShowing()) {
            mllHistoryChatRoomView.visibility = mHistoryVisibility
        }
    }

    fun setOnClickListener(listener: MoreClickListener) {
        this.mListener = listener
    }

    //更新收藏显示效果
    fun switchCollectState(hasCollection: Boolean) {
        // Stored first, so a later onStart still shows the right state even when the dialog is not
        // visible now.
        mHasCollected = hasCollection
        if (isShowing()) {
            updateCollectionState()
        }
    }

    //use this to find view
    private fun <T : View> bind(view: View, @IdRes id: Int): T {
        return view.findViewById(id)
    }

    /**
     * type is one of COLLECTION, CLIP, SHARE or HISTORY_CHAT_ROOM.
     */
    interface MoreClickListener {
        fun onClicked(type: Int)
    }
}
