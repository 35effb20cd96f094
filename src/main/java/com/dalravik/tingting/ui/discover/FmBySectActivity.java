/*
 * Shows a paged, pull-to-refresh list of stations for one category read from the launching intent.
 * handleCreate takes the category id and name and loads page 1; FmBySectTask fills fmList and the
 * index-keyed favoriteStates map and builds the adapter or passes it the new data through
 * updateSections. Pull-down reloads page 1 and pull-up asks for the page after currentPage. Row
 * taps open live playback, and favourite changes start in collection and are applied in
 * processMessage to pendingPosition.
 */
package com.dalravik.tingting.ui.discover;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.FmBySectAdapter;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.bean.OnCollectionListener;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.request.FmBySectRequest;
import com.dalravik.tingting.response.DisccoverInfoResponse;
import com.dalravik.tingting.response.FmBySectResponse;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import android.content.Context;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class FmBySectActivity extends DiscoverBaseActivity implements AdapterView.OnItemClickListener,
		OnCollectionListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	FmBySectAdapter adapter;
	ArrayList<FmBySectResponse.SectFmValue> fmList = new ArrayList<FmBySectResponse.SectFmValue>();
	/** 电台分类信息 */
	private DisccoverInfoResponse.GuangboItemTags categoryInfo;
	private String categoryName;
	private int categoryId;

	@SuppressLint("InflateParams")
	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_nativereceiver, null);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.list_native_receiver);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		// Hint shown by the task when fmList is empty after a load.
		titleView = (TextView) view.findViewById(R.id.activity_nativereceiver_empty);
		return view;
	}

	@Override
	protected void onCustomClick(View v) {
	}

	@Override
	public void handleCreate() {
		// The intent must carry the category under GUANGBO_ITEM_TAGS; its id drives every request
		// and its name becomes the title.
		extras = getIntent().getExtras();
		categoryInfo = extras.getParcelable(IntentKeys.GUANGBO_ITEM_TAGS);
		categoryId = categoryInfo.id;
		categoryName = categoryInfo.name;
		setCenterViewContent(categoryName);
		loadFmList(categoryId, 1, true);
	}

	/** 获取更新电台列表 */
	private void loadFmList(int categoryId, final int currentPage, boolean showProgress) {
		// 20 rows per page, matching the full-page test in getPageOffset.
		FmBySectRequest request = new FmBySectRequest(categoryId, currentPage, 20);
		FmBySectTask requestTask = new FmBySectTask(this, this, showProgress, request);
		requestTask.execute(request);
	}

	@Override
	protected void processMessage(Message msg) {
		switch (msg.what) {
		case FavoriteManager.MSG_ADDED: // 收藏成功
			showToast(R.string.discover_interface_option_fav_success);
			// Only successes change the entry for pendingPosition, and the adapter gets the data
			// through updateSections; failures just show a toast.
			favoriteStates.put(pendingPosition, true);
			adapter.updateSections(fmList, favoriteStates);
			break;
		case FavoriteManager.MSG_ADD_FAILED: // 收藏失败
			showToast(R.string.discover_interface_option_fav_failed);
			break;
		case FavoriteManager.MSG_REMOVED: // 取消收藏成功
			showToast(R.string.discover_interface_option_quit_fav_success);
			favoriteStates.put(pendingPosition, false);
			adapter.updateSections(fmList, favoriteStates);
			break;
		case FavoriteManager.MSG_REMOVE_FAILED: // 取消收藏失败
			showToast(R.string.discover_interface_option_quit_fav_failed);
			break;
		default:
			break;
		}
		super.processMessage(msg);
	}

	/** 获取列表所展示的page **/
	public int getPageOffset() {
		int offset = 0;
		// Under 20 rows, currentPage resets to 0 and the next pull-up asks for page 1; with 40
		// rows loaded through page 2, currentPage stays 2 and page 3 follows.
		if (fmList.size() >= 20) {
			offset = currentPage;
		} else {
			currentPage = 0;
		}
		return offset;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Offset by one for the refresh view's header row: position 1 is fmList index 0.
		FmBySectResponse.SectFmValue fmValue = fmList.get(position - 1);
		gotoLivePlayActivity(fmValue.fm_id);
		// Playback opens for any row; the play is counted only when the current program name is
		// neither empty nor the nothing-playing placeholder.
		if (fmValue.fm_current_program.program_name != null
				&& !fmValue.fm_current_program.program_name.equals("")
				&& !fmValue.fm_current_program.program_name
						.equals(getResources().getString(R.string.discover_fm_no_playing_value))) {
			StatisticsAgent.getInstance().trackLivePlay(this, "discover_school");
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadFmList(categoryId, 1, true);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Only its effect on currentPage matters here; load-more hides the progress dialog.
		getPageOffset();
		loadFmList(categoryId, currentPage + 1, false);
	}

	@Override
	public void collection(DiscoverBean fmValue, int position) {
		// Kept for processMessage, which updates this row once the result arrives.
		pendingPosition = position;
		FmBySectResponse.SectFmValue fmItem = (FmBySectResponse.SectFmValue) fmValue;
		FavoriteMyRadioItem radioItem = new FavoriteMyRadioItem();
		radioItem.setFm_id(fmItem.fm_id);
		radioItem.setName(fmItem.name);
		radioItem.setFrequency(fmItem.frequency);
		radioItem.setCover_url(fmItem.cover_base_url);
		radioItem.setTotal_play_times(fmItem.total_play_times);
		radioItem.setProgram_id(fmItem.fm_current_program.program_id);
		radioItem.setProgram_name(fmItem.fm_current_program.program_name);
		FavoriteManager.changeFavorite(this, radioItem, isFavorite(position), basicHandler);
		StatisticsAgent.getInstance().trackCollection(this, "discover");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FmBySectActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FmBySectActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Loads one page of stations. The first page replaces the list, later pages are appended;
	 * each row's favourite state comes from its is_collection flag.
	 */
	static class FmBySectTask extends AsyncRequestTask<FmBySectRequest, Void, FmBySectResponse> {
		private final FmBySectActivity activity;
		private final FmBySectRequest request;

		FmBySectTask(Context context, FmBySectActivity activity, boolean showDialog, FmBySectRequest request) {
			super(context, showDialog);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected FmBySectResponse doLogic(FmBySectRequest... params) {
			return (FmBySectResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], FmBySectResponse.class);
		}

		@Override
		protected void onPostExecute(FmBySectResponse result) {
			super.onPostExecute(result);
			FmBySectActivity a = activity;
			a.refreshListView.onRefreshComplete();
			// Without a response, data or fm_list nothing changes except the stopped spinner and
			// the empty-hint check.
			if (result != null && result.data != null && result.data.fm_list != null) {
				// The first page replaces the list and the favourite map; later pages are
				// appended.
				if (request.page == a.firstPage) {
					a.fmList.clear();
					a.favoriteStates.clear();
				}
				// Advanced only on success, so a failed load-more retries that page.
				a.currentPage = request.page;
				for (FmBySectResponse.SectFmValue item : result.data.fm_list) {
					// Keys are fmList indexes taken before each add: a 20-row list gives the next
					// page's rows keys 20 to 39.
					a.favoriteStates.put(a.fmList.size(), item.is_collection == 1);
					a.fmList.add(item);
				}
				// Adapter and listener are set once; later loads only call updateSections.
				if (a.adapter == null) {
					a.adapter = new FmBySectAdapter(a, a.fmList, a.favoriteStates);
					a.adapter.setCollectionListener(a);
					a.listView.setAdapter(a.adapter);
				} else {
					a.adapter.updateSections(a.fmList, a.favoriteStates);
				}
			}
			a.titleView.setVisibility(a.fmList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
