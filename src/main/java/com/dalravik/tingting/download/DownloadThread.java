package com.dalravik.tingting.download;

import android.content.Context;

import com.dalravik.tingting.bean.DownloadAudioListInfo;
import com.dalravik.tingting.bean.OnDownloadListener;
import com.dalravik.tingting.ui.fragment.DeleteMode;

/**
 * 	文件下载类
 */
public class DownloadThread {

	DownloadAudioListInfo mAudioinfo;
	OnDownloadListener mDownLoadLister;
	public static boolean SDCARDIN = true;
	Context  mContext;
	String filePath;
	DeleteMode mMode;
	int downLength;
	String mFileDir;
	int mContentLength;

	private final int BUFFERSIZE = 4096;
	boolean isDeleteAudio = false;
	private final int NOTEXCTNEXT = 1;
	private final int SDCARDOUT = 2;
	
	/**	下载方法(封装了下载Util)	**/
	public synchronized void startDownload()  {
		// The loading flag is set before the worker starts, so isCurrentLoading blocks a second
		// start at once.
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
		// Returns the text after the last '/', e.g. "x/y/a.mp3" gives "a.mp3". With no slash, it
		// returns the whole string.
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
		// Marks SUSPEND, unlike the service, which puts items back to WAIT.
		mAudioinfo.setDownload_flag(DownloadEnumFlag.SUSPEND);
	}
	
	public void setDownloadListener(OnDownloadListener listener) {
		mDownLoadLister = listener;
	}
}
