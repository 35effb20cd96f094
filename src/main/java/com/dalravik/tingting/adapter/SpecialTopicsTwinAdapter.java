/*
 * Binds special-topic entries to list rows in one of two layouts chosen once in the constructor: a
 * compact one with cover, title and an icon, or a fuller one that also shows time, play count,
 * source, recommendation and a more button. getView builds a TopicHolder for new rows and reuses
 * the tag on recycled ones, which stays consistent because useAltLayout never changes. Each row's
 * badge shows live status first, then whether the type is "special". Clicks on the row and on the
 * more button go to the TopicClickListener from setListener, which is looked up when the click
 * happens.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.listener.TopicClickListener;
import com.dalravik.tingting.playback.ContentType;
import com.dalravik.tingting.response.SpecialTopicsResponse.SpecialTopicsInfo;

import java.util.ArrayList;

/**
 * 专题界面的adapter
 */
public class SpecialTopicsTwinAdapter extends BaseAdapter{

	Context context;
	ArrayList<SpecialTopicsInfo> topics;
	TopicClickListener listener;
	/**
	 * Every row uses one layout, so holder fields that belong only to the other layout stay null;
	 * each use of such a field is guarded by this flag.
	 */
	private boolean useAltLayout;

	public SpecialTopicsTwinAdapter(Context context,boolean useAltLayout) {
		super();
		this.context = context;
		this.useAltLayout = useAltLayout;
	}
	/**
	 *	设置特别节目列表
	 */
	public void setTopics(ArrayList<SpecialTopicsInfo> topics){
		// Does not call notifyDataSetChanged; a caller that replaces the list of an adapter
		// already on screen must call it.
		this.topics = topics;
	}
	/**
	 * 设置专题点击监听器
	 */
	public void setListener(TopicClickListener listener){
		this.listener = listener;
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return topics!=null?topics.size():0;
	}

