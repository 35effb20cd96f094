/*
 * Fills program rows from UserInfoReadResponse.ProgramInfo items: a cover loaded from
 * cover_base_url, the name, the station name joined with its frequency, and the total play count.
 * setPrograms only stores the list reference and does not call notifyDataSetChanged, so an
 * attached list redraws when the caller notifies. getView builds and tags a holder for new rows
 * and binds every row from the tag.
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
import com.dalravik.tingting.response.UserInfoReadResponse;
import com.dalravik.tingting.response.UserInfoReadResponse.ProgramInfo;
import com.dalravik.tingting.common.ImageLoader;

import java.util.ArrayList;

public class ForegroundProgramAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<? extends UserInfoReadResponse.ProgramInfo> programs;
	
	public ForegroundProgramAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * The list is kept by reference and may be any ProgramInfo subtype.
	 */
	public void setPrograms(ArrayList<? extends UserInfoReadResponse.ProgramInfo> programs) {
		this.programs = programs;
	}

	@Override
	public int getCount() {
		return (programs == null)?0:programs.size();
	}

	@Override
	public Object getItem(int position) {
		return (programs == null)?null:programs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (programs == null)?0:position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// getCount is zero for a null list, so this path is reached only if the list goes null
		// between the count and the bind.
		if(programs == null){
			return null;
		} else if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.foreground_listview_item_program, null);
			ForegroundProgramViewHolder holder = new ForegroundProgramViewHolder(this);
			holder.picImage = (ImageView)convertView.findViewById(R.id.foreground_listview_item_program_pic);
			holder.nameText = (TextView) convertView.findViewById(R.id.foreground_listview_item_program_name);
			holder.contentText = (TextView) convertView.findViewById(R.id.foreground_listview_item_program_content);
			holder.playNumText = (TextView) convertView.findViewById(R.id.foreground_listview_item_program_playnum);
			convertView.setTag(holder);
		}
		
		// Read back from the tag on both the fresh and the recycled path.
		ForegroundProgramViewHolder holder = (ForegroundProgramViewHolder) convertView.getTag();
		ProgramInfo programInfo = programs.get(position);
		holder.nameText.setText(programInfo.name);
		// fm_name and frequency are joined with no separator between them.
		holder.contentText.setText(programInfo.fm_name + programInfo.frequency);
		// String.valueOf keeps setText from reading the count as a string resource id.
		holder.playNumText.setText(String.valueOf(programInfo.total_play_times));
		ImageLoader.getInstance().displayImage(programInfo.cover_base_url, holder.picImage);
		return convertView;
	}

	static class ForegroundProgramViewHolder {
		TextView contentText;
		TextView nameText;
		ImageView picImage;
		TextView playNumText;

		ForegroundProgramViewHolder(ForegroundProgramAdapter owner) {
		}
	}
}
