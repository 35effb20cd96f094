/*
 * Shows a paged, pull-to-refresh list of stations for the language category passed in the
 * launching intent. handleCreate reads the category and a type value and loads page 1;
 * FmByLanguagesTask then fills fmList and the index-keyed favoriteStates map and creates or
 * refreshes the adapter. Pull-down reloads page 1 and pull-up requests the page after currentPage.
 * Tapping a row opens live playback, and a favourite change starts in collection and is applied in
 * processMessage to the row saved in pendingPosition.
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
import com.dalravik.tingting.adapter.FmByLanguagesAdapter;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.bean.OnCollectionListener;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.request.FmByLanguagesRequest;
import com.dalravik.tingting.response.DisccoverInfoResponse;
import com.dalravik.tingting.response.FmByLanguagesResponse;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import android.content.Context;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class FmByLanguagesActivity extends DiscoverBaseActivity implements AdapterView.OnItemClickListener,
		OnCollectionListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	FmByLanguagesAdapter adapter;
	ArrayList<FmByLanguagesResponse.LanguagesFmValue> fmList = new ArrayList<FmByLanguagesResponse.LanguagesFmValue>();
	/** 电台分类信息 */
	private DisccoverInfoResponse.GuangboItemTags categoryInfo;
	/** 分类名称 */
	private String categoryName;
	/** 分类ID */
	private int categoryId;
	/**
	 * Read from DISCOVER_TYPE; it only chooses which statistics event is sent when a row is
	 * played.
	 */
	private int languageType;

	@SuppressLint("InflateParams")
	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_fm_by_languages, null);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.list_languages);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		// Here titleView is the empty-list hint, shown by the task whenever fmList ends up with no
		// rows.
		titleView = (TextView) view.findViewById(R.id.activity_languages_empty);
		return view;
	}

	@Override
	protected void onCustomClick(View v) {
	}

	@Override
	public void handleCreate() {
		extras = getIntent().getExtras();
		categoryInfo = extras.getParcelable(IntentKeys.GUANGBO_ITEM_TAGS);
		languageType = extras.getInt(IntentKeys.DISCOVER_TYPE);
		categoryId = categoryInfo.id;
		categoryName = categoryInfo.name;
		setCenterViewContent(categoryName);
		loadFmList(categoryId, 1, true);
	}

	/** 获取更新电台列表 */
	private void loadFmList(int categoryId, final int currentPage, boolean showProgress) {
		// Page size 20 matches the threshold getPageOffset uses to judge whether the list holds a
		// full page.
		FmByLanguagesRequest request = new FmByLanguagesRequest(categoryId, currentPage, 20);
		FmByLanguagesTask requestTask = new FmByLanguagesTask(this, this, showProgress, request);
		requestTask.execute(request);
	}

	@Override
	protected void processMessage(Message msg) {
		switch (msg.what) {
		case FavoriteManager.MSG_ADDED: // 收藏成功
			showToast(R.string.discover_interface_option_fav_success);
			// pendingPosition is the fmList index saved by collection; only successes flip its
			// entry, while failures show a toast and leave the map as it was.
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
		// A list shorter than one page resets currentPage to 0, so the next load asks for page 1
		// again; with 45 rows loaded through page 3, currentPage stays 3 and page 4 is requested.
		if (fmList.size() >= 20) {
			offset = currentPage;
		} else {
			currentPage = 0;
		}
		return offset;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the refresh view's header row, so position 1 maps to fmList index 0.
		FmByLanguagesResponse.LanguagesFmValue fmValue = fmList.get(position - 1);
		gotoLivePlayActivity(fmValue.fm_id);
		// Playback opens on every tap, but the play is counted only when the current program has a
		// name that is neither empty nor the placeholder string for nothing playing.
		if (fmValue.fm_current_program.program_name != null
				&& !fmValue.fm_current_program.program_name.equals("")
				&& !fmValue.fm_current_program.program_name
						.equals(getResources().getString(R.string.discover_fm_no_playing_value))) {
			switch (languageType) {
			case 4370: // 外语
				StatisticsAgent.getInstance().trackLivePlay(this, "discover_foreign_languages");
				break;
			case 4371: // 方言
				StatisticsAgent.getInstance().trackLivePlay(this, "discover_dialect");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadFmList(categoryId, 1, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Called only for its effect on currentPage; loading more shows no progress dialog.
		getPageOffset();
		loadFmList(categoryId, currentPage + 1, false);
	}

	@Override
	public void collection(DiscoverBean fmValue, int position) {
		// Saved first so processMessage knows which row the later result refers to.
		pendingPosition = position;
		FmByLanguagesResponse.LanguagesFmValue fmItem = (FmByLanguagesResponse.LanguagesFmValue) fmValue;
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
		MobclickAgent.onPageStart("FmByLanguagesActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FmByLanguagesActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Loads one page of stations. The first page replaces the list, later pages are appended;
	 * each row's favourite state comes from its is_collection flag.
	 */
	static class FmByLanguagesTask extends AsyncRequestTask<FmByLanguagesRequest, Void, FmByLanguagesResponse> {
		private final FmByLanguagesActivity activity;
		private final FmByLanguagesRequest request;

		FmByLanguagesTask(Context context, FmByLanguagesActivity activity, boolean showDialog, FmByLanguagesRequest request) {
			super(context, showDialog);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected FmByLanguagesResponse doLogic(FmByLanguagesRequest... params) {
			return (FmByLanguagesResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], FmByLanguagesResponse.class);
		}

		@Override
		protected void onPostExecute(FmByLanguagesResponse result) {
			super.onPostExecute(result);
			FmByLanguagesActivity a = activity;
			a.refreshListView.onRefreshComplete();
			// A null response, or one missing data or fm_list, leaves the list and map untouched;
			// the refresh spinner above stops either way.
			if (result != null && result.data != null && result.data.fm_list != null) {
				// Only the first page replaces the list and clears the favourite map; other pages
				// append.
				if (request.page == a.firstPage) {
					a.fmList.clear();
					a.favoriteStates.clear();
				}
				// currentPage moves only on a usable response, so a failed load-more retries the
				// same page.
				a.currentPage = request.page;
				for (FmByLanguagesResponse.LanguagesFmValue item : result.data.fm_list) {
					// Keys are the row's fmList index taken before the add: after a 20-row first
					// page, the second page's rows get keys 20 through 39.
					a.favoriteStates.put(a.fmList.size(), item.is_collection == 1);
					a.fmList.add(item);
				}
				// The adapter and its collection listener are set once; later loads just hand it
				// the grown list and map.
				if (a.adapter == null) {
					a.adapter = new FmByLanguagesAdapter(a, a.fmList, a.favoriteStates);
					a.adapter.setCollectionListener(a);
					a.listView.setAdapter(a.adapter);
				} else {
					a.adapter.updateData(a.fmList, a.favoriteStates);
				}
			}
			// Also runs after a failure, so the hint shows when nothing has loaded yet.
			a.titleView.setVisibility(a.fmList.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
