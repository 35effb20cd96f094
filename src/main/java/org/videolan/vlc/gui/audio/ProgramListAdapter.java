/*
 * Supplies list rows for a list of user program details. Each row shows the program's name and
 * audio count, and the row whose program id matches the selected id is highlighted. The owner sets
 * the data with setPrograms and the highlight with setSelectedId. A tap on a row is passed to the
 * registered OnOperationListener as a play request carrying the row position. Rows are recycled
 * through a ViewHolder kept in each row's tag.
 */
package org.videolan.vlc.gui.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.response.GetUserFmProgramListResponse.UserFmProgramDetail;

import java.util.ArrayList;

import org.videolan.vlc.interfaces.EnumPAOperation;
import org.videolan.vlc.interfaces.OnOperationListener;

/**
 * 私房收听界面适配器
 */
public class ProgramListAdapter extends BaseAdapter {
	
	private ArrayList<UserFmProgramDetail> programs;
	/**
	 * Compared against each program's fm_programme_id, not against a row position; the default 0
	 * highlights a program whose id is 0.
	 */
	private int selectedId = 0;
	OnOperationListener operationListener;

	class ViewHolder {
		LinearLayout layout;
		TextView titleView;
		TextView timeView;
		LinearLayout rightLayout;
	}
	
	/**
	 * Captures the row position at bind time, and getView attaches a new one on every bind, so a
	 * recycled row reports its current position.
	 */
	class ItemClickListener implements OnClickListener
	{
		private int index;
		public ItemClickListener(int index){
			this.index = index;
		}
		@Override
		public void onClick(View v) {
			// A tap before any listener is registered is ignored.
			if (operationListener != null) {
				operationListener.onOperation(EnumPAOperation.OPERATION_LIST_PLAY, index);
			}
		}
	}
	
	public void setOperationListener(OnOperationListener operationListener) {
		this.operationListener = operationListener;
	}

	public void setPrograms(ArrayList<UserFmProgramDetail> programs) {
		this.programs = programs;
	}

	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
	}


	private Context context;

	ProgramListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		return programs != null && programs.size() != 0 ? programs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return programs != null && programs.size() != 0 ? programs.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return programs != null && programs.size() != 0 ? position : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View itemView = convertView;
		if (itemView == null) {
			LayoutInflater mInflater = LayoutInflater.from(context);
			itemView = mInflater.inflate(R.layout.audio_playlist_item, parent,
					false);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) itemView.findViewById(R.id.play_layout);
			holder.titleView = (TextView) itemView.findViewById(R.id.play_title);
			holder.timeView = (TextView) itemView.findViewById(R.id.play_time);
			holder.rightLayout = (LinearLayout)itemView.findViewById(R.id.play_item_right_layout);
			// Storing the holder in the tag lets a recycled convertView skip the findViewById
			// lookups.
			itemView.setTag(holder);
		} else {
			 
			holder = (ViewHolder) itemView.getTag();
		}
			
		// Reset to the defaults first, because a recycled row may still carry the highlight of the
		// program it showed before.
		holder.layout.setBackgroundResource(R.color.transparent);
		holder.rightLayout.setVisibility(View.GONE);
		UserFmProgramDetail program = programs.get(position);
		// For example, with selectedId 42 only the row whose program has id 42 gets the highlight
		// background.
		if (selectedId == program.fm_programme_id) {
			holder.layout.setBackgroundResource(R.drawable.play_item_bg);
		}
		holder.titleView.setText(program.programme_name);
		holder.timeView.setText("音频数：" + program.audio_num);
		
		holder.layout.setOnClickListener(new ItemClickListener(position));
		
		return itemView;
	}
}
