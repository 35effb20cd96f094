package com.dalravik.tingting.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The older screens' prompt: a message or a view of its own, with up to two buttons
 * (AlertDialogBuilder makes it).
 */
public class CommentDialog extends AlertDialog {

	public CommentDialog(Context context) {
		super(context);
	}
}
