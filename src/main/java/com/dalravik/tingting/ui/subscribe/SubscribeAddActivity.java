/*
 * Lets the user browse albums to subscribe to, with a list of types on the left and a
 * pull-to-refresh list on the right. The right list shows either recommended albums (listMode 0)
 * or the albums of one type (listMode 1). Work moves through the message ids that processMessage
 * switches on. msgSetUp builds the adapters and starts TypeLoadTask, whose result fills the left
 * list and then asks for the first recommendation page. Each load task appends to recommendList or
 * albumList, advances pageNo through updateLoadMode and asks for the matching show message.
 * Subscribe taps from the adapters arrive in listenerMethod, and the AlbumSubscribeHelper result
 * messages then set is_subscribe in the list that listMode names.
 */
package com.dalravik.tingting.ui.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.SubscribeAlbumByTypeAdapter;
import com.dalravik.tingting.adapter.SubscribeRecommendAdapter;
import com.dalravik.tingting.adapter.SubscribeTypeAdapter;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.bean.SubscribeInfo;
import com.dalravik.tingting.request.SubscribeAlbumByTypeRequest;
import com.dalravik.tingting.request.SubscribeRecommendRequest;
import com.dalravik.tingting.request.SubscribetypeRequest;
import com.dalravik.tingting.response.SubscribeAlbumByTypeResponse;
import com.dalravik.tingting.response.SubscribeRecommendResponse;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.IntentKeys;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import android.content.Context;
import android.widget.AdapterView;
import com.dalravik.tingting.response.SubscribeTypeResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class SubscribeAddActivity extends BaseOtherActivity implements OnTingTingListener {
	/**
	 * 0 while the right list shows recommendations and 1 while it shows one type's albums; the
	 * refresh listener and both subscribe-result cases branch on it.
	 */
	int listMode;
	private ListView leftListView;
	PullToRefreshListView rightListView;
	SubscribeTypeAdapter typeAdapter;
	SubscribeAlbumByTypeAdapter albumAdapter;
	SubscribeRecommendAdapter recommendAdapter;
	ArrayList<SubscribeInfo> subscribeInfos;
	/**
	 * Both lists are appended to one page at a time and are cleared only when their mode is
	 * entered again from page 1, so each holds every page loaded since then.
	 */
	ArrayList<SubscribeAlbumByTypeResponse.AlbumList_Type> albumList = new ArrayList<SubscribeAlbumByTypeResponse.AlbumList_Type>();
	ArrayList<SubscribeRecommendResponse.RecommendItem> recommendList = new ArrayList<SubscribeRecommendResponse.RecommendItem>();
	
	/**
	 * Type id sent with each type-album request; it is set only when a type other than the
	 * recommendations is tapped.
	 */
	int typeId;
	final int msgShowRecommends = 0;
	final int msgLoadTypeAlbums = 1;
	private final int msgSetUp = 2;
	final int msgShowTypeAlbums = 3;
	final int msgLoadRecommends = 4;
	final int msgShowTypes = 5;
	/**
	 * Number of the next page to request, not the last one loaded: it starts at 1, goes back to 1
	 * whenever a list is entered again, and is raised by updateLoadMode after each full page.
	 */
	int pageNo = 1;
	boolean firstLoad = true;
	/**
	 * Album whose subscribe change is pending; the result messages look up this id in the current
	 * list.
	 */
	private int selectedAlbumId;
	
	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.subscribe_add, null);
		initViews(contentView);
		return contentView;
	}
	
	private void initViews(View contentView) {
		leftListView = (ListView) contentView.findViewById(R.id.subscribe_left_listview);
		leftListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		rightListView = (PullToRefreshListView) contentView.findViewById(R.id.subscribe_right_slistview);
		// The listeners are bound before any adapter exists; they read the adapters only when the
		// user acts.
		bindRightRefresh();
		bindRightItemClick();
		bindLeftItemClick();
	}
	
	private void bindRightItemClick() {
		rightListView.setOnItemClickListener(new AlbumItemClickListener(this));
	}

	private void bindRightRefresh() {
		rightListView.setOnRefreshListener(new RightRefreshListener(this));
	}

	private void bindLeftItemClick() {
		leftListView.setOnItemClickListener(new TypeItemClickListener(this));
	}

	@Override
	public void handleCreate() {
		setLeftView1Visibility(View.GONE);
		setLeftView2Visibility(View.VISIBLE);
		setLeftView2Content(R.string.edit_finish);
		setRightView1Visibility(View.VISIBLE);
		setRightView1Background(R.drawable.icon_select_left);
		setCenterViewContent(R.string.subscribe_my_subscribe);
		// Setup is posted as a message instead of running inline, so adapter creation and the type
		// request go through processMessage like every later step.
		basicHandler.sendEmptyMessage(msgSetUp);
	}
	@Override
	protected void onLeftView2Click() {
		// finishWithResult sets result code 1 and finishes before the base click handling runs.
		finishWithResult();
		super.onLeftView2Click();
	}

	@Override
	protected void onRightView1Click() {
		StatisticsAgent.getInstance().recordEntry(
				SubscribeAddActivity.this, "subscription");
		Bundle bundle = new Bundle();
		// Opens the search screen with the fixed search type this screen always passes.
		bundle.putInt(IntentKeys.searchType, 4353);
		Intent intent = new Intent().setClassName(this, IntentKeys.SEARCH_SCREEN);
		intent.putExtras(bundle);
		startActivity(intent);
		super.onRightView1Click();
	}

	@Override
	public void listenerMethod(int position, String action, int id) {
		// The id is stored before the change is requested so that the later result message can
		// find the item. A second tap before the first result arrives overwrites it, and both
		// results then update the latest album. The "add" action passes false to changeSubscribe
		// and records a subscribe statistic; any other action passes true.
		selectedAlbumId = id;
		if(action.equals("add")) {
			AlbumSubscribeHelper.changeSubscribe(SubscribeAddActivity.this, 
					selectedAlbumId, false, basicHandler);
			StatisticsAgent.getInstance().recordSubscribe(SubscribeAddActivity.this,
    				"my_subscription");
		} else {
			AlbumSubscribeHelper.changeSubscribe(SubscribeAddActivity.this, 
					selectedAlbumId, true, basicHandler);
		}
	}

	@Override
	protected void onCustomClick(View view) {
		
	}

	@Override
	protected void processMessage(Message msg) {
		// Base handling runs first for every message; the cases below only add this screen's
		// steps.
		super.processMessage(msg);
		switch (msg.what) {
		case msgShowRecommends:
			recommendAdapter.setData(recommendList);
			recommendAdapter.notifyDataSetChanged();
			break;
		case msgLoadTypeAlbums:
			// The request uses typeId and pageNo as they stand when the message is handled.
			SubscribeAlbumByTypeRequest albumByTypeRequest = new SubscribeAlbumByTypeRequest(typeId,pageNo);
			new AlbumByTypeLoadTask(this,this,true).execute(albumByTypeRequest);
			break;
		case msgSetUp:
			// Adapters are created once and reused if msgSetUp arrives again. The album adapter
			// gets its listener now but is not attached here.
			if(recommendAdapter == null) {
				recommendAdapter = new SubscribeRecommendAdapter(getApplicationContext());
			}
			recommendAdapter.setListener(this);
			rightListView.setAdapter(recommendAdapter);
			
			if(albumAdapter == null) {
				albumAdapter = new SubscribeAlbumByTypeAdapter(getApplicationContext());
			}
			albumAdapter.setListener(this);
			// Types are requested only after both adapters exist, because TypeLoadTask goes on to
			// load recommendations into recommendAdapter.
			SubscribetypeRequest subscribetypeRequest = new SubscribetypeRequest();
			new TypeLoadTask(this, this, true).execute(subscribetypeRequest);
			break;
		case msgShowTypeAlbums:
			albumAdapter.setAlbums(albumList);
			albumAdapter.notifyDataSetChanged();
			break;
		case msgLoadRecommends:
			SubscribeRecommendRequest recommendRequest = new SubscribeRecommendRequest(pageNo);
			new RecommendLoadTask(this,this,true).execute(recommendRequest);
			break;
		case msgShowTypes:
			if(typeAdapter == null) {
				typeAdapter = new SubscribeTypeAdapter(getApplicationContext());
			}
			// subscribeInfos must be filled before msgShowTypes is sent, or the type list gets no
			// data.
			typeAdapter.setData(subscribeInfos);
			leftListView.setAdapter(typeAdapter);
			break;
		// Only the first item with selectedAlbumId in the current mode's list is marked. If the
		// album is not in that list, for example after switching type, no flag changes, but the
		// list is still refreshed and the toast still shows.
		case AlbumSubscribeHelper.MSG_SUBSCRIBED: // subscribed
			if (listMode == 0) {
				for (SubscribeRecommendResponse.RecommendItem item : recommendList) {
					if (item.album_id == selectedAlbumId) {
						item.is_subscribe = true;
						break;
					}
				}
				recommendAdapter.notifyDataSetChanged();
			} else {
				for (SubscribeAlbumByTypeResponse.AlbumList_Type item : albumList) {
					if (item.album_id == selectedAlbumId) {
						item.is_subscribe = true;
						break;
					}
				}
				albumAdapter.notifyDataSetChanged();
			}
			showToast(R.string.subscribe_success);
			break;
		// Same lookup as the subscribed case, but it clears the flag instead of setting it.
		case AlbumSubscribeHelper.MSG_UNSUBSCRIBED: // subscription cancelled
			if (listMode == 0) {
				for (SubscribeRecommendResponse.RecommendItem item : recommendList) {
					if (item.album_id == selectedAlbumId) {
						item.is_subscribe = false;
						break;
					}
				}
				recommendAdapter.notifyDataSetChanged();
			} else {
				for (SubscribeAlbumByTypeResponse.AlbumList_Type item : albumList) {
					if (item.album_id == selectedAlbumId) {
						item.is_subscribe = false;
						break;
					}
				}
				albumAdapter.notifyDataSetChanged();
			}
			showToast(R.string.subscribe_cancel_success);
			break;
		default:
			break;
		}
	}
	
	private void finishWithResult() {
		setResult(1);
		finish();
	}
	
	// A full page means more items may follow, so allow loading the next page
	final void updateLoadMode(int pageSize) {
		// Example: page 1 returns 20 items, so pulling from the end is enabled and pageNo becomes
		// 2 for the next pull. A page of 7 items, or a failed load passed in as 0, disables
		// pulling and leaves pageNo unchanged.
		if(pageSize >= 20) {
			rightListView.setMode(Mode.PULL_FROM_END);
			pageNo++;
		} else {
			rightListView.setMode(Mode.DISABLED);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			// Back sets result code 1 and finishes, and the key event still goes on to the base
			// handling.
			finishWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
		MobclickAgent.onPageStart("SubscribeAddActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SubscribeAddActivity");
		MobclickAgent.onPause(this);
	}

	/** The types on the left (the first: the recommendations), then the recommendations on the right. */
	static class TypeLoadTask extends AsyncRequestTask<SubscribetypeRequest, Void, SubscribeTypeResponse> {
		private final SubscribeAddActivity activity;

		TypeLoadTask(Context context, SubscribeAddActivity activity, boolean showDialog) {
			super(context, showDialog);
			this.activity = activity;
		}

		@Override
		protected SubscribeTypeResponse doLogic(SubscribetypeRequest... params) {
			// Only the first request passed to execute is used, and the result is cast to the
			// class given to doRequest.
			return (SubscribeTypeResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], SubscribeTypeResponse.class);
		}

		@Override
		protected void onPostExecute(SubscribeTypeResponse result) {
			super.onPostExecute(result);
			SubscribeAddActivity a = activity;
			// A failed request or a response without data gives an empty list, so the type adapter
			// always receives a non-null list.
			a.subscribeInfos = result == null || result.data == null ? new ArrayList<SubscribeInfo>() : result.data;
			a.sendMessage(a.msgShowTypes);
			// Whatever mode was active, the right side restarts as recommendations from page 1
			// with an empty list before the load is requested.
			a.listMode = 0;
			a.pageNo = 1;
			a.recommendList.clear();
			a.sendMessage(a.msgLoadRecommends);
		}
	}

	/** A page of the recommended albums. */
	static class RecommendLoadTask extends AsyncRequestTask<SubscribeRecommendRequest, Void, SubscribeRecommendResponse> {
		private final SubscribeAddActivity activity;

		RecommendLoadTask(Context context, SubscribeAddActivity activity, boolean showDialog) {
			super(context, showDialog);
			this.activity = activity;
		}

		@Override
		protected SubscribeRecommendResponse doLogic(SubscribeRecommendRequest... params) {
			return (SubscribeRecommendResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					SubscribeRecommendResponse.class);
		}

		@Override
		protected void onPostExecute(SubscribeRecommendResponse result) {
			super.onPostExecute(result);
			SubscribeAddActivity a = activity;
			// Any pull in progress is ended first, whether or not the request succeeded.
			a.rightListView.onRefreshComplete();
			int size = 0;
			// A null at any level counts as an empty page, so size stays 0 and further paging is
			// disabled.
			if (result != null && result.data != null && result.data.recmmend_list != null) {
				a.recommendList.addAll(result.data.recmmend_list);
				size = result.data.recmmend_list.size();
			}
			a.updateLoadMode(size);
			a.sendMessage(a.msgShowRecommends);
		}
	}

	/** A page of the albums of the chosen type. */
	static class AlbumByTypeLoadTask extends AsyncRequestTask<SubscribeAlbumByTypeRequest, Void, SubscribeAlbumByTypeResponse> {
		private final SubscribeAddActivity activity;

		AlbumByTypeLoadTask(Context context, SubscribeAddActivity activity, boolean showDialog) {
			super(context, showDialog);
			this.activity = activity;
		}

		@Override
		protected SubscribeAlbumByTypeResponse doLogic(SubscribeAlbumByTypeRequest... params) {
			return (SubscribeAlbumByTypeResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					SubscribeAlbumByTypeResponse.class);
		}

		@Override
		protected void onPostExecute(SubscribeAlbumByTypeResponse result) {
			super.onPostExecute(result);
			SubscribeAddActivity a = activity;
			a.rightListView.onRefreshComplete();
			int size = 0;
			// A null response or null data is treated like the recommendation case: nothing is
			// added and paging stops.
			if (result != null && result.data != null) {
				a.albumList.addAll(result.data);
				size = result.data.size();
			}
			a.updateLoadMode(size);
			a.sendMessage(a.msgShowTypeAlbums);
		}
	}

	/** A type on the left shows its albums (the first, the recommendations) from their first page. */
	static class TypeItemClickListener implements AdapterView.OnItemClickListener {
		private final SubscribeAddActivity activity;

		TypeItemClickListener(SubscribeAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SubscribeAddActivity a = activity;
			// The tapped type is highlighted. Paging goes back to page 1 and the matching list is
			// emptied and its adapter put on the right before loading, so pages from the previous
			// choice never mix with the new one.
			a.typeAdapter.setSelectedIndex(position);
			a.typeAdapter.notifyDataSetChanged();
			a.pageNo = 1;
			SubscribeInfo type = (SubscribeInfo) a.typeAdapter.getItem(position);
			// Position 0, a missing item or a type with id 0 all show recommendations; any other
			// type loads its own albums by id.
			if (position == 0 || type == null || type.id == 0) {
				a.listMode = 0;
				a.recommendList.clear();
				a.rightListView.setAdapter(a.recommendAdapter);
				a.sendMessage(a.msgLoadRecommends);
			} else {
				a.listMode = 1;
				a.typeId = type.id;
				a.albumList.clear();
				a.rightListView.setAdapter(a.albumAdapter);
				a.sendMessage(a.msgLoadTypeAlbums);
			}
		}
	}

	/** Pulling past the end loads the next page of what the right side shows. */
	static class RightRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final SubscribeAddActivity activity;

		RightRefreshListener(SubscribeAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// pageNo was already advanced by the last full page, so this requests the next page;
			// after a short page the end pull is disabled.
			activity.sendMessage(activity.listMode == 0 ? activity.msgLoadRecommends : activity.msgLoadTypeAlbums);
		}
	}

	/** An album on the right opens its page (a programme's, for a programme). */
	static class AlbumItemClickListener implements AdapterView.OnItemClickListener {
		private final SubscribeAddActivity activity;

		AlbumItemClickListener(SubscribeAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItemAtPosition accounts for any header rows. The instanceof checks cover both
			// adapters the right list can hold, and any other item is ignored.
			Object item = parent.getItemAtPosition(position);
			if (item instanceof SubscribeRecommendResponse.RecommendItem) {
				SubscribeRecommendResponse.RecommendItem album = (SubscribeRecommendResponse.RecommendItem) item;
				open(album.album_type, album.program_id, album.album_id);
			} else if (item instanceof SubscribeAlbumByTypeResponse.AlbumList_Type) {
				SubscribeAlbumByTypeResponse.AlbumList_Type album = (SubscribeAlbumByTypeResponse.AlbumList_Type) item;
				open(album.album_type, album.program_id, album.album_id);
			}
		}

		private void open(int albumType, int programId, int albumId) {
			// An album_type of 1 opens the programme page by program_id; any other value opens the
			// album page by album_id.
			if (albumType == 1) {
				activity.gotoProgramDetail(programId);
			} else {
				activity.gotoAlbumDetailActivity(albumId);
			}
		}
	}
}
