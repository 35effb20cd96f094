/*
 * Lists the radio stations for a tag passed in the intent, fetched in pages of 20 by LoadFmTask.
 * The task flattens the response's area groups into fmList and records each station's favorite
 * flag in favoriteStates under its flat index. Pull-down reloads the first page; pull-up asks for
 * the page after currentPage. Tapping a row opens live play. Favoriting goes through
 * FavoriteManager with basicHandler, and processMessage then updates the flag at pendingPosition
 * and refreshes the adapter.
 */
package com.dalravik.tingting.ui.discover;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.adapter.FmByAbroadAdapter;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.bean.OnCollectionListener;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.request.TheCentralFmRequest;
import com.dalravik.tingting.response.DisccoverInfoResponse.GuangboItemTags;
import com.dalravik.tingting.response.TheCentralFmResponse.TheCentralFmSecondItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import android.content.Context;
import com.dalravik.tingting.response.TheCentralFmResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class FmByAbroadActivity extends DiscoverBaseActivity implements AdapterView.OnItemClickListener,
		OnCollectionListener, PullToRefreshBase.OnRefreshListener2<ListView>
{
	protected View emptyView;
	FmByAbroadAdapter adapter;
	private GuangboItemTags guangboTag;
	public ArrayList<TheCentralFmSecondItem> fmList = new ArrayList<TheCentralFmSecondItem>();
	private int tagId;

	@SuppressLint("InflateParams")
	@Override
	public View initContentView()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.activity_fm_by_abroad, null);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.list_by_abroad);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);

		// The empty view is inflated once here and attached only when a load leaves the list
		// empty.
		emptyView = LayoutInflater.from(this).inflate(R.layout.fm_by_empty_view, null);
		return view;
	}

	@Override
	public void handleCreate()
	{
		extras = getIntent().getExtras();
		// The extras must hold the tag; its name titles the screen and its id selects the
		// stations.
		guangboTag = (GuangboItemTags) extras.getSerializable(IntentKeys.KEY_GUANGBO_TAG);
		setCenterViewContent(guangboTag.name);
		tagId = guangboTag.id;
		loadFmList(tagId, firstPage, true);
	}

	private void loadFmList(int tagId, int pageIndex, boolean isFirstRequester)
	{
		// The page size is 20, the same number getNextPageIndex compares against.
		TheCentralFmRequest theCentralFmRequest = new TheCentralFmRequest(tagId, pageIndex, 20);
		LoadFmTask loadFmTask = new LoadFmTask(this, this, isFirstRequester,
				theCentralFmRequest);
		loadFmTask.execute(theCentralFmRequest);
	}

	@Override
	protected void onCustomClick(View view)
	{

	}

	@Override
	protected void processMessage(Message message)
	{
		switch (message.what)
		{
			case FavoriteManager.MSG_ADDED:
				showToast(R.string.discover_interface_option_fav_success);
				// Updates the row saved by collection before the change started, then pushes the
				// whole list and map back to the adapter.
				favoriteStates.put(pendingPosition, true);
				adapter.setItems(fmList, favoriteStates);
				break;
			case FavoriteManager.MSG_ADD_FAILED:
				showToast(R.string.discover_interface_option_fav_failed);
				break;
			case FavoriteManager.MSG_REMOVED:
				showToast(R.string.discover_interface_option_quit_fav_success);
				favoriteStates.put(pendingPosition, false);
				adapter.setItems(fmList, favoriteStates);
				break;
			case FavoriteManager.MSG_REMOVE_FAILED:
				showToast(R.string.discover_interface_option_quit_fav_failed);
				break;
		}
		super.processMessage(message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position is offset by one because the refreshable list's position 0 is its header
		// row, so tapping the first station gives position 1, which maps to fmList index 0.
		TheCentralFmSecondItem theCentralFmSecondItem = fmList.get(position - 1);
		gotoLivePlayActivity(theCentralFmSecondItem.fm_id);
		// A live play is counted only when the current program name is non-empty and is not the
		// "nothing playing" string.
		if (theCentralFmSecondItem.fm_current_program.program_name != null
				&& !theCentralFmSecondItem.fm_current_program.program_name.equals("")
				&& !theCentralFmSecondItem.fm_current_program.program_name.equals(getResources()
						.getString(R.string.discover_fm_no_playing_value)))
		{
			StatisticsAgent.getInstance().recordLivePlay(this, "discover_foreign");
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		loadFmList(tagId, firstPage, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		getNextPageIndex();
		// After page 2 has loaded, this asks for page 3. If fmList holds fewer than 20 entries,
		// getNextPageIndex sets currentPage to 0, so this asks for page 1 and the reply replaces
		// the list.
		loadFmList(tagId, currentPage + 1, false);
	}

	public int getNextPageIndex()
	{
		// The check is against the total number of flattened stations, not against the size of the
		// last page.
		if (fmList.size() >= 20)
		{
			currentPage = currentPage;
		}
		else
		{
			currentPage = 0;
		}
		return currentPage;
	}

	@Override
	public void collection(DiscoverBean discoverBean, int position)
	{
		pendingPosition = position;
		TheCentralFmSecondItem theCentralFmSecondItem = (TheCentralFmSecondItem) discoverBean;
		FavoriteMyRadioItem favoriteMyRadioItem = new FavoriteMyRadioItem();
		favoriteMyRadioItem.setFm_id(theCentralFmSecondItem.fm_id);
		favoriteMyRadioItem.setName(theCentralFmSecondItem.name);
		favoriteMyRadioItem.setFrequency(theCentralFmSecondItem.frequency);
		favoriteMyRadioItem.setCover_url(theCentralFmSecondItem.cover_base_url);
		favoriteMyRadioItem.setTotal_play_times(theCentralFmSecondItem.total_play_times);
		favoriteMyRadioItem.setProgram_id(theCentralFmSecondItem.fm_current_program.program_id);
		favoriteMyRadioItem
				.setProgram_name(theCentralFmSecondItem.fm_current_program.program_name);
		// Passes the row's current flag along with the handler that receives the FavoriteManager
		// result messages.
		FavoriteManager.changeFavorite(this, favoriteMyRadioItem, isFavorite(position), basicHandler);
		StatisticsAgent.getInstance().recordFavorite(this, "discover");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("TheCentralReceiverActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("TheCentralReceiverActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Loads one page of the tag's stations; their area groups are flattened into one list. The
	 * first page replaces the list.
	 */
	static class LoadFmTask extends AsyncRequestTask<TheCentralFmRequest, Void, TheCentralFmResponse>
	{
		private final FmByAbroadActivity activity;
		private final TheCentralFmRequest request;

		LoadFmTask(Context context, FmByAbroadActivity activity, boolean showDialog, TheCentralFmRequest request)
		{
			super(context, showDialog);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected TheCentralFmResponse doLogic(TheCentralFmRequest... params)
		{
			// Runs off the main thread; the response is parsed into TheCentralFmResponse.
			return (TheCentralFmResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], TheCentralFmResponse.class);
		}

		@Override
		protected void onPostExecute(TheCentralFmResponse result)
		{
			super.onPostExecute(result);
			FmByAbroadActivity a = activity;
			// The refresh indicator is stopped before the result is checked, so it also stops
			// after a failed request.
			a.refreshListView.onRefreshComplete();
			if (result != null && result.data != null && result.data.fm_list != null)
			{
				// A first-page reply clears both the list and the flags, so indexes restart at 0.
				if (request.page == a.firstPage)
				{
					a.fmList.clear();
					a.favoriteStates.clear();
				}
				// currentPage moves only when a usable reply arrives; a failed request leaves it
				// unchanged.
				a.currentPage = request.page;
				for (TheCentralFmResponse.TheCentralFmFirstItem group : result.data.fm_list)
				{
					if (group.fm_list == null)
					{
						continue;
					}
					for (TheCentralFmSecondItem item : group.fm_list)
					{
						item.titleId = group.area_id;
						item.titleName = group.area_name;
						// The key is the list size before the add, which is the item's own index.
						// For example, with 20 stations already listed, the next one is stored
						// under key 20.
						a.favoriteStates.put(a.fmList.size(), item.is_collection == 1);
						a.fmList.add(item);
					}
				}
				// The adapter is created on the first usable reply and only refreshed after that.
				if (a.adapter == null)
				{
					a.adapter = new FmByAbroadAdapter(a, a.fmList, a.favoriteStates);
					a.adapter.setCollectionListener(a);
					a.listView.setAdapter(a.adapter);
				}
				else
				{
					a.adapter.setItems(a.fmList, a.favoriteStates);
				}
			}
			// This check also runs after a failed request, so a failed first load shows the empty
			// view.
			if (a.fmList.isEmpty())
			{
				a.refreshListView.setEmptyView(a.emptyView);
			}
		}
	}
}
