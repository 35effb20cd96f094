/*
 * Binds PrivateUser search results to rows of item_private_radio_result and forwards taps on a
 * row's right-hand area to an ItemMenuListener. It uses context and checkStates from
 * DiscoverBaseAdapter, and the constructor and updateData set them along with the user list.
 * getView fills in the name, description, live label, count and play count, and hides the right
 * image on the current account's own entry. It then attaches a handler that passes the context,
 * the tapped view, the position and checkStates to the menu listener.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.player.AccountManager;
import com.dalravik.tingting.response.PrivateRadioResultResponse.PrivateUser;

import java.util.ArrayList;
import java.util.Map;

/**
 * 用户节目列表，我搜索的私台列表适配器，点击事件对外暴露，接口ItemMenuListener
 * 
 */
public class PrivateRadioResultAdapter extends DiscoverBaseAdapter {
	/**
	 * Replaced by updateData; getCount treats a null list the same as an empty one.
	 */
	private ArrayList<PrivateUser> users;
	/**
	 * Public and read when the row is tapped, so it can be assigned directly or through
	 * setItemClickListener at any time.
	 */
	public ItemMenuListener itemClickListener = null;

	public PrivateRadioResultAdapter(Context context, ArrayList<PrivateUser> privateUsers, Map<Integer, Boolean> checkStates) {
		this.context = context;
		this.users = privateUsers;
		this.checkStates = checkStates;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		PrivateRadioResultViewHolder viewHolder = null;
		// The position is always below getCount, so the list is non-null here.
		PrivateUser user = users.get(position);
		if (convertView == null) {
			viewHolder = new PrivateRadioResultViewHolder(this);
			// The row is inflated with a null root, so the item root's layout_ attributes are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_private_radio_result, null);
			viewHolder.leftImage = (ImageView) convertView.findViewById(R.id.private_radio_left_imageview);
			viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.private_radio_right_laytout);
			viewHolder.rightImage = (ImageView) convertView.findViewById(R.id.private_radio_right_imageview);
			viewHolder.topText = (TextView) convertView.findViewById(R.id.private_radio_center_top_view);// 名称
			viewHolder.liveText = (TextView) convertView.findViewById(R.id.private_radio_center_top_live);//看播、网播
			viewHolder.centerText = (TextView) convertView.findViewById(R.id.private_radio_center_center_view);// 私台描述
			viewHolder.playTimeText = (TextView) convertView.findViewById(R.id.private_radio_center_bottom_playtime_view);// 音频、节目数
			viewHolder.playCountText = (TextView) convertView.findViewById(R.id.private_radio_center_bottom_playcount_view);// 播放次数
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PrivateRadioResultViewHolder) convertView.getTag();
		}

		// 左边icon图像
		ImageLoader.getInstance().displayImage(user.cover, viewHolder.leftImage, true);
		viewHolder.topText.setText(user.fm_name);
		// recommendation must be non-null here; an empty string falls back to a line formatted
		// with the user's nickname.
		if (!user.recommendation.equals("")) {
			viewHolder.centerText.setText(user.recommendation);
		} else {
			String description = context.getResources().getString(R.string.my_private_radio_user_name, user.nickname);
			viewHolder.centerText.setText(description);
		}
		// 直播，直播、点播；(0：点播 1：直播)
		if (user.fm_type == 0) {
			if (viewHolder.liveText.getVisibility() == View.VISIBLE) {
				viewHolder.liveText.setVisibility(View.GONE);
			}
		} else {
			if (viewHolder.liveText.getVisibility() == View.GONE) {
				viewHolder.liveText.setVisibility(View.VISIBLE);
			}
		}
		// 音频、节目数
		if (user.fm_type == 0) {
			viewHolder.playTimeText.setText(String.valueOf(user.audio_num));
		} else {
			viewHolder.playTimeText.setText(String.valueOf(user.programme_num));
		}
		// Unlike the other counts, the play count passes through DensityUtil.formatCount rather
		// than String.valueOf.
		viewHolder.playCountText.setText(DensityUtil.formatCount(user.total_play_times));

		// The entry's userid is compared with AccountManager.getUserId(); only the image is
		// hidden, INVISIBLE keeps its space, and rightLayout still gets its click handler below.
		if (user.userid == AccountManager.getUserId()) {
			viewHolder.rightImage.setVisibility(View.INVISIBLE);// 如果是本人，则按钮不可见
		} else {
			viewHolder.rightImage.setVisibility(View.VISIBLE);// 如果非本人，则按钮可见
		}

		// 按钮事件
		viewHolder.rightLayout.setOnClickListener(new PrivateRadioResultClickListener(this, convertView, position));

		return convertView;
	}

	/**
	 * 更新数据，在任何地方都可以调用
	 */
	public void updateData(ArrayList<PrivateUser> privateUsers, Map<Integer, Boolean> checkStates) {
		// The list and map are swapped together, then visible rows are rebound.
		this.users = privateUsers;
		this.checkStates = checkStates;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows.
		if (users != null && users.size() > 0) {
			return users.size();
		} else {
			return 0;
		}
	}
	@Override
	public Object getItem(int position) {
		if (users != null && users.size() > 0) {
			return users.get(position);
		} else {
			return null;
		}
	}
	@Override
	public long getItemId(int position) {
		if (users != null && users.size() > 0) {
			// The id is the position itself.
			return position;
		} else {
			return 0;
		}
	}
	/********************************************* 设置监听 ***********************************************/
	// 设置监听
	public void setItemClickListener(ItemMenuListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Holds the row's child views so that findViewById runs only on inflation.
	 */
	static class PrivateRadioResultViewHolder {
		ImageView leftImage, rightImage;
		LinearLayout rightLayout;
		TextView topText, liveText, centerText, playTimeText, playCountText;

		PrivateRadioResultViewHolder(PrivateRadioResultAdapter owner) {
		}
	}

	/** The row's menu button asks the screen for the row's menu. */
	static class PrivateRadioResultClickListener implements View.OnClickListener {
		final PrivateRadioResultAdapter owner;
		final View row;
		final int position;

		PrivateRadioResultClickListener(PrivateRadioResultAdapter owner, View row, int position) {
			this.owner = owner;
			this.row = row;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// v is the tapped rightLayout, not the whole row; without a listener the tap does
			// nothing.
			if (owner.itemClickListener != null) {
				owner.itemClickListener.showItemMenu(owner.context, v, position, owner.checkStates);
			}
		}
	}
}
