/*
 * Feeds a detail screen's list with three kinds of rows, chosen by each item's view type: 0 binds
 * a RadioFrequency programme, 1 a FrequencyBean introduction and 2 an AnchorBean host card.
 * setData hands over the items, a map from album id to subscribe state and the schedule's date as
 * yyyy-MM-dd, and refreshes the list. On today's date a programme row asks getBroadcastStatus
 * where the clock stands: live, subscribe for an upcoming show, or replay once it has ended.
 * Tapping a row's detail mark sends OPERATION_LIST_PLAY and the row's index to the listener from
 * setOperationListener.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.AnchorBean;
import com.dalravik.tingting.bean.FrequencyBean;
import com.dalravik.tingting.bean.RadioFrequency;
import com.dalravik.tingting.bean.ViewTypeBean;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.videolan.vlc.interfaces.OnOperationListener;
import org.videolan.vlc.interfaces.EnumPAOperation;

/**
 * 详情界面，专辑节目
 */
public class DetailAudioFrequencyAdapter extends BaseAdapter{
	
	Context context;
	private ArrayList<?> items;
	/**
	 * Album id to subscribed flag; setData swaps in the caller's map, and an entry here wins over
	 * the row's own is_subscribe value.
	 */
	private Map<Integer,Boolean> subscribeStates = new HashMap<Integer, Boolean>(); //subscribeStates
	/**
	 * Scratch value rewritten for each programme row, then used as the fallback when the map holds
	 * nothing for that album.
	 */
	private boolean subscribed;
	/**
	 * Schedule day as yyyy-MM-dd; setData must supply it before programme rows are drawn, since it
	 * is compared with today's date.
	 */
	private String date;
	private OnOperationListener operationListener;
	
	public DetailAudioFrequencyAdapter(Context context) {
		this.context = context;
	}
	
