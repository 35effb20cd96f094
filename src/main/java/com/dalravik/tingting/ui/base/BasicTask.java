package com.dalravik.tingting.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * A job of an older screen run off the main thread: doJob does the work in the background with
 * the parameter given to execute, onJobComplete gets its result on the main thread (success is
 * false when the job threw). With showDialog a progress dialog shows meanwhile.
 */
public abstract class BasicTask<Param, Progress, Result> extends AsyncTask<Param, Progress, Result> {

	private final Activity activity;
	private final boolean showDialog;
	private ProgressDialog dialog;
	private boolean success = true;

	public BasicTask(Activity activity, boolean showDialog) {
		this.activity = activity;
		this.showDialog = showDialog;
	}

	/** The param given here is the one execute will be called with; no dialog is shown. */
	public BasicTask(Activity activity, Param param) {
		this(activity, false);
	}

	public BasicTask(Activity activity, boolean showDialog, Param param) {
		this(activity, showDialog);
	}

	protected abstract Result doJob(Param param);

	protected abstract void onJobComplete(Result result, boolean success);

	@Override
	protected void onPreExecute() {
		if (showDialog && !activity.isFinishing()) {
			dialog = ProgressDialog.show(activity, null, null, true, false);
		}
	}

	@SafeVarargs
	@Override
	protected final Result doInBackground(Param... params) {
		try {
			return doJob(params.length > 0 ? params[0] : null);
		} catch (RuntimeException e) {
			success = false;
			return null;
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (!activity.isFinishing()) {
			onJobComplete(result, success);
		}
	}
}
