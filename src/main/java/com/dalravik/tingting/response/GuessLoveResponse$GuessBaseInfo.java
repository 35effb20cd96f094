package com.dalravik.tingting.response;

import android.content.Context;
import android.os.Handler;

/**
 * Base entry whose actions are no-ops, so an entry of exactly this class does nothing when
 * favorited or toggled.
 */
public class GuessLoveResponse$GuessBaseInfo {
	public String type;
	public void favoriteOrSubscribe(Context context, Handler dataHandler){}
	public void updateStatusValue(){}
}
