/*
 * Shows the contents of a private radio as a mixed list: audio rows, programme rows, and
 * placeholder rows that invite adding audios or a new programme. Each item's ViewTypeBean viewtype
 * picks one of four row kinds, and getView dispatches to one bind method per kind, each with its
 * own holder class. Two settings change how rows draw. mode switches programme rows between edit
 * and move-up buttons and a favourite toggle. editMode shows rename, delete and sort controls on
 * audio rows. Buttons carry their row position as an Integer tag, and static click listeners read
 * it back and forward it to whichever callback the screen has set.
 */
package com.dalravik.tingting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.player.ChannelConfigMap;
import com.dalravik.tingting.bean.EmptyType;
import com.dalravik.tingting.bean.OnTingTingListener;
import com.dalravik.tingting.bean.Programs;
import com.dalravik.tingting.bean.ViewTypeBean;
import com.dalravik.tingting.common.AlbumSubscribeHelper;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.response.MyPrivateRadioVodListResponse;

import java.util.ArrayList;

public class MyPrivateRadioAudioAdapter extends BaseAdapter {

	/**
	 * These values equal the viewtype numbers stored in the items, so getView's literal cases 1 to
	 * 4 line up with them.
	 */
	private final int TYPE_VOD = 1;
	private final int TYPE_EMPTY = 2;
	private final int TYPE_PROGRAM = 3;
	private final int TYPE_EMPTY_ADD = 4;
	private Context context;
	private ArrayList<?> items;
	/**
	 * Radio whose downloads are checked when an audio row chooses between the downloaded label and
	 * the play icon.
	 */
	private int radioId;
	OnTingTingListener listener;
	/**
	 * A value of 1 gives programme rows edit and move-up buttons; any other value gives them the
	 * favourite toggle instead.
	 */
	private int mode = 1;
	private boolean editMode = false;

	public MyPrivateRadioAudioAdapter(Context context, ArrayList<?> items,
			int mode, int radioId) {
		this.context = context;
		this.items = items;
		this.mode = mode;
		this.radioId = radioId;
	}

	/**
	 * Replaces items and mode in one step and redraws. mode is read during binding, so changing it
	 * needs a redraw to take effect.
	 */
	public void setData(ArrayList<?> items, int mode) {
		this.items = items;
		this.mode = mode;
		notifyDataSetChanged();
	}

	/**
	 * Only audio rows read this flag. The redraw makes every visible audio row show or hide its
	 * edit controls.
	 */
	public void setEditMode(boolean isEdit) {
		this.editMode = isEdit;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		// Every item must implement ViewTypeBean, or this cast throws ClassCastException; the same
		// holds in isEnabled and EmptyAddClickListener.
		switch (((ViewTypeBean) items.get(position)).getViewtype()) {
		case 1:
			return TYPE_VOD;
		case 2:
			return TYPE_EMPTY;
		case 3:
			return TYPE_PROGRAM;
		case 4:
			return TYPE_EMPTY_ADD;
		}
		return super.getItemViewType(position);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Placeholder kinds 2 and 4 share one layout and one bind method, which tells them apart
		// again by view type to choose its texts.
		switch (getItemViewType(position)) {
		case 1:
			return bindVodView(convertView,
					(MyPrivateRadioVodListResponse.PrivateRadioVod) items
							.get(position), position);
		case 2:
			return bindEmptyView(convertView, (EmptyType) items.get(position),
					position);
		case 3:
			return bindProgramView(convertView, (Programs) items.get(position),
					position);
		case 4:
			return bindEmptyView(convertView, (EmptyType) items.get(position),
					position);
		default:
			return null;
		}
	}

