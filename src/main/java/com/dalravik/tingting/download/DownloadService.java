/*
 * Runs a queue of audio downloads one item at a time as an Android service. onStartCommand reads a
 * "sendInfo" extra, turns "WifiStop" into a pause and "WifiStart" into a reload, fills the static
 * downloadList from CategoryDao through loadDownloadList and starts the first waiting item with
 * startNextDownload. The running item reports back through the OnDownloadListener methods, and
 * successListener either moves on to the next item or pauses, refreshes or retries by status code.
 * The command field doubles as the pause switch: while it holds "tt_all_suspend" nothing new
 * starts on its own. Bound screens reach the service through DownloadBinder and receive events via
 * setUiCallback.
 */
package com.dalravik.tingting.download;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.dalravik.tingting.player.PlayerManager;
import com.dalravik.tingting.bean.DownloadAudioListInfo;
import com.dalravik.tingting.bean.OnDownloadListener;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.dialog.ControlDialog;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.common.CacheUtils;
import com.dalravik.tingting.common.NetworkUtil;
import com.dalravik.tingting.ui.fragment.AlbumDownloadCallback;
import com.dalravik.tingting.ui.fragment.DeleteMode;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import android.os.Binder;

public class DownloadService extends Service implements OnDownloadListener{
	
	private String logTag = "DownloadService";
	/**
	 * Last command received; "tt_all_suspend" means paused and is checked before every automatic
	 * start, and loadDownloadList only queries the database when it holds "home_add_success".
	 */
	private String command = "";
	/**
	 * Stays -1 until startNextDownload picks an item, then holds the voi id of the item last
	 * started.
	 */
	private int currentVoiId = -1;
	private String downloadPath;//下载路径
	/**
	 * Position in downloadList of the item last started, sent with every progress update.
	 */
	private int currentIndex;
	/**
	 * Static so the static isCurrentLoading can read it; startNextDownload assigns it to every
	 * item it scans, not only the one it starts.
	 */
	private static DownloadAudioListInfo currentDownload;
	/**
	 * Shared queue, null until loadDownloadList runs with "home_add_success"; CopyOnWriteArrayList
	 * lets readers iterate while removeVoice or loadDownloadList change it.
	 */
	public static CopyOnWriteArrayList<DownloadAudioListInfo> downloadList;
	/**
	 * Static, so the network dialog opens at most once across all start commands; nothing in this
	 * class sets it back to false.
	 */
	public static boolean dialogShown = false;//控制对话框只显示一层
	/**
	 * Sent as the second onUpdateUi argument when "WifiStop" arrives.
	 */
	private int updateState = 1;
	private AlbumDownloadCallback uiCallback;
	
	@Override    
	public IBinder onBind(Intent intent) {    
	  // Each bind gets a new DownloadBinder wrapping this same service instance.
	  return new DownloadBinder(this);    //返回自定义IBinder实例    
	}
	
