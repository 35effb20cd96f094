/*
 * Shows the user's subscribed albums as list rows with a cover, title, optional fm name line,
 * optional anchor line, a hint marker and a flag icon. setEditMode switches the rows between
 * browse mode, with an arrow icon and delete hidden, and edit mode, with an edit icon and delete
 * shown. getView reads the flag, so the switch shows only on rows bound after it. Tapping delete
 * sends "cancel" with the row position and album id to the OnTingTingListener. Rows are recycled
 * through a holder in the view tag, so each bind sets every visibility on both branches.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.response.SubscribeGetResponse.AnchorInfo;
import com.dalravik.tingting.response.SubscribeGetResponse.SubscribeInfo2;

import java.util.ArrayList;
import java.util.List;

/*
 * 内容简介
 * 订阅的专辑类表
 */
public class SubscribeAlubmAdapter extends BaseAdapter {

	private Context context;
	private List<SubscribeInfo2> data;
	// 判断页面是否处于编辑状态
	private boolean editMode = false;
	OnTingTingListener listener;

	public SubscribeAlubmAdapter(Context context, List<SubscribeInfo2> data) {
		this.context = context;
		// The list reference is kept, not copied, so the caller's later changes to it show on the
		// next bind.
		this.data = data;
	}

	public void setData(List<SubscribeInfo2> data) {
		this.data = data;
	}
	
	public void setListener(OnTingTingListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// The count is 0 both for a null list and for an empty one.
		return data != null && data.size() > 0 ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data != null && data.size() > 0 ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return data != null && data.size() > 0 ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (data==null||data.size()==0) {
			return null;
		}
		SubscribeInfo2 subscribeInfo = data.get(position);
		AlbumViewHolder3 holder;
		if (convertView == null) {
			holder = new AlbumViewHolder3(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_album_list_type, null);
			holder.delete = (ImageView) convertView.findViewById(R.id.subscribe_delete);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.subscribe_album_list_type_RelativeLayout);
			holder.face = (ImageView) convertView.findViewById(R.id.subscribe_album_list_face);
			holder.title1 = (TextView) convertView.findViewById(R.id.subscribe_album_list_title1);
			holder.title2 = (TextView) convertView.findViewById(R.id.subscribe_album_list_title2);
			holder.title3 = (TextView) convertView.findViewById(R.id.subscribe_album_list_title3);
			holder.hint = (ImageView) convertView.findViewById(R.id.subscribe_album_list_hint);
			holder.flag = (ImageView) convertView.findViewById(R.id.subscribe_album_list_flag01);
			// The flag is made visible once, at inflation. Later binds change only its image.
			holder.flag.setVisibility(View.VISIBLE);
			holder.line = convertView.findViewById(R.id.download_line_01);
			convertView.setTag(holder);
		} else {
			holder = (AlbumViewHolder3) convertView.getTag();
		}
		
		// The cover is loaded into the recycled ImageView on every bind, which replaces the image
		// of the row's previous album.
		ImageLoader.getInstance().displayImage(subscribeInfo.cover_url, holder.face);
		holder.title1.setText(subscribeInfo.title);
		holder.title2.setText(subscribeInfo.fm_name);
		
		// A null or whitespace-only fm name removes the second line from the layout. For example,
		// "  " trims to "" and hides it.
		if(subscribeInfo.fm_name==null||subscribeInfo.fm_name.trim().equals("")){
			holder.title2.setVisibility(View.GONE);
		}else{
			holder.title2.setVisibility(View.VISIBLE);
		}
		
		// speakers_name_list must be non-null. Names are joined with two spaces and the trailing
		// separator is trimmed: A and B give "A  B  ", then "A  B", which is prefixed with the
		// subscribe_anchors string. An empty list hides the third line.
		ArrayList<AnchorInfo> anchorsinfo = subscribeInfo.speakers_name_list;
		StringBuffer anchors = new StringBuffer();
		for (AnchorInfo anchorInfo : anchorsinfo) {
			anchors.append(anchorInfo.name);
			anchors.append("  ");
		}
		if (anchorsinfo.size() <= 0) {
			holder.title3.setVisibility(View.GONE);
		} else {
			holder.title3.setVisibility(View.VISIBLE);
			holder.title3.setText(context.getResources().getString(R.string.subscribe_anchors) + anchors.toString().trim());
		}

		// The hint appears only when new_vod_num is above zero.
		if (subscribeInfo.new_vod_num > 0) {
			holder.hint.setVisibility(View.VISIBLE);
		} else {
			holder.hint.setVisibility(View.GONE);
		}

		if (editMode) {
			holder.delete.setVisibility(View.VISIBLE);
			holder.flag.setImageResource(R.drawable.subscribe_edit);
		} else {
			holder.delete.setVisibility(View.GONE);
			holder.flag.setImageResource(R.drawable.right_arrow);
		}

		// The delete listener is attached even while the button is hidden in browse mode. It
		// carries this bind's position and album.
		holder.delete.setOnClickListener(new AlbumDeleteClickListener(this, position, subscribeInfo));

		// Only the last row drops its divider. INVISIBLE keeps the row's height the same as the
		// others.
		if (data.size()-1 == position) {
			holder.line.setVisibility(View.INVISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/**
	 * Holds the row's child lookups. layout is filled in but not read by getView.
	 */
	static class AlbumViewHolder3 {
		ImageView delete, face, hint, flag;
		LinearLayout layout;
		TextView title1, title2, title3;
		View line;

		AlbumViewHolder3(SubscribeAlubmAdapter owner) {
		}
	}

	/** The delete button unsubscribes from the album. */
	static class AlbumDeleteClickListener implements View.OnClickListener {
		final SubscribeAlubmAdapter owner;
		final int position;
		final SubscribeInfo2 album;

		AlbumDeleteClickListener(SubscribeAlubmAdapter owner, int position, SubscribeInfo2 album) {
			this.owner = owner;
			this.position = position;
			this.album = album;
		}

		@Override
		public void onClick(View v) {
			if (owner.listener != null) {
				// With no listener set the tap is ignored. Otherwise the bound position and
				// album_id are sent with the "cancel" action.
				owner.listener.listenerMethod(position, "cancel", album.album_id);
			}
		}
	}
}
