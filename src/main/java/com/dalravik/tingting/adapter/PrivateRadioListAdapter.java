/*
 * Binds a list of MyPrivateRadioValue records to rows of item_private_radio_list for a ListView,
 * and routes taps on a row's button to an OnCollectionListener. The list, the Integer-to-Boolean
 * collected map and the int mode arrive together in the constructor or in updateData, and getView
 * reads all three each time a row is bound. The mode decides whether the lock icon is updated,
 * whether the button shows a collected state, and whether the button gets a click handler or is
 * hidden. Rows are recycled through a view holder kept in each row's tag, so each bind resets the
 * parts it touches.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.MyPrivateRadioValue;
import com.dalravik.tingting.bean.OnCollectionListener;
import com.dalravik.tingting.common.ImageLoader;
import com.tencent.utils.Util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 我：私台收藏列表，我的私台列表.最新私台更新适配器
 * 
 */
public class PrivateRadioListAdapter extends BaseAdapter {
	/**
	 * Used to get the layout inflater and to format the update-name strings.
	 */
	private Context context;
	/**
	 * Picks row behaviour in getView: 69904 sets the button's collected background and a click
	 * handler, 69905 updates the lock and hides the button, and 69906 updates the lock and sets a
	 * click handler; other values leave those parts untouched.
	 */
	private int mode;
	private LinkedList<MyPrivateRadioValue> radioList = new LinkedList<MyPrivateRadioValue>();// 资源列表
	/**
	 * Keyed by getUser_fm_id(); an absent key or a null value counts as not collected.
	 */
	private Map<Integer, Boolean> collectedMap = new HashMap<Integer, Boolean>();// 和列表联动数据，是否收藏map
	/**
	 * Each click handler reads this when the row is tapped, so it can be set after rows are bound.
	 */
	protected OnCollectionListener collectionListener = null;// 收藏完成监听事件

	/**
	 * Keeps the caller's list and map references rather than copies, so later changes to them
	 * appear after notifyDataSetChanged.
	 */
	public PrivateRadioListAdapter(Context context, LinkedList<MyPrivateRadioValue> forContentList,
			Map<Integer, Boolean> checkStates, int mode) {
		this.context = context;
		this.radioList = forContentList;
		this.collectedMap = checkStates;
		this.mode = mode;
	}

	public int getCount() {
		// A null list and an empty list both give zero rows, so the ListView never calls getView
		// for them.
		if (radioList != null && radioList.size() > 0) {
			return radioList.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		if (radioList != null && radioList.size() > 0) {
			// The position must lie within the list; LinkedList.get walks the list, so the cost
			// grows with the position.
			return radioList.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		if (radioList != null && radioList.size() > 0) {
			// The id is only the position, so a row's id changes when rows are inserted or removed
			// before it.
			return position;
		} else {
			return 0;
		}
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		PrivateRadioListViewHolder viewHolder = null;
		// There is no null check here because getView is only asked for positions below getCount,
		// which is zero when the list is null.
		final MyPrivateRadioValue radioValue = radioList.get(position);
		// On a row's first bind, the layout is inflated once and its child views are cached in a
		// holder stored in the tag; recycled rows reuse that holder.
		if (convertView == null) {
			viewHolder = new PrivateRadioListViewHolder(this);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With a null root, the item root's layout_ attributes are not applied; the lint
			// warning for this is suppressed above.
			convertView = inflater.inflate(R.layout.item_private_radio_list, null);
			viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.item_private_radio_list_del_btn);
			viewHolder.leftImage = (ImageView) convertView.findViewById(R.id.private_radio_list_left_layout_imageview);
			viewHolder.lockIcon = (ImageView) convertView.findViewById(R.id.private_radio_list_left_layout_is_lock);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.private_radio_list_top_text);
			viewHolder.moreText = (TextView) convertView.findViewById(R.id.private_radio_list_top_more);
			viewHolder.playCountText = (TextView) convertView.findViewById(R.id.private_radio_list_bottom_playcount);
			viewHolder.audioNumText = (TextView) convertView.findViewById(R.id.private_radio_list_bottom_audionum);
			viewHolder.contentText = (TextView) convertView.findViewById(R.id.private_radio_list_content_text);//私台，节目更新名称文本

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PrivateRadioListViewHolder) convertView.getTag();
		}

