/*
 * Shows the signed-in user's favourite radio stations as a paged list that can be reordered by
 * dragging and trimmed by deleting. With a login and a network, the full id list is fetched and
 * merged with ids kept in the local database (message 3). It is then cut into pages of 20, and
 * each page's stations are fetched by id and appended. Otherwise pages are read straight from
 * CategoryDao on a background task (message 0) and posted back for display (message 2). Both paths
 * share radioList, which backs the adapter, and the paging counters that onActivityResult resets
 * before reloading.
 */
package com.dalravik.tingting.ui.my;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.adapter.FavoriteMyRadioAdapter;
import com.dalravik.tingting.bean.FavoriteMyRadioItem;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.dialog.AlertDialogBuilder;
import com.dalravik.tingting.listener.FavoriteClickListener;
import com.dalravik.tingting.mview.XListView;
import com.dalravik.tingting.mview.XListViewListener;
import com.dalravik.tingting.request.FMAllIdRequest;
import com.dalravik.tingting.request.FavoriteMyRadioRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.common.NetworkUtil;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.tencent.utils.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.AdapterView;
import com.dalravik.tingting.favorite.FavoriteManager;
import com.dalravik.tingting.response.FMAllIdResponse;
import com.dalravik.tingting.response.FmListResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

/**
 * @ClassName: MyFmActivity
 */
public class MyFmActivity extends BaseOtherActivity implements FavoriteClickListener, XListViewListener {
	/**
	 * The shown list; pull-to-load is switched on only while more pages remain.
	 */
	XListView listView;
	FavoriteMyRadioAdapter adapter;
	/**
	 * Rows in display order; the adapter, the drag listener, the delete confirm and the add screen
	 * all work on this one list.
	 */
	ArrayList<FavoriteMyRadioItem> radioList;
	private TextView editButton;
	private Button addButton;
	private TextView emptyView;

	/**
	 * Ids to page through online: server ids not stored locally come first, then the local ids;
	 * filled only by message 3.
	 */
	ArrayList<Integer> idList = new ArrayList<Integer>();
	/**
	 * Number of online pages of pageSize ids, at least 1 once computePageCount has run.
	 */
	int pageCount;
	private boolean editMode = false;
	/**
	 * Set only on the offline path, from whether the database holds any favourite for the user.
	 */
	private boolean useLocalData = false;
	/**
	 * Local paging: true while the last local page came back full; loadLocalPage reads nothing
	 * once it is false.
	 */
	boolean hasMore = true;
	private int pageSize = 20;
	/**
	 * Online pages fetched so far; it advances only when a page request returns data, so it is
	 * also the index of the next page to slice.
	 */
	int currentPage = 0;
	int requestPage = 1;// 从本地拉数据请求页码
	/**
	 * Count of rows deleted since the last reload, passed with each local page query.
	 */
	private int offset = 0;
	/**
	 * Read once by createDragController during initViews, so changing it later does not affect the
	 * controller.
	 */
	public int dragMode = 0;

	private DragSortController dragController;
	/**
	 * Row picked in onDeleteItem; the MSG_REMOVED case removes this index, so it must still point
	 * at the same row when that message arrives.
	 */
	private int deletePosition;

