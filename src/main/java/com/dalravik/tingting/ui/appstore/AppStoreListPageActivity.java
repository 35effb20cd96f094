/*
 * Shows the online app store page: a ListView of apps, a footer grid built from app groups, and an
 * advert carousel whose dot indicators follow the gallery position. The layout is built by
 * initContentView and the list adapter is attached in handleCreate, so the footer is already on
 * the list by then. Each app row keeps a download state that refreshDownloadState works out from
 * the installed version and from a DownloadManager id saved in DownloadIdStore under the key
 * name+version. onResume recomputes these states and refreshes both adapters. onActionClick uses
 * the same state to choose between starting a download, installing, or opening the app.
 */
package com.dalravik.tingting.ui.appstore;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.AppStoreGVAdapter;
import com.dalravik.tingting.adapter.AppStoreLVAdapter;
import com.dalravik.tingting.bean.appstore.AppStoreAppInfo;
import com.dalravik.tingting.bean.appstore.AppStoreLoopImageInfo;
import com.dalravik.tingting.common.constant.CommonConstants;
import com.tt.common.CommonEnvironment;
import com.dalravik.tingting.datacollect.DataCollectRequest;
import com.dalravik.tingting.storage.DownloadIdStore;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.view.FullListView;
import com.dalravik.tingting.view.GuideGallery;
import com.util.logging.core.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.dalravik.tingting.common.ImageLoader;

/*联网应用商店首页*/
public class AppStoreListPageActivity extends BaseOtherActivity implements AdapterView.OnItemClickListener, AppStoreOperationListener {
	ListView appListView;
	/**
	 * Shared with listAdapter: onResume changes the state of these items in place and then
	 * notifies the adapter, rather than replacing the list.
	 */
	List<AppStoreAppInfo> appList = new ArrayList<AppStoreAppInfo>();
	AppStoreLVAdapter listAdapter;
	/**
	 * Each inner list is one footer grid row handed to gridAdapter, and onResume refreshes every
	 * row in place.
	 */
	List<ArrayList<AppStoreAppInfo>> appGroups = new ArrayList<ArrayList<AppStoreAppInfo>>();
	AppStoreGVAdapter gridAdapter;
	
	/**
	 * Must be non-null and non-empty before createAdvertView or updateDots runs, since both use
	 * its size.
	 */
	List<AppStoreLoopImageInfo> advertList;						//  广告信息
	int pageCount, pageIndex;
	
	private GuideGallery guideGallery;
	/**
	 * One dot per advert, in advert order, so dot i marks advert i.
	 */
	private ImageView[] dotViews;
	/**
	 * handleCreate posts message 100 and a successful enqueue posts message 102.
	 */
	Handler handler = new DownloadMessageHandler(this);
	
	@Override
	public View initContentView() {
		View v = LayoutInflater.from(this).inflate(R.layout.asl_listpage, null);
		initListView(v);
		return v;
	}
	
	@Override
	protected void onCustomClick(View v) {		
	}
	
	
	private void initListView(View v){
		appListView = (ListView) v.findViewById(R.id.asl_listpage_lv);
		appListView.setOnItemClickListener(this);
		// ListView before API 19 rejects addFooterView once an adapter is set, so this has to run
		// before handleCreate calls setAdapter.
		appListView.addFooterView(createFooterView());
	}
	
	/*创建广告轮播条及其指示点*/
	final View createAdvertView(){
		View adV = LayoutInflater.from(this).inflate(R.layout.as_lv_header, null);
		final LinearLayout galleryWrapper = (LinearLayout)adV.findViewById(R.id.as_lv_header_mainlayout);
		LinearLayout dotContiner = (LinearLayout)adV.findViewById(R.id.as_lv_header_dotcontainer);
		guideGallery = new GuideGallery(this);
		guideGallery.setSoundEffectsEnabled(false);
		// Clearing first means a repeat call replaces the gallery instead of adding a second one.
		galleryWrapper.removeAllViews();
		galleryWrapper.addView(guideGallery);
		guideGallery.setImageContent(advertList.size());
		dotViews = new ImageView[advertList.size()]; 
		
		// All dots share one LayoutParams object with a 10px left margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(10, 0, 0, 0);
		// Old dots are dropped so the dot count always matches the current advertList size.
		dotContiner.removeAllViews();
		for (int i = 0; i < dotViews.length; i++) {
			ImageView v = new ImageView(this);
			v.setLayoutParams(lp);
			dotViews[i] = v;
            if (i == 0){
            	dotViews[i].setBackgroundResource(R.drawable.feed_banner_point_select);
            }
            else{
            	dotViews[i].setBackgroundResource(R.drawable.feed_banner_point_normal);
            }
			dotContiner.addView(v);
		}
		guideGallery.setAdapter(new AppStoreListPageActivity.AdvertAdapter(this, advertList));
		guideGallery.setOnItemClickListener(new AdvertClickListener(this));
		// Scrolling keeps going until onDestroy stops it.
		guideGallery.startAutoScroll();
		return adV;
	}
	
