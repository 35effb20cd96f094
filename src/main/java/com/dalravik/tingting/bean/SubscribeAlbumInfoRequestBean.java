/*
 * Loads one page of an album's audio list for a subscription screen. Callers set the album id
 * first, then call getNetData. When the task succeeds with a non-empty list, that list is stored
 * and message 0 is sent to the handler. After that message, getSize, getItem and getAudios index
 * the stored list.
 */
package com.dalravik.tingting.bean;

import android.content.Context;
import android.os.Handler;

import com.dalravik.tingting.request.SubscribeAlbumInfoRequest;
import com.dalravik.tingting.response.SubscribeAlbumInfoResponse;
import com.dalravik.tingting.task.SubscribeAlbumInfoTask;

import java.util.ArrayList;

public class SubscribeAlbumInfoRequestBean extends SubscribeListShowBase{
	private int mAlbumId;
	/**
	 * Null until the first non-empty response arrives.
	 */
	ArrayList<SubscribeAlbumInfoResponse.SubscribeAudiosInfo> mAudioInfos;
	public SubscribeAlbumInfoRequestBean(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public void setAlbumInfoRequestData(int albumId) {
		this.mAlbumId = albumId;
	}
	/**
	 * Program parameters do not apply to album lists, so this is a no-op.
	 */
	@Override
	public void setProgramInfoRequestData(int program_id, int fm_id,
			int sequence) {
		
	}

	@Override
	public void getNetData() {
		// page and limit come from the base class and select which slice of the album is
		// requested.
		SubscribeAlbumInfoRequest request = new SubscribeAlbumInfoRequest(mAlbumId, page, limit);//当前页，以及每页显示个数
		new SubscribeAlbumInfoTask(mContext, true){

			@Override
			protected void onSuccess(SubscribeAlbumInfoResponse result) {
				// A null or empty list keeps the earlier data and sends no message, so the UI sees
				// no refresh.
				if(result.data != null && result.data.size() > 0){
					mAudioInfos = result.data;
					mHandler.sendEmptyMessage(0);
				}
			}
		}.execute(request);
	}

	@Override
	public int getSize() {
		// Throws NullPointerException if called before any successful, non-empty load.
		return mAudioInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mAudioInfos.get(position);
	}

	@Override
	public SubscribeAudioDataBase getAudios(int position) {
		SubscribeAlbumInfoResponse.SubscribeAudiosInfo audioInfo = mAudioInfos.get(position);
		return audioInfo;
	}
}
