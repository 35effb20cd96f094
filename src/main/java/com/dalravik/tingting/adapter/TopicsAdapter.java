/*
 * Shows topics in the shared home list row with a cover, title, recommendation, last date and play
 * count, and keeps the row's more control hidden. setTopics swaps the list and refreshes the view.
 * The constructor keeps the caller's list by reference.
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
import com.dalravik.tingting.bean.Topic;
import com.dalravik.tingting.common.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题列表
 */
public class TopicsAdapter extends BaseAdapter {

	/**
	 * Public, and replaced by the constructor or by setTopics. A null list gives a count of 0.
	 */
	public List<Topic> topics = new ArrayList<Topic>();
	public Context context;

	public TopicsAdapter(Context context, List<Topic> topics) {
		this.context = context;
		this.topics = topics;
	}

	public void setTopics(List<Topic> topics) {
		this.topics = topics;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return topics!=null&&topics.size()>0?topics.size():0;
	}
	@Override
	public Object getItem(int position) {
		return topics!=null&&topics.size()>0?topics.get(position):null;
	}
	@Override
	public long getItemId(int position) {
		return topics!=null&&topics.size()>0?position:0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView reads topics directly, so it relies on the list view asking only for positions
		// below getCount.
		Topic topic = topics.get(position);
		TopicViewHolder holder = null;
		if (convertView ==null) {
			holder=new TopicViewHolder(this);
			convertView=LayoutInflater.from(context).inflate(R.layout.home_listview_item_01, null);
			holder.album=(ImageView) convertView.findViewById(R.id.home_listview_item_album);
			holder.more=(TextView) convertView.findViewById(R.id.home_listview_item_more);
			holder.title=(TextView) convertView.findViewById(R.id.home_listview_item_title);
			holder.message=(TextView) convertView.findViewById(R.id.home_listview_item_message);
			holder.time=(TextView) convertView.findViewById(R.id.home_listview_item_time);
			holder.play=(TextView) convertView.findViewById(R.id.home_listview_item_play);
			convertView.setTag(holder);
		}else{
			holder=(TopicViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(topic.cover_url, holder.album);
		holder.title.setText(topic.title);
		holder.message.setText(topic.recommendation);
		// last_date must be non-null. Dashes become dots, so "a-b-c" is shown as "a.b.c".
		holder.time.setText(topic.last_date.replace("-", "."));
		// Concatenating with "" turns the number into text. Passing an int straight to setText
		// would be read as a string resource id.
		holder.play.setText("" + topic.playtimes);
		// INVISIBLE keeps the control's space, so this row lines up with rows that show it.
		holder.more.setVisibility(View.INVISIBLE);
		return convertView;
	}
	
}
