/*
 * Shows followers as items with an avatar, loaded through ImageLoader.displayAvatar, and a name.
 * setFollowers only swaps the list reference and does not call notifyDataSetChanged, so a list
 * already on screen redraws only when the caller notifies. A null list gives a count of zero.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.SelectFollwer;
import com.dalravik.tingting.common.ImageLoader;

import java.util.ArrayList;

public class FollwerImageAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<SelectFollwer> followers;
	
	public FollwerImageAdapter(Context context) {
		this.context = context;
	}
	
	public void setFollowers(ArrayList<SelectFollwer> followers) {
		this.followers = followers;
	}

	@Override
	public int getCount() {
		return (followers != null)?followers.size():0;
	}

	@Override
	public Object getItem(int position) {
		return (followers != null)?followers.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return (followers != null)?position:0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// getCount is zero while followers is null, so this branch is reached only if the list is
		// cleared between the count and the bind.
		if(followers == null){
			return null;
		}
		
		FollwerViewHolder holder = null;
		
		if(convertView == null){
			// The holder keeps the two child views found at inflation, and the tag lets recycled
			// rows reuse it.
			holder = new FollwerViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.follwer_bottom_image, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.follwer_bottom_image);
			holder.nameText = (TextView) convertView.findViewById(R.id.follwer_bottom_textView);
			convertView.setTag(holder);
		} else {
			holder = (FollwerViewHolder) convertView.getTag();
		}
		
		SelectFollwer selectFollwer = followers.get(position);
		ImageLoader.getInstance().displayAvatar(selectFollwer.face_url, holder.imageView);
		holder.nameText.setText(selectFollwer.name);
		
		return convertView;
	}

	static class FollwerViewHolder {
		ImageView imageView;
		TextView nameText;

		FollwerViewHolder(FollwerImageAdapter owner) {
		}
	}
}
