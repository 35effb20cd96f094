/*
 * Feeds a list view with the audio entries of one subscribed album, one row per entry of the data
 * given to setData. Each row shows the name, a formatted duration and a date. A red marker is
 * hidden once the entry's vod id has a value in the played map from setVodMap. The row shows
 * either a downloaded label or a download button, as AlbumSubscribeHelper reports for the user id
 * given at construction. Rows are recycled through a holder kept in the view tag, and button taps
 * go to the OnTingTingListener with an action string and the vod id. getView reads the played map
 * on every row, so setVodMap has to be called before rows are drawn.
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
import com.dalravik.tingting.bean.SubscribeAudioDataBase;
import com.dalravik.tingting.bean.SubscribeListShowBase;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.TimeUtils;

import java.util.Map;

/*
 * 内容简介
 * 专辑信息
 */
public class SubscribeAlbumInfoAdapter extends BaseAdapter {

	private  Context context;
	/**
	 * User id passed to AlbumSubscribeHelper.isDownloaded, so the downloaded state is looked up
	 * for this user.
	 */
	private int uid;
	private SubscribeListShowBase listData;
	/**
	 * Keys are vod ids. Any non-null value for a key marks that audio as played; the values
	 * themselves are never read.
	 */
	private Map<Integer,Integer> playedVodMap;
	/**
	 * Package-private so the nested click listeners can reach it. While it is null, download and
	 * more taps do nothing.
	 */
	OnTingTingListener listener;
	
	public void setListener(OnTingTingListener listener) {
		this.listener = listener;
	}

	public SubscribeAlbumInfoAdapter(Context context, int uid) {
		this.context = context;
		this.uid=uid;
	}

	public void setData(SubscribeListShowBase listData) {
		this.listData = listData;
	}

	@Override
	public int getCount() {
		// The count is 0 both when no data has been set and when the set is empty.
		return listData != null && listData.getSize() > 0 ? listData.getSize() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData != null && listData.getSize() > 0 ? listData.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return listData != null && listData.getSize() > 0 ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (listData==null||listData.getSize()==0) {
			return null;
		}
		AlbumInfoViewHolder holder;
		// Child views are inflated and looked up only for a fresh row. A recycled row reuses the
		// holder in its tag, so every text and visibility below is set on both branches to
		// overwrite what a previous position left.
		if (convertView == null) {
			holder = new AlbumInfoViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_album_infos, null);
			holder.leftRed = (ImageView) convertView.findViewById(R.id.subscribe_album_left_red);
			holder.title = (TextView) convertView.findViewById(R.id.subscribe_album_title);
			holder.time = (TextView) convertView.findViewById(R.id.subscribe_album_time);
			holder.date = (TextView) convertView.findViewById(R.id.subscribe_album_date);
			holder.downloaded = (TextView) convertView.findViewById(R.id.subscribe_Album_downloaded);
			holder.download = (ImageView) convertView.findViewById(R.id.subscribe_album_download);
			holder.more = (ImageView) convertView.findViewById(R.id.subscribe_album_more);
			holder.line= convertView.findViewById(R.id.album_infos_line);
			convertView.setTag(holder);
		} else {
			holder = (AlbumInfoViewHolder) convertView.getTag();
		}
		
		SubscribeAudioDataBase subscribeAudios = listData.getAudios(position);
		
		holder.title.setText(subscribeAudios.getAudioName());
		holder.time.setText(TimeUtils.formatDuration(Integer.valueOf(subscribeAudios.getDuration()).intValue()));
		holder.date.setText(TimeUtils.formatDate((long) subscribeAudios.getMtime()));
		
		// A null result from the played map keeps the red marker visible; any non-null value hides
		// it with INVISIBLE, so the row layout does not shift.
		if(playedVodMap.get(subscribeAudios.getVodId())!=null){
			holder.leftRed.setVisibility(View.INVISIBLE);
		}else{
			holder.leftRed.setVisibility(View.VISIBLE);
		}
		// Exactly one of the downloaded label and the download button shows, and GONE takes the
		// other out of the layout.
		if(AlbumSubscribeHelper.isDownloaded(uid, subscribeAudios.getVodId())){
			holder.downloaded.setVisibility(View.VISIBLE);
			holder.download.setVisibility(View.GONE);
		}else{
			holder.downloaded.setVisibility(View.GONE);
			holder.download.setVisibility(View.VISIBLE);
		}
		
		
		// Only the last row hides its divider. For example, with 5 entries position 4 gets
		// INVISIBLE and positions 0 to 3 keep it.
		if (listData.getSize()-1==position) {
			holder.line.setVisibility(View.INVISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		
		// Listeners are rebuilt on each bind, so a recycled row's buttons act on the audio it
		// shows now rather than one from an earlier position.
		holder.download.setOnClickListener(new AlbumInfoDownloadClickListener(this,subscribeAudios));
		holder.more.setOnClickListener(new AlbumInfoMoreClickListener(this, position,subscribeAudios));
		return convertView;
	}

	public void setVodMap(Map<Integer, Integer> playedVodMap) {
		this.playedVodMap=playedVodMap;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row. The owner argument is
	 * not stored.
	 */
	static class AlbumInfoViewHolder {
		ImageView leftRed, download, more;
		TextView title, time, date, downloaded;
		View line;

		AlbumInfoViewHolder(SubscribeAlbumInfoAdapter owner) {
		}
	}

	/** The download button asks the screen to download the audio. */
	static class AlbumInfoDownloadClickListener implements View.OnClickListener {
		final SubscribeAlbumInfoAdapter owner;
		final SubscribeAudioDataBase audio;

		AlbumInfoDownloadClickListener(SubscribeAlbumInfoAdapter owner, SubscribeAudioDataBase audio) {
			this.owner = owner;
			this.audio = audio;
		}

		@Override
		public void onClick(View v) {
			if (owner.listener != null) {
				// The download action sends position -1, so the receiver has to identify the audio
				// by vod id alone.
				owner.listener.listenerMethod(-1, "download", audio.getVodId());
			}
		}
	}

	/** The more button asks the screen for the audio's menu. */
	static class AlbumInfoMoreClickListener implements View.OnClickListener {
		final SubscribeAlbumInfoAdapter owner;
		/**
		 * This is the position at bind time; later changes to the data do not update it until the
		 * row is bound again.
		 */
		final int position;
		final SubscribeAudioDataBase audio;

		AlbumInfoMoreClickListener(SubscribeAlbumInfoAdapter owner, int position, SubscribeAudioDataBase audio) {
			this.owner = owner;
			this.position = position;
			this.audio = audio;
		}

		@Override
		public void onClick(View v) {
			if (owner.listener != null) {
				owner.listener.listenerMethod(position, "more", audio.getVodId());
			}
		}
	}
}
