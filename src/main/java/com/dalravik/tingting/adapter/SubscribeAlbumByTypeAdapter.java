/*
 * Binds a list of subscribable albums of one category to rows with a cover, a title, an optional
 * FM name, a subscription count and a subscribe button. Rows are built once, with their child
 * views cached in an AlbumTypeHolder tag, and are rebound for each position. The subscribe button
 * sends the OnTingTingListener the album's index in the list, an action string derived from
 * is_subscribe, and album_id.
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
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.response.SubscribeAlbumByTypeResponse.AlbumList_Type;

import java.util.ArrayList;

/**
 * 按分类显示可订阅专辑列表的adapter
 */
public class SubscribeAlbumByTypeAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<AlbumList_Type> albums;
	/**
	 * Read by the button listener when a click happens, so it can be set after rows are bound.
	 */
	OnTingTingListener listener;
	
	public SubscribeAlbumByTypeAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * Does not call notifyDataSetChanged; the caller must call it after replacing the list of an
	 * adapter on screen.
	 */
	public void setAlbums(ArrayList<AlbumList_Type> albums){
		this.albums = albums;
	}
	@Override
	public int getCount() {
		// A null list and an empty list both give 0.
		return albums!=null&&albums.size()!=0?albums.size():0;
	}

	@Override
	public Object getItem(int position) {
		return albums!=null&&albums.size()!=0?albums.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return albums!=null&&albums.size()!=0?position:0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getCount is 0 in this case, so a ListView asks for no rows.
		if (albums == null || albums.size() == 0) {
			return null;
		}
		AlbumList_Type appInfo = albums.get(position);
		View view = convertView;
		AlbumTypeHolder holder = null;
		if (view == null) {
			holder = new AlbumTypeHolder(this);
			// Inflated with no parent, so the layout_ attributes on the XML root are not applied.
			view = LayoutInflater.from(context).inflate(R.layout.subscribe_album_list_type, null);
			holder.coverImage = (ImageView)view.findViewById(R.id.subscribe_album_list_face);
			holder.titleText = (TextView)view.findViewById(R.id.subscribe_album_list_title1);
			holder.fmNameText = (TextView)view.findViewById(R.id.subscribe_album_list_title2);
			holder.subscribeTimesText = (TextView)view.findViewById(R.id.subscribe_album_list_title3);
			holder.subscribeButton = (ImageView)view.findViewById(R.id.subscribe_album_list_flag01);
			holder.divider = view.findViewById(R.id.download_line_01);
			view.setTag(holder);
		} else {
			holder = (AlbumTypeHolder) view.getTag();
		}
		ImageLoader.getInstance().displayImage(appInfo.cover_url, holder.coverImage);
		holder.titleText.setText(appInfo.title);
		holder.fmNameText.setText(appInfo.fm_name);
		// Hidden when null or only whitespace; for example, "  " gives GONE.
		if (appInfo.fm_name != null && !appInfo.fm_name.trim().equals("")) {
			holder.fmNameText.setVisibility(View.VISIBLE);
		}else {
			holder.fmNameText.setVisibility(View.GONE);
		}
		// The count and the suffix string are joined; for example, 120 is followed by the
		// subscribe_times text.
		holder.subscribeTimesText.setText(appInfo.subscribe_times+context.getResources().getString(R.string.subscribe_times));
		if (appInfo.is_subscribe) {
			holder.subscribeButton.setImageResource(R.drawable.yi_dingyue);
		}else {
			holder.subscribeButton.setImageResource(R.drawable.add_dingyue_checked);
		}
		// 最后一项不显示分隔线
		if (albums.size()-1 == position) {
			// With 5 albums, only position 4 hides the divider; visibility is set both ways
			// because rows are recycled.
			holder.divider.setVisibility(View.GONE);
		}else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		// A new listener holding this album is attached on every bind, replacing the one from the
		// row's previous use.
		holder.subscribeButton.setOnClickListener(new AlbumTypeSubscribeClickListener(this, appInfo));
		return view;
	}
	
	public void setListener(OnTingTingListener listener){
		this.listener = listener;
	}

	static class AlbumTypeHolder {
		ImageView coverImage, subscribeButton;
		TextView titleText, fmNameText, subscribeTimesText;
		View divider;

		AlbumTypeHolder(SubscribeAlbumByTypeAdapter owner) {
		}
	}

	/** The subscribe button: "add" subscribes to the album, "cancel" unsubscribes. */
	static class AlbumTypeSubscribeClickListener implements View.OnClickListener {
		final SubscribeAlbumByTypeAdapter owner;
		final AlbumList_Type album;

		AlbumTypeSubscribeClickListener(SubscribeAlbumByTypeAdapter owner, AlbumList_Type album) {
			this.owner = owner;
			this.album = album;
		}

		@Override
		public void onClick(View v) {
			if (owner.listener != null) {
				// indexOf runs at click time and compares with equals, so it gives the album's
				// current place, or -1 if the album is no longer in the list; the action string
				// follows is_subscribe as it is when the click happens.
				owner.listener.listenerMethod(owner.albums.indexOf(album), album.is_subscribe ? "cancel" : "add", album.album_id);
			}
		}
	}
}
