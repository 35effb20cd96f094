package com.dalravik.tingting.bean;

import android.content.Context;
import android.os.Handler;

/**
 * The audios of a subscribed album or program, loaded page by page (limit a page, page counted
 * from 1); a loaded page is announced on the handler.
 */
public abstract class SubscribeListShowBase {

	protected Context mContext;
	protected Handler mHandler;
	protected int page = 1;
	protected int limit = 20;

	public SubscribeListShowBase(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	public abstract void setAlbumInfoRequestData(int albumId);

	public abstract void setProgramInfoRequestData(int program_id, int fm_id, int sequence);

	/** Loads the current page. */
	public abstract void getNetData();

	public abstract int getSize();

	public abstract Object getItem(int position);

	public abstract SubscribeAudioDataBase getAudios(int position);
}
