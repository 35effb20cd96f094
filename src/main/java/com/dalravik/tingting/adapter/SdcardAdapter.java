/*
 * Lists storage paths. Each row shows a name, available and total size from CacheUtils, and a flag
 * image on the path saved as the download location. The saved location is read from the
 * "tingting_setting" preferences under the key "downlaodPaht" each time a row binds, so changing
 * it shows on the next redraw. setPaths must be called before the list asks for its count, since
 * getCount reads paths directly.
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
import com.dalravik.tingting.common.CacheUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Content 中 SDcard 创建适配 option
 * 
 */
public class SdcardAdapter extends BaseAdapter {

	private ArrayList<String> paths;
	private Context context;

	public SdcardAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Stores the list without calling notifyDataSetChanged, so the caller has to refresh the list.
	 */
	public void setPaths(ArrayList<String> paths) {
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SdcardItemHolder holder = null;
		if (convertView == null) {
			holder = new SdcardItemHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sdcard_list, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.sdcard_name);
			holder.sizeText = (TextView) convertView
					.findViewById(R.id.sdcard_size);
			holder.flagImage = (ImageView) convertView
					.findViewById(R.id.sdcard_imageView);
			convertView.setTag(holder);
		} else {
			holder = (SdcardItemHolder) convertView.getTag();
		}

		// A path whose last character is "0" gets the memory label; any other path goes through
		// getDisplayName. For example, a path ending in "/0" shows the memory string, while
		// "/mnt/sdcard1" is looked up by its last segment.
		String name = paths
				.get(position)
				.substring(paths.get(position).length() - 1, paths.get(position).length())
				.equals("0") ? context.getResources().getString(
				R.string.memory) : getDisplayName(paths.get(position)) ;

		holder.nameText.setText(name);

		// The text is the available size, a slash, then the total size, in whatever form
		// CacheUtils returns for that path.
		holder.sizeText.setText(new StringBuilder().append(
				CacheUtils.getAvailableSize(paths.get(position))).append("/")
				.append(CacheUtils.getTotalSize(paths.get(position)))
				.toString());

		SharedPreferences sharedPreferences = context
				.getSharedPreferences("tingting_setting", Context.MODE_PRIVATE);

		String path = sharedPreferences.getString("downlaodPaht", "");

		// Exactly one row normally shows the flag: the one whose path equals the stored download
		// path string exactly.
		if (path.equals(paths.get(position))) {
			holder.flagImage.setVisibility(View.VISIBLE);
		} else {
			holder.flagImage.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Only the segment after the last separator is checked. "/mnt/sdcard1" and "/mnt/sdcard2" map
	 * to the downd_set_sdcard1 and downd_set_sdcard2 labels, while any other path such as
	 * "/mnt/usb" is shown in full, unchanged.
	 */
	public String getDisplayName(String path) {
		String lastName = path.substring(path.lastIndexOf(File.separator) + 1);
		String displayName = path;
		if (lastName.equals("sdcard1")) {
			displayName = context.getResources().getString(
					R.string.downd_set_sdcard1);
		} else if (lastName.equals("sdcard2")) {
			displayName = context.getResources().getString(
					R.string.downd_set_sdcard2);
		}
		return displayName;
	}

	static class SdcardItemHolder {
		TextView nameText, sizeText;
		ImageView flagImage;

		SdcardItemHolder(SdcardAdapter owner) {
		}
	}
}