	private View bindProgramView(View convertView, Programs programs,
			int position) {

		ProgramViewHolder3 holder;
		if (convertView == null) {
			convertView = inflateItem(convertView,
					R.layout.item_by_private_radio_program);
			holder = createProgramHolder(null, convertView);
			convertView.setTag(holder);
		} else {
			// A recycled view may come from a row of another kind. Its tag then holds a different
			// holder class, so a fresh programme row is inflated instead of reusing it.
			if (convertView.getTag() instanceof ProgramViewHolder3) {
				holder = (ProgramViewHolder3) convertView.getTag();
			} else {
				convertView = inflateItem(convertView,
						R.layout.item_by_private_radio_program);
				holder = createProgramHolder(null, convertView);
				convertView.setTag(holder);
			}
		}

		holder.rightLayout.setOnClickListener(new ProgramRightClickListener(
				this));

		holder.radioNameView.setText(programs.programme_name);

		holder.albumView.setText(String.valueOf(programs.play_times));

		holder.timeView.setText(TimeUtils.formatDuration((long) programs.audio_change_time));

		ImageLoader.getInstance().displayImage(programs.cover_url, holder.coverView, true);

		// Any acl other than 0 shows the lock icon.
		if (programs.acl == 0) {
			holder.lockView.setVisibility(View.GONE);
		} else {
			holder.lockView.setVisibility(View.VISIBLE);
		}

		if (mode == 1) {
			holder.editButton.setVisibility(View.VISIBLE);
			holder.collectView.setVisibility(View.GONE);
			// The position goes on the button's tag so one listener class can tell which row was
			// tapped.
			holder.editButton.setTag(Integer.valueOf(position));
			holder.editButton.setOnClickListener(new ProgramEditClickListener(
					MyPrivateRadioAudioAdapter.this));
			// The first programme has no row above it, so its up button is hidden. INVISIBLE keeps
			// its space, so the other buttons stay aligned with those of lower rows.
			if (position == 0) {
				holder.upButton.setVisibility(View.INVISIBLE);
			} else {
				holder.upButton.setVisibility(View.VISIBLE);
				holder.upButton.setTag(Integer.valueOf(position));
				holder.upButton
						.setOnClickListener(new ProgramUpClickListener(this));
			}
		} else {
			// Visibility is changed only when it differs, which also undoes what mode 1 set on a
			// recycled view.
			if (holder.upButton.getVisibility() == View.VISIBLE) {
				holder.upButton.setVisibility(View.GONE);
			}
			if (holder.editButton.getVisibility() == View.VISIBLE) {
				holder.editButton.setVisibility(View.GONE);
			}
			if (holder.collectView.getVisibility() == View.GONE) {
				holder.collectView.setVisibility(View.VISIBLE);
			}
			if (!programs.is_favo) {
				// setCompoundDrawables needs explicit bounds, unlike the WithIntrinsicBounds
				// variant, so the drawable is first sized to its minimum width and height.
				Drawable collect = context.getResources().getDrawable(
						R.drawable.collect_normal);
				collect.setBounds(0, 0, collect.getMinimumWidth(),
						collect.getMinimumHeight());
				holder.collectView.setCompoundDrawables(collect, null, null,
						null);
				holder.collectView.setCompoundDrawablePadding(-3);
				holder.collectView.setText(R.string.collect_normal);
				holder.collectView.setTextColor(context.getResources()
						.getColor(R.color.color_ff1fa7cb));
				holder.collectView
						.setBackgroundResource(R.drawable.collect_normal_backgroud_normal);
			} else {
				// Favourited programmes drop the icon and switch text, colour and background to
				// the already-collected look. Both branches set every property, so a recycled row
				// carries nothing over.
				holder.collectView.setCompoundDrawables(null, null, null, null);
				holder.collectView.setText(R.string.collect_already);
				holder.collectView.setTextColor(context.getResources()
						.getColor(R.color.color_999999));
				holder.collectView
						.setBackgroundResource(R.drawable.collect_normal_backgroud_already);
			}
			holder.collectView.setTag(Integer.valueOf(position));
			holder.collectView
					.setOnClickListener(new ProgramCollectClickListener(this));
		}

		return convertView;
	}