	public void updateDots(){
		// The advert adapter reports Integer.MAX_VALUE items, so the gallery position grows
		// without bound and has to be folded back into an advert index. With 3 adverts, position 7
		// gives 7 % 3 = 1, so the second dot is selected.
		int position = guideGallery.getSelectedItemPosition() % advertList.size();
	    for (int i = 0; i < dotViews.length; i++) {
	        if (i == position) {
	        	dotViews[i].setBackgroundResource(R.drawable.feed_banner_point_select);
	        }
	        else{
	        	dotViews[i].setBackgroundResource(R.drawable.feed_banner_point_normal);
	        }
	     }
	}
	
	
	@Override
	public void handleCreate() {
		setCenterViewContent(R.string.as_list_title);
		setRightView1Visibility(View.GONE);
		listAdapter = new AppStoreLVAdapter(this, appList);
		listAdapter.setOperationListener(this);
		appListView.setAdapter(listAdapter);
		// Posted only after the adapter is attached.
		handler.obtainMessage(100).sendToTarget();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	/*页面销毁的时候停止轮训广告栏 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The gallery exists only after createAdvertView has run, so it may still be null here.
		if(guideGallery != null){
			guideGallery.stopAutoScroll();
		}
	}
	
	/*创建gridview，并在其中显示应用列表 */
	private FullListView createFooterView(){
		View footerView = LayoutInflater.from(this).inflate(R.layout.asl_footer, null);
		FullListView footerLV = (FullListView)footerView.findViewById(R.id.as_lv_footer_lv);
		gridAdapter = new AppStoreGVAdapter(this, appGroups);
		gridAdapter.setOperationListener(this);
		footerLV.setAdapter(gridAdapter);
		// The inner FullListView becomes the list footer, not the inflated wrapper layout.
		return footerLV; 		
	}
	
	/*启动后台下载任务 */
	private void startDownload(AppStoreAppInfo app) {
		Logger.log("addDownloadTask " + app.getFile_url(), new Object[0]);
		DownloadManager downloadManager = (DownloadManager) CommonEnvironment.AppContextHolder.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(app.getFile_url()));
		// Either mobile data or Wi-Fi may carry the download.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setVisibleInDownloadsUi(true);
		String name = app.getName().toString().trim();
		request.setTitle(name);
		// The folder under public external storage is created before the request is queued,
		// matching the destination set below.
		File path = Environment.getExternalStoragePublicDirectory("tingting/apktemp");
		if (!path.exists()) {
			path.mkdirs();
		}
		// The key is the trimmed name followed directly by the version, with no separator. Name
		// "Foo" and version "1.2" give "Foo1.2", stored as Foo1.2.apk. refreshDownloadState builds
		// the same key to look up the id.
		String fileName = name + app.getVersion();

		request.setDestinationInExternalPublicDir("tingting/apktemp", fileName+".apk");
		long downloadId = downloadManager.enqueue(request);		
		// The id is stored before it is checked, so a later refresh can find this download.
		DownloadIdStore.saveId(fileName, downloadId);	
		// Only a nonzero id switches the app to downloading and posts message 102.
		if(downloadId!=0){
			System.out.println(fileName+"---"+downloadId);
			app.setDownloadState(AppStoreAppInfo.StoreDownStateEnum.STORE_DOWN_DOWNING);
			handler.obtainMessage(102).sendToTarget();
		}
		
	}
	
