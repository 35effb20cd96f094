/*
 * Holds the state for downloading one audio item and runs the transfer on a background
 * DownloadWorker thread. Callers set the item, target folder and listener through setAudioInfo,
 * setFilePath and setDownloadListener before startDownload, because the worker reads those fields
 * directly. The worker streams the URL into a file in 4096-byte chunks, reports each chunk, and
 * stops early when isDeleteAudio is set or the item's flag leaves LOADING. A completed file is
 * recorded in shared preferences and CategoryDao; every other ending goes through finish, which
 * reports a command and a status code to successListener.
 */
package com.dalravik.tingting.download;

import android.content.Context;

import com.dalravik.tingting.bean.DownloadAudioListInfo;
import com.dalravik.tingting.bean.OnDownloadListener;
import com.dalravik.tingting.ui.fragment.DeleteMode;
import android.os.Environment;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.tt.common.CommonEnvironment;
import com.tt.common.log.Logger;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 	文件下载类
 */
public class DownloadThread {

	DownloadAudioListInfo mAudioinfo;
	OnDownloadListener mDownLoadLister;
	/**
	 * Static and shared by all downloads: cleared by a worker that finds external storage
	 * unmounted, set back by DownloadService when storage is mounted.
	 */
	public static boolean SDCARDIN = true;
	Context  mContext;
	String filePath;
	DeleteMode mMode;
	/**
	 * Bytes written in the current run; reset to 0 once the input stream is open.
	 */
	int downLength;
	String mFileDir;
	int mContentLength;

	private final int BUFFERSIZE = 4096;
	boolean isDeleteAudio = false;
	/**
	 * NOTEXCTNEXT and SDCARDOUT become the status argument of successListener, which
	 * DownloadService reads as 1 and 2.
	 */
	private final int NOTEXCTNEXT = 1;
	private final int SDCARDOUT = 2;
	
	/**	下载方法(封装了下载Util)	**/
	public synchronized void startDownload()  {
		// Marks the item loading before the thread starts, so isLoading is already true when this
		// returns; each call starts another worker.
		mAudioinfo.setLoading(true);
		DownloadWorker downloadWorker = new DownloadWorker(this);
		downloadWorker.start();
	}

	public DownloadAudioListInfo getCurAudio() {
		return mAudioinfo;
	}
	/**	设置音频数据	**/
	public void  setAudioInfo(Context mContext,DownloadAudioListInfo info) {
		this.mAudioinfo = info;
		this.mContext = mContext;
	}
	/**	设置文件路径	**/
	public void setFilePath(String filepaths){
		this.mFileDir =filepaths;
	}
	/**	获取文件名	**/
	final String getFileName(String url) {
		// Keeps what follows the last '/', so ".../a/b.mp3" gives "b.mp3"; a URL without '/' comes
		// back whole, since lastIndexOf gives -1 and the substring starts at 0.
		return url.substring(url.lastIndexOf('/') + 1);
	}
	/**	返回下载文件的长度	**/
	public int getAudioContentLength() {
		return mAudioinfo.getContent_length();
	}
	/**	返回下载文件已下载的长度	**/
	public int getAudioDownloadLength() {
		return downLength;
	}
	
	public void setDeleteAudio(boolean isDelete,DeleteMode mode) {
		this.isDeleteAudio = isDelete;
		mMode = mode;
	}
	
	public void setDownloadFlag() {
		// A running worker sees SUSPEND at its next chunk, stops, keeps the partial file and
		// reports "Suspend" with status 0.
		mAudioinfo.setDownload_flag(DownloadEnumFlag.SUSPEND);
	}
	
	public void setDownloadListener(OnDownloadListener listener) {
		mDownLoadLister = listener;
	}

	/**
	 * Loads the audio's file into the download folder, reporting progress, and marks it
	 * downloaded (AlbumSubscribeHelper.isDownloaded) when it is complete. A cancel (setDeleteAudio)
	 * stops it and removes the partial file.
	 */
	static class DownloadWorker extends Thread {
		private final DownloadThread owner;

		DownloadWorker(DownloadThread owner) {
			this.owner = owner;
		}

