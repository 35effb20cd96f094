/*
 * Gathers a CommentDialog's message or view and its two buttons through chained setters that each
 * return the builder. The dialog is made in the constructor, and every setter writes into it at
 * once.
 */
package com.dalravik.tingting.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds a CommentDialog: its message or view and its cancel (negative) and confirm (positive)
 * buttons; a button's listener is told of the tap, and the dialog then closes.
 */
public class AlertDialogBuilder {

	private final Context context;
	/**
	 * Made in the constructor; create hands out this same object, so setter calls made after
	 * create still change it.
	 */
	private final CommentDialog dialog;

	public AlertDialogBuilder(Context context) {
		this.context = context;
		this.dialog = new CommentDialog(context);
	}

	public AlertDialogBuilder setMessage(CharSequence message) {
		dialog.setMessage(message);
		return this;
	}

	public AlertDialogBuilder setMessage(int messageId) {
		// The resource-id overloads fetch text through context.getText, which keeps styled text,
		// and then use the CharSequence form.
		return setMessage(context.getText(messageId));
	}

	public AlertDialogBuilder setView(View view) {
		dialog.setView(view);
		return this;
	}

	public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
		return this;
	}

	public AlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		return setNegativeButton(context.getText(textId), listener);
	}

	public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
		return this;
	}

	public AlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		return setPositiveButton(context.getText(textId), listener);
	}

	public CommentDialog create() {
		return dialog;
	}
}