	/*根据已安装版本和下载记录更新DownloadState*/
	private List<AppStoreAppInfo> updateDownloadStates(List<AppStoreAppInfo> appList){
		// The states are changed in place, and the same list is returned.
		for(int i=0;i<appList.size();i++){
			refreshDownloadState(appList.get(i));
		}
		return appList;
	}
	/**
	 * Installed and older than the store version gives UPDATE, installed at the same or a newer
	 * version gives OPEN, and not installed gives DOWN. When a download id is on record, that
	 * result is refined: a successful download whose file still exists gives INSTALL, and a
	 * running, pending or paused one gives DOWNING. Any other outcome removes the DownloadManager
	 * entry and falls back to UPDATE or DOWN.
	 */
	private synchronized void refreshDownloadState(AppStoreAppInfo app){
		String version = AppStoreUtils.getInstalledVersion(app.getPackagename());
		long id = DownloadIdStore.getId(app.getName().toString().trim()+app.getVersion());	
		DownloadManager downloadManager = (DownloadManager) CommonEnvironment.AppContextHolder.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
		if(!TextUtils.isEmpty(version)){		//    已安装，开始比较
			// Installed "1.2" against store "1.10" compares 2 with 10, which is below zero, so
			// this takes the update path.
			if(compareVersion(version, app.getVersion())<0){	//   小于
				if(id>0){				//   有id，说明下载过
					Object[] obj = AppStoreUtils.queryDownload(id);
					// queryDownload is read as an array whose element 0 is the DownloadManager
					// status as an Integer and whose element 1 is the local file path.
					switch((Integer)obj[0]){
					case DownloadManager.STATUS_SUCCESSFUL:
						String filePath = String.valueOf(obj[1]);
						File f = new File(filePath);
						if(f.exists()){
							app.setDownloadState(AppStoreAppInfo.StoreDownStateEnum.STORE_DOWN_INSTALL);
						}else{
							// A finished download whose file was deleted is dropped, so the user
							// is offered the update again.
							downloadManager.remove(id);
							app.setDownloadState(AppStoreAppInfo.StoreDownStateEnum.STORE_DOWN_UPDATE);
						}
						break;
					case DownloadManager.STATUS_RUNNING:
					case DownloadManager.STATUS_PENDING:
					case DownloadManager.STATUS_PAUSED:
						app.setDownloadState(AppStoreAppInfo.StoreDownStateEnum.STORE_DOWN_DOWNING);
						break;
					default:
						// Failed or unknown statuses are also removed, so a fresh download can be
						// queued.
						downloadManager.remove(id);
						app.setDownloadState(AppStoreAppInfo.StoreDownStateEnum.STORE_DOWN_UPDATE);
						break;
					}
					
				}else{								//   无id，说明没下过
					app.setDownloadState(AppStoreAppInfo.StoreDownStateEnum.STORE_DOWN_UPDATE);
				}
			}else{											//   高于等于
				app.setDownloadState(AppStoreAppInfo.StoreDownStateEnum.STORE_DOWN_OPEN);
			}
		}else{											//   未安装
			if(id>0){				//   有id，说明下载过
				Object[] obj = AppStoreUtils.queryDownload(id);
				switch((Integer)obj[0]){
				case DownloadManager.STATUS_SUCCESSFUL:
					String filePath = String.valueOf(obj[1]);
					File f = new File(filePath);
					if(f.exists()){
						app.setDownloadState(AppStoreAppInfo.StoreDownStateEnum.STORE_DOWN_INSTALL);
					}else{
						downloadManager.remove(id);
						app.setDownloadState(AppStoreAppInfo.StoreDownStateEnum.STORE_DOWN_DOWN);
					}
					break;
				case DownloadManager.STATUS_RUNNING:
				case DownloadManager.STATUS_PENDING:
				case DownloadManager.STATUS_PAUSED:
					app.setDownloadState(AppStoreAppInfo.StoreDownStateEnum.STORE_DOWN_DOWNING);
					break;
				default:
					downloadManager.remove(id);
					app.setDownloadState(AppStoreAppInfo.StoreDownStateEnum.STORE_DOWN_DOWN);
					break;
				}
			}else{								//   无id，说明没下载过，直接准备下载.STORE_DOWN_DOWN
				app.setDownloadState(AppStoreAppInfo.StoreDownStateEnum.STORE_DOWN_DOWN);
			}
		}
		
	}
	
