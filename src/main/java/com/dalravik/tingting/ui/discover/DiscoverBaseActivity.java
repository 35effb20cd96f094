/*
 * Shared base for the discover list screens. It holds the pull-to-refresh list, the paging
 * counters and per-position favorite and collection flags, and gives empty defaults for the screen
 * hooks so that subclasses override only what they use. The flags are keyed by list position, so a
 * subclass that replaces its list must clear them too.
 */
package com.dalravik.tingting.ui.discover;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravik.tingting.bean.DiscoverBean;
import com.dalravik.tingting.bean.OnCollectionListener;
import com.dalravik.tingting.ui.base.BaseOtherActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class DiscoverBaseActivity extends BaseOtherActivity implements OnCollectionListener
{
	protected PullToRefreshListView refreshListView;
	protected ListView listView;
	protected TextView titleView;
	protected Bundle extras;

	/**
	 * Page numbering starts at 1. A request for this page is treated as a full reload by
	 * subclasses.
	 */
	protected final int firstPage = 1;
	protected int currentPage = 1;

	@SuppressLint("UseSparseArrays")
	protected Map<Integer, Boolean> favoriteStates = new HashMap<Integer, Boolean>();
	@SuppressLint("UseSparseArrays")
	protected Map<Integer, Boolean> collectStates = new HashMap<Integer, Boolean>();
	/**
	 * Set to the row being favorited before the asynchronous change starts, so the later result
	 * message knows which flag to update. It is -1 until then.
	 */
	protected int pendingPosition = -1;

	@Override
	protected void onCustomClick(View view)
	{

	}

	@Override
	public View initContentView()
	{
		return null;
	}

	@Override
	public void handleCreate()
	{

	}

	@Override
	protected void processMessage(Message message)
	{
		super.processMessage(message);
	}

	@Override
	public void collection(DiscoverBean bean, int position)
	{

	}

	protected boolean isFavorite(int position)
	{
		// A position with no entry counts as not favorite, so an empty map reads false for every
		// row.
		return favoriteStates.get(position) == null ? false : favoriteStates.get(position);
	}

	protected boolean isCollected(int position)
	{
		// Same default as isFavorite: an absent key reads as false.
		return collectStates.get(position) == null ? false : collectStates.get(position);
	}
}
