package com.dalravik.tingting.task;

import android.app.Activity;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Sends the error report the user agreed to send (the text the report screen shows) to the
 * analytics service, off the main thread.
 */
public class ChannelSyncTask extends Thread {

	private final Activity activity;
	private final String report;

	public ChannelSyncTask(Activity activity) {
		this.activity = activity;
		TextView text = (TextView) activity.findViewById(R.id.exception_context);
		this.report = text == null ? "" : text.getText().toString();
	}

	@Override
	public void run() {
		if (report.length() > 0) {
			MobclickAgent.reportError(activity.getApplicationContext(), report);
		}
	}
}
