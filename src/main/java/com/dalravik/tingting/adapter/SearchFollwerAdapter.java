/*
 * Shows keyword search results as selectable follower rows with a name, an avatar and a selection
 * marker. The marker image depends only on whether selectedMap has an entry for the result's id.
 * That makes setSelectedMap a precondition for binding any row, and neither setter triggers a
 * redraw, so the caller refreshes after changing results or selection. Avatars load through
 * ImageLoader when face_url is non-empty; otherwise the set_head placeholder is shown.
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
import com.dalravik.tingting.bean.SelectFollwer;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.response.SearchByKeyWordRespone;

import java.util.ArrayList;
import java.util.Map;

public class SearchFollwerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SearchByKeyWordRespone.SearchResult> results;
	/**
	 * Keyed by result id; a non-null value for an id means that result is shown as selected.
	 */
	private Map<Integer, SelectFollwer> selectedMap;

	public SearchFollwerAdapter(Context context) {
		this.context = context;
	}

	public void setResults(
			ArrayList<SearchByKeyWordRespone.SearchResult> results) {
		this.results = results;
	}
	@Override
	public int getCount() {
		return results != null ? results.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return results != null ? results.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return results != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getCount reports zero rows while results is null, so this branch only returns null if
		// getView is called directly.
		if (results == null) {
			convertView = null;
		} else {
			FollowerItemHolder holder = null;
			if (convertView == null) {
				holder = new FollowerItemHolder(this);
				convertView = LayoutInflater.from(context).inflate(
						R.layout.forwardfollwer_item, null);
				holder.letterText = (TextView) convertView
						.findViewById(R.id.forwardFollwer_letter);
				holder.flagImage = (ImageView) convertView
						.findViewById(R.id.forwardFollwer_flag);
				holder.urlImage = (ImageView) convertView
						.findViewById(R.id.forwardFollwer_Url);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.forwardFollwer_title);
				convertView.setTag(holder);
			} else {
				holder = (FollowerItemHolder) convertView.getTag();
			}

			SearchByKeyWordRespone.SearchResult searchResult = results
					.get(position);

			// The letter header of the shared forwardfollwer_item layout is hidden on every search
			// row.
			holder.letterText.setVisibility(View.GONE);
			// selectedMap is dereferenced on every bind, so it must be set before the list draws
			// any row.
			if (selectedMap.get(searchResult.id) == null) {
				holder.flagImage
						.setBackgroundResource(R.drawable.follwer_not_select);
			} else {
				holder.flagImage
						.setBackgroundResource(R.drawable.follwer_selected);
			}
			holder.titleText.setText(searchResult.name);
			if (searchResult.face_url == null
					|| searchResult.face_url.equals("")) {
				// Clears any avatar left by a recycled row before the set_head background is
				// applied, so the placeholder is not hidden behind an old image.
				holder.urlImage.setImageDrawable(null);
				holder.urlImage.setBackgroundResource(R.drawable.set_head);
			} else {
				ImageLoader.getInstance().displayImage(searchResult.face_url,
						holder.urlImage);
			}
		}
		return convertView;
	}

	public void setSelectedMap(Map<Integer, SelectFollwer> selectedMap) {
		this.selectedMap = selectedMap;
	}

	static class FollowerItemHolder {
		TextView letterText, titleText;
		ImageView flagImage, urlImage;

		FollowerItemHolder(SearchFollwerAdapter owner) {
		}
	}
}