	// 监听广播
	BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart delivers a null intent, and then nothing changes in the queue.
		if(intent != null){
			Bundle bundle = intent.getExtras();
			command = bundle.getString("sendInfo");
			// Pausing marks the running item WAIT; a worker such as DownloadWorker stops at its
			// next chunk once the flag leaves LOADING, and WAIT keeps the item eligible for the
			// next startNextDownload.
			if(command.equals("WifiStop")){
				command = "tt_all_suspend";
				if(currentDownload != null){
					currentDownload.setDownload_flag(DownloadEnumFlag.WAIT);
				}
				if(uiCallback != null){
					uiCallback.onUpdateUi("", updateState, 0);
				}
			}else if(command.equals("WifiStart")){
				// Rewritten to "home_add_success" because loadDownloadList ignores any other
				// command.
				command = "home_add_success";
				loadDownloadList();
				startNextDownload();
				StatisticsAgent.getInstance().onDownloadStarted(this);
			}else{
				command = bundle.getString("sendInfo");
				loadDownloadList();
				// Network type 1 starts at once; any other type depends on the mobile-download
				// setting and shows ControlDialog once, with SHOWTYPE 1 when the download went
				// ahead and 0 when it did not.
				int netStatus = NetworkUtil.getNetworkType(this);
				if(netStatus == 1){
					startNextDownload();
				}else{
					if(PlayerManager.isMobileNetworkDownloadAllowed()){
						startNextDownload();
						if (!dialogShown) {
							dialogShown = true;
							Intent dialog = new Intent(this, ControlDialog.class);
							// Starting an activity from a Service context requires
							// FLAG_ACTIVITY_NEW_TASK.
							dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							dialog.putExtra("SHOWTYPE", 1);
							startActivity(dialog);
						}
					}else{
						if (!dialogShown) {
							dialogShown = true;
							Intent dialog = new Intent(this, ControlDialog.class);
							dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							dialog.putExtra("SHOWTYPE", 0);
							startActivity(dialog);
						}
					}
				}
				StatisticsAgent.getInstance().onDownloadStarted(this);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	};
	
	/**设置下载状态**/
	public synchronized void setCommand(String Command) {
		this.command = Command;
		if(!command.equals("tt_all_suspend")){
			startNextDownload();
			StatisticsAgent.getInstance().onDownloadStarted(this);	
		}
	}
	
	/**	开始下载	**/
	private synchronized void startNextDownload() {
		if(downloadList.size() == 0||isCurrentLoading()){
			return;
		}
		for (int i = 0; i < downloadList.size(); i++) {
			currentDownload = downloadList.get(i);
			currentDownload.setDownloadListener(this);
			if (currentDownload.getDownload_flag() == DownloadEnumFlag.WAIT || 
				currentDownload.getDownload_flag() == DownloadEnumFlag.LOADING) {
				currentVoiId = currentDownload.getVoi_id();
				//记录当前下载的位置
				currentIndex = i ;
				// Every item is written under the same "downloadFile" folder inside downloadPath,
				// which loadDownloadPath sets in onCreate.
				currentDownload.setFilePath(downloadPath + File.separator + "downloadFile");
				currentDownload.startDownload(DownloadService.this);
				Log.i("DownloadSerivece_openThread", "mDownLoadThread.startDownload();");
				break;
			}
		}
	}
	
	/**获取下载音频合集	**/
	private synchronized void loadDownloadList() {
		/**判断UI是不是刚开启**/
		if (command.equals("home_add_success")) {
			if(downloadList != null && downloadList.size() > 0){
				if(downloadList != null){
					// voiId here holds get_id(), the row id, not getVoi_id().
					int voiId = downloadList.get(downloadList.size()-1).get_id();
					List<DownloadAudioListInfo> queryAudioList = CategoryDao.getInstance(getApplicationContext()).queryDownloadListAfter(voiId);
					downloadList.addAll(queryAudioList);	
				}
				if(uiCallback != null){
					uiCallback.onUpdateUi("", 0, 0);
				}
			}else{
				downloadList = CategoryDao.getInstance(getApplicationContext()).queryDownloadList();
			}
		}
	}
	
	/**
	 * The path is loaded here because onCreate runs before the first onStartCommand, and
	 * startNextDownload builds file paths from it.
	 */
	@Override
	public void onCreate() {
		// 注册文件系统广播接收
		registerMediaReceiver();
		// 加载下载路径
		loadDownloadPath();
		super.onCreate();
	}
	
	/** 注册文件系统广播接收    **/
	private void registerMediaReceiver() {
		// The two scanner actions are registered, but MediaMountReceiver ignores them.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL); 
		// Media broadcasts carry a file: URI, so without this data scheme the filter would match
		// none of them.
		filter.addDataScheme("file");
		registerReceiver(mediaReceiver, filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sets the pause command and marks the running item WAIT so its worker stops, leaving it
		// queued for a later start.
		if(currentDownload != null){
			suspendCurrentDownload();
		}
		//注销广播接收器
		if(mediaReceiver != null){
			unregisterReceiver(mediaReceiver);
		}
	}
	
	/** 挂起当前任务    **/
	private void suspendCurrentDownload() {
		command = "tt_all_suspend";//设置下载状态为暂停
		// Only an item still loading is marked; a finished or failed one keeps its flag.
		if(currentDownload != null && currentDownload.getIsLoading()){
			currentDownload.setDownload_flag(DownloadEnumFlag.WAIT);//强制停止当前任务，将状态改为等待
		}
	}

	@Override
	public synchronized void downloadlistener(int curLength){
		if(uiCallback != null){
			uiCallback.onProgress(currentIndex, curLength);
		}
	}
	
	@Override
	public synchronized void updataUiListener(String command,int contentLength, int currentindex) {
		if(uiCallback != null){
			uiCallback.onUpdateUi(command, 0, 0);
		}
	}
	
	/** UI回调的监听（单个声音下载完成） **/
	@Override
	public synchronized void successListener(String command,String plm ,int albumID, int currentindex){
		if(command.equals("Success")){
			//保存专辑下载标记
			String albumIDStr = albumID + "";
			saveAlbumFlag(albumIDStr, true);
			// With a UI attached, removal and starting the next item are left to
			// onDownloadSuccess; without one the service does both itself.
			if(uiCallback != null){
				uiCallback.onDownloadSuccess(command,plm, albumID, currentindex);
			}else{
				currentDownload = null;
				//删除已经完成的下载
				removeVoice(currentindex);
				// this.command is needed because the parameter named command shadows the field.
				if(!this.command.equals("tt_all_suspend")){
					startNextDownload();
				}
			}
			StatisticsAgent.getInstance().onDownloadCompleted(DownloadService.this);
		}else{
			if (albumID == 0) {
				refreshDownloadUi();
			} else if (albumID == 1) {
				this.command = "tt_all_suspend";//设置下载状态为暂停
				if (currentDownload != null) {
					currentDownload.setDownload_flag(DownloadEnumFlag.WAIT);//强制停止当前任务，将状态改为等待
				}
				if(uiCallback != null){
					uiCallback.onUpdateUi("updataUi", 1, 0);
				}
			} else if (albumID == 2) {
				// The key "downlaodPaht" must stay spelled as loadDownloadPath reads it, or the
				// saved path is lost.
				CacheUtils.saveString(this, "tingting_setting", "downlaodPaht", Environment.getExternalStorageDirectory().getPath());
				downloadPath = Environment.getExternalStorageDirectory().getPath();
				retryFailedDownloads(2);
				// Set back to true after DownloadWorker cleared it on finding storage unmounted.
				DownloadThread.SDCARDIN = true;
			}
		}
	}
	
	/** 重试所有的下载等待下载    **/
	private synchronized void retryFailedDownloads(int flag) {
		for (int i = 0 ;i < downloadList.size();i++) {
			DownloadAudioListInfo audioList = downloadList.get(i);
			if (audioList.getDownload_flag() == DownloadEnumFlag.FAIL) {
				audioList.setDownload_flag(DownloadEnumFlag.WAIT);
			}
		}
		refreshDownloadUi();
	}
	
	/** 刷新下载的ui界面    **/
	private void refreshDownloadUi() {
		// While paused, this skips the UI refresh as well as the restart.
		if(!command.equals("tt_all_suspend")){
			if(uiCallback != null){
				uiCallback.onUpdateUi("updataUi", 0, 0);
			}
			startNextDownload();
		}
	}
	
	/**设置下载回调**/
	public void setUiCallback(AlbumDownloadCallback uiCallback) {
		// While set, successListener no longer removes finished items or starts the next one;
		// onDownloadSuccess is called instead.
		this.uiCallback = uiCallback;
	}
	
	public void setDeleteAudio(boolean isDeleteAudio,DeleteMode mode) {
		// Reaches the running item only; queued items are untouched, and nothing happens before
		// the first start.
		if (currentDownload != null) {
			currentDownload.setDeleteAudio(isDeleteAudio, mode);
		}
	}
	
	/** 获取下载状态**/
	public static boolean isCurrentLoading() {
		// False until an item has been picked; afterwards the picked item's own loading flag,
		// which the worker clears when it ends.
		if(currentDownload != null){
			return currentDownload.getIsLoading();
		}else{
			return false;
		}
	}
	
	/** 获取当前下载的Id **/
	public int getCurrentVoiId() {
		return currentVoiId;
	}
	
	/** 获取声音文件的长度 **/
	public int getCurrentContentLength(){
		if(currentDownload != null){
			return currentDownload.getContent_length();
		}
		return 0;
	}

	/**删除声音情况**/
	public synchronized void removeVoice(int curIndex) {
		// curIndex is matched against voi ids; only the first match is removed, and an absent id
		// changes nothing.
		for (int i = 0; i < downloadList.size(); i++) {
			if (downloadList.get(i).getVoi_id() == curIndex) {
				downloadList.remove(i);
				break;
			}
		}
	}
	
	public  void loadDownloadPath(){
		//是否已设置下载地址
		SharedPreferences sharedPreferences = getSharedPreferences("tingting_setting", Activity.MODE_PRIVATE);
		String downloadPathsp = sharedPreferences.getString("downlaodPaht", "");
		File file = new File(downloadPathsp);
		// The saved path is used only if it is an existing, writable directory; otherwise,
		// including when nothing is saved, the external storage root is used and saved.
		if(file.exists() && file.isDirectory() && file.canWrite()){
			downloadPath = downloadPathsp;
		}else{
			CacheUtils.saveString(this, "tingting_setting", "downlaodPaht", Environment.getExternalStorageDirectory().getPath());
			downloadPath = Environment.getExternalStorageDirectory().getPath();
		}
	}

	/** 保存ablumflag    **/
	private void saveAlbumFlag(String ablumId, boolean flag) {
		// Stores true under the album id in "downloadAlbumFlag"; commit writes synchronously
		// before returning.
		SharedPreferences flagSp = getSharedPreferences("downloadAlbumFlag",Activity.MODE_PRIVATE);
		Editor editor = flagSp.edit();
		editor.putBoolean(ablumId, flag);
		editor.commit();
	}

	/** What a bound download screen holds: the service itself. */
	public static class DownloadBinder extends Binder {
		private final DownloadService service;

		DownloadBinder(DownloadService service) {
			this.service = service;
		}

		public DownloadService getService() {
			return service;
		}
	}

	/**
	 * A storage mounted or removed: downloads stop when theirs goes (status 1), and go on from the
	 * device's own storage when it comes back (status 2).
	 */
	static class MediaMountReceiver extends BroadcastReceiver {
		private final DownloadService service;

		MediaMountReceiver(DownloadService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
				// A non-"Success" command makes successListener read the third argument as a
				// status, here 2 for a mounted volume.
				service.successListener("Mount", null, 2, 0);
			} else if (Intent.ACTION_MEDIA_REMOVED.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
					|| Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
				service.successListener("Unmount", null, 1, 0);
			}
		}
	}
}
