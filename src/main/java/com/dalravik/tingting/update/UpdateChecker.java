package com.dalravik.tingting.update;

import android.os.Handler;
import android.os.Looper;

import com.tt.base.utils.upgrade.UpgradeManager;

/**
 * While started (the settings screen is shown), asks for a new version of the app now and then
 * every hour, quietly (the app's UpgradeManager tells the user when there is one).
 */
public class UpdateChecker implements Runnable {

	private static final long INTERVAL = 60 * 60 * 1000L;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void start() {
		handler.removeCallbacks(this);
		handler.post(this);
	}

	public void stop() {
		handler.removeCallbacks(this);
	}

	@Override
	public void run() {
		UpgradeManager.getInstance().checkForUpdateSilently();
		handler.postDelayed(this, INTERVAL);
	}
}
