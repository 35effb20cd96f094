/*
 * Shows a paged list of either the fans (type 0) or the followed users (any other type) of the
 * user given as "userid", and lets the viewer follow or unfollow entries. handleCreate starts
 * FansLoadTask or FollowLoadTask for the current page. Each task passes its list to onPageLoaded,
 * which appends to items, advances paging and posts message 0. processMessage answers 0 by setting
 * the pull mode and calling updateUi, which sets the title, the empty view and the adapter. Follow
 * buttons call onFollowClick, which remembers clickedUserId and calls AlbumSubscribeHelper; its
 * results (4097 to 4100) patch items and post 0 again.
 */
package com.dalravik.tingting.ui.my;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.FansAndFollowAdapter;
import com.dalravik.tingting.adapter.FansActionListener;
import com.dalravik.tingting.bean.FansItemBaseInfo;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.LogUtil;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.request.FansAndFollowRequest;
import com.dalravik.tingting.response.FollowResponse;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import android.content.Context;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import com.dalravik.tingting.response.UserFansResponse;
import com.dalravik.tingting.response.UserFollowResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class FansAndFollowActivity extends BaseOtherActivity implements FansActionListener{
	/**
	 * 0 shows fans; any other value shows followed users.
	 */
	int type;
	private int userId;
	private PullToRefreshListView listView;
	private FansAndFollowAdapter adapter;
	/**
	 * Every loaded page is appended here, and the adapter is given this same list.
	 */
	ArrayList<FansItemBaseInfo> items = new ArrayList<FansItemBaseInfo>();
	private TextView emptyView;
	/**
	 * A page shorter than this is treated as the last one.
	 */
	private int pageSize = 20;
	private boolean hasMore = true;
	
	/**
	 * Next page to request, starting at 1; it only advances after a full page.
	 */
	private int page = 1;
	/**
	 * processMessage applies a follow result to this id, so a later tap replaces it before an
	 * earlier result arrives.
	 */
	private int clickedUserId;
	@Override
	protected void onCustomClick(View view) {
		
	}

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.common_listview, null);
		listView = (PullToRefreshListView) contentView.findViewById(R.id.fans_listview);
		emptyView = (TextView) contentView.findViewById(R.id.my_album_no);
		listView.setOnItemClickListener(new FansItemClickListener(this));
		listView.setOnRefreshListener(new FansRefreshListener(this));
		adapter = new FansAndFollowAdapter(this);
		adapter.setListener(this);
		listView.setAdapter(adapter);
		return contentView;
	}

	@Override
	public void handleCreate() {
		// Without an intent both stay 0, so the fans of user 0 are requested.
		if (getIntent() != null) {
			userId  = getIntent().getIntExtra("userid", 0);
			type = getIntent().getIntExtra("type", 0);
		}
		// isFirstTime is passed to the task as its dialog flag; pulls for later pages pass false.
		if (type == 0) {
			loadFans(true);
		} else {
			loadFollows(true);
		}
	}

	private void loadFans(boolean isFirstTime) {
		// Both loaders send this request; FollowLoadTask swaps it for a FollowListRequest to
		// change the URL.
		FansAndFollowRequest request = new FansAndFollowRequest(userId, page);
		new FansLoadTask(this, this, isFirstTime).execute(request);
	}
	final void loadFollows(boolean isFirstTime) {
		FansAndFollowRequest request = new FansAndFollowRequest(userId, page);
		new FollowLoadTask(this, this, isFirstTime).execute(request);
	}
	
	private void updatePaging(int size) {
		// For example, on page 1 a result of 20 sets hasMore and moves to page 2, while a result
		// of 7 clears hasMore and leaves page at 1.
		if (size < pageSize) {
			hasMore = false;
		} else {
			hasMore = true;
			page ++;
		}
	}
	private void updateUi() {
		LogUtil.d("updateUi--- " + System.currentTimeMillis());
		int current = AccountManager.getUserId();
		// Lists shown logged out (id 0) or for another user get the "ta" titles; the viewer's own
		// lists get the "my" titles.
		if (current == 0 || (current != userId)) {
			if (type == 0) {
				setCenterViewContent(R.string.ta_fans_title);
			} else {
				setCenterViewContent(R.string.ta_follow_title);
			}
		} else {
			if (type == 0) {
				setCenterViewContent(R.string.my_fans_title);
			} else {
				setCenterViewContent(R.string.my_follow_title);
			}
		}
		
		if (items.size() > 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			if (type == 0) {
				emptyView.setText(R.string.no_fans);
			} else {
				emptyView.setText(R.string.Follwers_not);
			}
		}
		// The same list is handed over every time, so this call and the notify redraw rows that
		// were changed in place.
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onFollowClick(int itemUserId, int followed, String column_code) {
		LogUtil.d("click time " + System.currentTimeMillis());
		clickedUserId = itemUserId;
		showProgressDlg();
		// A non-empty column_code other than "user" means the row is a column, which is
		// subscribed; otherwise the row is a user, who is followed. followed == 1 means the row is
		// already followed, so the tap undoes it.
		if (!TextUtils.isEmpty(column_code) && !column_code.equals("user")) {
			if (1 == followed) {
				AlbumSubscribeHelper.unsubscribeColumn(this, column_code, itemUserId, basicHandler);
			} else {
				AlbumSubscribeHelper.subscribeColumn(this, column_code, itemUserId, basicHandler);
			}
		} else {
			if (1 == followed) {
				AlbumSubscribeHelper.unfollowUser(this, itemUserId, basicHandler);
			} else {
				AlbumSubscribeHelper.followUser(this, itemUserId, basicHandler);
			}
		}
		
	}

	@Override
	protected void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
		// A failed load only closes the dialog; the list and paging stay as they were.
		case 4096: // 加载失败
			dismissDlg();
			break;
		case 0: // 加载成功，刷新界面
			dismissDlg();
			listView.onRefreshComplete();
			// With no more pages pulling is disabled; otherwise only a pull from the end is
			// allowed.
			if (!hasMore) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			updateUi();
			break;
		
		case 4097:
		case 4099: // 关注结果
			FollowResponse.FollowResultInfo follow_ResultInfo = (FollowResponse.FollowResultInfo) msg.obj;
			// Follow succeeded only when is_follow is 1. Posting 0 then redraws the list through
			// the same path as a page load.
			if (follow_ResultInfo.is_follow == 1) {
				addFollowState(clickedUserId, follow_ResultInfo);
				basicHandler.sendEmptyMessage(0);
			} else {
				LogUtil.warn("follow fail");
				dismissDlg();
			}
			break;
			
		case 4098:
		case 4100: // 取消关注结果
			FollowResponse.FollowResultInfo cancel_followResultInfo = (FollowResponse.FollowResultInfo) msg.obj;
			// Unfollow succeeded only when is_follow is 0.
			if (cancel_followResultInfo.is_follow == 0) {
				removeFollowState(clickedUserId, cancel_followResultInfo);
				basicHandler.sendEmptyMessage(0);
			} else {
				LogUtil.warn("cancel follow fail");
				dismissDlg();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Updates every row with that id, setting follow_ta and adding 1 to its fans count.
	 */
	public void addFollowState(int itemUserId, FollowResponse.FollowResultInfo follow_ResultInfo) {
		for (FansItemBaseInfo fansItemBaseInfo : items) {
			if (fansItemBaseInfo.getUserId() == itemUserId) {
				fansItemBaseInfo.setFollow_ta(follow_ResultInfo.is_follow);
				fansItemBaseInfo.setFans_total(fansItemBaseInfo.getFans_total() + 1);
			}
		}
	}
	public void removeFollowState(int itemUserId, FollowResponse.FollowResultInfo follow_ResultInfo) {
		// In the fans list the row stays, with its count reduced by 1. In the follow list the row
		// is removed, because the user is no longer followed. The iterator's remove keeps the loop
		// valid while deleting.
		if (type == 0) {
			for (FansItemBaseInfo fansItemBaseInfo : items) {
				if (fansItemBaseInfo.getUserId() == itemUserId) {
					fansItemBaseInfo.setFollow_ta(follow_ResultInfo.is_follow);
					fansItemBaseInfo.setFans_total(fansItemBaseInfo.getFans_total() - 1);
				}
			}
		} else {
		Iterator<FansItemBaseInfo> iterator = items.iterator();
		while(iterator.hasNext()) {
			if (itemUserId == iterator.next().getUserId()) {
				iterator.remove();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FansAndFollowActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FansAndFollowActivity");
		MobclickAgent.onPause(this);
	}
	

	/** Adds a loaded page to the list and redraws it through message 0 (4096 when nothing came). */
	final void onPageLoaded(List<? extends FansItemBaseInfo> page) {
		// A failed load leaves page unchanged, so the next pull asks for the same page again.
		if (page == null) {
			basicHandler.sendEmptyMessage(4096);
			listView.onRefreshComplete();
			return;
		}
		items.addAll(page);
		// An empty page clears hasMore, which disables pulling once message 0 is processed.
		updatePaging(page.size());
		basicHandler.sendEmptyMessage(0);
	}

	/** Opens the home page of the tapped user. */
	static class FansItemClickListener implements AdapterView.OnItemClickListener {
		private final FansAndFollowActivity activity;

		FansItemClickListener(FansAndFollowActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the pull-to-refresh header.
			int index = position - 1;
			if (index >= 0 && index < activity.items.size()) {
				activity.gotoUserForegroundActivity(activity.items.get(index).getUserId());
			}
		}
	}

	/** A pull at the end loads the next page while there is one. */
	static class FansRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
		private final FansAndFollowActivity activity;

		FansRefreshListener(FansAndFollowActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Nothing left to load; only the refresh indicator is stopped.
			if (!activity.hasMore) {
				refreshView.onRefreshComplete();
			} else if (activity.type == 0) {
				activity.loadFans(false);
			} else {
				activity.loadFollows(false);
			}
		}
	}

	static class FansLoadTask extends AsyncRequestTask<FansAndFollowRequest, Void, UserFansResponse> {
		private final FansAndFollowActivity activity;

		FansLoadTask(Context context, FansAndFollowActivity activity, boolean showDialog) {
			super(context, showDialog);
			this.activity = activity;
		}

		@Override
		protected UserFansResponse doLogic(FansAndFollowRequest... params) {
			return (UserFansResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], UserFansResponse.class);
		}

		@Override
		protected void onPostExecute(UserFansResponse result) {
			super.onPostExecute(result);
			// A missing response or data becomes null, which onPageLoaded treats as a failure.
			activity.onPageLoaded(result == null || result.data == null ? null : result.data.fans_user_list);
		}
	}

	static class FollowLoadTask extends AsyncRequestTask<FansAndFollowRequest, Void, UserFollowResponse> {
		private final FansAndFollowActivity activity;

		FollowLoadTask(Context context, FansAndFollowActivity activity, boolean showDialog) {
			super(context, showDialog);
			this.activity = activity;
		}

		@Override
		protected UserFollowResponse doLogic(FansAndFollowRequest... params) {
			// Copies the user id and page into a FollowListRequest, so the request goes to
			// user/follows instead of the fans URL.
			FollowListRequest request = new FollowListRequest(params[0].userid, params[0].page);
			return (UserFollowResponse) HttpClient2.doRequest(request.getUrl(), request, UserFollowResponse.class);
		}

		@Override
		protected void onPostExecute(UserFollowResponse result) {
			super.onPostExecute(result);
			activity.onPageLoaded(result == null || result.data == null ? null : result.data.follow_list);
		}
	}

	/** The same question as FansAndFollowRequest, for the users userid follows. */
	static class FollowListRequest extends FansAndFollowRequest {
		FollowListRequest(int userid, int page) {
			super(userid, page);
		}

		@Override
		public String getUrl() {
			return com.dalravik.tingting.core.AppUrls.baseUrl + "user/follows";
		}
	}
}
