/*
 * Drives a detail list that mixes three kinds of row in one item list: audio tracks, related
 * albums and an introduction block. Each item is read as a ViewTypeBean, and its view type 0, 1 or
 * 2 picks both the row layout built in getView and whether the row is enabled. The item is then
 * cast to AlbumAudioInfo, AlbumInfo2 or AlbumDetailInfo to fill that row. setItems swaps in a new
 * list and asks the list view to redraw. Each audio row carries a click listener that reports a
 * download request, with the item's position in the current list, to the OnTingTingListener set by
 * the screen.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.AlbumAudioInfo;
import com.dalravik.tingting.bean.AlbumInfo2;
import com.dalravik.tingting.bean.AlbumInfo2.SpeakerInfo;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.bean.ViewTypeBean;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.response.AlbumAudioDetailResponse.AlbumDetailInfo;
import com.dalravik.tingting.response.AlbumAudioDetailResponse.Tags;

import java.util.ArrayList;

public class DetailAudioAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Every element must implement ViewTypeBean and also be the concrete type that its view type
	 * names, or the casts in getView throw ClassCastException. The list is null until setItems is
	 * called.
	 */
	private ArrayList<?> items;
	/**
	 * This field is package-private so AudioClickListener can read it; while it is null, taps on
	 * the download mark do nothing.
	 */
	OnTingTingListener listener;
	/**
	 * Album id that is paired with each track's vod_id to look up whether that track is
	 * downloaded.
	 */
	private int albumId;

	public DetailAudioAdapter(Context context, int albumId) {
		this.context = context;
		this.albumId = albumId;
	}

	public ArrayList<?> getItems() {
		return items;
	}

	public void setItems(ArrayList<?> items) {
		this.items = items;
		// Makes the list view query the count and the rows again for the new list.
		notifyDataSetChanged();
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public int getItemViewType(int position) {
		ViewTypeBean viewTypeBean = (ViewTypeBean) items.get(position);
		int viewtype = viewTypeBean.getViewtype();
		switch (viewtype) {
		case 0: {
			return 0;
		}
		case 1: {
			return 1;
		}
		case 2: {
			return 2;
		}
		default:
			return super.getItemViewType(position);
		}

	}

	public long getItemId(int position) {
		return items != null ? position : 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The view type chooses both the row builder and the cast of the item; an unknown type
		// returns convertView unchanged.
		ViewTypeBean viewTypeBean = (ViewTypeBean) items.get(position);
		int viewtype = viewTypeBean.getViewtype();
		switch (viewtype) {
		case 0: {
			AlbumAudioInfo audioInfo = (AlbumAudioInfo) items.get(position);
			convertView = getAudioView(convertView, audioInfo, position);
			return convertView;
		}
		case 1: {
			AlbumInfo2 albumInfo = (AlbumInfo2) items.get(position);
			convertView = getAlbumView(convertView, albumInfo, position);
			return convertView;
		}
		case 2: {
			AlbumDetailInfo introInfo = (AlbumDetailInfo) items.get(position);
			convertView = getIntroView(convertView, introInfo, position);
			return convertView;
		}

		default:
			break;
		}
		return convertView;

	}

	private View getAudioView(View convertView, AlbumAudioInfo data, int position) {
		AudioViewHolder audioViewHolder;
		/** 创建视图 **/
		if (convertView == null) {
			convertView = inflateLayout(convertView, R.layout.audio_listview_item);
			audioViewHolder = createAudioHolder(null, convertView);
			convertView.setTag(audioViewHolder);
		} else {
			if (convertView.getTag() instanceof AudioItemHolder) {
				audioViewHolder = (AudioViewHolder) convertView.getTag();
			} else {
				convertView = inflateLayout(convertView, R.layout.audio_listview_item);
				audioViewHolder = createAudioHolder(null, convertView);
				convertView.setTag(audioViewHolder);
			}
		}
		if (items == null)
			return null;

		/** 设置资源 **/
		String audioName = TextUtils.isEmpty(data.audio_name) ? "" : data.audio_name.trim();
		if (audioName.length() > 21)
			audioName = audioName.substring(0, 21) + "...";
		audioViewHolder.titleView.setText(audioName);
		audioViewHolder.playTimesView.setText(String.valueOf(data.play_times));
		audioViewHolder.durationView.setText(TimeUtils.formatTime(data.duration));
		audioViewHolder.timeView.setText(TimeUtils.formatTime((long) data.mtime));
		
		// Both views get their visibility on every bind, so a recycled row never keeps an earlier
		// track's state. A downloaded track shows the downloaded label in place of the download
		// icon.
		if (AlbumSubscribeHelper.isDownloaded(albumId, data.vod_id)) {
			audioViewHolder.iconView.setVisibility(View.GONE);
			audioViewHolder.downloadedView.setVisibility(View.VISIBLE);
		} else {
			audioViewHolder.downloadedView.setVisibility(View.GONE);
			audioViewHolder.iconView.setVisibility(View.VISIBLE);
		}
		// A new listener on each bind ties the icon to this row's audio and replaces any listener
		// set for an earlier item.
		audioViewHolder.iconView.setOnClickListener(new AudioClickListener(this, data));
		
		return convertView;

	}

	private View getIntroView(View convertView, AlbumDetailInfo data, int position) {
		IntroViewHolder introViewHolder;
		// 创建视图
		if (convertView == null) {
			convertView = inflateLayout(convertView, R.layout.ablum_detail_intro);
			introViewHolder = createIntroHolder(null, convertView);
			convertView.setTag(introViewHolder);
		} else {
			if (convertView.getTag() instanceof IntroViewHolder) {
				introViewHolder = (IntroViewHolder) convertView.getTag();
			} else {
				convertView = inflateLayout(convertView, R.layout.ablum_detail_intro);
				introViewHolder = createIntroHolder(null, convertView);
				convertView.setTag(introViewHolder);
			}
		}

		// 设置资源
		String category = context.getString(R.string.detail_category, data.content_class_name);
		DensityUtil.setSpan(introViewHolder.categoryView, context.getResources().getColor(R.color.color_999999), category, 0, 3,
				0);

		String orderNum = context.getString(R.string.detail_order_num, data.subscribe_times);
		DensityUtil.setSpan(introViewHolder.orderNumView, context.getResources().getColor(R.color.color_999999), orderNum, 0, 3,
				0);
		
		String intro = context.getString(R.string.detail_intro, data.intro);
		DensityUtil.setSpan(introViewHolder.introView, context.getResources().getColor(R.color.color_999999), intro, 0, 3, 0);
		
		// Tag names are joined with a space after each: tags "a" and "b" give "a b ". A null tag
		// list leaves an empty string inside the tag line.
		ArrayList<Tags> tags = data.tags;
		StringBuffer sb = new StringBuffer();
		if (tags != null) {
			for (int i = 0; i < tags.size(); i++) {
				sb.append(tags.get(i).tag_name);
				sb.append(" ");
			}
		}
		
		String tag = context.getString(R.string.detail_tag, sb.toString());
		DensityUtil.setSpan(introViewHolder.tagsView, context.getResources().getColor(R.color.color_999999), tag, 0, 3, 0);
		
		return convertView;
	}

	private View getAlbumView(View convertView, AlbumInfo2 data, int position) {
		AlbumViewHolder relatedViewHolder;
		/** 创建视图以及视图容器 **/
		if (convertView == null) {
			convertView = inflateLayout(convertView, R.layout.foreground_listview_item_01);
			relatedViewHolder = createAlbumHolder(null, convertView);
			convertView.setTag(relatedViewHolder);
		} else {
			if (convertView.getTag() instanceof AlbumItemHolder) {
				relatedViewHolder = (AlbumViewHolder) convertView.getTag();
			} else {
				convertView = inflateLayout(convertView, R.layout.foreground_listview_item_01);
				relatedViewHolder = createAlbumHolder(null, convertView);
				convertView.setTag(relatedViewHolder);
			}

		}

		/** 设置资源 **/
		relatedViewHolder.titleView.setText(data.title);
		relatedViewHolder.playTimesView.setText(String.valueOf(data.play_times));
		relatedViewHolder.updateView.setText(TimeUtils.formatTime(data.update_vod_time));
	  // The cover image is loaded through ImageLoader from the album's cover_url.
	  ImageLoader.getInstance().display(data.cover_url, relatedViewHolder.coverView);

	     // Type 2 albums show the performer, and every other type gets the speaker line built by
	     // showSpeakers.
	     switch (data.album_type) {
	     case 2:
	       relatedViewHolder.messageView.setText(data.performer);
	      break;
	     
	     default:
	    	 showSpeakers(relatedViewHolder.messageView, data);
	    	 break;
	     }
		// When is_end is 1, the update text set above is replaced by the episode count and the
		// item_num icon; otherwise it is set again to the formatted update time with the item_time
		// icon.
		if (data.is_end == 1) {
			relatedViewHolder.updateView.setText(data.vod_num + " ");
			Drawable drawable = context.getResources().getDrawable(R.drawable.item_num);
			// setCompoundDrawables needs the bounds to be set first, so they are set here to the
			// drawable's minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			relatedViewHolder.updateView.setCompoundDrawables(drawable, null, null, null);
		} else {
			relatedViewHolder.updateView.setText(TimeUtils.formatTime(data.update_vod_time));
			Drawable drawable = context.getResources().getDrawable(R.drawable.item_time);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			relatedViewHolder.updateView.setCompoundDrawables(drawable, null, null, null);
		}
		return convertView;
	}

	/**
	 * Inflates a new view from the given layout id through the system inflater service, with no
	 * parent view.
	 */
	public View inflateLayout(View convertView, int id) {
		View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(id, null);
		return view;
	}

	/**
	 * Builds a new holder and caches the audio row's six child views, so binding a row needs no
	 * further findViewById calls.
	 */
	public AudioViewHolder createAudioHolder(AudioViewHolder holder, View viewGroup) {
		holder = new AudioViewHolder(this);
		holder.titleView = (TextView) viewGroup.findViewById(R.id.audio_listview_item_title);
		holder.playTimesView = (TextView) viewGroup.findViewById(R.id.audio_listview_item_one);
		holder.durationView = (TextView) viewGroup.findViewById(R.id.audio_listview_item_two);
		holder.timeView = (TextView) viewGroup.findViewById(R.id.audio_listview_item_three);
		holder.downloadedView = (TextView) viewGroup.findViewById(R.id.audio_listview_downloaded);
		holder.iconView = (ImageView) viewGroup.findViewById(R.id.audio_listview_item_icon);
		return holder;
	}

	/**
	 * Caches the four text views of the intro block.
	 */
	private IntroViewHolder createIntroHolder(IntroViewHolder holder, View viewGroup) {
		holder = new IntroViewHolder(this);
		holder.categoryView = (TextView) viewGroup.findViewById(R.id.detail_intro_category);
		holder.orderNumView = (TextView) viewGroup.findViewById(R.id.detail_intro_order_num);
		holder.introView = (TextView) viewGroup.findViewById(R.id.detail_intro_content);
		holder.tagsView = (TextView) viewGroup.findViewById(R.id.detail_intro_tags);
		return holder;
	}

	private AlbumViewHolder createAlbumHolder(AlbumViewHolder holder, View convertView) {
		holder = new AlbumViewHolder(this);
		holder.titleView = (TextView) convertView.findViewById(R.id.foreground_listview_item_title);
		holder.messageView = (TextView) convertView.findViewById(R.id.foreground_listview_item_message);
		holder.playTimesView = (TextView) convertView.findViewById(R.id.foreground_listview_item_one);
		holder.updateView = (TextView) convertView.findViewById(R.id.foreground_listview_item_two);
		holder.coverView = (ImageView) convertView.findViewById(R.id.foreground_listview_item_album);
		return holder;
	}

	public void setOnTingTingListener(OnTingTingListener listener) {
		this.listener = listener;
	}
	
	private void showSpeakers(TextView speakerTv, AlbumInfo2 album) {
		// With no speakers this returns and leaves the view's text as it was. Otherwise it writes
		// the optional status name and a colon, then each name followed by a space.
		if (album.speaker_name_list == null || album.speaker_name_list.size() == 0)
			return;
		StringBuffer sb = new StringBuffer();
		ArrayList<SpeakerInfo> speakers = album.speaker_name_list;

		if (!TextUtils.isEmpty(album.speaker_status_name)) {
			sb.append(album.speaker_status_name);
			sb.append(":");
		}

		for (SpeakerInfo speaker : speakers) {
			sb.append(speaker.name + " ");
		}
		
		speakerTv.setText(sb.toString());
	}

	@Override
	public boolean isEnabled(int position) {
		  ViewTypeBean viewTypeBean = (ViewTypeBean) items.get(position);
			int viewtype = viewTypeBean.getViewtype();
			switch (viewtype) {
			case 0: {
				return super.isEnabled(position);
			}
			case 1: {
				return super.isEnabled(position);
			}
			case 2: {
				return false;
			}
			default:
				return super.isEnabled(position);
			}
	
	
	}

	static class AlbumItemHolder {
	}

	static class AlbumViewHolder {
		TextView titleView, messageView, playTimesView, updateView;
		ImageView coverView;

		AlbumViewHolder(DetailAudioAdapter owner) {
		}
	}

	static class AudioItemHolder {
	}

	static class AudioViewHolder {
		TextView titleView, playTimesView, durationView, timeView, downloadedView;
		ImageView iconView;

		AudioViewHolder(DetailAudioAdapter owner) {
		}
	}

	static class IntroViewHolder {
		TextView categoryView, orderNumView, introView, tagsView;

		IntroViewHolder(DetailAudioAdapter owner) {
		}
	}

	/** The download mark asks the screen to download the audio. */
	static class AudioClickListener implements View.OnClickListener {
		final DetailAudioAdapter owner;
		/**
		 * The audio item this listener reports, fixed when the row is bound.
		 */
		final AlbumAudioInfo audio;

		AudioClickListener(DetailAudioAdapter owner, AlbumAudioInfo audio) {
			this.owner = owner;
			this.audio = audio;
		}

		@Override
		public void onClick(View v) {
			// Sends the index of the first equal element in the current items, which is -1 if the
			// audio is no longer there, along with the action "download" and the track's vod_id.
			if (owner.listener != null) {
				owner.listener.listenerMethod(owner.items.indexOf(audio), "download", audio.vod_id);
			}
		}
	}
}
