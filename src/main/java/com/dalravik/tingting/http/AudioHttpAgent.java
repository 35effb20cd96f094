/*
 * The four public readers differ only in the request they send and the data class they expect, and
 * all hand both to post. Post turns a failed connection or a non-2xx answer into
 * HttpTransferException, and a reply that is not a JSON object, carries a non-zero code or lacks
 * data into HttpResultException.
 */
package com.dalravik.tingting.http;

import com.dalravik.tingting.bean.AlbumAudioData;
import com.dalravik.tingting.bean.AlbumListData;
import com.dalravik.tingting.bean.AudioContentListData;
import com.dalravik.tingting.bean.BokeListData;
import com.dalravik.tingting.request.AlbumAudioListRequest;
import com.dalravik.tingting.request.AlbumListRequest;
import com.dalravik.tingting.request.BaseRequest;
import com.dalravik.tingting.request.BokeListRequest;
import com.dalravik.tingting.request.ProgramAudioListRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads the lists of albums and audios of the older server interface. A request goes out as the
 * JSON body of a POST to its address; the reply is {"code": 0, "data": {...}} and its data is
 * returned. Blocks until the reply is read, so call it off the main thread.
 */
public class AudioHttpAgent {

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	/**
	 * One client is shared by every call; connecting and reading each give up after 15 seconds,
	 * which arrives here as an IOException.
	 */
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

	public static AlbumListData getAlbums(AlbumListRequest request) throws HttpTransferException, HttpResultException {
		return post(request, AlbumListData.class);
	}

	public static BokeListData getBokeList(BokeListRequest request) throws HttpTransferException, HttpResultException {
		return post(request, BokeListData.class);
	}

	public static AlbumAudioData getAlbumAudioListData(AlbumAudioListRequest request)
			throws HttpTransferException, HttpResultException {
		return post(request, AlbumAudioData.class);
	}

	public static AudioContentListData getAlbumAudios(ProgramAudioListRequest request)
			throws HttpTransferException, HttpResultException {
		return post(request, AudioContentListData.class);
	}

	static <T> T post(BaseRequest request, Class<T> dataClass) throws HttpTransferException, HttpResultException {
		Request httpRequest = new Request.Builder().url(request.getUrl())
				.post(RequestBody.create(JSON, gson.toJson(request))).build();
		String body;
		// The response is closed even when the status check throws; a non-2xx status or a missing
		// body is reported with its code and no cause.
		try (Response response = client.newCall(httpRequest).execute()) {
			ResponseBody responseBody = response.body();
			if (!response.isSuccessful() || responseBody == null) {
				throw new HttpTransferException(request.getUrl() + " answered " + response.code(), null);
			}
			body = responseBody.string();
		} catch (IOException e) {
			throw new HttpTransferException(request.getUrl(), e);
		}
		JsonObject reply;
		try {
			// Text that is not a JSON object, such as an HTML error page, ends as code -1 with the
			// raw body as message.
			reply = JsonParser.parseString(body).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new HttpResultException(-1, "not a reply: " + body);
		}
		// A missing code counts as success: {"data":{...}} passes, {"code":3,"msg":"busy"} throws
		// with code 3, and {"code":0,"data":null} throws with code 0 and "no data".
		int code = reply.has("code") && reply.get("code").isJsonPrimitive() ? reply.get("code").getAsInt() : 0;
		JsonElement data = reply.get("data");
		if (code != 0 || data == null || data.isJsonNull()) {
			throw new HttpResultException(code, reply.has("msg") ? reply.get("msg").getAsString() : "no data");
		}
		return gson.fromJson(data, dataClass);
	}
}
