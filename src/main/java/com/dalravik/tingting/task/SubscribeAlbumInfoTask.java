/*
 * Fetches a subscribed album's audio list through HttpClient2 off the main thread, using the first
 * request given. The caller chooses whether a progress dialog shows. Unlike ProgramAudioListTask,
 * a null reply never reaches onSuccess, so subclasses hear nothing when the request fails.
 */
package com.dalravik.tingting.task;

import android.content.Context;

import com.dalravik.tingting.request.SubscribeAlbumInfoRequest;
import com.dalravik.tingting.response.SubscribeAlbumInfoResponse;
import com.dalravik.tingting.util.HttpClient2;

/** A page of a subscribed album's audios; onSuccess hears a reply that came (not a failed request). */
public abstract class SubscribeAlbumInfoTask extends AsyncRequestTask<SubscribeAlbumInfoRequest, Void, SubscribeAlbumInfoResponse> {

	public SubscribeAlbumInfoTask(Context context, boolean isShowDialog) {
		super(context, isShowDialog);
	}

	@Override
	protected SubscribeAlbumInfoResponse doLogic(SubscribeAlbumInfoRequest... params) {
		return (SubscribeAlbumInfoResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
				SubscribeAlbumInfoResponse.class);
	}

	@Override
	protected void onPostExecute(SubscribeAlbumInfoResponse result) {
		// super runs first, so the dialog closes even when the reply is null and onSuccess is
		// skipped.
		super.onPostExecute(result);
		if (result != null) {
			onSuccess(result);
		}
	}

	protected abstract void onSuccess(SubscribeAlbumInfoResponse result);
}
