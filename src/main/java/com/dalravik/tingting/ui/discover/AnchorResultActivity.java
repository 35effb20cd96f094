/*
 * Lists anchors for one of three sources, chosen by SOURCE_TYPE in the intent: a ZhuboItem (65808,
 * also the default), an AnchorArea (65809) or a Frequency (65810). handleCreate reads the source
 * object, shows its name as the title and loads page 1 with the matching request; pulling up loads
 * the next page from the same source. Each AnchorTask fetches through HttpClient2 and passes the
 * response to showAnchors, which fills anchors plus followStates and extraStates keyed by row
 * index. Follow and unfollow go through AlbumSubscribeHelper and report back as handler messages
 * to processMessage; tapping a row opens the user's page, and on return onRestart rereads that
 * user's follow state.
 */
package com.dalravik.tingting.ui.discover;

import android.annotation.SuppressLint;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.AnchorResultAdapter;
import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.OnCollectionListener;
import com.dalravik.tingting.bean.ZhuboItem;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.request.AnchorByAreaIdRequest;
import com.dalravik.tingting.request.BaseRequest;
import com.dalravik.tingting.request.AnchorByFmIdRequest;
import com.dalravik.tingting.request.AnchorByIdRequest;
import com.dalravik.tingting.request.UserInfoReadRequest;
import com.dalravik.tingting.response.AnchorResultResponse;
import com.dalravik.tingting.response.GetAreaByAnchorResponse.AnchorArea;
import com.dalravik.tingting.response.GetFrequencyAgencyResponse.Frequency;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.content.Context;
import com.dalravik.tingting.response.UserInfoReadResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class AnchorResultActivity extends DiscoverBaseActivity implements OnItemClickListener, OnCollectionListener, PullToRefreshBase.OnRefreshListener2<ListView>{

	/**来源*/
	private int sourceType = 65808;
	
	/** 主播条目的id */
    private int anchorId;
    
    /** 区域的id */
    private int areaId;
    
    /** 所属电台的id */
    private int frequencyId;
    
    private ZhuboItem zhuboItem;
    
    private AnchorArea anchorArea;
    
    private Frequency frequency;

	/**
	 * Created by showAnchors on the first page with data and reused afterwards.
	 */
	AnchorResultAdapter adapter;
	ArrayList<AnchorResultResponse.Anchor> anchors = new ArrayList<AnchorResultResponse.Anchor>();
	/**
	 * followStates and extraStates map a row index to the is_follow and is_fans flags of the
	 * anchor at that index in anchors.
	 */
	Map<Integer, Boolean> followStates = new HashMap<Integer, Boolean>();
	Map<Integer, Boolean> extraStates = new HashMap<Integer, Boolean>();
	/**
	 * Anchor whose follow button was last pressed; collection reads its userid.
	 */
	private AnchorResultResponse.Anchor selectedAnchor;
	
	@SuppressLint("InflateParams")
	@Override
	public View initContentView() {
		// The refresh list sends both refresh and item clicks to this activity; titleView is the
		// empty-list message that showAnchors shows or hides.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_anchor_result, null);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.list_result_by_anchor);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(this);
		titleView = (TextView) view.findViewById(R.id.activity_anchor_empty);
		return view;
	}

	@Override
	public void handleCreate() {
		// ANCHOR_ITEM must hold the class that matches the source type, or the cast fails; a
		// source type outside the three cases loads nothing and the list stays empty.
		extras = getIntent().getExtras();
		sourceType = extras.getInt(IntentKeys.SOURCE_TYPE, 65808);
		switch (sourceType) {
		case 65808:
			zhuboItem = (ZhuboItem) extras.get(IntentKeys.ANCHOR_ITEM);
			setCenterViewContent(zhuboItem.name);
			anchorId = zhuboItem.id;
			loadAnchorsById(anchorId, 1, true);
			break;

		case 65809:
			anchorArea = (AnchorArea) extras.get(IntentKeys.ANCHOR_ITEM);
			setCenterViewContent(anchorArea.name);
			areaId = anchorArea.id;
			loadAnchorsByArea(areaId, 1, true);
			break;
			
		case 65810:
			frequency = (Frequency) extras.get(IntentKeys.ANCHOR_ITEM);
			setCenterViewContent(frequency.name);
			frequencyId = frequency.id;
			loadAnchorsByFm(frequencyId, 1, true);
			break;
			
		}
	}
	
	
	
	@Override
	protected void onRestart() {
		// pendingPosition is set when a row is tapped or its follow button used; on return that
		// anchor is reread in case its follow state changed meanwhile, and -1 skips the reload.
		if (pendingPosition != -1) {
			loadUserInfo(pendingPosition);
		}
		super.onRestart();
	}
	
	
	
	/**
	 * 加载用户信息
	 */
	private void loadUserInfo(int position) {
		// position must index anchors; an out-of-range value throws here before any request is
		// made.
		UserInfoReadRequest request = new UserInfoReadRequest(anchors.get(position).userid, 0);
		new UserInfoTask(this, this, false).execute(request);
	}
	

	@Override
	protected void processMessage(Message msg) {
		// On 4096 the toast depends on the pending row's current follow state: followed gives the
		// cancel-failed text, otherwise the add-failed text. 4097 and 4098 mark that row followed
		// or not followed and redraw the list. Every message then goes on to the base handler.
		switch (msg.what) {
		case 4096:
			if (followStates.get(pendingPosition)) {
				showToast(R.string.discover_cancel_follow_failed);
			}else{
				showToast(R.string.discover_add_follow_failed);
			}
			break;
			
		case 4097:
			followStates.put(pendingPosition, true);
			showToast(R.string.discover_add_follow_success);
			adapter.updateData(anchors, followStates, extraStates);
			break;
			
		case 4098:
			followStates.put(pendingPosition, false);
			showToast(R.string.discover_cancel_follow_success);
			adapter.updateData(anchors, followStates, extraStates);
			break;

		default:
			break;
		}
		super.processMessage(msg);
	}


	/**
	 * 根据主播条目id获取主播列表
	 */
	private void loadAnchorsById(int id, int page, boolean showLoading) {
		// Every request asks for 20 anchors per page, the same count nextPage tests against.
		AnchorByIdRequest request = new AnchorByIdRequest(id, page, 20);
		new AnchorByIdTask(this, this, showLoading, request).execute(request);
	}
	
	
	/**
	 * 根据区域id获取该区域的主播列表
	 */
	private void loadAnchorsByArea(int id, int page, boolean showLoading) {
		AnchorByAreaIdRequest request = new AnchorByAreaIdRequest(id, page, 20);
		new AnchorByAreaTask(this, this, showLoading, request).execute(request);
	}
	
	
	/**
	 * 根据所属电台id获取该电台的主播列表
	 */
	private void loadAnchorsByFm(int id, int page, boolean showLoading) {
		AnchorByFmIdRequest request = new AnchorByFmIdRequest(id, page, 20);
		new AnchorByFmTask(this, this, showLoading, request).execute(request);
	}


	@Override
	protected void onCustomClick(View view) {}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		// List positions run one ahead of anchors (hence the subtraction), so position 1 opens
		// anchors.get(0); the adjusted index stays in pendingPosition for onRestart.
		pendingPosition = index-1;
		gotoUserForegroundActivity(anchors.get(pendingPosition).userid);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// nextPage resets currentPage to 0 when fewer than 20 anchors are loaded, so a short list
		// asks for page 1 again. Only the ZhuboItem source loads without the loading dialog.
		nextPage();
		switch (sourceType) {
		case 65808:
			loadAnchorsById(anchorId, currentPage + 1, false);
			break;
	
		case 65809:
			loadAnchorsByArea(areaId, currentPage + 1, true);
			break;
			
		case 65810:
			loadAnchorsByFm(frequencyId, currentPage + 1, true);
			break;
		}
	}


	@Override
	public void collection(DiscoverBean bean, int position) {
		// Called by the adapter's follow button. A logged-in user toggles: a row not followed gets
		// followUser plus a follow statistic, a followed row gets unfollowUser, and the outcome
		// returns to processMessage through basicHandler with pendingPosition naming the row.
		// Without login only a toast is shown.
		pendingPosition = position;
		selectedAnchor = (com.dalravik.tingting.response.AnchorResultResponse.Anchor) bean;
		if (AccountManager.isLogin()) {
			if (followStates.get(position) == false) {
				AlbumSubscribeHelper.followUser(this, selectedAnchor.userid, basicHandler);
				StatisticsAgent.getInstance().onFollow(this, "discover_anchor");
			}else{
				AlbumSubscribeHelper.unfollowUser(this, selectedAnchor.userid, basicHandler);
			}
		}else{
			showToast(R.string.discover_add_no_login);
		}
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("AnchorResultActivity"); 
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd("AnchorResultActivity");
	    MobclickAgent.onPause(this);
	}

	/**
	 * Same rule as AlbumBaseActivity.nextPage, counted over anchors.
	 */
	public int nextPage() {
		if (anchors.size() < 20) {
			currentPage = 0;
		}
		return currentPage;
	}

	/** Shows a page of anchors: the first page replaces the list, later pages are appended. */
	final void showAnchors(AnchorResultResponse result, int page) {
		// Stops the refresh indicator even if the load failed.
		refreshListView.onRefreshComplete();
		if (result != null && result.data != null) {
			if (page == firstPage) {
				anchors.clear();
				followStates.clear();
				extraStates.clear();
			}
			currentPage = page;
			for (AnchorResultResponse.Anchor anchor : result.data) {
				// Flags are stored under the index the anchor will take; with 20 rows loaded, the
				// next page starts at key 20.
				followStates.put(anchors.size(), anchor.is_follow);
				extraStates.put(anchors.size(), anchor.is_fans);
				anchors.add(anchor);
			}
			if (adapter == null) {
				adapter = new AnchorResultAdapter(this, anchors, followStates, extraStates);
				adapter.setCollectionListener(this);
				listView.setAdapter(adapter);
			} else {
				adapter.updateData(anchors, followStates, extraStates);
			}
		}
		// Shows the empty message when no anchors are loaded, including after a failed first load.
		titleView.setVisibility(anchors.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** Loads one page of anchors by one of the three sources and shows it. */
	static class AnchorTask<Q extends BaseRequest> extends AsyncRequestTask<Q, Void, AnchorResultResponse> {
		private final AnchorResultActivity activity;
		/**
		 * The page the request asked for, taken from the request rather than the response, so
		 * showAnchors knows whether to replace or append.
		 */
		private final int page;

		AnchorTask(Context context, AnchorResultActivity activity, boolean showDialog, int page) {
			super(context, showDialog);
			this.activity = activity;
			this.page = page;
		}

		@Override
		protected AnchorResultResponse doLogic(Q... params) {
			// Only the first request is used, and the URL comes from the request itself.
			return (AnchorResultResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], AnchorResultResponse.class);
		}

		@Override
		protected void onPostExecute(AnchorResultResponse result) {
			super.onPostExecute(result);
			// A null result still reaches showAnchors, which then only stops the refresh indicator
			// and updates the empty message.
			activity.showAnchors(result, page);
		}
	}

	/**
	 * The subclasses only fix the request type and read its page; the loading and display logic is
	 * shared in AnchorTask.
	 */
	static class AnchorByIdTask extends AnchorTask<AnchorByIdRequest> {
		AnchorByIdTask(Context context, AnchorResultActivity activity, boolean showDialog, AnchorByIdRequest request) {
			super(context, activity, showDialog, request.page);
		}
	}

	static class AnchorByAreaTask extends AnchorTask<AnchorByAreaIdRequest> {
		AnchorByAreaTask(Context context, AnchorResultActivity activity, boolean showDialog, AnchorByAreaIdRequest request) {
			super(context, activity, showDialog, request.page);
		}
	}

	static class AnchorByFmTask extends AnchorTask<AnchorByFmIdRequest> {
		AnchorByFmTask(Context context, AnchorResultActivity activity, boolean showDialog, AnchorByFmIdRequest request) {
			super(context, activity, showDialog, request.page);
		}
	}

	/**
	 * Reads the anchor at pendingPosition again, after a return from the anchor's page, and takes
	 * over whether the user follows them now.
	 */
	static class UserInfoTask extends AsyncRequestTask<UserInfoReadRequest, Void, UserInfoReadResponse> {
		private final AnchorResultActivity activity;

		UserInfoTask(Context context, AnchorResultActivity activity, boolean showDialog) {
			super(context, showDialog);
			this.activity = activity;
		}

		@Override
		protected UserInfoReadResponse doLogic(UserInfoReadRequest... params) {
			return (UserInfoReadResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], UserInfoReadResponse.class);
		}

		@Override
		protected void onPostExecute(UserInfoReadResponse result) {
			super.onPostExecute(result);
			AnchorResultActivity a = activity;
			// pendingPosition is read when the request completes, not when it starts, so a tap
			// made in between changes which row gets updated.
			int position = a.pendingPosition;
			// Skips an empty response or a position that no longer fits the list, for example
			// after a refresh shortened it.
			if (result == null || result.data == null || position < 0 || position >= a.anchors.size()) {
				return;
			}
			// The response's flags are ints, where 1 means set.
			a.followStates.put(position, result.data.is_follow == 1);
			a.extraStates.put(position, result.data.is_fans == 1);
			if (a.adapter != null) {
				a.adapter.updateData(a.anchors, a.followStates, a.extraStates);
			}
		}
	}
}
