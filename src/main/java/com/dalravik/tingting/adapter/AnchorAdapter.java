/*
 * Fills a list of anchors from a fixed list given at construction: cover image, name, programs
 * text and fan count per row, with the row's views cached in a holder. The list must be non-null,
 * because getCount and getView use it without a check, and positions map directly to list indexes.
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
import com.dalravik.tingting.bean.AnchorBean;
import com.dalravik.tingting.common.ImageLoader;

import java.util.List;

public class AnchorAdapter extends BaseAdapter {

	private List<AnchorBean> anchors;
	private Context context;

	public AnchorAdapter(Context context, List<AnchorBean> anchors) {
		this.context = context;
		this.anchors = anchors;
	}

	@Override
	public int getCount() {
		return anchors.size();
	}

	@Override
	public Object getItem(int position) {
		return anchors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnchorHolder2 holder;
		if (convertView == null) {
			holder = new AnchorHolder2(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.anchor_list_item, null);

			holder.imageView = (ImageView) convertView.findViewById(R.id.anchor_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.anchor_name);
			holder.contentView = (TextView) convertView.findViewById(R.id.anchor_content);
			holder.fansView = (TextView) convertView.findViewById(R.id.anchor_fansnum);
			convertView.setTag(holder);
		} else {
			holder = (AnchorHolder2) convertView.getTag();
		}

		AnchorBean anchor = anchors.get(position);
		ImageLoader.getInstance().displayCover(anchor.getCovers_url(), holder.imageView);
		holder.nameView.setText(anchor.getAnchor_name());
		holder.contentView.setText(anchor.getAnchor_programs());
		// The fan count is turned into a String first, because passing an int to setText would be
		// read as a string resource id.
		holder.fansView.setText("" + anchor.getUser_fans_num());

		return convertView;
	}

	/**
	 * Caches one row's four child views in the row's tag. The constructor argument is not used.
	 */
	static class AnchorHolder2 {
		ImageView imageView;
		TextView nameView, contentView, fansView;

		AnchorHolder2(AnchorAdapter owner) {
		}
	}
}
