/*
 * Binds a list of SectFmValue stations to rows with a collect button. Each row shows name and
 * frequency, a line for the current program, a formatted play count, and a button whose text,
 * color, background and icon depend on whether checkStates marks the station's fm_id as collected.
 * Clicks go to SectCollectClickListener, which passes the adapter and the row's station to
 * CollectClickListener. updateSections replaces the list and the state map, then redraws.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.response.FmBySectResponse.SectFmValue;
import com.dalravik.tingting.common.DensityUtil;

import java.util.ArrayList;
import java.util.Map;
import com.dalravik.tingting.bean.DiscoverBean;

/**
 * 电台列表适配器，带收藏状态
 */
public class FmBySectAdapter extends DiscoverBaseAdapter {

	/**
	 * 电台列表
	 */
	public ArrayList<SectFmValue> sections;
	
	/**
	 * 构造函数，加载数据
	 * @param context 应用上下文
	 * @param sections 电台列表
	 * @param checkStates 收藏状态
	 */
	public FmBySectAdapter(Context context,ArrayList<SectFmValue> sections,Map<Integer, Boolean> checkStates) {
		this.context = context;
		this.sections = sections;
		this.checkStates = checkStates;
	}
	
	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return sections != null && sections.size() > 0 ? sections.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return sections != null && sections.size() > 0 ? sections.get(position) : null;
	}

	/**
	 * 更新数据源
	 * @param sections 列表数据源
	 * @param checkStates 收藏状态
	 */	
	public void updateSections(ArrayList<SectFmValue> sections,
			Map<Integer, Boolean> checkStates) {
		// Both references are replaced as given, and notifyDataSetChanged rebinds the visible rows
		// so the buttons reflect the new checkStates.
		this.sections = sections;
		this.checkStates = checkStates;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return sections != null && sections.size() > 0 ? position : 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SectViewHolder holder = null;
		// The station is read before the view is built, so every binding below uses the same item.
		SectFmValue section = sections.get(position);
		// convertView为null的时候初始化convertView。
		if (convertView == null) {
			holder = new SectViewHolder(this);
			convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_fm_by_sect, null);
			
			holder.collectText = (TextView) convertView.findViewById(R.id.fm_by_sect_right_collect_iamgeview);
			holder.topText = (TextView) convertView.findViewById(R.id.fm_by_sect_left_top_text);
			holder.centerText = (TextView) convertView.findViewById(R.id.fm_by_sect_left_center_text);
			holder.bottomText = (TextView) convertView.findViewById(R.id.fm_by_sect_left_bottom_text);
			
			convertView.setTag(holder);
		} else {
			holder = (SectViewHolder) convertView.getTag();
		}
		// Name and frequency share one line, separated by a space.
		holder.topText.setText(section.name+" "+section.frequency);
		// A non-empty name other than the "nothing playing" placeholder is shown through the
		// "playing" format string. The placeholder itself is shown as is, and for a null or empty
		// name the center text is cleared.
		if(section.fm_current_program.program_name != null 
				&& !section.fm_current_program.program_name.equals("")
				&& !section.fm_current_program.program_name.equals(context.getResources().getString(R.string.discover_fm_no_playing_value))){
			holder.centerText.setText(context.getString(R.string.discover_fm_playing_value, section.fm_current_program.program_name));
		}else if(section.fm_current_program.program_name != null
				&& section.fm_current_program.program_name.equals(context.getResources().getString(R.string.discover_fm_no_playing_value))){
			holder.centerText.setText(context.getResources().getString(R.string.discover_fm_no_playing_value));
		}else{
			holder.centerText.setText("");
		}
		holder.bottomText.setText(DensityUtil.formatCount(section.total_play_times));
		// A station with no entry in checkStates counts as not collected.
		if(checkStates.get(section.fm_id) != null && checkStates.get(section.fm_id)){// 已收藏
			// The icon is cleared because a recycled row bound as not collected would still carry
			// it.
			holder.collectText.setCompoundDrawables(null, null, null, null);
			holder.collectText.setText(R.string.collect_already);
			holder.collectText.setTextColor(context.getResources().getColor(R.color.color_999999));
			holder.collectText.setBackgroundResource(R.drawable.collect_normal_backgroud_already);
		} else {// 未收藏
			// setCompoundDrawables draws with the drawable's current bounds, so they are set to
			// its minimum size first.
			Drawable drawableLeft = context.getResources().getDrawable(R.drawable.collect_normal);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
					drawableLeft.getMinimumHeight());
			holder.collectText.setCompoundDrawables(drawableLeft, null, null, null);
			// The padding is in pixels; the negative value pulls the text three pixels toward the
			// icon.
			holder.collectText.setCompoundDrawablePadding(-3);
			holder.collectText.setText(R.string.collect_normal);
			holder.collectText.setTextColor(context.getResources().getColor(R.color.color_ff1fa7cb));
			holder.collectText.setBackgroundResource(R.drawable.collect_normal_backgroud_normal);
		}
		// A fresh listener per bind ties the click to this row's station, not the one a recycled
		// view showed before.
		holder.collectText.setOnClickListener(new SectCollectClickListener(this, section));
		return convertView;
	}

	static class SectViewHolder {
		TextView collectText, topText, centerText, bottomText;

		SectViewHolder(FmBySectAdapter owner) {
		}
	}

	/**
	 * Adds nothing of its own; it passes the adapter and the station, accepted here as a
	 * DiscoverBean, to CollectClickListener.
	 */
	static class SectCollectClickListener extends CollectClickListener {
		SectCollectClickListener(FmBySectAdapter owner, DiscoverBean bean) {
			super(owner, bean);
		}
	}
}
