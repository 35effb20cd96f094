/*
 * Shows downloaded albums, one row each with cover, title and downloaded-programme count, over a
 * LinkedList that setAlbums swaps in without refreshing, so the rows change only after
 * notifyDataSetChanged. setEditMode works the same way: in edit mode each row shows a delete
 * button and hides its download flag and enter arrow. A delete tap reports the row's position with
 * the action "delete" to the OnTingTingListener. Whether a row shows its download flag comes from
 * the downloadAlbumFlag preferences, keyed by album id.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.AlbumInfo2;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.common.ImageLoader;

import java.util.LinkedList;

/**
 * 已下载管理界面ListView的Adapter类
 */
public class DownloadAlbumAdapter extends BaseAdapter {
	
	private Context context;
	private LinkedList<AlbumInfo2> albums = new LinkedList<AlbumInfo2>();
	/**
	 * Read on every getView, so a change shows only after the list redraws.
	 */
	private boolean editMode;
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}
	/**
	 * Receives delete taps; without one they do nothing.
	 */
	OnTingTingListener listener;     //delete
	public DownloadAlbumAdapter(Context context) {
		this.context = context;
	}
	
	public void setListener(OnTingTingListener listener) {
		this.listener = listener;
	}
	public void setAlbums(LinkedList<AlbumInfo2> albums) {
		this.albums = albums;
	}
	
	@Override
	public int getCount() {
		// A null list and an empty one both count as zero rows.
		int size = 0;
		if(albums != null && albums.size() > 0) {
			size = albums.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		if(albums != null && albums.size() > 0) {
			object = albums.get(position);
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		long itemLong = 0;
		if(albums != null && albums.size() > 0) {
			itemLong = position;
		}
		return itemLong;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		DownloadAlbumHolder holder = null;
		if(albums == null || albums.size() == 0) return view;
		if(convertView  == null) {
			// Only new views look up their children; recycled views reuse the tagged holder.
			holder = new DownloadAlbumHolder(this);
			view = LayoutInflater.from(context).inflate(R.layout.download_album_item, null);
			holder.albumImage = (ImageView)view.findViewById(R.id.foreground_listview_item_album);	//专辑封面
			holder.titleView = (TextView)view.findViewById(R.id.foreground_listview_item_title);	//专辑名称
			holder.oneView = (TextView)view.findViewById(R.id.foreground_listview_item_one);	//专辑中节目数量
			holder.twoView = (TextView)view.findViewById(R.id.foreground_listview_item_two);
	        holder.deleteView = (ImageView)view.findViewById(R.id.download_listview_item_delete);	//删除专辑
	        holder.dataFlagView = (ImageView)view.findViewById(R.id.download_data_flag);	//下载标识
	        holder.enterAlbumView = (ImageView)view.findViewById(R.id.download_enter_album); //标识可以点击
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (DownloadAlbumHolder)convertView.getTag();
		}
		AlbumInfo2 album = albums.get(position);
		holder.titleView.setText(album.title);
		// The final else pairs with this outer if: album_id -2 shows the no_album_audio picture,
		// any other id picks a loader by album_type.
		if(album.album_id != -2)
			if(album.album_type == -1){
				if(album.cover_url.equals("")){
					holder.albumImage.setImageResource(R.drawable.private_fm_bg);
				}else{
					ImageLoader.getInstance().displayCover(album.cover_url, holder.albumImage);
				}
			
			}else if(album.album_type == -2){
				ImageLoader.getInstance().displayCover(album.cover_url, holder.albumImage,true);
			}else{
				ImageLoader.getInstance().display(album.cover_url, holder.albumImage);
			}
		else
			holder.albumImage.setImageResource(R.drawable.no_album_audio);
		// The label is the audioNum string followed directly by download_num, with no separator
		// added.
		holder.oneView.setText(context.getResources().getString(R.string.audioNum)+String.valueOf(album.download_num));
		// The listener keeps the position from this bind; a new one is made on each bind because
		// the view is recycled.
		holder.deleteView.setOnClickListener(new DownloadAlbumDeleteListener(this, position));
		SharedPreferences mShre = context.getSharedPreferences("downloadAlbumFlag", Context.MODE_PRIVATE);
		// The key is the album id as text, e.g. 57 becomes "57"; a missing key counts as false and
		// hides the flag.
		if(mShre.getBoolean(album.album_id+"", false)){
			holder.dataFlagView.setVisibility(View.VISIBLE);
		}else {
			holder.dataFlagView.setVisibility(View.GONE);
		}
		
		// Edit mode hides the flag whatever the preference says; out of edit mode the enter arrow
		// shows and the flag follows the preference.
		if (editMode) {
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.dataFlagView.setVisibility(View.GONE);
			holder.enterAlbumView.setVisibility(View.GONE);
		}else {
			holder.deleteView.setVisibility(View.GONE);
			holder.enterAlbumView.setVisibility(View.VISIBLE);
		}
		return view;
	}

	static class DownloadAlbumHolder {
		ImageView albumImage, deleteView, dataFlagView, enterAlbumView;
		TextView titleView, oneView, twoView;

		DownloadAlbumHolder(DownloadAlbumAdapter owner) {
		}
	}

	/** The delete button asks the screen to delete the row's downloaded album. */
	static class DownloadAlbumDeleteListener implements View.OnClickListener {
		final DownloadAlbumAdapter owner;
		final int position;

		DownloadAlbumDeleteListener(DownloadAlbumAdapter owner, int position) {
			this.owner = owner;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (owner.listener != null) {
				owner.listener.listenerMethod(position, "delete", 0);
			}
		}
	}
}
