/*
 * Lists one user's forwards (the signed-in user unless an intent extra names another), with
 * pull-down to reload and pull-up to load the next page of 20. Each load runs as a
 * ForwardListLoadTask on the thread pool and calls showForwards with the page it asked for.
 * showForwards decides between replacing and appending and records how the next page is chosen.
 * Tapping a row opens the forwarded item unless it has been deleted. An edit button, shown only on
 * the user's own non-empty list, toggles per-row delete controls. Single deletes and clearing the
 * whole list go to the server first and change contents only on a success response.
 */
package com.dalravik.tingting.ui.my;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.adapter.GetUserForwardAdapter;
import com.dalravik.tingting.bean.ForwardContent;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.dialog.AlertDialogBuilder;
import com.dalravik.tingting.request.DeleteForwardClearRequest;
import com.dalravik.tingting.request.DeleteForwardItemRequest;
import com.dalravik.tingting.request.GetUserForwardListRequest;
import com.dalravik.tingting.statistics.StatisticsAgent;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import android.content.DialogInterface;
import android.os.Message;
import com.dalravik.tingting.response.DeleteForwardItemResponse;
import com.dalravik.tingting.response.GetUserForwardListResponse;
import com.dalravik.tingting.response.SuccessResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class MyForwardActivity extends BaseOtherActivity implements AdapterView.OnItemClickListener, OnTingTingListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

	PullToRefreshListView listView;
	ListView mListView;
	GetUserForwardAdapter adapter;
	Context context;
	private TextView emptyView;
	/**
	 * Whose forwards are listed; the edit button shows only when this equals the signed-in user's
	 * id.
	 */
	int userId;
	/**
	 * Rows shown and backing the adapter; every task and handler changes this one list.
	 */
	ArrayList<ForwardContent> contents = new ArrayList<ForwardContent>();
	/**
	 * page is the last page chosen by size-based paging; nextPage is the page number of the last
	 * response shown.
	 */
	int page = 1, nextPage = page;
	private int pageSize = 20;
	/**
	 * Index into contents of the last tapped row.
	 */
	private int selectedIndex = -1;
	/**
	 * Whether rows show delete controls; a newly created adapter takes this value.
	 */
	private boolean editing = false;
	/**
	 * Set when the last page came back shorter than 20; pull-up then derives the page from the
	 * number of loaded rows instead of stepping from nextPage.
	 */
	boolean sizeBasedPaging;
	/**
	 * The page whose result replaces the list instead of appending.
	 */
	private final int startPage = 1;
	Handler handler = new MyForwardHandler(this);

	/**
	 * Only the clear button is handled, and it asks for confirmation before anything is deleted.
	 */
	@Override
	protected void onCustomClick(View v) {
		switch (v.getId()) {
		case R.id.my_forward_clear:
			showClearDialog();
			break;

		default:
			break;
		}
	}

	@Override
	public View initContentView() {
		context = this;
		View contentView = LayoutInflater.from(context).inflate(R.layout.my_forward, null);
		initViews(contentView);
		return contentView;
	}

	private void initViews(View contentView) {

		listView = (PullToRefreshListView) contentView.findViewById(R.id.my_forword_listview);
		emptyView = (TextView) contentView.findViewById(R.id.my_forward_no);
		listView.setOnRefreshListener(this);
		// Both pull directions are on: down reloads page 1, up loads the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Clicks are set on the inner list view, so positions count the row ahead of the data.
		mListView = listView.getRefreshableView();
		mListView.setOnItemClickListener(this);

	}

	/**
	 * Shows the empty text whenever contents is null or empty; it is rerun after each load, clear
	 * or delete.
	 */
	final void updateEmptyView() {
		if (contents != null && contents.size() != 0) {
			emptyView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void handleCreate() {
		// The edit button stays hidden until a page of the user's own forwards has rows.
		this.setRightView3Visibility(View.GONE);
		this.setRightView3Content(R.string.myfavorite_edit);
		// When logged out, nothing is loaded.
		if (AccountManager.isLogin()) {
			// Falls back to the signed-in user's id when no "userid" extra is given.
			userId = getIntent().getIntExtra("userid", AccountManager.getUserId());
			loadForwards(userId, page);
		}
	}

	/**
	 * Toggles the delete controls only when rows exist; on an empty list the label is reset to
	 * edit and editing keeps its value.
	 */
	@Override
	protected void onRightView3Click() {
		super.onRightView3Click();
		if (contents != null && contents.size() != 0) {
			if (editing) {
				editing = false;
				if (adapter != null) {
					adapter.setShowDelete(editing);
					adapter.notifyDataSetChanged();
				}
				this.setRightView3Content(R.string.myfavorite_edit);
			} else {
				editing = true;
				if (adapter != null) {
					adapter.setShowDelete(editing);
					adapter.notifyDataSetChanged();
				}
				this.setRightView3Content(R.string.edit_finish);
			}
		} else {
			this.setRightView3Content(R.string.myfavorite_edit);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Shifts by one for the row ahead of the data: a tap at position 1 opens contents.get(0).
		selectedIndex = position - 1;
		ForwardContent content = contents.get(selectedIndex);
		// Items marked deleted (isDelete 1) only show a toast; others open, and types 1 to 3 also
		// record an open event labelled retransmission.
		if (content.content_info.getIsDelete() != 1) {
			content.content_info.gotoPageActivity(context);
			int type = content.content_type;

			if (1 == type) {
				StatisticsAgent.getInstance().trackTypeOneOpen(context, "retransmission");
			} else if (2 == type) {
				StatisticsAgent.getInstance().trackTypeTwoOpen(context, "retransmission");
			} else if (3 == type) {
				StatisticsAgent.getInstance().trackTypeThreeOpen(context, "retransmission");
			}
		} else {
			showToast(R.string.my_forward_delete);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reloads from the first page, which replaces the list.
		loadForwards(userId, startPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (sizeBasedPaging) {
			int currentIndex = contents.size();
			// Loaded items are rounded up to whole pages: 45 items give 4, the page after the partial
			// third, and 40 items give 3, the page after two full ones.
			page = (currentIndex + pageSize - 1) / pageSize + 1;
			loadForwards(userId, page);
		} else {

			// After a full page, pull-up asks for the page after the one last shown: if page 2
			// came back full, page 3 is requested.
			loadForwards(userId, nextPage + 1);

		}

	}

	private void loadForwards(int userId, int page) {
		GetUserForwardListRequest request = new GetUserForwardListRequest(userId, page, pageSize);
		// Runs on the shared thread pool, so several loads can be in flight at once; each task
		// keeps its own page number, so its result is still applied as a replace or an append.
		new ForwardListLoadTask(this, context, request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
	}

	private void showClearDialog() {

		mAlertDialog = new AlertDialogBuilder(context)
				.setMessage(R.string.my_forward_delete_clear)
				.setNegativeButton(R.string.cancel, new ClearCancelListener(this))
				.setPositiveButton(R.string.ok, new ClearConfirmListener(this)).create();

		mAlertDialog.show();
	}

	/**
	 * Does nothing when logged out; otherwise the server clears all forwards and ClearForwardTask
	 * empties the list on success.
	 */
	final void clearAllForwards() {
		if (AccountManager.isLogin()) {
			DeleteForwardClearRequest request = new DeleteForwardClearRequest();
			new ClearForwardTask(this, context).execute(request);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyForwardActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyForwardActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Callback from the adapter's delete control: the forward with this id is deleted on the
	 * server, and on success the row at position is removed.
	 */
	@Override
	public void listenerMethod(int position, String name, int id) {
		if (AccountManager.isLogin()) {
			DeleteForwardItemRequest request = new DeleteForwardItemRequest(id);
			new DeleteForwardItemTask(this, context, position).execute(request);
		}

	}

	/** Hands its messages to the screen's processMessage. */
	static class MyForwardHandler extends Handler {
		private final MyForwardActivity activity;

		MyForwardHandler(MyForwardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.processMessage(msg);
		}
	}

	/** Shows a loaded page: page 1 replaces the list, later pages are appended. */
	final void showForwards(int requestedPage, GetUserForwardListResponse result) {
		// Ends the pull animation first, whatever the result, so a failed load does not leave it
		// running.
		listView.onRefreshComplete();
		// A failed or incomplete response changes nothing except the empty-view check.
		if (result != null && result.data != null && result.data.forward_list != null) {
			if (requestedPage == startPage) {
				contents.clear();
			}
			contents.addAll(result.data.forward_list);
			nextPage = requestedPage;
			// For example, 12 rows from a 20-row request switch the next pull-up to size-based
			// paging.
			sizeBasedPaging = result.data.forward_list.size() < pageSize;
			if (adapter == null) {
				adapter = new GetUserForwardAdapter(context, contents);
				adapter.setListener(this);
				adapter.setShowDelete(editing);
				mListView.setAdapter(adapter);
			} else {
				adapter.setContents(contents);
				adapter.notifyDataSetChanged();
			}
			// Edit is shown only for the user's own list when it has rows.
			setRightView3Visibility(userId == AccountManager.getUserId() && !contents.isEmpty() ? View.VISIBLE : View.GONE);
		}
		updateEmptyView();
	}

	static class ForwardListLoadTask extends AsyncRequestTask<GetUserForwardListRequest, Void, GetUserForwardListResponse> {
		private final MyForwardActivity activity;
		private final int page;

		ForwardListLoadTask(MyForwardActivity activity, Context context, GetUserForwardListRequest request) {
			super(context, false);
			this.activity = activity;
			// Keeps the requested page so showForwards can tell a page-1 reload from an append.
			this.page = request.page;
		}

		@Override
		protected GetUserForwardListResponse doLogic(GetUserForwardListRequest... params) {
			return (GetUserForwardListResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					GetUserForwardListResponse.class);
		}

		@Override
		protected void onPostExecute(GetUserForwardListResponse result) {
			super.onPostExecute(result);
			activity.showForwards(page, result);
		}
	}

	static class ClearCancelListener implements DialogInterface.OnClickListener {
		ClearCancelListener(MyForwardActivity activity) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	static class ClearConfirmListener implements DialogInterface.OnClickListener {
		private final MyForwardActivity activity;

		ClearConfirmListener(MyForwardActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			activity.clearAllForwards();
		}
	}

	/** Deletes all of the user's forwards and empties the list once the server has. */
	static class ClearForwardTask extends AsyncRequestTask<DeleteForwardClearRequest, Void, SuccessResponse> {
		private final MyForwardActivity activity;

		ClearForwardTask(MyForwardActivity activity, Context context) {
			super(context, true);
			this.activity = activity;
		}

		@Override
		protected SuccessResponse doLogic(DeleteForwardClearRequest... params) {
			return (SuccessResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], SuccessResponse.class);
		}

		@Override
		protected void onPostExecute(SuccessResponse result) {
			super.onPostExecute(result);
			MyForwardActivity a = activity;
			// Success is the string "1"; anything else, including a failed request, keeps the list
			// and shows a failure toast.
			if (result != null && result.data != null && "1".equals(result.data.succ)) {
				a.contents.clear();
				if (a.adapter != null) {
					a.adapter.setContents(a.contents);
					a.adapter.notifyDataSetChanged();
				}
				a.updateEmptyView();
			} else {
				a.showToast(R.string.my_forward_delete_failed);
			}
		}
	}

	/** Deletes one forward and takes its row out once the server has. */
	static class DeleteForwardItemTask extends AsyncRequestTask<DeleteForwardItemRequest, Void, DeleteForwardItemResponse> {
		private final MyForwardActivity activity;
		private final int position;

		DeleteForwardItemTask(MyForwardActivity activity, Context context, int position) {
			super(context, true);
			this.activity = activity;
			this.position = position;
		}

		@Override
		protected DeleteForwardItemResponse doLogic(DeleteForwardItemRequest... params) {
			return (DeleteForwardItemResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					DeleteForwardItemResponse.class);
		}

		@Override
		protected void onPostExecute(DeleteForwardItemResponse result) {
			super.onPostExecute(result);
			MyForwardActivity a = activity;
			// Success is the number 1; the position check guards against the list having been
			// replaced or shortened while the delete was in flight.
			if (result != null && result.data != null && result.data.succ == 1 && position >= 0
					&& position < a.contents.size()) {
				a.contents.remove(position);
				a.adapter.setContents(a.contents);
				a.adapter.notifyDataSetChanged();
				a.updateEmptyView();
			} else {
				a.showToast(R.string.my_forward_delete_failed);
			}
		}
	}
}
