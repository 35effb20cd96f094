/*
 * On each minute tick, checks whether the stored last program save time falls on an earlier day
 * and, if so, posts a DateChangedEvent on the default EventBus. The event is posted on every tick
 * while that holds, so subscribers may receive it repeatedly until the stored time changes.
 */
package com.tt.base.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tt.base.utils.TimeUtils
import com.tt.common.prefs.PreferenceStore
import org.greenrobot.eventbus.EventBus

class DateChangedReceiver : BroadcastReceiver() {

    /**
     * 当天是否已经保存 上一次的播放信息
     */
    private fun isLastSaveExpired(): Boolean {
        val lastSaveTime = PreferenceStore.instance.getLong("com.dalravik.tingting.preferences.LAST_PROGRAM_SAVE_TIME")
        // A stored value of -1 counts as never saved and is reported as not expired;
        // TimeUtils.isPastDay decides for every other value.
        return if (lastSaveTime != -1L) TimeUtils.isPastDay(lastSaveTime) else false
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_TIME_TICK -> {
                if (isLastSaveExpired()) {
                    EventBus.getDefault().post(DateChangedEvent())
                }
            }
        }
    }

    /**
     * Marker event that carries no data.
     */
    class DateChangedEvent
}
