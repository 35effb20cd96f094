/*
 * Binds each grid row, which holds a list of app entries, into one AppStoreView. It also passes on
 * the operation listener when one is set, and hides the divider under the last row.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.View;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.appstore.AppStoreAppInfo;
import com.dalravik.tingting.ui.appstore.AppStoreOperationListener;
import com.dalravik.tingting.ui.appstore.AppStoreView;

import java.util.ArrayList;
import java.util.List;

public class AppStoreGVAdapter extends CommonAdapter<ArrayList<AppStoreAppInfo>> {

	private AppStoreOperationListener operationListener;

	public AppStoreGVAdapter(Context context, List<ArrayList<AppStoreAppInfo>> items) {
		super(context, R.layout.appstore_gv_item, items);
	}

	@Override
	public void bindView(AdapterViewHolder holder,ArrayList<AppStoreAppInfo> itemdata) {
		AppStoreView appStoreView = (AppStoreView) holder.getView(R.id.app_store_view_layout);
		appStoreView.setData(itemdata);
		// Only bindView hands the listener to a view, so rows bound before setOperationListener is
		// called get it only when they are bound again.
		if (operationListener != null) {

			appStoreView.setStoreOperationListener(operationListener);

		}
		// 最后一项不显示分割线
		if (holder.getPosition() == items.size() - 1) {
			// Both branches are needed because AdapterViewHolder reuses row views. A view that hid
			// its divider as the last row can come back for an earlier row.
			holder.setVisibility(R.id.item_divider, View.GONE);
		}else {
			holder.setVisibility(R.id.item_divider, View.VISIBLE);
		}

	}

	public void setOperationListener(AppStoreOperationListener operationListener) {
		this.operationListener = operationListener;
	}



}
