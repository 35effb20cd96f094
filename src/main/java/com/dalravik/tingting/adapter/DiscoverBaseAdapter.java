/*
 * Gives subclasses a collection listener and three integer-keyed boolean maps for check, select
 * and expand state; on its own it reports an empty list and draws no rows. CollectClickListener
 * finds its bean's row by scanning getCount and getItem, so it finds a row only once a subclass
 * fills those in, and then passes bean and row index to the listener.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalravik.tingting.bean.OnCollectionListener;

import java.util.HashMap;
import java.util.Map;
import com.dalravik.tingting.bean.DiscoverBean;

public class DiscoverBaseAdapter extends BaseAdapter {
	
	protected Context context;
	protected OnCollectionListener collectionListener = null;
	/**
	 * Empty until a subclass fills them; the lint suppression allows a HashMap with boxed Integer
	 * keys where SparseArray would be suggested.
	 */
	@SuppressLint("UseSparseArrays") protected Map<Integer,Boolean> checkStates = new HashMap<Integer, Boolean>(); //checkStates
	@SuppressLint("UseSparseArrays") protected Map<Integer, Boolean> selectStates = new HashMap<Integer, Boolean>(); //selectStates
	@SuppressLint("UseSparseArrays") protected Map<Integer,Boolean> expandStates = new HashMap<Integer,Boolean>(); //expandStates
	
	/**
	 * @param collectionListener the collectionListener to set
	 */
	public void setCollectionListener(OnCollectionListener collectionListener) {
		this.collectionListener = collectionListener;
	}
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * A row's favourite button: hands its station, and the row's place in the list, to the
	 * screen.
	 */
	static class CollectClickListener implements View.OnClickListener {
		final DiscoverBaseAdapter owner;
		final DiscoverBean bean;

		CollectClickListener(DiscoverBaseAdapter owner, DiscoverBean bean) {
			this.owner = owner;
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			if (owner.collectionListener == null) {
				return;
			}
			// Stays -1 when no row holds this exact bean; the scan compares references, not
			// equals, and stops at the first match.
			int position = -1;
			for (int i = 0; i < owner.getCount(); i++) {
				if (owner.getItem(i) == bean) {
					position = i;
					break;
				}
			}
			owner.collectionListener.collection(bean, position);
		}
	}
}
