package com.dalravik.tingting.ui.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the owning activity's conversations on every broadcast it receives.
 */
public class PrivateLetterActivity$SendBroadCastReceiver extends
		BroadcastReceiver {
	final PrivateLetterActivity activity;

	public PrivateLetterActivity$SendBroadCastReceiver(PrivateLetterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.reloadData();
	}

}