		// 左边icon图像
		if (radioValue.cover != null) {
			ImageLoader.getInstance().displayImage(radioValue.cover, viewHolder.leftImage, true);
		}
		// When both cover and cover_base_url are set, this second request is made after the first
		// for the same ImageView.
		if (radioValue.cover_base_url != null) {
			ImageLoader.getInstance().displayImage(radioValue.cover_base_url, viewHolder.leftImage, true);
		}
		viewHolder.titleText.setText(radioValue.fm_name);// 标题
		viewHolder.playCountText.setText(String.valueOf(radioValue.total_play_times));// 播放次数
		// 音频数，节目数；节目更新名称处理(0：音频频 1：节目)---
		if (radioValue.fm_type == 0) {
			viewHolder.audioNumText.setText(String.valueOf(radioValue.audio_num));
			// Both branches set the visibility because a recycled row may still carry the other
			// type's state.
			if (viewHolder.moreText.getVisibility() == View.VISIBLE) {
				viewHolder.moreText.setVisibility(View.GONE);//“更多”隐藏
			}
			//更新名称
			if (!Util.isEmpty(radioValue.getLatest_audio_name())) {
				viewHolder.contentText.setVisibility(View.VISIBLE);
				viewHolder.contentText.setText(context.getString(R.string.private_fm_new_audio, radioValue.getLatest_audio_name()));
			} else {
				/**为了排版需固定布局，数据不存在则使用透明控件隐藏*/
				viewHolder.contentText.setVisibility(View.INVISIBLE);
			}

		} else {
			viewHolder.audioNumText.setText(String.valueOf(radioValue.programme_num));
			if (viewHolder.moreText.getVisibility() == View.GONE) {
				viewHolder.moreText.setVisibility(View.VISIBLE);//“更多”显示
			}
			//更新名称
			if (!Util.isEmpty(radioValue.getFirst_programme_name())) {
				viewHolder.contentText.setVisibility(View.VISIBLE);
				viewHolder.contentText.setText(context.getString(R.string.private_fm_new_program, radioValue.getFirst_programme_name()));
			} else {
				/**为了排版需固定布局，数据不存在则使用透明控件隐藏*/
				viewHolder.contentText.setVisibility(View.INVISIBLE);
			}
		}

		// 私台锁
		switch (mode) {
		// Only these two modes touch the lock icon; in other modes it keeps whatever visibility
		// the layout or a recycled row left.
		case 69905:
		case 69906:
			// An acl of 0 hides the lock, and any other acl value shows it.
			if (radioValue.acl == 0) {
				// 公开
				if (viewHolder.lockIcon.getVisibility() == View.VISIBLE) {
					viewHolder.lockIcon.setVisibility(View.GONE);
				}
			} else {
				// 私密
				if (viewHolder.lockIcon.getVisibility() == View.GONE) {
					viewHolder.lockIcon.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}

		// 收藏按钮
		switch (mode) {
		case 69904:
			// A null map leaves the button's background unchanged. For example, with the map {12:
			// true} and getUser_fm_id() 12 the button gets collect_already, while id 13 or the map
			// {12: false} gives collect_normal.
			if (collectedMap != null) {
				// 已经收藏
				if ((collectedMap.get(radioValue.getUser_fm_id()) != null && collectedMap.get(radioValue.getUser_fm_id())
						.booleanValue() == true)) {
					viewHolder.deleteButton.setBackgroundResource(R.drawable.collect_already);
				} else {
					viewHolder.deleteButton.setBackgroundResource(R.drawable.collect_normal);
				}
			}
			break;
		}

		// 按钮响应事件
		switch (mode) {
		case 69904:
		case 69906:
			// “取消收藏”按钮
			viewHolder.deleteButton.setOnClickListener(new PrivateRadioListCollectClickListener(this, radioValue, position));
			break;
		case 69905:
			// “取消收藏”按钮,最新私台，取消收藏隐藏
			viewHolder.deleteButton.setVisibility(View.GONE);
			break;
		}

		return convertView;
	}

	/**
	 * 更新数据，在任何地方都可以调用
	 */
	public void updateData(LinkedList<MyPrivateRadioValue> forContentList, Map<Integer, Boolean> checkStates, int mode) {
		// All three inputs are swapped before notifying, so the next getView sees a list, map and
		// mode that belong together.
		this.radioList = forContentList;
		this.collectedMap = checkStates;
		this.mode = mode;
		// Makes the ListView ask again for getCount and rebind its visible rows.
		notifyDataSetChanged();
	}

	// 设置刷新监听
	public void setCollectionListener(OnCollectionListener collectListener) {
		this.collectionListener = collectListener;
	}

	/**
	 * Caches a row's child views so that findViewById runs only when the row is first inflated.
	 */
	static class PrivateRadioListViewHolder {
		ImageView deleteButton, leftImage, lockIcon;
		TextView titleText, moreText, playCountText, audioNumText, contentText;

		PrivateRadioListViewHolder(PrivateRadioListAdapter owner) {
		}
	}

	/** Hands the radio and its row to the screen. */
	static class PrivateRadioListCollectClickListener implements View.OnClickListener {
		/**
		 * The listener holds the adapter rather than its listener, so the listener in place at tap
		 * time is the one called.
		 */
		final PrivateRadioListAdapter owner;
		final MyPrivateRadioValue radio;
		final int position;

		PrivateRadioListCollectClickListener(PrivateRadioListAdapter owner, MyPrivateRadioValue radio, int position) {
			this.owner = owner;
			this.radio = radio;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// A tap does nothing when no listener has been set.
			if (owner.collectionListener != null) {
				owner.collectionListener.collection(radio, position);
			}
		}
	}
}