	public void setOperationListener(OnOperationListener operationListener) {
		this.operationListener = operationListener;
	}
	public void setData(ArrayList<?> items, Map<Integer,Boolean> subscribeStates,String date) {
		this.items = items;
		this.subscribeStates = subscribeStates;
		this.date = date;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Replaces only the items; the subscribe map and date from the last setData stay in use.
	 */
	public void setItems(ArrayList<?> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Types 0, 1 and 2 pass through unchanged; any other value falls back to BaseAdapter's
		// default of 0.
		switch (((ViewTypeBean)items.get(position)).getViewtype()) {
		case 0:
			return 0;
		case 1:
			return 1;
		case 2:
			return 2;
		}
		return super.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		return items != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every item must be a ViewTypeBean, and the cast to the row's bean class relies on the
		// view type matching that class.
		switch(((ViewTypeBean)items.get(position)).getViewtype()){
			case 0:
				return getRadioFrequencyView(convertView, (RadioFrequency)items.get(position), position);
			case 1:
				return getFrequencyIntroView(convertView, (FrequencyBean)items.get(position), position);
			case 2:
				return getAnchorView(convertView, (AnchorBean)items.get(position), position);
			}
		return null;
	}

	//判断所在电台的状态
	private int getBroadcastStatus(String startTimeString, String endTimeString) {
		// 0代表在播;  1代表着即将播放 
		int ret = -1; //返回播放状态
		// Returns 0 while now lies between start and end inclusive, 1 while start is still ahead,
		// and -1 once the show has ended or if either time fails to parse. Both times are read as
		// times of today; an end earlier than the start crosses midnight.
		SimpleDateFormat dateformat = new SimpleDateFormat("yy:MM:dd:HH:mm:ss");
		try {
			long startTime = dateformat.parse(toDateTimeString(startTimeString)).getTime();
			long endTime = dateformat.parse(toDateTimeString(endTimeString)).getTime();
			long currentTime = System.currentTimeMillis();
			// A programme that crosses midnight spans two days.
			if (endTime < startTime) {
				// Example: start 23:00, end 01:00. At 00:30 the clock is before the end, so the
				// start moves back to yesterday 23:00 and the result is 0; at 22:00 the end moves
				// on to tomorrow 01:00, the start is still ahead and the result is 1.
				if (currentTime < endTime) {
					startTime -= 24L * 60 * 60 * 1000;
				} else {
					endTime += 24L * 60 * 60 * 1000;
				}
			}
			// Both ends count as live, so a show is live at its exact start and end moments.
			if(currentTime >=startTime && currentTime <= endTime) {
				ret = 0;
			}else if (startTime>currentTime){
				ret = 1;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Prefixes today's date and appends seconds, so a time such as 08:30 becomes today's date
	 * followed by :08:30:00 and getBroadcastStatus parses it as a moment of today.
	 */
	private static String toDateTimeString(String timeString) {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy:MM:dd");
		return dateformat.format(new Date()) + ":" +  timeString + ":00";  
	}
	
	/**
	 * Returns the map's value for the album when it has one, otherwise the passed fallback; a map
	 * entry of false therefore overrides is_subscribe == 1.
	 */
	private Boolean getSubscribeState(int albumId,Boolean state){
		if (subscribeStates.get(albumId) != null) 
			state = subscribeStates.get(albumId);
		return state;
		
	}
	//RadioFrequency item
	private View getRadioFrequencyView(View convertView, final RadioFrequency entry, int position) {
		RadioFrequencyHolder holder = null;
		// With nothing to recycle, inflate the programme layout and keep its looked-up views in a
		// tagged holder.
		if (convertView == null) {
			convertView = inflateView(convertView, R.layout.detail_radio_frequency_list_item);
			holder = initRadioFrequencyHolder(holder, convertView);
			convertView.setTag(holder);
		} else if (convertView.getTag() instanceof AudioItemHolder2) {
			holder = (RadioFrequencyHolder)convertView.getTag();
		} else {
			convertView = inflateView(convertView, R.layout.detail_radio_frequency_list_item);
			holder = initRadioFrequencyHolder(holder, convertView);
			convertView.setTag(holder);
		}
		// With no items the row yields no view at all.
		if (items == null) {
			convertView = null;
			return convertView;
		}
		//设置电台的开始和结束播放时间
		holder.startTimeView.setText(context.getString(R.string.radio_institu_time,entry.start_time.substring(0, 5),entry.end_time.substring(0, 5)));
		//设置电台的标题
		if(entry.name.length()>10){
			holder.titleView.setText(entry.name.substring(0, 10).toString()+"...");
		}else{
			holder.titleView.setText(entry.name);
		}
		//设置电台详情项目
		if(entry.is_subscribe == 1){
			subscribed = true;
		}else{
			subscribed = false;
		}
		SimpleDateFormat df  = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = df.format(new Date());
		// Live, upcoming and replay states are worked out only when the list shows today's
		// schedule.
		if(date.equals(nowDate)){
			holder.rightLayout.setVisibility(View.VISIBLE);
			switch(getBroadcastStatus(entry.start_time, entry.end_time)) {
			case 0:
				holder.onPlayView.setVisibility(View.VISIBLE);
				holder.onPlayView.setText(context.getString(R.string.radio_institu_onplay));
				holder.operationLayout.setVisibility(View.GONE);
				break;
			case 1:
				// Subscribing needs an album, so a programme with album_id 0 sets nothing here.
				if(entry.album_id != 0){
					holder.onPlayView.setVisibility(View.GONE);
					holder.operationLayout.setVisibility(View.VISIBLE);
					boolean othersub = getSubscribeState(entry.album_id,subscribed);
					// Not subscribed shows the subscribe label with its icon; subscribed shows the
					// subscribed label with the icon removed.
					if(!othersub){
						Drawable imgSub =  context.getResources().getDrawable(R.drawable.subscribe_blue);
						// setCompoundDrawables draws a drawable inside its bounds, so the bounds
						// are set to its minimum size first.
						imgSub.setBounds(0, 0, imgSub.getMinimumWidth(), imgSub.getMinimumHeight());
						holder.operationLayout.setBackgroundResource(R.drawable.back_ting_selector);
						holder.operationIconView.setCompoundDrawablePadding(10);
						holder.operationIconView.setText(R.string.subscribe);
						holder.operationIconView.setCompoundDrawables(imgSub,null,null,null);
					}else{
						Drawable imgSub = context.getResources().getDrawable(R.drawable.subscribe_blue);
						imgSub.setBounds(0, 0, imgSub.getMinimumWidth(), imgSub.getMinimumHeight());
						holder.operationLayout.setBackgroundResource(R.drawable.back_ting_selector);
						holder.operationIconView.setCompoundDrawablePadding(10);
						holder.operationIconView.setText(R.string.subscribed);
						holder.operationIconView.setCompoundDrawables(null,null,null,null);
					}
				}
				break;
			//回听
			case -1:
				// Ended shows, and times that failed to parse, offer replay only when the
				// programme has a vod_id.
				if(entry.vod_id != 0){
					holder.onPlayView.setVisibility(View.GONE);
					holder.operationLayout.setVisibility(View.VISIBLE);
					Drawable imgsub =  context.getResources().getDrawable(R.drawable.back_ting);
					imgsub.setBounds(0, 0, imgsub.getMinimumWidth(), imgsub.getMinimumHeight());
					holder.operationLayout.setBackgroundResource(R.drawable.back_ting_selector);
					holder.operationIconView.setCompoundDrawablePadding(10);
					holder.operationIconView.setText(R.string.radio_frequency_huiting);
					holder.operationIconView.setCompoundDrawables(imgsub,null,null,null);
					holder.operationIconView.setText(R.string.radio_frequency_huiting);
				}
				break;
			}
		}else{
			// Other days skip the clock check: any programme with a vod_id offers replay.
			if(entry.vod_id != 0){
				holder.onPlayView.setVisibility(View.GONE);
				holder.operationLayout.setVisibility(View.VISIBLE);
				Drawable imgsub =  context.getResources().getDrawable(R.drawable.back_ting);
				imgsub.setBounds(0, 0, imgsub.getMinimumWidth(), imgsub.getMinimumHeight());
				holder.operationLayout.setBackgroundResource(R.drawable.back_ting_selector);
				holder.operationIconView.setCompoundDrawablePadding(10);
				holder.operationIconView.setText(R.string.radio_frequency_huiting);
				holder.operationIconView.setCompoundDrawables(imgsub,null,null,null);
				holder.operationIconView.setText(R.string.radio_frequency_huiting);
			}
		}
		//查看电台详情
		holder.detailIcon.setOnClickListener(new FrequencyDetailClickListener(this,entry));
		return convertView;
	}
	//节目介绍
	private View getFrequencyIntroView(View convertView, FrequencyBean _accessToken, int position) {
		FrequencyIntroHolder holder = null;
		if (convertView == null) {
			convertView = inflateView(convertView, R.layout.radio_frequency_intro);
			holder = initFrequencyIntroHolder(holder, convertView);
			convertView.setTag(holder);
		}  else if (convertView.getTag() instanceof FrequencyIntroHolder) {
			holder = (FrequencyIntroHolder)convertView.getTag();
		} else {
			convertView = inflateView(convertView, R.layout.radio_frequency_intro);
			holder = initFrequencyIntroHolder(holder, convertView);
			convertView.setTag(holder);
		}
		
		// Category, play count and introduction each fill a string resource and go through
		// DensityUtil.setColorText with the color_999999 colour and the arguments 0, 3, 0; the
		// play count is first formatted by DensityUtil.formatPlayTimes.
		String cat = context.getString(R.string.detail_category,_accessToken.getContent_class_name());
		DensityUtil.setColorText(holder.categoryView, context.getResources().getColor(R.color.color_999999), cat, 0, 3, 0);
		String play = context.getString(R.string.detail_institu_play,DensityUtil.formatPlayTimes(_accessToken.getTotal_play_times()));
		DensityUtil.setColorText(holder.orderNumView, context.getResources().getColor(R.color.color_999999), play, 0, 3, 0);
		String des = context.getString(R.string.detail_intro,_accessToken.getIntro());
		DensityUtil.setColorText(holder.contentView, context.getResources().getColor(R.color.color_999999), des, 0, 3, 0);
		return convertView;
	}
	//详情界面链接DJ
	private View getAnchorView(View convertView, AnchorBean _access, int position) {
		AnchorHolder holder = null;
		if(convertView == null) {
			convertView = inflateView(convertView, R.layout.anchor_list_item);
			holder = initAnchorHolder(holder, convertView);
			convertView.setTag(holder);
		}else if(convertView.getTag() instanceof AnchorHolder){
			holder = (AnchorHolder)convertView.getTag();
		}else{
			convertView = inflateView(convertView,R.layout.anchor_list_item);
			holder = initAnchorHolder(holder, convertView);
			convertView.setTag(holder);
		}
		ImageLoader.getInstance().displayImage(_access.getCovers_url(), holder.imageView);
		holder.nameView.setText(_access.getAnchor_name());
		holder.contentView.setText(_access.getAnchor_programs());
		// Appending "" turns the fan count into a String, so setText receives text.
		holder.fansNumView.setText(_access.getUser_fans_num()+"");
		return convertView;
	}
	/**
	 * Inflates with no parent, so the root's layout attributes that depend on a parent are not
	 * applied; the convertView argument is not read.
	 */
	public View inflateView(View convertView, int layoutId) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layoutId, null);
	}
	
	//初始化电台节目项目
    public RadioFrequencyHolder initRadioFrequencyHolder(RadioFrequencyHolder holder,View convertView) {
    	// The holder argument is replaced by a new holder; callers pass null and keep the return
    	// value.
    	holder = new RadioFrequencyHolder(this);
    	holder.startTimeView = (TextView)convertView.findViewById(R.id.detail_radio_frequency_list_item_start);	//电台的开始播放时间
    	holder.titleView = (TextView)convertView.findViewById(R.id.detail_radio_frequency_list_item_title);			//电台的标题
    	holder.onPlayView = (TextView)convertView.findViewById(R.id.frequency_item_onplay);							//电台的在播状态
    	holder.operationIconView = (TextView)convertView.findViewById(R.id.frequency_operation_icon);				//订阅或回听的图标
    	holder.operationLayout = (LinearLayout)convertView.findViewById(R.id.frequency_operation_layout);
    	holder.rightLayout = (LinearLayout)convertView.findViewById(R.id.frequency_item_right_layout);
    	holder.detailIcon = (ImageView)convertView.findViewById(R.id.frequency_detail);								//电台详情
    	return holder;
    }
    //初始化快播介绍项目
    private FrequencyIntroHolder initFrequencyIntroHolder(FrequencyIntroHolder holder,View convertView) {
    	holder = new FrequencyIntroHolder(this);
    	holder.contentView = (TextView)convertView.findViewById(R.id.radio_frequency_intro_content);	//节目介绍
    	holder.categoryView = (TextView)convertView.findViewById(R.id.radio_frequency_intro_category);	//快播分类
    	holder.orderNumView = (TextView)convertView.findViewById(R.id.radio_frequency_intro_order_num);	//播放次数
    	return holder;
    }
    //初始化DJ信息
    private AnchorHolder initAnchorHolder(AnchorHolder holder,View convertView) {
    	holder = new AnchorHolder(this);
    	holder.imageView = (ImageView)convertView.findViewById(R.id.anchor_image);
    	holder.nameView = (TextView)convertView.findViewById(R.id.anchor_name);
    	holder.contentView = (TextView)convertView.findViewById(R.id.anchor_content);
    	holder.fansNumView = (TextView)convertView.findViewById(R.id.anchor_fansnum);
    	return holder;
    }
    @Override
    public boolean isEnabled(int position) {
    	// Introduction rows (type 1) are disabled so they cannot be selected or clicked; programme
    	// and host rows keep BaseAdapter's default, which is enabled.
    	switch (((ViewTypeBean)items.get(position)).getViewtype()) {
		case 0:
			return super.isEnabled(position);
		case 1:
			return false;
		}
    	return super.isEnabled(position);
    }

	static class AnchorHolder {
		ImageView imageView;
		TextView nameView, contentView, fansNumView;

		AnchorHolder(DetailAudioFrequencyAdapter owner) {
		}
	}

	static class AudioItemHolder2 {
	}

	static class FrequencyIntroHolder {
		TextView contentView, categoryView, orderNumView;

		FrequencyIntroHolder(DetailAudioFrequencyAdapter owner) {
		}
	}

	static class RadioFrequencyHolder {
		TextView startTimeView, titleView, onPlayView, operationIconView;
		LinearLayout operationLayout, rightLayout;
		ImageView detailIcon;

		/**
		 * Caches a programme row's views so a recycled row skips findViewById; the constructor
		 * ignores its owner.
		 */
		RadioFrequencyHolder(DetailAudioFrequencyAdapter owner) {
		}
	}

	/** The row's detail mark: tells the screen which station row to open. */
	static class FrequencyDetailClickListener implements View.OnClickListener {
		final DetailAudioFrequencyAdapter owner;
		final RadioFrequency entry;

		FrequencyDetailClickListener(DetailAudioFrequencyAdapter owner, RadioFrequency entry) {
			this.owner = owner;
			this.entry = entry;
		}

		@Override
		public void onClick(View v) {
			// Taps do nothing until setOperationListener has been called.
			if (owner.operationListener != null) {
				// indexOf matches by equals and gives -1 if the entry is no longer among the
				// current items.
				owner.operationListener.onOperation(EnumPAOperation.OPERATION_LIST_PLAY, owner.items.indexOf(entry));
			}
		}
	}
}
