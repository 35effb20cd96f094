/*
 * Shows category results in the shared home list row with an image, title, recommendation, a date
 * formatted from mtime, and a formatted play count. Each row's more control calls
 * ItemMenuListener2.showItemMenu with the adapter context, the tapped view, the result and its
 * current index. expandStates and checkStates live in DiscoverBaseAdapter fields, and updateData
 * replaces them together with the results before refreshing the list.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.response.TypeResultResponse.TypeResult;

import java.util.ArrayList;
import java.util.Map;

/*
 * 内容简介
 * 分类结果
 */
public class TypeResultAdapter extends DiscoverBaseAdapter {
	
	private ArrayList<TypeResult> results;
	
	 /**
	  * Public and set through setResultListener. While it is null, taps on more are ignored.
	  */
	 public ItemMenuListener2 resultListener = null;
	/**
	 * 构造器
	 */
	public TypeResultAdapter(Context context,ArrayList<TypeResult> results, Map<Integer, Boolean> expandStates, Map<Integer, Boolean> checkStates) {
		this.context = context;
		this.results = results;
		// expandStates and checkStates are inherited fields. This class stores them but getView
		// does not read them.
		this.expandStates = expandStates;
		this.checkStates = checkStates;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypeResult result = results.get(position);
		TypeResultViewHolder holder = null;
		if (convertView == null) {
			holder = new TypeResultViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.home_listview_item_01, null);
			holder.album = (ImageView) convertView.findViewById(R.id.home_listview_item_album);
			holder.more = (TextView) convertView.findViewById(R.id.home_listview_item_more);
			holder.title = (TextView) convertView.findViewById(R.id.home_listview_item_title);
			holder.message = (TextView) convertView.findViewById(R.id.home_listview_item_message);
			holder.time = (TextView) convertView.findViewById(R.id.home_listview_item_time);
			holder.play = (TextView) convertView.findViewById(R.id.home_listview_item_play);
			convertView.setTag(holder);
		} else {
			holder = (TypeResultViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(result.img, holder.album);
		holder.title.setText(result.title);
		holder.message.setText(result.recommendation);
		// mtime is cast to long for TimeUtils.formatDate.
		holder.time.setText(TimeUtils.formatDate((long) result.mtime));
		holder.play.setText(DensityUtil.formatPlayTimes(result.playtimes));
		// The listener keeps the result object rather than the position. The row view is stored
		// too, but onClick uses the tapped view.
		holder.more.setOnClickListener(new TypeResultMoreClickListener(this, convertView, result));
		return convertView;
	}
	
	/**
	 * 更新数据
	 */ 
	public void updateData(ArrayList<TypeResult> results, Map<Integer, Boolean> expandStates, Map<Integer, Boolean> checkStates) {
		this.results = results;
		this.expandStates = expandStates;
		this.checkStates = checkStates;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return results!=null&&results.size()>0?results.size():0;
	}

	@Override
	public Object getItem(int position) {
		return results!=null&&results.size()>0?results.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return results!=null&&results.size()>0?position:0;
	}
	
	public void setResultListener(ItemMenuListener2 resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * Caches the row's child lookups. The owner argument is not stored.
	 */
	static class TypeResultViewHolder {
		ImageView album;
		TextView more, title, message, time, play;

		TypeResultViewHolder(TypeResultAdapter owner) {
		}
	}

	/** The row's more button asks the screen for the album's menu, shown at that button. */
	static class TypeResultMoreClickListener implements View.OnClickListener {
		final TypeResultAdapter owner;
		final View row;
		final TypeResult result;

		TypeResultMoreClickListener(TypeResultAdapter owner, View row, TypeResult result) {
			this.owner = owner;
			this.row = row;
			this.result = result;
		}

		@Override
		public void onClick(View v) {
			if (owner.resultListener != null) {
				// The index is found at tap time with indexOf. It gives -1 if the result has left
				// the list, and the first equal entry if the result appears more than once.
				owner.resultListener.showItemMenu(owner.context, v, result, owner.results.indexOf(result));
			}
		}
	}
}
