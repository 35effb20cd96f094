/*
 * Shows the downloaded audio entries of one album as rows with name, file size and duration,
 * reusing row views through a holder. A delete icon appears on every row only while showDelete is
 * set, and a divider line appears only on the last row. A tap on the row or on its delete icon
 * reports the row position, an action string and the entry's voi_id to the single
 * OnTingTingListener. None of the setters refreshes the list, so the caller decides when the list
 * is redrawn.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.DownloadAudioListInfo;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.common.CacheUtils;
import com.dalravik.tingting.common.TimeUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public class AlbumShowAdapter extends BaseAdapter {

	OnTingTingListener listener;
	/**
	 * Replaced by reference through setAudioList and may become null; getCount, getItem, getItemId
	 * and getView all guard against null and empty.
	 */
	private CopyOnWriteArrayList<DownloadAudioListInfo> audioList = new CopyOnWriteArrayList<DownloadAudioListInfo>();
	private Context context;
	private boolean showDelete;

	public AlbumShowAdapter(Context context) {
		this.context = context;
	}

	public void setAudioList(CopyOnWriteArrayList<DownloadAudioListInfo> audioList) {
		this.audioList = audioList;
	}

	public void setListener(OnTingTingListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		if (audioList != null && audioList.size() > 0) {
			return audioList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (audioList != null && audioList.size() > 0) {
			return audioList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (audioList != null && audioList.size() > 0) {
			return position;
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Returns no view for an empty list; getCount reports 0 then, so this should not normally
		// be reached.
		if (audioList == null || audioList.size() == 0) {
			return null;
		}

		final DownloadAudioListInfo downloadAudioListInfo = audioList.get(position);
		AlbumItemHolder2 holder;
		if (convertView == null) {
			holder = new AlbumItemHolder2(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.album_show_adapter, null);

			holder.nameView = (TextView) convertView.findViewById(R.id.album_show_name);
			holder.fileSizeView = (TextView) convertView.findViewById(R.id.album_file_size);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.album_List_LineraLayout);
			holder.timeView = (TextView) convertView.findViewById(R.id.album_time);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.album_show_delete);
			holder.lineView = (TextView) convertView.findViewById(R.id.album_show_b);
			convertView.setTag(holder);
		} else {
			holder = (AlbumItemHolder2) convertView.getTag();
		}

		holder.nameView.setText(downloadAudioListInfo.getAudio_name());
		holder.fileSizeView.setText(context.getResources().getString(R.string.file_size)
				+ CacheUtils.formatFileSize(downloadAudioListInfo.getContent_length()));

		holder.timeView.setText(TimeUtils.formatDuration(Integer.valueOf(downloadAudioListInfo.getDuration())));
		// New listeners are made on every bind, so a recycled row reports its current position and
		// entry rather than the ones it was first built for.
		holder.deleteView.setOnClickListener(new AlbumDeleteClickListener2(this, position, downloadAudioListInfo));
		holder.layout.setOnClickListener(new AlbumItemClickListener(this, position, downloadAudioListInfo));
		if (showDelete) {
			holder.deleteView.setVisibility(View.VISIBLE);
		} else {
			holder.deleteView.setVisibility(View.GONE);
		}
		// Only the last row shows the divider; for example, with 5 entries it is visible at
		// position 4 only.
		if (audioList.size() - 1 == position) {
			holder.lineView.setVisibility(View.VISIBLE);
		} else {
			holder.lineView.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}

	/**
	 * Caches one row's child views in the row's tag. The constructor argument is not used.
	 */
	static class AlbumItemHolder2 {
		ImageView deleteView;
		TextView fileSizeView;
		LinearLayout layout;
		TextView lineView;
		TextView nameView;
		TextView timeView;

		AlbumItemHolder2(AlbumShowAdapter owner) {
		}
	}

	/** The delete icon of a row: the screen takes the audio off (action "delete"). */
	static class AlbumDeleteClickListener2 implements View.OnClickListener {
		private final AlbumShowAdapter adapter;
		private final int position;
		private final DownloadAudioListInfo info;

		AlbumDeleteClickListener2(AlbumShowAdapter adapter, int position, DownloadAudioListInfo info) {
			this.adapter = adapter;
			this.position = position;
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			// The listener is read at click time, so a listener set after the rows were bound
			// still receives the event. Without a listener the tap does nothing.
			if (adapter.listener != null) {
				adapter.listener.listenerMethod(position, "delete", info.getVoi_id());
			}
		}
	}

	/** A row: the screen plays the downloaded audio (action "toPlayer"). */
	static class AlbumItemClickListener implements View.OnClickListener {
		private final AlbumShowAdapter adapter;
		private final int position;
		private final DownloadAudioListInfo info;

		AlbumItemClickListener(AlbumShowAdapter adapter, int position, DownloadAudioListInfo info) {
			this.adapter = adapter;
			this.position = position;
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			// With no listener set the tap is ignored; otherwise the screen receives the row
			// position and the entry's voi_id.
			if (adapter.listener != null) {
				adapter.listener.listenerMethod(position, "toPlayer", info.getVoi_id());
			}
		}
	}
}
