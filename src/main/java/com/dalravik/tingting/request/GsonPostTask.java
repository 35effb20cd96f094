package com.dalravik.tingting.request;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tt.common.log.Logger;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts a request of the older server interface as JSON and reads the reply as the second type
 * argument the subclass gives, generic types included (ResponseEntity<ArrayList<AudioBean>>).
 * On the main thread stopLoadingView runs first, then fillAdapter with the reply (null when
 * there is none) and the HTTP status (0 when the server could not be reached).
 */
public abstract class GsonPostTask<Req extends BaseRequest, Resp> extends AsyncTask<Req, Void, Resp> {

	private static final String TAG = "GsonPostTask";
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

	protected final Context context;
	private int resultCode;

	public GsonPostTask(Context context) {
		this.context = context;
	}

	/** The reply and the HTTP status it came with. */
	protected void fillAdapter(Resp result, int resultCode) {
	}

	/** Ends whatever shows that the request is under way. */
	protected void stopLoadingView() {
	}

	@SafeVarargs
	@Override
	protected final Resp doInBackground(Req... params) {
		Req request = params[0];
		Request httpRequest = new Request.Builder().url(request.getUrl())
				.post(RequestBody.create(JSON, gson.toJson(request))).build();
		try (Response response = client.newCall(httpRequest).execute()) {
			resultCode = response.code();
			ResponseBody body = response.body();
			if (!response.isSuccessful() || body == null) {
				return null;
			}
			return gson.fromJson(body.string(), replyType());
		} catch (IOException | RuntimeException e) {
			Logger.errorWithThrowable(TAG, e, request.getUrl());
			return null;
		}
	}

	@Override
	protected void onPostExecute(Resp result) {
		stopLoadingView();
		fillAdapter(result, resultCode);
	}

	private Type replyType() {
		Type type = getClass().getGenericSuperclass();
		while (!(type instanceof ParameterizedType)) {
			type = ((Class<?>) type).getGenericSuperclass();
		}
		return ((ParameterizedType) type).getActualTypeArguments()[1];
	}
}
