/*
 * Shows programmes still downloading, one row each with name, a status label coloured by download
 * state, and a progress bar with sizes, over a CopyOnWriteArrayList set through setAudios. Neither
 * setAudios nor setEditMode refreshes the list; rows change on the next getView. In edit mode the
 * status icon gives way to a delete area, and lifting a finger on that area reports the row's
 * position with "delete" to the OnTingTingListener.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.DownloadAudioListInfo;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.download.DownloadEnumFlag;
import com.dalravik.tingting.common.CacheUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import android.view.MotionEvent;

/**
 * 下载中节目管理的ListView的adapter类
 */
public class DownloadIngAudioAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Copy-on-write list: a write from another thread copies the array, so a read in progress
	 * keeps seeing the old contents.
	 */
	private CopyOnWriteArrayList<DownloadAudioListInfo> audios = new CopyOnWriteArrayList<DownloadAudioListInfo>();
	private boolean editMode;
	/**
	 * Receives delete touches; without one they do nothing.
	 */
	OnTingTingListener listener;
	public DownloadIngAudioAdapter(Context context) {
		this.context = context;
	}
	
	public void setAudios(CopyOnWriteArrayList<DownloadAudioListInfo> audios) {
		this.audios = audios;
	}
	
	public void setListener(OnTingTingListener listener) {
		this.listener = listener;
	}
	@Override
	public int getCount() {
		int size = 0;
		if(audios != null && audios.size() > 0) {
			size = audios.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		if(audios != null && audios.size() > 0) {
			object = audios.get(position);
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		long itemLong = 0L;
		if(audios != null && audios.size() > 0) {
			itemLong = position;
		}
		return itemLong;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		DownloadAudioHolder holder = null;
		// An empty list yields no view.
		if(audios == null || audios.size() == 0) return view;
		DownloadAudioListInfo info = audios.get(position);
		if(convertView == null) {
			holder = new DownloadAudioHolder();
			view = LayoutInflater.from(context).inflate(R.layout.audio_listview_item_01, null);
			holder.nameView = (TextView)view.findViewById(R.id.audio_listview_item_name);	//节目名称
			holder.progressText = (TextView)view.findViewById(R.id.download_show_progress);	//下载进度
			holder.progressBar = (ProgressBar)view.findViewById(R.id.download_progressBar1);	//进度条
			holder.flagLayout =	(LinearLayout)view.findViewById(R.id.download_flag_LinearLayout);
			holder.flagImage = (ImageView)view.findViewById(R.id.download_flag_ImageView);	//下载状态图标
			holder.flagText = (TextView)view.findViewById(R.id.download_flag_textview);	//下载状态文本
			holder.deleteLayout = (LinearLayout)view.findViewById(R.id.download_elete_LinearLayout);
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (DownloadAudioHolder)convertView.getTag();
		}
		holder.nameView.setText(info.getAudio_name());
		// LOADING, SUSPEND and FAIL each get their own icon, colour, label and bar style; any
		// other flag counts as waiting.
		if (info.getDownload_flag() == DownloadEnumFlag.LOADING) {
			holder.flagImage.setImageResource(R.drawable.download_start);
			holder.flagText.setTextColor(context.getResources().getColor(R.color.color_1fa7cd));
			holder.flagText.setText(R.string.download_falg_downgloading);
			holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.myprogress_style));//下载中
		}else if(info.getDownload_flag() == DownloadEnumFlag.SUSPEND){
			holder.flagImage.setImageResource(R.drawable.download_suspend);
			holder.flagText.setTextColor(context.getResources().getColor(R.color.color_999999));
			holder.flagText.setText(R.string.download_falg_suspend);
			holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.myprogress_style_1));//暂停中
		}else if(info.getDownload_flag() == DownloadEnumFlag.FAIL){
			holder.flagImage.setImageResource(R.drawable.download_fail);
			holder.flagText.setTextColor(context.getResources().getColor(R.color.color_fa6567));//fa6567
			holder.flagText.setText(R.string.download_fail);
			holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.myprogress_style_1));//下载失败
		}else{
			holder.flagImage.setImageResource(R.drawable.download_download);
			holder.flagText.setTextColor(context.getResources().getColor(R.color.color_999999));
			holder.flagText.setText(R.string.download_falg_wait);
			holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.myprogress_style_1 ));//等待下载
		}
		// Progress shows once the total size is known, or while loading even if it is not;
		// otherwise the bar is reset.
		if(info.getContent_length() > 0 || info.getDownload_flag() == DownloadEnumFlag.LOADING) {
			updateProgress(info, holder);
		}else {
			resetProgress(holder);
		}
		//编辑模式
		if (editMode) {
			holder.flagImage.setVisibility(View.GONE);
			holder.deleteLayout.setVisibility(View.VISIBLE);
		}else {
			holder.deleteLayout.setVisibility(View.GONE);
			holder.flagImage.setVisibility(View.VISIBLE);
		}
		// A new listener per bind keeps this bind's position for the recycled row.
		holder.deleteLayout.setOnTouchListener(new DownloadAudioTouchListener(this, position));
		return view;
	}

	private void updateProgress(DownloadAudioListInfo info, DownloadAudioHolder holder) {
		// Example: a download length of 524288 with a content length of 1048576 fills half the
		// bar, and the text shows both values as formatted by CacheUtils.formatFileSize, joined by
		// a slash.
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.progressBar.setMax(info.getContent_length());
		holder.progressBar.setProgress(info.getDownload_length());
		holder.progressText.setText(CacheUtils.formatFileSize(info.getDownload_length()) + "/" + CacheUtils.formatFileSize(info.getContent_length()));
	}

	private void resetProgress(DownloadAudioHolder holder) {
		// Clearing max and text keeps a recycled row from showing an earlier row's progress;
		// INVISIBLE keeps the bar's space in the layout.
		holder.progressBar.setMax(0);
		holder.progressBar.setVisibility(View.INVISIBLE);
		holder.progressText.setText("");
	}
	
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	static class DownloadAudioHolder {
		LinearLayout deleteLayout;
		ImageView flagImage;
		LinearLayout flagLayout;
		TextView flagText;
		TextView nameView;
		ProgressBar progressBar;
		TextView progressText;

		DownloadAudioHolder() {
		}
	}

	/** The delete area of a row (edit mode): lifting the finger on it takes the download off. */
	static class DownloadAudioTouchListener implements View.OnTouchListener {
		private final DownloadIngAudioAdapter adapter;
		private final int position;

		DownloadAudioTouchListener(DownloadIngAudioAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the finger lifting acts; because onTouch returns true every event is consumed,
			// so the area gets no click handling of its own.
			if (event.getAction() == MotionEvent.ACTION_UP && adapter.listener != null) {
				adapter.listener.listenerMethod(position, "delete", 0);
			}
			return true;
		}
	}
}
