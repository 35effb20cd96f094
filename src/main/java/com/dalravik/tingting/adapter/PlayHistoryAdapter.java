/*
 * Lists the user's play history in two row layouts: normal FM entries use the FM layout, and every
 * other entry type uses the album layout, chosen by getItemViewType. getView builds a holder for
 * each kind on first use and casts the tag back on reuse. That cast holds because getViewTypeCount
 * keeps the two kinds in separate recycling pools. In edit mode each row shows a delete icon;
 * tapping it opens a confirmation dialog, and confirming removes the entry from the list and,
 * through CategoryDao, for the current user.
 */
package com.dalravik.tingting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalravik.tingting.R;
import com.dalravik.tingting.bean.PlayHistoryBean;
import com.dalravik.tingting.common.ImageLoader;
import com.dalravik.tingting.dialog.AlertDialogBuilder;
import com.dalravik.tingting.dialog.CommentDialog;

import java.util.ArrayList;
import android.content.DialogInterface;
import com.dalravik.tingting.common.TimeUtils;
import com.dalravik.tingting.db.CategoryDao;
import com.dalravik.tingting.player.AccountManager;

public class PlayHistoryAdapter extends BaseAdapter {

	final int viewTypeVod = 0;
	final int viewTypeFm = 1;
	final int viewTypeFooter = 2;

	/**
	 * Used as given, not copied; a confirmed delete removes entries from this same list.
	 */
	ArrayList<PlayHistoryBean> history;
	Context context;
	LayoutInflater inflater;

	LinearLayout container = null;

	private CommentDialog dialog;

	public PlayHistoryAdapter(Context context, ArrayList<PlayHistoryBean> history) {
		this.history = history;
		this.context = context;

	}

	@Override
	public int getCount() {
		return history.size();
	}

