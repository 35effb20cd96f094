/*
 * Reacts to three broadcasts: boot completed and date changed both hand the context to
 * KeepAliveHelper.startHeartbeatAlarm, and the app's own HEARTBEAT action starts HeartbeatService
 * unless KeepAliveHelper reports it already running. Any other action does nothing.
 */
package com.dalravik.tingting.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 开机启动相关服务
 */
public class KeepStartingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
			KeepAliveHelper.startHeartbeatAlarm(context);
		} else {
			if ("com.dalravik.tingting.HEARTBEAT".equals(action)) {
				if (!KeepAliveHelper.isServiceRunning(context,
						"com.dalravik.tingting.services.HeartbeatService")) {
					Intent intent1 = new Intent();
					intent1.setClass(context, HeartbeatService.class);
					context.startService(intent1);
				}
			} else if ("android.intent.action.DATE_CHANGED".equals(action))
				KeepAliveHelper.startHeartbeatAlarm(context);
		}
	}
}
