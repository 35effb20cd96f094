/*
 * Lists FM stations grouped by each item's integer sortkey, with a header above the first station
 * of each group. getView finds a row's group through getSectionForPosition and that group's first
 * row through getPositionForSection. It shows titleName as the header only when that first row is
 * the current one. Each row also shows the name and frequency, the current program or a no-playing
 * text, a formatted play count, and a collect button styled from checkStates, keyed by fm_id. Rows
 * with the same sortkey must sit next to each other in fmList, since only the first match gets a
 * header.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.response.TheCentralFmResponse.TheCentralFmSecondItem;

import java.util.ArrayList;
import java.util.Map;
import com.dalravik.tingting.bean.DiscoverBean;

/*
 * 内容简介
 * 中央台首页栏目
 */
public class TheCentralFmAdapter extends DiscoverBaseAdapter implements SectionIndexer {
	
	/**
	 * Stations in display order. Items that share a sortkey are expected to be next to each other.
	 */
	private ArrayList<TheCentralFmSecondItem> fmList;
	 
	/**
	 * 构造器
	 */
	public TheCentralFmAdapter(Context context,ArrayList<TheCentralFmSecondItem> fmList, Map<Integer, Boolean> checkStates) {
		// context and checkStates are fields of DiscoverBaseAdapter and are set here.
		this.context = context;
		this.fmList = fmList;
		this.checkStates = checkStates;
	}
	
	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    TheCentralFmSecondItem item = fmList.get(position);
	    CentralFmViewHolder holder = null;
	    if (convertView == null) {
	        holder = new CentralFmViewHolder(this);
	        convertView = LayoutInflater.from(context).inflate(R.layout.item_the_central_fm, null);
	        holder.collect = (TextView) convertView.findViewById(R.id.the_central_fm_right_collect_iamgeview);
	        holder.topLeftText = (TextView) convertView.findViewById(R.id.the_central_fm_left_top_text);
	        holder.centerLeftText = (TextView) convertView.findViewById(R.id.the_central_fm_left_center_text);
	        holder.bottomLeftText = (TextView) convertView.findViewById(R.id.the_central_fm_left_bottom_text);
	        holder.sortKey = (TextView) convertView.findViewById(R.id.the_central_fm_sort_key);
	        convertView.setTag(holder);
	    } else {
	        holder = (CentralFmViewHolder) convertView.getTag();
	    }
	    // For example, with sortkeys [1,1,2]: row 1 is in section 1, whose first row is 0, so it
	    // gets no header. Row 2 is in section 2, which first appears at 2, so its header shows.
	    int position_ = getPositionForSection(getSectionForPosition(position));
	    if (position == position_) {
	        holder.sortKey.setText(item.titleName);
	        holder.sortKey.setVisibility(View.VISIBLE);
	    } else {
	        holder.sortKey.setVisibility(View.GONE);
	    }
	    holder.topLeftText.setText(item.name + " " + item.frequency);
	    // fm_current_program must not be null. If the name is null or empty, the row shows the
	    // no-playing text.
	    if (item.fm_current_program.program_name != null && !item.fm_current_program.program_name.equals("")
	            && !item.fm_current_program.program_name.equals(context.getResources().getString(R.string.discover_fm_no_playing_value))) {
	        // The program name is placed into the discover_fm_playing_value format. A name equal
	        // to the no-playing text goes to the else branch, so that text is not wrapped in the
	        // playing format.
	        holder.centerLeftText.setText(context.getString(R.string.discover_fm_playing_value, item.fm_current_program.program_name));
	    } else {
	        holder.centerLeftText.setText(context.getResources().getString(R.string.discover_fm_no_playing_value));
	    }
	    holder.bottomLeftText.setText(DensityUtil.formatPlayTimes(item.total_play_times)); 
	    // A missing map entry counts as not collected. Checking for null first avoids unboxing a
	    // null Boolean.
	    if (checkStates.get(item.fm_id) != null && checkStates.get(item.fm_id)) {
	    	// The collected state removes the icon, so the else branch has to put it back on
	    	// recycled rows.
	    	holder.collect.setCompoundDrawables(null, null, null, null);
	        holder.collect.setText(R.string.collect_already);
	        holder.collect.setTextColor(context.getResources().getColor(R.color.color_999999));
	        holder.collect.setBackgroundResource(R.drawable.collect_normal_backgroud_already);
	    } else {
	        Drawable drawable_ = context.getResources().getDrawable(R.drawable.collect_normal);
	        // setCompoundDrawables draws with the bounds already set on the drawable, so they are
	        // set to its minimum size first.
	        drawable_.setBounds(0, 0, drawable_.getMinimumWidth(), drawable_.getMinimumHeight());
	        holder.collect.setCompoundDrawables(drawable_, null, null, null);
	        holder.collect.setCompoundDrawablePadding(-3);//负间距缩小图片与文字之间的距离
	        holder.collect.setText(R.string.collect_normal);
	        holder.collect.setTextColor(context.getResources().getColor(R.color.color_ff1fa7cb));
	        holder.collect.setBackgroundResource(R.drawable.collect_normal_backgroud_normal);
	    }
	    holder.collect.setOnClickListener(new CentralFmCollectClickListener(this, item));
	    return convertView;
	}

	/**
	 * 更新数据
	 */ 
	public void updateData(ArrayList<TheCentralFmSecondItem> fmList, Map<Integer, Boolean> checkStates) {
		// Both references are replaced before notifying, so the redraw uses the new rows and
		// collect states together.
		this.fmList = fmList;
		this.checkStates = checkStates;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return fmList!=null&&fmList.size()>0?fmList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return fmList!=null&&fmList.size()>0?fmList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return fmList!=null&&fmList.size()>0?position:0;
	}
	
	@Override
	public Object [] getSections() {
		// No section objects are given. getView uses the indexer only through the two position
		// methods.
		return  null; 
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int sortkey) {
	    // A linear scan returns the first row whose sortkey equals the argument, or -1 when none
	    // does. The argument is a sortkey value, not a section index.
	    int position = -1;
	    for (int i = 0, length = fmList.size(); i<length; i++) {
	        TheCentralFmSecondItem item = fmList.get(i);
	        if (item.sortkey == sortkey) {
	            position = i;
	            break;
	        }
	    }
	    return position;
	}
	
	@Override
	public int getSectionForPosition(int position) {
	    int sectionForPosition = 0;
	    // A row's section is its sortkey value itself. The position must be inside fmList.
	    TheCentralFmSecondItem item = fmList.get(position);
	    sectionForPosition = item.sortkey;
	    return sectionForPosition;
	}

	static class CentralFmViewHolder {
		TextView collect, topLeftText, centerLeftText, bottomLeftText, sortKey;

		CentralFmViewHolder(TheCentralFmAdapter owner) {
		}
	}

	static class CentralFmCollectClickListener extends CollectClickListener {
		/**
		 * Adds nothing to CollectClickListener. It passes this adapter and the station, as a
		 * DiscoverBean, to its constructor.
		 */
		CentralFmCollectClickListener(TheCentralFmAdapter owner, DiscoverBean bean) {
			super(owner, bean);
		}
	}
}
