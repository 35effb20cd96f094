/*
 * Shows gifts as rows of a name and a picture from item_gift, reusing inflated rows through a
 * holder kept in the view tag. The list passed to the constructor is stored as given, so changes
 * made to it show after notifyDataSetChanged.
 */
package com.dalravik.tingting.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.Gift;

import java.util.ArrayList;

public class GiftAdapter extends android.widget.BaseAdapter{
	private Context context;
	private ArrayList<Gift> gifts;
	
	public GiftAdapter(Context context,ArrayList<Gift> gifts){
		this.context=context;
		this.gifts=gifts;
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder;
		// On first creation the child lookups are cached in the tag; a reused row reads them back
		// instead of searching again.
		if(convertView==null){
			holder=new GiftViewHolder();
			// With a null parent, the root layout attributes of item_gift are not applied.
			convertView=LayoutInflater.from(context).inflate(R.layout.item_gift, null);
			holder.nameView=(TextView) convertView.findViewById(R.id.tv_gift_name);
			holder.picView=(ImageView) convertView.findViewById(R.id.iv_gift_pic);
			convertView.setTag(holder);
		}else{
			holder=(GiftViewHolder) convertView.getTag();
		}
		Gift gift=gifts.get(position);
		holder.nameView.setText(gift.getGiftName());
		// getGiftRes is used as a drawable resource id.
		holder.picView.setImageResource(gift.getGiftRes());	
		
		return convertView;
	}
	

	
	class GiftViewHolder{
		TextView nameView;
		ImageView picView;
	}

}