		@Override
		public void run() {
			DownloadThread t = owner;
			DownloadAudioListInfo info = t.mAudioinfo;
			// Set first so the per-chunk check passes; a pause or cancel from outside changes it
			// during the loop.
			info.setDownload_flag(DownloadEnumFlag.LOADING);
			// Fails only when external storage is not mounted and the target lies under it; a
			// folder elsewhere still proceeds.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && t.mFileDir != null
					&& t.mFileDir.startsWith(Environment.getExternalStorageDirectory().getPath())) {
				SDCARDIN = false;
				finish(info, DownloadEnumFlag.FAIL, "Fail", t.SDCARDOUT);
				return;
			}
			File dir = new File(t.mFileDir);
			dir.mkdirs();
			// Album id joined to the URL's file name, so album 12 and ".../b.mp3" give "12_b.mp3".
			File file = new File(dir, info.getAlbum_id() + "_" + t.getFileName(info.getDownload_url()));
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(info.getDownload_url()).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				// getContentLength connects and returns -1 when the server sends no length.
				t.mContentLength = connection.getContentLength();
				info.setContent_length(t.mContentLength);
				if (t.mDownLoadLister != null) {
					t.mDownLoadLister.updataUiListener("updataUi", t.mContentLength, info.getVoi_id());
				}
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[t.BUFFERSIZE];
					int read;
					t.downLength = 0;
					while ((read = in.read(buffer)) != -1) {
						// Checked after each read and before the write, so the chunk just read is
						// dropped when stopping.
						if (t.isDeleteAudio || info.getDownload_flag() != DownloadEnumFlag.LOADING) {
							break;
						}
						out.write(buffer, 0, read);
						t.downLength += read;
						info.setDownload_length(t.downLength);
						if (t.mDownLoadLister != null) {
							t.mDownLoadLister.downloadlistener(t.downLength);
						}
					}
				}
				// A cancel wins over a pause: the partial file is deleted and the item goes back
				// to WAIT.
				if (t.isDeleteAudio) {
					file.delete();
					finish(info, DownloadEnumFlag.WAIT, "Delete", t.NOTEXCTNEXT);
				} else if (info.getDownload_flag() != DownloadEnumFlag.LOADING) {
					finish(info, info.getDownload_flag(), "Suspend", 0);
				} else {
					info.setFile_path(file.getPath());
					// Key is album id and voi id joined by "_", for example "12_345".
					CommonEnvironment.AppContextHolder.getContext()
							.getSharedPreferences("tingting_downloads", android.content.Context.MODE_PRIVATE).edit()
							.putBoolean(info.getAlbum_id() + "_" + info.getVoi_id(), true).apply();
					com.dalravik.tingting.db.CategoryDao.getInstance(CommonEnvironment.AppContextHolder.getContext())
							.insertDownloaded(info);
					// The item moves from the queue table to the downloaded table, inserted first
					// and then deleted.
					com.dalravik.tingting.db.CategoryDao.getInstance(CommonEnvironment.AppContextHolder.getContext())
							.deleteDownload(info.getAlbum_id(), info.getVoi_id());
					// Loading is cleared before the callback, so a listener that starts the next
					// item does not see this one as still loading.
					info.setLoading(false);
					if (t.mDownLoadLister != null) {
						t.mDownLoadLister.successListener("Success", file.getPath(), info.getAlbum_id(), info.getVoi_id());
					}
				}
			} catch (IOException e) {
				Logger.errorWithThrowable("DownloadThread", e, info.getDownload_url());
				// Any I/O failure, including a failed connect or write, deletes the partial file
				// and reports status 0.
				file.delete();
				finish(info, DownloadEnumFlag.FAIL, "Fail", 0);
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		private void finish(DownloadAudioListInfo info, DownloadEnumFlag flag, String command, int status) {
			// Clears loading, sets the final flag, then notifies, in that order for the same
			// reason as after a success.
			info.setLoading(false);
			info.setDownload_flag(flag);
			if (owner.mDownLoadLister != null) {
				owner.mDownLoadLister.successListener(command, null, status, info.getVoi_id());
			}
		}
	}
}
