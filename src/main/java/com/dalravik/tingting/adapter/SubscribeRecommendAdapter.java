/*
 * Lists recommended albums in the same row layout as the subscribed list: a cover, a title, an
 * optional host line, a subscription count line, and a flag icon whose image follows is_subscribe.
 * The flag works as a toggle. A tap sends "cancel" for a subscribed item and "add" otherwise,
 * together with the item's current index and album_id, to the OnTingTingListener. Nothing here
 * changes is_subscribe, so the icon changes only after the data is updated and the row is bound
 * again.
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
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.response.SubscribeRecommendResponse.RecommendItem;

import java.util.ArrayList;

/*
 * 内容简介
 * 推荐订阅
 */
public class SubscribeRecommendAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Set through setData. A null or empty list gives a count of 0.
	 */
	private ArrayList<RecommendItem> data;
	OnTingTingListener listener;

	public SubscribeRecommendAdapter(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<RecommendItem> data) {
		this.data = data;
	}

	public void setListener(OnTingTingListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data!=null&&data.size()>0?data.size():0;
	}

	@Override
	public Object getItem(int position) {
		return data!=null&&data.size()>0?data.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return data!=null&&data.size()>0?position:0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(data==null||data.size()==0){
			return null;
		}
		RecommendItem recommendItem = data.get(position);
		RecommendViewHolder holder;
		if (convertView == null) {
			holder = new RecommendViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_album_list_type, null);
			holder.face = (ImageView) convertView.findViewById(R.id.subscribe_album_list_face);
			holder.title1 = (TextView) convertView.findViewById(R.id.subscribe_album_list_title1);
			holder.title2 = (TextView) convertView.findViewById(R.id.subscribe_album_list_title2);
			holder.title3 = (TextView) convertView.findViewById(R.id.subscribe_album_list_title3);
			holder.flag = (ImageView) convertView.findViewById(R.id.subscribe_album_list_flag01);
			holder.line = convertView.findViewById(R.id.download_line_01);
			convertView.setTag(holder);
		} else {
			holder = (RecommendViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(recommendItem.covers_url, holder.face);
		holder.title1.setText(recommendItem.title);
		holder.title2.setText(recommendItem.host);
		
		// A null or blank host removes the second line from the layout.
		if(recommendItem.host==null||recommendItem.host.trim().equals("")){
			holder.title2.setVisibility(View.GONE);
		}else{
			holder.title2.setVisibility(View.VISIBLE);
		}
		
		// The subscribe_times count is formatted by DensityUtil.formatCount and then followed by
		// the subscribe_times string.
		String count = DensityUtil.formatCount(recommendItem.subscribe_times);
		holder.title3.setText(count+context.getResources().getString(R.string.subscribe_times));
		if (recommendItem.is_subscribe) {
			holder.flag.setImageResource(R.drawable.yi_dingyue);
		} else {
			holder.flag.setImageResource(R.drawable.add_dingyue_checked);
		}
		
		// Here the last divider is GONE, so it takes no space at all.
		if(data.size()-1==position){
			holder.line.setVisibility(View.GONE);
		}else{
			holder.line.setVisibility(View.VISIBLE);
		}

		// The listener holds the item object rather than the bind position.
		holder.flag.setOnClickListener(new RecommendSubscribeClickListener(this,recommendItem));

		return convertView;
	}

	static class RecommendViewHolder {
		ImageView face, flag;
		TextView title1, title2, title3;
		View line;

		RecommendViewHolder(SubscribeRecommendAdapter owner) {
		}
	}

	/** The subscribe button: "add" subscribes to the album, "cancel" unsubscribes. */
	static class RecommendSubscribeClickListener implements View.OnClickListener {
		final SubscribeRecommendAdapter owner;
		final RecommendItem item;

		RecommendSubscribeClickListener(SubscribeRecommendAdapter owner, RecommendItem item) {
			this.owner = owner;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			if (owner.listener != null) {
				// The index is found at tap time with indexOf, so it matches the item's place in
				// the current list even if entries have moved since the bind. It is -1 if the item
				// is no longer in data. Because indexOf uses equals, the first matching entry wins
				// when an item appears more than once.
				owner.listener.listenerMethod(owner.data.indexOf(item), item.is_subscribe ? "cancel" : "add", item.album_id);
			}
		}
	}
}