	/**
	 * Looks up the eight views and the button strip of an inflated programme row and returns them
	 * in a new holder.
	 */
	private ProgramViewHolder3 createProgramHolder(ProgramViewHolder3 holder,
			View convertView) {
		holder = new ProgramViewHolder3(this);
		holder.collectView = (TextView) convertView
				.findViewById(R.id.item_by_private_radio_program_collect_iamgeview);
		holder.editButton = (ImageView) convertView
				.findViewById(R.id.item_by_private_radio_program_edit_btn);
		holder.upButton = (ImageView) convertView
				.findViewById(R.id.item_by_private_radio_program_up_btn);
		holder.lockView = (ImageView) convertView
				.findViewById(R.id.item_by_private_radio_program_lock_imageview);
		holder.coverView = (ImageView) convertView
				.findViewById(R.id.item_by_private_radio_program_left_imageview);
		holder.radioNameView = (TextView) convertView
				.findViewById(R.id.item_by_private_radio_program_top_radio_name_text);
		holder.albumView = (TextView) convertView
				.findViewById(R.id.item_by_private_radio_program_left_layout_ablum);
		holder.timeView = (TextView) convertView
				.findViewById(R.id.item_by_private_radio_program_left_layout_time);
		holder.rightLayout = (LinearLayout) convertView
				.findViewById(R.id.item_by_private_radio_program_right_layout);
		return holder;
	}

	private View bindEmptyView(View convertView, EmptyType emptyType,
			int position) {

		EmptyViewHolder holder;
		if (convertView == null) {
			convertView = inflateItem(convertView, R.layout.item_private_radio_empty);
			holder = createEmptyHolder(null, convertView);
			convertView.setTag(holder);
		} else {
			if (convertView.getTag() instanceof EmptyViewHolder) {
				holder = (EmptyViewHolder) convertView.getTag();
			} else {
				convertView = inflateItem(convertView,
						R.layout.item_private_radio_empty);
				holder = createEmptyHolder(null, convertView);
				convertView.setTag(holder);
			}
		}

		// Type 4 overwrites the layout texts with the create-programme strings. Type 2 restores
		// the texts the layout had at inflation, saved in the holder, because the same view may
		// earlier have shown a type 4 row.
		switch (getItemViewType(position)) {
		case TYPE_EMPTY_ADD:
			holder.topText.setText(R.string.my_private_radio_detail_empty_text_3);
			holder.centerText
					.setText(R.string.my_private_radio_detail_empty_text_4);
			holder.button.setText(R.string.my_private_radio_detail_empty_button_1);
			break;
		default:
			holder.topText.setText(holder.topDefault);
			holder.centerText.setText(holder.centerDefault);
			holder.button.setText(holder.buttonDefault);
			break;
		}

		// The position on the tag lets the click listener look the item up again and choose
		// between adding audios and creating a programme.
		holder.button.setTag(Integer.valueOf(position));
		holder.button.setOnClickListener(new EmptyAddClickListener(this));

		return convertView;
	}

	private EmptyViewHolder createEmptyHolder(EmptyViewHolder holder,
			View convertView) {
		holder = new EmptyViewHolder(this);
		holder.topText = (TextView) convertView
				.findViewById(R.id.my_private_radio_detail_add_vod_top_text);
		holder.centerText = (TextView) convertView
				.findViewById(R.id.my_private_radio_detail_add_vod_center_text);
		holder.button = (Button) convertView
				.findViewById(R.id.my_private_radio_detail_add_vod_btn);
		// Saved before any binding changes them, so a reused view can be returned to the layout's
		// own texts.
		holder.topDefault = holder.topText.getText();
		holder.centerDefault = holder.centerText.getText();
		holder.buttonDefault = holder.button.getText();
		return holder;
	}

