/*
 * Posts a DataCollectRequest to the URL given at construction through AsyncRequestTask's
 * background logic, and parses the reply as a SuccessResponse.
 */
package com.dalravik.tingting.datacollect;

import android.content.Context;

import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;
import com.dalravik.tingting.response.SuccessResponse;

public class DataCollectTask extends AsyncRequestTask<DataCollectRequest, Void, SuccessResponse> {

	private String url;

	public DataCollectTask(Context context, String url, boolean isShowDialog) {
		super(context, isShowDialog);
		this.url = url;
	}

	@Override
	protected SuccessResponse doLogic(DataCollectRequest... params) {
		// Only the first request is sent, so the task must be executed with at least one
		// parameter.
		return (SuccessResponse) HttpClient2.doRequest(url, params[0], SuccessResponse.class);
	}

}
