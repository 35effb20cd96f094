/*
 * Shows a list of Programs in rows of item_by_program, each row with a name, a play count, a
 * formatted change time and a cover image. updatePrograms swaps the list and triggers a rebind,
 * and getView reuses row views through a holder kept in each row's tag.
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
import com.dalravik.tingting.bean.Programs;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.TimeUtils;

import java.util.ArrayList;

public class ProgramAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The empty initial list is replaced by the constructor argument; getCount treats null as
	 * empty.
	 */
	private ArrayList<Programs> programs = new ArrayList<Programs>();

	public ProgramAdapter(Context context, ArrayList<Programs> programs) {
		this.context = context;
		this.programs = programs;
	}

	/**
	 * Keeps the given reference rather than a copy, then asks the ListView to rebind.
	 */
	public void updatePrograms(ArrayList<Programs> programs) {
		this.programs = programs;
		notifyDataSetChanged();
	}

	public int getCount() {
		if (programs != null && programs.size() > 0) {
			return programs.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		if (programs != null && programs.size() > 0) {
			return programs.get(position);
		} else {
			return null;
		}
	}

	public long getItemId(int position) {
		if (programs != null && programs.size() > 0) {
			return position;
		} else {
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProgramViewHolder4 viewHolder = null;
		// The position is bounded by getCount, so the list is non-null here.
		final Programs program =programs.get(position);
		// The row is inflated once with a null root, and its views are cached in the holder stored
		// in the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_by_program, null);
			viewHolder = new ProgramViewHolder4(this);
			viewHolder.headImage = (ImageView) convertView.findViewById(R.id.item_by_program_left_head_img);
			viewHolder.radioNameText = (TextView) convertView.findViewById(R.id.item_by_program_right_layout_top_radio_name_text);
			viewHolder.albumText = (TextView) convertView.findViewById(R.id.item_by_program_right_layout_for_ablum);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.item_by_program_right_layout_for_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ProgramViewHolder4) convertView.getTag();
		}
		viewHolder.radioNameText.setText(program.programme_name);
		// String.valueOf turns the count into text; an int passed straight to setText would be
		// looked up as a resource id.
		viewHolder.albumText.setText(String.valueOf(program.play_times));
		// The change time goes through TimeUtils.formatTime before it is displayed.
		viewHolder.timeText.setText(TimeUtils.formatTime(program.audio_change_time));
		// The cover goes through loadImage, where the other adapters in this package call
		// displayImage.
		ImageLoader.getInstance().loadImage(program.cover_url, viewHolder.headImage);
		return convertView;
	}

	static class ProgramViewHolder4 {
		ImageView headImage;
		TextView radioNameText, albumText, timeText;

		ProgramViewHolder4(ProgramAdapter owner) {
		}
	}
}
