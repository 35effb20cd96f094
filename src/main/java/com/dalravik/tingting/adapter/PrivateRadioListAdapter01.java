/*
 * Binds MyPrivateRadioValue records to rows of item_private_radio_list01 and passes taps on a
 * row's edit area to an OnCollectionListener. The constructor or updateData supplies a list, an
 * Integer-to-Boolean collected map and an int mode, and getView reads all three each time a row is
 * bound. The mode here spans five values. It decides whether the lock icon shows a review image or
 * a lock image, which of the control text button and the edit button is visible, how the control
 * button looks, and whether the edit area is visible and clickable. Rows are recycled through a
 * holder kept in each row's tag.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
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
import com.dalravik.tingting.bean.MyPrivateRadioValue;
import com.dalravik.tingting.bean.OnCollectionListener;
import com.dalravik.tingting.common.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 我：私台收藏列表，我的私台列表.最新私台更新适配器
 * 
 */
public class PrivateRadioListAdapter01 extends BaseAdapter {
	/**
	 * Used to inflate rows, format strings, and read colours and drawables.
	 */
	private Context context;
	/**
	 * Handled in getView as one of 69904 to 69908; each switch there acts on a different subset of
	 * these values.
	 */
	private int mode;
	private LinkedList<MyPrivateRadioValue> radioList = new LinkedList<MyPrivateRadioValue>();// 资源列表
	/**
	 * Keyed by getUser_fm_id(); a missing key or a null value counts as not collected.
	 */
	private Map<Integer, Boolean> collectedMap = new HashMap<Integer, Boolean>();// 和列表联动数据，是否收藏map
	/**
	 * Read by the edit-area click handler when the row is tapped, not when it is bound.
	 */
	protected OnCollectionListener collectionListener = null;// 收藏完成监听事件

	/**
	 * Keeps the caller's list and map references, so changes made to them later show after a
	 * rebind.
	 */
	public PrivateRadioListAdapter01(Context context, LinkedList<MyPrivateRadioValue> forContentList,
			Map<Integer, Boolean> checkStates, int mode) {
		this.context = context;
		this.radioList = forContentList;
		this.collectedMap = checkStates;
		this.mode = mode;
	}

