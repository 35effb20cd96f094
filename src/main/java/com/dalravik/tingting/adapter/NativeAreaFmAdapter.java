/*
 * Binds local-area FM stations to rows showing name with frequency, the current programme, a
 * formatted play count and a collect button. The context and the checkStates map, keyed by fm_id,
 * live in DiscoverBaseAdapter fields. updateData replaces the list and the map together and then
 * refreshes. getView uses a single row layout and reuses any recycled view through its
 * NativeFmHolder tag, rewriting every field on each bind.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.response.NativeAreaFmResponse;

import java.util.List;
import java.util.Map;

public class NativeAreaFmAdapter extends DiscoverBaseAdapter{
	/**
	 * A null or empty list gives zero rows; getView is only asked for positions below getCount, so
	 * it indexes the list directly.
	 */
	public List<NativeAreaFmResponse.NativeAreaFm> fmList;

	public NativeAreaFmAdapter(Context context, List<NativeAreaFmResponse.NativeAreaFm> fmList,
			Map<Integer, Boolean> checkStates) {
		super();
		this.context = context;
		this.fmList = fmList;
		this.checkStates = checkStates;
	}
	
	@Override
	public int getCount() {
		return fmList != null && fmList.size() > 0 ? fmList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return fmList != null && fmList.size() > 0 ? fmList.get(position) : null;
	}
	
	public void updateData(List<NativeAreaFmResponse.NativeAreaFm> fmList, Map<Integer, Boolean> checkStates) {
		this.fmList = fmList;
		this.checkStates = checkStates;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return fmList != null && fmList.size() > 0 ? position : 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// fm_current_program must be non-null, since its program_name is read below.
		final NativeAreaFmResponse.NativeAreaFm fm = fmList.get(position);
		
		NativeFmHolder holder = null;
		if (convertView == null) {
			holder = new NativeFmHolder(this);
			convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_native_area_fm, null);
			holder.collectLayout = (LinearLayout)convertView.findViewById(R.id.native_area_right_collect_layout);
			holder.collectText = (TextView)convertView.findViewById(R.id.native_area_right_collect_text);
			holder.topText = (TextView)convertView.findViewById(R.id.native_area_left_top_text);
			holder.centerText = (TextView)convertView.findViewById(R.id.native_area_left_center_text);
			holder.bottomText = (TextView)convertView.findViewById(R.id.native_area_left_bottom_text);
			convertView.setTag(holder);
		}else {
			// Every view this adapter inflates carries a NativeFmHolder tag, so the cast holds for
			// recycled views.
			holder = (NativeFmHolder)convertView.getTag();
		}
		
		// Name and frequency are joined by one space: a name of X with frequency 98.5 gives "X
		// 98.5", and a null name prints as "null".
		holder.topText.setText(new StringBuilder(String.valueOf(fm.name)).append(" ").append(fm.frequency).toString());
		// A real programme name gets the "playing" text. The no-playing string is shown as it is.
		// A null or empty name clears centerText, so a recycled row does not keep its earlier
		// text.
		if (fm.fm_current_program.program_name != null && !fm.fm_current_program.program_name.equals("")
				 && !fm.fm_current_program.program_name.equals(context.getResources().getString(R.string.discover_fm_no_playing_value))) {
			holder.centerText.setText(context.getString(R.string.discover_fm_playing_value, fm.fm_current_program.program_name));
		} else if(fm.fm_current_program.program_name != null
				&& fm.fm_current_program.program_name.equals(context.getResources().getString(R.string.discover_fm_no_playing_value))) {
			holder.centerText.setText(context.getResources().getString(R.string.discover_fm_no_playing_value));
		} else {
			holder.centerText.setText("");
		}
		holder.bottomText.setText(DensityUtil.formatPlayCount(fm.total_play_times));
		
		// A station counts as collected only when checkStates holds true for its fm_id; a missing
		// entry or false gives the uncollected style. Both branches set drawable, text, colour and
		// background, so a recycled row carries no stale state.
		if (checkStates.get(fm.fm_id) != null && checkStates.get(fm.fm_id)) {
			holder.collectText.setCompoundDrawables(null, null, null, null);
			holder.collectText.setText(R.string.collect_already);
			holder.collectText.setTextColor(context.getResources().getColor(R.color.color_999999));
			holder.collectText.setBackgroundResource(R.drawable.collect_normal_backgroud_already);
		}else {
			Drawable drawable = context.getResources().getDrawable(R.drawable.collect_normal);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; without them the icon would have no size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.collectText.setCompoundDrawables(drawable, null, null, null);
			// The negative padding pulls the text 3 pixels toward the icon.
			holder.collectText.setCompoundDrawablePadding(-3);
			holder.collectText.setText(R.string.collect_normal);
			holder.collectText.setTextColor(context.getResources().getColor(R.color.color_ff1fa7cb));
			holder.collectText.setBackgroundResource(R.drawable.collect_normal_backgroud_normal);
		}
		// A new listener per bind captures this row's station object.
		holder.collectLayout.setOnClickListener(new CollectClickListener(this,fm));
		return convertView;
	}

	static class NativeFmHolder {
		LinearLayout collectLayout;
		TextView collectText, topText, centerText, bottomText;

		NativeFmHolder(NativeAreaFmAdapter owner) {
		}
	}
}
