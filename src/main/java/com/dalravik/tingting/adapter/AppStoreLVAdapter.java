/*
 * Binds one app entry per list row: title, formatted download count, size with an "M" suffix,
 * description and icon. For each bind it creates fresh click listeners for the download button and
 * the whole row, passing them this adapter and the entry. It then styles the button from the
 * entry's download state. applyDownState maps each of the five StoreDownStateEnum values to a
 * label, a background selector, a text colour and a pixel text size.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.appstore.AppStoreAppInfo;
import com.dalravik.tingting.common.util.format.DownloadCountFormatter;
import com.dalravik.tingting.image.ImageLoader;
import com.dalravik.tingting.ui.appstore.AppStoreOperationListener;

import java.util.List;

public class AppStoreLVAdapter extends CommonAdapter<AppStoreAppInfo>{

	/**
	 * Package-visible and not read in bindView. The click listeners created below receive this
	 * adapter.
	 */
	AppStoreOperationListener operationListener;
	
	public void setOperationListener(AppStoreOperationListener operationListener) {
		this.operationListener = operationListener;
	}

	public AppStoreLVAdapter(Context context, List<AppStoreAppInfo> items) {
		super(context,R.layout.appstore_lv_item,items);
	}

	@Override
	public void bindView(AdapterViewHolder holder, AppStoreAppInfo itemdata) {
		ImageView appStoreIconImageView = (ImageView) holder.getView(R.id.app_store_icon_iv);
		TextView downAppTextView = (TextView) holder.getView(R.id.download_app_tv);
		RelativeLayout itemLayout = (RelativeLayout) holder.getView(R.id.item_layout);

		holder.setText(R.id.app_store_title_tv, itemdata.getName());
		// The formatted count is substituted into the store_down_num string resource as its format
		// argument.
		holder.setText(R.id.app_store_down_num_tv,context.getString(R.string.store_down_num,
				DownloadCountFormatter.format(itemdata.getDown_num())));
		// size is a String appended as it stands, so "12.5" shows as "12.5M". A null size appends
		// "null" before the "M".
		holder.setText(R.id.app_store_size_tv, new StringBuilder().append(itemdata.getSize()).append("M").toString());
		holder.setText(R.id.app_store_description_tv, itemdata.getInfo());
		ImageLoader.getInstance().displayImage(itemdata.getThum_img(), appStoreIconImageView, true, false, null);
		
		// Listeners are rebuilt on every bind, so a recycled row's button and row point at the
		// entry now bound to it, not the one bound before.
		downAppTextView.setOnClickListener(new DownloadClickListener(this, itemdata));
		itemLayout.setOnClickListener( new ItemClickListener(this, itemdata));
		// Restyled on every bind because a recycled button still carries the text and background
		// of its previous entry.
		applyDownState(downAppTextView,itemdata.getDownloadState());
	}
	
	/**
	 * The size comes from getDimensionPixelSize, which is already in pixels, and is passed with
	 * COMPLEX_UNIT_PX so it is not scaled a second time as sp.
	 */
	private void applyDownState(TextView downAppTextView, AppStoreAppInfo.StoreDownStateEnum downloadState) {
		// Switching on a null state throws NullPointerException. AppStoreAppInfo starts at
		// STORE_DOWN_DOWN, but setDownloadState accepts null.
		switch (downloadState) {
		case STORE_DOWN_DOWN:
			downAppTextView.setText("下载");
			downAppTextView.setBackgroundResource(R.drawable.appstore_lv_download_selector);
			downAppTextView.setTextColor(context.getResources().getColor(R.color.color_store_download_text_normal));
			downAppTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.appstore_lv_download_textsize_normal));

			break;
		// Only this state uses the downloading text size dimension. Every other state uses the
		// normal download size.
		case STORE_DOWN_DOWNING:
			downAppTextView.setText("下载中");
			downAppTextView.setBackgroundResource(R.drawable.appstore_lv_downloading_selector);
			downAppTextView.setTextColor(context.getResources().getColor(R.color.color_store_downloading_text_normal));
			downAppTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.appstore_lv_downloading_textsize_normal));
			break;
		case STORE_DOWN_INSTALL:
			downAppTextView.setText("安装");
			downAppTextView.setBackgroundResource(R.drawable.appstore_lv_install_selector);
			// Install, open and update reuse the downloading text colour. Only STORE_DOWN_DOWN
			// uses the download colour.
			downAppTextView.setTextColor(context.getResources().getColor(R.color.color_store_downloading_text_normal));
			downAppTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.appstore_lv_download_textsize_normal));
			break;
		case STORE_DOWN_OPEN:
			downAppTextView.setText("打开");
			downAppTextView.setBackgroundResource(R.drawable.appstore_lv_open_selector);
			downAppTextView.setTextColor(context.getResources().getColor(R.color.color_store_downloading_text_normal));
			downAppTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.appstore_lv_download_textsize_normal));
			break;
			case STORE_DOWN_UPDATE:
			downAppTextView.setText("更新");
			downAppTextView.setBackgroundResource(R.drawable.appstore_lv_update_selector);
			downAppTextView.setTextColor(context.getResources().getColor(R.color.color_store_downloading_text_normal));
			downAppTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.appstore_lv_download_textsize_normal));
			break;
		}

	}

}
