package com.dalravik.tingting.ui.activity

import android.content.DialogInterface
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * Confirms the answer to a chat-room question (ConfirmClickListener is the post-deletion one of
 * DynamicDetailsActivity).
 */
class AnswerConfirmClickListener(
    private val activity: PlayerRoomActivity,
    private val answer: String,
) : DialogInterface.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(di: DialogInterface?, i: Int) {
        // Sends the answer with the activity's room, program and pId values; the button index is
        // not checked, so any button sends it.
        activity.liveViewModel.sendQuestionAnswer(answer, activity.roomId, activity.programId, activity.pId)
        SensorsDataAutoTrackHelper.trackDialog(di, i)
    }
}
