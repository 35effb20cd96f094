package com.dalravik.tingting.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.ui.view.PlayerChatRoomBackView
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.common.eventbus.BaseEvent
import com.tt.common.log.Logger
import org.greenrobot.eventbus.Subscribe

/**
 * Shows this room's in-page toasts for event bus events and forwards view clicks to the live view
 * model.
 */
class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener, LiveViewModel.ViewClickListener {
    private var roomType = 0
    private var liveInfo: PlayerRoomLiveBean? = null

    private lateinit var liveViewModel: LiveViewModel

    private lateinit var netChatRoomBackView: PlayerChatRoomBackView

    private lateinit var roomAnimUtils : RoomAnimUtils

    private lateinit var playerRoomToastIntegral  : ImageView
    private lateinit var playerRoomToastIntegralTxt  : TextView
    private lateinit var playerRoomToastIntegralLeftv : View
    private lateinit var playerRoomToastExp : ImageView
    private lateinit var playerRoomToastExpTxt  : TextView
    private lateinit var playerRoomToastb: LinearLayout
    private lateinit var playerRoomToasta: TextView
    private lateinit var playerRoomToastlayout: RelativeLayout

    /**
     * Touches lateinit views and roomAnimUtils, so an event that arrives before they are assigned
     * throws UninitializedPropertyAccessException.
     */
    @Subscribe
    fun onEventMainThread(event: BaseEvent) {
        when(event.what) {
            // event.obj must be a non-null String here, or the cast throws.
            16385 -> {
                // plain text toast
                val text = event.obj as String
                playerRoomToasta.setVisibility(View.VISIBLE)
                playerRoomToastb.setVisibility(View.GONE)
                playerRoomToasta.setText(text)
                playerRoomToastlayout.setVisibility(View.VISIBLE)
                roomAnimUtils.startShowAnim(playerRoomToastlayout)
                toastViewGone()
            }
            // Handled exactly like 16385.
            16386 -> {
                // plain text toast
                val text = event.obj as String
                playerRoomToasta.setVisibility(View.VISIBLE)
                playerRoomToastb.setVisibility(View.GONE)
                playerRoomToasta.setText(text)
                playerRoomToastlayout.setVisibility(View.VISIBLE)
                roomAnimUtils.startShowAnim(playerRoomToastlayout)
                toastViewGone()
            }
            16387 -> {
                // experience toast
                Logger.error("levEvent",event.data.getString("TTFM:toast_event_experience_key").toString())
                playerRoomToasta.setVisibility(View.GONE)
                playerRoomToastb.setVisibility(View.VISIBLE)

                // The toast views are reused from event to event, so each branch sets every
                // child's visibility. Otherwise a divider or icon left visible by an earlier
                // combined toast would still show.
                playerRoomToastIntegral.setVisibility(View.GONE)
                playerRoomToastIntegralTxt.setVisibility(View.GONE)
                playerRoomToastIntegralLeftv.setVisibility(View.GONE)
                playerRoomToastExp.setVisibility(View.VISIBLE)
                playerRoomToastExpTxt.setVisibility(View.VISIBLE)
                playerRoomToastExpTxt.setText(event.data.getString("TTFM:toast_event_experience_key"))
                playerRoomToastlayout.setVisibility(View.VISIBLE)
                roomAnimUtils.startShowAnim(playerRoomToastlayout)
                toastViewGone()
            }
            16388 -> {
                // integral toast
                Logger.error("levEvent",event.data.getString("TTFM:toast_event_integral_key").toString())
                playerRoomToasta.setVisibility(View.GONE)
                playerRoomToastb.setVisibility(View.VISIBLE)
                playerRoomToastExp.setVisibility(View.GONE)
                playerRoomToastExpTxt.setVisibility(View.GONE)
                playerRoomToastIntegralLeftv.setVisibility(View.GONE)
                playerRoomToastIntegral.setVisibility(View.VISIBLE)
                playerRoomToastIntegralTxt.setVisibility(View.VISIBLE)
                playerRoomToastIntegralTxt.setText(event.data.getString("TTFM:toast_event_integral_key"))
                playerRoomToastlayout.setVisibility(View.VISIBLE)
                roomAnimUtils.startShowAnim(playerRoomToastlayout)
                toastViewGone()
            }
            16389 -> {
                // experience and integral toast
                Logger.error("levEvent",event.data.getString("TTFM:toast_event_experience_key")+"==="+event.data.getString("TTFM:toast_event_integral_key"))
                playerRoomToasta.setVisibility(View.GONE)
                playerRoomToastb.setVisibility(View.VISIBLE)
                playerRoomToastExp.setVisibility(View.VISIBLE)
                // Only the combined toast shows the divider between the experience and integral
                // parts.
                playerRoomToastIntegralLeftv.setVisibility(View.VISIBLE)
                playerRoomToastExpTxt.setVisibility(View.VISIBLE)
                playerRoomToastExpTxt.setText(event.data.getString("TTFM:toast_event_experience_key"))
                playerRoomToastIntegral.setVisibility(View.VISIBLE)
                playerRoomToastIntegralTxt.setVisibility(View.VISIBLE)
                playerRoomToastIntegralTxt.setText(event.data.getString("TTFM:toast_event_integral_key"))
                playerRoomToastlayout.setVisibility(View.VISIBLE)
                roomAnimUtils.startShowAnim(playerRoomToastlayout)
                toastViewGone()
            }
            // Only when roomType is 1, liveInfo is set and the chat room back view is visible does
            // the back view get released and the toast get skipped. In every other case the
            // pull-failure text is shown.
            16390 -> {
                // pull failed: a visible chat room back view handles it itself, otherwise show a toast
                if ((roomType == 1) && (liveInfo != null)) {
                    if (netChatRoomBackView.getVisibility() == View.VISIBLE) {
                        netChatRoomBackView.release()
                        return
                    }
                }

                playerRoomToasta.setVisibility(View.VISIBLE)
                playerRoomToastb.setVisibility(View.GONE)
                playerRoomToasta.setText(getString(R.string.pull_get_fail))
                playerRoomToastlayout.setVisibility(View.VISIBLE)
                roomAnimUtils.startShowAnim(playerRoomToastlayout)
                toastViewGone()
            }
            else -> {
                // Unknown codes only log, and the toast stays in whatever state it was in.
                Logger.error(getTag(),"Toast event is error")
            }
        }
    }

    override fun viewClick(
        type: String,
        viewFlag: Int,
        msgId: String
    ) {
        // liveViewModel must already be assigned when the first click arrives.
        liveViewModel.openAnswerPage(
            type,
            viewFlag,
            msgId
        )
    }

    companion object {
        /**
         * These flags are companion members, so they hold one value per process that every
         * instance shares.
         */
        var activityIsShow = false

        var playerIsFinish = false
    }


}
