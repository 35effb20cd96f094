package com.dalravik.tingting.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dalravik.tingting.core.AppConstants;
import com.dalravik.tingting.datacollect.DataCollectRequest;
import com.dalravik.tingting.player.PlayerManager;

/**
 * 心跳发送服务
 */
public class HeartbeatService extends Service {
	/**
	 * Guards against overlapping sends; sendHeartbeat clears it, and once it is false, further
	 * start commands do nothing here.
	 */
	boolean maybeSendHeartbeat = true;

	Handler handler = new HeartbeatHandler(this, Looper.getMainLooper());

	/**
	 * Start-only service; binding is not supported.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int i, int j) {
		startHeartbeatIfNeeded();
		// 1 is START_STICKY, so the system restarts the service after killing it.
		return 1;
	}

	public void startHeartbeatIfNeeded() {
		// Sends when no heartbeat was recorded today, or when the stored heartbeat_succ value is
		// not 1.
		if (maybeSendHeartbeat
				&& (!PlayerManager.isToday("heartbeat_time") || 1 != PlayerManager
						.getInt("heartbeat_succ")))
			sendHeartbeat();
	}

	private void sendHeartbeat() {
		if (maybeSendHeartbeat) {
			// Cleared before the task starts so a second start command cannot queue another
			// request.
			maybeSendHeartbeat = false;
			DataCollectRequest datacollectrequest = new DataCollectRequest(
					AppConstants.HEARTBEAT_API);
			(new HeartbeatTask(this, null, AppConstants.HEARTBEAT_API, false))
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new DataCollectRequest[] { datacollectrequest });
		}
	}

}
