package com.dalravik.tingting.ui.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlbumShowListActivity$AlbumReceiver extends BroadcastReceiver{
	final AlbumShowListActivity activity;
	public AlbumShowListActivity$AlbumReceiver(AlbumShowListActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		// 0 is loadMessageWhat, so any broadcast with this action reloads the list from the
		// database.
		activity.basicHandler.sendEmptyMessage(0);
		
	}
}