	@Override
	public Object getItem(int position) {
		return topics!=null?topics.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		TopicHolder holder = null;
		if (convertView == null) {
			holder = new TopicHolder(this);
			if (useAltLayout) {
				LayoutInflater inflater = LayoutInflater.from(context);
				// The parent is passed with attachToRoot false, so the row's XML layout params are
				// applied while the ListView attaches the row itself.
				view = inflater.inflate(R.layout.item_special_toplics_02, parent, false);
				holder.contentLayout = (RelativeLayout)view.findViewById(R.id.content_layout);
				holder.coverImage = (ImageView)view.findViewById(R.id.img);
				// FIT_XY stretches the cover to fill the view, ignoring its aspect ratio.
				holder.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.titleText = (TextView)view.findViewById(R.id.title_name);
				holder.liveIcon = (ImageView)view.findViewById(R.id.onlive_img);
			}else {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.item_special_toplics_01, parent, false);
				holder.contentLayout = (RelativeLayout)view.findViewById(R.id.home_listview_item_layout);
				holder.coverImage = (ImageView)view.findViewById(R.id.home_listview_item_album);
				holder.titleText = (TextView)view.findViewById(R.id.home_listview_item_title);
				holder.moreText = (TextView)view.findViewById(R.id.home_listview_item_more);
				holder.tagText = (TextView)view.findViewById(R.id.home_listview_item_live);
				holder.recommendText = (TextView)view.findViewById(R.id.home_listview_item_message);
				holder.playCountText = (TextView)view.findViewById(R.id.home_listview_item_play);
				holder.timeText = (TextView)view.findViewById(R.id.home_listview_item_time);
				holder.belongText = (TextView)view.findViewById(R.id.home_listview_item_belong_type);
			}
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (TopicHolder) convertView.getTag();
		}
		final SpecialTopicsInfo info = topics.get(position);
		holder.titleText.setText(info.title);
		ImageLoader.getInstance().displayImage(info.info.cover_base_url, holder.coverImage);
		// Live status takes priority: a live topic gets the live badge even when its type is
		// "special".
		if (TimeUtils.isLiveNow(info.info.show_times)) {
			if (useAltLayout) {
				holder.liveIcon.setImageResource(R.drawable.special_topics_onlive_icon);
				holder.liveIcon.setVisibility(View.VISIBLE);
			}else {
				holder.tagText.setVisibility(View.VISIBLE);
				holder.tagText.setText(context.getString(R.string.onlive));
				holder.tagText.setBackgroundResource(R.drawable.button_red_normal);
				holder.tagText.setTextColor(context.getResources().getColor(R.color.color_fa6567));
			}
		}else {
			if (useAltLayout) {
				if (info.type.equals("special")) {
					holder.liveIcon.setImageResource(R.drawable.special_topics_icon);
					holder.liveIcon.setVisibility(View.VISIBLE);
				}else {
					// INVISIBLE keeps the icon's space in the compact layout, while the full
					// layout's tag uses GONE and frees its space.
					holder.liveIcon.setVisibility(View.INVISIBLE);
				}
			}else {
				if (info.type.equals("special")) {
					holder.tagText.setVisibility(View.VISIBLE);
					holder.tagText.setText(context.getString(R.string.discover_fm_with_topics));
					holder.tagText.setBackgroundResource(R.drawable.button_special_blue_normal);
					holder.tagText.setTextColor(context.getResources().getColor(R.color.color_1fa7cd));
				}else {
					holder.tagText.setVisibility(View.GONE);
				}
			}
		}
		if (!useAltLayout) {
			// ctime must be a string of decimal digits, or Long.parseLong throws
			// NumberFormatException.
			holder.timeText.setText(TimeUtils.formatTime(Long.parseLong(info.ctime)));
			holder.playCountText.setText(DensityUtil.formatCount(info.info.play_times));
			String belong = info.info.belong_title;
			// A null or empty source title hides the label; visibility is set both ways because
			// rows are recycled.
			if (belong == null || "".equals(belong)) {
				holder.belongText.setVisibility(View.GONE);
			}else {
				holder.belongText.setText(belong);
				holder.belongText.setVisibility(View.VISIBLE);
			}
			// Joining with "" turns the recommendation into a String before setText.
			holder.recommendText.setText(""+info.recommendation);
			if (info.type.equals("special")) {
				holder.moreText.setVisibility(View.GONE);
			}else {
				holder.moreText.setTag(position);
				holder.moreText.setVisibility(View.VISIBLE);
				// The listener gets the whole row view and this topic's info, both fixed at bind
				// time.
				holder.moreText.setOnClickListener(new TopicMoreClickListener(this,view,info));
			}
		}
		// The row's position is kept in contentLayout's tag, so TopicItemClickListener can look
		// the topic up again at click time.
		holder.contentLayout.setTag(position);
		holder.contentLayout.setOnClickListener(new TopicItemClickListener(this));
		return view;
	}
	ContentType toContentType(String str){
		// Only "vod" maps to TYPE_VOD; any other type, such as "special", maps to TYPE_ALBUM.
		return str.equals("vod")?ContentType.TYPE_VOD:ContentType.TYPE_ALBUM;
	}

	static class TopicHolder {
		RelativeLayout contentLayout;
		ImageView coverImage, liveIcon;
		TextView titleText, moreText, tagText, recommendText, playCountText, timeText, belongText;

		TopicHolder(SpecialTopicsTwinAdapter owner) {
		}
	}

	/** A row: the screen plays what it holds, an audio or an album (the row's place is its tag). */
	static class TopicItemClickListener implements View.OnClickListener {
		final SpecialTopicsTwinAdapter owner;

		TopicItemClickListener(SpecialTopicsTwinAdapter owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// The position comes from the tag set in getView, and the topic is read from the
			// current list when the click happens.
			int position = (Integer) v.getTag();
			if (owner.listener != null) {
				owner.listener.onTopicClick(position, owner.toContentType(owner.topics.get(position).type));
			}
		}
	}

	/** The more button: the screen shows the row's menu. */
	static class TopicMoreClickListener implements View.OnClickListener {
		final SpecialTopicsTwinAdapter owner;
		final View row;
		final SpecialTopicsInfo info;

		TopicMoreClickListener(SpecialTopicsTwinAdapter owner, View row, SpecialTopicsInfo info) {
			this.owner = owner;
			this.row = row;
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			if (owner.listener != null) {
				owner.listener.onTopicMoreClick(row, info);
			}
		}
	}
}
