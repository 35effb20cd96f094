package com.dalravik.tingting.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.dalravik.tingting.bean.AlbumInfo2;
import com.dalravik.tingting.bean.DownloadAlbumInfo;
import com.dalravik.tingting.bean.DownloadAudioListInfo;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.request.DownloadInfoRequest;
import com.dalravik.tingting.request.DownloadUserFmRequest;
import com.dalravik.tingting.response.DownLoadObjResponse;
import com.dalravik.tingting.response.DownLoadUserFmResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

/**
 * Queues audios of an album for the older downloader: it asks the server where to download them
 * from, keeps them on the device as waiting downloads (with their album) and starts
 * DownloadService. The handler hears MSG_QUEUED once they are queued, MSG_FAILED when the server
 * gave nothing to download.
 */
public class DownloadManager2 {

	public static final int MSG_QUEUED = 516;
	public static final int MSG_FAILED = 517;

	private final Context context;
	private final Handler handler;

	public DownloadManager2(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/** Queues the audios vodIds (joined by commas; empty for the whole album) of albumId. */
	public void download(int albumId, String vodIds) {
		new DownloadInfoTask(this).execute(new DownloadInfoRequest(albumId, vodIds));
	}

	/**
	 * Queues audios of a private radio (filed under radioId): objType userFm or programme with
	 * vodId 0 for all of the radio or programme objId, userFmVod or audioOfProgramme for its audio
	 * vodId; source is the account's download source.
	 */
	public void download(String objType, int radioId, int objId, int vodId, int source) {
		new DownloadUserFmTask(this, radioId).execute(new DownloadUserFmRequest(objType, objId, vodId, source));
	}

	final void queue(DownLoadObjResponse result) {
		if (result == null || result.data == null || result.data.list == null || result.data.list.isEmpty()) {
			if (handler != null) {
				handler.sendEmptyMessage(MSG_FAILED);
			}
			return;
		}
		CategoryDao dao = CategoryDao.getInstance(context);
		int albumId = result.data.album_info == null ? 0 : result.data.album_info.album_id;
		String title = result.data.album_info == null ? "" : result.data.album_info.title;
		if (result.data.album_info != null) {
			DownloadAlbumInfo album = new DownloadAlbumInfo();
			album.setAlbum_id(albumId);
			album.setTitle(title);
			album.setCover_url(result.data.album_info.cover_url);
			album.setIs_end(result.data.album_info.is_end);
			album.setAlbumType(result.data.album_info.album_type);
			dao.saveAlbum(album);
		}
		int queued = 0;
		for (DownLoadObjResponse.DownLoadInfo item : result.data.list) {
			if (TextUtils.isEmpty(item.download_url)) {
				continue;
			}
			DownloadAudioListInfo info = new DownloadAudioListInfo();
			info.setAlbum_id(albumId);
			info.setTitle(title);
			info.setVoi_id(item.vod_id);
			info.setAudio_name(item.audio_name);
			info.setDownload_url(item.download_url);
			info.setDuration(item.duration);
			info.setPlay_url(item.play_url);
			info.setCover_url(item.cover_url);
			info.setDownload_flag(DownloadEnumFlag.WAIT);
			dao.insertDownload(info);
			queued++;
		}
		if (queued == 0) {
			if (handler != null) {
				handler.sendEmptyMessage(MSG_FAILED);
			}
			return;
		}
		Intent intent = new Intent().setClassName(context, "com.dalravik.tingting.download.DownloadService");
		intent.putExtra("sendInfo", "home_add_success");
		context.startService(intent);
		if (handler != null) {
			handler.sendEmptyMessage(MSG_QUEUED);
		}
	}

	/** The private radio's reply read as an album's: the radio stands for the album. */
	final void queueUserFm(int radioId, DownLoadUserFmResponse result) {
		DownLoadObjResponse reply = new DownLoadObjResponse();
		if (result != null && result.data != null) {
			reply.data = reply.new album();
			reply.data.list = result.data.list;
			reply.data.album_info = new AlbumInfo2();
			reply.data.album_info.album_id = radioId;
			reply.data.album_info.title = result.data.user_fm_name;
			reply.data.album_info.cover_url = result.data.cover_base_url;
		}
		queue(reply);
	}

	static class DownloadUserFmTask extends AsyncRequestTask<DownloadUserFmRequest, Void, DownLoadUserFmResponse> {
		private final DownloadManager2 manager;
		private final int radioId;

		DownloadUserFmTask(DownloadManager2 manager, int radioId) {
			super(manager.context, false);
			this.manager = manager;
			this.radioId = radioId;
		}

		@Override
		protected DownLoadUserFmResponse doLogic(DownloadUserFmRequest... params) {
			return (DownLoadUserFmResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], DownLoadUserFmResponse.class);
		}

		@Override
		protected void onPostExecute(DownLoadUserFmResponse result) {
			super.onPostExecute(result);
			manager.queueUserFm(radioId, result);
		}
	}

	static class DownloadInfoTask extends AsyncRequestTask<DownloadInfoRequest, Void, DownLoadObjResponse> {
		private final DownloadManager2 manager;

		DownloadInfoTask(DownloadManager2 manager) {
			super(manager.context, false);
			this.manager = manager;
		}

		@Override
		protected DownLoadObjResponse doLogic(DownloadInfoRequest... params) {
			return (DownLoadObjResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], DownLoadObjResponse.class);
		}

		@Override
		protected void onPostExecute(DownLoadObjResponse result) {
			super.onPostExecute(result);
			manager.queue(result);
		}
	}
}
