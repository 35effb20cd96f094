/*
 * Schedules the app's heartbeat as a repeating alarm and checks by class name whether one of the
 * app's services is running. startHeartbeatAlarm only schedules the broadcast. isServiceRunning is
 * the check a receiver can use before starting the service again.
 */
package com.dalravik.tingting.services;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Keeps the heartbeat going: an alarm broadcasts com.dalravik.tingting.HEARTBEAT every hour
 * (KeepStartingReceiver then starts HeartbeatService unless it runs).
 */
public class KeepAliveHelper {

	public static final String ACTION_HEARTBEAT = "com.dalravik.tingting.HEARTBEAT";
	private static final long INTERVAL = AlarmManager.INTERVAL_HOUR;

	/**
	 * Calling this again replaces the alarm rather than adding a second one. Request code 0 and an
	 * equal intent give back the same PendingIntent, and AlarmManager replaces alarms that share
	 * it.
	 */
	public static void startHeartbeatAlarm(Context context) {
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarms == null) {
			return;
		}
		Intent intent = new Intent(ACTION_HEARTBEAT).setPackage(context.getPackageName());
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// ELAPSED_REALTIME counts from boot and does not wake the device, so a beat that falls due
		// during sleep waits until the device wakes. The first beat comes one interval from now,
		// not at once.
		alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL, INTERVAL,
				pending);
	}

	/** Whether the service className of this app runs now. */
	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, String className) {
		// Since Android 8.0, getRunningServices returns only the caller's own services, which is
		// all this check needs.
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
}
