/*
 * Fills a list of hosts and special entries, mixed with adverts from the inherited baseItems,
 * using the same advert slots as the station list. createItemView shows one of two layouts in a
 * row: a special layout when type is "special", or a host layout with name, fans, avatar and a
 * channel line. For host rows, currentFmName and currentProgramName are first set from the item.
 * isPlaying may then overwrite them while it walks the playing chain. This shared state is why
 * isPlaying must be called after those two assignments.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.response.HomeHostResponse;
import com.dalravik.tingting.response.HomeHostResponse.HomeHostInfo;

import java.util.ArrayList;
import java.util.LinkedList;

public class HomeHostAdapter extends AdvertBaseAdapter {

	public HomeHostAdapter(Context context) {
		super(context);
	}

	public synchronized void setHostList(LinkedList<HomeHostInfo> list) {
		if (list != null) {
			// Snapshot of the caller's list; a null list leaves items as it was, and a non-null
			// one, even if empty, clears it.
			ArrayList<HomeHostInfo> tempList = new ArrayList<HomeHostInfo>(list);

			items.clear();
			if (list != null && tempList.size() > 0) {
				// Adverts fill a slot only when one exists. For example, 20 hosts and 3 adverts
				// give advert 0, hosts 0-7, advert 1, hosts 8-16, advert 2, hosts 17-19, 23
				// entries in all.
				int postion = baseItems.size();
				// adverts are inserted before items 0, 8, 17 and 26
				for (int i = 0; i < tempList.size(); i++) {
					if (i == 0 && postion > 0) {
						items.add(baseItems.get(0));
					} else if (i == 8 && postion > 1) {
						items.add(baseItems.get(1));
					} else if (i == 17 && postion > 2) {
						items.add(baseItems.get(2));
					} else if (i == 26 && postion > 3) {
						items.add(baseItems.get(3));
					}

					if (tempList != null)
						items.add(tempList.get(i));
				}
			}
		}

	}

	@Override
	protected View createItemView(int position, View convertView, ViewGroup parent) {
		// Entries reaching this method are cast to HomeHostInfo.
		final HomeHostInfo tmpInfo2 = (HomeHostInfo) items.get(position);
		HostViewHolder hostViewHolder = null;
		if (convertView == null) {
			hostViewHolder = new HostViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.home_listview_item_03, null);
			hostViewHolder.specialLayout = (RelativeLayout) convertView.findViewById(R.id.home_sp_listview_item_layout);
			hostViewHolder.specialAlbum = (ImageView) convertView.findViewById(R.id.home_sp_listview_item_album);
			hostViewHolder.specialTitle = (TextView) convertView.findViewById(R.id.home_sp_listview_item_title);
			hostViewHolder.specialMessage = (TextView) convertView.findViewById(R.id.home_sp_listview_item_message);
			hostViewHolder.specialTime = (TextView) convertView.findViewById(R.id.home_listview_item_time);
			hostViewHolder.specialPlay = (TextView) convertView.findViewById(R.id.home_listview_item_play);
			hostViewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.home_listview_item_layout);
			hostViewHolder.itemAlbum = (ImageView) convertView.findViewById(R.id.home_listview_item_album);
			hostViewHolder.itemTitle = (TextView) convertView.findViewById(R.id.home_listview_item_title);
			hostViewHolder.itemMessage = (TextView) convertView.findViewById(R.id.home_listview_item_message);
			hostViewHolder.itemFans = (TextView) convertView.findViewById(R.id.home_listview_item_fans);
			hostViewHolder.itemChannel = (TextView) convertView.findViewById(R.id.home_listview_item_channel);
			hostViewHolder.itemLive = (TextView) convertView.findViewById(R.id.home_listview_item_live);
			convertView.setTag(hostViewHolder);
		} else {
			hostViewHolder = (HostViewHolder) convertView.getTag();
		}

		// Both layouts live in one inflated row and are toggled, so each branch sets both
		// visibilities to keep recycled rows correct.
		if (tmpInfo2.type != null && tmpInfo2.type.equals("special")) {
			hostViewHolder.specialLayout.setVisibility(View.VISIBLE);
			hostViewHolder.itemLayout.setVisibility(View.GONE);
			hostViewHolder.specialTitle.setText(tmpInfo2.title);
			// Play counts here are formatted by DensityUtil, not by the formatter the station list
			// uses.
			hostViewHolder.specialPlay.setText(DensityUtil.formatPlayCount(tmpInfo2.playtimes));
			hostViewHolder.specialTime.setText(TimeUtils.formatTime(tmpInfo2.last_time));
			hostViewHolder.specialMessage.setText(tmpInfo2.recommendation);
			ImageLoader.getInstance().display(tmpInfo2.img, hostViewHolder.specialAlbum);
			hostViewHolder.specialLayout.setOnClickListener(new HostSpecialClickListener(this, tmpInfo2));
		} else {
			hostViewHolder.specialLayout.setVisibility(View.GONE);
			hostViewHolder.itemLayout.setVisibility(View.VISIBLE);
			hostViewHolder.itemTitle.setText(tmpInfo2.name);
			// Concatenating with an empty string turns the numeric fan count into text.
			hostViewHolder.itemFans.setText("" + tmpInfo2.fans_num);
			// These defaults must be set before isPlaying runs, since it only overwrites them with
			// non-empty names from an info it treats as on air.
			currentFmName = tmpInfo2.fm_name;
			currentProgramName = tmpInfo2.program;
			hostViewHolder.itemMessage.setText(tmpInfo2.recommendation);
			ImageLoader.getInstance().displayCircle(tmpInfo2.face_url, hostViewHolder.itemAlbum);

			// isPlaying may replace the fm and program names with the ones on air
			if (isPlaying(tmpInfo2.playing)) {
				hostViewHolder.itemLive.setText(context.getString(R.string.onlive));
				hostViewHolder.itemLive.setBackgroundColor(context.getResources().getColor(R.color.color_fa6567));
			} else {
				hostViewHolder.itemLive.setText(context.getString(R.string.home_tuijian));
				hostViewHolder.itemLive.setBackgroundColor(context.getResources().getColor(R.color.color_ff1fa7cb));
			}

			// A colon is added only when the fm name is non-empty: fm "A" and program "B" give
			// "A:B", while an empty fm name gives just "B". Null parts print as empty.
			String connect = "";
			if (currentFmName != null && !currentFmName.equals("")) {
				connect = ":";
			}
			hostViewHolder.itemChannel.setText(new StringBuilder(currentFmName != null ? currentFmName : "").append(connect).append(currentProgramName != null ? currentProgramName : "").toString());
			hostViewHolder.itemLayout.setOnClickListener(new HostItemClickListener(this, tmpInfo2));
		}
		return convertView;
	}

	/**
	 * Values shared by createItemView and isPlaying; they hold names only for the row being drawn.
	 */
	private String currentFmName;
	private String currentProgramName;

	private boolean isPlaying(HomeHostResponse.PlayInfo info) {
		// A null info or a missing start time ends the search with false.
		if (info != null && info.st != null) {
			boolean flag = false;
			// A result of 0 from TimeUtils.compareTime on the start and end times marks this info
			// as on air.
			if (TimeUtils.compareTime(info.st, info.et) == 0) {
				flag = true;
			}
			if (flag) {
				String fm_name = info.fm_name;
				String program_name = info.program_name;
				if (fm_name != null && !"".equals(fm_name)) {
					currentFmName = fm_name;
				}
				if (program_name != null && !"".equals(program_name)) {
					currentProgramName = program_name;
				}
			} else {
				// Otherwise the search moves on recursively to next_program_info, so the first
				// matching info in the chain decides both the result and the names.
				return isPlaying(info.next_program_info);
			}
			return flag;
		}
		return false;
	}

	@Override
	protected View createOtherView(int position, View convertView, ViewGroup parent) {
		// No other view is built here; the method always returns null.
		return null;
	}
}
