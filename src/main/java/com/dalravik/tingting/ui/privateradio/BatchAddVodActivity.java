/*
 * Shows a checkable list of audios from one of two sources and sends the picked ones to a private
 * radio in one request. handleCreate picks the source from KEY_SOURCE_TYPE, 80 or 85, and loads
 * page 1 with 200 per page. It finishes for any other type or a missing ID. Each fetch task passes
 * its page to showPage, which merges it into vodList. Picks are kept twice: checkedStates maps
 * vod_id to ticked for the adapter, and selectedVods holds the picked items for the add request.
 * The row boxes and the select-all box update both, and a RESULT_OK for request 17 closes the
 * screen.
 */
package com.dalravik.tingting.ui.privateradio;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.BatchAddVodAdapter;
import com.dalravik.tingting.adapter.BatchAddVodCheckListener;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.request.MyPrivateRadioVodListRequest;
import com.dalravik.tingting.request.PrivateFmVodRequest;
import com.dalravik.tingting.response.MyPrivateRadioVodListResponse;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import android.content.Context;
import com.dalravik.tingting.response.PrivateFmVodResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

/**
 * 批量添加点播的界面
 */
public class BatchAddVodActivity extends BaseOtherActivity implements
		AdapterView.OnItemClickListener, BatchAddVodCheckListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * 返回值的代码
	 */
	private final int requestCode = 17;
	PullToRefreshListView vodPullList;
	ListView vodListView;
	private TextView addButton;
	CheckBox selectAllBox;
	/**
	 * Every loaded audio in display order; a row position indexes it.
	 */
	ArrayList<MyPrivateRadioVodListResponse.PrivateRadioVod> vodList = new ArrayList<MyPrivateRadioVodListResponse.PrivateRadioVod>();
	/**
	 * The picks in the order they were added; joinVodIds sends them in this order.
	 */
	ArrayList<MyPrivateRadioVodListResponse.PrivateRadioVod> selectedVods = new ArrayList<MyPrivateRadioVodListResponse.PrivateRadioVod>();
	/** 记录listView中的点播栏中哪些在选中状态 */
	HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	/**
	 * Built by showPage on the first page that arrives. It then shares vodList and checkedStates,
	 * whose keys are vod_id values, not row positions.
	 */
	BatchAddVodAdapter adapter;
	private final int firstPage = 1;
	/**
	 * Last page shown; showPage keeps it at least 1.
	 */
	int currentPage = firstPage;
	/**
	 * 传递来的私人电台ID
	 */
	private int fmId = -1;
	/**
	 * 私人电台的自身ID
	 */
	private int myRadioId = -1;
	/**
	 * 来源
	 */
	private int sourceType = -1;

	@Override
	public View initContentView() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.activity_batch_add_vod, null);
		vodPullList = (PullToRefreshListView) layout
				.findViewById(R.id.batch_add_vod_listview);
		vodPullList.setOnRefreshListener(this);
		vodListView = vodPullList.getRefreshableView();
		vodListView.setOnItemClickListener(this);
		addButton = (TextView) layout.findViewById(R.id.batch_add_vod_to);
		addButton.setOnClickListener(this);
		// The add button starts with a count of 0.
		addButton.setText(getString(R.string.batch_add_to_text_value, 0));
		selectAllBox = (CheckBox) layout.findViewById(R.id.batch_add_vod_all);
		selectAllBox.setOnClickListener(this);
		return layout;
	}

	@Override
	public void handleCreate() {
		setCenterViewContent(R.string.my_private_radio_add_title_value);//标题
		sourceType = getIntent().getIntExtra(IntentKeys.KEY_SOURCE_TYPE, sourceType);
		// Source 80 reads the ID into myRadioId and loads through loadMyVodList. Source 85 reads
		// the same extra into fmId and loads through loadPrivateFmVod.
		if (sourceType == 80){
			myRadioId = getIntent().getIntExtra(IntentKeys.KEY_SOURCE_ID, myRadioId);
			if (myRadioId == -1) {
				finish();
			} else {
				loadMyVodList(myRadioId, firstPage,	200, true);
			}
		}else if (sourceType == 85){
			fmId = getIntent().getIntExtra(IntentKeys.KEY_SOURCE_ID, fmId);
			if (fmId == -1) {
				finish();
			} else {
				loadPrivateFmVod(fmId, firstPage, 200, true);
			}
		}else{
			// Any other source type, including none given, closes the screen at once.
			finish();
		}
		
	}

	/**
	 * 私人电台已添加的点播列表
	 */
	private void loadPrivateFmVod(int fmId, int page, int pageSize,	boolean isShowDialog) {
		PrivateFmVodRequest req = new PrivateFmVodRequest(fmId,page,pageSize);
		FetchPrivateFmVodTask task = new FetchPrivateFmVodTask(this, this,isShowDialog, req);
		task.execute(req);
	}

	
	/**
	 * 我的点播列表
	 */
	private void loadMyVodList(int myRadioId, int page, int pageSize,boolean isShowDialog) {
		MyPrivateRadioVodListRequest req = new MyPrivateRadioVodListRequest(myRadioId,page,pageSize);
		FetchMyVodListTask task = new FetchMyVodListTask(this, this, isShowDialog, req);
		task.execute(req);
	}

	@Override
	protected void onCustomClick(View view) {
		switch (view.getId()) {
		case R.id.batch_add_vod_all:
			// Select-all acts only on pages already loaded, so rows loaded later are not ticked by
			// it.
			int count = vodList.size();
			if (selectAllBox.isChecked()) {//全选
				// Cleared first, so ticking all cannot add an audio twice.
				selectedVods.clear();
				for (int i = 0; i < count; i++) {
					checkedStates.put(vodList.get(i).vod_id, true);
					selectedVods.add(vodList.get(i));
				}
				addButton.setText(getString(R.string.batch_add_to_text_value, DensityUtil.formatCount(count)));
			} else {//反选中
				// Unticking removes each loaded audio from the picks, and the count text resets to
				// 0.
				for (int i = 0; i < count; i++) {
					checkedStates.put(vodList.get(i).vod_id, false);
					selectedVods.remove(vodList.get(i));
				}
				addButton.setText(getString(R.string.batch_add_to_text_value, 0));
			}
			if (adapter != null) {
				adapter.updateData(vodList, checkedStates);
			}
			break;
		case R.id.batch_add_vod_to://确认添加
			// Both branches pass request code 17 and 1. They differ in the ID sent and in the
			// boolean, which is true only for source 80.
			if (selectedVods.size() != 0) {
				if (sourceType == 80){
					addBatchVodIntoPrivateRadio(joinVodIds(selectedVods), this.requestCode, 1, true, myRadioId);
				}else{
					addBatchVodIntoPrivateRadio(joinVodIds(selectedVods), this.requestCode, 1, false, fmId);
				}
			} else {//一个都没有选，弹吐司
				showToast(R.string.my_private_radio_add_vod_no_value);
			}
			break;
		}
	}
	
	/**
	 * Joins the IDs with commas and no trailing one, e.g. IDs 5, 9 and 12 give "5,9,12". An empty
	 * list gives an empty string.
	 */
	private String joinVodIds(	ArrayList<MyPrivateRadioVodListResponse.PrivateRadioVod> selectedVods2) {
		StringBuffer joinVodIdsStringBuffer = new StringBuffer();
		int length = selectedVods2.size();
		for (int i = 0; i < length; i++) {
			if (i != (length - 1)) {
				joinVodIdsStringBuffer.append(selectedVods2.get(i).vod_id + ",");
			} else {
				joinVodIdsStringBuffer.append(selectedVods2.get(i).vod_id	+ "");
			}
		}
		return joinVodIdsStringBuffer.toString();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Loads the next page from the same source. Any type other than 80 uses the fmId source.
		if (sourceType  == 80){
			loadMyVodList(myRadioId, currentPage + 1, 200, true);
		}else{
			loadPrivateFmVod(fmId, currentPage + 1, 200, true);
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Case 17 matches the requestCode field value. Inside this method the parameter hides that
		// field.
		switch (requestCode) {
		case 17:
			// A RESULT_OK for that request closes this screen as well.
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		}
	}

	@Override
	public void onCheckChanged(CheckBox box, int position) {
		// Each call installs a fresh VodCheckClickListener on the box, replacing its previous one,
		// so the box acts for the position given now.
		box.setOnClickListener(new VodCheckClickListener(this,box, position));
		// The add button is highlighted and clickable only while something is picked, judged by
		// selectedVods at the time of this call.
		if (selectedVods.size() > 0) {
			addButton.setBackgroundResource(R.drawable.batch_add_bt);
			addButton.setClickable(true);
			addButton.setFocusable(true);
		} else {
			addButton.setBackgroundResource(R.drawable.batch_add_bt_01);
			addButton.setClickable(false);
			addButton.setFocusable(false);
		}
		addButton.setText(getString(R.string.batch_add_to_text_value, DensityUtil.formatCount(selectedVods.size())));
	}

	/** A page of audios to pick from (page 1 replaces them); the list is shown once there is one. */
	final void showPage(int page, ArrayList<MyPrivateRadioVodListResponse.PrivateRadioVod> list) {
		// Ends the pull spinner before any check, so a failed load still stops it.
		vodPullList.onRefreshComplete();
		// A null list, from a null response or null data, leaves the shown rows and currentPage as
		// they were.
		if (list == null) {
			return;
		}
		if (page <= 1) {
			vodList.clear();
		}
		// e.g. page 0 or page 1 both clear the list and set currentPage to 1, while page 3 appends
		// and sets 3.
		currentPage = Math.max(page, 1);
		vodList.addAll(list);
		// checkedStates is not cleared on page 1, so ticks survive a reload for audios with the
		// same vod_id.
		if (adapter == null) {
			adapter = new BatchAddVodAdapter(this, vodList, checkedStates);
			adapter.setCheckListener(this);
			vodListView.setAdapter(adapter);
		} else {
			adapter.updateData(vodList, checkedStates);
		}
	}

	/** The audios already in a programme of a private radio (source 85). */
	static class FetchPrivateFmVodTask extends AsyncRequestTask<PrivateFmVodRequest, Void, PrivateFmVodResponse> {
		private final BatchAddVodActivity activity;
		/**
		 * Kept so onPostExecute can tell showPage which page this was.
		 */
		private final PrivateFmVodRequest request;

		FetchPrivateFmVodTask(Context context, BatchAddVodActivity activity, boolean showDialog, PrivateFmVodRequest request) {
			super(context, showDialog);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected PrivateFmVodResponse doLogic(PrivateFmVodRequest... params) {
			return (PrivateFmVodResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], PrivateFmVodResponse.class);
		}

		@Override
		protected void onPostExecute(PrivateFmVodResponse result) {
			super.onPostExecute(result);
			activity.showPage(request.page, result == null || result.data == null ? null : result.data.list);
		}
	}

	/** The audios of the user's own private radio (source 80). */
	static class FetchMyVodListTask extends AsyncRequestTask<MyPrivateRadioVodListRequest, Void, MyPrivateRadioVodListResponse> {
		private final BatchAddVodActivity activity;
		private final MyPrivateRadioVodListRequest request;

		FetchMyVodListTask(Context context, BatchAddVodActivity activity, boolean showDialog,
				MyPrivateRadioVodListRequest request) {
			super(context, showDialog);
			this.activity = activity;
			this.request = request;
		}

		@Override
		protected MyPrivateRadioVodListResponse doLogic(MyPrivateRadioVodListRequest... params) {
			return (MyPrivateRadioVodListResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					MyPrivateRadioVodListResponse.class);
		}

		@Override
		protected void onPostExecute(MyPrivateRadioVodListResponse result) {
			super.onPostExecute(result);
			activity.showPage(request.page, result == null || result.data == null ? null : result.data.list);
		}
	}

	/** Ticking a row's box picks its audio (unticking drops it); select-all follows. */
	static class VodCheckClickListener implements View.OnClickListener {
		private final BatchAddVodActivity activity;
		private final CheckBox box;
		private final int position;

		VodCheckClickListener(BatchAddVodActivity activity, CheckBox box, int position) {
			this.activity = activity;
			this.box = box;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			BatchAddVodActivity a = activity;
			// A position outside vodList is ignored.
			if (position < 0 || position >= a.vodList.size()) {
				return;
			}
			MyPrivateRadioVodListResponse.PrivateRadioVod vod = a.vodList.get(position);
			a.checkedStates.put(vod.vod_id, box.isChecked());
			if (box.isChecked()) {
				// The contains check keeps an audio from being added twice to the picks.
				if (!a.selectedVods.contains(vod)) {
					a.selectedVods.add(vod);
				}
			} else {
				a.selectedVods.remove(vod);
			}
			// Select-all is ticked exactly when every loaded audio is picked, e.g. 3 of 3. Picking
			// 2 of 3 unticks it.
			a.selectAllBox.setChecked(a.selectedVods.size() == a.vodList.size());
			// Pushes the new state to the adapter so the rows redraw.
			a.adapter.updateData(a.vodList, a.checkedStates);
		}
	}
}
