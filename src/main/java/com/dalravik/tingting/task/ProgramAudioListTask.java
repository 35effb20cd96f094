/*
 * Fetches a programme's audio list off the main thread with no progress dialog. doLogic sends the
 * first request through HttpClient2 and casts the reply. onPostExecute passes the reply to
 * onSuccess even when it is null.
 */
package com.dalravik.tingting.task;

import android.content.Context;

import com.dalravik.tingting.request.ProgramAudioListRequest;
import com.dalravik.tingting.response.ProgramAudioListResponse;
import com.dalravik.tingting.util.HttpClient2;

/** A page of a programme's audios; onSuccess hears the reply (null when the request failed). */
public abstract class ProgramAudioListTask extends AsyncRequestTask<ProgramAudioListRequest, Void, ProgramAudioListResponse> {

	public ProgramAudioListTask(Context context) {
		super(context, false);
	}

	@Override
	protected ProgramAudioListResponse doLogic(ProgramAudioListRequest... params) {
		// Only params[0] is read, so exactly one request should be passed to execute.
		return (ProgramAudioListResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
				ProgramAudioListResponse.class);
	}

	@Override
	protected void onPostExecute(ProgramAudioListResponse result) {
		super.onPostExecute(result);
		onSuccess(result);
	}

	protected abstract void onSuccess(ProgramAudioListResponse result);
}