	private View bindVodView(View convertView,
			MyPrivateRadioVodListResponse.PrivateRadioVod item, int position) {

		VodViewHolder holder;
		if (convertView == null) {
			convertView = inflateItem(convertView, R.layout.item_private_radio);
			holder = createVodHolder(null, convertView);
			convertView.setTag(holder);
		} else {
			if (convertView.getTag() instanceof VodViewHolder) {
				holder = (VodViewHolder) convertView.getTag();
			} else {
				convertView = inflateItem(convertView,
						R.layout.item_private_radio);
				holder = createVodHolder(null, convertView);
				convertView.setTag(holder);
			}
		}

		// Edit mode shows sort, rename and delete and hides the downloaded label and play icon.
		// Each swap runs only when its button is not yet in the wanted state.
		if (editMode) {
			holder.titleEditButton.setTag(Integer.valueOf(position));
			if (holder.titleEditButton.getVisibility() == View.GONE) {
				holder.sortButton.setVisibility(View.VISIBLE);
				holder.titleEditButton.setVisibility(View.VISIBLE);
				holder.downloadedView.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.GONE);
			}
			// Listeners and tags are set on every bind, while the visibility swaps run only on a
			// change of state.
			holder.titleEditButton.setOnClickListener(new VodEditClickListener( this));
			holder.deleteButton.setTag(Integer.valueOf(position));
			if (holder.deleteButton.getVisibility() == View.GONE) {
				holder.sortButton.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.downloadedView.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.GONE);
			}
			holder.deleteButton.setOnClickListener(new VodDeleteClickListener(this));
		} else {
			// Leaving edit mode hides sort, rename and delete again. The downloaded label and icon
			// shown here are then settled by the download check below.
			if (holder.titleEditButton.getVisibility() == View.VISIBLE) {
				holder.sortButton.setVisibility(View.GONE);
				holder.titleEditButton.setVisibility(View.GONE);
				holder.downloadedView.setVisibility(View.VISIBLE);
				holder.iconView.setVisibility(View.VISIBLE);
			}
			if (holder.deleteButton.getVisibility() == View.VISIBLE) {
				holder.sortButton.setVisibility(View.GONE);
				holder.deleteButton.setVisibility(View.GONE);
				holder.downloadedView.setVisibility(View.VISIBLE);
				holder.iconView.setVisibility(View.VISIBLE);
			}
			// Download state is checked only once ChannelConfigMap.states is loaded. Until then the
			// row shows the play icon as though nothing were downloaded.
			if (!ChannelConfigMap.states.isEmpty() && item != null) {
				// Downloaded audios show the label in place of the play icon. In this block the
				// two views are set as a pair, so exactly one of them is visible.
				if (AlbumSubscribeHelper.isDownloaded(radioId, item.vod_id)) {
					holder.iconView.setVisibility(View.GONE);
					holder.downloadedView.setVisibility(View.VISIBLE);
				} else {
					holder.downloadedView.setVisibility(View.GONE);
					holder.iconView.setVisibility(View.VISIBLE);
				}
			} else {
				holder.downloadedView.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.VISIBLE);
			}
		}

		// Title, count and duration are rebound on every call in both modes, because a recycled
		// view still shows the previous audio.
		holder.titleView.setText(item.audio_name);
		holder.playCountView.setText(String.valueOf(item.play_times));
		holder.durationView.setText(TimeUtils.formatDuration(item.duration));
		// The listener holds the item itself rather than the position, and finds the position
		// again at click time.
		holder.iconView
				.setOnClickListener(new VodClickListener(this, item));
		return convertView;
	}

	/**
	 * Collects the audio row's eight child views into a new holder. bindVodView later toggles
	 * sort, rename and delete starting from whatever visibility the layout gives them.
	 */
	private VodViewHolder createVodHolder(VodViewHolder holder, View convertView) {
		holder = new VodViewHolder(this);
		holder.titleView = (TextView) convertView
				.findViewById(R.id.my_private_radio_audio_item_title);
		holder.playCountView = (TextView) convertView
				.findViewById(R.id.my_private_radio_audio_item_one);
		holder.durationView = (TextView) convertView
				.findViewById(R.id.my_private_radio_audio_item_two);
		holder.downloadedView = (TextView) convertView
				.findViewById(R.id.my_private_radio_audio_downloaded);
		holder.iconView = (ImageView) convertView
				.findViewById(R.id.my_private_radio_audio_item_icon);
		holder.titleEditButton = (ImageView) convertView
				.findViewById(R.id.my_private_radio_audio_item_title_edit_btn);
		holder.deleteButton = (ImageView) convertView
				.findViewById(R.id.delete_my_private_radio_audio);
		holder.sortButton = (ImageView) convertView
				.findViewById(R.id.my_private_radio_audio_item_sort);
		return holder;
	}

	/**
	 * Inflates with no parent, so the row is not attached here; the ListView adds the returned
	 * view itself.
	 */
	public View inflateItem(View convertView, int layout) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(layout, null);
	}

	/**
	 * Only audio and programme rows can be selected or clicked as list items. Placeholder rows
	 * respond only through their button.
	 */
	@Override
	public boolean isEnabled(int position) {
		switch (((ViewTypeBean) items.get(position)).getViewtype()) {
		case TYPE_VOD:
		case TYPE_PROGRAM:
			return super.isEnabled(position);
		default:
			return false;
		}
	}

	/**
	 * Callbacks set by the screen. Each stays null until its setter is called, and a click whose
	 * callback is null is ignored.
	 */
	public CollectListener collectListener = null;
	public EditListener editListener = null;
	public UpListener upListener = null;
	public LockListener lockListener = null;
	public SortListener sortListener = null;
	public DeleteListener deleteListener = null;

	public void setCollectListener(CollectListener collectListener) {
		this.collectListener = collectListener;
	}

	public void setEditListener(EditListener listener) {
		this.editListener = listener;
	}

	public void setUpListener(UpListener listener) {
		this.upListener = listener;
	}

	public void setLockListener(LockListener lockListener) {
		this.lockListener = lockListener;
	}

	public void setOnTingTingListener(OnTingTingListener listener) {
		this.listener = listener;
	}

	public void setSortListener(SortListener sortListener) {
		this.sortListener = sortListener;
	}

	public void setDeleteListener(DeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	/**
	 * topDefault, centerDefault and buttonDefault hold the layout's original texts, restored on
	 * type 2 rows.
	 */
	static class EmptyViewHolder {
		TextView topText, centerText;
		Button button;
		CharSequence topDefault, centerDefault, buttonDefault;

		EmptyViewHolder(MyPrivateRadioAudioAdapter owner) {
		}
	}

	static class ProgramViewHolder3 {
		TextView collectView, radioNameView, albumView, timeView;
		ImageView editButton, upButton, lockView, coverView;
		LinearLayout rightLayout;

		ProgramViewHolder3(MyPrivateRadioAudioAdapter owner) {
		}
	}

	static class VodViewHolder {
		TextView titleView, playCountView, durationView, downloadedView;
		ImageView iconView, titleEditButton, deleteButton, sortButton;

		VodViewHolder(MyPrivateRadioAudioAdapter owner) {
		}
	}

	/**
	 * Reads the row position that binding stored on a view's tag. It returns -1 when the tag is
	 * absent or not an Integer, and each listener that calls it then does nothing.
	 */
	private static int positionOf(View v) {
		return v.getTag() instanceof Integer ? (Integer) v.getTag() : -1;
	}

	/**
	 * Taps on the strip holding a programme row's buttons: the buttons carry the row's position,
	 * the strip none, so a tap beside them opens nothing (and not the row either).
	 */
	static class ProgramRightClickListener implements View.OnClickListener {
		ProgramRightClickListener(MyPrivateRadioAudioAdapter adapter) {
		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Forwards a programme's edit tap, with its row position, to the lock listener's
	 * programme-detail callback.
	 */
	static class ProgramEditClickListener implements View.OnClickListener {
		private final MyPrivateRadioAudioAdapter adapter;

		ProgramEditClickListener(MyPrivateRadioAudioAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			if (adapter.lockListener != null && positionOf(v) >= 0) {
				adapter.lockListener.onProgramDetail(positionOf(v));
			}
		}
	}

	/**
	 * Sends the row position to the up listener. Row 0 does not reach here in mode 1, because its
	 * button is invisible and so takes no taps.
	 */
	static class ProgramUpClickListener implements View.OnClickListener {
		private final MyPrivateRadioAudioAdapter adapter;

		ProgramUpClickListener(MyPrivateRadioAudioAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			if (adapter.upListener != null && positionOf(v) >= 0) {
				adapter.upListener.onTopProgram(positionOf(v));
			}
		}
	}

	/**
	 * Reports the tapped programme's position for favouriting. The adapter does not flip is_favo
	 * itself, so the toggle changes look only after the items are updated and redrawn.
	 */
	static class ProgramCollectClickListener implements View.OnClickListener {
		private final MyPrivateRadioAudioAdapter adapter;

		ProgramCollectClickListener(MyPrivateRadioAudioAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			if (adapter.collectListener != null && positionOf(v) >= 0) {
				adapter.collectListener.onFavoriteProgram(positionOf(v));
			}
		}
	}

	/** The placeholder's button: a new programme on the add-programme row (type 4), else audios. */
	static class EmptyAddClickListener implements View.OnClickListener {
		private final MyPrivateRadioAudioAdapter adapter;

		EmptyAddClickListener(MyPrivateRadioAudioAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			int position = positionOf(v);
			if (adapter.sortListener == null || position < 0) {
				return;
			}
			// The item is looked up again at click time, so the choice follows the list as it is
			// then, not as it was at binding.
			if (((ViewTypeBean) adapter.items.get(position)).getViewtype() == adapter.TYPE_EMPTY_ADD) {
				adapter.sortListener.onCreateProgram();
			} else {
				adapter.sortListener.onAddVod();
			}
		}
	}

	/**
	 * Asks the edit listener to rename the audio at the tagged position.
	 */
	static class VodEditClickListener implements View.OnClickListener {
		private final MyPrivateRadioAudioAdapter adapter;

		VodEditClickListener(MyPrivateRadioAudioAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			if (adapter.editListener != null && positionOf(v) >= 0) {
				adapter.editListener.onChangeName(positionOf(v));
			}
		}
	}

	/**
	 * Asks the delete listener to remove the audio at the tagged position; the adapter leaves its
	 * own list unchanged.
	 */
	static class VodDeleteClickListener implements View.OnClickListener {
		private final MyPrivateRadioAudioAdapter adapter;

		VodDeleteClickListener(MyPrivateRadioAudioAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View v) {
			if (adapter.deleteListener != null && positionOf(v) >= 0) {
				adapter.deleteListener.onDeleteVod(positionOf(v));
			}
		}
	}

	/** The play/download icon of an audio row: tells the screen the row, its cover and its audio. */
	static class VodClickListener implements View.OnClickListener {
		private final MyPrivateRadioAudioAdapter adapter;
		private final MyPrivateRadioVodListResponse.PrivateRadioVod item;

		VodClickListener(MyPrivateRadioAudioAdapter adapter, MyPrivateRadioVodListResponse.PrivateRadioVod item) {
			this.adapter = adapter;
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			if (adapter.listener != null) {
				// indexOf finds the item's current position, or -1 if it has left the list. The
				// screen receives that position with the cover URL and vod id.
				adapter.listener.listenerMethod(adapter.items.indexOf(item), item.cover_url, item.vod_id);
			}
		}
	}
}
