/*
 * Sends one heartbeat request a day and retries every minute until one succeeds. Each start
 * command calls startHeartbeatIfNeeded, which sends only while the maybeSendHeartbeat gate is open
 * and either no heartbeat was marked today or the last one failed. sendHeartbeat closes the gate
 * and runs a HeartbeatTask on the thread pool. Its onPostExecute records success in PlayerManager
 * and stops the service, or records failure and asks the main-looper handler to reopen the gate
 * and check again.
 */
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
import android.content.Context;
import android.os.Message;
import com.dalravik.tingting.datacollect.DataCollectTask;
import com.dalravik.tingting.response.SuccessResponse;

/**
 * 心跳发送服务
 */
public class HeartbeatService extends Service {
	/**
	 * Keeps at most one request in flight: closed when a request goes out, reopened only by the
	 * retry message.
	 */
	boolean maybeSendHeartbeat = true;

	Handler handler = new HeartbeatHandler(this, Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int i, int j) {
		startHeartbeatIfNeeded();
		// 1 is Service.START_STICKY, so the service is kept in the started state if its process is
		// killed.
		return 1;
	}

	public void startHeartbeatIfNeeded() {
		if (maybeSendHeartbeat
				&& (!PlayerManager.isToday("heartbeat_time") || 1 != PlayerManager
						.getInt("heartbeat_succ")))
			sendHeartbeat();
	}

	private void sendHeartbeat() {
		if (maybeSendHeartbeat) {
			maybeSendHeartbeat = false;
			DataCollectRequest datacollectrequest = new DataCollectRequest(
					AppConstants.HEARTBEAT_API);
			(new HeartbeatTask(this, null, AppConstants.HEARTBEAT_API, false))
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new DataCollectRequest[] { datacollectrequest });
		}
	}

	/** A heartbeat that failed is tried again (message 0) a minute later. */
	static class HeartbeatHandler extends Handler {
		private final HeartbeatService service;

		HeartbeatHandler(HeartbeatService service, Looper looper) {
			super(looper);
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				service.maybeSendHeartbeat = true;
				service.startHeartbeatIfNeeded();
			}
		}
	}

	/** The day's heartbeat: once the server took it, none is sent again today. */
	static class HeartbeatTask extends DataCollectTask {
		private final HeartbeatService service;

		HeartbeatTask(HeartbeatService service, Context context, String url, boolean isShowDialog) {
			// With no context given, the service itself is passed to DataCollectTask as the
			// context.
			super(context == null ? service : context, url, isShowDialog);
			this.service = service;
		}

		@Override
		protected void onPostExecute(SuccessResponse result) {
			super.onPostExecute(result);
			// Success needs both the reply and its data to be non-null; anything else counts as a
			// failure.
			if (result != null && result.data != null) {
				PlayerManager.markTime("heartbeat_time");
				PlayerManager.putInt("heartbeat_succ", 1);
				service.stopSelf();
			} else {
				PlayerManager.putInt("heartbeat_succ", 0);
				// 60 * 1000 ms is one minute; HeartbeatHandler receives message 0 on the main
				// looper.
				service.handler.sendEmptyMessageDelayed(0, 60 * 1000L);
			}
		}
	}
}
