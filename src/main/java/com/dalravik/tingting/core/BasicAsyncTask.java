package com.dalravik.tingting.core;

import android.content.Context;

import com.dalravik.tingting.request.BaseRequest;
import com.dalravik.tingting.response.BaseResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Posts a request of the older server interface to its address and hands the reply to
 * onFinished on the main thread (null when there is none). The reply's class is the third type
 * argument the subclass gives, as in new BasicAsyncTask<XRequest, Void, XResponse>(...) { ... }.
 */
public abstract class BasicAsyncTask<Params extends BaseRequest, Progress, Result extends BaseResponse>
		extends AsyncRequestTask<Params, Progress, Result> {

	public BasicAsyncTask(Context context, boolean showDialog) {
		super(context, showDialog);
	}

	/** The reply, or null; cacheEnable tells whether it came from a cache (never, here). */
	protected void onFinished(Result result, boolean cacheEnable) {
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Result doLogic(Params... params) {
		return (Result) HttpClient2.doRequest(params[0].getUrl(), params[0], responseClass());
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		onFinished(result, false);
	}

	@SuppressWarnings("unchecked")
	private Class<? extends BaseResponse> responseClass() {
		Type type = getClass().getGenericSuperclass();
		while (!(type instanceof ParameterizedType)) {
			type = ((Class<?>) type).getGenericSuperclass();
		}
		Type result = ((ParameterizedType) type).getActualTypeArguments()[2];
		if (result instanceof ParameterizedType) {
			result = ((ParameterizedType) result).getRawType();
		}
		return (Class<? extends BaseResponse>) result;
	}
}
