/*
 * Base for discover screens that list albums. Subclasses supply the layout, the loading and the
 * popup content, while this class keeps the shared row list, the current sort type and category,
 * and the per-row popup. A row's menu button calls showItemMenu, which records the row in
 * selectedItem and pendingPosition and opens the popup just above that button. Subclass tasks hand
 * each page to showResults, which rebuilds or extends items and the favourite and subscription
 * maps keyed by row index, then creates the adapter once or pushes the new data into it.
 */
package com.dalravik.tingting.ui.discover;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalravik.tingting.R;
import com.dalravik.tingting.adapter.TypeResultAdapter;
import com.dalravik.tingting.adapter.ItemMenuListener2;
import com.dalravik.tingting.response.TypeResultResponse;
import com.dalravik.tingting.response.TypeResultResponse.TypeResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class AlbumBaseActivity extends DiscoverBaseActivity implements OnItemClickListener,
		ItemMenuListener2, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Row whose popup was last opened; set by showItemMenu and read when a popup action runs.
	 */
	protected TypeResultResponse.TypeResult selectedItem;
	// 当前的排序类型
	protected String typeName = "";
	// 当前所点击的分类ID
	protected int categoryId = -1;
	/**
	 * Only one popup exists at a time: showPopup returns this one while it is showing.
	 */
	protected PopupWindow popupWindow;
	protected TypeResultAdapter adapter;
	/**
	 * Album rows in list order; row i matches key i in favoriteStates and collectStates, which
	 * showResults keeps in step.
	 */
	protected ArrayList<TypeResult> items = new ArrayList<TypeResult>();

	@Override
	protected void onCustomClick(View v) {

	}

	@Override
	public View initContentView() {
		return null;
	}

	@Override
	public void handleCreate() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * Returns the popup already showing, if any, without moving it. Otherwise builds a full-width
	 * popup from createPopupView, with height from home_more_menu_height, and places its top at
	 * position minus that height so its bottom sits at y = position. Example: position 900 px and
	 * height 300 px put the popup at y 600 px.
	 */
	public PopupWindow showPopup(Context context, View view, int position,
			int pendingPosition) {
		if (popupWindow != null && popupWindow.isShowing()) {
			return popupWindow;
		}
		popupWindow = new PopupWindow(
				createPopupView(pendingPosition),
				LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(
						R.dimen.home_more_menu_height));
		// Outside taps can dismiss a PopupWindow only when it has a background, so a transparent
		// one is set.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.color.transparent));

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		popupWindow.showAtLocation(view,
				Gravity.NO_GRAVITY,
				0,
				position
						- popupWindow.getHeight());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		popupWindow.update();
		return popupWindow;
	}

	/**
	 * Subclasses return the popup content for the given row; this base version returns null.
	 */
	protected View createPopupView(int positon) {
		return null;
	}

	/**
	 * Does nothing when no popup exists or it is already hidden.
	 */
	public void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void showItemMenu(Context context, View more,
			TypeResultResponse.TypeResult item, int position) {
		// pendingPosition tells the popup's actions and the result messages which row to update.
		selectedItem = item;
		pendingPosition = position;
		int[] location = new int[2];
		more.getLocationOnScreen(location);
		// Passes the on-screen bottom edge of the menu button, so the popup ends where the button
		// ends: a button at y 700 px with height 60 px gives 760.
		showPopup(context, more, location[1] + more.getHeight(), position);
	}
	
	/**
	 * With fewer than 20 rows loaded, currentPage is reset to 0, so the caller's currentPage + 1
	 * asks for page 1 again; otherwise currentPage is returned unchanged, e.g. 40 rows after page
	 * 2 gives 2.
	 */
	public int nextPage() {
		if (items.size() < 20) {
			currentPage = 0;
		}
		return currentPage;
	}

	/**
	 * Shows a page of album results: the first page replaces the list, later pages are appended.
	 * Each row's favourite and subscription states come from its is_fav and is_subscribe flags.
	 */
	final void showResults(TypeResultResponse result, int page) {
		// Ends the refresh animation even when the result is null, so a failed load does not leave
		// it running.
		refreshListView.onRefreshComplete();
		if (result != null && result.data != null) {
			if (page == firstPage) {
				items.clear();
				favoriteStates.clear();
				collectStates.clear();
			}
			currentPage = page;
			for (TypeResult item : result.data) {
				// Keys are the index the item will take, so with 20 rows loaded the next page's
				// first item gets key 20.
				favoriteStates.put(items.size(), item.is_fav == 1);
				collectStates.put(items.size(), item.is_subscribe == 1);
				items.add(item);
			}
			// The adapter is made on the first result with data and reused afterwards.
			if (adapter == null) {
				adapter = new TypeResultAdapter(this, items, collectStates, favoriteStates);
				adapter.setResultListener(this);
				listView.setAdapter(adapter);
			} else {
				adapter.updateData(items, collectStates, favoriteStates);
			}
		}
		if (titleView != null) {
			// The empty-list message is shown only when no rows are loaded, including after a
			// failed first load.
			titleView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
