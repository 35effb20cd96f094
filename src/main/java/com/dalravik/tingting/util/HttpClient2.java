package com.dalravik.tingting.util;

import com.dalravik.tingting.response.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tt.common.log.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The older version's way of talking to its server: a request object goes out as the JSON body of
 * a POST, the reply's JSON comes back as a response object. Only fields marked with @Expose are
 * written and read. Call it off the main thread; it blocks until the reply is read.
 */
public class HttpClient2 {

	private static final String TAG = "HttpClient2";
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

	/**
	 * Posts request to url and reads the reply as responseClass. Null when the server cannot be
	 * reached, answers with an error status or with a body that is not such a reply.
	 */
	public static BaseResponse doRequest(String url, Object request, Class<? extends BaseResponse> responseClass) {
		Request httpRequest = new Request.Builder().url(url)
				.post(RequestBody.create(JSON, gson.toJson(request))).build();
		try (Response response = client.newCall(httpRequest).execute()) {
			ResponseBody body = response.body();
			if (!response.isSuccessful() || body == null) {
				Logger.error(TAG, url, response.code());
				return null;
			}
			return gson.fromJson(body.string(), responseClass);
		} catch (IOException | RuntimeException e) {
			Logger.errorWithThrowable(TAG, e, url);
			return null;
		}
	}
}
