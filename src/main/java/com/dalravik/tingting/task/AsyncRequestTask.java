package com.dalravik.tingting.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * A request of the older version run off the main thread: doLogic does the work in the
 * background, and with isShowDialog a progress dialog shows until it is done.
 */
public abstract class AsyncRequestTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected final Context context;
	private final boolean isShowDialog;
	private ProgressDialog dialog;

	public AsyncRequestTask(Context context, boolean isShowDialog) {
		this.context = context;
		this.isShowDialog = isShowDialog;
	}

	protected abstract Result doLogic(Params... params);

	@Override
	protected void onPreExecute() {
		if (isShowDialog) {
			dialog = ProgressDialog.show(context, null, null, true, false);
		}
	}

	@Override
	protected Result doInBackground(Params... params) {
		return doLogic(params);
	}

	@Override
	protected void onPostExecute(Result result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
