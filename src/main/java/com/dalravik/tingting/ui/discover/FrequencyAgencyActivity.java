/*
 * Shows areas in a left list and the chosen area's frequencies in a right list. handleCreate opens
 * a progress dialog and starts PhoneProgramCategoryTask, which fills areas, installs the left
 * adapter, dismisses the dialog and selects the first area. selectArea updates the highlight and
 * header text and starts FrequencyAgencyTask, which replaces frequencies in the right list.
 * Tapping the header text opens AnchorResultActivity for the selected area, and tapping a
 * frequency opens it for that frequency. selectedIndex and the two lists are shared between the
 * listeners and the tasks.
 */
package com.dalravik.tingting.ui.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.FrequencyAgencyAdapter;
import com.dalravik.tingting.adapter.GetAreaByAnchorAdapter;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.request.GetAreaByAnchorRequest;
import com.dalravik.tingting.request.GetFrequencyAgencyRequest;
import com.dalravik.tingting.response.GetAreaByAnchorResponse;
import com.dalravik.tingting.response.GetFrequencyAgencyResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import android.content.Context;
import android.widget.AdapterView;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class FrequencyAgencyActivity extends DiscoverBaseActivity implements
	PullToRefreshBase.OnRefreshListener2<ListView> {
	
	ListView leftListView;
	TextView topText;

	GetAreaByAnchorAdapter areaAdapter;
	FrequencyAgencyAdapter frequencyAdapter;

	ArrayList<GetAreaByAnchorResponse.AnchorArea> areas = new ArrayList<GetAreaByAnchorResponse.AnchorArea>();
	ArrayList<GetFrequencyAgencyResponse.Frequency> frequencies = new ArrayList<GetFrequencyAgencyResponse.Frequency>();

	/**
	 * Index into areas; it starts at 0 before anything loads, so every use checks it against the
	 * size of areas.
	 */
	int selectedIndex = 0;

	@Override
	public View initContentView() {
		View allTagsView = LayoutInflater.from(this).inflate(R.layout.activity_anchor_by_area, null);
		leftListView = (ListView) allTagsView.findViewById(R.id.anchor_left_listview);
		leftListView.setOnItemClickListener(new AreaItemClickListener(this));
		
		refreshListView = (PullToRefreshListView) allTagsView.findViewById(R.id.anchor_right_slistview);
		refreshListView.setOnRefreshListener(this);
		// Pull gestures are turned off, but the list keeps the header row that the frequency click
		// listener offsets.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = refreshListView.getRefreshableView();
		listView.setOnItemClickListener(new FrequencyItemClickListener(this));
		topText = (TextView) allTagsView.findViewById(R.id.anchor_right_top_text);
		topText.setOnClickListener(this);
		titleView = (TextView) allTagsView.findViewById(R.id.activity_anchor_by_area_empty);
		return allTagsView;
	}

	@Override
	public void handleCreate() {
		setCenterViewContent(R.string.discover_anchor_title_text_value);
		// Opened here rather than by the task, whose dialog flag is false; the area task dismisses
		// it when it finishes.
		showProgressDlg();
		loadAreas();
	}

	private void loadAreas() {
		GetAreaByAnchorRequest request = new GetAreaByAnchorRequest();
		PhoneProgramCategoryTask task = new PhoneProgramCategoryTask(this, FrequencyAgencyActivity.this, false);
		task.execute(request);
	}

	/**
	 * showProgress is false for the first area, which is selected right after the area load.
	 */
	protected void loadFrequencies(int areaId, boolean showProgress) {
		GetFrequencyAgencyRequest request = new GetFrequencyAgencyRequest(areaId);
		FrequencyAgencyTask task = new FrequencyAgencyTask(this, FrequencyAgencyActivity.this, showProgress);
		task.execute(request);
	}

	@Override
	protected void onCustomClick(View v) {
		switch (v.getId()) {
		case R.id.anchor_right_top_text:
			// Guards against a tap before the areas load or after a load that returned none.
			if (selectedIndex < 0 || selectedIndex >= areas.size()) {
				break;
			}
			Intent intent = new Intent(FrequencyAgencyActivity.this, AnchorResultActivity.class);
			Bundle bundle = new Bundle();
			// Requires areas to be loaded. With an empty list, the tap does nothing.
			bundle.putSerializable(IntentKeys.ANCHOR_AREA, areas.get(selectedIndex));
			// Marks the request as coming from the area header; the frequency listener sends a
			// different value.
			bundle.putInt(IntentKeys.SOURCE_TYPE, 65809);
			intent.putExtras(bundle);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * Only ends the refresh state; no further page is loaded.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		refreshListView.onRefreshComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FrequencyAgencyActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FrequencyAgencyActivity");
		MobclickAgent.onPause(this);
	}
	
	

	/** Picks an area on the left and loads its frequencies on the right. */
	static class AreaItemClickListener implements AdapterView.OnItemClickListener {
		private final FrequencyAgencyActivity activity;

		AreaItemClickListener(FrequencyAgencyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Taps by the user show the progress dialog, unlike the automatic first selection.
			activity.selectArea(position, true);
		}
	}

	/** Opens the anchors of the tapped frequency. */
	static class FrequencyItemClickListener implements AdapterView.OnItemClickListener {
		private final FrequencyAgencyActivity activity;

		FrequencyItemClickListener(FrequencyAgencyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 is the pull-to-refresh header.
			int index = position - 1;
			// Taps on the header or beyond the data are ignored.
			if (index < 0 || index >= activity.frequencies.size()) {
				return;
			}
			Intent intent = new Intent(activity, AnchorResultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(IntentKeys.ANCHOR_ITEM, activity.frequencies.get(index));
			bundle.putInt(IntentKeys.SOURCE_TYPE, 65810);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}

	/** Marks the area at index as chosen, shows its name over the right list and loads it. */
	final void selectArea(int index, boolean showProgress) {
		// Ignores indexes outside areas; areaAdapter must already exist, which holds once the area
		// task has run.
		if (index < 0 || index >= areas.size()) {
			return;
		}
		selectedIndex = index;
		areaAdapter.setSelectedPosition(index);
		areaAdapter.notifyDataSetChanged();
		topText.setText(areas.get(index).name);
		// Each selection issues a new request that replaces the right list when it returns.
		loadFrequencies(areas.get(index).id, showProgress);
	}

	/** Loads the areas, shows them on the left and loads the first one's frequencies. */
	static class PhoneProgramCategoryTask extends AsyncRequestTask<GetAreaByAnchorRequest, Void, GetAreaByAnchorResponse> {
		private final FrequencyAgencyActivity activity;

		PhoneProgramCategoryTask(Context context, FrequencyAgencyActivity activity, boolean showDialog) {
			super(context, showDialog);
			this.activity = activity;
		}

		@Override
		protected GetAreaByAnchorResponse doLogic(GetAreaByAnchorRequest... params) {
			return (GetAreaByAnchorResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], GetAreaByAnchorResponse.class);
		}

		@Override
		protected void onPostExecute(GetAreaByAnchorResponse result) {
			super.onPostExecute(result);
			FrequencyAgencyActivity a = activity;
			a.dismissDlg();
			// Areas are cleared before the result is checked, so a failed load leaves the left
			// list empty and shows the empty hint.
			a.areas.clear();
			if (result != null && result.data != null) {
				a.areas.addAll(result.data);
			}
			// A new adapter is built on every completion rather than refreshed.
			a.areaAdapter = new GetAreaByAnchorAdapter(a, a.areas);
			a.leftListView.setAdapter(a.areaAdapter);
			if (a.areas.isEmpty()) {
				a.titleView.setVisibility(View.VISIBLE);
			} else {
				// Selecting index 0 loads its frequencies without a second dialog.
				a.selectArea(0, false);
			}
		}
	}

	/** Loads the chosen area's frequencies into the right list. */
	static class FrequencyAgencyTask extends AsyncRequestTask<GetFrequencyAgencyRequest, Void, GetFrequencyAgencyResponse> {
		private final FrequencyAgencyActivity activity;

		FrequencyAgencyTask(Context context, FrequencyAgencyActivity activity, boolean showDialog) {
			super(context, showDialog);
			this.activity = activity;
		}

		@Override
		protected GetFrequencyAgencyResponse doLogic(GetFrequencyAgencyRequest... params) {
			return (GetFrequencyAgencyResponse) HttpClient2.doRequest(params[0].getUrl(), params[0], GetFrequencyAgencyResponse.class);
		}

		@Override
		protected void onPostExecute(GetFrequencyAgencyResponse result) {
			super.onPostExecute(result);
			FrequencyAgencyActivity a = activity;
			a.refreshListView.onRefreshComplete();
			// The right list is cleared first, so a failed load shows no rows and the empty hint.
			a.frequencies.clear();
			if (result != null && result.data != null && result.data.list != null) {
				a.frequencies.addAll(result.data.list);
			}
			// The right adapter is created once and afterwards handed the same list through
			// setFrequencies.
			if (a.frequencyAdapter == null) {
				a.frequencyAdapter = new FrequencyAgencyAdapter(a, a.frequencies);
				a.listView.setAdapter(a.frequencyAdapter);
			} else {
				a.frequencyAdapter.setFrequencies(a.frequencies);
			}
			a.titleView.setVisibility(a.frequencies.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
