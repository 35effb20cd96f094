/*
 * Binds a list of followers into rows, each showing an alphabetical section letter, a selected or
 * unselected flag, a name and an avatar. The caller supplies the rows through setItems and the
 * selection through setSelectedMap before the list draws, and getView reads both on every bind. A
 * follower counts as selected when the map holds an entry under its id, so the caller changes the
 * selection by editing that map and refreshing the list. Section headers come from comparing the
 * first characters of sortKey across the whole list.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.FollwersInfo;
import com.dalravik.tingting.bean.SelectFollwer;
import com.dalravik.tingting.common.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class ForwardFollwerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FollwersInfo> items;
	/**
	 * Keyed by follower id. Only whether a key is present matters here; the SelectFollwer value is
	 * never read.
	 */
	private Map<Integer, SelectFollwer> selectedMap; 

	public ForwardFollwerAdapter(Context context) {
		this.context = context;
	}

	public void setItems(ArrayList<FollwersInfo> items) {
		this.items = items;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return items != null ? position : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (items == null) {
			 return null;
		}
		ForwardFollwerHolder holder;
		// A new row is inflated and its child views are cached in a holder tag. Recycled rows
		// reuse that holder, so every branch below must set each property again.
		if (convertView == null) {
			holder = new ForwardFollwerHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.forwardfollwer_item, null);
			holder.letter = (TextView) convertView
					.findViewById(R.id.forwardFollwer_letter);
			holder.flag = (ImageView) convertView
					.findViewById(R.id.forwardFollwer_flag);
			holder.url = (ImageView) convertView
					.findViewById(R.id.forwardFollwer_Url);
			holder.title = (TextView) convertView
					.findViewById(R.id.forwardFollwer_title);
			convertView.setTag(holder);
		} else {
			holder = (ForwardFollwerHolder) convertView.getTag();
		}
		FollwersInfo inif = items.get(position);
		// Rows without a sortKey never get a header, and they are also never passed to
		// getSortChar.
		if (inif.sortKey == null || inif.sortKey.equals("")) {
			holder.letter.setVisibility(View.GONE);
		} else {
			int section = getSortChar(position);
			// the letter header is shown only on the first item of its section
			int positionItem = findSectionPosition(section);
			if (position == positionItem) {
				holder.letter.setVisibility(View.VISIBLE);
				// The header shows the whole sortKey, not just the first character used to group
				// the rows.
				holder.letter.setText(inif.sortKey);
			} else {
				holder.letter.setVisibility(View.GONE);
			}
		}
		if(selectedMap.get(inif.id)==null){
			holder.flag.setBackgroundResource(R.drawable.follwer_not_select);
		}else{
			holder.flag.setBackgroundResource(R.drawable.follwer_selected);
		}
		holder.title.setText(inif.name);
		ImageLoader.getInstance().loadImage(inif.face_url, holder.url);

		return convertView;
	}

	/**
	 * Returns the char code of the sortKey's first character. It throws on a null or empty key,
	 * which getView avoids by checking the key first.
	 */
	public int getSortChar(int position) {
		return items.get(position).sortKey.charAt(0);
	}

	/**
	 * Scans linearly for the first row whose non-empty sortKey starts with the given char code, or
	 * returns -1 if there is none. For example, keys A, A, B give 0 for 'A' and 2 for 'B'. It runs
	 * once per bound row, so each bind costs time proportional to the list size.
	 */
	public int findSectionPosition(int section) {
		for (int i = 0; i < getCount(); i++) {
			String key = items.get(i).sortKey;
			if (key == null || key.length() == 0) {
				continue;
			}
			int sortKey = key.charAt(0);
			if (sortKey == section) {
				return i;
			}
		}
		return -1;
	}

	public void setSelectedMap(Map<Integer, SelectFollwer> selectedMap) {
		this.selectedMap = selectedMap;
	}

	static class ForwardFollwerHolder {
		TextView letter, title;
		ImageView flag, url;

		ForwardFollwerHolder(ForwardFollwerAdapter owner) {
		}
	}
}