	@Override
	public View initContentView() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.myradio, null);
		radioList = new ArrayList<FavoriteMyRadioItem>();
		initViews(contentView);
		return contentView;
	}

	@Override
	public void handleCreate() {
		setCenterViewContent(R.string.add_myradio);
		// Starts either the online id fetch or the local read; results arrive later through the
		// handler.
		loadData();
	}

	/**
	 * Builds a comma-separated id string for the page at currentPage and requests those stations.
	 * With fewer than 20 ids in all, every id goes into one request; otherwise the slice runs from
	 * currentPage*20 for up to 20 ids, e.g. 45 ids with currentPage 2 take ids 40 to 44. When
	 * currentPage has reached pageCount, or idList is empty, a request is still sent with an empty
	 * string.
	 */
	private void requestCurrentPage() {
		StringBuffer buf = new StringBuffer();
		if (currentPage < pageCount) {
			if (idList.size() > 0 && idList.size() < pageSize) {
				for (int i = 0; i < idList.size(); i++) {
					buf.append(idList.get(i));
					buf.append(",");
				}
			} else {
				for (int i = currentPage * pageSize; i < idList.size() && i < currentPage * pageSize + pageSize; i++) {
					buf.append(idList.get(i));
					buf.append(",");
				}
			}
		}
		// Cuts the trailing comma: "12,7," becomes "12,7".
		if (!Util.isEmpty(buf.toString())) {
			executeRadioRequest(true, buf.toString().substring(0, buf.toString().length() - 1));
		} else {
			executeRadioRequest(true, "");
		}

	}

	/**
	 * Rounds the id count up to whole pages of 20: 45 ids give 45/20 = 2 plus 1 = 3 pages, 40 ids
	 * give 2, and 0 ids give 0, which is raised to 1. It then fetches the page at currentPage, so
	 * calling it from message 3 starts the first request.
	 */
	public void computePageCount() {
		// 已经获取到的列表ID
		if (idList.size() % pageSize > 0) {
			pageCount = (int) Math.ceil(idList.size() / pageSize) + 1;
		} else if ((idList.size() % pageSize) == 0) {
			pageCount = idList.size() / pageSize;
		}
		if (pageCount == 0) {
			pageCount = 1;
		}
		requestCurrentPage();
	}

	/**
	 * The list is shown first; the branches below may switch to the empty view.
	 */
	private void loadData() {
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);

		// Online, the id fetch ends in message 3; offline, message 0 starts the background local
		// read, or the empty view is shown when the database has no favourite for the user.
		if (AccountManager.isLogin() && NetworkUtil.isNetworkAvailable()) {// 是否从接口加载数据
			FMAllIdRequest request = new FMAllIdRequest();
			new FMAllIdLoadTask(this, this, true).execute(request);
		} else {
			useLocalData = CategoryDao.getInstance(this).hasFavoriteRadio(AccountManager.getUserId());
			if (useLocalData) {
				// Reset so loadLocalPage does not skip the first local read.
				hasMore = true;
				basicHandler.obtainMessage(0).sendToTarget();
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	}

	private void initViews(View contentView) {
		listView = (XListView) contentView.findViewById(R.id.myradio_listview);
		editButton = (TextView) contentView.findViewById(R.id.my_edit_bt);// 编辑按钮
		editButton.setOnClickListener(this);
		addButton = (Button) contentView.findViewById(R.id.my_add_bt);// 添加电台
		emptyView = (TextView) contentView.findViewById(R.id.add_radio_empty);
		addButton.setOnClickListener(this);
		// Pull-to-load stays off until a loaded page shows whether more remain.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);

		// The controller serves as both float-view manager and touch listener; dragging stays off
		// until edit mode turns it on.
		dragController = createDragController(listView);
		listView.setFloatViewManager(dragController);
		listView.setOnTouchListener(dragController);
		listView.setDragEnabled(false);
		listView.setDropListener(dropListener);

		listView.setOnItemClickListener(new RadioItemClickListener(this));

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void processMessage(Message msg) {

		switch (msg.what) {
		case 0:
			new LocalRadioLoadTask(this).execute();
			break;
		case 2:
			// The page read by loadLocalPage arrives in msg.obj.
			radioList.addAll((ArrayList<FavoriteMyRadioItem>) msg.obj);
			listView.stopLoad();
			listView.setPullLoadEnable(hasMore);
			if (adapter == null) {
				adapter = new FavoriteMyRadioAdapter(this, radioList);
				adapter.setListener(this);
				listView.setAdapter(adapter);
			} else {
				adapter.setItems(radioList);
			}
			break;
		case 3:
			// Merges the ids: server [5,8,9] with local [8,2] gives [5,9,8,2], so stations only on
			// the server come first and no local id appears twice.
			ArrayList<Integer> temp = (ArrayList<Integer>) msg.obj;
			ArrayList<Integer> localIdList = CategoryDao.getInstance(this).getFavoriteRadioIds(AccountManager.getUserId());
			idList.clear();
			if (temp.size() > 0) {// 有更多数据
				for (int id : temp) {// 取非本地数据的ID
					if (!localIdList.contains(id)) {
						idList.add(id);
					}
				}
				idList.addAll(localIdList);// 将本地数据ID追加到接口中
			} else {
				// The empty view is shown only when nothing has been paged yet; idList is now
				// empty, so computePageCount sends one request with an empty id string.
				if (currentPage == 0) {
					emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				showToast(R.string.no_more);
				listView.stopLoad();
			}

			computePageCount();
			break;
		case FavoriteManager.MSG_REMOVED:
			// Removes the row at deletePosition, not a position carried by the message.
			radioList.remove(deletePosition);
			adapter.notifyDataSetChanged();
			// The next page is loaded only when exactly five rows remain: online through
			// requestCurrentPage, offline through a fresh local read with hasMore reset.
			if (radioList.size() == 5) {
				if (AccountManager.isLogin() && NetworkUtil.isNetworkAvailable()) {
					requestCurrentPage();// 加载下一页
				} else {
					hasMore = true;
					basicHandler.obtainMessage(0).sendToTarget();
				}
			}
			// Passed to later local page reads together with the page number.
			offset++;
			break;
		default:
			break;

		}

	}

	@Override
	protected void onCustomClick(View v) {
		// 根据不同的view的id做相应的操作
		switch (v.getId()) {
		case R.id.my_edit_bt:// 点击 完成
			// Flips the mode; setEditMode then updates the adapter, the buttons and dragging
			// together.
			editMode = !editMode ? true : false;
			this.setEditMode(editMode);
			// 实现这个页面编辑和非编辑操作
			break;

		case R.id.my_add_bt:
			// Passes the current rows to the add screen; whatever it returns, onActivityResult
			// reloads everything.
			Intent intent = new Intent(this, AddRadioActivity.class);
			intent.putExtra("list", radioList);
			this.startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Resets all paging state and both lists before reloading, for any request or result code,
		// so the reload starts from page 1 with no stale rows or ids.
		requestPage = 1;
		currentPage = 0;
		offset = 0;
		this.radioList.clear();
		this.idList.clear();
		loadData();
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setEditMode(boolean editMode) {
		// The adapter exists only after a first page is shown; before that only the buttons and
		// dragging change.
		if (adapter != null) {
			adapter.setEditMode(editMode);
			adapter.notifyDataSetChanged();
		}
		// In edit mode, adding is disabled and greyed out and rows can be dragged. Leaving edit
		// mode restores the edit icon and label, re-enables adding and turns dragging off.
		if (editMode) {
			// 把编辑按钮改为完成
			editButton.setText(R.string.add_myradio_complete_edit);
			Drawable checkDrawable = this.getResources().getDrawable(R.drawable.add_dingyue_checked_no_edit);
			checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
			addButton.setCompoundDrawables(checkDrawable, null, null, null);
			addButton.setTextColor(this.getResources().getColor(R.color.color_999999));
			addButton.setEnabled(false);
			listView.setDragEnabled(true);
		} else {
			// 把完成按钮改回编辑
			Drawable drawable = this.getResources().getDrawable(R.drawable.edit_dingyue);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			editButton.setCompoundDrawables(drawable, null, null, null);
			editButton.setText(R.string.add_myradio_edit);
			Drawable checkDrawable = this.getResources().getDrawable(R.drawable.add_dingyue_checked_1);
			checkDrawable.setBounds(0, 0, checkDrawable.getMinimumWidth(), checkDrawable.getMinimumHeight());
			addButton.setCompoundDrawables(checkDrawable, null, null, null);
			addButton.setTextColor(this.getResources().getColor(R.color.color_ff1fa7cb));
			addButton.setEnabled(true);
			listView.setDragEnabled(false);
		}
	}

	/**
	 * Writes each item's list index as its stored sort index, 0 for the first row, and prints each
	 * result; synchronized so two calls on this activity do not interleave their writes.
	 */
	private synchronized void saveRadioSort(ArrayList<FavoriteMyRadioItem> items) {
		for (int i = 0; i < items.size(); i++) {
			boolean flag = CategoryDao.getInstance(this).updateSortIndex(items.get(i), i);
			System.out.println("OK---" + flag + "  " + items.get(i).getFmName());
		}
	}

	/**
	 * Reads one page of locally stored favourites on LocalRadioLoadTask's background thread and
	 * posts it as message 2, so radioList changes only when the handler processes it. A full page
	 * of 20 advances requestPage; a shorter one, e.g. 13 rows, sets hasMore to false and leaves
	 * requestPage unchanged. When hasMore is already false, nothing is read or posted.
	 */
	public void loadLocalPage(int page) {

		if (hasMore) {
			ArrayList<FavoriteMyRadioItem> items = CategoryDao.getInstance(MyFmActivity.this).getFavoriteRadios(page, requestPage, pageSize, offset);
			if (items.size() < pageSize) {
				hasMore = false;
			} else {
				hasMore = true;
				requestPage++;
			}
			// An empty page is posted too, so loading stops and pull-load follows hasMore.
			basicHandler.obtainMessage(2, items).sendToTarget();
		}
	}

	/**
	 * Fetches the stations for a comma-separated id string; FavoriteMyRadioTask appends them in
	 * its onPostExecute.
	 */
	private void executeRadioRequest(boolean cancel, String ids) {
		FavoriteMyRadioRequest request = new FavoriteMyRadioRequest(ids);
		new FavoriteMyRadioTask(MyFmActivity.this, this, cancel).execute(request);
	}

	/**
	 * The dialog is kept in mAlertDialog; only the confirm listener carries the position to
	 * delete.
	 */
	private void showDeleteDialog(int position) {

		mAlertDialog = new AlertDialogBuilder(this).setMessage("确定要删除此数据吗").setNegativeButton("取消", new CancelClickListener())
				.setPositiveButton("确定", new ConfirmClickListener(this, position)).create();

		mAlertDialog.show();
	}

	/**
	 * deletePosition is stored before the dialog opens, because the removal message later reads it
	 * rather than the confirm listener's position.
	 */
	@Override
	public void onDeleteItem(int position) {
		deletePosition = position;
		showDeleteDialog(position);

	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Online, requestCurrentPage fetches the page at currentPage, which the last successful page
	 * advanced; offline, message 0 reads the next local page.
	 */
	@Override
	public void onLoadMore() {

		if (AccountManager.isLogin() && NetworkUtil.isNetworkAvailable()) {
			requestCurrentPage();// 加载下一页
		} else {
			basicHandler.obtainMessage(0).sendToTarget();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page and session tracking under this page name, paired with the calls in
		// onPause.
		MobclickAgent.onPageStart("MyFmActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyFmActivity");
		MobclickAgent.onPause(this);
	}

	// 拖拽排序结束时的回调
	private DragSortListView.DropListener dropListener = new MyFmDropListener(this);

	/**
	 * Drags start from the view with id favorite_radio_sort in each row, with dragMode as the
	 * start mode.
	 */
	public DragSortController createDragController(DragSortListView dslv) {
		DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.favorite_radio_sort);
		controller.setDragInitMode(dragMode);
		return controller;
	}

	// 按列表当前顺序保存每一项的排序
	private void updateRadioOrder(ArrayList<FavoriteMyRadioItem> radioList) {
		// Every row is rewritten, not only the moved one, because a move shifts the indices of all
		// rows between its old and new places.
		for (int i = 0; i < radioList.size(); i++) {
			CategoryDao.getInstance(this).updateSortIndex(radioList.get(i), i);
		}
	}

	/** The favourite mark of a row in this list takes the station off the favourites. */
	@Override
	public void onFavoriteClick(int position) {
		onDeleteItem(position);
	}

	/** The ids of all the user's favourite stations (message 3). */
	static class FMAllIdLoadTask extends AsyncRequestTask<FMAllIdRequest, Void, FMAllIdResponse> {
		private final MyFmActivity activity;

		FMAllIdLoadTask(Context context, MyFmActivity activity, boolean showDialog) {
			super(context, showDialog);
			this.activity = activity;
		}

		@Override
		protected FMAllIdResponse doLogic(FMAllIdRequest... params) {
			return (FMAllIdResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], FMAllIdResponse.class);
		}

		@Override
		protected void onPostExecute(FMAllIdResponse result) {
			super.onPostExecute(result);
			// A failed or empty response becomes an empty list, so message 3 is posted in every
			// case and reaches its no-data branch.
			ArrayList<Integer> ids = result == null || result.data == null || result.data.ids == null
					? new ArrayList<Integer>() : result.data.ids;
			activity.basicHandler.obtainMessage(3, ids).sendToTarget();
		}
	}

	/** The stations of the page of ids asked for, added to the list. */
	static class FavoriteMyRadioTask extends AsyncRequestTask<FavoriteMyRadioRequest, Void, FmListResponse> {
		private final MyFmActivity activity;

		FavoriteMyRadioTask(Context context, MyFmActivity activity, boolean cancel) {
			super(context, false);
			this.activity = activity;
		}

		@Override
		protected FmListResponse doLogic(FavoriteMyRadioRequest... params) {
			return (FmListResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], FmListResponse.class);
		}

		@Override
		protected void onPostExecute(FmListResponse result) {
			super.onPostExecute(result);
			MyFmActivity a = activity;
			// Loading stops before the result check, so a failed request still ends the list's
			// load state.
			a.listView.stopLoad();
			if (result == null || result.data == null) {
				return;
			}
			a.radioList.addAll(result.data);
			// currentPage advances only on a response with data, so after a failure, load-more
			// asks for the same page again.
			a.currentPage++;
			// With pageCount 3, pull-load stays on after pages 1 and 2 and turns off after page 3.
			a.listView.setPullLoadEnable(a.currentPage < a.pageCount);
			if (a.adapter == null) {
				a.adapter = new FavoriteMyRadioAdapter(a, a.radioList);
				a.adapter.setListener(a);
				a.listView.setAdapter(a.adapter);
			} else {
				a.adapter.setItems(a.radioList);
			}
		}
	}

	/** The next page of favourite stations kept on the device (read off the main thread). */
	static class LocalRadioLoadTask extends AsyncTask<Void, Void, Void> {
		private final MyFmActivity activity;

		LocalRadioLoadTask(MyFmActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// requestPage is read when the task runs, so the page advanced by the previous read is
			// the one fetched.
			activity.loadLocalPage(activity.requestPage);
			return null;
		}
	}

	/** A station plays live. */
	static class RadioItemClickListener implements AdapterView.OnItemClickListener {
		private final MyFmActivity activity;

		RadioItemClickListener(MyFmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from the list view, not radioList, so extra rows the list adds do not
			// shift the index; anything that is not a station, including null, is ignored.
			Object item = parent.getItemAtPosition(position);
			if (item instanceof FavoriteMyRadioItem) {
				activity.gotoLivePlayActivity(((FavoriteMyRadioItem) item).getFmId());
			}
		}
	}

	/** Confirmed: the station leaves the favourites (message 8195 then takes the row off). */
	static class ConfirmClickListener implements DialogInterface.OnClickListener {
		private final MyFmActivity activity;
		private final int position;

		ConfirmClickListener(MyFmActivity activity, int position) {
			this.activity = activity;
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// The range check skips the change if the list has shrunk since the dialog opened.
			if (position >= 0 && position < activity.radioList.size()) {
				FavoriteManager.changeFavorite(activity, activity.radioList.get(position), true, activity.basicHandler);
			}
		}
	}

	/** A station dragged to another place (edit mode): the new order is kept. */
	static class MyFmDropListener implements DragSortListView.DropListener {
		private final MyFmActivity activity;

		MyFmDropListener(MyFmActivity activity) {
			this.activity = activity;
		}

		@Override
		public void drop(int from, int to) {
			MyFmActivity a = activity;
			// Moves onto the same place or outside the list are ignored.
			if (from == to || from < 0 || to < 0 || from >= a.radioList.size() || to >= a.radioList.size()) {
				return;
			}
			// Removing first and then inserting puts the item exactly at "to": moving A from 0 to
			// 2 in [A,B,C,D] gives [B,C,A,D].
			a.radioList.add(to, a.radioList.remove(from));
			a.adapter.setItems(a.radioList);
			// The new order is stored after the adapter shows it.
			a.updateRadioOrder(a.radioList);
		}
	}
}
