/*
 * Holds one audio download record whose @Expose fields carry album, audio and file data plus a
 * download flag and length counts. startDownload links it to a new DownloadThread, handing over
 * the context, this record, the path from setFilePath and the listener from setDownloadListener;
 * setDeleteAudio then forwards to that thread. So setFilePath and setDownloadListener must run
 * before startDownload, and setDeleteAudio has an effect only after it.
 */
package com.dalravik.tingting.bean;

import android.content.Context;

import com.dalravik.tingting.download.DownloadEnumFlag;
import com.dalravik.tingting.download.DownloadThread;
import com.dalravik.tingting.ui.fragment.DeleteMode;
import com.google.gson.annotations.Expose;

public class DownloadAudioListInfo {
    @Expose
    private int _id;
    @Expose
    private int mOrder;
    @Expose
    private int mUserId;
    @Expose
    private int albumType;
    @Expose
    private int album_id;
    @Expose
    private String title;
    @Expose
    private int voi_id;
    @Expose
    private String audio_name;
    @Expose
    private String download_url;
    @Expose
    private int duration;
    @Expose
    private String play_url;
    @Expose
    private DownloadEnumFlag download_flag;
    @Expose
    private int download_length;
    @Expose
    private int content_length;
    @Expose
    private String file_path;
	/**
	 * mfilePath is separate from file_path: setFilePath writes only mfilePath, which startDownload
	 * hands on, while getFile_path and setFile_path use file_path.
	 */
	@Expose
	private String mfilePath;
	@Expose
	private String cover_url;  
    @Expose
    private boolean isLoading = false;
    private OnDownloadListener mDownLoadLister;
	private DownloadThread downloadThread;
    /**
     * Public counter starting at 0; no method here changes it.
     */
    public int failNum = 0;

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getmOrder() {
        return mOrder;
    }

    public void setmOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    public int getmUserId() {
        return mUserId;
    }

    public void setmUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean getIsLoading() {
        return isLoading;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public int getContent_length() {
        return content_length;
    }

    public void setContent_length(int content_length) {
        this.content_length = content_length;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVoi_id() {
        return voi_id;
    }

    public void setVoi_id(int voi_id) {
        this.voi_id = voi_id;
    }

    public String getAudio_name() {
        return audio_name;
    }

    public void setAudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public DownloadEnumFlag getDownload_flag() {
        return download_flag;
    }

    public void setDownload_flag(DownloadEnumFlag download_flag) {
        this.download_flag = download_flag;
    }

    public int getDownload_length() {
        return download_length;
    }

    public void setDownload_length(int download_length) {
        this.download_length = download_length;
    }

    public void startDownload(Context context) {
    	// Each call builds a new thread and overwrites downloadThread, so a later setDeleteAudio
    	// reaches only the latest thread.
    	downloadThread = new DownloadThread();
    	downloadThread.setAudioInfo(context, this);
    	// Path and listener are passed at this point; calling setFilePath or setDownloadListener
    	// later changes only this record's fields, not what was already given to the thread.
    	downloadThread.setFilePath(mfilePath);
    	downloadThread.setDownloadListener(mDownLoadLister);
    	// Called only after the record, path and listener have been handed to the thread.
    	downloadThread.startDownload();
    }

    public void setDownloadListener(OnDownloadListener l) {
		mDownLoadLister = l;
	}
    
    public void setFilePath(String filePath) {
    	mfilePath = filePath;
    }
    
    public void setDeleteAudio(boolean isDelete, DeleteMode mMode) {
    	// Before any startDownload call downloadThread is null, so the request is dropped without
    	// notice.
    	if (downloadThread != null)
    		downloadThread.setDeleteAudio(isDelete, mMode);
    }
    
    public String getCover_url() {
    	return cover_url;
    }
    
    public void setCover_url(String url) {
    	cover_url = url;
    }
    
    @Override
    public String toString() {
        // Omits _id, mOrder, mUserId, albumType, title, both path fields, cover_url,
        // content_length and isLoading.
        return "DownloadAudioInfo [album_id=" + album_id + ", voi_id=" + voi_id
                + ", audio_name=" + audio_name + ", download_url="
                + download_url + ", duration=" + duration + ", play_url="
                + play_url + ", download_flag=" + download_flag
                + ", download_length=" + download_length + "]";
    }
}