	@Override
	public Object getItem(int position) {
		return history.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Controls the delete icons and the spacer under the last row.
	 */
	private boolean editMode = false;

	@Override
	public View getView(int position, View view, ViewGroup container) {
		int type = getItemViewType(position);
		VodItemHolder holder1 = null;
		FmItemHolder holder2 = null;
		if (view == null) {
			// The inflater is created on the first fresh row and kept.
			inflater = LayoutInflater.from(context);
			switch (type) {
			case viewTypeVod: {
				view = inflater.inflate(R.layout.play_history_item1, container, false);
				holder1 = new VodItemHolder(this);

				holder1.deleteView = (ImageView) view.findViewById(R.id.play_history_item1_delete);
				holder1.iconView = (ImageView) view.findViewById(R.id.play_history_item1_icon);
				holder1.titleView = (TextView) view.findViewById(R.id.play_history_item1_title);
				holder1.message1View = (TextView) view.findViewById(R.id.play_history_item1_message1);
				holder1.message2View = (TextView) view.findViewById(R.id.play_history_item1_message2);
				holder1.spaceView = (Button) view.findViewById(R.id.play_history_item1_space);

				view.setTag(holder1);
				break;
			}
			case viewTypeFm: {
				view = inflater.inflate(R.layout.play_history_item2, container, false);
				holder2 = new FmItemHolder(this);
				holder2.deleteView = (ImageView) view.findViewById(R.id.play_history_item2_delete);
				holder2.titleView = (TextView) view.findViewById(R.id.play_history_item2_title);
				holder2.messageView = (TextView) view.findViewById(R.id.play_history_item2_message1);
				holder2.spaceView = (Button) view.findViewById(R.id.play_history_item2_space);
				view.setTag(holder2);
				break;
			}

			default:
				break;
			}
		} else {
			// A recycled view comes from the pool of its own type, so the holder in its tag
			// matches this cast.
			switch (type) {
			case viewTypeVod:
				holder1 = (VodItemHolder) view.getTag();
				break;
			case viewTypeFm:
				holder2 = (FmItemHolder) view.getTag();
			default:
				break;
			}
		}

		PlayHistoryBean data = history.get(position);
		
		switch (type) {
		case viewTypeVod:

			if (editMode) {
				holder1.deleteView.setVisibility(View.VISIBLE);
			} else {
				holder1.deleteView.setVisibility(View.GONE);
			}
			
			holder1.titleView.setText(data.getAlbum_name());
			holder1.message1View.setText(data.getVod_name());
			// album_play_time must be a decimal number string, or parseLong throws. It is divided
			// by 1000 before formatting, so 125000 becomes 125.
			holder1.message2View.setText(context.getString(R.string.play_history_time,
					TimeUtils.formatDuration(Long.parseLong(data.getAlbum_play_time()) / 1000)));

			// Private FM and private programme FM entries load their cover through
			// displayPrivateImage with true; all others use displayImage.
			if (data.getHistory_item_type() ==  PlayHistoryBean.EHItemType.HI_TYPE_PRIVATE_FM.getValue() || data.getHistory_item_type() == PlayHistoryBean.EHItemType.HI_TYPE_PRIVATE_PROGRAM_FM.getValue()) {
				ImageLoader.getInstance().displayPrivateImage(data.getAlbum_url(), holder1.iconView, true);
			} else {
				ImageLoader.getInstance().displayImage(data.getAlbum_url(), holder1.iconView);
			}
			
			// The listener keeps the bind-time position, which the confirm step checks again
			// against the list size.
			holder1.deleteView.setOnClickListener(new HistoryDeleteClickListener(this, position));
			
			// The spacer button shows only under the last row while editing; every other case
			// hides it, so recycled rows reset.
			if (history.size()-1 == position) {
				if (editMode) {
					holder1.spaceView.setVisibility(View.VISIBLE);
				}else {
					holder1.spaceView.setVisibility(View.GONE);
				}
			}else {
				holder1.spaceView.setVisibility(View.GONE);
			}
			
			break;
		case viewTypeFm:
			if (editMode) {
				holder2.deleteView.setVisibility(View.VISIBLE);
			} else {
				holder2.deleteView.setVisibility(View.GONE);
			}

			holder2.titleView.setText(data.getFm_frequency());
			
			// TextUtils.isEmpty covers both a null and an empty programme name.
			if (TextUtils.isEmpty(data.getFm_program_name())) {
				holder2.messageView.setText(R.string.no_program_info);
			} else {
				holder2.messageView.setText(context.getString(R.string.online_play, data.getFm_program_name()));
			}
			holder2.deleteView.setOnClickListener(new FmDeleteClickListener(this, position));
			if (history.size()-1 == position) {
				if (editMode) {
					holder2.spaceView.setVisibility(View.VISIBLE);
				}else {
					holder2.spaceView.setVisibility(View.GONE);
				}
			}else {
				holder2.spaceView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Two pools, matching viewTypeVod and viewTypeFm, the only values getItemViewType returns.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only HI_TYPE_NORMAL_FM maps to the FM layout; every other kind, the private FM kinds
		// included, uses the album layout.
		return history.get(position).getEHItemType() == PlayHistoryBean.EHItemType.HI_TYPE_NORMAL_FM ? viewTypeFm : viewTypeVod;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must refresh before visible rows change.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}
	
	/**
	 * Each call builds a new dialog and keeps it in the dialog field; cancel only dismisses it,
	 * and confirm deletes the given position.
	 */
	final void showDeleteDialog(int deletePosition){
		dialog = new AlertDialogBuilder(context)
		.setMessage("确定要删除此数据吗")
		.setNegativeButton("取消", new CancelClickListener(this))
		.setPositiveButton(R.string.ok, new ConfirmDeleteClickListener(this, deletePosition))
		.create();
		dialog.show();
	}

	static class FmItemHolder {
		ImageView deleteView;
		TextView titleView, messageView;
		Button spaceView;

		FmItemHolder(PlayHistoryAdapter owner) {
		}
	}

	static class VodItemHolder {
		ImageView deleteView, iconView;
		TextView titleView, message1View, message2View;
		Button spaceView;

		VodItemHolder(PlayHistoryAdapter owner) {
		}
	}

	static class HistoryDeleteClickListener implements View.OnClickListener {
		private final PlayHistoryAdapter adapter;
		private final int position;

		HistoryDeleteClickListener(PlayHistoryAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			adapter.showDeleteDialog(position);
		}
	}

	/**
	 * Behaves exactly like the history delete listener, as its own type for FM rows.
	 */
	static class FmDeleteClickListener extends HistoryDeleteClickListener {
		FmDeleteClickListener(PlayHistoryAdapter adapter, int position) {
			super(adapter, position);
		}
	}

	static class CancelClickListener implements DialogInterface.OnClickListener {
		CancelClickListener(PlayHistoryAdapter adapter) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/** Confirmed: the row leaves the user's play history and the list. */
	static class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
		private final PlayHistoryAdapter adapter;
		private final int position;

		ConfirmDeleteClickListener(PlayHistoryAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// The position was captured when the row was bound; if the list has shrunk since then
			// it may be out of range, and nothing is deleted.
			if (position < 0 || position >= adapter.history.size()) {
				return;
			}
			// ArrayList.remove returns the removed bean, and that bean is the record passed to the
			// DAO with the current user id.
			CategoryDao.getInstance(adapter.context).deletePlayHistory(AccountManager.getUserId(),
					adapter.history.remove(position));
			adapter.notifyDataSetChanged();
		}
	}
}
