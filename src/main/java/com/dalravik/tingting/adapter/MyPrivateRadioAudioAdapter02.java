/*
 * Feeds a list of mixed rows to an Android list: a programme info header, audio entries and an
 * empty placeholder with an add button, picked per row by each item's ViewTypeBean view type.
 * getView sends each position to one bind method. That method reuses the recycled view only when
 * its tag holds the holder for that kind, and otherwise inflates a new one. setItems and
 * setEditMode change shared state and refresh, and audio rows then switch between edit icons and
 * the add or downloaded marker. Clicks go through small static listeners that read the adapter's
 * listener fields at click time, so the setters may be called after rows are bound.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.EmptyType;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.bean.PrivateRadioTag;
import com.dalravik.tingting.bean.ViewTypeBean;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.DensityUtil;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.response.MyPrivateRadioVodListResponse;
import com.dalravik.tingting.response.PrivateFmProgramResponse;
import com.dalravik.tingting.view.StyleIdentityView;

import java.util.ArrayList;

public class MyPrivateRadioAudioAdapter02 extends BaseAdapter {

	/**
	 * Row kinds returned by getItemViewType; they equal the viewtype values 0, 1 and 2 carried by
	 * each item.
	 */
	private static final int viewTypeInfo = 0;
	private static final int viewTypeVod = 1;
	private static final int viewTypeEmpty = 2;

	private Context context;
	/**
	 * Every element must implement ViewTypeBean, and its class must match the kind its viewtype
	 * selects, because getView casts it to the info, audio or empty class.
	 */
	private ArrayList<?> items;
	/**
	 * Passed with each audio id to AlbumSubscribeHelper.isDownloaded to choose between the add
	 * icon and the downloaded marker.
	 */
	private int radioId;
	/**
	 * While true, audio rows show delete, sort and rename icons in place of the add and downloaded
	 * markers.
	 */
	private boolean editMode = false;
	
	/**
	 * Any of these listeners may stay null, and then its click does nothing; the nested listeners
	 * read them when clicked, not when bound.
	 */
	public OnAddVodListener addVodListener = null;
	OnTingTingListener onTingTingListener;
	public OnVodActionListener vodActionListener = null;
	public OnFmActionListener fmActionListener = null;
	

	/**
	 * Keeps the given list itself, not a copy, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	public MyPrivateRadioAudioAdapter02(Context context, ArrayList<?> items, int radioId) {
		this.context = context;
		this.items = items;
		this.radioId = radioId;
	}

	public void setItems(ArrayList<?> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be built before data arrives.
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null && items.size() > 0 ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return items != null && items.size() > 0 ? position : 0;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType = 0;
		// Values outside 0 to 2 fall back to BaseAdapter's type 0, the same as an info row.
		switch (((ViewTypeBean) items.get(position)).getViewtype()) {
		case 0:
			viewType = viewTypeInfo;
			break;
		case 1:
			viewType = viewTypeVod;
			break;
		case 2:
			viewType = viewTypeEmpty;
			break;
		default:
			viewType = super.getItemViewType(position);
			break;
		}
		return viewType;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		switch (getItemViewType(position)) {
		case viewTypeInfo:
			view = bindInfoView(convertView, (PrivateFmProgramResponse.PrivateFmProgramInfo) items.get(position));
			break;
		case viewTypeVod:
			view = bindVodView(convertView, (MyPrivateRadioVodListResponse.PrivateRadioVod) items.get(position), position);
			break;
		case viewTypeEmpty:
			view = bindEmptyView(convertView, (EmptyType) items.get(position));
			break;
		default:
			break;
		}
		return view;
	}

	private View bindEmptyView(View convertView, EmptyType type) {
		EmptyHolder holder = null;
		View v = null;

		// The recycled view is reused only if its tag is an EmptyHolder; a recycled row of another
		// kind is replaced by a fresh inflation instead of being miscast.
		if (convertView == null) {
			v = inflateView(convertView, R.layout.item_private_radio_empty);
			holder = createEmptyHolder(holder, v);
			v.setTag(holder);
		} else {
			if (convertView.getTag() instanceof EmptyHolder) {
				holder = (EmptyHolder) convertView.getTag();
				v = convertView;
			} else {
				v = inflateView(convertView, R.layout.item_private_radio_empty);
				holder = createEmptyHolder(holder, v);
				v.setTag(holder);
			}
		}

		// A new listener is set on every bind; it calls addVodListener.onAddVod only when that
		// listener is set.
		holder.addVodButton.setOnClickListener(new EmptyAddClickListener2(this));
		return v;
	}

	private EmptyHolder createEmptyHolder(EmptyHolder holder, View view) {
		holder = new EmptyHolder(this);
		holder.addVodButton = (Button) view.findViewById(R.id.my_private_radio_detail_add_vod_btn);
		return holder;
	}

	private View bindVodView(View convertView, MyPrivateRadioVodListResponse.PrivateRadioVod radioVod, int position) {

		VodHolder holder = null;
		View v = null;
		// Same reuse rule as the empty row, keyed on VodHolder.
		if (convertView == null) {
			v = inflateView(convertView, R.layout.item_private_radio);
			holder = createVodHolder(holder, v);
			v.setTag(holder);
		} else {
			if (convertView.getTag() instanceof VodHolder) {
				holder = (VodHolder) convertView.getTag();
				v = convertView;
			} else {
				v = inflateView(convertView, R.layout.item_private_radio);
				holder = createVodHolder(holder, v);
				v.setTag(holder);
			}
		}

		// Edit mode tags the delete and rename icons with this row's position so their listeners
		// know which row was tapped; the position is fixed at bind time.
		if (editMode) {
			holder.deleteView.setTag(position);
			// The delete icon's visibility records which mode this view was last laid out for. The
			// four views are only toggled when it disagrees. The delete listener reads the position
			// from the tag.
			if (holder.deleteView.getVisibility() == View.GONE) {
				holder.deleteView.setVisibility(View.VISIBLE);
				holder.sortView.setVisibility(View.VISIBLE);
				holder.addView.setVisibility(View.GONE);
				holder.downloadedView.setVisibility(View.GONE);
			}
			holder.deleteView.setOnClickListener(new VodDeleteClickListener2(this));
			
			// The rename icon is tracked apart from the delete icon's state, and its listener
			// passes the tagged position to fmActionListener.onVodRename.
			holder.editView.setTag(position);
			if (holder.editView.getVisibility() == View.GONE) {
				holder.editView.setVisibility(View.VISIBLE);
			}
			holder.editView.setOnClickListener(new VodEditClickListener2(this));
			
		} else {
			// Leaving edit mode hides the edit icons and shows both add and downloaded; the
			// download check below then narrows that to one of them.
			if (holder.deleteView.getVisibility() == View.VISIBLE) {
				holder.deleteView.setVisibility(View.GONE);
				holder.sortView.setVisibility(View.GONE);
				holder.addView.setVisibility(View.VISIBLE);
				holder.downloadedView.setVisibility(View.VISIBLE);
			}
			
			if (holder.editView.getVisibility() == View.VISIBLE) {
				holder.editView.setVisibility(View.GONE);
			}
		}


		holder.titleView.setText(radioVod.audio_name);
		holder.playTimesView.setText(String.valueOf(radioVod.play_times));
		// duration goes to TimeUtils.formatDuration unchanged, while play_times is shown as a
		// plain number.
		holder.durationView.setText(TimeUtils.formatDuration(radioVod.duration));

		// Outside edit mode the download state decides whether add or downloaded shows, overriding
		// the visibility set above. Both branches set both views, so a recycled row never keeps
		// the previous audio's marker.
		if (!editMode) {
			if (AlbumSubscribeHelper.isDownloaded(radioId, radioVod.vod_id)) {
				holder.addView.setVisibility(View.GONE);
				holder.downloadedView.setVisibility(View.VISIBLE);
			} else {
				holder.downloadedView.setVisibility(View.GONE);
				holder.addView.setVisibility(View.VISIBLE);
			}
		}

		// Set in both modes; the listener holds this audio object, not its position.
		holder.addView.setOnClickListener(new VodAddClickListener(this, radioVod));

		return v;
	}

	private VodHolder createVodHolder(VodHolder holder, View view) {
		holder = new VodHolder(this);
		holder.titleView = (TextView) view.findViewById(R.id.my_private_radio_audio_item_title);
		holder.playTimesView = (TextView) view.findViewById(R.id.my_private_radio_audio_item_one);
		holder.durationView = (TextView) view.findViewById(R.id.my_private_radio_audio_item_two);
		holder.downloadedView = (TextView) view.findViewById(R.id.my_private_radio_audio_downloaded);
		holder.addView = (ImageView) view.findViewById(R.id.my_private_radio_audio_item_icon);
		holder.deleteView = (ImageView) view.findViewById(R.id.delete_my_private_radio_audio);
		holder.editView = (ImageView) view.findViewById(R.id.my_private_radio_audio_item_title_edit_btn);
		holder.sortView = (ImageView) view.findViewById(R.id.my_private_radio_audio_item_sort);
		return holder;
	}

	private View bindInfoView(View convertView, PrivateFmProgramResponse.PrivateFmProgramInfo fmProgramInfo) {
		InfoHolder holder = null;
		View v = null;
		if (convertView == null) {
			v = inflateView(convertView, R.layout.item_priavte_radio_info);
			holder = createInfoHolder(holder, v);
			v.setTag(holder);
		} else {
			if (convertView.getTag() instanceof InfoHolder) {
				holder = (InfoHolder) convertView.getTag();
				v = convertView;
			} else {
				v = inflateView(convertView, R.layout.item_priavte_radio_info);
				holder = createInfoHolder(holder, v);
				v.setTag(holder);
			}
		}

		// The category and intro lines are built from resource formats, then passed to
		// DensityUtil.setColorSpan with color_999999 and the arguments 0, 3 and 0.
		String type = context.getString(R.string.my_private_radio_detail_type_text, fmProgramInfo.programme.content_class_name);
		DensityUtil.setColorSpan(holder.categoryView, context.getResources().getColor(R.color.color_999999), type, 0, 3, 0);

		// buildTags returns null when the programme has no tags, and StyleIdentityView receives
		// that null as it is.
		holder.styleView.setStyleTags(context.getString(R.string.my_private_radio_detail_style_text), buildTags(fmProgramInfo));

		String introText = context.getString(R.string.my_private_radio_detail_intro_text, fmProgramInfo.programme.programme_intro);
		DensityUtil.setColorSpan(holder.introView, context.getResources().getColor(R.color.color_999999), introText, 0, 3, 0);

		return v;

	}

	/**
	 * Copies each programme tag's id and name into a new PrivateRadioTag, keeping list order.
	 * Returns null rather than an empty list when info is null or its tags_list is null or empty.
	 */
	private ArrayList<PrivateRadioTag> buildTags(PrivateFmProgramResponse.PrivateFmProgramInfo info) {
		if (info == null || info.programme.tags_list == null || info.programme.tags_list.size() == 0) {
			return null;
		}
		ArrayList<PrivateRadioTag> tags = new ArrayList<PrivateRadioTag>();
		PrivateRadioTag tag = null;
		for (int i = 0; i < info.programme.tags_list.size(); i++) {
			tag = new PrivateRadioTag();
			tag.setTag_id(info.programme.tags_list.get(i).tag_id);
			tag.setTag_name(info.programme.tags_list.get(i).tag_name);
			tags.add(tag);
		}

		return tags;

	}

	private InfoHolder createInfoHolder(InfoHolder holder, View view) {
		holder = new InfoHolder(this);
		holder.introView = (TextView) view.findViewById(R.id.my_private_radio_detail_intro);
		holder.categoryView = (TextView) view.findViewById(R.id.my_private_radio_detail_intro_category);
		holder.styleView = (StyleIdentityView) view.findViewById(R.id.my_private_radio_detail_intro_style);
		holder.favView = (TextView) view.findViewById(R.id.my_private_radio_detail_intro_fav);
		holder.playNumView = (TextView) view.findViewById(R.id.my_private_radio_detail_intro_play_num);
		return holder;
	}

	/**
	 * The view argument is not used. Inflating with a null root drops the root layout parameters
	 * of the item layout, which is what the InflateParams suppression on getView covers.
	 */
	public View inflateView(View view, int layoutId) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return layoutInflater.inflate(layoutId, null);
	}

	@Override
	public boolean isEnabled(int position) {
		// Only audio rows (viewtype 1) can be clicked or selected; info, empty and any other rows
		// are disabled.
		switch (((ViewTypeBean) items.get(position)).getViewtype()) {
		case 1:
			return super.isEnabled(position);
		default:
			return false;
		}
	}
	
	public void setAddVodListener(OnAddVodListener addVodListener) {
		this.addVodListener = addVodListener;
	}
	
	public void setOnTingTingListener(OnTingTingListener onTingTingListener) {
		this.onTingTingListener = onTingTingListener;
	}

	public void setVodActionListener(OnVodActionListener vodActionListener) {
		this.vodActionListener = vodActionListener;
	}
	
	public void setFmActionListener(OnFmActionListener fmActionListener) {
		this.fmActionListener = fmActionListener;
	}

	/**
	 * Holders keep the views found once per inflation; the owner argument is not stored.
	 */
	static class EmptyHolder {
		Button addVodButton;

		EmptyHolder(MyPrivateRadioAudioAdapter02 owner) {
		}
	}

	static class InfoHolder {
		TextView introView, categoryView, favView, playNumView;
		StyleIdentityView styleView;

		InfoHolder(MyPrivateRadioAudioAdapter02 owner) {
		}
	}

	static class VodHolder {
		TextView titleView, playTimesView, durationView, downloadedView;
		ImageView addView, deleteView, editView, sortView;

		VodHolder(MyPrivateRadioAudioAdapter02 owner) {
		}
	}

	/**
	 * Reads a row position from an Integer tag; any other tag, including null, gives -1, which the
	 * listeners below treat as no row.
	 */
	private static int positionOf(View v) {
		return v.getTag() instanceof Integer ? (Integer) v.getTag() : -1;
	}

	static class EmptyAddClickListener2 implements View.OnClickListener {
		private final MyPrivateRadioAudioAdapter02 adapter;

		EmptyAddClickListener2(MyPrivateRadioAudioAdapter02 adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			// Read at click time, so a listener set after binding still receives the click.
			if (adapter.addVodListener != null) {
				adapter.addVodListener.onAddVod();
			}
		}
	}

	static class VodDeleteClickListener2 implements View.OnClickListener {
		private final MyPrivateRadioAudioAdapter02 adapter;

		VodDeleteClickListener2(MyPrivateRadioAudioAdapter02 adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			// The delete icon's position goes to vodActionListener.onVodEdit; nothing happens
			// without a listener or a tagged position.
			if (adapter.vodActionListener != null && positionOf(v) >= 0) {
				adapter.vodActionListener.onVodEdit(positionOf(v));
			}
		}
	}

	static class VodEditClickListener2 implements View.OnClickListener {
		private final MyPrivateRadioAudioAdapter02 adapter;

		VodEditClickListener2(MyPrivateRadioAudioAdapter02 adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			// The rename icon's position goes to fmActionListener.onVodRename, under the same two
			// checks.
			if (adapter.fmActionListener != null && positionOf(v) >= 0) {
				adapter.fmActionListener.onVodRename(positionOf(v));
			}
		}
	}

	/** The download icon of an audio row: tells the screen which audio to download. */
	static class VodAddClickListener implements View.OnClickListener {
		private final MyPrivateRadioAudioAdapter02 adapter;
		private final MyPrivateRadioVodListResponse.PrivateRadioVod vod;

		VodAddClickListener(MyPrivateRadioAudioAdapter02 adapter, MyPrivateRadioVodListResponse.PrivateRadioVod vod) {
			this.adapter = adapter;
			this.vod = vod;
		}

		@Override
		public void onClick(View v) {
			if (adapter.onTingTingListener != null) {
				// The index is looked up in the adapter's current list when clicked, so it follows
				// later setItems calls; if this audio is no longer in the list, indexOf gives -1.
				adapter.onTingTingListener.listenerMethod(adapter.items.indexOf(vod), vod.cover_url, vod.vod_id);
			}
		}
	}
}