	/*按点分段逐段比较版本号*/
	static int compareVersion(String a, String b){
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for(int i=0;i<Math.max(x.length, y.length);i++){
			String p = i<x.length ? x[i].trim() : "0";
			String q = i<y.length ? y[i].trim() : "0";
			int c;
			try{
				c = Long.valueOf(Long.parseLong(p)).compareTo(Long.valueOf(Long.parseLong(q)));
			}catch(NumberFormatException e){
				c = p.compareTo(q);
			}
			if(c!=0){
				return c;
			}
		}
		return 0;
	}
	
	/*装载广告 */
	final void loadAdverts(){
		showProgressDlg();
		new LoadAdvertTask(this, this).execute(new DataCollectRequest(CommonConstants.dataCollectType));
	}

	@Override
	public void onActionClick(AppStoreAppInfo app) {
		System.out.println(app.toString());
		// STORE_DOWN_DOWNING has no case, so a click while a download runs does nothing.
		switch(app.getDownloadState()){
		case STORE_DOWN_DOWN:
			startDownload(app);
			break;
		case STORE_DOWN_INSTALL:
			AppStoreUtils.installApk(app.getName(),app.getVersion());
			break;
		case STORE_DOWN_OPEN:
			AppStoreUtils.openApp(app.getPackagename(), this);
			break;
		case STORE_DOWN_UPDATE:
			startDownload(app);
			break;
		}
	}

	@Override
	public void onDetailClick(AppStoreAppInfo app) {
		openAppDetail(app.getId(), app.getPackagename());
	}
	
	/*打开应用详情*/
	final void openAppDetail(int appId, String packageName){
		Intent intent = new Intent(this, AppDetailPageActivity.class);
		intent.putExtra("appId", appId);
		intent.putExtra("packageName", packageName);
		startActivity(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Recomputing on every resume picks up installs or downloads that finished while the page
		// was hidden.
		if(appList.size()!=0){
			updateDownloadStates(appList);
			listAdapter.notifyDataSetChanged();
		}
		if(appGroups.size()!=0){
			for(int i=0;i<appGroups.size();i++){
				updateDownloadStates(appGroups.get(i));
			}
			gridAdapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * Backs the advert gallery by reporting Integer.MAX_VALUE items and mapping each position onto
	 * a real advert with a modulo, so the carousel can scroll without end.
	 */
	static class AdvertAdapter extends BaseAdapter
	{
	    final AppStoreListPageActivity activity;
	    private List<AppStoreLoopImageInfo> adverts;

	    public AdvertAdapter(AppStoreListPageActivity activity, List list)
	    {
	        this.activity = activity;
	        adverts = list;
	    }

	    public int getCount()
	    {
	        return 0x7fffffff;
	    }

	    public Object getItem(int i)
	    {
	        return null;
	    }

	    public long getItemId(int i)
	    {
	        return (long)i;
	    }

	    public View getView(int i, View view, ViewGroup viewgroup)
	    {
	        if(adverts != null && adverts.size() != 0)
	        {
	            View view1;
	            AdvertViewHolder advertviewholder;
	            // A recycled view reuses the holder stored in its tag, which avoids another
	            // inflate and findViewById.
	            if(view == null)
	            {
	                advertviewholder = new AdvertViewHolder(this);
	                view1 = LayoutInflater.from(activity).inflate(0x7f03002f, null);
	                advertviewholder.image = (ImageView)view1.findViewById(0x7f0b011f);
	                advertviewholder.image.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
	                view1.setTag(advertviewholder);
	            } else
	            {
	                advertviewholder = (AdvertViewHolder)view.getTag();
	                view1 = view;
	            }
	            // With 4 adverts, position 9 shows advert 9 % 4 = 1.
	            String s = ((AppStoreLoopImageInfo)adverts.get(i % adverts.size())).getPro_img();
	            ImageLoader.getInstance().displayImage(s, advertviewholder.image);
	            // Each bind refreshes the dots so they follow the gallery's selected position.
	            activity.updateDots();
	            return view1;
	        } else
	        {
	            return null;
	        }
	    }
	}
}
