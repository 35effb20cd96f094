package com.dalravik.tingting.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.dalravik.tingting.R;

/**
 * The menus of the older screens: a list of actions, each named by its code (4112 favorite,
 * 4113 share, 4134 camera ...). The chosen action's code goes to the screen's handler as the
 * message's what.
 */
public class DialogManager {

	private static final DialogManager instance = new DialogManager();

	public static DialogManager getInstance() {
		return instance;
	}

	/** Shows the actions of codes; tapping one sends its code to handler. */
	public void showMenu(Activity activity, final int[] codes, final Handler handler) {
		if (activity == null || activity.isFinishing() || codes == null) {
			return;
		}
		String[] labels = new String[codes.length];
		for (int i = 0; i < codes.length; i++) {
			labels[i] = activity.getString(labelOf(codes[i]));
		}
		new AlertDialog.Builder(activity).setItems(labels, new ItemClickListener(codes, handler))
				.setNegativeButton(R.string.cancel, null).show();
	}

	/** The name of an action code. */
	static int labelOf(int code) {
		switch (code) {
		case 4112:
			return R.string.favorite;
		case 4132:
			return R.string.favorite_cancel;
		case 4113:
			return R.string.share;
		case 4114:
			return R.string.menu_forward;
		case 4117:
			return R.string.menu_add_to_private_radio;
		case 4119:
			return R.string.menu_download_all;
		case 4120:
			return R.string.menu_reply;
		case 4128:
			return R.string.menu_user_comments;
		case 4134:
			return R.string.menu_camera;
		case 4135:
			return R.string.menu_album;
		case 4137:
			return R.string.menu_batch_add;
		default:
			return R.string.menu_unknown;
		}
	}

	static class ItemClickListener implements DialogInterface.OnClickListener {
		private final int[] codes;
		private final Handler handler;

		ItemClickListener(int[] codes, Handler handler) {
			this.codes = codes;
			this.handler = handler;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			if (handler != null) {
				handler.sendEmptyMessage(codes[which]);
			}
		}
	}
}
