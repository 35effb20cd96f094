/*
 * Shows a paged, pull-to-refresh list of network stations and takes no category from the intent.
 * handleCreate sets a fixed title and loads page 1; FmByNetWorkTask then fills fmList and
 * favoriteStates, keyed by row index, and creates or refreshes the adapter. Pull-down reloads page
 * 1 and pull-up requests the page after currentPage. A row tap opens live playback, and favourite
 * changes begin in collection and land in processMessage on the row saved in pendingPosition.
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
import com.dalravik.tingting.adapter.FmByNetWorkAdapter;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.bean.OnCollectionListener;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.request.FmByNetWorkRequest;
import com.dalravik.tingting.response.FmByNetWorkResponse;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import android.content.Context;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class FmByNetWorkActivity extends DiscoverBaseActivity implements AdapterView.OnItemClickListener,
		OnCollectionListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	FmByNetWorkAdapter adapter;
	ArrayList<FmByNetWorkResponse.NetWorkFmValue> fmList = new ArrayList<FmByNetWorkResponse.NetWorkFmValue>();

	@SuppressLint("InflateParams")
	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_fm_by_network, null);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.list_network);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		// Empty-list hint; the task toggles it from fmList's size after every load.
		titleView = (TextView) view.findViewById(R.id.activity_network_empty);
		return view;
	}

	@Override
	protected void onCustomClick(View v) {
	}

	@Override
	public void handleCreate() {
		setCenterViewContent(R.string.discover_network_title_center_value);
		// Starts at page 1 with the progress dialog; there is no category to pass.
		loadFmList(1, true);
	}

	/** 获取更新电台列表 */
	private void loadFmList(final int currentPage, boolean showProgress) {
		// 20 per page, the same count getPageOffset compares fmList against.
		FmByNetWorkRequest request = new FmByNetWorkRequest(currentPage, 20);
		FmByNetWorkTask requestTask = new FmByNetWorkTask(this, this, showProgress, request);
		requestTask.execute(request);
	}

	@Override
	protected void processMessage(Message msg) {
		switch (msg.what) {
		case FavoriteManager.MSG_ADDED: // 收藏成功
			showToast(R.string.discover_interface_option_fav_success);
			// Only a successful add or remove changes the map entry for pendingPosition; failures
			// stop at the toast.
			favoriteStates.put(pendingPosition, true);
			adapter.updateData(fmList, favoriteStates);
			break;
		case FavoriteManager.MSG_ADD_FAILED: // 收藏失败
			showToast(R.string.discover_interface_option_fav_failed);
			break;
		case FavoriteManager.MSG_REMOVED: // 取消收藏成功
			showToast(R.string.discover_interface_option_quit_fav_success);
			favoriteStates.put(pendingPosition, false);
			adapter.updateData(fmList, favoriteStates);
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
		// Fewer than 20 rows resets currentPage to 0, so pull-up requests page 1; with 60 rows
		// loaded through page 3, currentPage stays 3 and page 4 is requested.
		if (fmList.size() >= 20) {
			offset = currentPage;
		} else {
			currentPage = 0;
		}
		return offset;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the refresh view's header, so fmList is read at position minus one.
		FmByNetWorkResponse.NetWorkFmValue fmValue = fmList.get(position - 1);
		gotoLivePlayActivity(fmValue.fm_id);
		// Playback always opens; the statistics event is sent only when the current program name
		// is non-empty and not the nothing-playing placeholder.
		if (fmValue.fm_current_program.program_name != null
				&& !fmValue.fm_current_program.program_name.equals("")
				&& !fmValue.fm_current_program.program_name
						.equals(getResources().getString(R.string.discover_fm_no_playing_value))) {
			StatisticsAgent.getInstance().trackLivePlay(this, "discover_network");
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadFmList(1, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Used for its effect on currentPage; load-more runs without a progress dialog.
		getPageOffset();
		loadFmList(currentPage + 1, false);
	}

	@Override
	public void collection(DiscoverBean fmValue, int position) {
		// Remembered so processMessage can apply the later result to this row.
		pendingPosition = position;
		FmByNetWorkResponse.NetWorkFmValue fmItem = (FmByNetWorkResponse.NetWorkFmValue) fmValue;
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
		MobclickAgent.onPageStart("FmByNetWorkActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FmByNetWorkActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Loads one page of stations. The first page replaces the list, later pages are appended;
	 * each row's favourite state comes from its is_collection flag.
	 */
	static class FmByNetWorkTask extends AsyncRequestTask<FmByNetWorkRequest, Void, FmByNetWorkResponse> {
		private final FmByNetWorkActivity activity;
		private final FmByNetWorkRequest request;

		FmByNetWorkTask(Context context, FmByNetWorkActivity activity, boolean showDialog, FmByNetWorkRequest request) {
			super(context, showDialog);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected FmByNetWorkResponse doLogic(FmByNetWorkRequest... params) {
			return (FmByNetWorkResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], FmByNetWorkResponse.class);
		}

		@Override
		protected void onPostExecute(FmByNetWorkResponse result) {
			super.onPostExecute(result);
			FmByNetWorkActivity a = activity;
			a.refreshListView.onRefreshComplete();
			// A missing response, data or fm_list leaves fmList and favoriteStates as they were;
			// the spinner has already been stopped above.
			if (result != null && result.data != null && result.data.fm_list != null) {
				// A page equal to firstPage replaces the list and its favourite map; any other
				// page appends.
				if (request.page == a.firstPage) {
					a.fmList.clear();
					a.favoriteStates.clear();
				}
				// Advanced only on success, so a failed load-more asks for the same page again.
				a.currentPage = request.page;
				for (FmByNetWorkResponse.NetWorkFmValue item : result.data.fm_list) {
					// Each key is the row's fmList index read before the add, so a 20-row list
					// gives the next page's rows keys 20 to 39.
					a.favoriteStates.put(a.fmList.size(), item.is_collection == 1);
					a.fmList.add(item);
				}
				// Built once with the listener; later pages only pass the updated list and map.
				if (a.adapter == null) {
					a.adapter = new FmByNetWorkAdapter(a, a.fmList, a.favoriteStates);
					a.adapter.setCollectionListener(a);
					a.listView.setAdapter(a.adapter);
				} else {
					a.adapter.updateData(a.fmList, a.favoriteStates);
				}
			}
			a.titleView.setVisibility(a.fmList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
