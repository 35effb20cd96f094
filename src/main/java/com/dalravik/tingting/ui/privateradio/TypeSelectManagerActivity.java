/*
 * Shows a single-choice grid of private radio kinds loaded from the server, marks the kind passed
 * in the launching intent, and returns the chosen kind to the caller on back. LoadTypeTagTask
 * fills typeItems and builds the adapter, onItemClick moves the selected mark, and onBackPressed
 * hands back selectedType.
 */
package com.dalravik.tingting.ui.privateradio;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.CustomStyleAdapter;
import com.dalravik.tingting.bean.CategoryItem;
import com.dalravik.tingting.common.IntentKeys;
import com.dalravik.tingting.request.GetPrivateRadioTagRequest;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.dalravik.tingting.view.CustomStyleGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import android.content.Context;
import com.dalravik.tingting.response.GetPrivateRadioTagResponse;
import com.dalravik.tingting.task.AsyncRequestTask;
import com.dalravik.tingting.util.HttpClient2;

public class TypeSelectManagerActivity extends BaseOtherActivity implements AdapterView.OnItemClickListener {
	CustomStyleGridView typeGrid;
	CustomStyleAdapter typeAdapter;

	LinkedList<CategoryItem> typeItems = new LinkedList<CategoryItem>();
	/**
	 * Kind to return: starts as the intent's item and is replaced on each tap.
	 */
	CategoryItem selectedType=null;
	/**
	 * Index in typeItems of the marked kind, -1 until one is marked, so a tap knows which mark to
	 * clear.
	 */
	int selectedPosition=-1;
	
	@Override
	public View initContentView() {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_type_category, null);
		bindViews(view);
		return view;
	}

	private void bindViews(View v) {
		typeGrid = (CustomStyleGridView) v.findViewById(R.id.private_radio_type_tag_gridView);
	}

	@Override
	public void handleCreate() {
		setRightLayoutHide();
		setCenterViewContent(R.string.my_private_radio_control_select_type_text);
		selectedType = (CategoryItem) getIntent().getParcelableExtra(IntentKeys.KEY_TYPE_ITEM);
		loadTypeTags(true);
	}
	
	private void loadTypeTags(boolean loading) {
		GetPrivateRadioTagRequest request = new GetPrivateRadioTagRequest();
		new LoadTypeTagTask(this, this, loading).execute(new GetPrivateRadioTagRequest[] { request });
	}
	
	@Override
	protected void onCustomClick(View v) {
	}
	
	/**
	 * Marks the tapped kind, clears the previous mark if there is one, and rebinds the adapter
	 * with the changed list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		typeItems.get(position).setSelected(1);
		selectedType=typeItems.get(position);
		if(selectedPosition!=-1){
			typeItems.get(selectedPosition).setSelected(0);
		}
		selectedPosition=position;
		typeAdapter.setItems(typeItems);
	}
	
	@Override
	protected void onLeftView1Click() {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// A chosen kind, or the one that came in the intent, goes back as RESULT_OK under
		// KEY_TYPE_ITEM; otherwise default back handling runs.
		if(selectedType!=null){
			Intent data = new Intent();
			data.putExtra(IntentKeys.KEY_TYPE_ITEM, selectedType);
			this.setResult(RESULT_OK, data);
			this.finish();
		}else{
			super.onBackPressed();
		}
	}
	
	/**
	 * Analytics page timing runs from onResume to onPause under this class name.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TypeSelectManagerActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TypeSelectManagerActivity");
		MobclickAgent.onPause(this);
	}
	

	/** Loads the kinds a private radio can be of and marks the current one. */
	static class LoadTypeTagTask extends AsyncRequestTask<GetPrivateRadioTagRequest, Void, GetPrivateRadioTagResponse> {
		private final TypeSelectManagerActivity activity;

		LoadTypeTagTask(Context context, TypeSelectManagerActivity activity, boolean showDialog) {
			super(context, showDialog);
			this.activity = activity;
		}

		@Override
		protected GetPrivateRadioTagResponse doLogic(GetPrivateRadioTagRequest... params) {
			return (GetPrivateRadioTagResponse) HttpClient2.doRequest(params[0].getUrl(), params[0],
					GetPrivateRadioTagResponse.class);
		}

		@Override
		protected void onPostExecute(GetPrivateRadioTagResponse result) {
			super.onPostExecute(result);
			TypeSelectManagerActivity a = activity;
			// The list is cleared first, so a failed load leaves an empty grid.
			a.typeItems.clear();
			if (result != null && result.data != null) {
				for (GetPrivateRadioTagResponse.PrivateRadioTagValue tag : result.data) {
					CategoryItem item = new CategoryItem();
					item.setId(tag.id);
					item.setName(tag.name);
					item.setOrderId(a.typeItems.size());
					// The kind whose id matches the incoming selection is marked and its index
					// saved; for example ids 3, 8 and 12 with 8 passed in give selectedPosition 1.
					if (a.selectedType != null && a.selectedType.getId() == tag.id) {
						item.setSelected(1);
						a.selectedPosition = a.typeItems.size();
					}
					a.typeItems.add(item);
				}
			}
			// The adapter and click listener are set only here, so the grid has nothing to tap
			// until typeItems is filled.
			a.typeAdapter = new CustomStyleAdapter(a, a.typeItems, 0);
			a.typeGrid.setAdapter(a.typeAdapter);
			a.typeGrid.setOnItemClickListener(a);
		}
	}
}
