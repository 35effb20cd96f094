package com.dalravik.tingting.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalravik.tingting.player.AccountManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tt.common.log.Logger;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads a file of the older screens (a voice note, a picture or a cover) on its own thread, as
 * a multipart POST with the file's kind ("audio", "pic") and what it is for (target: "cm" a
 * comment, "um" a letter, "f" a face, "c" a cover). The reply names where the file is now: the
 * handler gets 28929 with the full address as obj and, in its data, "path" (the address relative
 * to the server) and "url"; 28930 when the upload failed.
 */
public class AudioUploader extends Thread {

	public static final int MSG_UPLOADED = 28929;
	public static final int MSG_UPLOAD_FAILED = 28930;

	private static final String TAG = "AudioUploader";
	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

	private final String filePath;
	private final String kind;
	private final String target;
	private final String url;
	private final Handler handler;
	private final boolean isCover;

	public AudioUploader(String filePath, String kind, String target, String url, Handler handler) {
		this(filePath, kind, target, url, handler, false);
	}

	public AudioUploader(String filePath, String kind, String target, String url, Handler handler, boolean isCover) {
		this.filePath = filePath;
		this.kind = kind;
		this.target = target;
		this.url = url;
		this.handler = handler;
		this.isCover = isCover;
	}

	@Override
	public void run() {
		File file = new File(filePath);
		MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("type", kind)
				.addFormDataPart("target", target)
				.addFormDataPart("is_cover", isCover ? "1" : "0")
				.addFormDataPart("session_key", AccountManager.getSessionKey())
				.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();
		Request request = new Request.Builder().url(url).post(body).build();
		try (Response response = client.newCall(request).execute()) {
			ResponseBody responseBody = response.body();
			if (!response.isSuccessful() || responseBody == null) {
				fail();
				return;
			}
			JsonObject reply = JsonParser.parseString(responseBody.string()).getAsJsonObject();
			JsonElement data = reply.get("data");
			if (data == null || !data.isJsonObject()) {
				fail();
				return;
			}
			JsonObject info = data.getAsJsonObject();
			String fullUrl = info.has("url") ? info.get("url").getAsString() : null;
			String path = info.has("path") ? info.get("path").getAsString() : fullUrl;
			Message msg = handler.obtainMessage(MSG_UPLOADED, fullUrl);
			Bundle bundle = new Bundle();
			bundle.putString("path", path);
			bundle.putString("url", fullUrl);
			msg.setData(bundle);
			handler.sendMessage(msg);
		} catch (Exception e) {
			Logger.errorWithThrowable(TAG, e, url, filePath);
			fail();
		}
	}

	private void fail() {
		handler.sendEmptyMessage(MSG_UPLOAD_FAILED);
	}
}
