/*
 * Turns a LinkedList of Program rows into list items for a program guide, grouped by hour through
 * sortkey and, for rows whose is_leaf is 0, also by area through sortareakey. getView inflates or
 * reuses a row, puts an hour header on the first row of each sortkey (found by
 * getSectionForPosition and getPositionForSection) and an area header on the first row of each
 * sortareakey. When showFavorite is set, it picks the right-hand control from getBroadcastStatus.
 * context, checkStates and collectionListener are inherited from DiscoverBaseAdapter and shared
 * with the click listener. updatePrograms swaps all three inputs and redraws the list.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.Program;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.Map;

public class FmByProgramAdapter extends DiscoverBaseAdapter implements SectionIndexer{

	/**
	 * getCount, getItem and getItemId treat a null or empty list as zero rows, so getView is not
	 * asked for rows while it is null.
	 */
	private LinkedList<Program> programs;
	
	/**
	 * When true, the right-hand control follows the live status and the favorite state, and the
	 * current hour's header gets the "play now" suffix. When false, every row shows the replay
	 * text with its icon.
	 */
	private boolean showFavorite = false;
	
	/**
	 * 构造函数，加载数据
	 * @param context 应用上下文
	 * @param programs 数据源
	 * @param checkStates 收藏状态
	 * @param showFavorite 收藏状态是否可用 true 可用  false 不可用
	 */
	public FmByProgramAdapter(Context context, LinkedList<Program> programs, Map<Integer, Boolean> checkStates, boolean showFavorite) {
		this.context = context;
		this.programs = programs;
		this.checkStates = checkStates;
		this.showFavorite = showFavorite;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionNo = 0;
		ProgramViewHolder holder = null;
		// convertView为null的时候初始化convertView。
		if (convertView == null) {
			// The holder caches every findViewById result once per inflated row, so a recycled row
			// skips the lookups.
			holder = new ProgramViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_fm_by_program, null);
			// 右布局
			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.item_by_program_right_layout);
			// 右功能按钮  收藏和回听
			holder.subscribeButton = (ImageView) convertView.findViewById(R.id.item_by_program_subscribe_btn);
			// 更多信息，节目未开始时间点
			holder.infoText = (TextView) convertView.findViewById(R.id.item_by_program_info);
			// 左图片
			holder.leftImage = (ImageView) convertView.findViewById(R.id.item_by_program_left_imageview);
			// 顶部 节目名
			holder.radioNameText = (TextView) convertView.findViewById(R.id.item_by_program_top_radio_name_text);
			// 底部 频率
			holder.fmNameText = (TextView) convertView.findViewById(R.id.item_by_program_left_layout_fm);
			// 底部 节目播放次数
			holder.albumNameText = (TextView) convertView.findViewById(R.id.item_by_program_left_layout_ablum);
			
			// 按小时排序的头
			holder.sortKeyText = (TextView) convertView.findViewById(R.id.fm_by_program_sort_key);
			// 根据地区排序的头
			holder.sortAreaKeyText = (TextView) convertView.findViewById(R.id.fm_by_program_sort_area_key);
			holder.sortAreaLayout = (LinearLayout) convertView.findViewById(R.id.fm_by_program_sort_area_layout);
			
			// The tag is what the else branch reads back when the row is recycled.
			convertView.setTag(holder);
		} else {
			holder = (ProgramViewHolder) convertView.getTag();
		}

		// 每个小时第一条记录加 分组头
		sectionNo = getSectionForPosition(position);
		// The hour is read once per bind and only matters to buildTimeLabel when showFavorite is
		// true.
		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		
		// Only the first row in the whole list with a given sortkey gets a header. For sortkeys
		// [8, 8, 9], rows 0 and 2 show one and row 1 hides it. The lookup scans from the start, so
		// each bind costs time linear in the list size.
		if(position == getPositionForSection(sectionNo)) {
			// timeNum selects the label: 0 to 23 give an hour range, and any other value gives
			// only the "play now" text.
			int second = programs.get(position).timeNum;
			holder.sortKeyText.setText(buildTimeLabel(currentHour, second, showFavorite));
			// A recycled row may carry the other header state, so both branches set visibility
			// explicitly; the checks avoid redundant calls.
			if(holder.sortKeyText.getVisibility() != View.VISIBLE){
				holder.sortKeyText.setVisibility(View.VISIBLE);
			}
		} else {
			if(holder.sortKeyText.getVisibility() != View.GONE){
				holder.sortKeyText.setVisibility(View.GONE);
			}
		}
		
		// Rows whose is_leaf is not 0 never show the area header, whatever their sortareakey.
		if(programs.get(position).is_leaf == 0){
			// 每个地区第一条记录加 地区头
			if(position == getPositionForAreaKey(getAreaKeyAt(position))){
				if(holder.sortAreaLayout.getVisibility() != View.VISIBLE){
					holder.sortAreaLayout.setVisibility(View.VISIBLE);
				}
				holder.sortAreaKeyText.setText(programs.get(position).area_name);				
			}else{
				if(holder.sortAreaLayout.getVisibility() != View.GONE){
					holder.sortAreaLayout.setVisibility(View.GONE);
				}
			}
		}else{
			if(holder.sortAreaLayout.getVisibility() != View.GONE){
				holder.sortAreaLayout.setVisibility(View.GONE);
			}
		}
		
		
		int broadcastStatus = 0;
		if(showFavorite){
			// Status 0 (ended) shows replay text with its icon. Status 1 (live) shows the image
			// button and hides the text. Status 2 (not started) shows favorite text, with its icon
			// only while the program is not yet favorited.
			broadcastStatus = getBroadcastStatus(programs.get(position).st, programs.get(position).et);
			switch(broadcastStatus){
				//直播已结束
				case 0:
					bindActionButton(holder.subscribeButton, holder.infoText, R.string.discover_playbill_radio_control_replay, false, 0);
					break;
				//当前直播
				case 1:
					showTextHideIcon(holder.subscribeButton, holder.infoText);
					break;
				//直播节目未开始
				case 2:
					//收藏与非收藏
					if(checkStates.get(programs.get(position).program_id) == null || !checkStates.get(programs.get(position).program_id)){
						bindActionButton(holder.subscribeButton, holder.infoText, R.string.discover_playbill_radio_control_fav, false, 2);
					} else {
						bindActionButton(holder.subscribeButton, holder.infoText, R.string.discover_playbill_radio_control_fav_even, true, 2);
					}
					break;
			}
		} else {
			bindActionButton(holder.subscribeButton, holder.infoText, R.string.discover_playbill_radio_control_replay, false, 0);
		}
		// 加载图片
		ImageLoader.getInstance().displayImage(programs.get(position).cover, holder.leftImage);
		// 节目名称
		holder.radioNameText.setText(programs.get(position).program_name);
		// 频率
		holder.fmNameText.setText(programs.get(position).fm_name);
		// 播放次数
		holder.albumNameText.setText(DensityUtil.formatCount(programs.get(position).program_total_play_times));
		
		// 添加监听
		holder.rightLayout.setOnClickListener(new ProgramClickListener(this, programs.get(position), position));
		
		return convertView;
}

	/**
	 * Linear scan for the first row with this sortareakey; returns -1 if no row has it.
	 */
	private int getPositionForAreaKey(int area){
		int count = programs.size();
		for(int i = 0; i < count; i++){
			if(programs.get(i).sortareakey == area)
				return i;
		}
		return -1;
	}
	private int getAreaKeyAt(int position){
		return programs.get(position).sortareakey;
	}
	
	
	/**
	 * 显示右侧按钮，隐藏文字
	 * @param button 右侧按钮
	 * @param text 文字
	 */
	private void showTextHideIcon(ImageView button, TextView text){
		// Shows the ImageView and hides the text, the layout used for a program that is on air
		// now.
		if(button.getVisibility() != View.VISIBLE){
			button.setVisibility(View.VISIBLE);
		}
		if(text.getVisibility() != View.GONE){
			text.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 隐藏右侧按钮，显示文字及其左侧图标
	 * @param button 右侧按钮
	 * @param text 文字
	 * @param strId 文字资源
	 * @param hideIcon 是否不显示图标
	 * @param iconType 图标类型 0 回听 2 收藏
	 */
	private void bindActionButton(ImageView button, TextView text, int strId, boolean hideIcon, int iconType) {
		// Hides the ImageView and shows the text with its left icon. setCompoundDrawables uses the
		// drawable's bounds as given, so they are set to the minimum size first. The replay icon
		// gets 1dp of padding; the favorite icon keeps the padding already set. With hideIcon true
		// the icon is cleared, which stops a recycled row from keeping the previous one.
		if(button.getVisibility() != View.GONE){
			button.setVisibility(View.GONE);
		}
		if(text.getVisibility() != View.VISIBLE){
			text.setVisibility(View.VISIBLE);
		}
		text.setText(strId);
		if (!hideIcon) {
			switch (iconType) {
			//回听图片
			case 0:
				Drawable drawableLeft = context.getResources().getDrawable(R.drawable.icon_replay_program);
				drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
						drawableLeft.getMinimumHeight());
				text.setCompoundDrawables(drawableLeft, null, null, null);
				text.setCompoundDrawablePadding(DensityUtil.dip2px(context, 1));
				break;
			//收藏图片
			case 2:
				drawableLeft = context.getResources().getDrawable(R.drawable.icon_program_fav);
				drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
						drawableLeft.getMinimumHeight());
				text.setCompoundDrawables(drawableLeft, null, null, null);
				break;
			}
		}else{
			text.setCompoundDrawables(null, null, null, null);
		}
	}
	
	/**
	 * 
	 * @param hour 设备当前时间的小时
	 * @param ms 该节目的时间分片
	 * @param showFavorite 是否显示收藏状态
	 * @return 待显示的时间段
	 */
	private String buildTimeLabel(int hour,int ms ,boolean showFavorite) {
		String text;
		// Each case maps hour slice ms to "HH:00-HH+1:00", and appends a space plus the "play now"
		// string when the device hour equals ms and showFavorite is on. For example, ms = 9, hour
		// = 9 and showFavorite true give "09:00-10:00 " followed by that string; hour = 10 gives
		// just "09:00-10:00".
		switch(ms) {
		case 0:
			if(hour==0 && showFavorite){
				text = "00:00-01:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "00:00-01:00";
			}
			
			break;
		case 1:
			if(hour==1 && showFavorite){
				text = "01:00-02:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "01:00-02:00";
			}
			break;
		case 2:
			if(hour==2 && showFavorite){
				text = "02:00-03:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "02:00-03:00";
			}
			break;
		case 3:
			if(hour==3 && showFavorite){
				text = "03:00-04:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "03:00-04:00";
			}
			break;
		case 4:
			if(hour==4 && showFavorite){
				text = "04:00-05:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "04:00-05:00";
			}
			break;
		case 5:
			if(hour==5 && showFavorite){
				text = "05:00-06:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "05:00-06:00";
			}
			break;
		case 6:
			if(hour==6 && showFavorite){
				text = "06:00-07:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "06:00-07:00";
			}
			break;
		case 7:
			if(hour==7 && showFavorite){
				text = "07:00-08:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "07:00-08:00";
			}
			break;
		case 8:
			if(hour==8 && showFavorite){
				text = "08:00-09:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "08:00-09:00";
			}
			break;
		case 9:
			if(hour==9 && showFavorite){
				text = "09:00-10:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "09:00-10:00";
			}
			break;
		case 10:
			if(hour==10 && showFavorite){
				text = "10:00-11:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "10:00-11:00";
			}
			break;
		case 11:
			if(hour==11 && showFavorite){
				text = "11:00-12:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "11:00-12:00";
			}
			break;
		case 12:
			if(hour==12 && showFavorite){
				text = "12:00-13:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "12:00-13:00";
			}
			break;
		case 13:
			if(hour==13 && showFavorite){
				text = "13:00-14:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "13:00-14:00";
			}
			break;
		case 14:
			if(hour==14 && showFavorite){
				text = "14:00-15:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "14:00-15:00";
			}
			break;
		case 15:
			if(hour==15 && showFavorite){
				text = "15:00-16:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "15:00-16:00";
			}
			break;
		case 16:
			if(hour==16 && showFavorite){
				text = "16:00-17:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "16:00-17:00";
			}
			break;
		case 17:
			if(hour==17 && showFavorite){
				text = "17:00-18:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "17:00-18:00";
			}
			break;
		case 18:
			if(hour==18 && showFavorite){
				text = "18:00-19:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "18:00-19:00";
			}
			break;
		case 19:
			if(hour==19 && showFavorite){
				text = "19:00-20:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "19:00-20:00";
			}
			break;
		case 20:
			if(hour==20 && showFavorite){
				text = "20:00-21:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "20:00-21:00";
			}
			break;
		case 21:
			if(hour==21 && showFavorite){
				text = "21:00-22:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "21:00-22:00";
			}
			break;
		case 22:
			if(hour==22 && showFavorite){
				text = "22:00-23:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "22:00-23:00";
			}
			break;
		case 23:
			if(hour==23 && showFavorite){
				text = "23:00-24:00"+" "+context.getResources().getString(R.string.discover_playbill_radio_play_now);
			}else{
				text = "23:00-24:00";
			}
			break;
		// Any slice outside 0 to 23 shows only the "play now" string, without a time range.
		default:
			text = context.getResources().getString(R.string.discover_playbill_radio_play_now);
		}
		
		return text;
	}
	
	/**
	 * 更新数据源
	 * @param programs 列表数据源
	 * @param checkStates 收藏状态
	 * @param showFavorite 收藏是否显示 true 显示 false 不显示
	 */
	public void updatePrograms(LinkedList<Program> programs, Map<Integer, Boolean> checkStates, boolean showFavorite){
		// The new references replace the old ones as passed in, and notifyDataSetChanged makes the
		// list rebind every visible row.
		this.programs = programs;
		this.checkStates = checkStates;
		this.showFavorite = showFavorite;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (programs != null && programs.size() >0) ? programs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (programs != null && programs.size() >0) ? programs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return (programs != null && programs.size() >0) ? position : 0;
	}

	@Override
	public Object[] getSections() {
		// No section objects are offered; getView relies only on the position and section mapping
		// below.
		return null;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public int getPositionForSection(int section) {
		// Returns the first index whose sortkey equals section, or -1 if none does.
		int count = programs.size();
		for (int i = 0; i < count; i++) {
			int secter = programs.get(i).sortkey;
			if (secter == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section of a row is its sortkey.
		return programs.get(position).sortkey;
	}
	
	/**
	 * Lets callers get the same 0, 1 or 2 status that getView uses for the row at position.
	 */
	public int getBroadcastStatusAt(int position) {
		return getBroadcastStatus(programs.get(position).st, programs.get(position).et);
	}
	
	public int getBroadcastStatus(String st, String et){
		int status = 0;
		Calendar calendar = Calendar.getInstance();
		// Builds the current time as an HMM or HHMM number: 9:05 gives "9" + "05" = 905, and 14:30
		// gives 1430.
		String now = calendar.get(Calendar.HOUR_OF_DAY)+"" + (calendar.get(Calendar.MINUTE) < 10 ? "0" + calendar.get(Calendar.MINUTE) : calendar.get(Calendar.MINUTE));
		int nowInt = Integer.valueOf(now);
		String startTime = st.replace(":", "");
		// After the colons are removed, the last two characters are dropped, so "08:30:00" becomes
		// "083000", then "0830", then 830. An input shorter than two characters after the colons
		// are removed would throw.
		int start = Integer.valueOf(startTime.substring(0, startTime.length() - 2).toString());
		String endTime = et.replace(":", "");
		int end = Integer.valueOf(endTime.substring(0, endTime.length() - 2).toString());
		// A program that crosses midnight spans two days.
		if(end < start){
			// Example: start 2300 and end 100. At 0:30, now is 30, which is at most 100, so it
			// becomes 2430; end becomes 2500, and now falls in range, giving status 1. At 22:00,
			// now stays 2200, below start, giving status 2.
			if(nowInt <= end){
				nowInt += 2400;
			}
			end += 2400;
		}
		
		// Both bounds are inclusive: a time equal to start or end counts as on air.
		if(nowInt > end){
			// 已结束
			status = 0;
		}else if(nowInt >= start && nowInt <= end){
			// 进行中
			status = 1;
		}else {
			// 未开始
			status = 2;
		}
		return status;
	}

	/**
	 * Holds the row views looked up once at inflation; the owner argument is not stored.
	 */
	static class ProgramViewHolder {
		LinearLayout rightLayout, sortAreaLayout;
		ImageView subscribeButton, leftImage;
		TextView infoText, radioNameText, fmNameText, albumNameText, sortKeyText, sortAreaKeyText;

		ProgramViewHolder(FmByProgramAdapter owner) {
		}
	}

	/** The row's button hands the program and its row to the screen (play back, subscribe). */
	static class ProgramClickListener implements View.OnClickListener {
		final FmByProgramAdapter owner;
		final Program program;
		final int position;

		ProgramClickListener(FmByProgramAdapter owner, Program program, int position) {
			this.owner = owner;
			this.program = program;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// When no collectionListener is set, a click does nothing.
			if (owner.collectionListener != null) {
				owner.collectionListener.collection(program, position);
			}
		}
	}
}
