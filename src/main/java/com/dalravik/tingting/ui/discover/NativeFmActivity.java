/*
 * Lists the FM stations of one area page by page and lets the user play a station, favorite it or
 * change the area. Startup first loads the area groups through LoadAreaListTask, whose reply posts
 * message 4097 through basicHandler; processMessage turns that message into a LoadAreaFmTask for
 * the current areaId. Pull-down, pull-up, a changed area and an ACTION_RELOAD_AREA local broadcast
 * all reach the station load through sendLoadMessage in the same way. fmList and favoriteStates
 * are shared by the tasks, the adapter and processMessage, and the adapter is built only once the
 * first station page arrives.
 */
package com.dalravik.tingting.ui.discover;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.NativeAreaFmAdapter;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.bean.FmAreaInfo;
import com.dalravik.tingting.bean.OnCollectionListener;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.request.NativeAreaFmRequest;
import com.dalravik.tingting.request.NativeAreaRequest;
import com.dalravik.tingting.response.NativeAreaFmResponse;
import com.dalravik.tingting.response.NativeAreaResponse;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import android.content.BroadcastReceiver;
import android.content.Context;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

/**
 * 本地FM
 */
public class NativeFmActivity extends DiscoverBaseActivity
		implements AdapterView.OnItemClickListener, OnCollectionListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * The area groups as last received; LoadAreaListTask replaces them whole and also flattens
	 * them into areaInfos, which onCenterViewClick hands to the area picker.
	 */
	List<NativeAreaResponse.NativeAreaList> areaList = new ArrayList<NativeAreaResponse.NativeAreaList>();
	NativeAreaFmAdapter adapter;
	/** for change area* */
	ArrayList<FmAreaInfo> areaInfos = new ArrayList<FmAreaInfo>();
	/**
	 * Area whose stations are listed until onActivityResult takes another one; both pull gestures
	 * and ReloadAreaThread reload from this field.
	 */
	int areaId = 1005;
	/**
	 * Replaced by the picked name; processMessage shows it as the title before each station load.
	 */
	String areaName = "";
	/**
	 * Stations shown, in page order; list view positions run one ahead of these indexes (see
	 * onItemClick).
	 */
	List<NativeAreaFmResponse.NativeAreaFm> fmList = new ArrayList<NativeAreaFmResponse.NativeAreaFm>();

	@SuppressLint("InflateParams")
	@Override
	public View initContentView() {
		// Set before any load, so the first 4097 message already has a title to show.
		areaName = this.getResources().getString(R.string.discover_native_area_default_value);
		View contentView = LayoutInflater.from(this).inflate(R.layout.activity_nativereceiver, null);
		// for refresh begin
		refreshListView = (PullToRefreshListView) contentView.findViewById(R.id.list_native_receiver);
		// The activity handles both pull gestures and row taps; the inner refreshable ListView is
		// the one that later gets the adapter.
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		// for refresh end
		titleView = (TextView) contentView.findViewById(R.id.activity_nativereceiver_empty);
		return contentView;
	}

	@Override
	protected void onCustomClick(View v) {
	}

	@Override
	public void handleCreate() {
		setCenterViewBackground(R.drawable.native_titlebar_center_text_backgroud);
		// Only the area list is requested here; the first station page is requested from
		// LoadAreaListTask.onPostExecute, so stations load after the area reply, even a failed
		// one.
		loadAreaList();
	}

	@Override
	protected void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
			// The bundle keys must stay spelled as in sendLoadMessage, including "key_laod_by_id",
			// or the ints read back as 0 and the flag as false.
			case 4097:
				this.setCenterViewContent(this.areaName);
				Bundle data = msg.getData();
				// This local areaId, taken from the message, shadows the field, so a message
				// queued before an area change still loads the old area.
				int areaId = data.getInt("key_laod_by_id");
				int currentPage = data.getInt("key_load_page_number");
				boolean is_show_dialog = data.getBoolean("key_load_is_show_dialog");
				loadFmList(areaId, currentPage, is_show_dialog);
				break;
			case FavoriteManager.MSG_ADDED:
				showToast(R.string.discover_interface_option_fav_success);
				// The reply carries the request's item, so the state of its own station is set,
				// even when another row was toggled after it. States are keyed by fm_id, as the
				// adapter reads them.
				favoriteStates.put(((FavoriteMyRadioItem) msg.obj).getFmId(), true);
				adapter.updateData(fmList, favoriteStates);
				break;
			case FavoriteManager.MSG_ADD_FAILED:
				showToast(R.string.discover_interface_option_fav_failed);
				break;
			case FavoriteManager.MSG_REMOVED:
				showToast(R.string.discover_interface_option_quit_fav_success);
				favoriteStates.put(((FavoriteMyRadioItem) msg.obj).getFmId(), false);
				adapter.updateData(fmList, favoriteStates);
				break;
			case FavoriteManager.MSG_REMOVE_FAILED:
				showToast(R.string.discover_interface_option_quit_fav_failed);
				break;
		}
	}

	/**
	 * 发送加载电台列表的消息
	 * 
	 * @param areaId
	 * @param currentPage
	 * @param is_show_dialog
	 */
	public void sendLoadMessage(int areaId, int currentPage, boolean is_show_dialog) {
		// The load is posted rather than run directly, so a caller on another thread
		// (ReloadAreaThread) hands it to the handler before any task starts.
		Message msg = basicHandler.obtainMessage();
		msg.what = 4097;
		Bundle data = new Bundle();
		data.putInt("key_laod_by_id", areaId);
		data.putBoolean("key_load_is_show_dialog", is_show_dialog);
		data.putInt("key_load_page_number", currentPage);
		msg.setData(data);
		basicHandler.sendMessage(msg);
	}

	/**
	 * Gives the page last loaded, which onPullUpToRefresh adds one to; with 13 stations it returns
	 * 0, so page 1 is asked for, and with 40 stations after page 2 it returns 2, so page 3
	 * follows. The test is on the whole list, not on the size of the last page.
	 */
	public int nextPageNumber() {
		// 不足一页时页码归零
		if (fmList.size() < 20) {
			currentPage = 0;
		}
		return currentPage;
	}

	private void loadAreaList() {
		// The task is built with showDialog false because the dialog is opened here;
		// LoadAreaListTask.onPostExecute closes it with dismissDlg.
		showProgressDlg(R.string.empty_loading);
		NativeAreaRequest request = new NativeAreaRequest();
		LoadAreaListTask task = new LoadAreaListTask(this, this, false);
		task.execute(new NativeAreaRequest[] { request });
	}

	private void loadFmList(int areaId, int currentPage, boolean is_show_dialog) {
		// Page size 20, the same number nextPageNumber tests against.
		int count = 20;
		NativeAreaFmRequest request = new NativeAreaFmRequest(areaId, currentPage, count);
		// The request is also handed to the task so its onPostExecute can read which page was
		// asked for.
		LoadAreaFmTask task = new LoadAreaFmTask(this, this, is_show_dialog, request);
		task.execute(new NativeAreaFmRequest[] { request });
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is registered on each resume and that instance is unregistered in
		// onPause, so reload broadcasts are only handled between the two.
		IntentFilter filter = new IntentFilter();
		filter.addAction(IntentKeys.ACTION_RELOAD_AREA);
		areaReceiver = new NativeFmActivity.NativeAreaBrocastReceiver(this);
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		localBroadcastManager.registerReceiver(areaReceiver, filter);
		// Page tracking started here is ended by onPageEnd in onPause.
		MobclickAgent.onPageStart("NativeFmActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		localBroadcastManager.unregisterReceiver(areaReceiver);
		MobclickAgent.onPageEnd("NativeFmActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions run one ahead of fmList, so position 1 opens fmList.get(0).
		int real_position = position - 1;
		NativeAreaFmResponse.NativeAreaFm fm = fmList.get(real_position);
		this.gotoLivePlayActivity(fm.fm_id);
		// A live play is counted only when the current program name is non-null, non-empty and not
		// equal to the discover_fm_no_playing_value string.
		if (fm.fm_current_program.program_name != null && !fm.fm_current_program.program_name.equals("")
				&& !fm.fm_current_program.program_name.equals(this.getResources()
				.getString(R.string.discover_fm_no_playing_value))) {
			StatisticsAgent.getInstance().onLivePlay(this, "discover_local");
		}
	}

	private NativeFmActivity.NativeAreaBrocastReceiver areaReceiver;
	private LocalBroadcastManager localBroadcastManager;

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down asks for page 1 with the dialog shown.
		sendLoadMessage(areaId, 1, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up appends the next page without a dialog; nextPageNumber picks the base page.
		int currentPage = nextPageNumber();
		sendLoadMessage(areaId, currentPage + 1, false);
	}

	/**
	 * 改变地区后返回的数据处理
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only result code 1052929 carries an area; any other result leaves the area and the list
		// unchanged.
		switch (resultCode) {
			case 1052929:
				String reAreaName = intent.getStringExtra(IntentKeys.EXTRA_AREA_NAME);
				// 改变地区id
				int reAreaId = intent.getIntExtra(IntentKeys.EXTRA_AREA_ID, areaId);
				// The name is taken even when the id is unchanged, but only processMessage puts it
				// in the title, so it shows at the next station load.
				areaName = reAreaName;
				if (reAreaId != areaId) {
					areaId = reAreaId;
					sendLoadMessage(areaId, 1, true);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCenterViewClick() {
		super.onCenterViewClick();
		Intent intent = new Intent();
		// The area picker is named: it is not in the build (it needs the application's location client).
		intent.setClassName(this, "com.dalravik.tingting.ui.discover.ChooseAreaActivity");
		Bundle bundle = new Bundle();
		// areaInfos stays empty until an area load succeeds.
		bundle.putParcelableArrayList(IntentKeys.EXTRA_AREA_INFO_LIST, areaInfos);
		intent.putExtras(bundle);
		// The reply is read in onActivityResult, which switches on the result code, not on this
		// request code.
		startActivityForResult(intent, 4098);
	}

	@Override
	public void collection(DiscoverBean discoverBean, int position) {
		// The cast assumes the listener is always called with a NativeAreaFm row.
		NativeAreaFmResponse.NativeAreaFm fm = (NativeAreaFmResponse.NativeAreaFm) discoverBean;
		FavoriteMyRadioItem favItem = new FavoriteMyRadioItem();
		favItem.setFm_id(fm.fm_id);
		favItem.setName(fm.name);
		favItem.setFrequency(fm.frequency);
		favItem.setCover_url(fm.cover_base_url);
		favItem.setTotal_play_times(fm.total_play_times);
		// fm_current_program is dereferenced, so it must be non-null here, as in onItemClick.
		favItem.setProgram_id(fm.fm_current_program.program_id);
		favItem.setProgram_name(fm.fm_current_program.program_name);
		// isFavorite(fm.fm_id) decides whether this adds or removes. basicHandler is the handler
		// whose messages 8193 to 8196 processMessage turns into toasts and state updates.
		FavoriteManager.changeFavorite(this, favItem, isFavorite(fm.fm_id), basicHandler);
		StatisticsAgent.getInstance().onFavorite(this, "discover");
	}

	static class NativeAreaBrocastReceiver extends BroadcastReceiver
	{
	  final NativeFmActivity activity;

	  public NativeAreaBrocastReceiver(NativeFmActivity paramNativeFmActivity)
	  {
	    this.activity = paramNativeFmActivity;
	  }

	  @Override
	  public void onReceive(Context paramContext, Intent paramIntent)
	  {
	    // The thread only posts message 4097, so the request itself starts from processMessage.
	    if (paramIntent.getAction().equals(IntentKeys.ACTION_RELOAD_AREA))
	      new ReloadAreaThread(this.activity).start();
	  }
	}

	/**
	 * Loads the areas stations can be listed by (grouped under their first letter, c), keeps them
	 * for ChooseAreaActivity and then loads the current area's first page.
	 */
	static class LoadAreaListTask extends AsyncRequestTask<NativeAreaRequest, Void, NativeAreaResponse> {
		private final NativeFmActivity activity;

		LoadAreaListTask(Context context, NativeFmActivity activity, boolean showDialog) {
			super(context, showDialog);
			this.activity = activity;
		}

		@Override
		protected NativeAreaResponse doLogic(NativeAreaRequest... params) {
			// Only the first request is used; loadAreaList passes exactly one.
			return (NativeAreaResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], NativeAreaResponse.class);
		}

		@Override
		protected void onPostExecute(NativeAreaResponse result) {
			super.onPostExecute(result);
			NativeFmActivity a = activity;
			// The dialog opened by loadAreaList closes whether or not the reply has data.
			a.dismissDlg();
			// On a null reply, data or area_list, both area lists keep their previous contents.
			if (result != null && result.data != null && result.data.area_list != null) {
				a.areaList.clear();
				a.areaList.addAll(result.data.area_list);
				a.areaInfos.clear();
				// Each area becomes one FmAreaInfo sorted under its group's c: a group holding two
				// areas adds two entries with the same key, and a group with a null list adds
				// none.
				for (NativeAreaResponse.NativeAreaList group : result.data.area_list) {
					if (group.list == null) {
						continue;
					}
					for (NativeAreaResponse.NativeArea area : group.list) {
						FmAreaInfo info = new FmAreaInfo();
						info.setId(area.id);
						info.setName(area.name);
						info.setSortKey(group.c);
						a.areaInfos.add(info);
					}
				}
			}
			// Runs even when the area load failed, so stations for the current areaId are still
			// requested.
			a.sendLoadMessage(a.areaId, a.firstPage, true);
		}
	}

	/** Loads one page of the area's stations; the first page replaces the list. */
	static class LoadAreaFmTask extends AsyncRequestTask<NativeAreaFmRequest, Void, NativeAreaFmResponse> {
		private final NativeFmActivity activity;
		private final NativeAreaFmRequest request;

		LoadAreaFmTask(Context context, NativeFmActivity activity, boolean showDialog, NativeAreaFmRequest request) {
			super(context, showDialog);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected NativeAreaFmResponse doLogic(NativeAreaFmRequest... params) {
			return (NativeAreaFmResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], NativeAreaFmResponse.class);
		}

		@Override
		protected void onPostExecute(NativeAreaFmResponse result) {
			super.onPostExecute(result);
			NativeFmActivity a = activity;
			// The pull indicator is reset on every reply, empty or not.
			a.refreshListView.onRefreshComplete();
			if (result != null && result.data != null && result.data.fm_list != null) {
				// A first-page reply replaces both the rows and their favorite states, and any
				// other page is appended. currentPage changes only on success, so a failed pull-up
				// asks for the same page again.
				if (request.page == a.firstPage) {
					a.fmList.clear();
					a.favoriteStates.clear();
				}
				a.currentPage = request.page;
				for (NativeAreaFmResponse.NativeAreaFm fm : result.data.fm_list) {
					// States are keyed by fm_id from is_collection (1 means favorited), the same
					// keys processMessage updates.
					a.favoriteStates.put(fm.fm_id, fm.is_collection == 1);
					a.fmList.add(fm);
				}
				// The adapter is built on the first successful page and afterwards only refreshed,
				// sharing fmList and favoriteStates with the activity.
				if (a.adapter == null) {
					a.adapter = new NativeAreaFmAdapter(a, a.fmList, a.favoriteStates);
					a.adapter.setCollectionListener(a);
					a.listView.setAdapter(a.adapter);
				} else {
					a.adapter.updateData(a.fmList, a.favoriteStates);
				}
			}
			// The empty text shows whenever no stations are held, including after a failed first
			// load.
			a.titleView.setVisibility(a.fmList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	/** Loads the current area again from its first page. */
	static class ReloadAreaThread extends Thread {
		private final NativeFmActivity activity;

		ReloadAreaThread(NativeFmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// areaId is read when the thread runs, so the area current at that moment is reloaded.
			activity.sendLoadMessage(activity.areaId, activity.firstPage, true);
		}
	}
}
