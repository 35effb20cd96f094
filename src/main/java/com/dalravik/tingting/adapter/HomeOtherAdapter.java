/*
 * Builds the rows of a home-page list of HomeItemInfo entries, merged with entries from the base
 * class's baseItems list and a separate ad list. setItems rebuilds the shared items list from a
 * fresh feed, and the two view builders, createItemView and createHomeItemView, read items by
 * position to fill recycled rows. Both builders bind the same fields in the same way and differ
 * only in the layout they inflate, the id of the outer row layout and the click listener classes
 * they attach. A row's look also depends on its neighbour: whether the next item carries a top
 * label decides if the gap below the row is shown.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.listener.ItemClickListener;
import com.dalravik.tingting.playback.ContentType;
import com.dalravik.tingting.response.HomeItemInfo;

import java.util.ArrayList;
import java.util.LinkedList;

public class HomeOtherAdapter extends AdvertBaseAdapter {
	public HomeOtherAdapter(Context context,String url) {
		super(context);
	    // Read once as pixels from the left app padding dimension; it later serves as both side
	    // margins of the divider on unlabelled rows.
	    padding = this.context.getResources().getDimensionPixelSize(R.dimen.app_padding_left);
	    this.url = url;
	}

	 String url;
     int padding = 0;
     /**
      * Reassigned on every bind to the divider params of the row being filled, so it carries
      * nothing from one row to the next.
      */
     LinearLayout.LayoutParams layoutParams;
     ItemClickListener listener;
	 // Inserts the baseItems entries before the items at positions 0, 8, 17 and 26
	 public synchronized void setItems(LinkedList<HomeItemInfo> items,ArrayList<HomeItemInfo> ads){
			// A null feed leaves the current list untouched; an empty feed clears it and adds
			// neither base items nor ads, because every insertion happens inside the loop.
			if (items != null) {
					// Copying into an ArrayList makes get(i) constant time instead of walking the
					// LinkedList on every step.
					ArrayList<HomeItemInfo> temp = new ArrayList<HomeItemInfo>(items);
					this.items.clear();
					if (temp.size() > 0) {
						// adIndex is the number of base items, and the n-th insertion point is
						// taken only if at least n+1 exist. Example: with three base items, ads
						// [A] and ten feed items, the result is b0, A, t0 to t7, b1, t8, t9; b2 is
						// never placed because the feed never reaches index 17.
						int adIndex = baseItems.size();
						for (int i = 0; i < temp.size(); i++) {
							// The ads always follow base item 0 (when there is one) and come
							// before the first feed item, so ads appear only when the feed has at
							// least one entry.
							if (i == 0 && adIndex == 0) {
								addItems(ads);
							} else if (i == 0 && adIndex > 0) {
								this.items.add(baseItems.get(0));
								addItems(ads);
							} else if (i == 8 && adIndex > 1) {
								this.items.add(baseItems.get(1));
							} else if (i == 17 && adIndex > 2) {
								this.items.add(baseItems.get(2));
							} else if (i == 26 && adIndex > 3) {
								this.items.add(baseItems.get(3));
							}
							if (temp != null) {
								this.items.add(temp.get(i));
							}
						}
					}
				}
		}
	 
	 /**
	  * Appends the ads to the end of items in their given order; a null or empty list adds
	  * nothing.
	  */
	 private void addItems(ArrayList<HomeItemInfo> ads){
		 if(ads != null && ads.size() > 0){
			 for(int i = 0;i < ads.size();i++ ){
				 this.items.add(ads.get(i));
			 }
		 }
	 }
	 
	 
	public void setItemClickListener(ItemClickListener l) {
		this.listener = l;
	}
	
    /**
     * Exactly "vod" gives TYPE_VOD and every other string gives TYPE_ALBUM; a null type throws
     * NullPointerException.
     */
    ContentType measureLineCount(String type){
		return type.equals("vod") ? ContentType.TYPE_VOD : ContentType.TYPE_ALBUM;
	}
    
	@Override
	protected View createItemView(int position, View convertView, ViewGroup paramViewGroup) {
		// Holder pattern: a new view is inflated and its children found once, then the holder
		// rides on the view's tag so a recycled view skips the lookups.
		HomeItemViewHolder holder;
		if (convertView == null) {
			holder = new HomeItemViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.home_listview_item_01_toplist, null);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.home_listview_item_layout);
			holder.albumView = (ImageView) convertView.findViewById(R.id.home_listview_item_album);
			holder.titleView = (TextView) convertView.findViewById(R.id.home_listview_item_title);
			holder.belongTypeView = (TextView)convertView.findViewById(R.id.home_listview_item_belong_type);
			holder.messageView = (TextView) convertView.findViewById(R.id.home_listview_item_message);
			holder.timeView = (TextView)convertView.findViewById(R.id.home_listview_item_time);
			holder.playView = (TextView)convertView.findViewById(R.id.home_listview_item_play);
			holder.moreView = (TextView)convertView.findViewById(R.id.home_listview_item_more);
			holder.liveView = (TextView) convertView.findViewById(R.id.home_listview_item_live);
			holder.topListLayout = (LinearLayout)convertView.findViewById(R.id.top_list_layout);
			holder.topListNameView = (TextView)convertView.findViewById(R.id.tv_top_list_name);
			holder.intervalLayout = (LinearLayout)convertView.findViewById(R.id.interval_layout);
			holder.lineView = convertView.findViewById(R.id.home_listview_line);
			convertView.setTag(holder);
		} else {
			holder = (HomeItemViewHolder)convertView.getTag();
		}
		
		// The cast assumes the entry at position is a HomeItemInfo; for a null entry the view is
		// returned unchanged, so a recycled view keeps its previous row's content.
		final HomeItemInfo info = (HomeItemInfo)items.get(position);
		if(info != null){
			// The more button's tag records whether this row heads a labelled list; it is reset to
			// false first because a recycled view keeps the tag of its last row.
			holder.moreView.setTag(false);
			// The divider margins go back to padding on every bind, since a labelled row sets them
			// to zero and the same view may return for an unlabelled row.
			layoutParams = (LinearLayout.LayoutParams) holder.lineView.getLayoutParams();
			layoutParams.leftMargin = padding;
			layoutParams.rightMargin =padding;
			holder.lineView.setLayoutParams(layoutParams);
			String topLabelName = info.top_label_name;
			if(topLabelName != null && !topLabelName.equals("")){
				holder.moreView.setTag(true);
				holder.topListLayout.setVisibility(View.VISIBLE);
				holder.topListNameView.setText(topLabelName);
				// A labelled row's divider runs the full width.
				layoutParams.leftMargin = 0;
				layoutParams.rightMargin =0;
				holder.lineView.setLayoutParams(layoutParams);
			}else{
				holder.topListLayout.setVisibility(View.GONE);
			}
			// Hidden by default, so the last row, or one followed by a non-HomeItemInfo entry,
			// never shows the gap.
			holder.intervalLayout.setVisibility(View.GONE);
			if(items.size() > position + 1){
				Object obj = items.get(position + 1);
				if(obj instanceof HomeItemInfo){
					String nextTopLabelName  = ((HomeItemInfo)obj).top_label_name;
					// The gap shows only where a labelled block ends: this row has a label and the
					// next has none. Example: labels "X", "X", "" on rows 0 to 2 give a gap under
					// row 1 only.
					if(topLabelName != null && !topLabelName.equals("") && (nextTopLabelName == null || nextTopLabelName.equals(""))){
						holder.intervalLayout.setVisibility(View.VISIBLE);
					}else{
						holder.intervalLayout.setVisibility(View.GONE);
					}
				}
			}
			// info.type must be non-null here. A "special" row shows last_time, hides the more
			// button and shows the topics badge in blue instead of checking for a live show.
			if(info.type.equals("special")){
				holder.timeView.setVisibility(View.VISIBLE);
				holder.timeView.setText(TimeUtils.formatTime(info.last_time));
				holder.moreView.setVisibility(View.GONE);
				holder.liveView.setVisibility(View.VISIBLE);
				holder.liveView.setText(context.getString(R.string.discover_fm_with_topics));
				holder.liveView.setBackgroundResource(R.drawable.button_special_blue_normal);	
				holder.liveView.setTextColor(context.getResources().getColor(R.color.color_1fa7cd));
			}else{
				// Other rows show the red live badge when TimeUtils.isOnLive accepts show_times;
				// otherwise the time view shows duration for vod items and published_time for the
				// rest.
				if (TimeUtils.isOnLive(info.show_times)){
					holder.timeView.setVisibility(View.GONE);
					holder.liveView.setVisibility(View.VISIBLE);
					holder.liveView.setText(context.getString(R.string.onlive));
					holder.liveView.setBackgroundResource(R.drawable.button_red_normal);	
					holder.liveView.setTextColor(context.getResources().getColor(R.color.color_fa6567));
				}else{
					holder.timeView.setVisibility(View.VISIBLE);
					holder.liveView.setVisibility(View.GONE);
					if("vod".equals(info.type)){
						holder.timeView.setText(TimeUtils.formatTime(info.duration));
					}else{
						holder.timeView.setText(TimeUtils.formatTime(info.published_time));
					}
				}
				holder.moreView.setVisibility(View.VISIBLE);
				// A new listener is made on each bind so it holds this row's info and position,
				// not those of the view's earlier row.
				holder.moreView.setOnClickListener(new TopListItemClickListener(this, convertView, info, position));
			}
			ImageLoader.getInstance().displayImage(info.img, holder.albumView);
			holder.titleView.setText(info.title);
			String belongTitle = info.belong_title;
			// The owning title is hidden when it is null or empty.
			if(belongTitle != null && !"".equals(belongTitle)){
				holder.belongTypeView.setText(belongTitle);
				holder.belongTypeView.setVisibility(View.VISIBLE);
			}else{
				holder.belongTypeView.setVisibility(View.GONE);	
			}
			holder.messageView.setText(info.recommendation);
			holder.playView.setText(DensityUtil.formatPlayCount(info.playtimes));
			// Like the more listener, the row listener is rebuilt per bind with the current item
			// and image view.
			holder.itemLayout.setOnClickListener(new TopListAlbumClickListener(this, holder.itemLayout,holder.albumView, info));
		}
		return convertView;
	}
	
	/**
	 * Same binding as createItemView, but inflates the 02 layout, finds the outer row by its _02
	 * id and attaches the Other listener classes; a change to one builder's binding needs the same
	 * change in the other.
	 */
	@Override
	protected View createHomeItemView(int position, View convertView,
			ViewGroup paramViewGroup) {
		HomeItemViewHolder holder;
		if (convertView == null) {
			holder = new HomeItemViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.home_listview_item_02_toplist, null);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.home_listview_item_layout_02);
			holder.albumView = (ImageView) convertView.findViewById(R.id.home_listview_item_album);
			holder.titleView = (TextView) convertView.findViewById(R.id.home_listview_item_title);
			holder.belongTypeView = (TextView)convertView.findViewById(R.id.home_listview_item_belong_type);
			holder.messageView = (TextView) convertView.findViewById(R.id.home_listview_item_message);
			holder.timeView = (TextView)convertView.findViewById(R.id.home_listview_item_time);
			holder.playView = (TextView)convertView.findViewById(R.id.home_listview_item_play);
			holder.moreView = (TextView)convertView.findViewById(R.id.home_listview_item_more);
			holder.liveView = (TextView) convertView.findViewById(R.id.home_listview_item_live);
			holder.topListLayout = (LinearLayout)convertView.findViewById(R.id.top_list_layout);
			holder.topListNameView = (TextView)convertView.findViewById(R.id.tv_top_list_name);
			holder.intervalLayout = (LinearLayout)convertView.findViewById(R.id.interval_layout);
			holder.lineView = convertView.findViewById(R.id.home_listview_line);
			convertView.setTag(holder);
		} else {
			holder = (HomeItemViewHolder)convertView.getTag();
		}
		
		final HomeItemInfo info = (HomeItemInfo)items.get(position);
		if(info != null){
			holder.moreView.setTag(false);
			layoutParams = (LinearLayout.LayoutParams) holder.lineView.getLayoutParams();
			layoutParams.leftMargin = padding;
			layoutParams.rightMargin =padding;
			holder.lineView.setLayoutParams(layoutParams);
			String topLabelName = info.top_label_name;
			if(topLabelName != null && !topLabelName.equals("")){
				holder.moreView.setTag(true);
				holder.topListLayout.setVisibility(View.VISIBLE);
				holder.topListNameView.setText(topLabelName);
				layoutParams.leftMargin = 0;
				layoutParams.rightMargin =0;
				holder.lineView.setLayoutParams(layoutParams);
			}else{
				holder.topListLayout.setVisibility(View.GONE);
			}
			holder.intervalLayout.setVisibility(View.GONE);
			if(items.size() > position + 1){
				Object obj = items.get(position + 1);
				if(obj instanceof HomeItemInfo){
					String nextTopLabelName  = ((HomeItemInfo)obj).top_label_name;
					if(topLabelName != null && !topLabelName.equals("") && (nextTopLabelName == null || nextTopLabelName.equals(""))){
						holder.intervalLayout.setVisibility(View.VISIBLE);
					}else{
						holder.intervalLayout.setVisibility(View.GONE);
					}
				}
			}
			if(info.type.equals("special")){
				holder.timeView.setVisibility(View.VISIBLE);
				holder.timeView.setText(TimeUtils.formatTime(info.last_time));
				holder.moreView.setVisibility(View.GONE);
				holder.liveView.setVisibility(View.VISIBLE);
				holder.liveView.setText(context.getString(R.string.discover_fm_with_topics));
				holder.liveView.setBackgroundResource(R.drawable.button_special_blue_normal);	
				holder.liveView.setTextColor(context.getResources().getColor(R.color.color_1fa7cd));
			}else{
				if (TimeUtils.isOnLive(info.show_times)){
					holder.timeView.setVisibility(View.GONE);
					holder.liveView.setVisibility(View.VISIBLE);
					holder.liveView.setText(context.getString(R.string.onlive));
					holder.liveView.setBackgroundResource(R.drawable.button_red_normal);	
					holder.liveView.setTextColor(context.getResources().getColor(R.color.color_fa6567));
				}else{
					holder.timeView.setVisibility(View.VISIBLE);
					holder.liveView.setVisibility(View.GONE);
					if("vod".equals(info.type)){
						holder.timeView.setText(TimeUtils.formatTime(info.duration));
					}else{
						holder.timeView.setText(TimeUtils.formatTime(info.published_time));
					}
				}
				holder.moreView.setVisibility(View.VISIBLE);
				// Gets the same row view, item and position as the TopList listener in
				// createItemView.
				holder.moreView.setOnClickListener(new OtherItemClickListener(this, convertView, info, position));
			}
			ImageLoader.getInstance().displayImage(info.img, holder.albumView);
			holder.titleView.setText(info.title);
			String belongTitle = info.belong_title;
			if(belongTitle != null && !"".equals(belongTitle)){
				holder.belongTypeView.setText(belongTitle);
				holder.belongTypeView.setVisibility(View.VISIBLE);
			}else{
				holder.belongTypeView.setVisibility(View.GONE);	
			}
			holder.messageView.setText(info.recommendation);
			holder.playView.setText(DensityUtil.formatPlayCount(info.playtimes));
			holder.itemLayout.setOnClickListener(new OtherAlbumClickListener(this,holder.itemLayout,holder.albumView, info));
		}
		return convertView;
	}
}
