/*
 * Backs a list that shows live-station rows followed by program rows, both held in one mixed items
 * list whose element class decides the row type. setLiveList resets the list and must come first,
 * since it also clears the programs; addProgramList then appends program rows after the live ones.
 * getView reuses a row through its view holder and fills it from the item. It shows a section
 * header only on a row whose album_id matches the first entry of liveInfos or programInfos. Clicks
 * on each row go to listener objects built with this adapter and that row's data.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.listener.ItemClickListener;
import com.dalravik.tingting.listener.ProgramClickListener;
import com.dalravik.tingting.response.HomeCityFmProgramResponse;
import com.dalravik.tingting.response.HomeCityFmResponse;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 同城>直播列表
 * 
 */
public class HomeCityFmAdapter extends BaseAdapter {

	Context context;
	/**
	 * Live infos and program infos in display order; getItemViewType tells them apart by class, so
	 * any element that is not a live info is handled as a program.
	 */
	protected ArrayList<Object> items = new ArrayList<Object>();

	private final int viewTypeLive = 0x00;
	private final int viewTypeProgram = 0x01;
	private final int viewTypeMore = 0x02;

	Handler handler;
	ItemClickListener liveClickListener;
	ProgramClickListener programClickListener;
	/**
	 * Copies of the live and program entries kept apart from items, so getView can find the first
	 * entry of each section when deciding where the header shows.
	 */
	private LinkedList<HomeCityFmResponse.HomeCityFmLiveInfo> liveInfos = new LinkedList<HomeCityFmResponse.HomeCityFmLiveInfo>();
	private LinkedList<HomeCityFmProgramResponse.HomeCityFmProgramInfo> programInfos = new LinkedList<HomeCityFmProgramResponse.HomeCityFmProgramInfo>();