	public int getCount() {
		// A null list and an empty list both report zero rows.
		if (radioList != null && radioList.size() > 0) {
			return radioList.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		// The position must be within the list bounds.
		if (radioList != null && radioList.size() > 0) {
			return radioList.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		// The id is only the position, with no stable key behind it.
		if (radioList != null && radioList.size() > 0) {
			return position;
		} else {
			return 0;
		}
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		PrivateRadioListViewHolder01 viewHolder = null;
		// Safe without a null check because getView is only called for positions below getCount.
		final MyPrivateRadioValue radioValue = radioList.get(position);
		// The first bind inflates the row and caches its ten child views in a holder stored in the
		// tag.
		if (convertView == null) {
			viewHolder = new PrivateRadioListViewHolder01(this);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_private_radio_list01, null);
			viewHolder.editLayout = (LinearLayout) convertView.findViewById(R.id.item_private_radio_list_edit_layout);
			viewHolder.editButton = (ImageView) convertView.findViewById(R.id.item_private_radio_list_edit_btn);
			viewHolder.leftImage = (ImageView) convertView.findViewById(R.id.private_radio_list_left_layout_imageview);
			viewHolder.lockIcon = (ImageView) convertView.findViewById(R.id.private_radio_list_left_layout_is_lock);
			viewHolder.titleText = (TextView) convertView.findViewById(R.id.private_radio_list_top_text);
			viewHolder.controlBtn = (TextView) convertView.findViewById(R.id.item_private_radio_list_control_btn);
			viewHolder.liveText = (TextView) convertView.findViewById(R.id.private_radio_list_top_live);
			viewHolder.centerText = (TextView) convertView.findViewById(R.id.private_radio_list_center_text);
			viewHolder.playCountText = (TextView) convertView.findViewById(R.id.private_radio_list_bottom_playcount);
			viewHolder.audioNumText = (TextView) convertView.findViewById(R.id.private_radio_list_bottom_audionum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PrivateRadioListViewHolder01) convertView.getTag();
		}

		// If cover_base_url is also set, the request further down is made after this one for the
		// same ImageView.
		if (radioValue.cover != null) {
			ImageLoader.getInstance().displayImage(radioValue.cover, viewHolder.leftImage, true);
		}
		// 首次更新处理
		if (radioValue.fm_type == 0) {
			if (radioValue.latest_audio_name == null || radioValue.latest_audio_name.equals("")) {
				viewHolder.centerText.setText("");
			} else {
				viewHolder.centerText.setText(context.getString(R.string.my_private_radio_first_vod, radioValue.latest_audio_name));
			}
		} else {
			if (radioValue.first_programme_name == null || radioValue.first_programme_name.equals("")) {
				viewHolder.centerText.setText("");
			} else {
				viewHolder.centerText.setText(context.getString(R.string.my_private_radio_first_programme, radioValue.first_programme_name));
			}
		}

		if (radioValue.cover_base_url != null) {
			ImageLoader.getInstance().displayImage(radioValue.cover_base_url, viewHolder.leftImage, true);
		}
		viewHolder.titleText.setText(radioValue.fm_name);// 私台名称

		// 直播，自有思考：私台类型(0：音频频 1：节目)
		if (radioValue.fm_type == 0) {
			if (viewHolder.liveText.getVisibility() == View.VISIBLE) {
				viewHolder.liveText.setVisibility(View.GONE);
			}
		} else {
			if (viewHolder.liveText.getVisibility() == View.GONE) {
				viewHolder.liveText.setVisibility(View.VISIBLE);
			}
		}
		// 播放次数
		viewHolder.playCountText.setText(String.valueOf(radioValue.total_play_times));
		// 音频、节目数
		if (radioValue.fm_type == 0) {
			viewHolder.audioNumText.setText(String.valueOf(radioValue.audio_num));
		} else {
			viewHolder.audioNumText.setText(String.valueOf(radioValue.programme_num));
		}

		// 私台锁
		switch (mode) {
		// Four modes update the lock icon; 69904 leaves it as the layout or a recycled row left
		// it.
		case 69905:
		case 69906:
		case 69907:
		case 69908:
			// A verify_status of 0 shows the review image whatever the acl is; otherwise the acl
			// decides between hidden and locked.
			if (radioValue.verify_status == 0) {
				// 审核中
				viewHolder.lockIcon.setBackgroundResource(R.drawable.private_radio_not_round);// “审核中”图标
				viewHolder.lockIcon.setVisibility(View.VISIBLE);// 图标显示
			} else {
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
					// The background is set again here because a recycled row may still carry the
					// review image from a radio with verify_status 0.
					viewHolder.lockIcon.setBackgroundResource(R.drawable.private_radio_is_lock);// “私有”锁图标
				}
			}
			break;
		default:
			break;
		}

		// 控制按钮
		switch (mode) {
		// The edit button is hidden and the control button shown; a null map leaves the control
		// button's look unchanged.
		case 69904:
			viewHolder.editButton.setVisibility(View.GONE);
			viewHolder.controlBtn.setVisibility(View.VISIBLE);
			if (collectedMap != null) {
				// 已经收藏
				if ((collectedMap.get(radioValue.getUser_fm_id()) != null && collectedMap.get(radioValue.getUser_fm_id())
						.booleanValue() == true)) {
					// The collected look removes the icon and uses grey text on the "already"
					// background.
					viewHolder.controlBtn.setCompoundDrawables(null, null, null, null);
					viewHolder.controlBtn.setText(R.string.collect_already);
					viewHolder.controlBtn.setTextColor(context.getResources().getColor(R.color.color_999999));
					viewHolder.controlBtn.setBackgroundResource(R.drawable.collect_normal_backgroud_already);
				} else {
					// setCompoundDrawables draws using the drawable's own bounds, so the bounds
					// are set from its minimum size first; with empty bounds the icon would not
					// appear.
					Drawable drawable = context.getResources().getDrawable(R.drawable.collect_normal);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					viewHolder.controlBtn.setCompoundDrawables(drawable, null, null, null);
					// The negative padding, in pixels, pulls the text 3 pixels toward the icon.
					viewHolder.controlBtn.setCompoundDrawablePadding(-3);
					viewHolder.controlBtn.setText(R.string.collect_normal);
					viewHolder.controlBtn.setTextColor(context.getResources().getColor(R.color.color_ff1fa7cb));
					viewHolder.controlBtn.setBackgroundResource(R.drawable.collect_normal_backgroud_normal);
				}
			}
			break;
		// These modes show the edit button and hide the control button; 69907 and 69908 change
		// neither.
		case 69905:
		case 69906:
			viewHolder.editButton.setVisibility(View.VISIBLE);
			viewHolder.controlBtn.setVisibility(View.GONE);
			break;
		}

		// 按钮响应事件
		switch (mode) {
		// Modes 69904 and 69906 both make the edit area visible with the same handler, which ends
		// in collection() on the listener.
		case 69904:
			// “控制”按钮
			viewHolder.editLayout.setVisibility(View.VISIBLE);
			viewHolder.editLayout.setOnClickListener(new PrivateRadioListEditClickListener(this, radioValue, position));
			break;
		case 69906:
			// “控制”按钮--编辑私台信息
			viewHolder.editLayout.setVisibility(View.VISIBLE);
			viewHolder.editLayout.setOnClickListener(new PrivateRadioListEditClickListener(this, radioValue, position));
			break;
		case 69905:
		case 69907:
		case 69908:
			// In these modes the area is hidden, and no new handler is attached.
			viewHolder.editLayout.setVisibility(View.GONE);
			break;
		}

		return convertView;
	}

	/**
	 * 更新数据，在任何地方都可以调用
	 */
	public void updateData(LinkedList<MyPrivateRadioValue> forContentList, Map<Integer, Boolean> checkStates, int mode) {
		// All three inputs are replaced together before the rebind, so the list, map and mode stay
		// consistent.
		this.radioList = forContentList;
		this.collectedMap = checkStates;
		this.mode = mode;
		notifyDataSetChanged();
	}

	// 设置刷新监听
	public void setCollectionListener(OnCollectionListener collectListener) {
		this.collectionListener = collectListener;
	}

	/**
	 * Caches the row's child views so that lookups happen only at inflation.
	 */
	static class PrivateRadioListViewHolder01 {
		LinearLayout editLayout;
		ImageView editButton, leftImage, lockIcon;
		TextView titleText, controlBtn, liveText, centerText, playCountText, audioNumText;

		PrivateRadioListViewHolder01(PrivateRadioListAdapter01 owner) {
		}
	}

	/** Hands the radio and its row to the screen. */
	static class PrivateRadioListEditClickListener implements View.OnClickListener {
		/**
		 * Holds the adapter so that the listener is looked up when the row is tapped.
		 */
		final PrivateRadioListAdapter01 owner;
		final MyPrivateRadioValue radio;
		final int position;

		PrivateRadioListEditClickListener(PrivateRadioListAdapter01 owner, MyPrivateRadioValue radio, int position) {
			this.owner = owner;
			this.radio = radio;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (owner.collectionListener != null) {
				owner.collectionListener.collection(radio, position);
			}
		}
	}
}