	public HomeCityFmAdapter(final Context context, final Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void setLiveList(LinkedList<HomeCityFmResponse.HomeCityFmLiveInfo> items) {
		// Clearing programInfos together with items keeps the two in step; liveInfos is only
		// replaced when the new list is non-empty, so a null or empty list leaves its earlier
		// entries in place while items becomes empty.
		this.items.clear();
		programInfos.clear();
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				this.items.add(items.get(i));
			}
			liveInfos.clear();
			liveInfos.addAll(items);
		}
	}

	/**
	 * Appends without clearing, so repeated calls add further program rows after those already
	 * shown; null or empty input changes nothing.
	 */
	public void addProgramList(LinkedList<HomeCityFmProgramResponse.HomeCityFmProgramInfo> items) {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				this.items.add(items.get(i));
			}
			programInfos.addAll(items);
		}
	}

	public void setClickListeners(ItemClickListener liveClickListener, ProgramClickListener programClickListener) {
		this.liveClickListener = liveClickListener;
		this.programClickListener = programClickListener;
	}

	@Override
	public int getViewTypeCount() {
		// Works out to 2 (1 - 0 + 1): one type for live rows and one for program rows.
		// getItemViewType returns only 0 or 1, which keeps it inside the 0..count-1 range ListView
		// expects.
		return viewTypeProgram - viewTypeLive + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (items.get(position) instanceof HomeCityFmResponse.HomeCityFmLiveInfo)
			return viewTypeLive;
		else
			return viewTypeProgram;
	}

	@Override
	public int getCount() {
		// An empty list gives 0 rows.
		return (items == null || items.size() <= 0) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return (items == null || items.size() <= 0) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (items == null || items.size() <= 0) ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Object item = items.get(position);

		int viewType = getItemViewType(position);

		switch (viewType) {
			// ListView recycles views by type, so a non-null convertView here was built for a live
			// row and its tag is a LiveViewHolder.
			case viewTypeLive:
				LiveViewHolder liveViewHolder = null;
				if (convertView == null) {
					liveViewHolder = new LiveViewHolder(this);
					// Inflated without a parent; the holder is stored as the tag so later calls
					// skip the findViewById lookups.
					convertView = LayoutInflater.from(context).inflate(R.layout.home_cityfm_listview_item_01, null);
					liveViewHolder.liveListLayout = (LinearLayout) convertView.findViewById(R.id.onlive_list_layout);
					liveViewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.item_by_program_right_layout);
					liveViewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.item_by_program_left_layout);
					liveViewHolder.leftImage = (ImageView) convertView.findViewById(R.id.item_by_program_left_imageview);
					liveViewHolder.infoText = (TextView) convertView.findViewById(R.id.item_by_program_info);
					liveViewHolder.radioNameText = (TextView) convertView.findViewById(R.id.item_by_program_top_radio_name_text);
					liveViewHolder.fmText = (TextView) convertView.findViewById(R.id.item_by_program_left_layout_fm);
					liveViewHolder.albumText = (TextView) convertView.findViewById(R.id.item_by_program_left_layout_ablum);
					convertView.setTag(liveViewHolder);
				} else {
					liveViewHolder = (LiveViewHolder) convertView.getTag();
				}
				HomeCityFmResponse.HomeCityFmLiveInfo tmpInfo = (HomeCityFmResponse.HomeCityFmLiveInfo) item;
				ImageLoader.getInstance().display(tmpInfo.cover_base_url, liveViewHolder.leftImage);
				liveViewHolder.radioNameText.setText(tmpInfo.program_name);
				// The frequency is appended straight after the station name with no separator.
				liveViewHolder.fmText.setText(new StringBuilder(String.valueOf(tmpInfo.fm_name)).append(tmpInfo.frequency).toString());
				liveViewHolder.albumText.setText(String.valueOf(tmpInfo.total_play_times));

				// only the first live item shows the list header
				if (liveInfos.size() > 0) {
					// Matching by album_id rather than by position means any later live row
					// sharing the first row's album_id also shows the header. Visibility is set
					// both ways because a recycled row may still carry the previous row's state.
					if (liveInfos.get(0).album_id == tmpInfo.album_id) {
						liveViewHolder.liveListLayout.setVisibility(View.VISIBLE);
					} else {
						liveViewHolder.liveListLayout.setVisibility(View.GONE);
					}
				}

				// Each attribute set in one branch is also set in the other, so a recycled row
				// never keeps the wrong subscribe look.
				if (tmpInfo.is_subscribe) {
					liveViewHolder.rightLayout.setBackgroundResource(R.drawable.back_ting_selector_pressed);
					liveViewHolder.infoText.setTextColor(context.getResources().getColor(R.color.color_999999));
					liveViewHolder.infoText.setText(context.getResources().getString(R.string.discover_playbill_radio_control_fav_even));
					liveViewHolder.infoText.setCompoundDrawablePadding(0);
					liveViewHolder.infoText.setCompoundDrawables(null, null, null, null);
				} else {
					liveViewHolder.rightLayout.setBackgroundResource(R.drawable.back_ting_selector);
					Drawable drawable = context.getResources().getDrawable(R.drawable.icon_program_fav);
					// setCompoundDrawables uses the drawable's bounds as given, so they are set to
					// its natural size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					liveViewHolder.infoText.setText(context.getResources().getString(R.string.discover_playbill_radio_control_fav));
					liveViewHolder.infoText.setTextColor(context.getResources().getColor(R.color.color_1fa7cd));
					// 3 dp converted to pixels for the current screen density, used as the gap
					// between icon and text.
					liveViewHolder.infoText.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 3.0F));
					liveViewHolder.infoText.setCompoundDrawables(drawable, null, null, null);
				}
				// New listeners are bound on every call, so a recycled row reports clicks for the
				// item it now shows, not the one it was created for.
				liveViewHolder.leftLayout.setOnClickListener(new LiveItemClickListener(this, tmpInfo));
				liveViewHolder.rightLayout.setOnClickListener(new LiveSubscribeClickListener(this, tmpInfo));
				break;
			case viewTypeProgram:
				ProgramViewHolder2 programViewHolder2 = null;
				if (convertView == null) {
					programViewHolder2 = new ProgramViewHolder2(this);
					convertView = LayoutInflater.from(context).inflate(R.layout.home_cityfm_listview_item_02, null);
					programViewHolder2.listLayout = (LinearLayout) convertView.findViewById(R.id.onhuiting_list_layout);
					programViewHolder2.itemLayout = (RelativeLayout) convertView.findViewById(R.id.home_listview_item_layout);
					programViewHolder2.albumImage = (ImageView) convertView.findViewById(R.id.home_listview_item_album);
					programViewHolder2.titleText = (TextView) convertView.findViewById(R.id.home_listview_item_title);
					programViewHolder2.messageText = (TextView) convertView.findViewById(R.id.home_listview_item_message);
					programViewHolder2.timeText = (TextView) convertView.findViewById(R.id.home_listview_item_time);
					programViewHolder2.playText = (TextView) convertView.findViewById(R.id.home_listview_item_play);
					programViewHolder2.moreText = (TextView) convertView.findViewById(R.id.home_listview_item_more);
					convertView.setTag(programViewHolder2);
				} else {
					programViewHolder2 = (ProgramViewHolder2) convertView.getTag();
				}
				HomeCityFmProgramResponse.HomeCityFmProgramInfo tmpInfo1 = (HomeCityFmProgramResponse.HomeCityFmProgramInfo) item;
				ImageLoader.getInstance().display(tmpInfo1.cover_base_url, programViewHolder2.albumImage);
				// Same header rule as for live rows, matched against the first program entry by
				// album_id and set both ways for recycled rows.
				if (programInfos.size() > 0) {
					if (programInfos.get(0).album_id == tmpInfo1.album_id) {
						programViewHolder2.listLayout.setVisibility(View.VISIBLE);
					} else {
						programViewHolder2.listLayout.setVisibility(View.GONE);
					}
				}
				programViewHolder2.titleText.setText(tmpInfo1.program_name);
				programViewHolder2.playText.setText(String.valueOf(tmpInfo1.total_play_times));
				programViewHolder2.messageText.setText(tmpInfo1.recommendation);
				// TimeUtils turns update_vod_time into the display string, using the context.
				String updateTime = TimeUtils.formatUpdateTime(context, tmpInfo1.update_vod_time);
				programViewHolder2.timeText.setText(updateTime);
				// Stores the row position on the more button so it can be read back from that view
				// later.
				programViewHolder2.moreText.setTag(position);
				// Unlike the item listener, this one also receives the row view itself.
				programViewHolder2.moreText.setOnClickListener(new ProgramMoreClickListener(this, convertView, tmpInfo1));
				programViewHolder2.itemLayout.setOnClickListener(new ProgramItemClickListener(this, tmpInfo1));
				break;
			default:
				break;
		}
		return convertView;
	}
}
